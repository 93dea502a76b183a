/*
 * Runs a step-by-step speaker setup on the phone. The activity holds the chosen product code, the
 * connection type and the UDN of the target device, and each nested fragment reads or writes these
 * fields through getActivity() before it replaces the fragment in R.id.container. If the phone is
 * already joined to a speaker's own access point at launch, the product is worked out from the
 * reported model name and the Wi-Fi list step opens at once; otherwise the product picker opens.
 * The Wi-Fi step scans networks through the speaker, sends the chosen credentials, and hands over
 * to a finalizing step that waits for the speaker to reappear on the home network. From there the
 * flow may run a firmware upgrade, then renaming and audio-settings steps, and it ends on a
 * congratulation screen. Every fragment shares the static mConnectionUtils, which onCreate
 * assigns, for direct-connection state and listener registration.
 */
package com.melmelio.stream.control.speakers;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.StringUtils;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.settings.DspSettingsFragment;
import com.melmelio.stream.control.snackbar.LocationServiceListener;
import com.melmelio.stream.control.snackbar.SnackbarManager;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that drives the speaker setup wizard.
 *
 * Hosts the setup wizard fragments. mConnectionUtils is static, so every nested fragment reads the
 * same direct-connection state.
 *
 * Setup wizard. Its finalize-connection fragment prepares the screen for the
 * chosen product and connection type, handles the waiting timeout, and runs the
 * retry, cancel and success/failure dialogs.
 *
 * The flow is: product picker, then power-up instructions, then connection choice, then Wi-Fi
 * instructions, then Wi-Fi setup or finalizing. Every step replaces R.id.container and is added to
 * the back stack.
 */
public class SetupWizardActivity extends ControlPointActivity {

    /**
     * Log tag for the activity and for most nested fragments; FinalizeConnectionFragment and
     * WifiConfigurationFragment declare their own TAG, which hides this one inside them.
     */
    private final static String TAG = SetupWizardActivity.class.getName();

    /**
     * Name of the SharedPreferences file that stores encoded SSID/password pairs.
     * FinalizeConnectionFragment and ScanResultDialog pass the literal "preference_1" instead of
     * this constant, so the two must stay equal or saved passwords will no longer be prefilled.
     */
    public static final String PREFS_SSID_AND_PWD = "preference_1";

    /**
     * Product codes stored in mProduct and compared throughout the fragments. They must stay
     * distinct. 0 is also the default value of the int field, so an activity that never sets a
     * product behaves as PRODUCT_STRIIM_LINK.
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
     * Connection codes stored in mConnection. The field starts at 0, which is CONNECTION_WIFI,
     * until SelectConnectionFragment records the user's choice.
     */
    public static final int CONNECTION_WIFI = 0;
    public static final int CONNECTION_WPS = 1;
    public static final int CONNECTION_ETHERNET = 2;

    /**
     * Toolbar progress bar driven by setProgressBarProgress; each step sets its own fixed value
     * when its activity is created.
     */
    private ProgressBar mProgressBar;
    /**
     * Refresh button in the activity layout. WifiConfigurationFragment installs a listener on it
     * that clears mPauseSearchFlag and restarts the scan loop.
     */
    private ImageButton mRefreshBtn;
    /**
     * When true, WifiConfigurationFragment.startScan returns without scanning. It is set while the
     * password dialog is open and cleared on cancel, on refresh, on a retry and whenever the
     * device connection is (re)established.
     */
    private boolean mPauseSearchFlag = false;
    /**
     * While true, onBackPressed ignores the back key. FinalizeConnectionFragment copies its
     * waiting flag here; its failure button and the retry dialog clear it again before they
     * navigate back.
     */
    private boolean mBackDisabled = false;
    /**
     * True only after the speaker accepted CONTROL_FW_UPGRADE "false" in
     * WifiConfigurationFragment.onPasswordSet. FinalizeConnectionFragment reads it once the
     * speaker reappears, to decide whether checkFwUpgrade runs before renaming.
     * WifiConfigurationFragment resets it to false on creation and before each request.
     */
    boolean mUpgradeControlableFlag = false;

    /**
     * UDN of the speaker being configured, copied from mConnectionUtils.getUDN() while the phone
     * sits on that speaker's access point. Discovery callbacks compare against it to recognise the
     * same device on the home network, and getSpeaker uses it as the lookup key.
     */
    private String mSpeakerDeviceUDN;

    /**
     * Static so that the static nested fragments can reach it without holding an activity
     * reference. It is assigned in onCreate from a singleton, so no fragment may use it before the
     * activity has been created at least once.
     */
    private static ConnectionUtils mConnectionUtils;

    /**
     * Set either by the product pickers or, on a direct launch, derived from the model name in
     * onCreate. Every later step reads it to choose its texts, images and video.
     */
    private int mProduct;
    private int mConnection;

    /**
     * Coordinator layout handed to SnackbarManager as parent on each resume so that snackbars
     * attach to this screen.
     */
    private CoordinatorLayout mRootLayout;

    /**
     * Returns null while the service is not bound or before any UDN was recorded; otherwise the
     * result is whatever the speaker module holds for that UDN. Every caller checks for null
     * before using it.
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
        // A null speaker makes the whole method a no-op, so the caller's screen stays where it is
        // and nothing moves the wizard forward.
        if (speaker == null)
            return;

        // The chain starts with a PUT of CHECK_FW_UPG. Every outcome below re-sends
        // CONTROL_FW_UPGRADE "true", which undoes the "false" that onPasswordSet sent before the
        // Wi-Fi credentials went out.
        Requests.commandToDevice(activity, fragment, null, speaker.getSpeakerInternal().getIpAddress(), Request.Method.PUT,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // The re-enable request carries no callback and is not awaited; the
                        // decision below runs right after it is queued.
                        Requests.commandToDevice(activity, fragment, null,
                                speaker.getSpeakerInternal().getIpAddress(), Request.Method.POST,
                                null, Requests.DeviceCmd.CONTROL_FW_UPGRADE, "true");

                        // Both conditions are needed: a success callback with a status other than
                        // 200, or a reply without new_firmware_available (read as false), falls
                        // through to the renaming step.
                        if (httpStatus == 200 && json.optBoolean("new_firmware_available", false)) {
                            // 15 s timeout with one retry and a backoff multiplier of 1.0, so at
                            // most two attempts are made before onError runs.
                            DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 1, 1.0F);
                            Requests.commandToDevice(activity, fragment, null,
                                    speaker.getSpeakerInternal().getIpAddress(), Request.Method.PUT, policy, false, "",
                                    new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONObject startJson, int startHttpStatus) {
                                            // The reply can arrive after the user left the step or
                                            // closed the wizard, so the fragment manager and the
                                            // activity state are checked again;
                                            // commitAllowingStateLoss lets the replace go through
                                            // even after the state was saved.
                                            if (activity != null && fragment != null
                                                    && fragment.getFragmentManager() != null
                                                    && !((ControlPointActivity) activity).isNotActive()) {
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
                                            // A failed start is not fatal: the user is told to
                                            // update later and the wizard continues with renaming
                                            // once OK is pressed.
                                            Log.e(TAG, "START_FW_UPGRADE error :" + error.getMessage()
                                                    + "; httpStatus:" + startHttpStatus);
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
                                            // Touching outside and pressing back are both
                                            // disabled, so OK is the only way to dismiss the
                                            // dialog and it always leads to RenamingFragment.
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
                        // A failed check is handled like "no update available": upgrades are
                        // re-enabled on the device and the wizard goes on to renaming.
                        Log.e(TAG, "CHECK_FW_UPG onError:" + error.getMessage() + "; httpStatus:" + httpStatus);
                        Requests.commandToDevice(activity, fragment, null,
                                speaker.getSpeakerInternal().getIpAddress(), Request.Method.POST,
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

    /**
     * Observer callback required by the base class; this activity reacts to nothing through it.
     */
    @Override
    public void update(Observable observable, Object data) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only framework state is saved; mProduct, mConnection and mSpeakerDeviceUDN are not put
        // into outState.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close icon finishes the whole wizard from any step, without going through
        // onBackPressed and therefore regardless of mBackDisabled.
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

        // Must run before any fragment is created, because every fragment reads the static
        // mConnectionUtils in its lifecycle callbacks.
        mConnectionUtils = ConnectionUtils.getSingleton(this);

        // Only on first creation; after a recreation the fragment manager restores the current
        // step on its own.
        if (savedInstanceState == null) {
            // The phone is already joined to a speaker's own access point, so the product is taken
            // from the device instead of asking the user.
            if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                // First match wins. Some branches compare case-insensitively and others exactly,
                // so the case of the reported name matters for the exact ones. A name matching
                // nothing leaves mProduct unchanged, which is 0 (PRODUCT_STRIIM_LINK) on a fresh
                // activity.
                String productModelName = mConnectionUtils.getProductName();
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


                // ARG_FIRST_FRAGMENT marks this Wi-Fi step as the root screen, so losing the
                // device connection triggers back instead of the "connect to the speaker"
                // instructions.
                Bundle args = new Bundle();
                args.putBoolean(WifiConfigurationFragment.ARG_FIRST_FRAGMENT, true);
                Fragment fragment = Fragment.instantiate(this, WifiConfigurationFragment.class.getName(), args);
                // Committed without addToBackStack because it is the bottom screen of the wizard.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                // Normal start: the product picker is the bottom screen and is likewise not put on
                // the back stack.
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
        // Runs on every stop, including when the user leaves for the system Wi-Fi settings;
        // onResume calls ConnectionUtils.forceWifi again on return.
        ConnectionUtils.resetWifiPreference(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SnackbarManager is a shared instance, so it is re-parented on every resume to make its
        // messages appear in this activity's layout.
        final SnackbarManager snackbarManager = SnackbarManager.instance(this);
        snackbarManager.setParent(mRootLayout);

        ConnectionUtils.forceWifi(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location receiver that the Wi-Fi connection step registered.
        mSnackbarManager.unregisterLocationReceiver();
    }


    @Override
    protected void setContentView() {
        //Demander l'affichage de la progress bar dans l'action bar
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        //Associe le XML a l'activite
        setContentView(R.layout.activity_setup_wizard);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the activity is not active and while a step has set
        // mBackDisabled, which FinalizeConnectionFragment does during its waiting phase.
        if (isNotActive() || mBackDisabled)
            return;

        super.onBackPressed();
    }

    /**
     * A negative value switches the bar to indeterminate mode. The steps pass 0 (product pickers),
     * 15, 30, 45 and 75 (instructions), 60 (connection choice), 90 (finalizing connection) and 100
     * (final screen).
     */
    public void setProgressBarProgress(int progress) {
        if (progress < 0) {
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(progress);
        }
    }

    public void setProduct(int product) {
        // Called by the product pickers just before they open the power-up instructions.
        mProduct = product;
    }

    public int getProduct() {
        // Read by nearly every step to choose product-specific texts, images and videos.
        return mProduct;
    }


    /**
     * Each check is an exact, case-sensitive compareTo against a model-name resource and returns
     * the matching localized display name; the two light model names map to different display
     * names. A name matching none, such as the Hermes model name which has no entry here, is
     * returned unchanged, and a null name throws NullPointerException at the first compareTo.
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
     * Maps a product code to its display name for FinalizeFragment's message. PRODUCT_STRIIM_LIGHT
     * always yields the plain light name, never the color variant, and the Hermes code yields its
     * model-name string. An unknown code such as 42 returns "Unknown productID:42" instead of
     * throwing.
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
        // Set by SelectConnectionFragment from the button the user picks.
        this.mConnection = connection;
    }

    public int getConnection() {
        // InstructionsFragment and FinalizeConnectionFragment branch on this value to choose texts
        // and the next step.
        return mConnection;
    }

    /**
     * Final setup step of the speaker wizard: plays a congratulation video for the
     * configured product and shows the finish button.
     */
    public static class FinalizeFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback {

        /**
         * Only this button is wired; onClick finishes the activity and so ends the wizard.
         */
        private TextView mButtonFinish;
        private TextView mDesc;
        private LinearLayout mThanks;

        /**
         * mSurfaceView shows the video, mImageView is the still image hidden once the video size
         * is known, and mForegroundSurface is an overlay that covers the surface until the first
         * frame renders.
         */
        private SurfaceView mSurfaceView;
        private ImageView mImageView;
        private FrameLayout mSurfaceLayout;
        private LinearLayout mForegroundSurface;

        /**
         * Descriptor of the product's video asset, opened in onActivityCreated and closed in
         * onDestroy; it stays null when the product has no video or opening failed.
         */
        private AssetFileDescriptor mCongratVideo;

        /**
         * Created by initPlayer and released only in resetPlayer from onDestroy; the surface
         * callbacks just stop and reset it so it can be reused.
         */
        MediaPlayer mMediaPlayer;
        /**
         * IDLE means the player has no data source (fresh or just reset), so playVideoAsset must
         * load the asset again. IN_PROGRESS is set after start(), and ERROR when the player was
         * missing or loading failed.
         */
        private FinalizeFragment.PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;

        enum PlaybackStatus {
            IDLE,
            ERROR,
            IN_PROGRESS,
            FINISHED
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates the congratulation layout; all views are looked up in onViewCreated.
            return inflater.inflate(R.layout.setup_wizard_finalize, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mButtonFinish = view.findViewById(R.id.button_finish);
            mDesc = view.findViewById(R.id.desc);
            mThanks = view.findViewById(R.id.thanks);

            mSurfaceView = view.findViewById(R.id.surface_view);
            mImageView = view.findViewById(R.id.image_view);
            mForegroundSurface = view.findViewById(R.id.foreground_surface);
            mSurfaceLayout = view.findViewById(R.id.surface_view_layout);
        }

        /**
         * Order matters: the display is detached before reset and release, and the field is nulled
         * so that later callbacks see no player.
         */
        private void resetPlayer() {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        /**
         * Playback does not start here: the surface callback registered below calls surfaceCreated
         * once the surface exists, and that loads and starts the video.
         */
        private void initPlayer() {
            mMediaPlayer = new MediaPlayer();

            if (mSurfaceView.getHolder() != null) {
                mSurfaceView.getHolder().addCallback(this);
            }

            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            // When the decoder reports the video size, the surface is resized to match the parent
            // width.
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                    setFitToFillAspectRatio(mediaPlayer, w, h);
                }
            });
        }

        /**
         * Fills the parent width and derives the height from the video aspect ratio. Example:
         * parent 1080 px wide, video 640x360, so height = 1080 * 360 / 640 = 607 px (integer
         * division).
         */
        private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
            // Skips zero sizes, which also avoids dividing by zero, and parents that have not been
            // laid out yet (width 0).
            if(mp != null && videoWidth > 0 && videoHeight > 0 && ((View)mSurfaceView.getParent()).getWidth() > 0) {
                // Get the width of the parent
                ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                int width = ((View)mSurfaceView.getParent()).getWidth();
                layoutParams.width = width;
                layoutParams.height = width * videoHeight / videoWidth;

                mSurfaceView.setLayoutParams(layoutParams);

                // Once the surface has its final size the placeholder image is hidden.
                mImageView.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the asset only when the status is IDLE; a call in any other state without an error
         * goes straight to start().
         */
        void playVideoAsset() {
            Log.e(TAG, "playVideoAsset mPlaybackStatus:" + mPlaybackStatus);

            boolean error = false;

            // No player means initPlayer never ran, for example for a product without a video, and
            // the status becomes ERROR.
            if (mMediaPlayer == null){
                Log.e(TAG, "playVideoAsset error mPlayer:" + mMediaPlayer + "; mPlaybackStatus:" + mPlaybackStatus);
                error = true;
            }

            if (!error && mPlaybackStatus == PlaybackStatus.IDLE) {
                try {
                    // The offset and length are needed because the video lives inside the APK's
                    // assets; prepare() is synchronous, so the call blocks until the player is
                    // ready.
                    mMediaPlayer.setDataSource(mCongratVideo.getFileDescriptor(), mCongratVideo.getStartOffset(), mCongratVideo.getLength());
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    error = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = true;
                }
            }

            // Listeners are installed only on the loading path, since a reset during
            // surfaceDestroyed returns the status to IDLE and loading runs again.
            if (!error){
                if(mPlaybackStatus == PlaybackStatus.IDLE){
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });

                    // On the first rendered frame the overlay fades out over one second and stays
                    // transparent because of fillAfter, which hides the black surface before
                    // playback.
                    mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                                Log.d(TAG, "first frame was bufered");
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                                alphaAnimation.setDuration(1000);
                                alphaAnimation.setFillAfter(true);

                                mForegroundSurface.startAnimation(alphaAnimation);
                            }
                            // Returning false leaves the info event unconsumed.
                            return false;
                        }
                    });
                }

                mMediaPlayer.start();
                mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
            }else{
                mPlaybackStatus = PlaybackStatus.ERROR;
            }
        }

        /**
         * The display is attached and the status forced to IDLE so that playVideoAsset reloads the
         * asset on the new surface.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreatedEAR");

            if (mMediaPlayer != null){
                mMediaPlayer.setDisplay(holder);
                holder.addCallback(this);
            }

            mPlaybackStatus = PlaybackStatus.IDLE;
            playVideoAsset();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * The player is stopped and reset but not released, so the next surfaceCreated can reload
         * into the same instance.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mPlaybackStatus = PlaybackStatus.IDLE;
            }
        }

        /**
         * Only a playing video is restarted; otherwise nothing is done.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // stop/reset followed by a reload with status IDLE restarts the video from the
            // beginning.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();

                mPlaybackStatus = PlaybackStatus.IDLE;

                playVideoAsset();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Marks the wizard complete on the toolbar bar (100).
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity)getActivity()).setProgressBarProgress(100);

            mButtonFinish.setOnClickListener(this);

            String fileName;

            final int product = ((SetupWizardActivity)getActivity()).getProduct();

            // The message is HTML from a format string with the product's display name inserted.
            mDesc.setText(Html.fromHtml(getString(R.string.finalize, getProductNameFromProductID(getContext(), product))));

            Speaker.forceRequestSystemDeviceInfo(((SetupWizardActivity)getActivity()).getSpeaker());

            // Only some products have a video; every other product code gets an empty name and
            // shows the still image without an overlay.
            if (product == PRODUCT_THE_PEARL) {
                fileName = "Pearl_360.mp4";
            } else if (product == PRODUCT_THE_PEARL_AKOYA) {
                fileName = "Akoya_360.mp4";
            } else if (product == PRODUCT_THE_PEARL_MYUKI){
                fileName = "Myuki_360.mp4";
            } else if (product == PRODUCT_THE_PEARL_PELLEGRINA) {
                fileName = "Pelegrina_360.mp4";
            } else if (product == PRODUCT_RIALTO) {
                fileName = "RIALTO_360.mp4";
            } else if (product == PRODUCT_ABYSS) {
                fileName = "ABYSS_360.mp4";
            } else if (product == PRODUCT_THE_PEARL_KESHI || product == PRODUCT_THE_PEARL_SUB) {
                fileName = "Sub_or_Keshi_360.mp4";
            } else {
                fileName = "";
            }

            Log.d(TAG, "fileName:"+fileName);
            // With no video, the overlay is hidden immediately since no first frame will ever fade
            // it out.
            if(!TextUtils.isEmpty(fileName)){
                //image
                mImageView.setVisibility(View.GONE);
                //video
                initPlayer();
                try {
                    // If the asset cannot be opened, the status becomes ERROR and the surface
                    // layout is not made visible.
                    mCongratVideo = getActivity().getAssets().openFd(fileName);
                    Log.d(TAG, "surface visible");
                    mSurfaceLayout.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    mPlaybackStatus = PlaybackStatus.ERROR;
                }

            }else{
                mForegroundSurface.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Finishing the activity leaves the wizard entirely, not just this step.
            if (v == mButtonFinish) {
                getActivity().finish();
            }
        }

        @Override
        public void onDestroy() {
            // Releases the player and closes the asset descriptor so that neither outlives the
            // fragment.
            super.onDestroy();
            resetPlayer();
            if (mCongratVideo != null) {
                try {
                    mCongratVideo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCongratVideo = null;
            }
        }
    }

    /**
     * Rename speaker step of the setup wizard.
     */
    public static class RenamingFragment extends Fragment implements
            View.OnClickListener
    {

        /**
         * Fields below: the name field and its rename hint, the name proposed from the device, and
         * the flags that the asynchronous capability and DSP requests set before the step may
         * continue.
         */
        private TextView                mButtonNext;
        private EditText                mFriendlyName;
        private TextView                mFriendlyNameRename;
        private String                  mProposedName;
        /**
         * Set by the Next button. The asynchronous DSP and capability callbacks advance only when
         * it is true, so whichever finishes last (the click or the request) moves the wizard on.
         */
        private boolean                 mRenameRequested  = false;
        /**
         * Set by either DSP-list reply, success or error, so that checkReady does not wait forever
         * on a failed request.
         */
        private boolean                 mDspListObtained  = false;
        /**
         * Set once onActivityCreated has looked at the mixer capabilities, including when there
         * are none.
         */
        private boolean                 mCapabilitiesObtained  = false;
        /**
         * Capability flags read from the speaker's mixer capabilities; gotoNextSlide uses them to
         * pick the next settings step.
         */
        private boolean                 mHasDeap = false;
        private boolean                 mHasLpac = false;
        private boolean                 mHasCrcs = false;
        private boolean                 mHasDsp = false;
        /**
         * DSP id to propose in the next step; null when the list held only "original" or the
         * current DSP is already something else.
         */
        private String                  mTargetDsp        = null;

        /**
         * Default time, in milliseconds, before the spinner and overlay are released if nothing
         * releases them earlier.
         */
        private static final int PROGRESS_TIMEOUT_DELAY = 5000; // milliseconds
        private int                        mProgressTimeoutDelay = PROGRESS_TIMEOUT_DELAY;
        /**
         * True while the blocking overlay is shown; releaseUI only acts when it is set.
         */
        protected boolean                  mBlocUIFlag = false;
        private ProgressBar                mProgressBar;
        private LinearLayout               mProgressBarOwner;
        private final Handler              mHandler = new Handler();
        /**
         * Runs after the blockUI delay: shows the spinner and arms mProgressTimeout after
         * mProgressTimeoutDelay.
         */
        private final Runnable             mShowProgress = new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressBar != null)
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mProgressTimeout, mProgressTimeoutDelay);
                }
            }
        };
        /**
         * Removes both pending runnables, hides the spinner and overlay and clears the block flag.
         * releaseUI runs it directly, so it is the single place that unblocks the screen.
         */
        private final Runnable             mProgressTimeout = new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressBar != null && mProgressBarOwner != null)
                {
                    mHandler.removeCallbacks(mShowProgress);
                    mHandler.removeCallbacks(mProgressTimeout);
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBarOwner.setVisibility(View.GONE);
                    mBlocUIFlag = false;
                }
            }
        };

        private ImageView mDeviceImg;

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState)
        {
            // Inflates the renaming layout; views are looked up in onViewCreated.
            return inflater.inflate(R.layout.setup_wizard_renaming, container, false); //$NON-NLS-1$
        }

        @Override
        public void onViewCreated(View view,
                                           Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            mButtonNext                         = view.findViewById(R.id.button_next);
            mFriendlyName                       = view.findViewById(R.id.friendly_name);
            mFriendlyNameRename                 = view.findViewById(R.id.friendly_name_rename);
            mProgressBarOwner                   = view.findViewById(R.id.progress_bar_owner);
            mProgressBar                        = view.findViewById(R.id.progress_bar);
            mDeviceImg                          = view.findViewById(R.id.device_img);

            // The speaker may be null if the service is not bound or no UDN was recorded; in that
            // case renaming is skipped below.
            Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();

            if(speaker != null)
            {
                String modelName = speaker.getSpeakerInternal().getModelName();
                mProposedName = speaker.getSpeakerInternal().getName();

                // Default names end with part of the MAC address; propose the plain model name instead
                String regex1 = modelName+"-[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}$";
                // Examples for a model name M: "M-a1:b2:c3" matches the first pattern,
                // "M-a1-b2-c3" the second and "M-a1b2c3" the third. A name the user chose, such as
                // "Kitchen", matches none and is kept.
                String regex2 = modelName+"-[a-fA-F0-9]{2}-[a-fA-F0-9]{2}-[a-fA-F0-9]{2}$";
                String regex3 = modelName+"-[a-fA-F0-9]{6}$";

                Pattern pat1 = Pattern.compile(regex1);
                Pattern pat2 = Pattern.compile(regex2);
                Pattern pat3 = Pattern.compile(regex3);

                Matcher matcher1 = pat1.matcher(mProposedName);
                Matcher matcher2 = pat2.matcher(mProposedName);
                Matcher matcher3 = pat3.matcher(mProposedName);

                // Patterns end in $, so the suffix must be at the end of the name. On a match the
                // proposal becomes the model name with underscores turned into spaces, for example
                // "My_Model" becomes "My Model".
                if (matcher1.find() || matcher2.find() || matcher3.find())
                {
                    mProposedName = modelName;
                    mProposedName = modelName.replace('_',' ');
                }

                // append places the caret after the proposed text.
                mFriendlyName.append(mProposedName);

                // Device image chosen by case-insensitive model name; an unknown model gets a
                // generic icon.
                if(modelName.equalsIgnoreCase(getContext().getString(R.string.Stream1)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_stream1);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Stream3)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_stream3);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamAmp)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streamamp);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBar)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streambar);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBase)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streambase);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.SLW10)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlight);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.SLCW13)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlightcolor);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamLink)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlink);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSound)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimsound);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSource)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streamsource);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearl)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlAkoya)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_akoya);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlMyuki)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_myuki);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlKeshi)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_keshi);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Rialto)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_rialto);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Abyss)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_abyss);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlSub)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_sub);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlPellegrina)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_pellegrina);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Atl3)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_atl3);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Hermes_Speaker_Model_Name)))
                {
                    mDeviceImg.setImageResource(R.drawable.setup_wizard_product_hermes_finalize);
                }
                else
                {
                    mDeviceImg.setImageResource(R.drawable.ic_renderer_light);
                }
            }
            else
            {
                // Without a speaker nothing can be renamed or configured, so the wizard jumps
                // straight to the final screen.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, Fragment.instantiate(getActivity(), FinalizeFragment.class.getName(), null))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);


            // The click goes through OnSingleClickListener and is then forwarded to onClick.
            mButtonNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RenamingFragment.this.onClick(v);
                }
            });

            // Capabilities are checked only when a speaker is known; otherwise the flags stay
            // false and checkReady keeps returning false.
            Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();

            if(speaker != null)
            {
                // A device that reports a read-only friendly name gets a disabled field and no
                // rename hint, so the name sent by onClick stays the proposal.
                if(speaker.getSystemDeviceInfo() != null && speaker.getSystemDeviceInfo().info.isFriendlyNameReadonly)
                {
                    mFriendlyName.setEnabled(false);
                    mFriendlyNameRename.setVisibility(View.INVISIBLE);
                }

                // Capabilities known here means checkReady can pass. If they are null, the else
                // branch below marks them as obtained with no capability.
                if(speaker.getSpeakerInternal().getMixerCapabilities() != null)
                {
                    mCapabilitiesObtained = true;
                    try
                    {
                        for (String capa : speaker.getSpeakerInternal().getMixerCapabilities().capabilities)
                        {
                            if ("crcs".equalsIgnoreCase(capa))
                            {
                                mHasCrcs = true;
                            }
                            else if ("deap".equalsIgnoreCase(capa))
                            {
                                mHasDeap = true;
                            }
                            else if ("lpac".equalsIgnoreCase(capa))
                            {
                                mHasLpac = true;
                            }
                            else if ("Dsp".equalsIgnoreCase(capa))
                            {
                                mHasDsp = true;
                            }
                        }

                        // Only speakers with the Dsp capability are asked for their DSP list;
                        // checkReady then also waits for this reply.
                        if(mHasDsp)
                        {
                            Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault() {
                                @Override
                                public void onSuccess(JSONObject response, int httpStatus)
                                {
                                    mDspListObtained = true;

                                    Gson gson = new Gson();
                                    Requests.MixerCapabilityDspSettings dspSettings = gson.fromJson(response.toString(), Requests.MixerCapabilityDspSettings.class);
                                    // The loop keeps the last entry whose id is not "original".
                                    // Example: a list of original, a, b gives mTargetDsp = "b".
                                    for(Requests.MixerCapabilityDspSettings.DspItem item : dspSettings.list)
                                    {
                                        if(item.id.compareToIgnoreCase("original") != 0)
                                        {
                                            mTargetDsp = item.id;
                                        }
                                    }

                                    // No DSP change is proposed if the current one is not the original
                                    if(dspSettings.current.id.compareToIgnoreCase("original") != 0)
                                    {
                                        mTargetDsp = null;
                                    }

                                    // If the user already pressed Next, this reply was the last
                                    // thing missing, so the wizard moves on now.
                                    if(mRenameRequested)
                                        gotoNextSlide();
                                }

                                @Override
                                public void onError(VolleyError error, int httpStatus)
                                {
                                    // An error still counts as "obtained" so the step is never
                                    // stuck; mTargetDsp stays null and no DSP step is offered.
                                    mDspListObtained = true;
                                    if(mRenameRequested)
                                        gotoNextSlide();
                                }
                            }, Requests.DeviceCmd.GET_DSP_LIST);
                        }
                        else
                        {
                            // No Dsp capability means nothing else to wait for, so a pending Next
                            // click can proceed.
                            if(mRenameRequested)
                                gotoNextSlide();
                        }
                    }
                    catch(JsonSyntaxException ex)
                    {
                        // mCapabilitiesObtained is already true when this is caught; the flags set
                        // before the exception stay as they are.
                        Log.e(TAG, "GET_MIXER_CAPABILITIES JsonSyntaxException:" + ex.getMessage());
                    }
                }
                else
                {
                    // No capabilities reported: treated as obtained with none, so the next slide
                    // is FinalizeFragment.
                    mCapabilitiesObtained = true;
                    if(mRenameRequested)
                        gotoNextSlide();
                }
            }
        }

        private void gotoNextSlide()
        {
            // The step may continue after the activity went away, since the DSP and rename
            // callbacks arrive later, so nothing is done when it is no longer active.
            if(getActivity() != null && !((ControlPointActivity)getActivity()).isNotActive())
            {
                // The overlay from onClick is released before leaving, so it does not stay over
                // the next screen if the user comes back.
                releaseUI();
                boolean deapAdded = false;

                Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
                // The name typed by the user is passed on so that the following settings steps can
                // use it.
                String newName = mFriendlyName.getText().toString();
                if(speaker != null)
                {
                    String modelName = speaker.getSpeakerInternal().getModelName();
                    // Order of precedence: DEAP (only for model names starting with "The_Pearl" or
                    // equal to the Abyss or StreamAmp resource), then LPAC, then a proposed DSP,
                    // then CRCS. Only the first applicable step is opened; its arguments say
                    // whether LPAC or CRCS should follow.
                    if(mHasDeap && (modelName.startsWith("The_Pearl") || modelName.compareTo(getString(R.string.Abyss)) == 0 || modelName.compareTo(getString(R.string.StreamAmp)) == 0))
                    {
                        // Argument keys read by the settings fragment; "speaker_udn" identifies
                        // the device in the service's speaker module.
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        args.putBoolean("followed_by_lpac", mHasLpac);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        Fragment frag = Fragment.instantiate(getActivity(), DeapSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                    else if(mHasLpac)
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        // The LPAC step also receives the DSP proposal, which may be null.
                        args.putString("new_dsp_value", mTargetDsp);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        Fragment frag = Fragment.instantiate(getActivity(), LpacSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                    else if(!TextUtils.isEmpty(mTargetDsp))
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        // The DSP step is told not to show its video and whether CRCS follows.
                        args.putBoolean("show_video", false);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        args.putString("new_dsp_value", mTargetDsp);
                        Fragment frag = Fragment.instantiate(getActivity(), DspSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                    else if(mHasCrcs)
                    {
                        // CRCS alone receives only the UDN and the new name.
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        Fragment frag = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                }

                // With no settings step applicable, the wizard goes straight to the congratulation
                // screen.
                if(!deapAdded)
                {
                    getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, Fragment.instantiate(getActivity(), FinalizeFragment.class.getName(), null))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                }
            }
        }

        /**
         * Readiness gate for leaving this step: capabilities must be known and, for a speaker with
         * the Dsp capability, the DSP list reply must have arrived, whether it succeeded or
         * failed. Until onActivityCreated has checked the capabilities this returns false.
         */
        private boolean checkReady()
        {
            if(mCapabilitiesObtained)
            {
                if(mHasDsp)
                {
                    if (mDspListObtained)
                        return true;
                    else
                       return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }

        protected void blockUI()
        {
            // Uses the default 5 s spinner timeout and, through blockUIInternal, a 1 s delay
            // before the spinner shows.
            mProgressTimeoutDelay = PROGRESS_TIMEOUT_DELAY;
            blockUIInternal();
        }

        protected void blockUI(int progressTimeoutDelay)
        {
            // Same as blockUI() but with a caller-chosen timeout in milliseconds.
            mProgressTimeoutDelay = progressTimeoutDelay;
            blockUIInternal();
        }

        protected void blockUI(int progressTimeoutDelay, int delay)
        {
            // Both the timeout and the delay before the spinner are chosen by the caller; onClick
            // uses 15000 and 0.
            mProgressTimeoutDelay = progressTimeoutDelay;
            blockUIInternal(delay);
        }

        protected void blockUIInternal()
        {
            // Default delay before the spinner appears; shorter waits only show the transparent
            // overlay.
            int delay = 1000;
            blockUIInternal(delay);
        }

        /**
         * The overlay is shown and made clickable at once so that it swallows touches beneath it;
         * the spinner only appears after the delay. Example: blockUI() shows the overlay now, the
         * spinner at 1 s, and mProgressTimeout releases everything at 6 s unless releaseUI runs
         * first.
         */
        protected void blockUIInternal(int delay)
        {
            if (mProgressBar != null && mProgressBarOwner != null)
            {
                mProgressBarOwner.setVisibility(View.VISIBLE);
                mProgressBarOwner.setClickable(true);
                mBlocUIFlag = true;
                mHandler.postDelayed(mShowProgress, delay);
            }
        }

        protected void releaseUI()
        {
            // Only acts while blocked, so calling it twice or without a prior blockUI is harmless.
            if(mBlocUIFlag)
            {
                mProgressTimeout.run();
            }
        }

        @Override
        public void onClick(View v)
        {
            if (v == mButtonNext)
            {
                Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
                String newName = mFriendlyName.getText().toString();

                // Block UI to 15s and wait for all background requests
                blockUI(15000, 0);
                // Set before any request is sent, so the rename, DSP or capability callback that
                // completes last can still advance through gotoNextSlide.
                mRenameRequested = true;
                if (speaker != null)
                {
                    // An empty or unchanged name sends no rename request; the step continues as
                    // soon as checkReady allows.
                    if(newName.isEmpty() || newName.equals(speaker.getSpeakerInternal().getName()))
                    {
                        if(checkReady())
                            gotoNextSlide();
                    }
                    else
                    {
                        // The rename result is only logged; the wizard advances on success and on
                        // error alike, as long as checkReady passes.
                        Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal().getIpAddress(), Request.Method.POST, new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(JSONObject response, int httpStatus) {
                                if(httpStatus == 200)
                                {
                                    // A valid reply needs response_code 200 and status "passed";
                                    // missing fields default to 503 and "err" and count as
                                    // invalid.
                                    if(response.optInt("response_code", 503) != 200 || !response.optString("status", "err").equalsIgnoreCase("passed"))
                                    {
                                        Log.e(TAG,"SET_FRIENDLY_NAME response invalid:"+response.toString());
                                    }
                                }
                                else
                                {
                                    Log.e(TAG,"SET_FRIENDLY_NAME onSucces  httpStatus:"+httpStatus);
                                }
                                if(checkReady())
                                    gotoNextSlide();
                            }

                            @Override
                            public void onError(VolleyError error, int httpStatus)
                            {
                                Log.e(TAG,"SET_FRIENDLY_NAME onError:"+error.getMessage()+"; httpStatus:"+httpStatus);
                                if(checkReady())
                                    gotoNextSlide();
                            }
                        }, Requests.DeviceCmd.SET_FRIENDLY_NAME, newName);
                    }
                }
                else
                {
                    // No speaker: nothing to rename; continue if ready (with no capabilities read,
                    // checkReady stays false).
                    if(checkReady())
                        gotoNextSlide();
                }
            }
        }
    }

    /**
     * Shows firmware-upgrade progress by polling the speaker's upgrade status and leaves for
     * renaming or the final screen depending on the reported state, timers and speaker
     * rediscovery. Each reply rearms the timers on mHandler, and the speaker listener lets the
     * step move on as soon as the upgraded device reappears.
     */
    public static class UpgradeFragment extends Fragment implements SpeakerModule.OnSpeakerListener {
        /**
         * Volley tag given to the status requests.
         */
        public static final String GET_FW_UPGD_TAG = "GET_FW_UPGD_REQUEST";
        /**
         * 180 s fallback used by every timer in this step.
         */
        private static final int WAIT_TIMEOUT = 180 * 1000; // in milli seconds
        private ProgressBar mProgressBarUpg;
        private TextView please_wait;
        /**
         * Last HTTP status recorded by parseNetworkResponse; onError also checks it for 204.
         */
        private int mStatusCode;
        /**
         * State number reported by the device. As handled below: 0, 1 and 4 keep polling, 2 shows
         * the reboot text, and 3 shows the "update later" dialog. gotoNext only advances for 2 and
         * 3.
         */
        private int mUpgradeState = 0;
        private int mProgressValue;
        /**
         * ETag of the last status reply, sent back as If-None-Match on the next poll.
         */
        private String mUpgdVersion;
        /**
         * Kept so the dialog is shown at most once and can be dismissed by gotoNext.
         */
        private AlertDialog mUpgradeLaterDialog = null;
        /**
         * One handler carries every timer of this step, so removeCallbacksAndMessages(null)
         * cancels them all at once.
         */
        private final Handler mHandler = new Handler();

        private final Runnable mUpgradeLaterRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the "update later" dialog, whose OK leads to renaming.
                upgradeLater();
            }
        };

        private final Runnable mUpgradeDoneAndNotReachableRunnable = new Runnable() {
            @Override
            public void run() {
                // The device finished and is rebooting but never reappeared within the timeout, so
                // the wizard skips renaming and goes to the final screen.
                if (getActivity() != null &&
                        getFragmentManager() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive())
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new FinalizeFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
            }
        };

        private final Runnable mUpgradeHttpErrorRunnable = new Runnable() {
            @Override
            public void run() {
                // Used after request errors: after the timeout the wizard goes to the final
                // screen.
                if (getActivity() != null &&
                        getFragmentManager() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive())
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new FinalizeFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates the upgrade layout; the progress bar and the wait text are looked up in
            // onViewCreated.
            return inflater.inflate(R.layout.setup_wizard_upgrade, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mProgressBarUpg = (ProgressBar) view.findViewById(R.id.progress_upg);
            please_wait = (TextView) view.findViewById(R.id.please_wait);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            ControlPointService service;
            super.onActivityCreated(savedInstanceState);
            // Registering as speaker listener lets gotoNext react when the upgraded device shows
            // up again.
            service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null)
                service.getSpeakerModule().registerOnSpeakerListener(this);
            // The first poll sends "0" as If-None-Match; later polls send the ETag from the
            // previous reply.
            getFwUpgradeStatus("0", 15);
        }

        @Override
        public void onDestroy() {
            ControlPointService service;
            super.onDestroy();
            // Cancels every timer so that none navigates after the fragment is gone, then
            // unregisters the speaker listener.
            this.mHandler.removeCallbacksAndMessages(null);
            service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null)
                service.getSpeakerModule().unregisterOnSpeakerListener(this);
        }


        private void getFwUpgradeStatus(final String upgdState, final int seconds) {
            // Without a speaker no request is sent and no timer is armed.
            final Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
            // 15 s timeout with one retry.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(15 * 1000, 1, 1f);
            if (speaker != null) {
                Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal()
                        .getIpAddress(), Request.Method.GET, policy, false, GET_FW_UPGD_TAG,
                        new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(JSONObject response, int nbRetried) {
                                // Replies arriving after the activity is finishing or destroyed
                                // are ignored.
                                if (getActivity() != null &&
                                        !getActivity().isDestroyed() &&
                                        !getActivity().isFinishing()) {
                                    try {
                                        JSONObject upgrade, status = null;

                                        // getJSONObject throws when "upgrade" or "status" is
                                        // missing, which lands in the catch and arms the "update
                                        // later" timer.
                                        upgrade = response.getJSONObject("upgrade");
                                        if (upgrade != null)
                                            status = upgrade.getJSONObject("status");
                                        if (status != null) {
                                            mUpgradeState = status.optInt("state");
                                            mProgressValue = status.optInt("progress");
                                        }
                                        // For these states the bar shows the reported progress and
                                        // the next poll is queued at once, so polling continues as
                                        // long as replies keep coming.
                                        if (mUpgradeState == 0
                                                || mUpgradeState == 1
                                                || mUpgradeState == 4) {
                                            mProgressBarUpg.setProgress(mProgressValue);
                                            getFwUpgradeStatus(mUpgdVersion, 15);
                                        }

                                        // Cancels the previous fallback before arming a new one,
                                        // so each reply restarts the 180 s window.
                                        mHandler.removeCallbacksAndMessages(null);
                                        // State 3 shows the "update later" dialog immediately.
                                        if (mUpgradeState == 3) {
                                            mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                            mHandler.post(mUpgradeLaterRunnable);
                                        } else if (mUpgradeState == 2) {
                                            mProgressBarUpg.setVisibility(View.GONE);
                                            please_wait.setText(R.string.wizard_wait_rebooting);
                                            mHandler.postDelayed(mUpgradeDoneAndNotReachableRunnable, WAIT_TIMEOUT);
                                        } else {
                                            // Every other state, including the polling states,
                                            // arms the "update later" dialog 180 s ahead; the next
                                            // reply cancels and rearms it.
                                            mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                            mHandler.postDelayed(mUpgradeLaterRunnable, WAIT_TIMEOUT);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                        mHandler.postDelayed(mUpgradeLaterRunnable, WAIT_TIMEOUT);
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error, int nbRetried) {
                                Log.e(TAG, "getFwUpgradeStatus error:" + error.getMessage() +
                                        "; mStatusCode:" + mStatusCode);
                                // Both branches cancel the pending "update later" dialog and arm
                                // the move to the final screen after 180 s.
                                if (error instanceof TimeoutError ||
                                        mStatusCode == 204 ||
                                        error.networkResponse != null &&
                                                error.networkResponse.statusCode == 204) {
                                    mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                    mHandler.postDelayed(mUpgradeHttpErrorRunnable, WAIT_TIMEOUT);
                                } else {
                                    mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                    mHandler.postDelayed(mUpgradeHttpErrorRunnable, WAIT_TIMEOUT);
                                }
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                HashMap<String, String> headers = new HashMap<>();

                                // An empty or missing state sends no If-None-Match header, so the
                                // device answers unconditionally.
                                if (!TextUtils.isEmpty(upgdState)) {
                                    headers.put("If-None-Match", "" + upgdState);
                                }
                                return headers;
                            }

                            @Override
                            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                // Runs on a Volley worker thread before the callback; it records
                                // the status and the ETag, and keeps the previous ETag when the
                                // header is absent.
                                mStatusCode = response.statusCode;
                                if (response != null && response.headers != null)
                                    mUpgdVersion = response.headers.containsKey("ETag")?
                                            response.headers.get("ETag"): mUpgdVersion;
                                return super.parseNetworkResponse(response);
                            }
                        }, Requests.DeviceCmd.GET_FW_UPGRADE_STATUS);
            }
        }

        private void upgradeLater() {
            // The dialog is built only once per fragment and only while the activity is active.
            if (this.mUpgradeLaterDialog == null && getActivity() != null &&
                    !((ControlPointActivity) getActivity()).isNotActive()) {
                this.mUpgradeLaterDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                        .setTitle(R.string.update_available_title)
                        .setMessage(R.string.wizard_update_later)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null && getFragmentManager() != null &&
                                        !((ControlPointActivity) getActivity()).isNotActive())
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                                    R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, new RenamingFragment())
                                            .addToBackStack(null)
                                            .commitAllowingStateLoss();
                            }
                        })
                        .create();
                // The dialog cannot be dismissed by back or by touching outside, so OK is the only
                // way on.
                this.mUpgradeLaterDialog.setCanceledOnTouchOutside(false);
                this.mUpgradeLaterDialog.setCancelable(false);
                this.mUpgradeLaterDialog.show();
            }
        }

        private void gotoNext(final Speaker speaker, final String tag) {
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
                // Advances only when the phone is off the speaker's access point, the device
                // reported state 2 or 3, and the callback concerns the same reachable speaker
                // whose UDN this wizard recorded.
                if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE &&
                        (mUpgradeState == 2 ||
                                mUpgradeState == 3) &&
                        !TextUtils.isEmpty(speakerDeviceUDN) &&
                        speaker.getSpeakerInternal().isReachable() &&
                        speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                    // Before leaving, every timer is cancelled, the dialog dismissed and the
                    // listener removed, so no later callback navigates a second time.
                    mHandler.removeCallbacksAndMessages(null);
                    if (mUpgradeLaterDialog != null) {
                        mUpgradeLaterDialog.dismiss();
                        mUpgradeLaterDialog = null;
                    }
                    ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
                    if (service != null && service.getSpeakerModule() != null)
                        service.getSpeakerModule().unregisterOnSpeakerListener(this);
                    if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive())
                        getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new RenamingFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void onSpeakerAdded(final Speaker speaker) {
            // A newly discovered speaker may be the upgraded device coming back; gotoNext checks
            // that.
            gotoNext(speaker, "onSpeakerAdded");
        }

        @Override
        public void onSpeakerStateChanged(final Speaker speaker) {
            // A state change such as becoming reachable again is handled the same way.
            gotoNext(speaker, "onSpeakerStateChanged");
        }

        @Override
        public void onSpeakerRemoved(final Speaker speaker) {
        }

        @Override
        public void onSpeakerVolumeChanged(Speaker speaker) {
        }
    }

    public static class FinalizeConnectionFragment extends Fragment implements View.OnClickListener,
            ConnectionUtils.OnDirectConnectionListener, SpeakerModule.OnSpeakerListener {
        /**
         * Own tag; it hides the activity's TAG inside this fragment.
         */
        private static final String TAG = FinalizeConnectionFragment.class.getName();

        /**
         * Argument keys filled by WifiConfigurationFragment.connect. KEY_WAITING_DEVICE and
         * KEY_BSSID_DEVICE are set only for devices whose software version allows waiting.
         */
        public static String KEY_SSID_DEVICE = "ssid_device";
        public static String KEY_BSSID_DEVICE = "bssid_device";
        public static String KEY_PWD_DEVICE = "pwd_device";
        public static String KEY_WAITING_DEVICE = "waiting_device";

        /**
         * Only one set of these views is found: the cancel link in waiting mode, or the failure
         * and success buttons otherwise; the others stay null.
         */
        private TextView mFinalizeConnection;
        private Button mButtonFailure;
        private Button mButtonSuccess;
        private TextView mCancelAction;
        /**
         * Target network SSID, BSSID and password from the arguments; empty strings when absent.
         */
        private String mTargetSSID;
        private String mTargetBSSID;
        private String mTargetPwd;

        /**
         * Chosen from the arguments. True means "wait for the device to reappear" with a cancel
         * link and a timeout; false means the user confirms the LED state with the two buttons.
         */
        private boolean mWaitingFlag;
        /**
         * At most one dialog at a time: each new dialog dismisses the previous one, and the
         * dismiss listeners null the field.
         */
        private AlertDialog mAlertDialog = null;
        private final Handler mHandler = new Handler();
        /**
         * 120 s before the retry dialog; onActivityCreated and onResume use the same value as the
         * literal 120000L.
         */
        private static final int DELAY_WAITING_DEVICE = 120 * 1000; // in milli seconds

        private Runnable waitingExpired = new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "waiting device expired");
                // Shows the retry dialog when the device did not reappear in time.
                displayRetryPopUp();
            }
        };
        private Runnable connectToTarget = new Runnable() {
            @Override
            public void run() {
                // Moves the phone's Wi-Fi to the target network, then restarts the 120 s wait so
                // that the countdown starts from this attempt.
                mConnectionUtils.connectOperatingSystemToWifiAccessPoint(mTargetSSID,
                        mTargetPwd, ConnectionUtils.getWifiManager(getActivity()));
                mHandler.removeCallbacks(waitingExpired);
                Log.d(TAG, "onDirectConnectionResult post connect to target:" + mTargetSSID);
                mHandler.postDelayed(waitingExpired, DELAY_WAITING_DEVICE);
            }
        };

        @Override
        public void onDirectConnectionResult(ConnectionUtils.DirectConnectionState state) {
            // Ignored once the activity is no longer active.
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                Log.d(TAG, "onDirectConnectionResult state:" + state +
                        "; mTargetSSID:" + mTargetSSID +
                        "; mTargetBSSID:" + mTargetBSSID);
                // Only relevant when a target SSID was passed, that is, when the phone must itself
                // rejoin the home network.
                if (!TextUtils.isEmpty(mTargetSSID)) {
                    // Still on the speaker's access point: the switch to the target is scheduled
                    // 1.5 s later, and removeCallbacks first means repeated results only keep one
                    // pending attempt.
                    if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                        mHandler.removeCallbacks(connectToTarget);
                        Log.d(TAG, "onDirectConnectionResult AP post connect to target:" + mTargetSSID);
                        mHandler.postDelayed(connectToTarget, 1500L);
                    } else {
                        // The current SSID is read from WifiManager with quotes stripped and
                        // compared case-insensitively to the target.
                        String currentWifiSSID = ConnectionUtils.removeQuote(
                                ConnectionUtils.getWifiManager(getActivity()).getConnectionInfo().getSSID());
                        Log.d(TAG, "onDirectConnectionResult currentWifiSSID:" + currentWifiSSID +
                                "; mTargetSSID:" + mTargetSSID);
                        // On the wrong network: a new connection attempt is scheduled and a
                        // warning naming the target SSID is shown, replacing any open dialog.
                        if (!currentWifiSSID.equalsIgnoreCase(mTargetSSID)) {
                            mHandler.removeCallbacks(connectToTarget);
                            Log.d(TAG, "onDirectConnectionResult post connect to target:" + mTargetSSID +
                                    "; mAlertDialog:" + mAlertDialog);
                            mHandler.postDelayed(connectToTarget, 1500L);
                            if (!((ControlPointActivity) getActivity()).isNotActive()) {
                                if (mAlertDialog != null)
                                    mAlertDialog.dismiss();
                                mAlertDialog = new AlertDialog.Builder(getActivity(), R.style
                                        .MyDialogTheme)
                                        .setTitle(R.string.warning)
                                        .setMessage(getString(R.string.warning_not_connected_on_right_ap,
                                                mTargetSSID))
                                        .setCancelable(true)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                        }
                    }
                }
            }
        }

        /**
         * If WLAN is disabled, this method is called. */
        @Override
        public void onWifiDisabled() {
            // The pending switch to the target is cancelled first, whatever the state; the toast
            // and back follow only when a target SSID exists.
            this.mHandler.removeCallbacks(connectToTarget);
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive() &&
                    !TextUtils.isEmpty(mTargetSSID)) {
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure,
                        Toast.LENGTH_SHORT);
                getActivity().onBackPressed();
            }
        }

        /**
         * If the WIFI connection is unavailable, this method is called. */
        @Override
        public void onDisconnected() {
            // Losing Wi-Fi schedules a new attempt to join the target after 1.5 s, replacing any
            // pending one.
            if (!TextUtils.isEmpty(mTargetSSID)) {
                mHandler.removeCallbacks(connectToTarget);
                mHandler.postDelayed(connectToTarget, 1500L);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();

            // A missing waiting flag, or missing arguments, means the button layout.
            mWaitingFlag = args != null && args.get(KEY_WAITING_DEVICE) != null ? (boolean) args.get
                    (KEY_WAITING_DEVICE) : false;
            mTargetSSID = args != null ? args.getString(KEY_SSID_DEVICE, "") : "";
            mTargetBSSID = args != null ? args.getString(KEY_BSSID_DEVICE, "") : "";
            mTargetPwd = args != null ? args.getString(KEY_PWD_DEVICE, "") : "";
            // Two different layouts; onViewCreated looks up only the views of the one inflated
            // here.
            return inflater.inflate(mWaitingFlag ? R.layout.setup_wizard_finalize_connection_wait_device
                    : R.layout.setup_wizard_finalize_connection, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mFinalizeConnection = (TextView) view.findViewById(R.id.finalize_connection);
            // In waiting mode the LED text is hidden and only the cancel link is wired.
            if (mWaitingFlag) {
                mFinalizeConnection.setVisibility(View.GONE);
                mCancelAction = (TextView) view.findViewById(R.id.cancel_action);

            } else {
                mButtonFailure = (Button) view.findViewById(R.id.button_failure);
                mButtonSuccess = (Button) view.findViewById(R.id.button_success);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // 90 on the toolbar bar; back is disabled for the whole waiting phase.
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(90);
            ((SetupWizardActivity) getActivity()).mBackDisabled = mWaitingFlag;

            int product = ((SetupWizardActivity) getActivity()).getProduct();
            int connection = ((SetupWizardActivity) getActivity()).getConnection();
            // Registers for connection changes and speaker discovery; both are removed in
            // onDestroy or as soon as the target speaker is found.
            mConnectionUtils.registerDirectConnectionListener(this);
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null) {
                service.getSpeakerModule().registerOnSpeakerListener(this);
            }
            // Button mode: text, labels and images follow the product and, for some products, the
            // connection type. The LED description is inserted into a format string.
            if (!mWaitingFlag) {
                if (product == PRODUCT_STRIIM_LINK) {
                    if (connection == CONNECTION_ETHERNET) {
                        // Ethernet and Wi-Fi differ only in the inserted LED text and the button
                        // images.
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_striim_link), getString(R.string.led_striim_link_ethernet)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_striim_link_ethernet, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_striim_link_ethernet, 0, R.drawable.ic_action_next_item, 0);
                    } else {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_striim_link), getString(R.string.led_striim_link_wifi)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_striim_link_wifi, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_striim_link_wifi, 0, R.drawable.ic_action_next_item, 0);
                    }
                    mButtonFailure.setText(R.string.failure_striim_link);
                    mButtonSuccess.setText(R.string.success_striim_link);
                } else if (product == PRODUCT_STRIIM_LIGHT) {
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_light);
                    mButtonFailure.setText(R.string.failure_striim_light);
                    mButtonSuccess.setText(R.string.success_striim_light);
                } else if (product == PRODUCT_STRIIM_SOUND) {
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_sound);
                    mButtonFailure.setText(R.string.failure_striim_sound);
                    mButtonSuccess.setText(R.string.success_striim_sound);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_striim_sound, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_striim_sound, 0, R.drawable.ic_action_next_item, 0);
                } else if (product == PRODUCT_STREAM_SOURCE) {
                    if (connection == CONNECTION_ETHERNET) {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_source), getString(R.string.led_stream_source_ethernet)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_source_ethernet, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_source_ethernet, 0, R.drawable.ic_action_next_item, 0);
                    } else {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_source), getString(R.string.led_stream_source_wifi)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_source_wifi, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_source_wifi, 0, R.drawable.ic_action_next_item, 0);
                    }
                    mButtonFailure.setText(R.string.failure_stream_source);
                    mButtonSuccess.setText(R.string.success_stream_source);
                } else if (product == PRODUCT_STREAM_1) {
                    if (connection == CONNECTION_ETHERNET) {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_1), getString(R.string.led_stream_1_ethernet)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_1_ethernet, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_1_ethernet, 0, R.drawable.ic_action_next_item, 0);
                    } else {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_1), getString(R.string.led_stream_1_wifi)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_1_wifi, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_1_wifi, 0, R.drawable.ic_action_next_item, 0);
                    }
                    mButtonFailure.setText(R.string.failure_stream_1);
                    mButtonSuccess.setText(R.string.success_stream_1);
                } else if (product == PRODUCT_STREAM_3) {
                    if (connection == CONNECTION_ETHERNET) {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(), getString(R.string.finalize_connection_stream_3), getString(R.string.led_stream_3_ethernet)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_3_ethernet, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_3_ethernet, 0, R.drawable.ic_action_next_item, 0);
                    } else {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_3), getString(R.string.led_stream_3_wifi)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_3_wifi, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_3_wifi, 0, R.drawable.ic_action_next_item, 0);
                    }
                    mButtonFailure.setText(R.string.failure_stream_3);
                    mButtonSuccess.setText(R.string.success_stream_3);
                } else if (product == PRODUCT_STREAM_AMP || product == PRODUCT_STREAM_BASE || product == PRODUCT_STREAM_BAR) {
                    if (connection == CONNECTION_ETHERNET) {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_amp), getString(R.string.led_stream_amp_ethernet)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_amp_ethernet, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_amp_ethernet, 0, R.drawable.ic_action_next_item, 0);
                    } else {
                        mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_amp), getString(R.string.led_stream_amp_wifi)));
                        mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_stream_amp_wifi, 0, R.drawable.ic_action_next_item, 0);
                        mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_stream_amp_wifi, 0, R.drawable.ic_action_next_item, 0);
                    }
                    mButtonFailure.setText(R.string.failure_stream_amp);
                    mButtonSuccess.setText(R.string.success_stream_amp);
                } else if (product == PRODUCT_THE_PEARL || product == PRODUCT_THE_PEARL_AKOYA || product == PRODUCT_THE_PEARL_MYUKI
                            || product == PRODUCT_THE_PEARL_KESHI || product == PRODUCT_THE_PEARL_SUB
                            || product == PRODUCT_THE_PEARL_PELLEGRINA || product == PRODUCT_RIALTO
                            || product == PRODUCT_ABYSS || product == PRODUCT_HERMES_SPEAKER) {

                    // This product family reuses the source format string with the literal
                    // "Status" inserted as the LED name.
                    mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_source), "Status"));
                    mButtonFailure.setText(R.string.failure_the_pearl);
                    mButtonSuccess.setText(R.string.success_the_pearl);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_the_pearl, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_the_pearl, 0, R.drawable.ic_action_next_item, 0);
                } else if (product == PRODUCT_ATL3) {
                    // This product reuses the sound product's explanation text with its own button
                    // labels and images.
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_sound);
                    mButtonFailure.setText(R.string.failure_the_atl3);
                    mButtonSuccess.setText(R.string.success_the_atl3);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_atl3, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_atl3, 0, R.drawable.ic_action_next_item, 0);
                }

                // Both buttons share onClick, which tells them apart by identity.
                mButtonFailure.setOnClickListener(this);
                mButtonSuccess.setOnClickListener(this);
            } else {
                // Waiting mode: only the cancel link is active, and the retry dialog is armed for
                // 120 s.
                mCancelAction.setOnClickListener(this);
                // set finalization timeout
                mHandler.removeCallbacks(waitingExpired);
                mHandler.postDelayed(waitingExpired, 120000L);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d(TAG, "onResume mWaitingFlag:"+mWaitingFlag);

            // Every resume restarts the full 120 s countdown; together with onStop, leaving the
            // screen and returning gives the device a fresh two minutes.
            if (mWaitingFlag) {
                // restart finalization timeout
                mHandler.removeCallbacks(waitingExpired);
                mHandler.postDelayed(waitingExpired, 120000L);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            Log.d(TAG, "onStop STOP waitingExpired mWaitingFlag:"+mWaitingFlag);
            // The timeout is cancelled on stop so that the retry dialog cannot open while the
            // screen is hidden.
            mHandler.removeCallbacks(waitingExpired);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();
            // Cancels a pending switch to the target network; waitingExpired was already removed
            // in onStop.
            mHandler.removeCallbacks(connectToTarget);

            if( mAlertDialog != null ){
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            // Unregisters both listeners in case the speaker was never found, since that path
            // unregisters them itself.
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null) {
                service.getSpeakerModule().unregisterOnSpeakerListener(this);
            }
            mConnectionUtils.unregisterDirectConnectionListener(this);
        }

        public void onClick(View v) {
            // The cancel link asks for confirmation before leaving the wizard.
            if (v == mCancelAction) {
                cancelWizardPopUp();
            } else if(v == mButtonFailure) {
                // Failure: back is re-enabled first so that onBackPressed is not swallowed, then
                // the wizard returns to the previous step.
                if (getActivity() != null  &&
                        !((ControlPointActivity) getActivity()).isNotActive()) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure, Toast.LENGTH_SHORT);
                    ((SetupWizardActivity) requireActivity()).mBackDisabled = false;
                    requireActivity().onBackPressed();
                }
            } else if(v == mButtonSuccess) {
                if (getActivity() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive()) {
                    // The credentials are stored under the encoded SSID so that ScanResultDialog
                    // can prefill the password next time; open networks (empty password) are not
                    // stored.
                    if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                        SharedPreferences SP = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                        String SSID = StringUtils.encode(mTargetSSID);
                        String PWD = StringUtils.encode(mTargetPwd);
                        SP.edit().putString(SSID, PWD).apply();
                    }
                    // Success in button mode goes straight to the congratulation screen, without
                    // the upgrade and renaming steps.
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SetupWizardActivity.FinalizeFragment()).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }

        private void displayRetryPopUp() {

            // The previous dialog is dismissed before a new one is built.
            if( mAlertDialog != null ){
                mAlertDialog.dismiss();
            }

            // With no context the fragment is detached and no dialog is shown.
            if (getContext() != null) {
                mAlertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setTitle(R.string.wizard_wait_error_title)
                        .setMessage(R.string.wizard_wait_error_msg)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getActivity() != null  &&
                                        !((ControlPointActivity) getActivity()).isNotActive()) {
                                    // "No" abandons the whole wizard.
                                    requireActivity().finish();
                                }
                            }
                        })
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getActivity() != null  &&
                                        !((ControlPointActivity) getActivity()).isNotActive()) {
                                    ((SetupWizardActivity) requireActivity()).mPauseSearchFlag = false;
                                    ((SetupWizardActivity) requireActivity()).mBackDisabled = false;
                                    // go back two steps to retry
                                    getFragmentManager().popBackStack();
                                    getFragmentManager().popBackStack();
                                }
                            }
                        })
                        .show();

                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // Nulling the field on dismissal keeps the "at most one dialog" rule true
                        // for later callers.
                        mAlertDialog = null;
                    }
                });
            }
        }

        private void cancelWizardPopUp() {

            if( mAlertDialog != null )
                mAlertDialog.dismiss();

            // Confirmation dialog: "no" only closes it, "yes" finishes the wizard.
            mAlertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                    .setMessage(R.string.wizard_exit_alert)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        if (getActivity() != null  &&
                                !((ControlPointActivity) getActivity()).isNotActive()) {
                            requireActivity().finish();
                        }
                        }
                    }
                    )
                    .show();

            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mAlertDialog = null;
                }
            });
        }

        @Override
        public void onSpeakerAdded(Speaker speaker) {
            // Read before the checks; the activity is cast without a null check.
            String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
            ConnectionUtils.DirectConnectionState currentState = mConnectionUtils.getState();

            /* ignore speakers found while still connected to the speaker AP */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == currentState) {
                return;
            }

            // No navigation once the activity is going away.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()) {
                return;
            }
            /* ignore speakers not matching the current *target* configuring device */
            if (TextUtils.isEmpty(speakerDeviceUDN) || !speaker.getSpeakerInternal().isReachable()
                    || !speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                return;
            }

            /* kill any timeout waiting for the device */
            mHandler.removeCallbacks(waitingExpired);

            /* dismiss error pop up if any */
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }

            /* unregister ourself as we don't need any network discovery callback from now on */
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (null != service) {
                SpeakerModule module = service.getSpeakerModule();
                if (module != null) {
                    module.unregisterOnSpeakerListener(this);
                }
            }
            // Unregistered here and again below; unregistering twice is harmless for the listener
            // list, and either way this fragment gets no further connection callbacks.
            mConnectionUtils.unregisterDirectConnectionListener(this);

            /* save configuration to SharedPreferences */
            if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                // Same store and encoding as the success button, so the password is remembered
                // even in waiting mode.
                SharedPreferences pref = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                final String ssid_base64 = StringUtils.encode(mTargetSSID);
                final String pwd_base64 = StringUtils.encode(mTargetPwd);
                pref.edit().putString(ssid_base64, pwd_base64).apply();
            }


            // now we can remove the Runnable
            mHandler.removeCallbacks(waitingExpired);
            // unregister the direct connection listener
            mConnectionUtils.unregisterDirectConnectionListener(this);


            // The device with the Rialto model name goes to the zone setup step; others run the
            // firmware check when the speaker accepted the upgrade control in onPasswordSet, or
            // else go straight to the congratulation screen.
            String modelName = speaker.getSpeakerInternal().getModelName();
            String hardZoneCompare = getString(R.string.Rialto);
            if (modelName.compareTo(hardZoneCompare) == 0) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, HardZoneSetupFragment.newInstance(speaker.getSpeakerInternal().getUdn()))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else if (((SetupWizardActivity) getActivity()).mUpgradeControlableFlag) {
                // checkFwUpgrade uses this fragment's manager to replace it with the upgrade or
                // renaming step.
                SetupWizardActivity.checkFwUpgrade(speaker, getActivity(), this);
            } else if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, new FinalizeFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }

        }

        @Override
        public void onSpeakerStateChanged(Speaker speaker) {
            // Same handling as onSpeakerAdded: a state change of the target device, for example
            // becoming reachable, ends the wait. Both callbacks unregister the listeners first, so
            // the first one to match is the only one that navigates.
            String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
            ConnectionUtils.DirectConnectionState currentState = mConnectionUtils.getState();

            /* ignore speakers found while still connected to the speaker AP */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == currentState) {
                return;
            }

            /* ignore speakers not matching the current *target* configuring device */
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()
                    ||TextUtils.isEmpty(speakerDeviceUDN) || !speaker.getSpeakerInternal().isReachable()
                    || !speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                return;
            }

            /* kill any timeout waiting for the device */
            mHandler.removeCallbacks(waitingExpired);

            /* dismiss error pop up if any */
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }

            /* unregister ourself as we don't need any network discovery callback from now on */
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (null != service) {
                SpeakerModule module = service.getSpeakerModule();
                if (module != null) {
                    module.unregisterOnSpeakerListener(this);
                }
            }
            mConnectionUtils.unregisterDirectConnectionListener(this);

            /* save configuration to SharedPreferences */
            if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                SharedPreferences pref = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                final String ssid_base64 = StringUtils.encode(mTargetSSID);
                final String pwd_base64 = StringUtils.encode(mTargetPwd);
                pref.edit().putString(ssid_base64, pwd_base64).apply();
            }


            // now we can remove the Runnable
            mHandler.removeCallbacks(waitingExpired);
            // unregister the direct connection listener
            mConnectionUtils.unregisterDirectConnectionListener(this);


            // Same routing as onSpeakerAdded.
            String modelName = speaker.getSpeakerInternal().getModelName();
            String hardZoneCompare = getString(R.string.Rialto);
            if (modelName.compareTo(hardZoneCompare) == 0) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, HardZoneSetupFragment.newInstance(speaker.getSpeakerInternal().getUdn()))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else if (((SetupWizardActivity) getActivity()).mUpgradeControlableFlag) {
                SetupWizardActivity.checkFwUpgrade(speaker, getActivity(), this);
            } else if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, new FinalizeFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onSpeakerVolumeChanged(Speaker speaker) {

        }

        @Override
        public void onSpeakerRemoved(Speaker speaker) {

        }
    }

    /**
     *****************************
     * WRITE PASSWORD DIALOG
     *****************************
     */

    public interface OnPasswordSetListener {
        /**
         * Called by ScanResultDialog's OK button with the typed password, or directly with null
         * for open networks.
         */
        void onPasswordSet(ScanResult scanResult, String pwd);

        /**
         * Called when the password dialog is cancelled or dismissed with back.
         */
        void onLoginCancelled();
    }


    /**
     * Lists the networks seen by the speaker while the phone is on the speaker's access point,
     * takes the password, sends the credentials and moves on to FinalizeConnectionFragment. The
     * scan loop, the Wi-Fi settings shortcut and the direct-connection callbacks all switch the
     * screen between "connect to the speaker first" and "choose a network".
     */
    public static class WifiConfigurationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnPasswordSetListener, ConnectionUtils.OnDirectConnectionListener {

        /**
         * When true, this step is the wizard's root screen, opened directly from onCreate.
         */
        public static String ARG_FIRST_FRAGMENT = "first_fragment";

        /**
         * String equal to this class's binary name; also used as the Volley tag of the connect
         * request.
         */
        static final String TAG = "com.melmelio.stream.control.speakers.SetupWizardActivity$WifiConfigurationFragment";

        /**
         * Accumulates every network from every scan; mergeScanResult updates or appends entries
         * and filterListOfScanResult reads copies of them.
         */
        private List<ScanResult> mMergeScanResultArray = new ArrayList<ScanResult>();


        /**
         * Adapter reading mCheckBoxAllWifi to choose lock and 5 GHz icons.
         */
        ScanResultAdapter mAdapter;
        ListView mListView;
        CheckBox mCheckBoxAllWifi;
        private Button mWifiSettings;
        private LinearLayout mRootLayout;
        private TextView mWifiConfigurationMsg1, mWifiConfigurationMsg2, mHeaderTitle;
        /**
         * Open password dialog, if any; dismissed when the device connection is lost.
         */
        private ScanResultDialog mScanResult;
        private ImageView mWifiImage;
        /**
         * Scan currently running; null between scans. startScan cancels a running one before
         * starting a new one.
         */
        private AsyncTask<Void, Void, String> mAsyncTask;
        /**
         * Last HTTP status of the connect request, only used in its error log; -1 until a reply
         * arrives.
         */
        private int mStatusCode = -1;
        private LinearLayout mCheckBoxOwner;
        private VolleyManager mVolleyManager;
        private boolean mFirstFragment;
        private FrameLayout mFrameLayout;
        private final Handler mHandler = new Handler();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Shared request queue; scans are tagged "ApScanner" so that they can be cancelled as
            // a group.
            mVolleyManager = VolleyManager.getInstance(this.getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_wifi_configuration, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Bundle bundle = getArguments();
            // Read here, before the views, so the connection callbacks know whether this is the
            // root screen.
            mFirstFragment = bundle != null ? bundle.getBoolean(ARG_FIRST_FRAGMENT) : false;
            mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
            mWifiConfigurationMsg1 = (TextView) view.findViewById(R.id.wifi_configuration_msg_1);
            mWifiConfigurationMsg2 = (TextView) view.findViewById(R.id.wifi_configuration_msg_2);
            mWifiImage = (ImageView) view.findViewById(R.id.img_settings);
            mWifiSettings = (Button) view.findViewById(R.id.wifi_settings);
            mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            mCheckBoxOwner = (LinearLayout) view.findViewById(R.id.display_all_wifi);
            mCheckBoxAllWifi = (CheckBox) view.findViewById(R.id.checkbox_all_network);
            mListView = (ListView) view.findViewById(android.R.id.list);
            mRootLayout = (LinearLayout) view.findViewById(R.id.layout_wifi_configuration);
            // The empty view is shown while the adapter holds no networks.
            mListView.setEmptyView(view.findViewById(android.R.id.empty));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Registered here and removed in onDestroyView, and also in connect just before
            // leaving.
            mConnectionUtils.registerDirectConnectionListener(this);
            mAdapter = new ScanResultAdapter(getActivity(), mCheckBoxAllWifi);
            mWifiSettings.setOnClickListener(this);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);

            ((SetupWizardActivity) getActivity()).mUpgradeControlableFlag = false;
            // The "show all networks" row toggles the checkbox and rebuilds the list from the
            // accumulated results without a new scan; false means no rescan is scheduled.
            mCheckBoxOwner.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mCheckBoxAllWifi.toggle();
                            mAdapter.clear();
                            List<ScanResult> results = filterListOfScanResult(false);
                            if (results.size() > 0) {
                                sortResult(results);
                                mAdapter.addAll(results);
                            }
                        }
                    });


            ((SetupWizardActivity) getActivity()).getRefreshButton().setOnClickListener(new View.OnClickListener() {
                // Refresh clears the pause flag so startScan is not skipped.
                @Override
                public void onClick(View view) {
                    ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                    startScan();
                }
            });

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Animates visibility changes of the two screen variants below.
                mRootLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }


            // Instruction image shown while the phone is not yet on the speaker's access point.
            int product = ((SetupWizardActivity) getActivity()).getProduct();

            if (product == PRODUCT_THE_PEARL) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_xxx);
            } else if (product == PRODUCT_THE_PEARL_AKOYA) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_akoya_xxx);
            } else if (product == PRODUCT_THE_PEARL_MYUKI) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_myuki_xxx);
            } else if (product == PRODUCT_THE_PEARL_KESHI) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_keshi_xxx);
            } else if (product == PRODUCT_THE_PEARL_SUB) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_sub_xxx);
            } else if (product == PRODUCT_THE_PEARL_PELLEGRINA) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_pellegrina_xxx);
            } else if (product == PRODUCT_RIALTO) {
                mWifiImage.setImageResource(R.drawable.wifi_config_rialto_xxx);
            } else if (product == PRODUCT_ABYSS) {
                mWifiImage.setImageResource(R.drawable.wifi_config_abyss_xxx);
            } else if (product == PRODUCT_HERMES_SPEAKER) {
                mWifiImage.setImageResource(R.drawable.wifi_config_hermes);
            } else if (product == PRODUCT_ATL3) {
                mWifiImage.setImageResource(R.drawable.wifi_config_atl3_xxx);
            } else {
                mWifiImage.setImageResource(R.drawable.wifi_config_striim_stream);
            }


            // Not on the speaker's access point: show the instructions and the settings button,
            // hide the list, and clear pending handler messages.
            if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_msg1);
                mFrameLayout.setVisibility(View.GONE);
                mWifiSettings.setVisibility(View.VISIBLE);
                mWifiConfigurationMsg2.setVisibility(View.VISIBLE);
                mWifiImage.setVisibility(View.VISIBLE);
                mHandler.removeCallbacksAndMessages(null);
                mCheckBoxOwner.setVisibility(View.GONE);

            } else {
                // On the speaker's access point: show the list, record the device UDN for later
                // matching, and start the scan loop.
                mHeaderTitle.setText(R.string.setup_wizard_choose_network);
                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_connected);
                mWifiSettings.setVisibility(View.GONE);
                mWifiConfigurationMsg2.setVisibility(View.GONE);
                mWifiImage.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                mCheckBoxOwner.setVisibility(View.VISIBLE);
                ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN = mConnectionUtils.getUDN();
                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                startScan();
            }

        }
        @Override
        public void onStart() {
            super.onStart();
            mConnectionUtils.getState();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Removed with the view so that connection changes no longer touch detached views.
            mConnectionUtils.unregisterDirectConnectionListener(this);
        }

        @Override
        public void onClick(View view) {
            // Opens the system Wi-Fi settings so the user can join the speaker's access point; a
            // device without that screen only logs the exception.
            if (view.equals(mWifiSettings)) {  //when you click the wifi settings button
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            // Networks can be picked only while the phone is on the device; otherwise the tap is
            // ignored.
            ScanResult scanResult = mAdapter.getItem(i);
            ConnectionUtils.DirectConnectionState state = mConnectionUtils.getState();

            /* networks can only be chosen while connected on the device */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == state) {
                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = true;
                // Scanning pauses while the dialog is open so the list is not rebuilt underneath
                // it; cancel resumes it. Results built by startScan always carry a non-null BSSID,
                // empty when the device sent none.
                if (scanResult.bssid != null) {
                    // "WPA" also matches "WPA2-PSK", so every secured network built by startScan
                    // asks for a password; open ones continue with a null password.
                    if (scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("WEP")) {
                        if (mScanResult != null) {
                            mScanResult.dismiss();
                        }
                        mScanResult = new ScanResultDialog(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme), scanResult, this);
                        mScanResult.show();
                    } else {
                        onPasswordSet(scanResult, null);
                    }
                } else {
                    // Entries without a BSSID decide by the numeric security type: nonzero asks
                    // for a password.
                    if (scanResult.security != 0) {
                        if (mScanResult != null) {
                            mScanResult.dismiss();
                        }
                        mScanResult = new ScanResultDialog(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme), scanResult, this);
                        mScanResult.show();
                    } else {
                        onPasswordSet(scanResult, null);
                    }
                }
            }
        }

        @Override
        public void onLoginCancelled() {
            ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
            // Resumes the scan loop that onItemClick paused.
            startScan();
        }

        /**
         * Sends the credentials as JSON to the device's connect endpoint. The result is only
         * logged; the wizard has already moved on to FinalizeConnectionFragment by then.
         */
        private void doConnectNew(final ScanResult scanResult, String pwd) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bssid", scanResult.bssid);
                jsonObject.put("ssid", scanResult.ssid);
                jsonObject.put("hidden", false);
                jsonObject.put("auth_type", getAuthType(scanResult.capabilities));
                // JSONObject.put with a null value removes the key, so open networks send no
                // "password" field.
                jsonObject.put("password", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the request body holds the password, so it is not logged
            Log.v(TAG, "doConnect BEGIN ssid:" + scanResult.ssid);

            // Fixed port 34000 on the device's default host.
            final String url = "http://" + ConnectionUtils.DEFAULT_HOST + ":34000/Network/Wifi/Connect.json";
            final int method = Request.Method.POST;
            // 10 s timeout, 3 retries and backoff 1.5: up to four attempts, each with a longer
            // timeout than the one before.
            final int timeOutMs = 10000;
            final int retryCount = 3;
            final float backOffMultiplier = 1.5f;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(
                    timeOutMs,
                    retryCount,
                    backOffMultiplier);

            Requests.doRequest(this.getActivity(), this, null, url, method, retryPolicy, false, TAG,
                    new Requests.CallbackRequestDefault() {

                        @Override
                        public void onError(VolleyError error, int statuscode) {
                            Log.e(TAG,
                                    "Connect.json new API error:" + error.toString() + "; mStatusCode:" + mStatusCode +
                                            "; networkResponse code:" + (error.networkResponse != null ? error.networkResponse.statusCode + "" : "nullll"));
                        }

                        @Override
                        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            // Runs on a Volley worker thread and records the status for the error
                            // log.
                            mStatusCode = response.statusCode;
                            return super.parseNetworkResponse(response);
                        }
                    }, jsonObject);
        }


        private void doConnectOld(final ScanResult scanResult, final String password)
        {
            // The SSID and security values go in the query string, while the password is sent as a
            // form field by getParams.
            String WifiCredentialsUrl = Uri.parse("http://" + ConnectionUtils.DEFAULT_HOST + "/connexionEnCours").buildUpon()
                                           .appendQueryParameter("SSID", scanResult.ssid)
                                           .appendQueryParameter("Security", String.valueOf(scanResult.security))
                                           .appendQueryParameter("Encryption", String.valueOf(scanResult.encryption))
                                           .toString();

            // The future is never waited on here; the request only needs to be queued.
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(Request.Method.POST, WifiCredentialsUrl, future, future) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("wifikey", password);
                    params.put("securityMode", String.valueOf(scanResult.security));
                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    // Form fields are encoded as ISO-8859-1 rather than Volley's default.
                    return "ISO-8859-1";
                }
            };

            mVolleyManager.getRequestQueue().add(request);
        }

        /**
         * Queues the device setup requests and navigates without waiting for them to finish.
         */
        private void connect(final ScanResult scanResult, final String password)
        {
            Log.d(TAG, "connect scanResult: "+scanResult);

            // Devices with BSSID-capable results take the newer chain: locale, then Wi-Fi region,
            // then the JSON connect. Each link continues on success and on error alike.
            if(scanResult.bssid != null)  {
                Requests.CallbackRequestDefault callbackConnect =  new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        doConnectNew(scanResult, password);
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        doConnectNew(scanResult, password);
                    }
                };

                setLocale(true, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        setWifiRegion(callbackConnect);
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        setWifiRegion(callbackConnect);
                    }
                });
            }
            else {
                // Results without a BSSID use the older language request.
                setLocale(false, new Requests.CallbackRequestDefault (){
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        doConnectOld(scanResult, password);
                    }
                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        doConnectOld(scanResult, password);
                    }
                });
            }

            // Navigation happens right after the requests are queued, while the phone is still on
            // the speaker's access point.
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                ToolbarActivity.showCustomToast(getActivity(), R.string.wifi_configuration_connecting, Toast.LENGTH_SHORT);
                if (getActivity() != null && getFragmentManager() != null) {
                    Bundle instructionPart = new Bundle();
                    // The target network is passed so FinalizeConnectionFragment can move the
                    // phone there and save the credentials.
                    instructionPart.putString(FinalizeConnectionFragment.KEY_SSID_DEVICE, scanResult.ssid);
                    instructionPart.putString(FinalizeConnectionFragment.KEY_PWD_DEVICE, password);

                    // Waiting mode is used only when the device reports its info as JSON and its
                    // software version, as converted by getSoftwareVersionAsInt, is above that of
                    // "18.06.01"; older devices get the LED confirmation buttons.
                    if (mConnectionUtils.getVersionStatus() == ConnectionUtils.VersionState.VER_DEVICE_INFO_JSON) {
                        if (ConnectionUtils.getSoftwareVersionAsInt(mConnectionUtils.getSoftwareVersion()) > ConnectionUtils.getSoftwareVersionAsInt("18.06.01")) {
                            instructionPart.putBoolean(FinalizeConnectionFragment.KEY_WAITING_DEVICE,true);
                            instructionPart.putString(FinalizeConnectionFragment.KEY_BSSID_DEVICE, scanResult.bssid);
                        }
                    }
                    Fragment fragment = Fragment.instantiate(getContext(), FinalizeConnectionFragment.class.getName(), instructionPart);

                    // Unregistered before leaving so that this step's disconnect handler (toast
                    // and back) does not fire while the device changes networks.
                    mConnectionUtils.unregisterDirectConnectionListener(this);

                    if (!((ControlPointActivity) getActivity()).isNotActive()) {
                        getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    }
                }
            }
        }

        /**
         * Before the credentials go out, the device is told CONTROL_FW_UPGRADE "false"; the flag
         * records whether it accepted, so that checkFwUpgrade later re-enables it. connect runs
         * whatever the outcome.
         */
        @Override
        public void onPasswordSet(final ScanResult scanResult, final String password)
        {
            ((SetupWizardActivity) getActivity()).mUpgradeControlableFlag = false;
            Requests.commandToDevice(getActivity(), this, null, ConnectionUtils.DEFAULT_HOST, Request.Method.POST,
                                     new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONObject response, int statusCode)
                                        {
                                            if (statusCode == 200) {
                                                int responseCode = response.optInt("response_code", 503);
                                                String status = response.optString("status", "err");

                                                // Accepted only with response_code 200 and status
                                                // "passed"; defaults are 503 and "err".
                                                if (responseCode == 200 && status.equalsIgnoreCase("passed")) {
                                                    ((SetupWizardActivity)getActivity()).mUpgradeControlableFlag = true;
                                                }
                                                else {
                                                    Log.e(TAG, "CONTROL_FW_UPGRADE response invalid:"+response.toString());
                                                }
                                            }
                                            else {
                                                Log.e(TAG, "CONTROL_FW_UPGRADE onSucces  httpStatus:"+statusCode);
                                            }
                                            connect(scanResult, password);
                                        }

                                        @Override
                                        public void onError(VolleyError error, int statusCode) {
                                            Log.e(TAG, "CONTROL_FW_UPGRADE onError error:" + error.getMessage() + "; httpStatus:"+statusCode);
                                            connect(scanResult, password);
                                        }
                                     },
                                     Requests.DeviceCmd.CONTROL_FW_UPGRADE, "false");
        }

        /**
         * With macConnect true, a result whose BSSID matches an entry replaces it with a copy
         * whose maxLevel is its current level; with false, an SSID match keeps the existing entry
         * unchanged. Anything unmatched is appended, so the list grows across scans.
         */
        final void mergeScanResult(List<ScanResult> scanResults, boolean macConnect) {

            for (int i = 0; i < scanResults.size(); i++) {
                boolean findSameItem = false;

                for (int j = 0; j < mMergeScanResultArray.size(); j++) {
                    if (macConnect) {
                        if (scanResults.get(i).bssid.equalsIgnoreCase(mMergeScanResultArray.get(j).bssid) ) {
                            mMergeScanResultArray.set(j, new ScanResult(scanResults.get(i)));
                            // The copy detaches the stored entry from the scan's object, and
                            // maxLevel is reset to this scan's level.
                            mMergeScanResultArray.get(j).maxLevel = scanResults.get(i).level;

                            findSameItem = true;
                            break;
                        }
                    }

                    // This check runs only when macConnect is false, so on newer API levels the
                    // same SSID on different BSSIDs gives separate entries.
                    if (!macConnect && scanResults.get(i).ssid.equalsIgnoreCase(mMergeScanResultArray.get(j).ssid)) {
                        findSameItem = true;
                        break;
                    }
                }
                if (!findSameItem) {
                    mMergeScanResultArray.add(scanResults.get(i));
                }
            }
        }

        /**
         * Returns one row per SSID (strongest access point) unless the "all networks" box is
         * checked, in which case each channel-valid entry is listed. With isScanUpdateNeeded true
         * a new scan is scheduled 500 ms later.
         */
        final List<ScanResult> filterListOfScanResult(boolean isScanUpdateNeeded)
        {
            List<ScanResult> tempMergeScanResultArray = new ArrayList<>();
            List<ScanResult> filteredMergeScanResultArray = new ArrayList<>();
            List<String>     filteredMergeScanResultArrayName = new ArrayList<>();

            int rssi_dex = 0;
            int maxLevel = 0;

            for (int i = 0; i < mMergeScanResultArray.size(); i++) {
                // Works on copies so that the maxLevel rewrite below does not change the
                // accumulated list.
                tempMergeScanResultArray.add(new ScanResult(mMergeScanResultArray.get(i)));
            }

            for (int i = 0; i < tempMergeScanResultArray.size(); i++) {

                // Skips SSIDs already listed and entries with channel 0 or less, which the filter
                // treats as invalid.
                if(!filteredMergeScanResultArrayName.contains(tempMergeScanResultArray.get(i).ssid) && tempMergeScanResultArray.get(i).channel > 0  ) {
                    maxLevel = tempMergeScanResultArray.get(i).maxLevel;
                    // A 5 GHz starting entry begins at 0, so any later 2.4 GHz duplicate with a
                    // positive RSSI replaces it.
                    rssi_dex = tempMergeScanResultArray.get(i).fiveGigaFlag ? 0 : tempMergeScanResultArray.get(i).rssi;

                    ScanResult tempScanResult = tempMergeScanResultArray.get(i);
                    for (int j = i + 1; j < tempMergeScanResultArray.size(); j++) {
                        ScanResult tempScanResult2 = tempMergeScanResultArray.get(j);
                        // A later entry of the same SSID (case-insensitive) wins when it has a
                        // higher RSSI and a valid channel; with the box unchecked only 2.4 GHz
                        // duplicates compete. Example: entries on channel 6 with RSSI 40 and
                        // channel 11 with RSSI 60 give the channel 11 entry.
                        if (((!mCheckBoxAllWifi.isChecked() && !tempScanResult2.fiveGigaFlag) || mCheckBoxAllWifi.isChecked()) &&
                            tempMergeScanResultArray.get(i).ssid.compareToIgnoreCase(tempMergeScanResultArray.get(j).ssid) == 0 &&
                            tempScanResult2.rssi > rssi_dex && tempScanResult2.channel > 0) {

                            maxLevel = tempMergeScanResultArray.get(j).maxLevel;
                            rssi_dex = tempMergeScanResultArray.get(j).rssi;
                            tempScanResult = tempMergeScanResultArray.get(j);
                        }
                    }

                    // Every copy of that SSID gets the winner's maxLevel so that sortResult keeps
                    // them together.
                    for (int j = 0; j < tempMergeScanResultArray.size(); j++) {
                        if (tempMergeScanResultArray.get(j).ssid.compareToIgnoreCase(tempScanResult.ssid) == 0) {
                            tempMergeScanResultArray.get(j).maxLevel = maxLevel;
                        }
                    }

                    // Checked box: the current entry is added as it is and no name is recorded, so
                    // duplicates each get a row.
                    if(mCheckBoxAllWifi.isChecked()) {
                        filteredMergeScanResultArray.add(tempMergeScanResultArray.get(i));
                    }
                    else if(!tempScanResult.fiveGigaFlag) {
                        // Unchecked box: only the best 2.4 GHz entry is listed, and its name
                        // blocks later duplicates; a 5 GHz winner leaves the SSID out.
                        filteredMergeScanResultArray.add(tempScanResult);
                        filteredMergeScanResultArrayName.add(tempScanResult.ssid);
                    }
                }
            }

            if (isScanUpdateNeeded) {
                // The delayed startScan cancels any scan in flight and starts a new one, which
                // keeps the list refreshing.
                mCheckBoxAllWifi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 500);
            }

            return filteredMergeScanResultArray;
        }

        /**
         * Order: maxLevel descending, then SSID case-insensitive, then RSSI descending, then 5 GHz
         * before 2.4 GHz; full ties compare as 0.
         */
        final void sortResult(List<ScanResult> scanResults) {
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    try {
                        if (lhs.maxLevel > rhs.maxLevel) {
                            return -1;
                        } else if (lhs.maxLevel < rhs.maxLevel) {
                            return 1;
                        } else {
                            int result = lhs.ssid.compareToIgnoreCase(rhs.ssid);
                            if (result != 0) {
                                return result;
                            } else {
                                if (lhs.rssi > rhs.rssi) {
                                    return -1;
                                } else if (lhs.rssi < rhs.rssi) {
                                    return 1;
                                } else {
                                    if (lhs.fiveGigaFlag && !rhs.fiveGigaFlag) {
                                        return -1;
                                    } else if (rhs.fiveGigaFlag && !lhs.fiveGigaFlag) {
                                        return 1;
                                    }
                                }
                            }
                            return 0;
                        }
                    } catch (IllegalArgumentException e) {
                        FirebaseCrashlytics.getInstance().log("SortResult CompareIssue, lhs: '" + lhs + "(" + (lhs != null ? lhs.toString() : "") + "); rhs: '" + rhs + "(" + (rhs != null ? rhs.toString() : "") + ")");
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("debug awox IllegalArgumentException"));
                    }

                    return 0;
                }
            });
        }

        private void dumpScanList(String hedaerLog, List<ScanResult> tempMergeScanResultArray)
        {
        }

        public static void longLog(String str) {
            if (str.length() > 4000) {
                longLog(str.substring(4000));
            }
        }

        /** Shows the scan results in the list of the given Wi-Fi configuration step. */
        final void updateData(WifiConfigurationFragment fragment, List<ScanResult> scanResults) {
            // The fragment passed in is the one currently found in R.id.container.
            fragment.mAdapter.clear();
            fragment.mAdapter.addAll(scanResults);
        }

        final void startScan() {
            // No scan when the activity is closing, while paused (password dialog open), or when
            // the phone is not on the speaker's access point; this is also how the self-restarting
            // loop stops.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isClosing()
                || ((SetupWizardActivity) getActivity()).mPauseSearchFlag
                || mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                return;
            }

            // A running scan is cancelled together with its queued requests before a new one
            // starts.
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
                mVolleyManager.getRequestQueue().cancelAll("ApScanner");
            }
            mAsyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    mVolleyManager.getRequestQueue().cancelAll("ApScanner");
                    RequestFuture<String> future = RequestFuture.newFuture();

                    // Scan endpoint on the device, built from the default host and SMAPI_PORT.
                    String WwProxy = "http://" + ConnectionUtils.DEFAULT_HOST + ":" + ConnectionUtils.SMAPI_PORT + "/" + "ApScanner";

                    StringRequest request = new StringRequest(Request.Method.POST, WwProxy, future, future) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("OID", "1.3.36.1.0");
                            return params;
                        }

                        @Override
                        protected String getParamsEncoding() {
                            return "ISO-8859-1";
                        }
                    };
                    // The tag lets startScan cancel pending scan requests through cancelAll.
                    request.setTag("ApScanner");
                    mVolleyManager.getRequestQueue().add(request);
                    try {
                        String response = future.get();
                        return response;
                    }
                    catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String response) {
                    try {
                        JSONObject JSonApListObject = null;

                        try {
                            // A null or malformed response leaves the object null and the error
                            // branch only logs.
                            JSonApListObject = new JSONObject(response);
                        } catch (JSONException e) {
                        }
                        if (JSonApListObject != null) {
                            // Only replies whose JSON field "status" is 200 (default 503) carry a
                            // usable list.
                            if (JSonApListObject.optInt("status", 503) == 200) {
                                JSONArray jsonAccesPointArray = JSonApListObject.optJSONArray("APList");
                                int numScanResult = jsonAccesPointArray.length();

                                List<ScanResult> scanResults = new ArrayList<>();

                                for (int i = 0; i < numScanResult; ++i) {

                                    String ssid = (jsonAccesPointArray.optJSONObject(i)).optString("SSID", "");

                                    if(ssid.length() == 0) {
                                        // an empty SSID stands for a hidden network
                                        ssid = "hidden";
                                    }

                                    ScanResult scanResult = new ScanResult();
                                    // Backslashes are doubled first and then quotes escaped, so
                                    // that a quote's new backslash is not doubled again. Example:
                                    // a"b becomes a\"b, and a\b becomes a\\b.
                                    ssid = ssid.replaceAll("\\\\","\\\\\\\\");
                                    scanResult.ssid = ssid.replaceAll("\"","\\\\\"");
                                    scanResult.bssid = (jsonAccesPointArray.optJSONObject(i)).optString("BSSID", "");
                                    scanResult.channel = (jsonAccesPointArray.optJSONObject(i)).optInt("Channel", 0);
                                    // Channels above 26 count as 5 GHz; example: 36 gives true, 11
                                    // gives false.
                                    scanResult.fiveGigaFlag = scanResult.channel > 26;
                                    scanResult.rssi = (jsonAccesPointArray.optJSONObject(i)).optInt("RSSI", 0);
                                    String auth = "OPEN";
                                    // EncryType 2, 3 and 4 map to WPA-PSK, WPA2-PSK and WEP;
                                    // anything else, including a missing field read as 0, is OPEN.
                                    int encryption = (jsonAccesPointArray.optJSONObject(i)).optInt("EncryType");
                                    switch(encryption) {
                                        case 2 :
                                            auth = "WPA-PSK";
                                            break;
                                        case 3 :
                                            auth = "WPA2-PSK";
                                            break;
                                        case 4 :
                                            auth = "WEP";
                                            break;
                                        default :
                                            auth = "OPEN";
                                    }
                                    scanResult.capabilities = auth;
                                    scanResult.security = (jsonAccesPointArray.optJSONObject(i)).optInt("SecurityType");
                                    scanResult.encryption = encryption;

                                    // level and maxLevel start at the RSSI; mergeScanResult and
                                    // filterListOfScanResult rely on maxLevel being set.
                                    scanResult.level = scanResult.rssi;
                                    scanResult.maxLevel = scanResult.level;

                                    // Results are kept only while still on the device, and entries
                                    // with an empty SSID or the SPK_HMARES_WAV_CRED_SSID name are
                                    // dropped.
                                    if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                                        if (!TextUtils.isEmpty(scanResult.ssid) && !scanResult.ssid.equalsIgnoreCase(ConnectionUtils.SPK_HMARES_WAV_CRED_SSID)) {
                                            scanResults.add(scanResult);
                                        }
                                    }
                                }

                                // Merge by BSSID from Lollipop upward, by SSID below.
                                mergeScanResult(scanResults, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

                                // true also schedules the next scan 500 ms later.
                                List<ScanResult> tempMergeScanResultArray = filterListOfScanResult(true);

                                sortResult(tempMergeScanResultArray);

                                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                                // Margin of 54 dp converted to pixels with rounding; example:
                                // density 2.0 gives 54 * 2.0 + 0.5 = 108.5, cast to 108 px.
                                int margin = 54;
                                DisplayMetrics dm = getResources().getDisplayMetrics();

                                lps.setMargins((int) (margin * dm.density + 0.5f), (int) (margin * dm.density + 0.5f), 0, 0);
                                // The list is updated only if a Wi-Fi configuration step is the
                                // visible fragment.
                                if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.container) instanceof WifiConfigurationFragment) {
                                    ((WifiConfigurationFragment) getFragmentManager().findFragmentById(R.id.container)).updateData(SetupWizardActivity.WifiConfigurationFragment.this, tempMergeScanResultArray);
                                    mFrameLayout.updateViewLayout(mCheckBoxAllWifi, lps);
                                }
                            } else {
                                Log.e(TAG, "despatch JSOObject: JSonApListObject Status != 200");
                            }

                        }
                        else {
                            Log.e(TAG, "findFragmentById==null || getFragmentManager()==null");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "despatch: Exception:" + e.getMessage());
                    }

                    // Clearing the field first keeps startScan from cancelling this finished task;
                    // the loop then continues at once.
                    mAsyncTask = null;
                    startScan();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Sends the phone's default-locale country to the device, for example "FR" for
         * Locale.FRANCE. The callback is invoked with status 0 on both outcomes.
         */
        private void setWifiRegion(final Requests.CallbackRequestDefault callback) {
            JSONObject region = new JSONObject();

            try {
                region.put("country_code", Locale.getDefault().getCountry());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "http://" + ConnectionUtils.DEFAULT_HOST + ":34000/Network/Wifi/Region.json";
            Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(JSONObject response, int statusCode) {
                    if (callback != null) {
                        callback.onSuccess(response, 0);
                    }
                }

                @Override
                public void onError(VolleyError error, int statusCode) {
                    Log.e(TAG, "setWifiRegion request error:" + error.getMessage());
                    if (callback != null) {
                        callback.onError(error, 0);
                    }
                }
            }, region);
        }

        /**
         * The newer endpoint receives the three-letter ISO language, for example "fra" for French;
         * the callback gets status 0 on both outcomes.
         */
        private void setLocale(boolean newApi, final Requests.CallbackRequestDefault callback) {
            if (newApi) {
                JSONObject language = new JSONObject();

                try {
                    language.put("language", Locale.getDefault().getISO3Language());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://" + ConnectionUtils.DEFAULT_HOST + ":34000/System/Locale.json";
                Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        if (callback != null) {
                            callback.onSuccess(response, 0);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        Log.e(TAG, "setLocale request error:" + error.getMessage() + "; callback:" + String.valueOf(callback));
                        if (callback != null) {
                            callback.onError(error, 0);
                        }
                    }
                }, language);
            }
            else {
                String lang = Locale.getDefault().getLanguage();

                // The older endpoint only knows "en" and "fr"; any other language, such as "de",
                // is sent as "en".
                if (!lang.equals("en") && !lang.equals("fr")) {
                    lang = "en";
                }

                String url1 = Uri.parse("http://" + ConnectionUtils.DEFAULT_HOST + ":34000/mozartControl/api/1.0/SetLanguage").buildUpon()
                                 .appendQueryParameter("lang", lang)
                                 .toString();

                Requests.doRequest(getActivity(), this, null, url1, Request.Method.GET, null, null);
            }
        }

        /**
         * WPA2 is tested before WPA because "WPA2" also contains "WPA"; example: "WPA2-PSK" gives
         * WPA2-PSK and "WEP" gives WEP.
         */
        private String getAuthType(String capabilities)
        {
            String auth = "OPEN";

            if (capabilities.contains("WPA2")) {
                auth = "WPA2-PSK";
            } else if (capabilities.contains("WPA")) {
                auth = "WPA-PSK";
            } else if (capabilities.contains("WEP")) {
                auth = "WEP";
            }
            return auth;
        }

        @Override
        public void onDirectConnectionResult(ConnectionUtils.DirectConnectionState state)
        {
            Log.v(TAG, "onDirectConnectionResult state:" + state +"; mFirstFragment:"+mFirstFragment+"; getActivity():"+getActivity());

            // Ignored while the activity is closing.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isClosing())
            {
                return;
            }

            // Now on the speaker's access point: switch to the network list, record the device UDN
            // and restart scanning.
            if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                mHeaderTitle.setText(R.string.setup_wizard_choose_network);
                ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN = SetupWizardActivity.mConnectionUtils.getUDN();

                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_connected);
                mWifiSettings.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);

                mWifiConfigurationMsg2.setVisibility(View.GONE);
                mWifiImage.setVisibility(View.GONE);
                mCheckBoxOwner.setVisibility(View.VISIBLE);

                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                startScan();
            } else {
                // Off the device: the root screen calls back, since no back-stack entry lies
                // beneath it; a deeper screen switches back to the "connect first" instructions
                // and clears pending handler messages.
                if (mFirstFragment) {
                    getActivity().onBackPressed();
                } else {
                    mWifiConfigurationMsg1.setText(R.string.wifi_configuration_msg1);

                    mFrameLayout.setVisibility(View.GONE);
                    mWifiSettings.setVisibility(View.VISIBLE);
                    mWifiConfigurationMsg2.setVisibility(View.VISIBLE);
                    mWifiImage.setVisibility(View.VISIBLE);
                    mCheckBoxOwner.setVisibility(View.GONE);

                    mHandler.removeCallbacksAndMessages(null);
                }

                // A password dialog open for a network of the lost device is dismissed.
                if (mScanResult != null) {
                    mScanResult.dismiss();
                    mScanResult = null;
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected activity:"+getActivity()+"; mFirstFragment:"+mFirstFragment);
            // No action once the activity is not active.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()) {
                return;
            }
            // A lost connection is treated as a failure: toast, dismiss the password dialog and go
            // back one step.
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure, Toast.LENGTH_SHORT);

            if (mScanResult != null) {
                mScanResult.dismiss();
                mScanResult = null;
            }
            getActivity().onBackPressed();
        }

        @Override
        public void onWifiDisabled() {
        }

    } // public static class WifiConfigurationFragment extends Fragment implements

    /*
     * This fragment shows setup instructions for the current product and connection type.
     * It also updates the activity's progress bar.
     */
    public static class InstructionsFragment extends Fragment implements View.OnClickListener {

        /**
         * Argument key holding the InstructionStep ordinal; onClick and the other steps pass
         * ordinals, so the enum order must stay as it is.
         */
        public static String ARG_INSTRUCTION_STEP = "instruction_step";
        /**
         * The order is significant: REMOTE_PREPARE's Next opens ordinal + 1, which is
         * REMOTE_PAIRING.
         */
        public enum InstructionStep { INSTRUCTION_POWER_UP, INSTRUCTION_REMOTE_PREPARE, INSTRUCTION_REMOTE_PAIRING, INSTRUCTION_WIFI_CONFIG };

        private ImageView mImage;

        private TextView mButtonNext;
        private TextView mInstructionsTitle;
        private TextView mInstructionsNote;
        private TextView mInstructionsText;
        private TextView mInstructionsFooter;
        private TextView mHeaderTitle;

        private InstructionStep mInstructionStep;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View instructionsView =
                    inflater.inflate(R.layout.setup_wizard_instructions, container, false);
            return instructionsView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle args = getArguments();
            // Without arguments the step is null, no layout branch matches and the bar goes to 0;
            // a missing key reads as 0, POWER_UP, and an out-of-range value throws.
            mInstructionStep = args != null
                    ? InstructionStep.values()[args.getInt(ARG_INSTRUCTION_STEP)]
                    : null;
            mInstructionsTitle = (TextView) view.findViewById(R.id.instructions_title);
            mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
            mInstructionsNote = (TextView) view.findViewById(R.id.instructions_note);
            mInstructionsText = (TextView) view.findViewById(R.id.instructions_text);
            mImage = (ImageView) view.findViewById(R.id.instructions_img);
            mInstructionsFooter = (TextView) view.findViewById(R.id.instructions_footer);
            mButtonNext = (TextView) view.findViewById(R.id.button_next);

            // The movement method is needed for the ClickableSpan in the note to receive taps.
            mInstructionsNote.setMovementMethod(LinkMovementMethod.getInstance());
            mInstructionsNote.setText(
                    addClickablePart(mInstructionsNote.getText().toString()),
                    TextView.BufferType.SPANNABLE);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            int productId = (((SetupWizardActivity) getActivity()).getProduct());
            // Fixed progress per step; a null step leaves 0.
            int progressBarSize = 0;
            if (InstructionStep.INSTRUCTION_POWER_UP == mInstructionStep) {
                progressBarSize = 15;
            } else if (InstructionStep.INSTRUCTION_REMOTE_PREPARE == mInstructionStep) {
                progressBarSize = 30;
            } else if (InstructionStep.INSTRUCTION_REMOTE_PAIRING == mInstructionStep) {
                progressBarSize = 45;
            } else if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                progressBarSize = 75;
            }

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(progressBarSize);
            /*
             * set layout accordingly.
             */
            if (InstructionStep.INSTRUCTION_POWER_UP == mInstructionStep) {
                // set the instructions based on the product id
                mInstructionsTitle.setVisibility(View.GONE);
                // Power-up step: only the text and image vary by product; products without a
                // branch keep the layout defaults.
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.GONE);
                if (productId == PRODUCT_STRIIM_LINK) {
                    mInstructionsText.setText(R.string.turn_on_striim_link);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_link);
                } else if (productId == PRODUCT_STRIIM_LIGHT) {
                    mInstructionsText.setText(R.string.turn_on_striim_light);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_light);
                } else if (productId == PRODUCT_STRIIM_SOUND) {
                    mInstructionsText.setText(R.string.turn_on_striim_sound);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_sound);
                } else if (productId == PRODUCT_STREAM_SOURCE) {
                    mInstructionsText.setText(R.string.turn_on_stream_source);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_source);
                } else if (productId == PRODUCT_STREAM_1) {
                    mInstructionsText.setText(R.string.turn_on_stream_1);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_1);
                } else if (productId == PRODUCT_STREAM_3) {
                    mInstructionsText.setText(R.string.turn_on_stream_3);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_3);
                } else if (productId == PRODUCT_STREAM_AMP) {
                    mInstructionsText.setText(R.string.turn_on_stream_amp);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_amp);
                } else if (productId == PRODUCT_STREAM_BASE) {
                    mInstructionsText.setText(R.string.turn_on_stream_base);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_base);
                } else if (productId == PRODUCT_STREAM_BAR) {
                    mInstructionsText.setText(R.string.turn_on_stream_bar);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_bar);
                } else if (productId == PRODUCT_THE_PEARL) {
                    // Several products share one format string with the product name inserted in
                    // upper case.
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl);
                } else if (productId == PRODUCT_ATL3) {
                    mInstructionsText.setText(R.string.turn_on_atl3);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_atl3);
                } else if (productId == PRODUCT_THE_PEARL_AKOYA) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_akoya);
                } else if (productId == PRODUCT_THE_PEARL_KESHI) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_akoya);
                } else if (productId == PRODUCT_THE_PEARL_SUB) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_sub).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl);
                } else if (productId == PRODUCT_THE_PEARL_PELLEGRINA) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_pellegrina);
                } else if (productId == PRODUCT_THE_PEARL_MYUKI) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_myuki).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_myuki);
                } else if (productId == PRODUCT_RIALTO) {
                    mInstructionsText.setText(R.string.turn_on_rialto);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_rialto);
                } else if (productId == PRODUCT_ABYSS) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_abyss).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_abyss);
                } else if (productId == PRODUCT_HERMES_SPEAKER) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.Hermes_Speaker_Model_Name).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_hermes);
                }
            } else if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                mInstructionsTitle.setVisibility(View.GONE);
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.GONE);
                // The Wi-Fi instruction step varies by connection type: Wi-Fi reset, WPS or
                // Ethernet.
                int connectionType = (((SetupWizardActivity) getActivity()).getConnection());
                if (connectionType == CONNECTION_WIFI) {
                    mHeaderTitle.setText(R.string.setup_wizard_reset);
                    if (productId == PRODUCT_STRIIM_LINK) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_link);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_link);
                    } else if (productId == PRODUCT_STRIIM_LIGHT) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_light);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_light);
                    } else if (productId == PRODUCT_STRIIM_SOUND) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_sound);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_sound);
                    } else if (productId == PRODUCT_STREAM_SOURCE) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_source);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_source);
                    } else if (productId == PRODUCT_STREAM_1) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_1);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_1);
                    } else if (productId == PRODUCT_STREAM_3) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_3);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_3);
                    } else if (productId == PRODUCT_STREAM_AMP) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_amp);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_amp);
                    } else if (productId == PRODUCT_STREAM_BASE) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_base);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_base);
                    } else if (productId == PRODUCT_STREAM_BAR) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_bar);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_bar);
                    } else if (productId == PRODUCT_THE_PEARL || productId == PRODUCT_THE_PEARL_SUB) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                    } else if (productId == PRODUCT_ATL3) {
                        mInstructionsText.setText(R.string.wifi_instructions_atl3);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_atl3);
                    } else if (productId == PRODUCT_THE_PEARL_AKOYA || productId == PRODUCT_THE_PEARL_KESHI) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                    } else if (productId == PRODUCT_THE_PEARL_PELLEGRINA) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_pellegrina);
                    } else if (productId == PRODUCT_THE_PEARL_MYUKI) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_myuki);
                    } else if (productId == PRODUCT_RIALTO) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_rialto);
                    } else if (productId == PRODUCT_ABYSS) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_abyss);
                    } else if (productId == PRODUCT_HERMES_SPEAKER) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_hermes);
                    }
                } else if (connectionType == CONNECTION_WPS) {
                    mHeaderTitle.setText(R.string.setup_wizard_start_wps);
                    // WPS text is the router instructions followed by the product's own part;
                    // products without a branch get only the router part and the layout's image.
                    String wpsInstructions = this.getString(R.string.wps_instructions_router);
                    if (productId == PRODUCT_STRIIM_LINK) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_link);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_link);
                    } else if (productId == PRODUCT_STRIIM_LIGHT) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_light);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_light);
                    } else if (productId == PRODUCT_STRIIM_SOUND) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_sound);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_sound);
                    } else if (productId == PRODUCT_STREAM_SOURCE) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_source);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_source);
                    } else if (productId == PRODUCT_STREAM_1) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_1);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_1);
                    } else if (productId == PRODUCT_STREAM_3) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_3);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_3);
                    } else if (productId == PRODUCT_STREAM_AMP) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_amp);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_amp);
                    } else if (productId == PRODUCT_STREAM_BASE) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_base);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_base);
                    } else if (productId == PRODUCT_STREAM_BAR) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_bar);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_bar);
                    }
                    mInstructionsText.setText(wpsInstructions);
                } else if (connectionType == CONNECTION_ETHERNET) {
                    mHeaderTitle.setText(R.string.setup_wizard_plug_ethernet);
                    if (productId == PRODUCT_STRIIM_LINK) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_striim_link);
                    } else if (productId == PRODUCT_STRIIM_SOUND) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_striim_sound);
                    } else if (productId == PRODUCT_STREAM_SOURCE) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_source);
                    } else if (productId == PRODUCT_STREAM_1) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_1);
                    } else if (productId == PRODUCT_STREAM_3) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_3);
                    } else if (productId == PRODUCT_STREAM_AMP) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_amp);
                    } else if (productId == PRODUCT_STREAM_BASE) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_base);
                    } else if (productId == PRODUCT_STREAM_BAR) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_bar);
                    } else if (productId == PRODUCT_THE_PEARL || productId == PRODUCT_THE_PEARL_SUB) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl);
                    } else if (productId == PRODUCT_THE_PEARL_AKOYA || productId == PRODUCT_THE_PEARL_KESHI) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_akoya);
                    } else if (productId == PRODUCT_THE_PEARL_PELLEGRINA) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_pellegrina);
                    } else if (productId == PRODUCT_THE_PEARL_MYUKI) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_myuki);
                    } else if (productId == PRODUCT_RIALTO) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_rialto);
                    } else if (productId == PRODUCT_ABYSS) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_abyss);
                    } else if (productId == PRODUCT_HERMES_SPEAKER) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_hermes);
                    }
                    // One product has its own Ethernet text; every other product shares the
                    // generic one.
                    if (productId == PRODUCT_RIALTO) {
                        mInstructionsText.setText(R.string.ethernet_instructions_two);
                    } else {
                        mInstructionsText.setText(R.string.ethernet_instructions);
                    }
                }
            } else if (InstructionStep.INSTRUCTION_REMOTE_PREPARE == mInstructionStep) {
                // Remote preparation shows the title and the clickable note; only some product
                // codes fill them.
                mInstructionsTitle.setVisibility(View.VISIBLE);
                mInstructionsNote.setVisibility(View.VISIBLE);
                mInstructionsFooter.setVisibility(View.GONE);
                if (productId == PRODUCT_THE_PEARL) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                } else if (productId == PRODUCT_THE_PEARL_AKOYA) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_akoya_remote);
                } else if (productId == PRODUCT_THE_PEARL_KESHI) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_akoya_remote);
                } else if (productId == PRODUCT_THE_PEARL_SUB) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_sub).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                } else if (productId == PRODUCT_THE_PEARL_PELLEGRINA) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                }
            } else if (InstructionStep.INSTRUCTION_REMOTE_PAIRING == mInstructionStep) {
                // Remote pairing shows the footer note instead of the title and note.
                mInstructionsTitle.setVisibility(View.GONE);
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.VISIBLE);
                if (productId == PRODUCT_THE_PEARL) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                } else if (productId == PRODUCT_THE_PEARL_AKOYA) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                } else if (productId == PRODUCT_THE_PEARL_KESHI) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                } else if (productId == PRODUCT_THE_PEARL_SUB) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_sub).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_sub).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                } else if (productId == PRODUCT_THE_PEARL_PELLEGRINA) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_pellegrina);
                }
            }
            // The Next button drives the navigation in onClick.
            mButtonNext.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mButtonNext) {
                ((SetupWizardActivity) getActivity()).getProduct();
                // POWER_UP and REMOTE_PAIRING lead to the connection choice; REMOTE_PREPARE leads
                // to the next step; WIFI_CONFIG leads to the Wi-Fi list for CONNECTION_WIFI, or
                // else to FinalizeConnectionFragment in button mode, since it gets no arguments.
                if (InstructionStep.INSTRUCTION_REMOTE_PAIRING != mInstructionStep
                        && InstructionStep.INSTRUCTION_POWER_UP != mInstructionStep) {
                    Fragment fragment;
                    if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                        fragment = ((SetupWizardActivity) getActivity()).getConnection() == CONNECTION_WIFI
                                ? new WifiConfigurationFragment() : new FinalizeConnectionFragment();
                    } else {
                        Bundle bundle = new Bundle();
                        // Next step by ordinal; example: REMOTE_PREPARE (1) opens REMOTE_PAIRING
                        // (2).
                        bundle.putInt(ARG_INSTRUCTION_STEP, mInstructionStep.ordinal() + 1);
                        fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
                    }
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new SelectConnectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }

        // Builds a text whose whole content is a link back to the connection selection
        private SpannableStringBuilder addClickablePart(final String str) {
            // The span covers the whole text, from 0 to its length, so any tap on the note opens
            // the connection choice.
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            int length = str.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(final TextPaint textPaint) {
                    // White, underlined, fake-bold link text.
                    textPaint.setColor(InstructionsFragment.this.getResources().getColor(R.color.white));
                    textPaint.setUnderlineText(true);
                    textPaint.setFakeBoldText(true);
                }

                @Override
                public void onClick(View widget) {
                    InstructionsFragment.this.getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new SelectConnectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }, 0, length, 0);
            return builder;
        }
    }

    /**
     * Lets the user choose Wi-Fi, WPS or Ethernet, records the choice in the activity and opens
     * the Wi-Fi/WPS/Ethernet instructions.
     */
    public static class SelectConnectionFragment extends Fragment implements View.OnClickListener, LocationServiceListener {

        private Button mButtonEthernet;
        private Button mButtonWifi;
        private Button mButtonWps;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_select_connection, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mButtonWifi = (Button) view.findViewById(R.id.button_wifi);
            mButtonWps = (Button) view.findViewById(R.id.button_wps);
            mButtonEthernet = (Button) view.findViewById(R.id.button_ethernet);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Product decides which buttons are offered; the toolbar bar shows 60.
            int product = ((SetupWizardActivity) getActivity()).getProduct();
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(60);

            mButtonWifi.setOnClickListener(this);
            mButtonWps.setOnClickListener(this);
            mButtonEthernet.setOnClickListener(this);

            // WPS is offered only to products outside this list.
            mButtonWps.setVisibility(product != PRODUCT_THE_PEARL && product != PRODUCT_THE_PEARL_AKOYA && product != PRODUCT_THE_PEARL_KESHI && product != PRODUCT_THE_PEARL_SUB && product != PRODUCT_THE_PEARL_PELLEGRINA
                    && product != PRODUCT_THE_PEARL_MYUKI && product != PRODUCT_ATL3 && product != PRODUCT_RIALTO && product != PRODUCT_ABYSS && product != PRODUCT_HERMES_SPEAKER ? View.VISIBLE : View.GONE);
            // Ethernet is hidden for two products.
            mButtonEthernet.setVisibility(product == PRODUCT_STRIIM_LIGHT || product == PRODUCT_ATL3 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == mButtonWifi) {
                ((SetupWizardActivity) getActivity()).setConnection(CONNECTION_WIFI);
                // Choosing Wi-Fi also asks the snackbar manager to set up the location permission
                // and service check, with this fragment as the listener.
                if (((SetupWizardActivity) getActivity()).mSnackbarManager != null) {
                    ((SetupWizardActivity) getActivity()).mSnackbarManager
                            .initOptionalPermissionAndServiceLocation(R.string.service_location, this);
                }
            } else if (v == mButtonWps) {
                ((SetupWizardActivity) getActivity()).setConnection(CONNECTION_WPS);
            } else if (v == mButtonEthernet) {
                ((SetupWizardActivity) getActivity()).setConnection(CONNECTION_ETHERNET);
            }
            // Every click continues to the Wi-Fi configuration instructions, which read the
            // recorded connection type.
            Bundle bundle = new Bundle();
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_WIFI_CONFIG.ordinal());
            Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        @Override
        public void onLocationServiceStateUpdated(boolean serviceEnabled) {
            // The location callbacks only log.
            Log.d(SetupWizardActivity.TAG, "onLocationServiceStateUpdated serviceEnabled:" + serviceEnabled);
        }

        @Override
        public void setLocationReceiver(BroadcastReceiver receiver) {
            Log.d(SetupWizardActivity.TAG, "setLocationReceiver receiver:" + receiver);
        }
    }

    /**
     * Picker for one product family; each tile sets the product and opens the power-up
     * instructions through productClick.
     */
    public static class SelectAwoxProductFragment extends SelectFromCollectionFragment {

        private Button mButtonStriimLight;
        private Button mButtonStriimLink;
        private Button mButtonStriimSound;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Tiles are added once the base class has created the adapter in onViewCreated.
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            mGridAdapter1TextView.addTile(R.drawable.product_striimsound, R.string.product_striim_sound, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_striimlightcolor, R.string.product_striim_light_color, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_striimlink, R.string.product_striim_link, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            // The clicked item may have no id (-1), in which case the grid's id is used, taken
            // from the item's parent when it is a View.
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            // The item is recognised by its title resource, so the tile order can change without
            // touching this code.
            if (viewId == R.id.grid_2_cols) {
                if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_striim_sound) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STRIIM_SOUND);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_striim_light_color) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STRIIM_LIGHT);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_striim_link) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STRIIM_LINK);
                    productClick();
                }
            }
        }
    }

    /**
     * Picker for another product family, same pattern as above with six tiles.
     */
    public static class SelectCabasseProductFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            mGridAdapter1TextView.addTile(R.drawable.product_streambar, R.string.product_stream_bar, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streambase, R.string.product_stream_base, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streamamp, R.string.product_stream_amp, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_stream3, R.string.product_stream_3, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_stream1, R.string.product_stream_1, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streamsource, R.string.product_stream_source, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            // Only clicks from the two-column grid are handled.
            if (viewId == R.id.grid_2_cols) {
                if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_bar) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_BAR);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_base) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_BASE);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_amp) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_AMP);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_3) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_3);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_1) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_1);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_stream_source) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_STREAM_SOURCE);
                    productClick();
                }
            }
        }
    }

    /**
     * Picker for two product codes, same pattern as the other collection pickers.
     */
    public static class SelectSmartProductFromCollectionFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            mGridAdapter1TextView.addTile(R.drawable.product_rialto, R.string.product_rialto, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_abyss, R.string.product_abyss, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_rialto) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_RIALTO);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_abyss) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_ABYSS);
                    productClick();
                }
            }
        }
    }

    /**
     * Picker for the pearl collection, same pattern as the other collection pickers.
     */
    public static class SelectPearlFromCollectionFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl, R.string.product_pearl, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_sub, R.string.product_pearl_sub, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_akoya, R.string.product_pearl_akoya, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_myuki, R.string.product_pearl_myuki, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_keshi, R.string.product_pearl_keshi, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                // Each title resource maps to exactly one product code.
                if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_pearl) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_pearl_sub) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL_SUB);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_pearl_akoya) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL_AKOYA);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_pearl_keshi) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL_KESHI);
                    productClick();
                } else if (mGridAdapter1TextView.getItem(position).text1_res_id == R.string.product_pearl_myuki) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL_MYUKI);
                    productClick();
                }
            }
        }
    }

    /**
     * Base of the collection pickers: inflates the shared grid layout, creates the single-line
     * adapter, and provides productClick to move on to the power-up instructions.
     */
    public abstract static class SelectFromCollectionFragment extends Fragment implements AdapterView.OnItemClickListener {

        protected WizardArrayAdapter mGridAdapter1TextView;
        protected GridView mGridView2Cols;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_select_from_colletion, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            (mGridView2Cols = (GridView) view.findViewById(R.id.grid_2_cols)).setOnItemClickListener(this);
            // Subclasses fill this adapter in onActivityCreated, after this method has created it.
            WizardArrayAdapter adapter = mGridAdapter1TextView = new WizardArrayAdapter(getContext(), WizardArrayAdapter.LayoutType.GRID_SINGLE_LINE);
            mGridView2Cols.setAdapter(adapter);
        }

        /**
         * Opens the power-up instructions with the product already set by the subclass.
         */
        void productClick() {
            Bundle bundle = new Bundle();
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
            Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     *****************************
     * FRAGMENTS
     *****************************
     */

    public static class SelectProductFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
        // Views
        private Button mButtonAwoxStriim;
        /**
         * The top buttons open the family pickers or, for the third one, pick the product
         * directly.
         */
        private Button mButtonCabasseStream;
        private Button mButtonAtl3;

        /**
         * Single-column grid of featured tiles; onItemClick tells them apart by title resource.
         */
        protected GridView mGridView1Cols;

        protected WizardArrayAdapter mGridAdapter2TextViews;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates the product picker layout; the buttons and grid are looked up in
            // onViewCreated.
            View view = inflater.inflate(R.layout.setup_wizard_select_product, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Each view found here is wired in onActivityCreated.
            mButtonAtl3 = view.findViewById(R.id.button_atl3);

            mButtonCabasseStream = view.findViewById(R.id.cabasse_stream);

            mButtonAwoxStriim = view.findViewById(R.id.awox_striim);

            mGridView1Cols = view.findViewById(R.id.grid_1_cols);
            mGridView1Cols.setOnItemClickListener(this);
            mGridAdapter2TextViews = new WizardArrayAdapter(getContext(), WizardArrayAdapter.LayoutType.GRID_DOUBLE_LINE);
            mGridView1Cols.setAdapter(mGridAdapter2TextViews);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);

            mButtonAtl3.setOnClickListener(this);

            mButtonCabasseStream.setOnClickListener(this);

            mButtonAwoxStriim.setOnClickListener(this);

            // Color icons like texts
            mButtonCabasseStream.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            // Index 0 is the left or start compound drawable, which the layout must define or
            // setColorFilter fails with NullPointerException.
            mButtonAwoxStriim.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);

            // Set items of list (-1: tile without icon)
            mGridAdapter2TextViews.addTile(R.drawable.setup_wizard_product_pearl_pellegrina_hight_icon, R.string.product_pearl_pellegrina, R.string.description_pelegrina);
            // A tile with no icon (-1) opens a collection picker rather than picking a product.
            mGridAdapter2TextViews.addTile(-1, R.string.the_pearl_collection_title, R.string.the_pearl_collection_catchphrase);
            mGridAdapter2TextViews.addTile(-1, R.string.classic_systems_title, R.string.classic_systems_catchphrase);
        }

        @Override
        public void onClick(View v) {
            // Family buttons open their picker; the third button sets its product and opens the
            // power-up instructions directly.
            FragmentManager fragmentManager = getFragmentManager();
            if (v == mButtonCabasseStream) {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectCabasseProductFragment()).addToBackStack(null).commitAllowingStateLoss();
            } else if (v == mButtonAwoxStriim) {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectAwoxProductFragment()).addToBackStack(null).commitAllowingStateLoss();
            } else if (v == mButtonAtl3) {
                ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_ATL3);
                Bundle bundle = new Bundle();
                bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
                Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }

        /**
         * Same as SelectFromCollectionFragment.productClick: opens the power-up instructions for
         * the already chosen product.
         */
        private void productClick() {
            Bundle bundle;
            Fragment fragment;

            FragmentManager fragmentManager = getFragmentManager();
            bundle = new Bundle();
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
            fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same id resolution as the collection pickers, using View.NO_ID (-1).
            int idParent = view.getId();
            if (idParent == View.NO_ID) {
                idParent = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    idParent = ((View) viewParent).getId();
                }
            }
            if (idParent == R.id.grid_1_cols) {

                // The first tile picks a product; the other two open the collection pickers.
                if (mGridAdapter2TextViews.getItem(position).text1_res_id == R.string.product_pearl_pellegrina) {
                    ((SetupWizardActivity) getActivity()).setProduct(PRODUCT_THE_PEARL_PELLEGRINA);
                    productClick();
                } else if (mGridAdapter2TextViews.getItem(position).text1_res_id == R.string.the_pearl_collection_title) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectPearlFromCollectionFragment()).addToBackStack(null).commitAllowingStateLoss();
                } else if (mGridAdapter2TextViews.getItem(position).text1_res_id == R.string.classic_systems_title) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectSmartProductFromCollectionFragment()).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }
    }

    /*
    Lists scanned Wi-Fi networks with a signal icon matching their security and band
     */
    public static class ScanResultAdapter extends ArrayAdapter<ScanResult> {
        /**
         * Inflater for the list rows and the "show all networks" checkbox, read to decide on 5 GHz
         * lock icons.
         */
        private LayoutInflater mLayoutInflater;
        private CheckBox mCheckBoxAllWifi;

        public ScanResultAdapter(Context context, CheckBox checkBoxAllWifi) {
            // Uses the platform single-line row, whose root view is a TextView, which getView
            // relies on.
            super(context, android.R.layout.simple_list_item_1);
            mLayoutInflater = LayoutInflater.from(context);
            mCheckBoxAllWifi = checkBoxAllWifi;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; new ones are inflated from the same platform layout.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ScanResult scanResult = getItem(position);
            Drawable drawable = null;
            // Entries with a BSSID get a signal icon by security and band; a locked 5 GHz icon is
            // used only while all networks are shown.
            if (scanResult.bssid != null) {
                if (!scanResult.capabilities.contains("WPA") && !scanResult.capabilities.contains("WEP")) {
                    if (scanResult.fiveGigaFlag) {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal_5g, null);
                    } else {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal, null);
                    }
                } else {
                    if (scanResult.fiveGigaFlag && mCheckBoxAllWifi.isChecked()) {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal_5g, null);
                    } else {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal, null);
                    }
                }
                if (drawable != null) {
                    // WifiManager.calculateSignalLevel buckets the RSSI into 0..3; the result
                    // overwrites the entry's level, and the drawable gets that value minus one.
                    scanResult.level = WifiManager.calculateSignalLevel(scanResult.rssi, 4);
                    drawable.setLevel(scanResult.level - 1);
                }
            } else if (scanResult.security != 0) {
                // Entries without a BSSID get a fixed full-signal icon, locked when the security
                // type is nonzero.
                drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal_4, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal_4, null);
            }

            ((TextView) convertView).setText(scanResult.ssid);
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            return convertView;
        }
    }

    /**
     * Password dialog for one network: prefilled from saved credentials, with a show-password box,
     * reporting OK or cancel to an OnPasswordSetListener.
     */
    public static class ScanResultDialog extends AlertDialog implements DialogInterface.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

        private ScanResult mScanResult;
        private OnPasswordSetListener mListener;

        private EditText mPassword;
        private CheckBox mShowPassword;

        public ScanResultDialog(Context context, ScanResult scanResult, final OnPasswordSetListener listener) {
            super(context, R.style.MyDialogTheme);
            mScanResult = scanResult;
            mListener = listener;

            // The view is inflated with the themed context passed in by onItemClick.
            View view = View.inflate(context, R.layout.dialog_scan_result, null);
            setTitle(mScanResult.ssid);
            setView(view);

            // Both buttons use this object's onClick; BUTTON_POSITIVE forwards the password.
            setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
            setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);

            mPassword = view.findViewById(R.id.password);
            mShowPassword = view.findViewById(R.id.show_password);
            mPassword.addTextChangedListener(this);
            mShowPassword.setOnCheckedChangeListener(this);

            // Back and outside taps cancel the dialog; the listener is then told so that scanning
            // resumes.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mListener != null) {
                        mListener.onLoginCancelled();
                    }
                }
            });
        }

        @Override
        protected void onStart() {
            super.onStart();

            // Saved entries are stored under encoded SSIDs; each key is decoded and compared
            // exactly to this network's SSID, and the first match's decoded password is appended.
            for (Map.Entry<String, ?> entry : getContext().getSharedPreferences("preference_1", Context.MODE_PRIVATE).getAll().entrySet()) {

                String hashMapKey = StringUtils.decode(entry.getKey());
                String hashMapValue = StringUtils.decode(entry.getValue().toString());

                if (mScanResult.ssid.equals(hashMapKey)) {
                    // fill password
                    mPassword.append(hashMapValue);
                    // break the loop
                    break;
                }

            }

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive passes the typed password, possibly empty; any other button counts as
            // cancel.
            if (which == BUTTON_POSITIVE) {
                if (mListener != null) {
                    mListener.onPasswordSet(mScanResult, mPassword.getText().toString());
                }
            } else {
                if (mListener != null) {
                    mListener.onLoginCancelled();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            s.length();
            if (mScanResult.bssid == null) {
                getButton(BUTTON_POSITIVE).setEnabled(true);
            } else {
                getButton(BUTTON_POSITIVE).setEnabled(true);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changing the input type moves the caret, so the selection is restored afterwards.
            int selection = mPassword.getSelectionStart();
            // Checked shows plain text; unchecked masks the password.
            mPassword.setInputType((isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            mPassword.setSelection(selection);
        }
    }

    /**
     * One network seen by the speaker's scan; public fields are filled by
     * WifiConfigurationFragment.startScan and rewritten by the merge, filter and adapter code.
     */
    public static class ScanResult {
        public String ssid;

        /**
         * Never null for results built by startScan (empty when the device sent none); code paths
         * test it against null to choose behaviour.
         */
        public String bssid;

        /**
         * Security as a text label such as "WPA2-PSK", matched with contains.
         */
        public String capabilities;

        /**
         * Numeric security and encryption types as reported by the device; doConnectOld sends
         * both.
         */
        public int security;

        public int encryption;

        public int rssi;

        /**
         * Signal bucket: starts as the RSSI and is overwritten by ScanResultAdapter with the
         * WifiManager bucket.
         */
        public int level;

        public int channel;

        /**
         * Strongest level across entries of the same SSID as set by the filter; the primary sort
         * key.
         */
        public int maxLevel;

        /**
         * True for channels above 26, as set in startScan.
         */
        public boolean fiveGigaFlag = false;

        public ScanResult() {

        }

        /**
         * Field-by-field copy; merge and filter use it so that changes do not reach the original
         * entry.
         */
        public ScanResult(ScanResult existing) {
            this.ssid = existing.ssid;
            this.bssid = existing.bssid;
            this.capabilities = existing.capabilities;
            this.rssi = existing.rssi;
            this.level = existing.level;
            this.channel = existing.channel;
            this.maxLevel = existing.maxLevel;
            this.fiveGigaFlag = existing.fiveGigaFlag;
            this.security = existing.security;
            this.encryption = existing.encryption;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof ScanResult)) {
                return false;
            }
            ScanResult other = (ScanResult) o;
            boolean equals;
            // With a BSSID, equality is by BSSID only; otherwise by SSID, with two null SSIDs
            // counting as equal.
            if (bssid != null) {
                equals = bssid.equals(other.bssid);
            } else {
                if (ssid != null) {
                    equals = ssid.equals(other.ssid);
                } else {
                    equals = other.ssid == null;
                }
            }

            return equals;
        }

        @Override
        public int hashCode() {
            // The hash uses the SSID only.
            int hash = 17;

            hash = hash * 31 + ((ssid == null) ? 0 : ssid.hashCode());

            return hash;
        }

        @Override
        public String toString() {
            // Multi-line form used in logs and in the sort error report.
            return "ssid:" + this.ssid + "\n" +
                    "\tbssid:" + this.bssid + "\n" +
                    "\trssi:" + this.rssi + "\n" +
                    "\tchannel:" + this.channel + "\n" +
                    "\tlevel:" + this.level + "\n" +
                    "\tmaxLevel:" + this.maxLevel + "\n" +
                    "\tfiveGigaFlag:" + this.fiveGigaFlag;
        }
    }
}
