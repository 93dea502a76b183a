/*
 * Base fragment for browsing a content service on a media server: it sends small XML queries (user
 * info, connect, login, logout, like) through the server module and reacts to their answers in
 * onQuery, choosing the branch by item id. init queries user info, then downloads a login file and
 * a user-like file from the server host to fill mSignUp and mUserLikeTypes. Clicks on the connect,
 * login and logout items open dialogs whose callbacks build the matching query; onLogin keeps the
 * plain credentials so onQuery can store them once the answer arrives. When the user info answer
 * arrives, checkAutoConnectOption may show a prompt, held in mConnectionAlert, offering to log in
 * with the saved account.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.stream.control.Cryptographic;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.settings.ServiceSettingsActivity;
import com.melmelio.stream.control.stack.Server;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ids returned by getConnectItemId, getLoginItemId, getLogoutItemId, getUserItemId and
 * getUserLikeItemId decide which branch onQuery and itemClicked take, so each must be distinct.
 */
public abstract class AbsContentServiceFragment extends MediaListFragment
        implements ConnectDialogFragment.OnConnectListener,
        LoginDialogFragment.OnLoginListener,
        LogoutDialogFragment.OnLogoutListener {
    private static final String TAG = AbsContentServiceFragment.class.getCanonicalName();

    public static final String EXTRA_INFO_URL = "http://%s:54321/%s";
    /**
     * Filled with the host address and the service name, then handed to ConnectDialogFragment.
     */
    public static final String CONNECT_URL = "http://%s:54321/csp/%s/connect";

    /**
     * Matched against the integer parsed from account_status in getDisplayName;
     * ACCOUNT_TYPE_UNKNOWN and any other integer fall to the default case and show as Unknown.
     */
    protected static final int ACCOUNT_TYPE_FREMIUM = 0;
    protected static final int ACCOUNT_TYPE_PREMIUM = 1;
    protected static final int ACCOUNT_TYPE_PREMIUM_PLUS = 2;
    protected static final int ACCOUNT_TYPE_UNKNOWN = 3;

    /**
     * Request code for ServiceSettingsActivity, started from the clickable span in the
     * auto-connect prompt; onActivityResult re-queries user info when it returns.
     */
    private static final int REQUEST_SERVICES_CONNEXION = 20;

    /**
     * Bundle key under which mUserLikeTypes survives recreation, so init can skip downloading the
     * user-like file again.
     */
    private static final String ARG_USER_LIKE_TYPES = "user_like_types";
    private static final String ARG_SEARCH_TYPES = "search_types";
    private static final String ARG_SEARCH_QUERY = "search_query";
    private static final String ARG_SEARCH_ITEM_ID = "search_item_id";
    /**
     * checkAutoConnectOption acts only while this is STATUS_UNKNOWN or STATUS_IN_PROGRESS and sets
     * STATUS_KNOWED once it has evaluated the prompt. The prompt is therefore shown at most once,
     * until the settings link sets STATUS_IN_PROGRESS again.
     */
    protected ResponseServiceAutoConnexion mResponseServiceAutoConnexion = ResponseServiceAutoConnexion.STATUS_UNKNOWN;

    /**
     * Static, so the value is shared by every instance of every subclass; it is set to true after
     * a successful login and on logout.
     */
    protected static boolean mShowAd = true;
    /**
     * Sign-up text from the login file, passed to LoginDialogFragment; it stays null until the
     * download answers with a SignUp element.
     */
    protected String mSignUp;
    /**
     * Replaced on every user info answer; a null value means no answer has arrived yet.
     */
    protected UserInfo mUserInfo;

    /**
     * Plain credentials from the last onLogin; onQuery writes them to preferences, with the
     * password AES-encoded, when a connect or login answer calls for it.
     */
    private String mUserName;
    private String mPassword;

    /**
     * Only one auto-connect prompt is kept; it is dismissed before a new one is shown and when the
     * view is destroyed or the app locks.
     */
    protected AlertDialog mConnectionAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored list keeps init from fetching the user-like file again, because init only
        // fetches while mUserLikeTypes is null.
        if (savedInstanceState != null) {
            mUserLikeTypes = savedInstanceState.getParcelableArrayList(ARG_USER_LIKE_TYPES);

            savedInstanceState.getParcelableArrayList(ARG_SEARCH_TYPES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing and clearing the prompt keeps it from staying on screen after the fragment's
        // view is gone.
        if (mConnectionAlert != null) {
            mConnectionAlert.dismiss();
            mConnectionAlert = null;
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Hides any open prompt; the reference stays set until checkAutoConnectOption or
        // onDestroyView clears or replaces it.
        if (mConnectionAlert != null) {
            mConnectionAlert.dismiss();
        }
        // The user info answer drives both the account display and the auto-connect check in
        // onQuery.
        query(getUserItemId(), getUserQuery(mMedia));

        // Fetched only while mSignUp is null; if the file lacks a SignUp element, parseLoginFile
        // returns null and the next init tries again.
        if (mSignUp == null) {
            String loginFileUri = mMedia.cdsInfo.getLoginFileUri();
            if (loginFileUri != null) {
                Server server = getService().getServerModule()
                        .getServer(mMedia.serverUdn);
                if (server != null) {
                    String url = String.format(Locale.US, EXTRA_INFO_URL,
                            server.getHostAddress(), loginFileUri);
                    new DocumentRequest(url, new DocumentRequest.OnResponseListener() {
                        @Override
                        public void onResponse(Document response) {
                            // The answer can arrive after the fragment has been detached, so
                            // nothing is written once it is no longer added to an activity.
                            if (getActivity() == null || !AbsContentServiceFragment.this.isAdded()) {
                                return;
                            }
                            mSignUp = parseLoginFile(response);
                        }
                    }).execute();
                }
            }
        }

        // Null on first start or after onBrowseMetadata clears it; an answer with no usable
        // entries leaves it null, so the next init fetches again.
        if (mUserLikeTypes == null) {
            String userLikeFileUri = mMedia.cdsInfo.getUserLikeFileUri();
            if (userLikeFileUri != null) {
                Server server = getService().getServerModule()
                        .getServer(mMedia.serverUdn);
                if (server != null) {
                    String url = String.format(Locale.US, EXTRA_INFO_URL,
                            server.getHostAddress(), userLikeFileUri);
                    new DocumentRequest(url, new DocumentRequest.OnResponseListener() {
                        @Override
                        public void onResponse(Document response) {
                            if (getActivity() == null || !AbsContentServiceFragment.this.isAdded()) {
                                return;
                            }
                            parseUserLikeFile(response);
                        }
                    }).execute();
                }
            }
        }

        // Asks the activity to rebuild its options menu after init has changed the state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the settings screen re-queries user info, so an account change made
        // there is picked up.
        switch (requestCode) {
            case REQUEST_SERVICES_CONNEXION: {
                query(getUserItemId(), getUserQuery(mMedia));
                break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the user-like types are saved; mSignUp and mUserInfo are not put into the bundle.
        outState.putParcelableArrayList(ARG_USER_LIKE_TYPES, mUserLikeTypes);
    }

    @Override
    public void onServerUpdated(final Server server) {
        // Updates for other servers are ignored; only the server backing mMedia triggers a
        // refresh.
        if (server.getUdn().equals(mMedia.serverUdn)) {
            if (activityInForeground()) {
                // An expanded filter view is collapsed and hidden before the user info is
                // re-queried.
                if (!mFilterView.isIconified()) {
                    mFilterView.onActionViewCollapsed();
                    mFilterView.setVisibility(View.GONE);
                }
            }

            query(getUserItemId(), getUserQuery(mMedia));
        }
    }

    @Override
    public boolean onBrowseMetadata(long id, Media media, ArrayList<Media> children,
                                    boolean finished) {
        // When the superclass does not accept this answer, nothing here runs and false is passed
        // on.
        if (!super.onBrowseMetadata(id, media, children, finished)) {
            return false;
        }

        // When the browse returns this fragment's own media, its first child carries fresher
        // metadata; storing it in the arguments makes a recreated fragment start from it, and init
        // then fetches user-like types again because they were cleared.
        if (mMedia.equals(media) && children.size() > 0) {
            // Update media information
            mMedia = children.get(0);
            // Clear user like types info
            mUserLikeTypes = null;
            // Update Fragment arguments
            getArguments().putParcelable("media", mMedia);

            init(null);
        }

        return true;
    }

    /**
     * updateList records whether the list must be refreshed once the answer has been handled; each
     * id branch sets it differently.
     */
    @Override
    public void onQuery(String id, String query, String value) {
        boolean updateList = false;
        SharedPreferences prefs;
        String s;
        // Stored credential keys use the lower-cased service name, for example username_s and
        // password_s for service S.
        String serviceName = getServiceName(id);

        prefs = getActivity().getSharedPreferences(
                LoginDialogFragment.PREFS_NAME, Context.MODE_PRIVATE);

        // XResult mapping for connect: SUSPENDED_OR_EXPIRED and NEED_UPGRADE show a toast, store
        // the credentials and refresh; NOK only shows a toast and refreshes; FAILED shows service
        // unavailable and refreshes. Any other value, including null, stores the credentials
        // without a refresh.
        if (TextUtils.equals(id, getConnectItemId())) {
            String x = readTag(value, "XResult");
            if (TextUtils.equals(x, "SUSPENDED_OR_EXPIRED")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_account_problem, Toast.LENGTH_SHORT);
                // The password is stored only after AES encoding; checkAutoConnectOption reads it
                // back through LoginDialogFragment.readPassword.
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
                updateList = true;
            } else if (TextUtils.equals(x, "NEED_UPGRADE")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_account_need_upgrade, Toast.LENGTH_SHORT);
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
                updateList = true;
            } else if (TextUtils.equals(x, "NOK")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_invalid_credentials, Toast.LENGTH_SHORT);
                updateList = true;
            } else if (!TextUtils.equals(x, "FAILED")) {
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
            } else {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_unavailable, Toast.LENGTH_SHORT);
                updateList = true;
            }
        } else if (TextUtils.equals(id, getLoginItemId())) {
            String x = readTag(value, "XResult");
            if (TextUtils.equals(x, "SUSPENDED_OR_EXPIRED")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_account_problem, Toast.LENGTH_SHORT);
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
                updateList = true;
            } else if (TextUtils.equals(x, "NEED_UPGRADE")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_account_need_upgrade, Toast.LENGTH_SHORT);
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
                updateList = true;
            } else if (TextUtils.equals(x, "NOK")) {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_invalid_credentials, Toast.LENGTH_SHORT);
                updateList = true;
            } else if (!TextUtils.equals(x, "FAILED")) {
                prefs.edit()
                        .putString("username_" + serviceName.toLowerCase(),
                                mUserName)
                        .putString("password_" + serviceName.toLowerCase(),
                                Cryptographic.aesEncode(getActivity(), mPassword))
                        .apply();
                mShowAd = true;
            } else {
                ToolbarActivity.showCustomToast(getActivity(),
                        R.string.service_unavailable, Toast.LENGTH_SHORT);
                updateList = true;
            }
        } else if (TextUtils.equals(id, getUserItemId())) {
            String x = readTag(value, "XResult");
            mUserInfo = new UserInfo();
            if (x == null || "Failed".equalsIgnoreCase(x)) {
                mUserInfo.nickname = getString(R.string.account_unavailable);
                mUserInfo.requestFailed = true;
            } else {
                mUserInfo.nickname = readTag(value, "nickname");
                mUserInfo.email = readTag(value, "email");
                mUserInfo.accountStatus = readTag(value, "account_status");
                mUserInfo.picture = readTag(value, "picture");
            }
            // Refresh is skipped only when checkAutoConnectOption shows a prompt; the prompt's
            // buttons then browse or log in.
            updateList = checkAutoConnectOption(id);
        } else if (TextUtils.equals(id, getUserLikeItemId())) {
            String x = readTag(value, "XResult");

            // Only the first user-like type is examined: its container id prefix picks between
            // library wording and favourites wording for the toast.
            boolean napster = false;
            if (mUserLikeTypes != null) {
                for (UserLikeType type : mUserLikeTypes) {
                    napster = type.queryContainerId.startsWith("csp/Napster");
                    break;
                }
            }

            // The like flag is read from the query that was sent, not from the answer; with an
            // empty or missing like tag the method returns without a toast and without a refresh.
            String l = readTag(query, "like");
            if (TextUtils.isEmpty(l)) {
                return;
            }
            // Only "true", in any letter case, counts as adding; any other value counts as
            // removing.
            boolean like = l.equalsIgnoreCase("true");

            if (x == null || "Failed".equalsIgnoreCase(x)) {
                if (napster) {
                    ToolbarActivity.showCustomToast(getActivity(),
                            (like ? R.string.popup_add_to_my_library_failed : R.string.popup_remove_from_my_library_failed), Toast.LENGTH_SHORT);
                } else {
                    // The favourites messages take the upper-cased service name as their format
                    // argument.
                    s = getString((like ? R.string.popup_add_to_service_favorites_failed : R.string.popup_remove_from_service_favorites_failed),
                            serviceName.toUpperCase());
                    ToolbarActivity.showCustomToast(getActivity(), s, Toast.LENGTH_SHORT);
                }
            } else {
                if (napster) {
                    ToolbarActivity.showCustomToast(getActivity(),
                            (like ? R.string.popup_added_to_my_library : R.string.popup_removed_from_my_library), Toast.LENGTH_SHORT);
                } else {
                    s = getString((like ? R.string.popup_added_to_service_favorites : R.string.popup_removed_from_service_favorites),
                            serviceName.toUpperCase());
                    ToolbarActivity.showCustomToast(getActivity(), s, Toast.LENGTH_SHORT);
                }
            }
        }

        // With an expanded filter holding text, only the adapter is redrawn; otherwise the
        // children are browsed again to rebuild the list.
        if (updateList) {
            if (!mFilterView.isIconified() && mFilterView.getQuery().length() != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                browseChildren();
            }
        }
    }

    /**
     * Each bracketed run becomes a clickable span that keeps its brackets. For "Tap [here] now",
     * idx1 is 4, idx2 is 9 + 1 = 10, and the span covers "[here]".
     */
    private SpannableStringBuilder addClickablePart(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        int idx1 = str.indexOf("[");
        while (idx1 != -1) {
            int idx2 = str.indexOf("]", idx1) + 1;
            final String clickString = str.substring(idx1, idx2);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(final TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(R.color.pressed));
                    textPaint.setUnderlineText(true);
                    textPaint.setFakeBoldText(true);
                }

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ServiceSettingsActivity.class);
                    intent.putExtra("services", StreamControlActivity.getUniqueServices());
                    startActivityForResult(intent, REQUEST_SERVICES_CONNEXION);
                    mResponseServiceAutoConnexion = ResponseServiceAutoConnexion.STATUS_IN_PROGRESS;
                    if (mConnectionAlert != null) {
                        mConnectionAlert.dismiss();
                        mConnectionAlert = null;
                    }
                }
            }, idx1, idx2, 0);
            // The search for the next bracket resumes after the closing one, so several links in
            // one message each get their own span.
            idx1 = str.indexOf("[", idx2);
        }
        return ssb;
    }

    /**
     * Returns whether the caller should refresh the list; it returns false only when a prompt has
     * just been shown.
     */
    private boolean checkAutoConnectOption(String id) {
        boolean updateList = true;
        if (mResponseServiceAutoConnexion == ResponseServiceAutoConnexion.STATUS_UNKNOWN ||
                mResponseServiceAutoConnexion == ResponseServiceAutoConnexion.STATUS_IN_PROGRESS) {

            String serviceName = getServiceName(id);
            // Preferences de connexion automatique
            final SharedPreferences prefs = getActivity().getSharedPreferences(
                    Preferences.PREFS_NAME,
                    Context.MODE_PRIVATE);
            final SharedPreferences prefsLogin = getActivity().getSharedPreferences(
                    LoginDialogFragment.PREFS_NAME, Context.MODE_PRIVATE);
            // The lower-case key is preferred; an exact-case key is used when the lower-case
            // username key is absent or the lower-case password is empty.
            String username = prefsLogin.getString("username_" + serviceName.toLowerCase(), "");
            if (!prefsLogin.contains("username_" + serviceName.toLowerCase()))
                username = prefsLogin.getString("username_" + serviceName, "");
            String password = prefsLogin.getString("password_" + serviceName.toLowerCase(), "");
            if (password.isEmpty())
                password = prefsLogin.getString("password_" + serviceName, "");
            password = LoginDialogFragment.readPassword(getActivity(), password);

            // The prompt is opt-in, because connexion_option defaults to false.
            boolean option = prefs.getBoolean("connexion_option", false);

            Server server = null;
            if (getService() != null)
                server = getService().getServerModule()
                        .getServer(mMedia.serverUdn);

            String connectFileUri = mMedia.cdsInfo.getConnectFileUri();
            // A state change happens only when the server is known and the service has no connect
            // file. With a null server the status stays as it was, so a later answer can retry;
            // services with a connect file are never prompted.
            if (server != null && TextUtils.isEmpty(connectFileUri)) {
                mResponseServiceAutoConnexion = ResponseServiceAutoConnexion.STATUS_KNOWED;
                if (option && !username.isEmpty()) {
                    // Ask only when someone else or nobody is logged in with the saved account
                    if (mUserInfo == null || mUserInfo.requestFailed || !mUserInfo.nickname.equals(username) && !mUserInfo.email.equals(username)) {
                        // The name shown for the other account is the email if present, else the
                        // nickname, else empty.
                        String use = mUserInfo != null ? (!TextUtils.isEmpty(mUserInfo.email) ? mUserInfo.email : !TextUtils.isEmpty(mUserInfo.nickname) ? mUserInfo.nickname : "") : "";

                        // The title says either that nobody is connected or that another account
                        // is connected.
                        String m = mUserInfo == null || mUserInfo.requestFailed ? getString(R.string.services_not_connected, server.getFriendlyName(), getServiceName(id))
                                : getString(R.string.services_connected_other, server.getFriendlyName(), getServiceName(id), use);
                        View customDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_service_connexion_option, null);
                        TextView msgTV = customDialog.findViewById(R.id.text_msg);
                        final CheckBox opt = customDialog.findViewById(R.id.ignore_allways);
                        // Ticking the "ignore always" box writes connexion_option as false, and
                        // unticking it writes true, so it takes effect on the next check.
                        opt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                prefs.edit()
                                        .putBoolean("connexion_option", !opt.isChecked())
                                        .apply();
                            }
                        });
                        String msg = getString(R.string.service_connect_your_account, username);
                        // Without LinkMovementMethod the ClickableSpan would not receive taps.
                        msgTV.setMovementMethod(LinkMovementMethod.getInstance());
                        msgTV.setText(addClickablePart(msg), TextView.BufferType.SPANNABLE);

                        int pad8 = getResources().getDimensionPixelSize(R.dimen.default_8dp);
                        TextView title = new TextView(getContext());
                        title.setText(m);
                        title.setGravity(Gravity.CENTER_HORIZONTAL);
                        title.setTextSize(20f);
                        title.setTextColor(Color.WHITE);
                        title.setPadding(pad8, pad8, pad8, pad8);

                        if (mConnectionAlert != null) {
                            mConnectionAlert.dismiss();
                            mConnectionAlert = null;
                        }

                        // Final copies let the anonymous button listener capture the saved
                        // credentials.
                        final String myUserId = username;
                        final String myUserPwd = password;
                        mConnectionAlert = new AlertDialog.Builder(getContext(),
                                R.style.MyDialogTheme)
                                .setCustomTitle(title)
                                .setView(customDialog)
                                .setCancelable(true)
                                .setNegativeButton(android.R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The caller skipped the refresh, so declining has
                                                // to browse the children itself.
                                                browseChildren();
                                            }
                                        })
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Accepting logs in with the saved credentials
                                                // through the normal login query and its onQuery
                                                // handling.
                                                onLogin(myUserId, myUserPwd);
                                            }
                                        })
                                .show();
                        // Cancelling with back or an outside tap also browses, the same as
                        // declining.
                        mConnectionAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                browseChildren();
                            }
                        });

                        updateList = false;
                    }
                }
            }
        }
        return updateList;
    }

    /**
     * Returns true when the media is the connect, login or logout item, which consumes the click;
     * false lets the superclass handle it. When no server is found or the activity is inactive,
     * the click is still consumed but no dialog is shown.
     */
    private boolean itemClicked(Media media) {
        String id = media.cdsInfo.getItemId();
        // Connect item clicked
        if (id.equals(getConnectItemId())) {
            Server server = getService().getServerModule()
                    .getServer(mMedia.serverUdn);
            if (server == null) {
                return true;
            }
            String str = String.format(Locale.US, CONNECT_URL,
                    server.getHostAddress(), getServiceName(mMedia));
            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                ConnectDialogFragment.instantiate(str).show(
                        getChildFragmentManager(), (String) null);
            }
        }
        // Login item clicked
        else if (id.equals(getLoginItemId())) {
            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                LoginDialogFragment.instantiate(mMedia, mSignUp, getServiceName(mMedia)).show(
                        getChildFragmentManager(), null, this);
            }
        }
        // Logout item clicked
        else if (id.equals(getLogoutItemId())) {
            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                LogoutDialogFragment.instantiate().show(getChildFragmentManager(),
                        null);
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!itemClicked(mAdapter.getItem(position))) {
            super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped media is stored as current before dispatch, so the superclass sees it when
        // the click is passed on.
        mCurrentMedia = (Media) view.getTag(R.id.tag_media);

        if (!itemClicked(mCurrentMedia)) {
            super.onClick(view);
        }
    }

    @Override
    public void onConnect(String accessToken, String scope, String code) {

        // Only the access token is AES-encoded; scope and code go into the query as received.
        query(getConnectItemId(), getConnectQuery(mMedia, Cryptographic.aesEncode(getContext(), accessToken),
                scope, code));
    }

    @Override
    public void onLogin(String userName, String password) {
        // The plain values are kept for onQuery to store, while the query carries both values
        // AES-encoded.
        mUserName = userName;
        mPassword = password;

        query(getLoginItemId(),
                getLoginQuery(mMedia, Cryptographic.aesEncode(getContext(), userName),
                        Cryptographic.aesEncode(getContext(), password)));
    }

    @Override
    public void onLogout() {
        query(getLogoutItemId(), getLogoutQuery(mMedia));
        // Set at once, without waiting for the logout answer.
        mShowAd = true;
    }

    /**
     * Values are inserted as given; service s and token t give
     * <connect><service>s</service><access_token>t</access_token>... .
     */
    public static String getConnectQuery(Media media, String accessToken, String scope, String code) {
        return String.format(Locale.US,
                "<connect><service>%s</service><access_token>%s</access_token><scope>%s</scope><code>%s</code></connect>",
                getServiceName(media), accessToken, scope, code);
    }

    /**
     * The caller passes the username and password already encoded; onLogin does this.
     */
    public static String getLoginQuery(Media media, String userName, String password) {
        return String.format(Locale.US,
                "<login><service>%s</service><username>%s</username><password>%s</password></login>",
                getServiceName(media), userName, password);
    }

    /**
     * The value element is always 1.
     */
    public static String getLogoutQuery(Media media) {
        return String.format(Locale.US,
                "<logout><service>%s</service><value>1</value></logout>",
                getServiceName(media));
    }

    /**
     * Sent by init, onServerUpdated and onActivityResult; its answer reaches the user branch of
     * onQuery.
     */
    public static String getUserQuery(Media media) {
        return String.format(Locale.US, "<user_info><service>%s</service></user_info>",
                getServiceName(media));
    }

    /**
     * Returns null until a user info answer has arrived. Email e, nickname n and status "1" give
     * "e (n) / Premium"; a non-numeric status such as "x" is appended as is, giving "e (n) / x".
     */
    public String getDisplayName() {

        if (mUserInfo  != null) {
            String displayName = "";
            if (!TextUtils.isEmpty(mUserInfo.email) && !TextUtils.isEmpty(mUserInfo.nickname))
                displayName = mUserInfo.email + " ("+ mUserInfo.nickname+ ")";
            else if (!TextUtils.isEmpty(mUserInfo.email))
                displayName += mUserInfo.email;
            else
                displayName += mUserInfo.nickname;

            if (mUserInfo.accountStatus != null) {
                try {
                    int status = Integer.valueOf(mUserInfo.accountStatus);
                    switch (status) {
                        case ACCOUNT_TYPE_FREMIUM:
                            displayName += " / Freemium";
                            break;
                        case ACCOUNT_TYPE_PREMIUM:
                            displayName += " / Premium";
                            break;
                        case ACCOUNT_TYPE_PREMIUM_PLUS:
                            displayName += " / Premium+";
                            break;
                        default:
                            displayName += " / Unknown";
                            break;
                    }
                } catch (NumberFormatException e) {
                    displayName += " / " + mUserInfo.accountStatus;
                }
            }
            return displayName;
        }
        return null;
    }

    /**
     * A missing SignUp element makes item(0) null; the resulting NullPointerException is caught
     * and null is returned.
     */
    public static String parseLoginFile(Document doc) {
        if (doc != null) {
            try {
                return doc.getElementsByTagName("SignUp").item(0).getTextContent();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An entry missing any of its four child elements is skipped through the caught exception.
     * mUserLikeTypes is replaced only by a non-empty list, so a null or empty document leaves the
     * old value in place.
     */
    protected void parseUserLikeFile(Document doc) {
        ArrayList<UserLikeType> types = new ArrayList<>();

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("UserLikeType");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                try {
                    String title = node.getElementsByTagName("Title").item(0)
                            .getTextContent();
                    String queryContainerId = node.getElementsByTagName("QueryContainerID").item(0)
                            .getTextContent();
                    String queryRequest = node.getElementsByTagName("QueryRequest").item(0)
                            .getTextContent();
                    String itemClassName = node.getElementsByTagName("ItemClassName").item(0)
                            .getTextContent();
                    UserLikeType type = new UserLikeType(title, queryContainerId, queryRequest,
                            itemClassName);
                    types.add(type);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!types.isEmpty()) {
            mUserLikeTypes = types;
        }
    }

    /**
     * Joins the frames one per line; a null or empty array gives an empty string.
     */
    private static String buildStackTraceString(final StackTraceElement[] stackTrace)
    {
        StringBuilder builder = new StringBuilder();
        if ( (null != stackTrace) && (stackTrace.length > 0) )
        {
            for ( int i = 0, l = stackTrace.length; i < l; ++ i )
                builder.append(stackTrace[i].toString() + "\n");
        }
        return builder.toString();
    }

    /**
     * Shows progress and empties the list before sending; the query is sent only when the device
     * for mMedia's server is a UPnPContentServer.
     */
    protected void query(String id, String query) {
        setProgressBarVisibility(true);
        mAdapter.clear();
        UPnPDeviceBase device = getService().getDeviceByUdn(mMedia.serverUdn);
        if (device instanceof UPnPContentServer) {
            getService().getServerModule().query((UPnPContentServer) device, id,
                    query);
        }
    }

    /**
     * A locked screen drops the auto-connect prompt so that it cannot be answered.
     */
    @Override
    public void onLocked() {
        if (mConnectionAlert != null) {
            mConnectionAlert.dismiss();
            mConnectionAlert = null;
        }
    }

    /**
     * Filled from the user info answer's tags; when requestFailed is set, only nickname holds a
     * value, the placeholder text.
     */
    static class UserInfo {
        String nickname;
        String accountStatus;
        String email;
        String picture;
        boolean requestFailed = false;
    }

    /**
     * STATUS_UNKNOWN is the start state, STATUS_IN_PROGRESS follows a tap on the settings link,
     * and STATUS_KNOWED follows an evaluated auto-connect check.
     */
    public enum ResponseServiceAutoConnexion {
        STATUS_UNKNOWN,
        STATUS_KNOWED,
        STATUS_IN_PROGRESS
    }
}
