/*
 * Base fragment for the control-point screens, combining a touch-blocking progress overlay,
 * bookkeeping of the browse requests it issued, and reporting of playback errors for the current
 * rendering zone. The overlay is driven by one Handler: blockUI shows the owner view at once,
 * posts the spinner after a show delay and schedules mProgressTimeout, which hides everything and
 * is also the immediate release path. The activity reference is set in onAttach and cleared in
 * onDetach, and getService goes through it, so service calls yield null while detached.
 * onServiceConnected replays onActivityCreated and registers with the rendering zone module;
 * onDestroy and onServiceDisconnected unregister. A nested listener shows diagnostic JSON in a
 * dialog held in a static field that dismissProgressDialog also closes.
 */
package com.melmelio.stream.control.stack;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.settings.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Many of the listener callbacks below are empty hooks for subclasses; the three browse-result
 * callbacks all route through checkBrowseResult.
 */
public class ControlPointFragment extends Fragment implements ServiceConnection, RenderingZoneModule.OnRenderingZoneListener, Observer, ServerModule.OnServerListener, ServerModule.OnBrowseIdListener, StreamControlActivity.LockListener {
	static final String TAG = ControlPointFragment.class.getName();
	protected Toast mToast;
	private Bundle mSavedInstanceState;
	/**
	 * Ids reported through browseId and consumed by checkBrowseResult; the list is created in
	 * onAttach, so the fragment must have been attached before any browse bookkeeping runs.
	 */
	private List<Long> mBrowseIdArray;

	private AlertDialog mTimeoutAlert;

    /* Progress bar variables */
	protected ProgressBar mProgressBar;
	/**
	 * Default auto-release delay in milliseconds; mProgressTimeoutDelay is overwritten by every
	 * blockUI call, and the overloads without a delay pass this default back in.
	 */
	private static final int PROGRESS_TIMEOUT_DELAY = 5000;
	private int mProgressTimeoutDelay = PROGRESS_TIMEOUT_DELAY;
	protected LinearLayout mProgressBarOwner;
	protected TextView mProgressBarText;
	protected ControlPointActivity mActivity;
	/**
	 * Set only when blockUIInternal found the overlay views; releaseUI ignores calls while it is
	 * false, and it is cleared by mProgressTimeout and by onActivityCreated.
	 */
	protected boolean mBlocUIFlag = false;
	private final Handler mHandler = new Handler();
	/**
	 * Shows the spinner after the show delay, and its label only if some earlier blockUI call set
	 * non-empty text; the label text is never cleared here, so it carries over to later blocks.
	 */
	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
				if (mProgressBarText != null && !mProgressBarText.getText().toString().isEmpty()) {
					mProgressBarText.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Removing both callbacks first means a spinner still waiting for its show delay cannot appear
	 * after an early release.
	 */
	final Runnable mProgressTimeout = new Runnable() {
		@Override
		public void run() {
			if (mProgressBar == null || mProgressBarOwner == null) {
				return;
			}

			mHandler.removeCallbacks(mShowProgress);
			mHandler.removeCallbacks(mProgressTimeout);

			mProgressBar.setVisibility(View.GONE);
			mProgressBarOwner.setVisibility(View.GONE);
			mBlocUIFlag = false;
		}
	};

	/**
	 * Blocks UI for default delay
	 */
	public void blockUI() {
		// Passing "" leaves any previously set label text unchanged.
		blockUI("");
	}

	public void blockUI(String text) {
		blockUI(PROGRESS_TIMEOUT_DELAY, text);
	}

	public void blockUI(int timeoutDelay){
		blockUI(timeoutDelay, "");
	}

	/**
	 * Blocks UI for given delay
	 * @param timeoutDelay
	 */
	public void blockUI(int timeoutDelay, String text) {
		if (mProgressBarText != null && !text.isEmpty()) {
			mProgressBarText.setText(text);
		}
		mProgressTimeoutDelay = timeoutDelay;
		blockUIInternal();
	}

	public void blockUI(int timeoutDelay, int showDelay) {
		blockUI(timeoutDelay, showDelay, "");
	}

	/**
	 * Blocks UI for given delay
	 * @param timeoutDelay
	 */
	public void blockUI(int timeoutDelay, int showDelay, String text) {
		if (mProgressBarText != null && !text.isEmpty()) {
			mProgressBarText.setText(text);
		}
		mProgressTimeoutDelay = timeoutDelay;
		blockUIInternal(showDelay);
	}

	/**
	 * Internal method to block UI
	 */
	private void blockUIInternal(){
		blockUIInternal(1000);
	}

	/**
	 * Does nothing when the overlay views were not found, and then mBlocUIFlag stays false so
	 * releaseUI is also a no-op; making the owner clickable lets it consume taps meant for the
	 * views underneath.
	 */
	private void blockUIInternal(int showDelay) {
		if (mProgressBar != null && mProgressBarOwner != null) {
			mProgressBarOwner.setVisibility(View.VISIBLE);
			mProgressBarOwner.setClickable(true);
			// Flag allows to take into account of releaseUI Call
			mBlocUIFlag = true;
			if (showDelay >= 0) {
				mHandler.postDelayed(mShowProgress, showDelay);
			}
			// The timeout always releases the UI. A repeated call replaces the pending timeout.
			mHandler.removeCallbacks(mProgressTimeout);
			mHandler.postDelayed(mProgressTimeout, mProgressTimeoutDelay);
		}
	}

	/**
	 * Release the UI : Hide progress bar and release handlers
	 */
	public void releaseUI(){
		releaseUI(false);
	}

	/**
	 * Release the UI : Hide progress bar or not and release handlers
	 * @param keepWaitAnimation
	 */
	public void releaseUI(boolean keepWaitAnimation) {
		if (mBlocUIFlag) {
			if (keepWaitAnimation) {
				if (mProgressBarOwner != null) {
					mProgressBarOwner.setClickable(false);
				}
			} else {
				mProgressTimeout.run();
			}
		}
	}

	/**
	 * Silently does nothing unless activityInForeground holds.
	 */
	public void browseUri(String uri, ToolbarActivity.OnActivityNotFoundListener fallbackLinkIntent) {
		if (!activityInForeground()) return;
		mActivity.browseUri(uri, fallbackLinkIntent);
	}
	/**
	 * The id is split at its last '/' into a container part and a last segment; without a slash
	 * both stay empty, so only the endsWith and regex tests can match. Because && binds tighter
	 * than ||, the featured-container exclusion guards only the segment and suffix tests, and the
	 * regex alone can return true. The regex is case-sensitive, unlike the other tests. Example:
	 * "csp/x/user/favalbums" gives last segment "favalbums" and returns true.
	 */
	protected boolean isAlbumContainer(String objectId) {
		int curPos = objectId.lastIndexOf('/');
		String objectIdLC = objectId.toLowerCase();

		String lastId = "";
		if (curPos >= 0) 
			lastId = objectId.substring(curPos + 1);
		String containerId = "";
		if (curPos >= 0) 
			containerId = objectId.substring(0, curPos);
		
		return !(containerId.equalsIgnoreCase("csp/Tidal/featured")) 
				&& (lastId.equalsIgnoreCase("albums") 
				|| lastId.equalsIgnoreCase("topalbums") 
				|| lastId.equalsIgnoreCase("favalbums") 
				|| lastId.equalsIgnoreCase("myalbums") 
				|| objectIdLC.endsWith("albums/tidalid_local") 
				|| objectIdLC.endsWith("albums/tidalid_top") 
				|| objectIdLC.endsWith("albums/tidalid_new") 
				|| objectIdLC.endsWith("albums/tidalid_recommended")) 
				|| Pattern.compile("csp/Tidal/.*/(compilations|epssingles)$").matcher(objectId).find();
	}

	/**
	 * Same split as isAlbumContainer; the two regexes require the id to end with one or more
	 * numeric segments each followed by related or similarartists, e.g. an id ending in
	 * "/123/related" under the search branch of the first pattern.
	 */
	protected boolean isArtistContainer(String objectId) {
		int curPos = objectId.lastIndexOf('/');
		String lastId = "";
		if (curPos >= 0) 
			lastId = objectId.substring(curPos + 1);

		String containerId = "";
		if (curPos >= 0) 
			containerId = objectId.substring(0, curPos);

		// Related (Deezer) and similar (Tidal) artist lists are artist containers too
		return (!(containerId.equalsIgnoreCase("csp/Tidal/featured")) 
				&& (lastId.equalsIgnoreCase("artists") 
				|| lastId.equalsIgnoreCase("topartists") 
				|| lastId.equalsIgnoreCase("favartists") 
				|| lastId.equalsIgnoreCase("myartists"))) 
				|| Pattern.compile("csp/Deezer/(search|(.*/(favartists|topartists))).*(/[0-9]{1,}/related){1,}$").matcher(objectId).find() 
				|| Pattern.compile("csp/Tidal/(.*)(/[0-9]{1,}/similarartists){1,}$").matcher(objectId).find();
	}

	/**
	 * Unlike the album and artist tests there is no regex here, and one exact id is excluded in
	 * addition to the featured container; the suffix tests compare the lowercased id.
	 */
	protected boolean isPlaylistContainer(String objectId) {
		String containerId = "";
		String objectIdLC = objectId.toLowerCase();

		int curPos = objectId.lastIndexOf('/');
		String lastId = "";
		if (curPos >= 0) 
			lastId = objectId.substring(curPos + 1);

		if (curPos >= 0) 
			containerId = objectId.substring(0, curPos);

		return  !(containerId.equalsIgnoreCase("csp/Tidal/featured")) 
				&& !(objectId.equalsIgnoreCase("csp/Tidal/playlist"))
				&& (lastId.equalsIgnoreCase("playlists")
				|| lastId.equalsIgnoreCase("myplaylists")
				|| objectIdLC.endsWith("playlists/tidalid_local") 
				|| objectIdLC.endsWith("playlists/tidalid_top") 
				|| objectIdLC.endsWith("playlists/tidalid_new") 
				|| objectIdLC.endsWith("playlists/tidalid_recommended") 
				|| objectIdLC.endsWith("playlists/tidalid_exclusive")
		);
	}

	/**
	 * True when detached, without a context, after the activity recorded onSaveInstanceState, or
	 * while it is finishing or destroyed; UI actions are skipped in any of these states.
	 */
	public boolean activityNotActive() {
		return getActivity() == null || getContext() == null || (mActivity == null) || (mActivity.mSaveInstanceCalled) || mActivity.isFinishing() || mActivity.isDestroyed();
	}

	public boolean activityInForeground() {
		return !activityNotActive();
	}

	public void onBackPressed(){

	}

	/**
	 * Forwards the back press only for a ControlPointActivity host that reports itself active.
	 */
	protected void doBackIfAllowed() {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity != null && fragmentActivity instanceof ControlPointActivity && !((ControlPointActivity)fragmentActivity).isNotActive()) {
			fragmentActivity.onBackPressed();
		}
	}

	/**
	 * Subclasses override this to veto back navigation.
	 */
	public boolean onBackPressedAllowed() {
		return true;
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A fresh list on every attach forgets ids from an earlier attachment; the cast throws
		// ClassCastException if the host is not a ControlPointActivity.
		mBrowseIdArray = new ArrayList<>();
		this.mActivity = (ControlPointActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any of these may be null if the layout lacks the id; the blockUI path guards for that,
		// setProgressBarVisibility does not.
		mProgressBarOwner = (LinearLayout) view.findViewById(R.id.progress_bar_owner);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mProgressBarText = (TextView) view.findViewById(R.id.progress_bar_text);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept so onServiceConnected can replay this method with the same bundle; the toast built
		// here is reused for playback error messages.
		mSavedInstanceState = savedInstanceState;
		mBlocUIFlag = false;
		mToast = ToolbarActivity.makeCustomToast(getContext(), R.string.description, Toast.LENGTH_SHORT);
	}

	/**
	 * blocUI wins over visible and goes through the timed blockUI path; the other two branches
	 * change visibility only, leaving pending handler callbacks and mBlocUIFlag as they were.
	 */
	protected void setProgressBarVisibility(boolean visible, boolean blocUI) {
		if (blocUI) {
			blockUI();
		} else if (visible) {
			mProgressBarOwner.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBarOwner.setClickable(false);
		} else {
			mProgressBarOwner.setClickable(false);
			mProgressBar.setVisibility(View.GONE);
			mProgressBarOwner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// From here getService returns null and activityNotActive returns true.
		this.mActivity = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Replaying onActivityCreated resets mBlocUIFlag and rebuilds mToast on every connection
		// before registering for zone events.
		onActivityCreated(mSavedInstanceState);
		ControlPointService cpService = ((ControlPointService.IControlPointService) service).getService();

		if (cpService != null) {
			cpService.getRenderingZoneModule().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The diagnostic dialog is static, so destroying any fragment closes a dialog opened from
		// another.
		dismissProgressDialog();
		ControlPointService service = getService();
		if (service != null) {
			service.getRenderingZoneModule().unregister(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ControlPointService service = getService();
		if (service != null) {
			// Unlike onDestroy, this also unregisters from the speaker module.
			service.getRenderingZoneModule().unregister(this);
			service.getSpeakerModule().unregister(this);
		}
	}

	/**
	 * Shared by every fragment instance and keyed by zone UDN; holds the last state per zone that
	 * was neither Stopped nor Invalid, which the error checks use to tell whether playback was
	 * active before a failure. The static dialog limits the account-in-use alert to one at a time.
	 */
	static private Map<String, PlaybackState> mPrevPlaybackStateMap = new HashMap<>();
	static private AlertDialog mSingleStreamErrorAlertDialog;
	
	@Override
	public void onRenderingZoneStateChanged(RenderingZone zone) {
		Log.d(TAG, "onRenderingZoneStateChanged renderingZone:" + (zone != null ? zone.getRenderingZoneInternal().getName() : "NULLLL") + "; rc:" + (zone != null ? "" + zone.getRenderingZoneInternal().isReachable() : "NULLLL"));
		if (zone == null || getActivity() == null) {
			return;
		}

		RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
		PlaybackState playState = zone.getRenderingZoneInternal().getPlaybackState();
		PlaybackState prevPlaybackState = mPrevPlaybackStateMap.containsKey(zone.getRenderingZoneInternal().getUdn()) ? mPrevPlaybackStateMap.get(zone.getRenderingZoneInternal().getUdn()) : PlaybackState.Invalid;

		if (zone.equals(renderingZone)) {
			int errorCode = zone.getRenderingZoneInternal().getPlaybackErrorCode();
			int oldErrorCode = renderingZone.getOldErrorCode();
			Log.d(TAG, "onRenderingZoneStateChanged this: " + this + "; errorCode:" + errorCode + "; oldErrorCode:" + oldErrorCode + "; playState:" + playState + "; previousPlaybackState:" + prevPlaybackState );

			// An error arriving while the stored code equals NO_ERROR is only recorded; a message
			// appears when a different nonzero code follows. Example: stored NO_ERROR, -3 arrives
			// and is stored silently; a later -4 with previous state Playing is stored and shows
			// the congestion toast; repeating -4 shows nothing.
			if (errorCode != 0) {
				if (oldErrorCode == RenderingZone.NO_ERROR) {
					renderingZone.setOldErrorCode(errorCode);
				} else if (oldErrorCode != errorCode) {
					renderingZone.setOldErrorCode(errorCode);

					int idResText = 0;
					if (errorCode == -2) {
						// The dialog needs the zone now Stopped, playback active before, and no
						// alert already open in any instance.
						if (PlaybackState.Stopped == playState && mSingleStreamErrorAlertDialog == null 
								&& (PlaybackState.Transit == prevPlaybackState || PlaybackState.Playing == prevPlaybackState)) {
							mSingleStreamErrorAlertDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).create(); 
							mSingleStreamErrorAlertDialog.setTitle(R.string.account_in_use_title);
							mSingleStreamErrorAlertDialog.setMessage(getResources().getText(R.string.account_in_use_msg));

							mSingleStreamErrorAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										mSingleStreamErrorAlertDialog.dismiss();
									} catch (IllegalArgumentException e) {
										//DialogFragment.dismiss already calls AlertDialog.dismiss ...
									}
									mSingleStreamErrorAlertDialog = null;
								}
							});
							// Clearing the static on every dismissal, not only from the button,
							// lets the next qualifying -2 show a new alert.
							mSingleStreamErrorAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mSingleStreamErrorAlertDialog = null;
								}
							});
							mSingleStreamErrorAlertDialog.show(); 
							// Since playState is Stopped here, the map update at the end stores
							// this value too, so another -2 cannot raise the alert until playback
							// becomes active again.
							prevPlaybackState = playState;
						}
					} else if (errorCode == -3) {
						idResText = R.string.open_url_error;
					} else if (errorCode == -4) {
						if (PlaybackState.Transit == prevPlaybackState || PlaybackState.Playing == prevPlaybackState)
							idResText = R.string.congestion_url_error;
					} else if (PlaybackState.Transit == prevPlaybackState || PlaybackState.Playing == prevPlaybackState) {
						idResText = R.string.playback_generic_error;
					}

					// The format string takes the device title as its argument; a shown message
					// also resets the service's successful action count.
					if (idResText != 0) {
						String message = String.format(Locale.US, getString(idResText), zone.mRenderingZoneDeviceInternal.getTitle());
						mToast.setText(message);
						mToast.show();
						if(getService() != null){
							getService().resetSuccesfullActionCount();
						}
					}
				}
			} else {
				// A zero code clears the stored code to 0, except that while it still equals
				// NO_ERROR the reset happens only on Transit.
				if (oldErrorCode == RenderingZone.NO_ERROR) {
					if (playState == PlaybackState.Transit) {
						renderingZone.setOldErrorCode(0);
					}
				} else {
					renderingZone.setOldErrorCode(0);
				}
			}
		}

		// Stopped and Invalid never overwrite the map; after Playing then Stopped the map still
		// holds Playing, and a zone seen for the first time counts as Invalid.
		playState = (playState == PlaybackState.Stopped || playState == PlaybackState.Invalid)? prevPlaybackState : playState;
		mPrevPlaybackStateMap.put(zone.getRenderingZoneInternal().getUdn(), playState);
	}

	@Override
	public void onRenderingZoneAdded(RenderingZone zone) {
	}

	@Override
	public void onRenderingZoneRemoved(RenderingZone zone) {
	}

	@Override
	public void onRenderingZoneChanged(RenderingZone zone) {
	}

	@Override
	public void onRenderingZoneVolumeChanged(RenderingZone zone) {
	}
	
	/**
	 * Null whenever detached, so callers must check the result.
	 */
	public ControlPointService getService() {
		ControlPointService service = null;
		if (mActivity != null)
			service = mActivity.getService();

		return service;
	}
	
	/**
	 * Uses the fragment's activity when a fragment is given, otherwise the explicit activity; the
	 * static mAlertDialog is shared by every instance.
	 */
	public static class OnDiagnosticDefaultListener implements OnDiagnosticListener {
		static AlertDialog mAlertDialog;
		FragmentActivity mActivity;
		ControlPointFragment mFragment;

		public OnDiagnosticDefaultListener(ControlPointFragment fragment, FragmentActivity activity) {
			this.mFragment = fragment;
			this.mActivity = fragment != null? fragment.getActivity() : activity;
		}

		@Override
		public void onStarted() {
			// Extend delay to get diagnostic
			if (mFragment != null && mActivity != null) {
				// A 20000 ms auto-release leaves time for the diagnostic to arrive.
				mFragment.blockUI(20000);
			}
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onSuccess(JSONObject diagnostic) {
			if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
				return;
			}

			final SharedPreferences prefs = mActivity.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			View diagnosticView = View.inflate(mActivity, R.layout.dialog_diagnostic, null);
			final TextView diagnosticTextView = (TextView) diagnosticView.findViewById(R.id.diagnostic);
			final TextView diagnosticTitleTextView = (TextView) diagnosticView.findViewById(R.id.diagnostic_title);
			final LinearLayout checkBoxOwner = (LinearLayout) diagnosticView.findViewById(R.id.enable_diagnostic_at_startup);
			final CheckBox checkBoxDiagnostic = (CheckBox) diagnosticView.findViewById(R.id.checkbox_diagnostic);

			// The presence of an "errors" key selects the warning icon instead of the check icon.
			final boolean hasError = diagnostic.has("errors");
			checkBoxOwner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBoxDiagnostic.toggle();
					// Tapping anywhere on the row toggles the box and saves the new value at once.
					prefs.edit().putBoolean("enable_diagnostic_at_startup", checkBoxDiagnostic.isChecked()).apply();
				}
			});

			String diagnosticStr = "";
			try {
				// Indents by 4 spaces; if serialisation throws, the dialog shows an empty text.
				diagnosticStr = diagnostic.toString(4);
			} catch (Exception e) {
			}
			final String finalDiagnosticStr = diagnosticStr;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					checkBoxDiagnostic.setChecked(prefs.getBoolean("enable_diagnostic_at_startup", false));
					diagnosticTitleTextView.setText(mActivity.getString(R.string.application_diagnostic));
					diagnosticTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, hasError? mActivity.getResources().getDrawable(R.drawable.ic_warning): mActivity.getResources().getDrawable(R.drawable.ic_check_ok), null);

					if (mFragment != null) {
						mFragment.releaseUI();
					}
					diagnosticTextView.setText(finalDiagnosticStr);

					// Any earlier diagnostic dialog is closed before the static field is replaced.
					dismissProgressDialog();
					mAlertDialog = new AlertDialog.Builder(mActivity, R.style.MyDialogTheme)
					.setView(diagnosticView)
					.setPositiveButton(android.R.string.copy, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(mActivity.getString(R.string.application_diagnostic), finalDiagnosticStr);
							clipboard.setPrimaryClip(clip);
						}
					}).show();

					// The listener is attached after show(); it clears the static only if it still
					// points at this dialog, so a newer one is not lost, then calls onClose, which
					// is empty here.
					mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (mAlertDialog == dialog) {
								mAlertDialog = null;
							}
							onClose();
						}
					});
				}
			});
		}

		@Override
		public void onError(final int errorCode, final String errorMsg) {
			if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
				return;
			}

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mFragment != null) {
						mFragment.releaseUI();
					}
					ToolbarActivity.showCustomToast(mActivity, "Error code:" + errorCode + "; msg:" + errorMsg, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * Dismisses only a dialog that is showing; a non-showing one stays referenced.
	 */
	private static void dismissProgressDialog() {
		if (OnDiagnosticDefaultListener.mAlertDialog != null && OnDiagnosticDefaultListener.mAlertDialog.isShowing()) {
			OnDiagnosticDefaultListener.mAlertDialog.dismiss();
			OnDiagnosticDefaultListener.mAlertDialog = null;
		}
	}
	
	public interface OnDiagnosticListener {
		void onStarted();
		void onSuccess(JSONObject diagnostic);
		void onError(int errorCode, String errorMsg);
		void onClose();
	}
	
	/**
	 * Asks the server module to cancel every tracked id, then clears the list even when there is
	 * no service.
	 */
	public void cancelBrowsing(){
        if (getService() != null) {
            getService().getServerModule().cancel(mBrowseIdArray);
        }
        mBrowseIdArray.clear();
	}
	
	@Override
	public void browseId(final long aBrowseId) {
		if (!mBrowseIdArray.contains(aBrowseId)) {
			mBrowseIdArray.add(aBrowseId);
		}
	}
	
	@Override
	public boolean onTimeoutBrowseId(final long aBrowseId, final long errorCode) {
		Log.d(TAG, "onTimeoutBrowseId:" + aBrowseId + ";errorCode:" + errorCode + "; mTimeoutAlert:" + mTimeoutAlert + "; activity:" + getActivity());
		if (getActivity() == null) {
			return false;
		}

		getActivity().runOnUiThread(() -> {
			if (mTimeoutAlert != null) {
				Log.d(TAG, "onTimeoutBrowseId dismiss mTimeoutAlert");
				mTimeoutAlert.dismiss();
				mTimeoutAlert = null;
			}

			if (errorCode == -1 || errorCode == 500 || errorCode == -7) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
						.setTitle(R.string.browse_error_title)
						.setMessage(errorCode == -1 ? R.string.unavailable_player : R.string.browse_error_msg)
						.setPositiveButton(errorCode == -1 ? android.R.string.ok : android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (getService() == null || getService().getServerModule() == null) {
									return;
								}
								getService().getServerModule().ignoreBrowse(aBrowseId);
								mProgressTimeout.run();

								if (getActivity() != null && getActivity() instanceof StreamControlActivity) {
									Log.d(TAG, "onTimeoutBrowseId ==> browseToRoot");
									((StreamControlActivity)getActivity()).browseToRoot();
								}
							}
						})
						.setCancelable(false);

				if (errorCode != -1) {
					builder.setNegativeButton(R.string.browse_error_retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getService() == null || getService().getServerModule() == null) {
								return;
							}
							getService().getServerModule().retryBrowse(aBrowseId, ControlPointFragment.this);
						}
					});
				}
				mTimeoutAlert = builder.show();
			}
		});
		return true;
	}

	/**
	 * The long is boxed, so remove takes the object overload rather than an index; after the first
	 * accepted result for an id, later ones return false unless browseId registers it again.
	 */
	public boolean checkBrowseResult(final long aBrowseId, final Media aMediaRoot, final String caller) {
		if (!mBrowseIdArray.contains(aBrowseId)) {
			return false;
		}

		mBrowseIdArray.remove(aBrowseId);
		return true;
	}

	@Override
	public void onServerAdded(Server vServer) {

	}

	@Override
	public void onServerUpdated(Server vServer) {
		Log.i(TAG, "onServerUpdated:" + vServer.getFriendlyName() + "; udn:" + vServer.getUdn());
	}

	@Override
	public void onSpeakersChanged(RenderingZone renderingZone) {

	}

	@Override
	public void onQuery(String itemId, String query, String response) {

	}

	@Override
	public void onServerRemoved(Server vServer) {
		Log.i(TAG, "onServerRemoved:" + vServer.getFriendlyName() + "; udn:" + vServer.getUdn());

	}

	@Override
	public void onLocked() {}

	@Override
	public void onUnlocked() {

	}

	public void onNotifFromActivity(NotifId notifCode, Object... values) {}

	public enum NotifId {NOTIF_SAVE_ID, NOTIF_ON_OFF_ID, NOTIF_GET_STATUS_ID;}

	@Override
	public void update(Observable observable, Object o) {

	}

	@Override
	public boolean onBrowseChildren(long aBrowseId, Media aMedia, ArrayList<Media> aChildren, long startIndex, long totalMatch, boolean finished) {
		return checkBrowseResult(aBrowseId, aMedia, "onBrowseChildren");
	}

	@Override
	public boolean onBrowseMetadata(long aBrowseId, Media aMedia, ArrayList<Media> aMetaData, boolean finished) {
		return checkBrowseResult(aBrowseId, aMedia, "onBrowseMetadata");
	}

	@Override
	public boolean onSearch(long aBrowseId, Media aMedia, ArrayList<Media> aMatches, boolean finished) {
		return checkBrowseResult(aBrowseId, aMedia, "onSearch");
	}
}
