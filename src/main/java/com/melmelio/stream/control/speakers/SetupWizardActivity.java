package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.snackbar.SnackbarManager;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;
import java.util.Observable;
import org.json.JSONObject;

/**
 * Activity that drives the speaker setup wizard.
 */
public class SetupWizardActivity extends ControlPointActivity {

    private final static String TAG = SetupWizardActivity.class.getName();

    public static final String PREFS_SSID_AND_PWD = "preference_1";

    /**
     * These ids are compared by value in onCreate and getProductNameFromProductID, so each must
     * stay distinct; 0 is also the default of mProduct.
     */
    public static final int PRODUCT_STRIIM_LINK = 0;
    public static final int PRODUCT_STRIIM_LIGHT = 1;
    public static final int PRODUCT_STRIIM_SOUND = 2;
    public static final int PRODUCT_STREAM_SOURCE = 3;
    public static final int PRODUCT_STREAM_1 = 4;
    public static final int PRODUCT_STREAM_3 = 5;
    public static final int PRODUCT_STREAM_AMP = 6;
    public static final int PRODUCT_STREAM_BASE = 7;
    public static final int PRODUCT_STREAM_BAR = 8;
    public static final int PRODUCT_THE_PEARL = 9;
    public static final int PRODUCT_ATL3 = 10;
    public static final int PRODUCT_THE_PEARL_AKOYA = 11;
    public static final int PRODUCT_THE_PEARL_SUB = 12;
    public static final int PRODUCT_THE_PEARL_PELLEGRINA = 13;
    public static final int PRODUCT_THE_PEARL_KESHI = 14;
    public static final int PRODUCT_RIALTO = 15;
    public static final int PRODUCT_ABYSS = 16;
    public static final int PRODUCT_HERMES_SPEAKER = 17;
    public static final int PRODUCT_THE_PEARL_MYUKI = 18;

    /**
     * These are the values for mConnection, set through setConnection.
     */
    public static final int CONNECTION_WIFI = 0;
    public static final int CONNECTION_WPS = 1;
    public static final int CONNECTION_ETHERNET = 2;

    private ProgressBar mProgressBar;
    private ImageButton mRefreshBtn;
    private boolean mPauseSearchFlag = false;
    private boolean mBackDisabled = false;
    boolean mUpgradeControlableFlag = false;

    private String mSpeakerDeviceUDN;

    /**
     * This field is static and is reassigned on every onCreate.
     */
    private static ConnectionUtils mConnectionUtils;

    private int mProduct;
    private int mConnection;

    private CoordinatorLayout mRootLayout;

    /**
     * Returns null when the service isn't bound or no device UDN has been set.
     */
    private Speaker getSpeaker() {
        Speaker speaker = null;
        if (mService != null && !TextUtils.isEmpty(mSpeakerDeviceUDN)) {
            speaker = mService.getSpeakerModule().getSpeaker(mSpeakerDeviceUDN);
        }
        return speaker;
    }

    private ImageButton getRefreshButton() {
        return this.mRefreshBtn;
    }

    /**
     * Asks the speaker whether a new firmware is available. If so, the upgrade is started and the
     * upgrade screen is shown; otherwise (or on error) the wizard goes on to the renaming screen.
     */
    static void checkFwUpgrade(final Speaker speaker, final Activity activity, final Fragment fragment) {
        // With no speaker, no request is sent and no screen changes; the wizard stays where it is.
        if (speaker == null)
            return;

        Requests.commandToDevice(activity, fragment, null, speaker.getSpeakerInternal().getIpAddress(), 2,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // This is sent on every successful check, before the result is read, and
                        // it has no callback. Its outcome therefore never changes which screen
                        // comes next.
                        Requests.commandToDevice(activity, fragment, null,
                                speaker.getSpeakerInternal().getIpAddress(), 1,
                                null, Requests.DeviceCmd.CONTROL_FW_UPGRADE, "true");

                        // A non-200 status, or a missing or false "new_firmware_available", counts
                        // as no update and leads to the renaming screen.
                        if (httpStatus == 200 && json.optBoolean("new_firmware_available", false)) {
                            // The first attempt waits 15 s. With one retry and a backoff
                            // multiplier of 1.0, Volley doubles the timeout, so the retry waits 30
                            // s. In the worst case onError comes after about 45 s.
                            DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 1, 1.0F);
                            Requests.commandToDevice(activity, fragment, null,
                                    speaker.getSpeakerInternal().getIpAddress(), 2, policy, false, "",
                                    new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONObject startJson, int startHttpStatus) {
                                            // The reply can arrive after the fragment is detached
                                            // or the activity is no longer active; these checks
                                            // skip the transaction in that case. The cast requires
                                            // the activity to be a ControlPointActivity.
                                            if (activity != null && fragment != null
                                                    && fragment.getFragmentManager() != null
                                                    && !((ControlPointActivity) activity).isNotActive()) {
                                                // commitAllowingStateLoss lets the transaction run
                                                // even if state was already saved. addToBackStack
                                                // lets back return to the screen that started the
                                                // check.
                                                fragment.getFragmentManager()
                                                        .beginTransaction()
                                                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                                                R.anim.slide_in_left, R.anim.slide_out_right)
                                                        .replace(R.id.container, new UpgradeFragment())
                                                        .addToBackStack(null)
                                                        .commitAllowingStateLoss();
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error, int startHttpStatus) {
                                            Log.e(TAG, "START_FW_UPGRADE error :" + error.getMessage()
                                                    + "; httpStatus:" + startHttpStatus);
                                            // Starting the upgrade failed, so the user is told the
                                            // update will come later and the wizard still
                                            // continues.
                                            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                                                    .setTitle(R.string.update_available_title)
                                                    .setMessage(R.string.wizard_update_later)
                                                    .setPositiveButton(android.R.string.ok,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                                    if (activity != null && fragment != null
                                                                            && fragment.getFragmentManager() != null
                                                                            && !((ControlPointActivity) activity).isNotActive()) {
                                                                        fragment.getFragmentManager()
                                                                                .beginTransaction()
                                                                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                                                                        R.anim.slide_in_left, R.anim.slide_out_right)
                                                                                .replace(R.id.container, new RenamingFragment())
                                                                                .addToBackStack(null)
                                                                                .commitAllowingStateLoss();
                                                                    }
                                                                }
                                                            })
                                                    .create();
                                            // The dialog can't be dismissed by tapping outside or
                                            // by back, so OK is the only way on, and OK always
                                            // leads to the renaming screen.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        }
                                    }, Requests.DeviceCmd.START_FW_UPGRADE);
                        } else if (activity != null && fragment != null
                                && fragment.getFragmentManager() != null
                                && !((ControlPointActivity) activity).isNotActive()) {
                            fragment.getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                            R.anim.slide_in_left, R.anim.slide_out_right)
                                    .replace(R.id.container, new RenamingFragment())
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        Log.e(TAG, "CHECK_FW_UPG onError:" + error.getMessage() + "; httpStatus:" + httpStatus);
                        // This is the same notification as in onSuccess, so the device receives it
                        // whether or not the check failed.
                        Requests.commandToDevice(activity, fragment, null,
                                speaker.getSpeakerInternal().getIpAddress(), 1,
                                null, Requests.DeviceCmd.CONTROL_FW_UPGRADE, "true");
                        if (activity != null && fragment != null
                                && fragment.getFragmentManager() != null
                                && !((ControlPointActivity) activity).isNotActive()) {
                            fragment.getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                            R.anim.slide_in_left, R.anim.slide_out_right)
                                    .replace(R.id.container, new RenamingFragment())
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    }
                }, Requests.DeviceCmd.CHECK_FW_UPG);
    }

    @Override
    public void update(Observable observable, Object data) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close icon ends the whole wizard at once, unlike back, which steps through the back
        // stack.
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressBar = findViewById(R.id.progress);
        mRefreshBtn = findViewById(R.id.refresh);

        mRootLayout = findViewById(R.id.container_coordinator_layout);

        mConnectionUtils = ConnectionUtils.getSingleton(this);

        // This runs only on first creation. After recreation the fragment manager restores the
        // container itself, and replacing it here would discard the restored screen.
        if (savedInstanceState == null) {
            // When the phone is joined directly to the device, the product is known from its name
            // and the product choice screen is skipped.
            if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                String productModelName = mConnectionUtils.getProductName();
                // Some names match case-insensitively and others exactly. If none matches,
                // mProduct keeps its current value, which on a new instance is PRODUCT_STRIIM_LINK
                // (0).
                if (productModelName.equalsIgnoreCase(getString(R.string.StreamLink))) {
                    mProduct = PRODUCT_STRIIM_LINK;
                } else if (productModelName.equalsIgnoreCase(getString(R.string.SLW10))
                        ||productModelName.equalsIgnoreCase(getString(R.string.SLCW13)) ) {
                    mProduct = PRODUCT_STRIIM_LIGHT;
                } else if (productModelName.equalsIgnoreCase(getString(R.string.StreamSound))) {
                    mProduct = PRODUCT_STRIIM_SOUND;
                } else if (productModelName.equals(getString(R.string.StreamSource))) {
                    mProduct = PRODUCT_STREAM_SOURCE;
                } else if (productModelName.equalsIgnoreCase(getString(R.string.Stream1))) {
                    mProduct = PRODUCT_STREAM_1;
                } else if (productModelName.equalsIgnoreCase(getString(R.string.Stream3))) {
                    mProduct = PRODUCT_STREAM_3;
                } else if (productModelName.equalsIgnoreCase(getString(R.string.StreamAmp))) {
                    mProduct = PRODUCT_STREAM_AMP;
                } else if (productModelName.equals(getString(R.string.StreamBase))) {
                    mProduct = PRODUCT_STREAM_BASE;
                } else if (productModelName.equals(getString(R.string.StreamBar))) {
                    mProduct = PRODUCT_STREAM_BAR;
                } else if (productModelName.equals(getString(R.string.ThePearl))) {
                    mProduct = PRODUCT_THE_PEARL;
                } else if (productModelName.equals(getString(R.string.Atl3))) {
                    mProduct = PRODUCT_ATL3;
                } else if (productModelName.equals(getString(R.string.ThePearlAkoya))) {
                    mProduct = PRODUCT_THE_PEARL_AKOYA;
                } else if (productModelName.equals(getString(R.string.ThePearlKeshi))) {
                    mProduct = PRODUCT_THE_PEARL_KESHI;
                } else if (productModelName.equals(getString(R.string.Rialto))) {
                    mProduct = PRODUCT_RIALTO;
                } else if (productModelName.equals(getString(R.string.Abyss))) {
                    mProduct = PRODUCT_ABYSS;
                } else if (productModelName.equals(getString(R.string.ThePearlSub))) {
                    mProduct = PRODUCT_THE_PEARL_SUB;
                } else if (productModelName.equals(getString(R.string.ThePearlPellegrina))) {
                    mProduct = PRODUCT_THE_PEARL_PELLEGRINA;
                } else if (productModelName.equals(getString(R.string.Hermes_Speaker_Model_Name))) {
                    mProduct = PRODUCT_HERMES_SPEAKER;
                } else if (productModelName.equals(getString(R.string.ThePearlMyuki))) {
                    mProduct = PRODUCT_THE_PEARL_MYUKI;
                }


                // ARG_FIRST_FRAGMENT marks Wi-Fi setup as the wizard's first screen. Like
                // SelectProductFragment, it isn't added to the back stack, so back from it
                // finishes the activity.
                Bundle args = new Bundle();
                args.putBoolean(WifiConfigurationFragment.ARG_FIRST_FRAGMENT, true);
                Fragment fragment = Fragment.instantiate(this, WifiConfigurationFragment.class.getName(), args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                // Without a direct connection, the user picks the product first.
                Fragment fragment = new SelectProductFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with forceWifi in onResume: Wi-Fi is forced only while the wizard is in front
        // and reset once it stops.
        ConnectionUtils.resetWifiPreference(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SnackbarManager snackbarManager = SnackbarManager.instance(this);
        // The parent is set on every resume so that snackbars shown while the wizard is in front
        // attach to its layout.
        snackbarManager.setParent(mRootLayout);

        ConnectionUtils.forceWifi(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * supportRequestWindowFeature must run before setContentView, because Android rejects window
     * features requested after content is added.
     */
    @Override
    protected void setContentView() {
        //Demander l'affichage de la progress bar dans l'action bar
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        //Associe le XML a l'activite
        setContentView(R.layout.activity_setup_wizard);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the activity is not active or mBackDisabled is set; otherwise it
        // pops the wizard back stack.
        if (isNotActive() || mBackDisabled)
            return;

        super.onBackPressed();
    }

    public void setProgressBarProgress(int progress) {
        // Any negative value shows an endless spinner, while 0 and above give a fixed value. For
        // example, -1 gives indeterminate and 40 gives 40 of the bar's maximum.
        if (progress < 0) {
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(progress);
        }
    }

    public void setProduct(int product) {
        mProduct = product;
    }

    public int getProduct() {
        return mProduct;
    }


    /**
     * Each model name is matched exactly and case-sensitively. An unknown name, including the
     * Hermes model name, comes back unchanged, and a null modelname throws NullPointerException.
     */
    public static String getProductNameFromModelName(Context context, String modelname) {
        if(modelname.compareTo(context.getString(R.string.StreamLink))==0)return context.getString(R.string.product_striim_link);
        if(modelname.compareTo(context.getString(R.string.SLCW13))==0)return context.getString(R.string.product_striim_light_color);
        if(modelname.compareTo(context.getString(R.string.SLW10))==0)return context.getString(R.string.product_striim_light);
        if(modelname.compareTo(context.getString(R.string.StreamSound))==0)return context.getString(R.string.product_striim_sound);
        if(modelname.compareTo(context.getString(R.string.StreamSource))==0)return context.getString(R.string.product_stream_source);
        if(modelname.compareTo(context.getString(R.string.Stream1))==0)return context.getString(R.string.product_stream_1);
        if(modelname.compareTo(context.getString(R.string.Stream3))==0)return context.getString(R.string.product_stream_3);
        if(modelname.compareTo(context.getString(R.string.StreamAmp))==0)return context.getString(R.string.product_stream_amp);
        if(modelname.compareTo(context.getString(R.string.StreamBase))==0)return context.getString(R.string.product_stream_base);
        if(modelname.compareTo(context.getString(R.string.StreamBar))==0)return context.getString(R.string.product_stream_bar);
        if(modelname.compareTo(context.getString(R.string.ThePearl))==0)return context.getString(R.string.product_pearl);
        if(modelname.compareTo(context.getString(R.string.Atl3))==0)return context.getString(R.string.product_atl3);
        if(modelname.compareTo(context.getString(R.string.ThePearlAkoya))==0)return context.getString(R.string.product_pearl_akoya);
        if(modelname.compareTo(context.getString(R.string.ThePearlKeshi))==0)return context.getString(R.string.product_pearl_keshi);
        if(modelname.compareTo(context.getString(R.string.Rialto))==0)return context.getString(R.string.product_rialto);
        if(modelname.compareTo(context.getString(R.string.Abyss))==0)return context.getString(R.string.product_abyss);
        if(modelname.compareTo(context.getString(R.string.ThePearlSub))==0)return context.getString(R.string.product_pearl_sub);
        if(modelname.compareTo(context.getString(R.string.ThePearlPellegrina))==0)return context.getString(R.string.product_pearl_pellegrina);
        if(modelname.compareTo(context.getString(R.string.ThePearlMyuki))==0)return context.getString(R.string.product_pearl_myuki);
        return modelname;
    }

    /**
     * An unknown id yields a diagnostic string, e.g. 42 gives "Unknown productID:42".
     * PRODUCT_HERMES_SPEAKER maps to its model name resource rather than a product_ string.
     */
    public static String getProductNameFromProductID(Context context, int productID) {
        if(productID==PRODUCT_STRIIM_LINK)return context.getString(R.string.product_striim_link);
        if(productID==PRODUCT_STRIIM_LIGHT)return context.getString(R.string.product_striim_light);
        if(productID==PRODUCT_STRIIM_SOUND)return context.getString(R.string.product_striim_sound);
        if(productID==PRODUCT_STREAM_SOURCE)return context.getString(R.string.product_stream_source);
        if(productID==PRODUCT_STREAM_1)return context.getString(R.string.product_stream_1);
        if(productID==PRODUCT_STREAM_3)return context.getString(R.string.product_stream_3);
        if(productID==PRODUCT_STREAM_AMP)return context.getString(R.string.product_stream_amp);
        if(productID==PRODUCT_STREAM_BASE)return context.getString(R.string.product_stream_base);
        if(productID==PRODUCT_STREAM_BAR)return context.getString(R.string.product_stream_bar);
        if(productID==PRODUCT_THE_PEARL)return context.getString(R.string.product_pearl);
        if(productID==PRODUCT_ATL3)return context.getString(R.string.product_atl3);
        if(productID==PRODUCT_THE_PEARL_AKOYA)return context.getString(R.string.product_pearl_akoya);
        if(productID==PRODUCT_THE_PEARL_MYUKI)return context.getString(R.string.product_pearl_myuki);
        if(productID==PRODUCT_THE_PEARL_KESHI)return context.getString(R.string.product_pearl_keshi);
        if(productID==PRODUCT_RIALTO)return context.getString(R.string.product_rialto);
        if(productID==PRODUCT_ABYSS)return context.getString(R.string.product_abyss);
        if(productID==PRODUCT_THE_PEARL_SUB)return context.getString(R.string.product_pearl_sub);
        if(productID==PRODUCT_THE_PEARL_PELLEGRINA)return context.getString(R.string.product_pearl_pellegrina);
        if(productID==PRODUCT_HERMES_SPEAKER)return context.getString(R.string.Hermes_Speaker_Model_Name);

        return "Unknown productID:"+ productID;
    }

    public void setConnection(int connection) {
        this.mConnection = connection;
    }

    public int getConnection() {
        return mConnection;
    }
}
