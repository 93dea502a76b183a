/*
 * Lists speakers in one of three modes set by SpeakerOption: opening a speaker's settings, opening
 * audio customization for a fixed set of models, or switching voice control on and off per speaker
 * together with two account-link rows. Speakers come from the bound service's SpeakerModule
 * through the OnSpeakerListener callbacks and are wrapped as SpeakerInfo rows in the inner
 * Adapter. The Adapter can also hold rows built only from server JSON, for devices the module does
 * not know. In voice control mode, onResume runs doCheck, which fetches link status and the
 * server's connected-device list; processConnectedList merges that list into the adapter. One
 * Handler schedules the progress-dialog timeout, the swipe-indicator reset and the delayed check,
 * and the Parse current user supplies the session token sent with the device-list, unlink and
 * device-delete requests.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.FriendlyNameComparator;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment feature : displays the list of available Speakers
 */
public class SpeakersFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the SpeakerOption and onCreate reads it back.
     */
    public static final String EXTRA_OPTION = "speaker_option";
    /**
     * Milliseconds onRefresh waits before posting mHideSwipeRunnable, so the swipe indicator stays
     * visible for 3000 ms, or three seconds, after each pull.
     */
    public static final int DELAY = 3000;
    /**
     * Built from the package name plus the simple class name, giving
     * "com.melmelio.stream.control.speakers.SpeakersFragment"; used by the Log.e calls in the
     * server request error callbacks.
     */
    private static final String TAG = SpeakersFragment.class.getPackage().getName() + "." + SpeakersFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate, including when the fragment is recreated.
     */
    SpeakerOption mSpeakerOption = SpeakerOption.PLAYER_OPTION;
    /**
     * Created in onCreateView; every listener callback and network callback below writes rows
     * through it, so they depend on the view having been created first.
     */
    private Adapter mAdapter;
    private TextView mDescription;
    private LinearLayout mCurrentUser;
    private TextView mCurrentUserName;
    private TextView mCurrentUserEMail;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * every runnable below is posted here and runs on that thread, which is why they may touch
     * views directly.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getService() == null)
            {
            }
        }
    };
    /**
     * Stops the swipe indicator. It is posted DELAY ms after onRefresh and removed in onDestroy,
     * so it does not run after the fragment is destroyed.
     */
    private final Runnable mHideSwipeRunnable = new Runnable() {
        @Override
        public void run() {
            mRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * Timeout for the progress dialog. showProgressDialog posts it 20000 ms ahead and doCheck
     * re-posts it, so a request that never calls back cannot leave the non-cancelable dialog on
     * screen for good.
     */
    private final Runnable mHideProgress = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };
    /**
     * Deferred doCheck that onResume schedules instead of checking at once when the application's
     * App2App state is APP2APP_REQ_DONE.
     */
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            doCheck();
        }
    };
    private ImageView mLinkToGoogleImage;
    private TextView mLinkToGoogleStatus;
    private LinearLayout mLinkToGoogleLayout;
    private ImageView mLinkToAlexaImage;
    private LinearLayout mLinkToAlexaLayout;
    private TextView mLinkToAlexaStatus;
    private LinearLayout mLinkLayout;
    /**
     * Filled in the doCheck success callback from StreamControlActivity. A null or empty link is
     * read as already linked, and a non-empty one is the address onClick opens in a browser.
     */
    private String mGoogleLinkingLink;
    private String mAlexaLinkingLink;
    /**
     * Derived as TextUtils.isEmpty of the matching link. onClick uses it to choose between opening
     * the link and asking to unlink, and doCheck uses it to pick the row's link or unlink title.
     */
    private boolean mIsGoogleLinked;
    private boolean mIsAlexaLinked;
    private TextView mSignOut;
    /**
     * Null whenever no dialog is shown. showProgressDialog creates one only while this is null, so
     * overlapping show calls share one dialog and the first hideProgressDialog dismisses it.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Stores the option as a Serializable argument so it survives fragment recreation, where
     * onCreate reads it again.
     */
    public static SpeakersFragment newInstance(SpeakerOption speakerOption) {
        SpeakersFragment fragment = new SpeakersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OPTION, speakerOption);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation, since they are kept across recreation.
        if (getArguments() != null) {
            // If the bundle has no EXTRA_OPTION entry, getSerializable returns null,
            // mSpeakerOption becomes null, and none of the per-mode branches in this class match.
            mSpeakerOption = (SpeakerOption) getArguments().getSerializable(EXTRA_OPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up and caches every view the lifecycle methods and callbacks later touch, so those
        // fields are null until this method has run.
        View root = inflater.inflate(R.layout.fragment_speakers, container, false);

        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);

        ListView listView = (ListView) root.findViewById(android.R.id.list);
        // ListView shows the empty view whenever the adapter has zero rows; audio settings mode
        // replaces its text with the mode's own message.
        listView.setEmptyView(root.findViewById(android.R.id.empty));
        if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
            ((TextView) listView.getEmptyView()).setText(R.string.audio_no_item_msg);
        }

        mDescription = (TextView) root.findViewById(R.id.description);
        mCurrentUser = (LinearLayout) root.findViewById(R.id.current_user);
        mCurrentUserName = (TextView) root.findViewById(R.id.current_user_name);
        mCurrentUserEMail = (TextView) root.findViewById(R.id.current_user_email);
        mSignOut = (TextView) root.findViewById(R.id.deconnexion);

        mLinkToGoogleLayout = (LinearLayout) root.findViewById(R.id.link_to_google);
        mLinkToGoogleStatus = (TextView) root.findViewById(R.id.link_to_google_status);
        mLinkToGoogleImage = (ImageView) root.findViewById(R.id.link_to_google_image);

        mLinkToAlexaLayout = (LinearLayout) root.findViewById(R.id.link_to_alexa);
        mLinkToAlexaStatus = (TextView) root.findViewById(R.id.link_to_alexa_status);
        mLinkToAlexaImage = (ImageView) root.findViewById(R.id.link_to_alexa_image);

        mLinkLayout = (LinearLayout) root.findViewById(R.id.link_layout);
        // The link rows only become visible in voice control mode; in the other modes the layout
        // keeps whatever visibility the XML gives it.
        if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
            mLinkLayout.setVisibility(View.VISIBLE);
        }

        // A fresh adapter per view, so rows from an earlier view are not reused; it is refilled by
        // onActivityCreated, onServiceConnected and the speaker callbacks. The constructor casts
        // the context to Activity, so the fragment must be hosted by an Activity.
        mAdapter = new Adapter(getContext(), mSpeakerOption);
        mAdapter.clear();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Both link rows go through OnSingleClickListener and then forward to onClick, which tells
        // them apart by comparing the view with each row field.
        mLinkToGoogleLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SpeakersFragment.this.onClick(v);
            }
        });
        mLinkToAlexaLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SpeakersFragment.this.onClick(v);
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        return root;
    }

    /**
     * Enables or greys out both link rows: true after a successful status fetch, false after a
     * failed one. The guard is needed because it runs from async callbacks, and getContext()
     * returns null once the host activity is gone.
     */
    private void updateLinkLayout(boolean isEnable) {
        if (( getActivity() != null ) && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            mLinkToGoogleLayout.setEnabled(isEnable);
            // SRC_IN tints the drawable with the chosen color while keeping its own alpha: accent
            // when enabled, button_disabled otherwise.
            mLinkToGoogleImage.setColorFilter(ContextCompat.getColor(getContext(),
                    isEnable ? R.color.accent : R.color.button_disabled), PorterDuff.Mode.SRC_IN);
            mLinkToGoogleStatus.setTextColor(ContextCompat.getColor(getContext(),
                    isEnable ? R.color.accent : R.color.button_disabled));

            mLinkToAlexaLayout.setEnabled(isEnable);
            mLinkToAlexaImage.setColorFilter(ContextCompat.getColor(getContext(),
                    isEnable ? R.color.accent : R.color.button_disabled), PorterDuff.Mode.SRC_IN);
            // The inverted ternary gives the same result as the lines above: button_disabled when
            // isEnable is false, accent when it is true.
            mLinkToAlexaStatus.setTextColor(ContextCompat.getColor(getContext(),
                    !isEnable ? R.color.button_disabled : R.color.accent));
        }
    }

    /**
     * Wires the sign-out row, then catches up on speakers if the service is already bound; if it
     * is not, onServiceConnected does the same registration later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSignOut.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sign-out needs confirmation; cancel only closes the dialog, and OK starts the
                // Parse logout.
                new AlertDialog.Builder(SpeakersFragment.this.getContext(), R.style.MyDialogTheme)
                        .setMessage(R.string.logout_warning_msg)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SpeakersFragment.this.showProgressDialog();
                                // The done callback treats success and failure alike: it hides the
                                // dialog and goes back whether or not a ParseException is passed.
                                ParseUser.logOutInBackground(new LogOutCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        SpeakersFragment.this.hideProgressDialog();
                                        // The guard is needed because the logout callback can
                                        // arrive after the fragment has been detached, when
                                        // getActivity() returns null.
                                        if (SpeakersFragment.this.getActivity() != null) {
                                            SpeakersFragment.this.getActivity().onBackPressed();
                                        }
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        // Registers for speaker events and replays the module's current speakers through
        // onSpeakerAdded, so the list matches the module. In voice control mode each speaker's
        // voice state is reset before it is offered to the list.
        ControlPointService service = getService();
        if (service != null) {
            SpeakerModule module = service.getSpeakerModule();
            module.registerOnSpeakerListener(this);
            for (Speaker speaker : module.getSpeakers()) {
                if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION)
                    speaker.resetVoiceControl();
                onSpeakerAdded(speaker);
            }
        }
    }

    /**
     * Sets up the header per mode. Player mode hides both the description and the user block,
     * audio settings mode shows only the description, and voice control mode centers the
     * description and shows the user block when someone is logged in.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mSpeakerOption == SpeakerOption.PLAYER_OPTION) {
            mDescription.setVisibility(View.GONE);
            mCurrentUser.setVisibility(View.GONE);
        } else if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
            mDescription.setText(R.string.audio_config_desc);
            mDescription.setVisibility(View.VISIBLE);
            mCurrentUser.setVisibility(View.GONE);
        } else if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
            mDescription.setText(R.string.vocal_assistant_desc);
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            ParseUser user = ParseUser.getCurrentUser();
            if (user != null) {
                mCurrentUser.setVisibility(View.VISIBLE);
                String firstName = user.getString("firstName");
                String lastName = user.getString("lastName");
                // The "first last" text placed here is read again later: Adapter.add and
                // processConnectedList pass it to activateVoiceControl, and getView shows it as
                // the status of server-only rows.
                mCurrentUserName.setText(firstName + " " + lastName);
                mCurrentUserEMail.setText(user.getEmail());
            }
        }
        mHandler.post(mRefreshRunnable);
    }

    /**
     * Unregisters from the speaker module so module events stop reaching this adapter. It then
     * removes the refresh and swipe callbacks and stops the indicator, so no posted runnable
     * touches the destroyed layout.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.removeCallbacks(mHideSwipeRunnable);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.clearAnimation();
        }
    }

    /**
     * Merges the server's connected-device array into the list, only while the service is bound
     * and the host StreamControlActivity is active. Entries the module knows are added with server
     * metadata, or have their existing row overwritten; unknown entries become server-only rows.
     * Rows missing from the array are kept. Example:
     * {"uuid":"abc","friendly_name":"Kitchen","product_name":"X"} with no module speaker gives
     * SpeakerInfo(mSpeaker null, mUUID "abc"). A JSONException on one entry is printed, and the
     * loop goes on with the next one.
     */
    private void processConnectedList(JSONArray jsonObject) {
        if ((getService() != null) && (getActivity() instanceof StreamControlActivity) && !((StreamControlActivity) getActivity()).isNotActive()) {
            SpeakerModule module = getService().getSpeakerModule();
            for (int i = 0; i < jsonObject.length(); i++) {
                try {
                    JSONObject json = jsonObject.getJSONObject(i);
                    // optString returns an empty string for a missing key, so an entry without
                    // "uuid" is looked up as "" and not skipped.
                    Speaker speaker = module.getSpeaker(json.optString("uuid"));
                    if (speaker != null) {
                        SpeakerInfo speakerInfo = mAdapter.getSpeakerInfo(speaker);
                        if (speakerInfo == null) {
                            // The four-argument add keeps the speaker and also stores uuid,
                            // friendly name and product name, whose presence later changes how
                            // getView and the cancel handler treat the row.
                            mAdapter.add(speaker, json.optString("uuid"),
                                    json.optString("friendly_name"),
                                    json.optString("product_name"));
                        } else {
                            // The row already exists, so its metadata is overwritten in place, and
                            // the speaker is marked voice-active with the displayed user name and
                            // an empty last name.
                            speakerInfo.mUUID = json.optString("uuid");
                            speakerInfo.mFriendlyName = json.optString("friendly_name");
                            speakerInfo.mModelName = json.optString("product_name");
                            speaker.activateVoiceControl(mCurrentUserName.getText().toString(), "");
                            // Needed because the fields were changed in place, and ArrayAdapter
                            // only redraws by itself for changes made through its own add, remove
                            // or sort.
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The module has no speaker with this uuid, so a server-only row is added;
                        // the three-argument add skips it if a row with the same id already
                        // exists.
                        mAdapter.add(json.optString("uuid"),
                                json.optString("friendly_name"),
                                json.optString("product_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * GETs the account's connected devices with the Parse session token and passes a 200 response
     * to processConnectedList. The user is captured once when the request is built, so getHeaders
     * uses the token of that moment.
     */
    private void getAllConnectedDevice() {
        final ParseUser user = ParseUser.getCurrentUser();
        Requests.doRequestArray(getActivity(), this, null,
                "https://api.example/va/smarthome/device",
                Request.Method.GET,
                null,
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONArray jsonObject, int code) {
                        // Only status 200 is merged; any other code reaching onSuccess leaves the
                        // list unchanged.
                        if (code == 200) {
                            processConnectedList(jsonObject);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int code) {
                        // Errors are only logged, and the list keeps whatever rows it already had.
                        Log.e(TAG, "getAllConnectedDevice  onError httpStatus:" + code + "; error:" + error.toString());
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // Carries the session token when a user is logged in; with no user the
                        // header value is an empty string.
                        headers.put("Authorization", user != null ? " SessionToken " + user.getSessionToken() : "");
                        return headers;
                    }
                },
                Requests.DeviceCmd.URL_PROVIDED);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any dialog left over from before the pause before possibly showing a new one.
        hideProgressDialog();
        if ((getActivity() instanceof StreamControlActivity) && !((StreamControlActivity) getActivity()).isNotActive()) {
            if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                // Shows the progress dialog for the link status check. If the App2App state is
                // APP2APP_REQ_DONE, the dialog's own 20000 ms timeout is removed and doCheck runs
                // 4000 ms later and posts a fresh 20000 ms timeout, so the dialog can stay up for
                // about 24 s in all. Otherwise the check runs at once.
                showProgressDialog();

                if (((StreamControlApplication)getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_REQ_DONE) {
                    mHandler.removeCallbacks(mHideProgress);
                    mHandler.postDelayed(mCheckRunnable, 4000);
                } else {
                    doCheck();
                }
            }
        }
    }

    /**
     * Restarts the 20000 ms dialog timeout, asks StreamControlActivity for link status, then also
     * fetches the connected-device list. The two requests run in parallel, and only the status
     * callbacks hide the dialog.
     */
    private void doCheck() {
        ParseUser user = ParseUser.getCurrentUser();
        mHandler.removeCallbacks(mHideProgress);
        mHandler.postDelayed(mHideProgress, 20000);
        StreamControlActivity.checkGoogleAndAlexaStatus(getActivity(),
                user != null ? user.getSessionToken() : "",
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, int code) {
                        SpeakersFragment.this.hideProgressDialog();
                        // The links are read from StreamControlActivity's static getters after the
                        // check. For example, an empty Alexa link gives mIsAlexaLinked true, the
                        // row shows the unlink title, and a tap opens the unlink dialog.
                        mGoogleLinkingLink = StreamControlActivity.getGoogleLinkingLink();
                        mIsGoogleLinked = TextUtils.isEmpty(mGoogleLinkingLink);
                        mAlexaLinkingLink = StreamControlActivity.getAlexaLinkingLink();
                        mIsAlexaLinked = TextUtils.isEmpty(mAlexaLinkingLink);
                        updateLinkLayout(true);
                        // Each toast is shown once: the success toast needs the link present and
                        // state APP2APP_OK, the server-issue toast needs the link absent and state
                        // APP2APP_ERR, and both reset the state to APP2APP_UNKNOWN so a later
                        // check does not repeat them.
                        if (SpeakersFragment.this.getActivity() == null) {
                            // No toast once the fragment is detached.
                        } else if (mIsAlexaLinked) {
                            if (((StreamControlApplication)SpeakersFragment.this.getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_OK) {
                                Toast.makeText(SpeakersFragment.this.getActivity(), R.string.alexa_linking_successful, Toast.LENGTH_SHORT).show();
                                ((StreamControlApplication)SpeakersFragment.this.getActivity().getApplication()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_UNKNOWN);
                            }
                        } else {
                            if (((StreamControlApplication)SpeakersFragment.this.getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_ERR) {
                                Toast.makeText(SpeakersFragment.this.getActivity(), R.string.popup_server_issue, Toast.LENGTH_SHORT).show();
                                ((StreamControlApplication)SpeakersFragment.this.getActivity().getApplication()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_UNKNOWN);
                            }
                        }
                        // Titles follow the flags just computed: a linked account offers
                        // unlinking, an unlinked one offers linking.
                        mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
                        mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
                    }

                    @Override
                    public void onError(VolleyError error, int code) {
                        SpeakersFragment.this.hideProgressDialog();
                        // Greys out and disables both link rows, so they ignore taps until a later
                        // check succeeds.
                        updateLinkLayout(false);
                    }
                });
        getAllConnectedDevice();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles the two link rows. An unlinked account opens its linking address in a browser as a
     * new task, and nothing happens when no address is known. A linked account asks for
     * confirmation, then sends the unlink request.
     */
    @Override
    public void onClick(final View view) {
        if (view == mLinkToGoogleLayout) {
            if (!mIsGoogleLinked) {
                if (!TextUtils.isEmpty(mGoogleLinkingLink)) {
                    String link = mGoogleLinkingLink;
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browse);
                }
            } else {
                // The warning message is the same resource for both rows, formatted with the
                // service name.
                new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setMessage(getString(R.string.unlink_warning_message, "Google"))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ParseUser user = ParseUser.getCurrentUser();
                                SpeakersFragment.this.showProgressDialog();
                                // GET to the unlink endpoint with the session token. A 200 reply
                                // flips the flag and title at once, and doCheck then fetches the
                                // status again so the rows match the server whatever the reply
                                // was.
                                Requests.doRequest(SpeakersFragment.this.getActivity(), SpeakersFragment.this, null,
                                        "https://api.example/va/smarthome/google/unlink",
                                        Request.Method.GET,
                                        null, false, null, new Requests.CallbackRequestDefault() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject, int code) {
                                                hideProgressDialog();
                                                if (code == 200) {
                                                    mIsGoogleLinked = false;
                                                    mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
                                                }
                                                doCheck();
                                            }

                                            @Override
                                            public void onError(VolleyError error, int code) {
                                                hideProgressDialog();
                                                Log.e(TAG, "GOOGLE_UNLINK  onError httpStatus:" + code + "; error:" + error.toString());
                                                // The same 200 check runs on the error path, so a
                                                // failure reported with status 200 still marks the
                                                // account as unlinked.
                                                if (code == 200) {
                                                    mIsGoogleLinked = false;
                                                    mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
                                                }
                                                doCheck();
                                            }

                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Authorization", user != null ? " SessionToken " + user.getSessionToken() : "");
                                                return headers;
                                            }
                                        },
                                        Requests.DeviceCmd.URL_PROVIDED);
                            }
                        })
                        .show();
            }
        } else if (view == mLinkToAlexaLayout) {
            if (!mIsAlexaLinked) {
                if (!TextUtils.isEmpty(mAlexaLinkingLink)) {
                    String link = mAlexaLinkingLink;
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browse);
                }
            } else {
                new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setMessage(getString(R.string.unlink_warning_message, "Alexa"))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ParseUser user = ParseUser.getCurrentUser();
                                SpeakersFragment.this.showProgressDialog();
                                // Same flow as the Google branch, for the Alexa endpoint, flag and
                                // title.
                                Requests.doRequest(SpeakersFragment.this.getActivity(), SpeakersFragment.this, null,
                                        "https://api.example/va/smarthome/alexa/unlink",
                                        Request.Method.GET,
                                        null, false, null, new Requests.CallbackRequestDefault() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject, int code) {
                                                hideProgressDialog();
                                                if (code == 200) {
                                                    mIsAlexaLinked = false;
                                                    mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
                                                }
                                                doCheck();
                                            }

                                            @Override
                                            public void onError(VolleyError error, int code) {
                                                hideProgressDialog();
                                                Log.e(TAG, "ALEXA_UNLINK  onError httpStatus:" + code + "; error:" + error.toString());
                                                // As in the Google branch, a failure reported with
                                                // status 200 still clears the linked flag.
                                                if (code == 200) {
                                                    mIsAlexaLinked = false;
                                                    mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
                                                }
                                                doCheck();
                                            }

                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Authorization", user != null ? " SessionToken " + user.getSessionToken() : "");
                                                return headers;
                                            }
                                        },
                                        Requests.DeviceCmd.URL_PROVIDED);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Opens a detail screen only in player or audio settings mode and only for rows backed by a
     * module speaker; voice control rows and server-only rows do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SpeakerInfo speakerInfo = mAdapter.getItem(i);
        // Item taps go ahead only when the shared mSingleClickSettingItems listener's
        // singleClickAllowed() returns true.
        if (mSingleClickSettingItems.singleClickAllowed()) {
            if ((speakerInfo != null) &&
                    ((mSpeakerOption == SpeakerOption.PLAYER_OPTION) || (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION)) &&
                    (speakerInfo.mSpeaker != null)) {
                ControlPointFragment fragment;
                if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                    // Both detail fragments are keyed by the speaker's UDN and receive the current
                    // mode.
                    fragment = SpeakerAudioCustomizationFragment.newInstance(mSpeakerOption, speakerInfo.mSpeaker.getSpeakerInternal().getUdn());
                } else {
                    fragment = SpeakerSettingsFragment.newInstance(mSpeakerOption, speakerInfo.mSpeaker.getSpeakerInternal().getUdn());
                }

                // StreamControlActivity.addFragment returns a pair whose first element is detached
                // in the same transaction, or null when there is nothing to detach.
                // commitAllowingStateLoss lets the switch commit even after the activity has saved
                // its state, at the cost of the transaction not being restored.
                Pair fragmentAndTag = ((StreamControlActivity) getActivity()).addFragment(fragment, speakerInfo.mSpeaker.getSpeakerInternal().getName());
                if (fragmentAndTag != null) {
                    getFragmentManager().beginTransaction()
                            .detach((Fragment) fragmentAndTag.first)
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                            .replace(R.id.container, fragment)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                            .replace(R.id.container, fragment)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Runs when a voice control switch is turned off. An unreachable speaker or a server-only row
     * gets the unreachable warning with its name (the friendly name for server-only rows, the
     * speaker's name otherwise); a reachable speaker gets the general warning. The dialog is not
     * cancelable, so one of the two buttons must be pressed.
     */
    private void disassociateVoiceControl(final SpeakerInfo speakerInfo) {
        new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                .setCancelable(false)
                .setMessage((speakerInfo.mSpeaker == null) || !speakerInfo.mSpeaker.getSpeakerInternal().isReachable() ? getString(R.string.unlink_unreachable_warning_message, speakerInfo.mSpeaker == null ? speakerInfo.mFriendlyName : speakerInfo.mSpeaker.getSpeakerInternal().getName()) : getString(R.string.vocal_assistant_warn_msg))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                            {
                                //Cancel the operation so restore the checkbox to true.
                                if (speakerInfo.mSpeaker != null) {
                                    // Only rows without server metadata are reset on cancel; rows
                                    // filled from the server keep their state. The redraw then
                                    // rebuilds the switch from the model, undoing the user's
                                    // toggle.
                                    if (TextUtils.isEmpty(speakerInfo.mUUID))
                                        speakerInfo.mSpeaker.resetVoiceControl();
                                }
                                mAdapter.notifyDataSetChanged();
                            })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A reachable speaker is asked directly to disassociate; otherwise the
                        // device is deleted through the account server by UDN, or by mUUID for
                        // server-only rows.
                        if ((speakerInfo.mSpeaker != null) && speakerInfo.mSpeaker.getSpeakerInternal().isReachable()) {
                            final String url =
                                    Requests.format(speakerInfo.mSpeaker.getSpeakerInternal().getIpAddress(), "/VoiceControl/Disassociate.json");
                            JSONObject jsonObject = new JSONObject();
                            // POSTs an empty JSON body to the speaker. Success deactivates voice
                            // control and failure resets it, without looking at the status code,
                            // and both redraw.
                            SpeakersFragment.this.showProgressDialog();
                            Requests.doRequest(SpeakersFragment.this.getActivity(), SpeakersFragment.this, null, url,
                                    Request.Method.POST, new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject, int code) {
                                            hideProgressDialog();
                                            if (speakerInfo.mSpeaker != null)
                                                speakerInfo.mSpeaker.deactivateVoiceControl();
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(VolleyError error, int code) {
                                            Log.e(this.getClass().getSimpleName(), "onErrorResponse()  error = " + error.getMessage());
                                            hideProgressDialog();
                                            //If there is an error, revert to checkbox clicked.
                                            if (speakerInfo.mSpeaker != null)
                                                speakerInfo.mSpeaker.resetVoiceControl();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }, jsonObject);
                        } else {
                            // DELETE with the session token; the reply is a JSON array of the
                            // remaining connected devices.
                            final ParseUser user = ParseUser.getCurrentUser();
                            final String url = String.format("https://api.example/va/smarthome/device/%s",
                                    speakerInfo.mSpeaker != null ? speakerInfo.mSpeaker.getSpeakerInternal().getUdn() : speakerInfo.mUUID);
                            Requests.doRequestArray(SpeakersFragment.this.getActivity(), SpeakersFragment.this, null,
                                    url,
                                    Request.Method.DELETE,
                                    null,
                                    false,
                                    null,
                                    new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONArray jsonObject, int code) {
                                            if (code == 200) {
                                                // ArrayAdapter.remove(SpeakerInfo) drops this exact
                                                // row first, and processConnectedList then adds back
                                                // whichever devices the returned list still holds.
                                                mAdapter.remove(speakerInfo);
                                                processConnectedList(jsonObject);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error, int code) {
                                            // On failure the row stays as it is and nothing is
                                            // redrawn.
                                            Log.e(TAG, "DELETE_ONE_DEVICE_AND_GET_LIST  onError httpStatus:" + code + "; error:" + error.toString());
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> headers = new HashMap<>();
                                            headers.put("Authorization", user != null ? " SessionToken " + user.getSessionToken() : "");
                                            return headers;
                                        }
                                    },
                                    Requests.DeviceCmd.URL_PROVIDED);
                        }
                    }
                })
                .show();
    }

    /**
     * Creates a non-cancelable "please wait" dialog only when none is shown, and schedules
     * mHideProgress 20000 ms later as a timeout. It needs a non-null context, so it must run while
     * the fragment is attached.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getText(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mHandler.postDelayed(mHideProgress, 20000);
        }
    }

    /**
     * Safe to call repeatedly: the dialog is dismissed only when one exists, and clearing the
     * field lets the next showProgressDialog create a new one.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 4 returning RESULT_OK. The speaker's id comes from the
        // Intent.EXTRA_UID extra, or an empty id when data is null, and a matching module speaker
        // is marked voice-active with the logged-in user's first and last names.
        if ((requestCode == 4) && (resultCode == Activity.RESULT_OK)) {
            if (getService() != null) {
                ParseUser user = ParseUser.getCurrentUser();
                String firstName = user.getString("firstName");
                String lastName = user.getString("lastName");

                String uuid = data != null ? data.getStringExtra(Intent.EXTRA_UID) : "";
                Speaker speaker = getService().getSpeakerModule().getSpeaker(uuid);
                if (speaker != null) {
                    speaker.activateVoiceControl(firstName, lastName);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds a reachable speaker that is not listed yet. In audio settings mode it is added only
     * when its model name matches one of ten string resources, compared ignoring case. Each add
     * re-sorts the whole list with FriendlyNameComparator.
     */
    @Override
    public void onSpeakerAdded(Speaker speaker) {
        if ((mAdapter.getSpeakerInfo(speaker) == null) && speaker.getSpeakerInternal().isReachable()) {
            if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                if (speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.StreamAmp))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearl))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlAkoya))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlMyuki))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlKeshi))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Rialto))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlPellegrina))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlSub))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Abyss))
                        || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Hermes_Speaker_Model_Name))) {
                    mAdapter.add(speaker);
                    mAdapter.sort(new FriendlyNameComparator());
                }
            } else {
                mAdapter.add(speaker);
                mAdapter.sort(new FriendlyNameComparator());
            }
        }
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Removes the module-backed row for this speaker; server-only rows are never removed by
        // this overload.
        mAdapter.remove(speaker);
        if ((getActivity() instanceof StreamControlActivity) && !((StreamControlActivity) getActivity()).isNotActive()) {
            if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                // In voice control mode the server list is fetched again and merged, so devices
                // the server still reports as connected stay listed.
                getAllConnectedDevice();
            }
        }
    }

    /**
     * Reachable and unlisted: same model filter as onSpeakerAdded. Reachable and listed: the row
     * is removed and added again, so it becomes a new SpeakerInfo holding only the speaker, with
     * mUUID and the other server fields null, and is then re-sorted. Unreachable: the row is
     * removed and, in voice control mode, the server list is merged back in.
     */
    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (speaker.getSpeakerInternal().isReachable()) {
            if (mAdapter.getSpeakerInfo(speaker) == null) {
                if (mSpeakerOption == SpeakerOption.AUDIO_SETTINGS_OPTION) {
                    if (speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.StreamAmp))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearl))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlSub))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlPellegrina))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlAkoya))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlMyuki))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Rialto))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.ThePearlKeshi))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Abyss))
                            || speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Hermes_Speaker_Model_Name))) {
                        mAdapter.add(speaker);
                        mAdapter.sort(new FriendlyNameComparator());
                    }
                } else {
                    mAdapter.add(speaker);
                    mAdapter.sort(new FriendlyNameComparator());
                }
            } else {
                mAdapter.remove(speaker);
                mAdapter.add(speaker);
                mAdapter.sort(new FriendlyNameComparator());
            }
        } else {
            mAdapter.remove(speaker);
            if ((getActivity() instanceof StreamControlActivity) && !((StreamControlActivity) getActivity()).isNotActive()) {
                if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) {
                    getAllConnectedDevice();
                }
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onRefresh() {
        // Posts the refresh runnable at once and hides the indicator DELAY ms later.
        mHandler.post(mRefreshRunnable);
        mHandler.postDelayed(mHideSwipeRunnable, DELAY);
    }

    /**
     * Same registration and replay as onActivityCreated, for when the service binds after the view
     * exists; the adapter's per-UDN check keeps a replayed speaker from appearing twice.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        SpeakerModule module = getService().getSpeakerModule();
        module.registerOnSpeakerListener(this);
        for (Speaker speaker : module.getSpeakers()) {
            if (mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION)
                speaker.resetVoiceControl();
            onSpeakerAdded(speaker);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Unregisters through getService() before calling the superclass.
        getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        super.onServiceDisconnected(className);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Chooses which of the three list behaviours the fragment uses; newInstance passes it in and
     * onCreate reads it back.
     */
    public enum SpeakerOption {PLAYER_OPTION, AUDIO_SETTINGS_OPTION, VOICE_CONTROL_OPTION}

    /**
     * One list row. It either wraps a module Speaker (mSpeaker non-null), possibly with server
     * metadata, or stands only for a server entry (mSpeaker null) identified by mUUID. Lookups
     * match on the speaker's UDN when mSpeaker is set and on mUUID otherwise.
     */
    public class SpeakerInfo {

        Speaker mSpeaker;
        /**
         * Values from the server JSON; all null for rows built from a Speaker alone. getView and
         * the cancel handler use an empty mUUID to tell rows without server metadata.
         */
        String mUUID, mFriendlyName, mModelName;


        public Speaker getSpeaker() {
            return mSpeaker;
        }

        public String getFriendlyName() {
            return mFriendlyName;
        }

        SpeakerInfo(Speaker speaker) {
            mSpeaker = speaker;
        }

        SpeakerInfo(String uuid, String friendlyName, String modelName) {
            mSpeaker = null;
            mUUID = uuid;
            mFriendlyName = friendlyName;
            mModelName = modelName;
        }

        /**
         * Returns the same identity the lookups use: the speaker's UDN, or mUUID for server-only
         * rows.
         */
        @Override
        public String toString() {
            return mSpeaker != null ? mSpeaker.getSpeakerInternal().getUdn() : mUUID;
        }
    }

    /**
     * ArrayAdapter of SpeakerInfo created with resource 0, because getView inflates
     * list_item_device itself. Every add overload refuses a second row for the same id.
     */
    private class Adapter extends ArrayAdapter<SpeakerInfo> {
        private LayoutInflater mInflater;
        SpeakerOption mSpeakerOption = SpeakerOption.PLAYER_OPTION;
        Activity mActivity;
        RequestQueue mRequestQueue;

        public Adapter(Context context, SpeakerOption option) {
            super(context, 0);
            mActivity = (Activity) context;
            mInflater = LayoutInflater.from(context);
            mSpeakerOption = option;
            mRequestQueue = VolleyManager.getInstance(context).getRequestQueue();
        }

        /**
         * In voice control mode an unreachable speaker is marked voice-active with the displayed
         * user name and an empty last name before being added; null speakers and already-listed
         * UDNs are ignored.
         */
        public void add(Speaker speaker) {
            if ((mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) && (speaker != null) && (speaker.getSpeakerInternal() != null) && !speaker.getSpeakerInternal().isReachable())
                speaker.activateVoiceControl(mCurrentUserName.getText().toString(), "");

            if ((speaker != null) && (getSpeakerInfo(speaker) == null)) {
                super.add(new SpeakerInfo(speaker));
            }
        }

        /**
         * Same as add(Speaker), but also stores the server's uuid, friendly name and product name
         * on the new row.
         */
        public void add(Speaker speaker, String uuid, String friendlyName, String modelName) {
            if ((mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) && (speaker != null) && (speaker.getSpeakerInternal() != null) && !speaker.getSpeakerInternal().isReachable())
                speaker.activateVoiceControl(mCurrentUserName.getText().toString(), "");

            if ((speaker != null) && (getSpeakerInfo(speaker) == null)) {
                SpeakerInfo speakerInfo = new SpeakerInfo(speaker);
                speakerInfo.mUUID = uuid;
                speakerInfo.mFriendlyName = friendlyName;
                speakerInfo.mModelName = modelName;
                super.add(speakerInfo);
            }
        }

        /**
         * Adds a server-only row unless some row already matches this uuid.
         */
        public void add(String uuid, String friendlyName, String modelName) {
            if (getSpeakerInfo(uuid) == null) {
                super.add(new SpeakerInfo(uuid, friendlyName, modelName));
            }
        }

        /**
         * Linear scan that compares ids ignoring case: speaker rows on their UDN, server-only rows
         * on mUUID. speakerInfo is reset to null after each miss, so the result is null when
         * nothing matches. Example: rows [speaker "ABC", server-only "def"]; "abc" returns the
         * first row and "DEF" the second.
         */
        public SpeakerInfo getSpeakerInfo(String udn) {
            SpeakerInfo speakerInfo = null;
            for (int i = 0; i < getCount(); i++) {
                speakerInfo = getItem(i);
                if (speakerInfo.mSpeaker != null) {
                    if (speakerInfo.mSpeaker.getSpeakerInternal().getUdn().equalsIgnoreCase(udn)) {
                        return (speakerInfo);
                    }
                }
                else {
                    if (speakerInfo.mUUID.equalsIgnoreCase(udn)) {
                        return (speakerInfo);
                    }
                }
                speakerInfo = null;
            }
            return (speakerInfo);
        }

        /**
         * Looks up by the speaker's UDN, so a row for another Speaker object with the same UDN
         * still counts as a match.
         */
        public SpeakerInfo getSpeakerInfo(Speaker speaker) {
            return getSpeakerInfo(speaker.getSpeakerInternal().getUdn());
        }

        /**
         * Removes the first speaker-backed row whose UDN matches, ignoring case. The loop stops
         * after one removal, since removing shifts the indices, and the add overloads keep at most
         * one row per UDN.
         */
        public void remove(Speaker speaker) {
            SpeakerInfo speakerInfo;
            for (int i = 0; i < getCount(); i++) {
                speakerInfo = getItem(i);
                if ((speakerInfo.mSpeaker != null) &&
                        speakerInfo.mSpeaker.getSpeakerInternal().getUdn().equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                    remove(speakerInfo);
                    break;
                }
            }
        }

        /**
         * Reuses row views through ViewHolder. In voice control mode it sets up the switch, the
         * colors and the status, and fetches voice state when needed. Every mode then picks the
         * product image from the model name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView =
                        mInflater.inflate(R.layout.list_item_device, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SpeakerInfo speakerInfo = getItem(position);
            final TextView voiceControlStatus = holder.status;

            if ((mSpeakerOption == SpeakerOption.VOICE_CONTROL_OPTION) && (speakerInfo != null)) {
                holder.enableCheckBox.setVisibility(View.VISIBLE);

                if ((speakerInfo.mSpeaker != null) && speakerInfo.mSpeaker.getSpeakerInternal().isReachable()) {
                    // Reachable speaker rows use the primary text color; unreachable and
                    // server-only rows use button_disabled.
                    holder.friendlyName.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                } else {
                    holder.friendlyName.setTextColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
                    holder.status.setTextColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
                }

                // Set again on every bind because recycled views still carry the previous row's
                // listener. CompoundButton toggles before calling click listeners, so isChecked()
                // already gives the new position: on means activate, off means disassociate.
                holder.enableCheckBox.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(final View view) {
                        if (holder.enableCheckBox.isChecked()) {
                            if (speakerInfo.mSpeaker != null) {
                                // Only module-backed rows can be activated; turning on a
                                // server-only row sends nothing, and the switch keeps its new
                                // position until the next redraw.
                                VocalAssistantHomeActivity.activateVoice(mActivity, SpeakersFragment.this,
                                        speakerInfo.mSpeaker.getSpeakerInternal().getIpAddress(),
                                        new SpeakerSettingsFragment.ListenerRequest() {
                                            @Override
                                            public void onSucces(Object... values) {
                                                // The names are read only when at least three values
                                                // arrive, from positions 1 and 2.
                                                if (values.length > 2)
                                                    speakerInfo.mSpeaker.activateVoiceControl((String) values[1], (String) values[2]);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(Object... values) {
                                                String msg = "ERR: ";
                                                // values[0] is cast to VolleyError for the message,
                                                // and "UNKNOW ERROR" is used when no value arrives;
                                                // the speaker is then reset and the row redrawn.
                                                msg += values.length > 0 ? ((VolleyError) values[0]).toString() : "UNKNOW ERROR";
                                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                                speakerInfo.mSpeaker.resetVoiceControl();
                                                notifyDataSetChanged();
                                            }
                                        });
                            }
                        } else {
                            SpeakersFragment.this.disassociateVoiceControl(speakerInfo);
                        }
                    }
                });

                // For a reachable speaker, State.json is requested only while
                // getVoiceControlStatus() returns -1, and setRequestVoiceControlInfoInProgress is
                // called before the GET is sent. Any other status sets the switch from the cached
                // value: checked exactly when it is 1.
                if ((speakerInfo.mSpeaker != null) && speakerInfo.mSpeaker.getSpeakerInternal().isReachable()) {
                    if (speakerInfo.mSpeaker.getVoiceControlStatus() == -1) {
                        speakerInfo.mSpeaker.setRequestVoiceControlInfoInProgress();
                        String url = Requests.format(speakerInfo.mSpeaker.getSpeakerInternal().getIpAddress(), "/VoiceControl/State.json");
                        Requests.doRequest(SpeakersFragment.this.getActivity(), SpeakersFragment.this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(JSONObject response, int code) {
                                try {
                                    // Gson maps the "voice_control" object. The string "true" in
                                    // enabled activates voice control with the reported first and
                                    // last names; any other value deactivates it. The switch and
                                    // status text are then set on the captured holder and the list
                                    // redrawn.
                                    Requests.VoiceControlInfo vcInfo = new Gson().fromJson(response.getJSONObject("voice_control").toString(), Requests.VoiceControlInfo.class);
                                    if ((speakerInfo.mSpeaker != null)) {
                                        if (vcInfo.enabled.equals("true"))
                                            speakerInfo.mSpeaker.activateVoiceControl(vcInfo.userinfo.firstName, vcInfo.userinfo.lastName);
                                        else
                                            speakerInfo.mSpeaker.deactivateVoiceControl();

                                        holder.enableCheckBox.setChecked(speakerInfo.mSpeaker.getVoiceControlStatus() == 1);
                                        voiceControlStatus.setVisibility(View.VISIBLE);
                                        voiceControlStatus.setText(speakerInfo.mSpeaker.getVoiceControlStatusText());
                                        Adapter.this.notifyDataSetChanged();
                                    }
                                } catch (JsonSyntaxException e) {
                                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                                    e.printStackTrace();
                                    if ((speakerInfo.mSpeaker != null) && TextUtils.isEmpty(speakerInfo.mUUID))
                                        speakerInfo.mSpeaker.deactivateVoiceControl();
                                    Adapter.this.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                                    e.printStackTrace();
                                    if ((speakerInfo.mSpeaker != null) && TextUtils.isEmpty(speakerInfo.mUUID))
                                        speakerInfo.mSpeaker.deactivateVoiceControl();
                                    Adapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(VolleyError error, int code) {
                                // A request failure likewise deactivates and shows the status text
                                // only on rows without server metadata; the list is redrawn either
                                // way.
                                if (speakerInfo.mSpeaker != null) {
                                    if (TextUtils.isEmpty(speakerInfo.mUUID)) {
                                        speakerInfo.mSpeaker.deactivateVoiceControl();
                                        voiceControlStatus.setVisibility(View.VISIBLE);
                                        voiceControlStatus.setText(speakerInfo.mSpeaker.getVoiceControlStatusText());
                                    }
                                }
                                Adapter.this.notifyDataSetChanged();
                            }
                        }, null);
                    } else {
                        holder.enableCheckBox.setChecked(speakerInfo.mSpeaker.getVoiceControlStatus() == 1 ? true : false);
                    }
                } else {
                    // Unreachable speakers and server-only rows are always drawn with the switch
                    // on.
                    holder.enableCheckBox.setChecked(true);
                }
                holder.status.setVisibility(View.VISIBLE);
                if (speakerInfo.mSpeaker != null) {
                    holder.status.setText(speakerInfo.mSpeaker.getVoiceControlStatusText());
                } else {
                    // Server-only rows have no speaker status, so the logged-in user's displayed
                    // name is shown instead.
                    holder.status.setText(mCurrentUserName.getText());
                }
            }

            // Model name source: the speaker's own model, or the server's product_name when that
            // is empty; server-only rows use product_name. Null becomes "" so the comparisons
            // below always have a string to call equalsIgnoreCase on.
            String modelName;
            if (speakerInfo.mSpeaker != null) {
                modelName = speakerInfo.mSpeaker.getSpeakerInternal().getModelName();
                if (TextUtils.isEmpty(modelName))
                    modelName = speakerInfo.mModelName;
                holder.friendlyName.setText(speakerInfo.mSpeaker.getSpeakerInternal().getName());
            } else {
                modelName = speakerInfo.mModelName;
                holder.friendlyName.setText(speakerInfo.mFriendlyName);
            }
            if (modelName == null)
                modelName = "";
            // Compares the model, ignoring case, against 19 model-name string resources and shows
            // the matching product image; anything else gets ic_renderer_light.
            if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream1))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_1);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream3))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_3);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamAmp))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_amp);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBar))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_bar);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBase))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_base);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLCW13))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_light_color);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLW10))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_light);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamLink))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_link);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSound))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_striim_sound);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSource))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_stream_source);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearl))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_black);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlAkoya))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_akoya);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlMyuki))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_myuki);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlKeshi))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_keshi);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Rialto))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_rialto);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Abyss))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_abyss);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlSub))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_sub);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlPellegrina))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_pearl_pellegrina);
            } else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Atl3))) {
                holder.icon.setImageResource(R.drawable.setup_wizard_product_atl3);
            } else {
                holder.icon.setImageResource(R.drawable.ic_renderer_light);
            }

            return convertView;
        }

        /**
         * Speaker-backed rows are enabled only while reachable, so ListView ignores taps on
         * unreachable ones; server-only rows keep ArrayAdapter's default, which is enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            SpeakerInfo speakerInfo = getItem(position);
            if (speakerInfo.mSpeaker != null)
                return (speakerInfo.mSpeaker.getSpeakerInternal().isReachable());
            else
                return (super.isEnabled(position));
        }

        /**
         * Holds the four child views found once per inflated row, so rebinding a recycled row
         * avoids new findViewById calls.
         */
        private class ViewHolder {
            private ImageView icon;
            private TextView friendlyName;
            private TextView status;
            private SwitchMaterial enableCheckBox;

            private ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                friendlyName = (TextView) view.findViewById(R.id.friendly_name);
                status = (TextView) view.findViewById(R.id.status);
                enableCheckBox = (SwitchMaterial) view.findViewById(R.id.checkbox_enable);
            }
        }
    }

    /**
     * Its onSingleClick does nothing; it is referenced only by the singleClickAllowed() gate in
     * onItemClick.
     */
    private OnSingleClickListener mSingleClickSettingItems = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
        }
    };
}
