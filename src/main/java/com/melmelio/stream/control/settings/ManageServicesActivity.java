/*
 * Lists the content services passed in the launching intent, showing for each one its title, any
 * stored account name and whether it is set to be displayed. Tapping a row records it in
 * mClickedService and opens a menu dialog, whose entries come from getDialogMenuItems and whose
 * choice is handled by onDialogMenuItemSelected. Choosing to change credentials opens a login
 * dialog. Its result reaches onLogin, which sends a login query through the server module, and the
 * answer arrives in onQuery, which saves the credentials and refreshes the list. Every dialog
 * callback relies on mClickedService having been set by a row click first.
 */
package com.melmelio.stream.control.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.stream.control.Cryptographic;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.browsing.AbsContentServiceFragment;
import com.melmelio.stream.control.browsing.DocumentRequest;
import com.melmelio.stream.control.browsing.LoginDialogFragment;
import com.melmelio.stream.control.browsing.MediaListFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.widget.PicassoImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import org.w3c.dom.Document;

public class ManageServicesActivity extends ControlPointActivity
        implements AdapterView.OnItemClickListener,
                   MenuDialog.OnDialogMenuClickListener,
                   LoginDialogFragment.OnLoginListener {

    private static final String TAG = ManageServicesActivity.class.getName();

    /**
     * Account names for the three services that keep credentials, loaded in onCreate; an empty
     * string means no name is stored, and the row then shows a placeholder text.
     */
    private String mDeezerId;
    private String mQobuzId;
    private String mTidalId;

    /**
     * Credentials typed in the login dialog, kept from onLogin until onQuery stores them once the
     * server answers.
     */
    private String mUserName;
    private String mPassword;

    private ListView    mServiceList;
    private MediaAdapter mAdapter;
    /**
     * Service of the last tapped row, read by every menu, login and query callback.
     */
    private Media        mClickedService;
    ArrayList<Media> mAllServices;
    private SharedPreferences mPreferences;
    /**
     * Parsed login-file result for mClickedService; reset to null on each row click so
     * getDialogMenuItems fetches it again, and passed to the login dialog.
     */
    private String mSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mAllServices == null) {
            // May stay null if the intent has no "services" extra, in which case the adapter is
            // left empty.
            mAllServices = getIntent().getParcelableArrayListExtra("services");
        }
        mPreferences = getSharedPreferences(LoginDialogFragment.PREFS_NAME, Context.MODE_PRIVATE);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow performs the parent class's back handling directly.
                ManageServicesActivity.super.onBackPressed();
            }
        });

        mServiceList = (ListView) findViewById(R.id.service_list);

        // The lowercased key is tried first and, only when it is absent, the key spelled as in the
        // resource. For a resource name "Ab" the lookup is "username_ab", then "username_Ab", with
        // "" as the default; onQuery and removal always write the lowercased form.
        mDeezerId = mPreferences.getString("username_" + getString(R.string.deezer).toLowerCase(), "");
        if(!mPreferences.contains("username_" + getString(R.string.deezer).toLowerCase())) mDeezerId = mPreferences.getString("username_" + getString(R.string.deezer) , "");
        mQobuzId = mPreferences.getString("username_" + getString(R.string.qobuz).toLowerCase(), "");
        if(!mPreferences.contains("username_" + getString(R.string.qobuz).toLowerCase())) mQobuzId = mPreferences.getString("username_" + getString(R.string.qobuz) , "");
        mTidalId = mPreferences.getString("username_" + getString(R.string.tidal).toLowerCase(), "");
        if(!mPreferences.contains("username_" + getString(R.string.tidal).toLowerCase())) mTidalId = mPreferences.getString("username_" + getString(R.string.tidal) , "");

        mAdapter = new MediaAdapter(this);
        if (mAllServices != null) {
            mAdapter.addAll(mAllServices);
        }
        mServiceList.setAdapter(mAdapter);
        mServiceList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getService() is null until the service is bound, so onServiceConnected registers this
        // listener as well.
        if (getService() != null) {
            getService().getServerModule().registerOnServerListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered only at destroy, so updates keep arriving while the activity is paused.
        if (getService() != null) {
            getService().getServerModule().unregisterOnServerListener(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        getService().getServerModule().registerOnServerListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.manage_services);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Binds one row per Media. Display flags are read from the same preferences file that
     * onDialogMenuItemSelected writes, so notifyDataSetChanged after a toggle redraws the check
     * mark.
     */
    public class MediaAdapter extends ArrayAdapter<Media> {

        private LayoutInflater mInflater;

        private SharedPreferences mSharedPreferences;

        /**
         * Filled while rows are drawn, so it holds only services whose row has been bound at least
         * once.
         */
        private Map<Media, Boolean> mCheckedServices;

        public MediaAdapter(Context context) {
            super(context, R.layout.service_item);

            mInflater = LayoutInflater.from(context);
            mCheckedServices = new HashMap<>();
            mSharedPreferences = getContext().getSharedPreferences("com.melmelio.stream.control.browsing.BrowsingFragment", Context.MODE_PRIVATE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once and their children cached in a ViewHolder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.service_item, parent, false);
                holder = new ViewHolder();
                holder.avatar = (PicassoImageView) convertView.findViewById(R.id.avatar);
                holder.serviceName = (TextView) convertView.findViewById(R.id.service_name);
                holder.serviceAccountInfo = (TextView) convertView.findViewById(R.id.info_account);
                holder.selected = (ImageView) convertView.findViewById(R.id.service_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Media service = getItem(position);
            // A null item leaves the recycled row as it was.
            if (service == null) {
                return convertView;
            }

            holder.avatar.setImageUri(service.cdsInfo.getThumbnailUri(), service.cdsInfo.getDefaultIcon());
            final String itemId = service.cdsInfo.getItemId();
            String title;
            // These two item IDs get localized titles instead of the server-supplied one.
            if ("csp/vTuner".equals(itemId)) {
                title = getString(R.string.internet_radio);
            } else if ("csp/FSWalker".equals(itemId)) {
                title = getString(R.string.usb_storage);
            } else {
                title =  service.cdsInfo.getTitle();
            }
            holder.serviceName.setText(title);

            String userName = null;
            // Only titles matching one of the three service names, ignoring case, get an account
            // line; userName stays null for all others and the line is hidden.
            if(title.toLowerCase().equalsIgnoreCase(getString(R.string.deezer))){
                userName = mDeezerId;
            } else if(title.toLowerCase().equalsIgnoreCase(getString(R.string.qobuz))){
                userName = mQobuzId;
            } else if(title.toLowerCase().equalsIgnoreCase(getString(R.string.tidal))){
                userName = mTidalId;
            }
            if(userName == null) {
                holder.serviceAccountInfo.setText("");
                holder.serviceAccountInfo.setVisibility(View.GONE);
            } else {
                //Display userName or no info
                if(userName.isEmpty()) userName = getString(R.string.service_account_no_info);
                holder.serviceAccountInfo.setVisibility(View.VISIBLE);
                holder.serviceAccountInfo.setText(userName);
            }

            // Defaults to true, so a service that was never toggled counts as displayed.
            boolean serviceEnabled = mSharedPreferences.getBoolean(service.cdsInfo.getItemId(), true);
            holder.selected.setVisibility(serviceEnabled ? View.VISIBLE : View.INVISIBLE);

            // A second bind of the same service overwrites its entry instead of adding one.
            mCheckedServices.put(service, serviceEnabled);

            // Rebuilt on each bind so the captured service and itemId match the row currently
            // shown. mSignUp is cleared before the dialog opens, which makes the dialog's call to
            // getDialogMenuItems fetch the login file anew.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickedService = service;
                    mSignUp = null;
                    String serviceName = MediaListFragment.getServiceName(itemId);
                    MenuDialog.instantiate(R.layout.context_menu_dialog, service, "", serviceName)
                            .show(getSupportFragmentManager(), null, ManageServicesActivity.this);
                }
            });

            return convertView;
        }

        public Map<Media, Boolean> getCheckedServices() {
            return mCheckedServices;
        }

        private class ViewHolder {
            private PicassoImageView avatar;
            private TextView serviceName;
            private TextView serviceAccountInfo;
            private ImageView selected;
        }
    }

    @Override
    public List<String> getDialogMenuItems() {
        // Returns null, not an empty list, while no service is bound.
        if (getService() == null) return null;

        final List<String> menuItems = new ArrayList<>();


        CharSequence[] showOptions = getResources().getTextArray(R.array.manage_service_credentials);

        String itemId = mClickedService.cdsInfo.getItemId();

        // Looks for a login file path: the login URI first, else the logout URI with every
        // "logout" replaced by "login", e.g. "a/logout.xml" becomes "a/login.xml". The reply
        // arrives through the listener, so the menu is built without waiting and mSignUp is only
        // ready for a later change-credentials choice.
        if(mSignUp == null) {
            String fileName = mClickedService.cdsInfo.getLoginFileUri();
            if(fileName == null) {
                fileName = mClickedService.cdsInfo.getLogoutFileUri();
                if ((fileName != null) && (!fileName.isEmpty())) {
                    fileName = fileName.replace("logout", "login");
                }
            }
            if(fileName != null) {
                Server server = getService().getServerModule().getServer(mClickedService.serverUdn);
                if ((server != null)) {
                    // Builds the URL from the server's host address, the fixed port in the format
                    // string and the file path; Locale.US keeps the formatting independent of the
                    // device locale.
                    String loginUrl = String.format(Locale.US, "http://%s:54321/%s", server.getHostAddress(), fileName);
                    new DocumentRequest(loginUrl, new DocumentRequest.OnResponseListener() {
                        @Override
                        public void onResponse(Document document) {
                            // A reply arriving after the activity is finishing or destroyed is
                            // dropped.
                            if (!isDestroyed() && !isFinishing()) {
                                mSignUp = AbsContentServiceFragment.parseLoginFile(document);
                            }
                        }
                    }).execute();
                }
            }
        }

        // Each entry of the resource array yields at most one menu item, in array order; entries
        // matching none of the three strings are skipped.
        for (CharSequence showOption : showOptions) {
            if (showOption.toString().equalsIgnoreCase(getString(R.string.service_account_change_cred))) {
                // These four item IDs never offer credential changes.
                if(!"csp/vTuner".equals(itemId) &&
                        !"csp/Napster".equals(itemId) &&
                        !"csp/Spotify".equals(itemId) &&
                        !"csp/FSWalker".equals(itemId)) {

                    menuItems.add(showOption.toString());
                }
            } else if (showOption.toString().equalsIgnoreCase(getResources().getString(R.string.service_account_remove_cred))) {
                // Removing credential :
                if(!"csp/vTuner".equals(itemId) &&
                        !"csp/Napster".equals(itemId) &&
                        !"csp/Spotify".equals(itemId) &&
                        !"csp/FSWalker".equals(itemId)) {

                    // Removal is hidden when the service's stored account name is empty, as there
                    // is nothing to remove.
                    if (!((itemId.equalsIgnoreCase("csp/Deezer") && mDeezerId.isEmpty()) ||
                            (itemId.equalsIgnoreCase("csp/Qobuz") && mQobuzId.isEmpty()) ||
                            (itemId.equalsIgnoreCase("csp/Tidal") && mTidalId.isEmpty())))

                        menuItems.add(showOption.toString());
                }
            } else if (showOption.toString().equalsIgnoreCase(getString(R.string.service_display))) {
                SharedPreferences sharedPref = getSharedPreferences("com.melmelio.stream.control.browsing.BrowsingFragment", Context.MODE_PRIVATE);
                // When the service is shown (true by default) the opposite entry is offered, so
                // the item always toggles the current state.
                if (sharedPref.getBoolean(mClickedService.cdsInfo.getItemId(), true)) {
                    menuItems.add(getString(R.string.service_do_not_display));
                } else {
                    menuItems.add(showOption.toString());
                }
            }
        }
        return menuItems;
    }

    @Override
    public boolean onDialogMenuItemSelected(String menuItemTitle, String contextTag) {
        // True only for the two display toggles; the editor is applied only in that case, and the
        // other choices do their own work.
        boolean needToRefreshContentView = false;

        SharedPreferences sharedPref = getSharedPreferences("com.melmelio.stream.control.browsing.BrowsingFragment", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();

        final String itemId = mClickedService.cdsInfo.getItemId();
        if (menuItemTitle.compareToIgnoreCase(getString(R.string.service_display)) == 0) {
            ed.putBoolean(itemId, true);
            needToRefreshContentView = true;
        } else if (menuItemTitle.compareToIgnoreCase(getString(R.string.service_do_not_display)) == 0) {
            ed.putBoolean(itemId, false);
            needToRefreshContentView = true;
        } else if (menuItemTitle.compareToIgnoreCase(getString(R.string.service_account_change_cred)) == 0) {
            // The login dialog reports back through onLogin.
            LoginDialogFragment.instantiate(mClickedService, mSignUp, mClickedService.cdsInfo.getTitle())
                .show(getSupportFragmentManager(), null, this);
        } else if (menuItemTitle.compareToIgnoreCase(getString(R.string.service_account_remove_cred)) == 0) {
            // Only the lowercased username key is blanked; the row then shows the no-info
            // placeholder after the refresh below.
            if(itemId.equalsIgnoreCase("csp/Deezer")) {
                mDeezerId = "";
                mPreferences.edit().putString("username_" + getString(R.string.deezer) .toLowerCase(), "").apply();
            } else if (itemId.equalsIgnoreCase("csp/Qobuz")) {
                mQobuzId = "";
                mPreferences.edit().putString("username_" + getString(R.string.qobuz).toLowerCase(), "").apply();
            } else if (itemId.equalsIgnoreCase("csp/Tidal")) {
                mTidalId = "";
                mPreferences.edit().putString("username_" + getString(R.string.tidal) .toLowerCase(), "").apply();
            }
            mAdapter.notifyDataSetChanged();
        }

        if (needToRefreshContentView) {
            ed.apply();
            mAdapter.notifyDataSetChanged();
        }

        return needToRefreshContentView;
    }


    @Override
    public void onQuery(String itemId, String queryResult, String metadata) {
        // Answers for any other item ID are ignored.
        if (TextUtils.equals(itemId, MediaListFragment.getLoginItemId(mClickedService))) {
            String responseQuery = MediaListFragment.readTag(metadata, "XResult");
            String serviceName = mClickedService != null && mClickedService.cdsInfo != null ? mClickedService.cdsInfo.getTitle() : "";
            boolean success;

            // SUSPENDED_OR_EXPIRED and NEED_UPGRADE warn the user but still save the credentials
            // and count as success; NOK and FAILED save nothing; any other value, null included,
            // is treated as a successful connection.
            if (TextUtils.equals (responseQuery, "SUSPENDED_OR_EXPIRED")) {
                showCustomToast(ManageServicesActivity.this, R.string.service_account_problem, Toast.LENGTH_SHORT);
                // Keys use the lowercased title, matching the first lookup in onCreate; the
                // password is stored only in its encoded form.
                mPreferences.edit().putString("username_" + serviceName.toLowerCase(), mUserName).apply();
                mPreferences.edit().putString("password_" + serviceName.toLowerCase(), Cryptographic.aesEncode(this, mPassword)).apply();
                success = true;
            } else if (TextUtils.equals (responseQuery, "NEED_UPGRADE")) {
                showCustomToast(ManageServicesActivity.this, R.string.service_account_need_upgrade, Toast.LENGTH_SHORT);
                mPreferences.edit().putString("username_" + serviceName.toLowerCase(), mUserName).apply();
                mPreferences.edit().putString("password_" + serviceName.toLowerCase(), Cryptographic.aesEncode(this, mPassword)).apply();
                success = true;
            } else if (TextUtils.equals (responseQuery, "NOK")) {
                showCustomToast(ManageServicesActivity.this, R.string.service_invalid_credentials, Toast.LENGTH_SHORT);
                success = false;
            } else if (TextUtils.equals (responseQuery, "FAILED")) {
                showCustomToast(ManageServicesActivity.this, R.string.service_unavailable, Toast.LENGTH_SHORT);
                success = false;
            } else {
                String toastMessage = getString(R.string.toast_service_connected, mClickedService.cdsInfo.getTitle());
                mPreferences.edit().putString("username_" + serviceName.toLowerCase(), mUserName).apply();
                mPreferences.edit().putString("password_" + serviceName.toLowerCase(), Cryptographic.aesEncode(this, mPassword)).apply();
                showCustomToast(ManageServicesActivity.this, toastMessage, Toast.LENGTH_SHORT);
                success = true;
            }
            // The in-memory name is updated so the row shows it without reloading preferences.
            if (success) {
                if(serviceName.equalsIgnoreCase(getString(R.string.deezer))) mDeezerId = mUserName;
                else if(serviceName.equalsIgnoreCase(getString(R.string.qobuz))) mQobuzId = mUserName;
                else if(serviceName.equalsIgnoreCase(getString(R.string.tidal))) mTidalId = mUserName;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLogin(String login, String password) {
        String clickedServiceName = (mClickedService != null && mClickedService.cdsInfo != null) ? mClickedService.cdsInfo.getTitle() : "";
        // Nothing happens when no service with a title has been clicked.
        if (!clickedServiceName.isEmpty()) {
            mUserName = login;
            mPassword = password;

            // The service is looked up again by item ID, ignoring case, among the services from
            // getUniqueServices. On a match it replaces mClickedService and the whole adapter
            // content; if none matches, contentServer stays null.
            UPnPDeviceBase contentServer = getService().getDeviceByUdn(mClickedService.serverUdn);
            if (contentServer == null) {
                // The server may have changed: look the service up again among the known ones
                mAllServices = StreamControlActivity.getUniqueServices();
                for (Media service : mAllServices) {
                    if (service.cdsInfo.getItemId().equalsIgnoreCase(mClickedService.cdsInfo.getItemId())) {
                        mClickedService = service;
                        contentServer = getService().getDeviceByUdn(mClickedService.serverUdn);
                        mAdapter.clear();
                        mAdapter.addAll(mAllServices);
                        break;
                    }
                }
            }

            // Also false when contentServer is null, which then shows the invalid-credentials
            // toast.
            if (contentServer instanceof UPnPContentServer) {
                String loginItemId = MediaListFragment.getLoginItemId(mClickedService);
                String loginQuery = AbsContentServiceFragment.getLoginQuery(mClickedService,
                        Cryptographic.aesEncode(this, login), Cryptographic.aesEncode(this, password));
                getService().getServerModule().query((UPnPContentServer) contentServer, loginItemId, loginQuery);
            } else {
                showCustomToast(this, R.string.service_invalid_credentials, Toast.LENGTH_SHORT);
            }
        }
    }
}
