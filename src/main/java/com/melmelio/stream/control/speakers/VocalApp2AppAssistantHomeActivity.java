/*
 * Runs the screen that links the signed-in Parse account to a voice assistant, either for an app
 * that started it for a result or for an incoming link URI. onCreate chooses the path from the
 * launch data. An extra can carry the Alexa linking link. An app-to-app return link is forwarded
 * to the server and the screen closes at once. A launcher link opens the main app. With no link at
 * all, the caller is treated as a Google App Flip client and must pass the package,
 * certificate-fingerprint and client-id checks. mAlexaLinkingLink is the shared state that later
 * makes onClick choose the server endpoint and decide whether to return an authorization code as
 * the activity result or send it to a redirect URI.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VocalApp2AppAssistantHomeActivity extends ToolbarActivity  implements View.OnClickListener{
    /**
     * Layout inflated by the setContentView() override below.
     */
    public static int LAYOUT_ID = R.layout.activity_vocal_applink_assistant_home;

    private static final String TAG = VocalApp2AppAssistantHomeActivity.class.getCanonicalName();

    /**
     * Keys of the App Flip request extras; onCreate reads only the CLIENT_ID key.
     */
    private static final String EXTRA_APP_FLIP_CLIENT_ID = "CLIENT_ID";
    private static final String EXTRA_APP_FLIP_REDIRECT_URI = "REDIRECT_URI";
    private static final String EXTRA_APP_FLIP_SCOPES = "SCOPE";
    /**
     * Digest used to fingerprint the calling app's signing certificate.
     */
    private static final String SIGNATURE_DIGEST_ALGORITHM = "SHA-256";
    /**
     * Extra that carries the Alexa linking link; onCreate matches this key case-insensitively.
     */
    public static final String EXTRA_ALEXA_LINK = "request_alexa_link";

    @BindView(R.id.unlink_account)              TextView unlink_service;
    @BindView(R.id.link_title)              TextView linkTitle;
    @BindView(R.id.link_desc)               TextView linkDesc;
    @BindView(R.id.activate_and_link)          TextView activateAndLink;
    @BindView(R.id.annuler)                 TextView cancel;
    @BindView(R.id.current_user_email)      TextView current_user_email;
    @BindView(R.id.deconnexion)             TextView deconnexion;
    @BindView(R.id.lissajou)                AppCompatImageView lissajou;
    @BindView(R.id.service_img)             AppCompatImageView service_img;
    @BindView(R.id.policy_link)             TextView policy_link;

    /**
     * Created by showProgressDialog and reset to null by hideProgressDialog, so null means no
     * dialog is showing.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Link this screen was opened for; when empty or null, both onCreate and onClick take the
     * Google path, otherwise the Alexa path.
     */
    private String mAlexaLinkingLink;

    /**
     * Request codes for startActivityForResult; onActivityResult handles only
     * REQUEST_CODE_REGISTER.
     */
    public final static int REQUEST_CODE_REGISTER			    = 4;
    public final static int REQUEST_CODE_GOOGLE_ACTIVATION      = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife looks the fields up in the window's decor view and throws on any missing
        // required view, so the layout must already be set.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The status bar colour only shows when the translucent flag is cleared and system bar
        // backgrounds are drawn.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.navigation_background));

        // Each button gets its own SingleClick, which passes the click on to onClick below.
        activateAndLink.setOnClickListener(new SingleClick());
        cancel.setOnClickListener(new SingleClick());
        deconnexion.setOnClickListener(new SingleClick());

        // SRC_IN keeps the drawable's shape and replaces its colour with the accent colour.
        lissajou.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.accent), PorterDuff.Mode.SRC_IN);

        Bundle extras = getIntent().getExtras();
        Uri intentData = getIntent().getData();

        // Without extras the launch is assumed to come through a data URI. When several extra keys
        // match case-insensitively, for example "REQUEST_ALEXA_LINK" and "request_alexa_link", the
        // last one iterated wins.
        if (extras != null) {
            final Set<String> keys = extras.keySet();
            for (String key : keys) {
                if (key.equalsIgnoreCase(EXTRA_ALEXA_LINK)) {
                    mAlexaLinkingLink = (String) extras.get(key);
                }
            }
        } else {
            mAlexaLinkingLink = intentData.toString();

            Map<String, String> map = getQueryString(mAlexaLinkingLink);

            if (mAlexaLinkingLink.startsWith("https://links.vendor.example/thirdparty_alexa_app2app")) {
                String error = map.get("error");
                // Any non-empty error parameter closes the screen without contacting the server.
                if (!TextUtils.isEmpty(error)) {
                    finish();
                    return;
                }

                String code = map.get("code");
                String state = map.get("state");

                // Missing parameters are concatenated as the text "null", so a link without state
                // gives "...&state=null".
                String url = "https://va.vendor.example/va/smarthome/alexa/app2app?code=" + code + "&state=" + state;

                final ParseUser user = ParseUser.getCurrentUser();
                ((StreamControlApplication)getApplicationContext()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_REQ_DONE);

                // The callbacks use the application context because finish() runs right after the
                // request is queued, before any reply arrives.
                Requests.doRequest(null, null, getApplicationContext(),
                        url, Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault(){
                            @Override
                            public void onSuccess(JSONObject object, int httpStatus){
                                // A missing success field counts as failure.
                                if(object.optBoolean("success",false)){
                                    ((StreamControlApplication)getApplicationContext()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_OK);
                                }
                                else{
                                    ((StreamControlApplication)getApplicationContext()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_ERR);
                                    Toast.makeText(getApplicationContext(), R.string.popup_server_issue, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(VolleyError error, int httpStatus){

                                Log.e(TAG, "activate_and_link  onError httpStatus:" + httpStatus +"; error:" + error.toString());
                                ((StreamControlApplication)getApplicationContext()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_ERR);
                                Toast.makeText(getApplicationContext(), R.string.popup_server_issue, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String,String> header = new HashMap<>();
                                // The value is " SessionToken " plus the token, or an empty string
                                // when no user was signed in when onCreate captured it.
                                header.put("Authorization", (user != null)? " SessionToken " + user.getSessionToken() : "");
                                return header;
                            }
                        }, Requests.DeviceCmd.URL_PROVIDED);
                finish();
                return;
            } else if (mAlexaLinkingLink.startsWith("https://links.vendor.example/app_StreamCONTROL")) {
                finish();
                // Finishing first still lets the launch intent start, since finish() only
                // schedules the activity's end.
                launchStreamControl();
                return;
            }
        }

        // An empty link selects the Google App Flip path.
        if (TextUtils.isEmpty(mAlexaLinkingLink)) {
            unlink_service.setVisibility(View.VISIBLE);

            policy_link.setText(R.string.google_link_review_policy);
            unlink_service.setText(R.string.google_unlink_account);
            linkTitle.setText(getString(R.string.link_cabasse_with, "Google"));
            linkDesc.setText(getString(R.string.link_cabasse_with_message, "Google"));
            service_img.setImageResource(R.drawable.ic_google_icon);

            // [SECURITY] Verify the sender intent using signing certificate and package name
            boolean valid = validateCallingApp(getCallingActivity());
            if (!valid) {
                // Do not trust the calling application if its public certificate
                // or package name is not verified.
                Log.e(TAG, "Intent sender certificate or package ID mismatch!");
                finish();
                return;
            }

            // [SECURITY] Validate CLIENT_ID against the expected value.
            if (extras.get(EXTRA_APP_FLIP_CLIENT_ID) == null) {
                finish();
                return;
            } else {
                String client_id = extras.getString(EXTRA_APP_FLIP_CLIENT_ID);
                if( !TextUtils.equals( StreamControlApplication.decode(""), client_id )){
                    finish();
                    return;
                }
            }
        }
        else{
            // [SECURITY] Only the linking link that the status server gave names where the code goes.
            if (!TextUtils.equals(mAlexaLinkingLink, StreamControlActivity.getAlexaLinkingLink())) {
                finish();
                return;
            }

            // In the Alexa mode the unlink text is hidden but keeps its place in the layout.
            unlink_service.setVisibility(View.INVISIBLE);

            policy_link.setText(R.string.alexa_link_review_policy);
            unlink_service.setText(R.string.alexa_unlink_account);
            linkTitle.setText(getString(R.string.link_cabasse_with, "Alexa"));
            linkDesc.setText(getString(R.string.link_cabasse_with_message,"Alexa"));
            service_img.setImageResource(R.drawable.ic_alexa_source);

        }

        // To have a clickable link to the web policy in the bottom text.
        policy_link.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes the links inside both texts respond to taps.
        unlink_service.setMovementMethod(LinkMovementMethod.getInstance());

        // Without a user, the sign-in screen is started, and its result comes back to
        // onActivityResult under REQUEST_CODE_REGISTER.
        if(ParseUser.getCurrentUser() == null) {
            Intent signinIntent = new Intent(this, VocalAssistantHomeActivity.class);
            startActivityForResult(signinIntent, REQUEST_CODE_REGISTER);
        } else {
            refreshParseUser();
        }
    }

    void refreshParseUser(){
        ParseUser user = ParseUser.getCurrentUser();

        if( user == null )
            Log.e(TAG, "Google Assitant voice no parse user");
        else {
            user.getString("firstName");
            user.getString("lastName");
            String mail = user.getEmail();
            user.getObjectId();

            // Shows the signed-in user's email. This runs from onCreate and again after a
            // successful sign-in.
            current_user_email.setText(mail);
        }
    }

    private void launchStreamControl() {
        String packageName = "com.melmelio.stream.control";

        PackageManager pm = this.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then a market: URI for the package is opened through browseUri instead.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } else {
            browseUri("market://details?id=" + packageName, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void setContentView() {
        setContentView(LAYOUT_ID);
    }

    protected void showProgressDialog() {
        // The null check stops a second dialog from stacking. Since the dialog can't be cancelled,
        // it stays until hideProgressDialog runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getText(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Resetting to null lets the next showProgressDialog build a new dialog.
            mProgressDialog = null;
        }
    }

    private void onLogout(){
        showProgressDialog();

        // The callback ignores e, so sign-in reopens whether or not logout failed; cancelling that
        // sign-in then closes this screen through onActivityResult.
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                hideProgressDialog();

                Intent signinIntent = new Intent(VocalApp2AppAssistantHomeActivity.this, VocalAssistantHomeActivity.class);
                startActivityForResult(signinIntent, REQUEST_CODE_REGISTER);
            }
        });
    }

    private void checkDynamicLinks() {
    }

    /**
     * Turns the URL's query into a name-to-value map, skipping null names and values. Values are
     * decoded, and for a repeated name the first value wins: "x?code=a&state=b&code=c" gives
     * {code=a, state=b}.
     */
    public static HashMap<String, String> getQueryString(String url) {
        Uri uri = Uri.parse(url);
        HashMap<String, String> map = new HashMap<>();
        Set<String> args = uri.getQueryParameterNames();
        for (String arg : args) {
            if (arg != null) {
                String value = uri.getQueryParameter (arg);
                if (value != null) {
                    map.put(arg, value);
                }
            }
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        // Code, state and redirect_uri are parsed again from mAlexaLinkingLink on every click.
        // code and state are filled only for the app-to-app return link, and isApp2App then
        // becomes 1.
        String code = "";
        String state = "";
        String redirectUri = "";
        int isApp2App = 0;

        if (!TextUtils.isEmpty(mAlexaLinkingLink)) {
            Map<String, String> map = getQueryString(mAlexaLinkingLink);
            redirectUri = map.get("redirect_uri");

            if (mAlexaLinkingLink.startsWith("https://links.vendor.example/thirdparty_alexa_app2app")) {
                code = map.get("code");
                state = map.get("state");
                isApp2App = 1;
            }
        }

        switch (v.getId()) {
            case R.id.annuler: {
                // The caller gets these two extras with the result code set below, and the screen
                // closes.
                Intent intent = new Intent();
                intent.putExtra("ERROR_TYPE", 2);
                intent.putExtra("ERROR_CODE", 14);
                // App Flip error result
                setResult(-2, intent);

                finish();
                break;
            }

            case R.id.activate_and_link: {
                // Endpoint choice: with no link the Google App Flip endpoint is used; an
                // app-to-app link forwards code and state; any other link sends its redirect_uri.
                // For example, a link with redirect_uri=R gives
                // ".../alexa/appflip?redirect_uri=R".
                String url = "https://va.vendor.example/va/smarthome/google/appflip";
                if (!TextUtils.isEmpty(mAlexaLinkingLink)) {
                    if (isApp2App != 0) {
                        url = "https://va.vendor.example/va/smarthome/alexa/app2app?code=" + code + "&state=" + state;
                    } else {
                        url = "https://va.vendor.example/va/smarthome/alexa/appflip?redirect_uri=" + redirectUri;
                    }
                }

                final ParseUser user = ParseUser.getCurrentUser();

                Requests.doRequest(this, null, null,
                        url, Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault(){

                            @Override
                            public void onSuccess(JSONObject object,int httpStatus){
                                try {
                                    // getString throws JSONException when the reply has no code
                                    // field; the catch then falls through to finish() with no
                                    // result set, and in the app-to-app branch no toast is shown.
                                    String code = object.getString("code");
                                    if (!TextUtils.isEmpty(mAlexaLinkingLink)) {
                                        Map<String, String> map = getQueryString(mAlexaLinkingLink);
                                        String redirectUri = map.get("redirect_uri");

                                        if (mAlexaLinkingLink.startsWith("https://links.vendor.example/thirdparty_alexa_app2app")) {
                                            // On the app-to-app path the screen closes either way,
                                            // with a toast first on failure, and the return skips
                                            // the finish() at the end.
                                            if (object.optBoolean("success",false)) {
                                                finish();
                                            } else {
                                                Toast.makeText(getApplicationContext(),R.string.popup_server_issue,Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                            return;
                                        } else if (!TextUtils.isEmpty(redirectUri)) {
                                            // Example with redirect R, code "abc" and state "s":
                                            // R?code=abc&state=s&source=app. An empty code gives
                                            // R?error=access_denied&state=s&source=app. "?" is
                                            // appended, so R is taken to carry no query of its
                                            // own.
                                            if (TextUtils.isEmpty(code)) {
                                                redirectUri = redirectUri + "?error=" + "access_denied";
                                            } else {
                                                redirectUri = redirectUri + "?code=" + code;
                                            }

                                            String state = map.get("state");
                                            if (!TextUtils.isEmpty(state)) {
                                                redirectUri = redirectUri + "&state=" + state;
                                            }

                                            redirectUri = redirectUri + "&source=" + "app";

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse( redirectUri ));
                                            // FLAG_ACTIVITY_NEW_TASK makes the redirect open in
                                            // its own task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } else {
                                            Log.e(TAG, "Alexa redirect_uri is not provided");
                                        }
                                    } else if (!TextUtils.isEmpty(code)) {
                                        // On the Google path the code goes back to the App Flip
                                        // caller as AUTHORIZATION_CODE. An empty code sets no
                                        // result.
                                        Intent intent = new Intent();
                                        intent.putExtra("AUTHORIZATION_CODE", code);
                                        setResult(Activity.RESULT_OK, intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached by every success path that doesn't return early,
                                // including after a JSON error.
                                finish();
                            }

                            @Override
                            public void onError(VolleyError error,int httpStatus){
                                Log.e(TAG, "activate_and_link  onError httpStatus:" + httpStatus +"; error:" + error.toString());

                                // Example on the Alexa path with redirect R and state "s":
                                // R?state=s&error=access_denied; without state,
                                // R?error=access_denied. The Google path returns RESULT_CANCELED.
                                // Unlike onSuccess, this callback does not finish the screen.
                                if (!TextUtils.isEmpty(mAlexaLinkingLink)) {
                                    Map<String, String> map = getQueryString(mAlexaLinkingLink);
                                    String redirectUri = map.get("redirect_uri");

                                    if (!TextUtils.isEmpty(redirectUri)) {
                                        String errorType = "?";
                                        String state = map.get("state");
                                        if (!TextUtils.isEmpty(state)) {
                                            redirectUri = redirectUri + "?state=" + state;
                                            errorType = "&";
                                        }
                                        redirectUri = redirectUri + errorType + "error=access_denied";

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse( redirectUri ));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Log.e(TAG, "Alexa error redirect_uri is not provided");
                                    }
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                }
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String,String> header = new HashMap<>();
                                header.put("Authorization", (user != null)? " SessionToken " + user.getSessionToken() : "");
                                return header;
                            }
                        }, Requests.DeviceCmd.URL_PROVIDED);
                break;
            }
            case R.id.deconnexion:
                onLogout();
                break;
        }
    }

    /**
     * Hands every click to the activity's onClick. The listeners set in onCreate are all of this
     * type.
     */
    class SingleClick extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {
            VocalApp2AppAssistantHomeActivity.this.onClick(v);
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch( requestCode ){

            case REQUEST_CODE_REGISTER:
                // Cancelling sign-in passes RESULT_CANCELED on to this screen's caller and closes
                // it; RESULT_OK refreshes the shown email. Other request and result codes are
                // ignored.
                if( resultCode == Activity.RESULT_CANCELED ){
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                else if( resultCode == Activity.RESULT_OK ){
                    refreshParseUser();
                }
                break;
        }
    }

    // [SECURITY] Verification of the sender certificate using Android PackageManager.
    private boolean validateCallingApp(ComponentName callingActivity) {
        // getCallingActivity is null unless this screen was started for a result, so a plain start
        // fails here. The package is compared case-insensitively, then its certificate
        // fingerprint. A missing package or a null fingerprint both give false.
        if (callingActivity != null) {
            String packageName = callingActivity.getPackageName();

            if (StreamControlApplication.decode("").equalsIgnoreCase(packageName)) {
                try {
                    String fingerprint = getCertificateFingerprint(getApplicationContext(), packageName);

                    return StreamControlApplication.decode("").equalsIgnoreCase(fingerprint);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "No such app is installed", e);
                }
            }
        }

        return false;
    }

    // [SECURITY] Obtain the SHA-256 fingerprint of the sender's signing certificate.
    private String getCertificateFingerprint(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // getPackageInfo throws NameNotFoundException for an unknown package, and
        // validateCallingApp handles it.
        PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        // Public key certifcates are encoded in X509 format. It is assumed there is only one
        // signing certificate.
        Signature cert = pkgInfo.signatures[0];      // assume only first cert in cert chain
        InputStream input = new ByteArrayInputStream(cert.toByteArray());

        try {
            // The certificate is parsed from the signature bytes, and the digest covers the whole
            // encoded certificate, not only its key. Parse or algorithm errors are logged and give
            // null.
            X509Certificate cer = (X509Certificate) CertificateFactory.getInstance("")
                    .generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(SIGNATURE_DIGEST_ALGORITHM);
            byte[] publicKey = md.digest(cer.getEncoded());

            return byte2HexFormatted(publicKey);
        } catch (CertificateException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to process the certificate", e);
        }

        return null;
    }

    // [SECURITY] Return the digest as an upper-case formatted string.
    private String byte2HexFormatted(byte[] arr) {
        Formatter formatter = new Formatter();

        // Each byte goes through the formatter, the last one in its own call after the loop, so
        // the array must not be empty; a SHA-256 digest always has 32 bytes.
        for (int i = 0; i < arr.length - 1; i++) {
            formatter.format("", Byte.valueOf(arr[i]));
        }

        formatter.format("", Byte.valueOf(arr[arr.length - 1]));

        return formatter.toString().toUpperCase();
    }

    private void logBundle(Bundle bundle) {
        // Walks nested bundles recursively; a null bundle does nothing.
        if (bundle != null) {
            final Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object parameter = bundle.get(key);
                if(parameter instanceof Bundle) {
                    logBundle((Bundle)parameter);
                }
            }
        }
    }
}
