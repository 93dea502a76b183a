/*
 * Shows two buttons that open a sign-in screen or a registration screen, and after a successful
 * sign-in ties the current Parse user to a speaker over HTTP. onCreate reads the speaker's IP
 * address and UDN from the intent extras. onActivityResult then routes on the request code.
 * Registration results are passed back to the caller. A sign-in result either triggers
 * activateVoice and returns the UDN, or closes with RESULT_OK when no address was given.
 * activateVoice is static, so code without this screen can call it with its own listener.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.cloud.VocalAssistantAuthenticatorActivity;
import com.melmelio.stream.control.cloud.VocalAssistantRegistratorActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class VocalAssistantHomeActivity extends ToolbarActivity
        implements View.OnClickListener {

    public static int LAYOUT_ID = R.layout.activity_vocal_assistant_home;

    /**
     * Allows ten seconds per attempt, with Volley's default retry count and backoff multiplier;
     * only the association POST in activateVoice uses it.
     */
    private static final RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(10000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    @BindView(R.id.activate_vocal_assistant_button)
    TextView activateVocalAssistantButton;
    @BindView(R.id.vocal_assistant_create_account_button)
    TextView createAccountVocalAssistantButton;

    protected ProgressDialog mProgressDialog;

    private String hostIpAddress;
    private String hostSpeakerUDN;
    /**
     * Extra key under which the caller passes the speaker's IP address; the speaker UDN travels
     * separately under Intent.EXTRA_UID.
     */
    public static String KEY_HOST_IP_ADDRESS = "deviceIp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the two @BindView fields through VocalAssistantHomeActivity_ViewBinding; the
        // layout must already be inflated, or the required-view lookup throws.
        ButterKnife.bind(this);

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VocalAssistantHomeActivity.this.finish();
            }
        });

        // Both buttons use SingleClick wrappers, which hand the tap to onClick(View), where the
        // view id picks the action.
        activateVocalAssistantButton.setOnClickListener(new SingleClick());
        createAccountVocalAssistantButton.setOnClickListener(new SingleClick());

        Bundle bundle = getIntent().getExtras();
        // Starts empty so that, with no extras, onActivityResult takes the branch without
        // association; getString can still return null for a missing key, which TextUtils.isEmpty
        // also treats as empty.
        hostIpAddress = "";
        if (bundle != null) {
            hostIpAddress = bundle.getString(KEY_HOST_IP_ADDRESS);
            // Stays null without extras; after a successful association it is echoed back to the
            // caller in the result intent.
            hostSpeakerUDN = bundle.getString(android.content.Intent.EXTRA_UID);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(LAYOUT_ID);
    }

    class SingleClick extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {
            VocalAssistantHomeActivity.this.onClick(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two buttons is ignored.
        switch (v.getId()) {
            case R.id.activate_vocal_assistant_button:
                activateVocalAssistant();
                break;
            case R.id.vocal_assistant_create_account_button:
                createAccount();
                break;
        }
    }


    protected void activateVocalAssistant() {
        // Request code 4 is what onActivityResult matches to start the association after sign-in.
        startActivityForResult(new Intent(VocalAssistantHomeActivity.this, VocalAssistantAuthenticatorActivity.class), 4);
    }

    protected void createAccount() {
        // Request code 5 marks the registration flow in onActivityResult.
        startActivityForResult(new Intent(VocalAssistantHomeActivity.this, VocalAssistantRegistratorActivity.class), 5);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * activity and fragment are only forwarded to Requests.doRequest. With no signed-in Parse user
     * the method logs and returns, so the listener is never called in that case.
     */
    public static void activateVoice(Activity activity, Fragment fragment, String ipAddress, SpeakerSettingsFragment.ListenerRequest listener) {
        ParseUser parseUser = ParseUser.getCurrentUser();
        if(parseUser == null) {
            Log.e("VocalAssistantHomeActivity", "activateVoice no parse user");
            return;
        }
        final String firstName = parseUser.getString("firstName");
        final String lastName = parseUser.getString("lastName");
        final String email = parseUser.getEmail();
        final String parseUserId = parseUser.getObjectId();
        JSONObject input = new JSONObject();
        JSONObject userInfo = new JSONObject();
        // On a JSONException the body may be only partly filled, and the request is still sent.
        try {
            userInfo.put("first_name", firstName);
            userInfo.put("last_name", lastName);
            userInfo.put("email", email);
            userInfo.put("user_id", parseUserId);
            input.put("user_info", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adapts a Volley error to the caller's listener, which may be null; success and failure
        // both reach the listener only when it is set.
        Response.ErrorListener errorListener = (error)-> {
            if (listener != null) {
                listener.onError(error);
            }
        };
        // Sends a POST whose body is {"user_info":{"first_name","last_name","email","user_id"}} to
        // the speaker's own address on port 34000, using RETRY_POLICY.
        Requests.doRequest(activity, fragment, null, "http://" + ipAddress + ":34000/VoiceControl/Associate.json", Request.Method.POST, RETRY_POLICY,
                false, "VocalAssistant", new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int retCode) {
                        if (listener != null) {
                            // Passes the response together with the first and last name read
                            // before the request was sent.
                            listener.onSucces(response, firstName, lastName);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int retCode) {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        }
                    }
                }, input);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration result: on RESULT_OK this screen reports 1 and closes; otherwise it reports
        // 0 and stays open for another try.
        if (requestCode == 5) {
            setResult((resultCode == Activity.RESULT_OK) ? 1 : 0);
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(hostIpAddress)) {
                activateVoice(this, null, hostIpAddress,
                        new SpeakerSettingsFragment.ListenerRequest() {
                            @Override
                            public void onSucces(Object... params) {
                                // The reply can arrive after the user has left, so setResult and
                                // finish are skipped on a closing activity.
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra(android.content.Intent.EXTRA_UID, hostSpeakerUDN);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(Object... params) {
                                // params[0] is the VolleyError passed by errorListener; failures
                                // are only logged, and the screen stays open.
                                VolleyError error = (VolleyError) params[0];
                                String jsonError = (error.networkResponse != null) ? new String(error.networkResponse.data) : "no network response";
                                Log.e(this.getClass().getName(), "onErrorResponse()  error = " + jsonError);
                            }
                        });
            } else {
                // With no speaker address, sign-in alone counts as success, and no UDN extra is
                // returned.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
