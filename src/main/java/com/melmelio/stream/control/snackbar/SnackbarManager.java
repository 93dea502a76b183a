/*
 * Keeps one process-wide manager that queues location-permission, location-service and rate-app
 * snackbars and shows the head of that queue. Callers get it through instance(), which rebinds it
 * to the current activity, and must call setParent before any snackbar is built, since each one is
 * made against that view. initOptionalPermissionAndServiceLocation registers a provider-change
 * receiver on the application context and may open a blocking permission dialog. The receiver
 * queues or drops the location snackbar as location is switched off or on and notifies the
 * listener. The activity forwards permission results to onRequestPermissionsResult, which queues a
 * settings snackbar on denial, or on grant with location off asks the Play services settings
 * client to resolve it, while dismissals return through onDismissed to advance the queue.
 */
package com.melmelio.stream.control.snackbar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import hotchemi.android.rate.AppRate;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.settings.Preferences;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SnackbarManager extends Snackbar.Callback {

  private static final String TAG = SnackbarManager.class.getName();

  /**
   * Store listing prefix; getSnackbarRateApp appends the app's package name to it to build the
   * rate-app target.
   */
  public static final String GOOGLE_PLAY =
      "https://play.google.com/store/apps/details?id=";
  public static final int SUCCESSFUL_ACTION_COUNT_BEFORE_RATING_APP = 3;
  public static final int APP_LAUNCH_COUNT_TO_RATE_APP = 3;

  public static final int DAY_COUNT_BEFORE_RATE_APP_REMINDER = 30;

  /**
   * Request code given to startResolutionForResult, so the activity receives the outcome of the
   * location-settings dialog under this value.
   */
  private int REQUEST_CHECK_SETTINGS = 10;

  /**
   * Static, so it outlives any one activity; mActivity and mParent hold whatever the latest caller
   * supplied.
   */
  private static SnackbarManager mSnackbarManagerInstance;

  /**
   * Latest activity passed to instance(); dialogs, permission requests, colours and receiver
   * registration all go through it.
   */
  private Activity mActivity;
  /**
   * View the snackbars attach to; while null, onRequestPermissionsResult logs and returns instead
   * of building a snackbar.
   */
  private ViewGroup mParent;

  public static final String PREF_KEY_DISPLAY_LOCATION_ACTIVATION_POPUP = "PREF_KEY_DISPLAY_LOCATION_ACTIVATION_POPUP";
  /**
   * Warning colour, set only on API 23+ inside initOptionalPermissionAndServiceLocation; until
   * then it is 0, so snackbars built earlier get that value as background.
   */
  private int mBackgroundColor;


  /**
   * Each kind is cached so the contains() checks on mSnackbars keep it from being queued twice.
   */
  private Snackbar mSnackbarPermission, mSnackbarLocation, mSnackbarRateApp;
  /**
   * Last permission dialog built by either dialog method; its isShowing() check prevents stacking
   * a second one.
   */
  private AlertDialog mPermissionLocationDialog;
  /**
   * Set by hide() and by displayPendingSnackbar on an empty queue; onDismissed reads it to decide
   * whether to dequeue.
   */
  private boolean hide;

  LocationServiceListener locationServiceListener;

  /**
   * Shared message for the location and permission snackbars, replaced on each
   * initOptionalPermissionAndServiceLocation call.
   */
  int serviceLocationMessageResId = R.string.service_location;
  /**
   * Number of callers holding the provider-change receiver; it registers on the 0-to-1 step and
   * unregisters on the 1-to-0 step.
   */
  private int mGpsRegisteredCount = 0;
  /** The activity that initOptionalPermissionAndServiceLocation last registered the location receiver for. */
  private Activity mLocationReceiverActivity;
  /**
   * Reads the current state through ConnectionUtils on each broadcast rather than from the intent
   * extras.
   */
  private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the providers-changed action is handled, although the filter also admits
      // ACTION_PROVIDER_CHANGED.
      if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
        // Location on: the location snackbar is removed before showing the queue head, otherwise
        // the head would still be that stale snackbar.
        if (ConnectionUtils.isLocationEnabled(mActivity.getApplicationContext())) {
          if(mSnackbarLocation != null){
            mSnackbarLocation.dismiss();
            mSnackbars.remove(mSnackbarLocation);
          }
          displayPendingSnackbar();
          if(locationServiceListener != null){
            locationServiceListener.onLocationServiceStateUpdated(true);
          }
        } else {
          // Already queued and visible: returns early so the listener is not told false again.
          if (mSnackbarLocation != null && mSnackbars.contains(mSnackbarLocation) && mSnackbarLocation.isShown() ){
            return;
          }
          Log.e(this.getClass().getName(),
              "mGpsSwitchStateReceiver.onReceive() location disabled ");
          createLocationSnackbar(serviceLocationMessageResId);
          // Cleared even when createLocationSnackbar added nothing, so later dismissals advance
          // the queue.
          hide = false;
          if(locationServiceListener != null){
            locationServiceListener.onLocationServiceStateUpdated(false);
          }

        }
      }
    }

  };

  /**
   * FIFO queue; index 0 is the one shown, and entries leave only through explicit remove calls or
   * onDismissed.
   */
  private List<Snackbar> mSnackbars = new ArrayList<>();

  private SnackbarManager(Activity activity) {
    setActivity(activity);
  }

  /**
   * Creates the singleton lazily and rebinds it to the given activity on every call, so the
   * manager acts on the latest caller.
   */
  public static SnackbarManager instance(Activity activity) {
    if (mSnackbarManagerInstance == null) {
      mSnackbarManagerInstance = new SnackbarManager(activity);
    }
    mSnackbarManagerInstance.setActivity(activity);
    return mSnackbarManagerInstance;
  }

  @Override
  public void onDismissed(Snackbar snackbar, int event) {
    super.onDismissed(snackbar, event);
    // Queued snackbars are dropped only when dismissed by the user or the system, not through
    // hide(); the next queued one then shows.
    if (!hide) {
      mSnackbars.remove(snackbar);
      displayPendingSnackbar();
    }
  }

  /**
   * Snackbar.make looks upward from this view for a suitable parent, so it must be set before any
   * snackbar is created.
   */
  public void setParent(ViewGroup parent) {
    this.mParent = parent;

  }

  /**
   * Builds the rate-app snackbar once and queues it if absent; the shown head may still be a
   * different snackbar already waiting.
   */
  public void checkRateApp() {
    if (mSnackbarRateApp == null) {
      mSnackbarRateApp = getSnackbarRateApp();
    }

    if (!mSnackbars.contains(mSnackbarRateApp)) {
      mSnackbars.add(mSnackbarRateApp);
    }
    displayPendingSnackbar();
  }


  /**
   * Shows the first queued snackbar. The hide flag is false while snackbars are queued, so their
   * dismissals remove them, and true when the queue is empty.
   */
  private void displayPendingSnackbar() {
    if (!mSnackbars.isEmpty()) {
      hide = false;
      mSnackbars.get(0).show();
    } else {
      hide = true;
    }
  }

  /**
   * Stores the message and listener for later snackbars and receiver callbacks before deciding
   * whether to prompt.
   */
  public void initOptionalPermissionAndServiceLocation(int serviceLocationMessageResId,
      LocationServiceListener locationServiceListener) {
    // Runs only on API 23+, where runtime permissions and Activity.checkSelfPermission exist; on
    // older versions nothing happens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      mBackgroundColor = ContextCompat.getColor(mActivity, R.color.snackbarWarning);
      this.serviceLocationMessageResId = serviceLocationMessageResId;
      this.locationServiceListener = locationServiceListener;
      // The location receiver is held once for each calling activity, until it goes.
      if (mLocationReceiverActivity != mActivity) {
        mLocationReceiverActivity = mActivity;
        registerLocationReceiver();
      }
      // With location off, the popup opens unless a dialog is already showing; with location on,
      // only if permission is missing and no dialog is showing.
      if (ConnectionUtils.isLocationEnabled(mActivity.getApplicationContext())) {
        // Location is on here, so only the fine-location grant decides whether to prompt.
        int mGrantAccessLocation = mActivity
            .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (mGrantAccessLocation != PackageManager.PERMISSION_GRANTED) {
          if (mPermissionLocationDialog == null || !mPermissionLocationDialog.isShowing()) {
            displayLocationPopup(R.string.permission_location_for_wifi);
          }
        }
      } else if (mPermissionLocationDialog == null || !mPermissionLocationDialog.isShowing()) {
        // Location off: the popup's OK asks for permission, and a grant then reaches
        // requestLocationActivation through onRequestPermissionsResult.
        displayLocationPopup(R.string.permission_location_for_wifi);
      }
    }

  }

  /**
   * A fresh snackbar is built only when the cached one is not queued; before the first build the
   * field is null, contains(null) is false, so the first call always builds.
   */
  private void createLocationSnackbar(int serviceLocationMessageResId) {
    if (!mSnackbars.contains(mSnackbarLocation)) {
      // setCallback(this) routes its dismissal to onDismissed; the Enable action re-checks
      // permission and service state in showLocationPermissionDialog.
      mSnackbarLocation = Snackbar
          .make(mParent, serviceLocationMessageResId, Snackbar.LENGTH_INDEFINITE)
          .setAction(R.string.enable, v -> showLocationPermissionDialog())
          .setActionTextColor(ContextCompat.getColor(mActivity, R.color.accent))
          .setCallback(this);

      // Action is enlarged and bolded, and the message is capped at one line so the long text does
      // not grow the bar.
      TextView mSnackbarButton = mSnackbarLocation.getView()
          .findViewById(R.id.snackbar_action);
      mSnackbarButton.setTextSize(17);
      mSnackbarButton.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.snackbarRateApp));
      mSnackbarButton.setTypeface(mSnackbarButton.getTypeface(), Typeface.BOLD);

      TextView mSnackbarText = mSnackbarLocation.getView()
          .findViewById(R.id.snackbar_text);
      mSnackbarText.setTextSize(14);
      mSnackbarText.setMaxLines(1);

      // Tapping the message opens the explanation dialog.
      addOnClickForMoreInfoListener(mSnackbarLocation);
      mSnackbarLocation.getView().setBackgroundColor(mBackgroundColor);
      mSnackbars.add(mSnackbarLocation);
      // Shows the queue head, which is this snackbar only if nothing was queued before it.
      displayPendingSnackbar();
    }
  }

  /**
   * Makes the message text clickable; used by the location and permission snackbars.
   */
  private void addOnClickForMoreInfoListener(Snackbar snackbar) {
    TextView mSnackbarText = snackbar.getView()
        .findViewById(R.id.snackbar_text);
    mSnackbarText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        displayPermissionLocationInfoDialog();
      }
    });

  }

  /**
   * Cancelable explanation; OK requests fine location with request code 0, and the activity
   * receives the result and can forward it to onRequestPermissionsResult.
   */
  private void displayPermissionLocationInfoDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(R.string.permission_title).setMessage(R.string.permission_location_for_wifi)
        .setCancelable(true).setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int id) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            mActivity.requestPermissions(permissions, 0);
          }
        });
    AlertDialog warningDialog = builder.create();
    // Stored so the isShowing checks elsewhere see this dialog as well.
    mPermissionLocationDialog = warningDialog;
    warningDialog.show();
  }

  /**
   * Not cancelable and with only an OK button, so leaving it always triggers the permission
   * request.
   */
  private void displayLocationPopup(int textId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyDialogTheme);
    builder.setTitle(R.string.permission_title).setMessage(textId).setCancelable(false)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int id) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            mActivity.requestPermissions(permissions, 0);
          }
        });
    AlertDialog warningDialog = builder.create();
    mPermissionLocationDialog = warningDialog;
    mPermissionLocationDialog.show();
  }

  // The receiver is registered once and reference-counted across callers
  void registerLocationReceiver() {
    // Registers on the application context so the receiver is not tied to one activity. Example:
    // two calls register once and leave the count at 2.
    if (mGpsRegisteredCount == 0) {
      final IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
      filter.addAction(Intent.ACTION_PROVIDER_CHANGED);
      // The count still rises when this null check skips registration.
      if (mActivity != null && mActivity.getApplicationContext() != null) {
        mActivity.getApplicationContext().registerReceiver(mGpsSwitchStateReceiver, filter);
      }
    }
    mGpsRegisteredCount++;
  }

  /**
   * Example: with a count of 2, one call only drops it to 1; the call that finds 1 unregisters and
   * drops it to 0.
   */
  public void unregisterLocationReceiver() {
    if (mGpsRegisteredCount == 1) {
      if (mActivity != null && mActivity.getApplicationContext() != null) {
        mActivity.getApplicationContext().unregisterReceiver(mGpsSwitchStateReceiver);
      }
    }
    mGpsRegisteredCount--;
    // Extra calls at 0 clamp back to 0, so they never unregister a second time.
    if (mGpsRegisteredCount < 0) {
      mGpsRegisteredCount = 0;
    }
  }

  /**
   * Checks whether device settings satisfy a high-accuracy request; on a resolvable failure it
   * opens the system dialog to turn location on.
   */
  private void requestLocationActivation() {
    LocationRequest mLocationRequest = LocationRequest.create();
    // Intervals in milliseconds (10 s, 5 s fastest) only describe the request being checked; no
    // updates are requested here.
    mLocationRequest.setInterval(10000);
    mLocationRequest.setFastestInterval(5000);
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
        .addLocationRequest(mLocationRequest);

    SettingsClient settingsClient = LocationServices.getSettingsClient(mActivity);

    Task<LocationSettingsResponse> task = settingsClient
        .checkLocationSettings(builder.build());

    // Activity-scoped listeners are dropped when that activity stops; success means settings
    // already fit, so the states are only logged.
    task.addOnSuccessListener(mActivity, locationSettingsResponse -> {
      Log.d(this.getClass().getName(), "addOnSuccessListener "
          + "isLocationPresent:" + locationSettingsResponse.getLocationSettingsStates()
          .isLocationPresent()
          + "; isLocationUsable:" + locationSettingsResponse.getLocationSettingsStates()
          .isLocationUsable()
          + "; isGpsPresent:" + locationSettingsResponse.getLocationSettingsStates()
          .isGpsPresent()
          + "; isGpsUsable:" + locationSettingsResponse.getLocationSettingsStates()
          .isGpsUsable()
          + "; isNetworkLocationPresent:" + locationSettingsResponse.getLocationSettingsStates()
          .isNetworkLocationPresent()
          + "; isNetworkLocationUsable:" + locationSettingsResponse.getLocationSettingsStates()
          .isNetworkLocationUsable());
    });

    task.addOnFailureListener(mActivity, e -> {
          Log.e(this.getClass().getName(), "addOnFailureListener "+"e:"+e);
          // Failures that cannot be resolved are only logged.
          if (e instanceof ResolvableApiException) {
            try {
              ((ResolvableApiException) e).startResolutionForResult(
                  mActivity,
                  REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException sendEx) {
            }
          }
        }
    );
  }

  public Activity getActivity() {
    return mActivity;
  }

  private void setActivity(Activity activity) {
    this.mActivity = activity;
  }

  /**
   * Scans the parallel arrays for fine location and ignores other permissions; denial queues a
   * settings snackbar, a grant drops it and may request activation.
   */
  public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
    for (int i = 0; i < permissions.length; i++) {
      String permission = permissions[i];
      if (permission.compareTo(Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          // Without a parent no snackbar can be made; the return also skips any later entries in
          // the arrays.
          if (mParent == null) {
            Log.e(this.getClass().getName(),
                "SnackbarCallbackManager.onRequestPermissionsResult() "
                    + "CANNOT DISPLAY SNACKBAR BECAUSE PARENT ACTIVITY IS NULL: from activity "
                    + mActivity.getApplicationContext().getPackageName());
            return;
          }

          // A repeated denial reuses the queued snackbar and only shows the head again.
          if (!mSnackbars.contains(mSnackbarPermission)) {
            mSnackbarPermission = Snackbar
                .make(mParent, serviceLocationMessageResId, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.drawer_settings, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Opens this app's system details page for granting manually; NO_HISTORY and
                    // EXCLUDE_FROM_RECENTS keep it out of the back stack and recents.
                    Intent in = new Intent();
                    in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    in.addCategory(Intent.CATEGORY_DEFAULT);
                    in.setData(Uri.parse("package:" + mActivity.getApplicationContext()
                        .getPackageName()));
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    in.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mActivity.startActivity(in);
                  }
                })
                .setActionTextColor(Color.WHITE).setCallback(this);
            addOnClickForMoreInfoListener(mSnackbarPermission);
            mSnackbarPermission.getView().setBackgroundColor(mBackgroundColor);
            mSnackbars.add(mSnackbarPermission);
          }
          displayPendingSnackbar();
        } else {
          // Removed here too, because onDismissed skips removal while hide is true.
          if (mSnackbarPermission != null) {
            mSnackbarPermission.dismiss();
            mSnackbars.remove(mSnackbarPermission);
          }
          // Permission alone is not enough; with location off, the settings check follows.
          if (!ConnectionUtils.isLocationEnabled(mActivity.getApplicationContext())) {
            requestLocationActivation();
          }
        }
      }
    }
  }

  /**
   * Action of the location snackbar: drops any settings snackbar, then asks for permission first
   * or, once granted, for activation. Example: permission missing and location off shows only the
   * popup; its grant later triggers activation.
   */
  private void showLocationPermissionDialog() {
    if (mSnackbarPermission != null) {
      mSnackbarPermission.dismiss();
      mSnackbars.remove(mSnackbarPermission);
    }
    boolean isLocationActivated = ConnectionUtils.isLocationEnabled(mActivity.getApplicationContext());
    int mGrantAccessLocation = mActivity
        .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    if (mGrantAccessLocation != PackageManager.PERMISSION_GRANTED) {
      // When a dialog is already showing, control falls through and activation may still be
      // requested.
      if (mPermissionLocationDialog == null || !mPermissionLocationDialog.isShowing()) {
        displayLocationPopup(R.string.permission_location_for_wifi);
        // Returns so activation waits for the permission outcome.
        return;
      }
    }
    if (!isLocationActivated) {
      requestLocationActivation();
    }
  }

  /**
   * The local variable shadows the field, so the click handler reaches the field through
   * SnackbarManager.this.
   */
  private Snackbar getSnackbarRateApp() {
    final Snackbar mSnackbarRateApp = Snackbar.make(mParent, R.string.intro_rate_the_app,
        Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.rate_app, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppRate.with(mActivity).setAgreeShowDialog(false);
            if (mSnackbars.contains(SnackbarManager.this.mSnackbarRateApp)) {
              SnackbarManager.this.mSnackbarRateApp.dismiss();
              mSnackbars.remove(SnackbarManager.this.mSnackbarRateApp);
            }
            // Opens the store listing only from StreamControlActivity, through its browseUri with
            // a new-task flag.
            if (mActivity instanceof StreamControlActivity) {
              ((StreamControlActivity) mActivity)
                  .browseUri(GOOGLE_PLAY + mActivity.getApplicationContext().getPackageName(), null,
                      Intent.FLAG_ACTIVITY_NEW_TASK);
            }

          }
        }).setActionTextColor(ContextCompat.getColor(mActivity, R.color.accent))
        .setCallback(this);

    TextView mSnackbarSettings = mSnackbarRateApp.getView()
        .findViewById(R.id.snackbar_action);
    mSnackbarSettings.setTextSize(17);
    mSnackbarSettings
        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.snackbarRateApp));
    mSnackbarSettings.setTypeface(mSnackbarSettings.getTypeface(), Typeface.BOLD);

    TextView mSnackbarText = mSnackbarRateApp.getView()
        .findViewById(R.id.snackbar_text);
    mSnackbarText.setTextSize(14);
    mSnackbarText.setMaxLines(1);

    // Added beside this manager's own callback; any dismissal, including one caused by hide(),
    // resets the successful-action counter and the rating remind timestamp.
    mSnackbarRateApp.addCallback(new Snackbar.Callback() {
      @Override
      public void onDismissed(Snackbar snackbar, int event) {
        mActivity.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putInt("successful_action_count_key", 0).apply();
        SharedPreferences prefs = mActivity.getApplicationContext()
            .getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Removing then writing the same key in one editor leaves the put in effect, storing the
        // current time in milliseconds.
        edit.remove("android_rate_remind_interval");
        edit.putLong("android_rate_remind_interval", new Date().getTime()).apply();
      }


      @Override
      public void onShown(Snackbar snackbar) {
        //Snackbar was shown
      }
    });
    return mSnackbarRateApp;
  }

  /**
   * Sets hide before dismissing, so the resulting onDismissed calls keep every snackbar queued for
   * a later displayPendingSnackbar.
   */
  public void hide() {
    this.hide = true;
    for (Snackbar snackbar : mSnackbars) {
      snackbar.dismiss();
    }
  }

  /**
   * Same as hide(); the queue and cached snackbars are kept.
   */
  public void reset() {
    hide();
  }
}
