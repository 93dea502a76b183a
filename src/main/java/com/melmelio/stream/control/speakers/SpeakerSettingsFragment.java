/*
 * Shows and edits the settings of one speaker, found by its UDN. onCreateView binds the views and
 * sends every click to the single onClick dispatcher. init runs once the view exists and the
 * service is connected (onConnected), and it fires many independent HTTP requests through Requests
 * to the speaker's IP address; each callback fills in and reveals its own section. A click either
 * posts a change back, opens an ItemSelectorDialog whose choice returns in onDialogItemSelected,
 * or moves to another screen: a new activity when mStandaloneActivity is set, otherwise a fragment
 * swapped into the hosting StreamControlActivity. In player mode it also attaches a
 * LightController to the light matching the speaker for the power button, and refreshes cloud
 * linking status through doCheck, with a progress dialog timed by mHandler.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.ItemSelectorDialog;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.WebActivity;
import com.melmelio.stream.control.WebFragment;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.lighting.LightController;
import com.melmelio.stream.control.lighting.LightDevice;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.LightModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.ViewUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.parse.ParseUser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for views, for the light controller, for the light and speaker modules and for
 * item dialogs, so all callbacks land on this one object. Most callbacks check that the hosting
 * activity is neither destroyed nor finishing before touching views, because replies to network
 * requests can arrive after the screen has gone.
 */
public class SpeakerSettingsFragment extends ControlPointFragment
	implements View.OnClickListener, LightController.LightListener, LightModule.OnLightListener, SpeakerModule.OnSpeakerListener,
	ItemSelectorDialog.OnDialogSelectItemListener
{
	/**
	 * Log tag shared by instance logging and by the static getDspList.
	 */
	final static String TAG = SpeakerSettingsFragment.class.getCanonicalName();

	public final static String DSP_SET_VALUE = "dsp_set_value";

	/**
	 * Argument key read in onCreate and put on the intent when audio customization is opened as
	 * its own SpeakerSettingsActivity, together with EXTRA_UDN and EXTRA_AUDIO_CUSTOMIZATION.
	 */
	public static final String EXTRA_STANDALONE_ACTIVITY = "standalone_activity";
	public static final String EXTRA_AUDIO_CUSTOMIZATION = "audio_customization";
	public static final String EXTRA_UDN = "udn";

	/**
	 * Request code for the brightness, dimming and sleep screens; when such a screen returns,
	 * onActivityResult reloads the controller screen configuration so the summaries show the new
	 * values.
	 */
	public static final int SET_CONTROLLER_INFO = 7;
	/**
	 * Request code for the audio mapping screen; when it returns, onActivityResult reloads the
	 * audio mapping label.
	 */
	public static final int HARD_ZONE_SETTINGS = 8;

	/**
	 * Decides what a click on the voice switch does: true leads to disassociateVoiceControl, false
	 * to activation. Set from /VoiceControl/State.json in init and by setVocalInfo.
	 */
	public boolean mIsVoiceControlActivated = false;
	/**
	 * Holds only the "display_dashboard" flag here, read in onCreateView and written by
	 * doDisplayAdvancedParam.
	 */
	SharedPreferences mPreferences;
	/**
	 * Replaced from the arguments in onCreate. Any value other than PLAYER_OPTION hides the
	 * preference, information and input/output sections in init and skips the device reads, the
	 * light lookup and the cloud check.
	 */
	SpeakersFragment.SpeakerOption mSpeakerOption = SpeakersFragment.SpeakerOption.PLAYER_OPTION;
	private TextView mFriendlyName;
	private TextView mFriendlyNameSummary;
	private LinearLayout mFriendlyNameLayout;
	private View mLocale;
	private TextView mLocaleSummary;

	private SwitchMaterial mSoundNotification;
	private SwitchMaterial mRangeExtender;

	private TextView mIpAddress;
	private TextView mMacAddress;
	private TextView mConnectionType;
	private TextView mBluetoothCount;
	private TextView mBatteryState;
	private TextView mVersion;
	private TextView mVersion2;
	private View mVersionLayout;
	private View mQuality;
	private TextView mQualitySummary;
	private LinearLayout mLayoutAudioCustomization;
	private LinearLayout mLayoutHomeCinema;
	private LinearLayout mLayoutAudioMapping;
	private LinearLayout mLayoutBluetooth;
	private LinearLayout mScreenControllerLayout;
	private SwitchMaterial mScreenAllwaysOnSwitch;
	private LinearLayout mScreenBrightnessLayout;
	private TextView mScreenBrightnessValue;
	private LinearLayout mScreenDimmingLayout;
	private TextView mScreenDimmingValue;
	private LinearLayout mScreenSleepLayout;
	private TextView mScreenSleepValue;

	private TextView mAudioMappingSettings;
	private LinearLayout mLayoutAdvancedSettings;
	private View mDiagnostic;
	private View mDashboard;
	private TextView mAuxInMode;
	private LinearLayout mLayoutOptiqueMode;
	private LinearLayout mLayoutAnalogicMode;
	private LinearLayout mLayoutAnalogicMode2;
	private TextView mOptiqueMode;
	private TextView mAnalogicModeTitle;
	private TextView mAnalogicMode;
	private TextView mAnalogicMode2;
	private TextView mAnalogicMode2Title;
	private LinearLayout mLayoutAudioInputOutput;
	private TextView mAudioInputOutput;
	private LinearLayout mLayoutAuxInMode;

	private LinearLayout mLayoutPreferences;
	private LinearLayout mLayoutOtherPreferences;
	private LinearLayout mLayoutInfo;
	//
	// Cloud
	//
	private LinearLayout mLinkToGoogleLayout;
	/**
	 * True when the last doCheck found no linking link, that is, an empty link means the account
	 * is already linked. Picks between opening the link and offering to unlink in onClick.
	 */
	private boolean mIsGoogleLinked;
	/**
	 * Link opened in a browser when the user chooses to link; an empty value leaves the click
	 * without effect.
	 */
	private String mGoogleLinkingLink;
	private TextView mLinkToGoogleStatus;
	private ImageView mLinkToGoogleImage;
	private LinearLayout mLinkToAlexaLayout;
	/**
	 * Same rule as mIsGoogleLinked: set true when the Alexa linking link from doCheck is empty.
	 */
	private boolean mIsAlexaLinked;
	private String mAlexaLinkingLink;
	private TextView mLinkToAlexaStatus;
	private ImageView mLinkToAlexaImage;
	private TextView mVocalAssistantUserTextView;
	private SwitchMaterial mEnableVoiceSwitch;
	/**
	 * Creates and shows a dialog only when none is held, so overlapping calls from onResume, the
	 * unlink flow and disassociation share one dialog. It cannot be cancelled by the user, so only
	 * hideProgressDialog, called directly or through the mHideProgress timeout, closes it.
	 */
	protected void showProgressDialog()
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(getContext());
			mProgressDialog.setMessage(getText(R.string.please_wait));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	protected void hideProgressDialog()
	{
		// Dismisses only while the activity is alive; otherwise the reference is kept, and a later
		// showProgressDialog sees a non-null field and shows nothing new.
		if (mProgressDialog != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Null means no dialog is currently held; showProgressDialog and hideProgressDialog keep it
	 * that way.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * Power button taken from a StreamControlActivity host; stays null with any other host, so
	 * every use checks for null.
	 */
	private ImageButton mOnOff;
	/**
	 * Key used to look the speaker up in SpeakerModule; comes from the "udn" argument.
	 */
	String mUDN;
	/**
	 * Null until onConnected finds the speaker; onClick ignores every click while it is null.
	 */
	private Speaker mSpeaker;
	/**
	 * Set at the end of onCreateView; init does nothing unless both this and mIsConnected are
	 * true, since it writes into the bound views.
	 */
	private boolean mIsCreated = false;
	/**
	 * Set by onConnected before it calls init.
	 */
	private boolean mIsConnected = false;
	/**
	 * Chooses, in onClick, between starting separate activities and pushing fragments through
	 * addFragment.
	 */
	boolean mStandaloneActivity;
	private SwitchMaterial mHomeCinemaDRC;
	private SwitchMaterial mHomeCinemaVirtualizer;
	private View mHomeCinemaModeAudio;
	private TextView mHomeCinemaModeAudioValue;
	private TextView mHomeCinemaLipSyncValue;
	private View mHomeCinemaChannelsGain;
	private View mHomeCinemaChannelsDistance;
	private View mHomeCinemaSyncronize;
	private LinearLayout mHomeCinemaCalibration;
	private LinearLayout mLayoutHomeCinemaConfig;
	private TextView mHomeCinemaConfigValue;
	/**
	 * Raw home cinema configuration JSON, passed as-is to HomeCinemaActivity; filled by init's
	 * home cinema read and refreshed in onResume from the speaker's cached JSON.
	 */
	private String mHomeCinemaConfigurationAsString;
	/**
	 * Count of available sources whose name starts with "analog", any case, worked out in init;
	 * above 1 the two analog rows get " 1" and " 2" titles.
	 */
	private int mNrOfAnalogSources = 0;

	/**
	 * Values read from /System/AuxIn.json and handed to the AuxIn settings screen, so that screen
	 * opens with the device's current mode and latencies.
	 */
	private boolean mAuxTvMode;
	private int mAuxTvLatency;
	private int mAuxAudioLatency;
	private Requests.LineInSettings mLineInOptical;
	private Requests.LineInSettings mLineInAnalogic;
	private Requests.LineInSettings mLineInAnalogic2;
	/**
	 * Raw JSON of each line-in read, handed to AuxInNewSettings screens; null until the matching
	 * request succeeds, and the rows stay hidden until then.
	 */
	private String mLineInOpticalAsString;
	private String mLineInAnalogicAsString;
	private String mLineInAnalogic2AsString;
	Requests.MixerCapabilityDfeSettings mDfeSettings;
	private Requests.HardzoneAudioMapping mAudioMapping;
	/**
	 * Index into R.array.quality_array, one less than the device's quality id: device id 3 is
	 * index 2, which is posted back as id 3.
	 */
	private int mSelectedQualityIndex;
	/**
	 * Index into R.array.mode_audio_array, equal to the device's audio mode id; posted back
	 * unchanged by onDialogItemSelected.
	 */
	private int mSelectedAudioModeIndex;
	/**
	 * Filled by the locale read in init. The locale row becomes visible only once this parse
	 * succeeds, which keeps onClick and onDialogItemSelected from reaching it while null.
	 */
	private Requests.SystemLocale mSystemLocale;
	private Requests.SystemSoundNotification mSystemSoundNotification;
	/**
	 * Filled by the range extender read; its row is shown only after a successful parse, and
	 * onClick compares and updates its state field.
	 */
	private Requests.SystemRangeExtender mSystemRangeExtender;
	/**
	 * Filled by getControllerScreenConfiguration; the screen section is shown only after it
	 * parses, and the three screen rows read brightness and standby values from it.
	 */
	private Requests.ControllerConfiguration mControllerConfiguration;
	/**
	 * Persisted under "display_dashboard" and toggled by a two-second press on the version row.
	 */
	private boolean mDashboardVisible = false;

	/**
	 * Light whose updates are followed; onLightUpdated compares items against it by identity.
	 */
	private ILightDevice mLightDevice;
	/**
	 * Opened in onConnected only in player mode and only when a matching light exists; stays null
	 * otherwise, which hides the power state.
	 */
	protected LightController mLightController;

	/**
	 * Last known light state, from onRead, onLightUpdated or a local toggle in lighOnOff; the
	 * power button click inverts it.
	 */
	private boolean mLightIsOn = false;
	/**
	 * Set in init from the mixer capability list so that onResume can reread only the input
	 * sections the speaker supports.
	 */
	private boolean hasOptique;
	private boolean hasAux;
	private boolean hasAnalogic;
	private boolean hasCrcs;
	/**
	 * Schedules the progress timeout, the delayed doCheck and the long-press timeout; created with
	 * the looper of the thread that builds the fragment.
	 */
	private final Handler mHandler = new Handler();


	@Override
	public void update(Observable observable, Object item)
	{
	}

	@Override
	public void onLightAdded(LightModule.LightItem lightItem)
	{
	}

	@Override
	public void onLightRemoved(LightModule.LightItem lightItem)
	{
	}

	/**
	 * Reacts only to the followed light and reads its state from LightModule rather than from the
	 * item, then shows it as drawable level 1 for on and 0 for off.
	 */
	@Override
	public void onLightUpdated(LightModule.LightItem lightItem)
	{
		if (lightItem.gatewareLight() == mLightDevice)
		{
			if (mOnOff != null && getService() != null)
			{
				mLightIsOn = getService().getLightModule().getLightState(mLightDevice);
				mOnOff.getDrawable().setLevel((mLightIsOn) ? 1 : 0);
			}
		}
	}

	@Override
	public void onSpeakerAdded(Speaker speaker)
	{

	}

	/**
	 * Posted by doCheck 20 seconds ahead so the blocking dialog closes even when the status reply
	 * never arrives.
	 */
	private final Runnable mHideProgress = new Runnable()
	{
		@Override
		public void run()
		{
			hideProgressDialog();
		}
	};

	/**
	 * Posted by onResume with a 4 second delay when the app-to-app state is APP2APP_REQ_DONE.
	 */
	private final Runnable mCheckRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			doCheck();
		}
	};
	/**
	 * Fires only if the version row is still pressed after 2000 ms; the touch listener removes it
	 * on release or cancel.
	 */
	private final Runnable mVersionLongPressTimeout = this::doDisplayAdvancedParam;

	/**
	 * Stores the option and UDN as arguments, so onCreate restores them after recreation.
	 * EXTRA_STANDALONE_ACTIVITY is not set here, so fragments made by this factory start with
	 * mStandaloneActivity false.
	 */
	public static SpeakerSettingsFragment newInstance(SpeakersFragment.SpeakerOption speakerOption, String uid)
	{
		SpeakerSettingsFragment f = new SpeakerSettingsFragment();
		Bundle args = new Bundle();
		args.putSerializable("speaker_option", speakerOption);
		args.putString("udn", uid);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments are read on every creation, since they are kept across recreation.
		if (getArguments() != null)
		{
			mSpeakerOption = (SpeakersFragment.SpeakerOption) getArguments().getSerializable("speaker_option");
			mUDN = getArguments().getString("udn");
			mStandaloneActivity = getArguments().getBoolean(EXTRA_STANDALONE_ACTIVITY, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Binding runs before any listener is set, and every field used in onClick is bound here;
		// listeners are set after binding so a click never meets a null view.
		View v = inflater.inflate(R.layout.fragment_speaker_settings, container, false);

		mFriendlyNameLayout = v.findViewById(R.id.friendly_name_layout);
		mFriendlyName = v.findViewById(R.id.friendly_name);
		mFriendlyNameSummary = v.findViewById(R.id.friendly_name_summary);

		mLocale = v.findViewById(R.id.locale);
		mLocaleSummary = v.findViewById(R.id.locale_summary);
		mSoundNotification = v.findViewById(R.id.sound_notification);
		mRangeExtender = v.findViewById(R.id.range_extender);
		mVocalAssistantUserTextView = v.findViewById(R.id.vocal_assistant_user_name);
		mEnableVoiceSwitch = v.findViewById(R.id.checkbox_enable);
		mQuality = v.findViewById(R.id.quality);
		mQualitySummary = v.findViewById(R.id.quality_summary);
		mLayoutAudioMapping = v.findViewById(R.id.audio_mapping);

		mScreenControllerLayout = v.findViewById(R.id.screen_controller);
		mScreenAllwaysOnSwitch = v.findViewById(R.id.screen_always_on);
		mScreenBrightnessLayout = v.findViewById(R.id.screen_brightness);
		mScreenBrightnessValue = v.findViewById(R.id.screen_brightness_value);
		mScreenDimmingLayout = v.findViewById(R.id.screen_dimming_delay);
		mScreenDimmingValue = v.findViewById(R.id.screen_dimming_delay_value);
		mScreenSleepLayout = v.findViewById(R.id.screen_sleep_delay);
		mScreenSleepValue = v.findViewById(R.id.screen_sleep_delay_value);

		mAudioMappingSettings = v.findViewById(R.id.audio_mapping_settings);
		mLayoutAdvancedSettings = v.findViewById(R.id.layout_advanced);
		mDiagnostic = v.findViewById(R.id.diagnostic);
		mDashboard = v.findViewById(R.id.dashboard);
		mLayoutBluetooth = v.findViewById(R.id.bluetooth_layout);
		mBluetoothCount = v.findViewById(R.id.bluetooth_count);
		mIpAddress = v.findViewById(R.id.ip_address);
		mMacAddress = v.findViewById(R.id.mac_address);
		mConnectionType = v.findViewById(R.id.connection_type);
		mBatteryState = v.findViewById(R.id.battery_value);
		mVersion = v.findViewById(R.id.version);
		mVersion2 = v.findViewById(R.id.version_2);
		mVersionLayout = v.findViewById(R.id.version_layout);
		mAuxInMode = v.findViewById(R.id.aux_in_mode);

		mOptiqueMode = v.findViewById(R.id.optique_mode);
		mAnalogicModeTitle = v.findViewById(R.id.analogic_mode_title);
		mAnalogicMode2Title = v.findViewById(R.id.analogic_mode_2_title);
		mAnalogicMode = v.findViewById(R.id.analogic_mode_value);
		mAnalogicMode2 = v.findViewById(R.id.analogic_mode2_value);
		mLayoutAudioInputOutput = v.findViewById(R.id.audio_input_output_layout);
		mLayoutAudioCustomization = v.findViewById(R.id.audio_customization_layout);
		mLayoutPreferences = v.findViewById(R.id.layout_preferences);
		mAudioInputOutput = v.findViewById(R.id.input_output);

		mLayoutAuxInMode = v.findViewById(R.id.auxin_mode_layout);

		mLayoutOtherPreferences = v.findViewById(R.id.other_pref);
		mLayoutInfo = v.findViewById(R.id.layout_information);
		mLayoutOptiqueMode = v.findViewById(R.id.optique_mode_layout);
		mLayoutAnalogicMode = v.findViewById(R.id.analogic_mode_layout);
		mLayoutAnalogicMode2 = v.findViewById(R.id.analogic_mode_2_layout);

		mLinkToGoogleLayout = v.findViewById(R.id.link_to_google);
		mLinkToGoogleStatus = v.findViewById(R.id.link_to_google_status);
		mLinkToGoogleImage = v.findViewById(R.id.link_to_google_image);

		mLinkToAlexaLayout = v.findViewById(R.id.link_to_alexa);
		mLinkToAlexaStatus = v.findViewById(R.id.link_to_alexa_status);
		mLinkToAlexaImage = v.findViewById(R.id.link_to_alexa_image);

		mLayoutHomeCinema = v.findViewById(R.id.home_cinema_layout);
		mLayoutHomeCinemaConfig = v.findViewById(R.id.home_cinema_config_layout);
		mHomeCinemaConfigValue = v.findViewById(R.id.home_cinema_config_value);
		mHomeCinemaModeAudio = v.findViewById(R.id.audio_mode);
		mHomeCinemaModeAudioValue = v.findViewById(R.id.audio_mode_value);
		mHomeCinemaLipSyncValue = v.findViewById(R.id.lip_sync_value);
		mHomeCinemaChannelsGain = v.findViewById(R.id.home_cinema_volume_layout);
		mHomeCinemaChannelsDistance = v.findViewById(R.id.home_cinema_distance_layout);
		mHomeCinemaSyncronize = v.findViewById(R.id.lip_sync_layout);
		mHomeCinemaVirtualizer = v.findViewById(R.id.virtualizer);
		mHomeCinemaDRC = v.findViewById(R.id.dynamic_range_control);
		mHomeCinemaCalibration = v.findViewById(R.id.home_cinema_calibration_layout);

		// Rows go through SingleClick, which sends OnSingleClickListener's onSingleClick to
		// onClick, while the switches and the calibration row are set to this and call onClick
		// directly.
		mLayoutHomeCinemaConfig.setOnClickListener(new SingleClick());
		mHomeCinemaModeAudio.setOnClickListener(new SingleClick());
		mHomeCinemaChannelsGain.setOnClickListener(new SingleClick());
		mHomeCinemaChannelsDistance.setOnClickListener(new SingleClick());
		mHomeCinemaSyncronize.setOnClickListener(new SingleClick());
		mLayoutAudioCustomization.setOnClickListener(new SingleClick());

		mScreenAllwaysOnSwitch.setOnClickListener(this);
		mScreenBrightnessLayout.setOnClickListener(this);
		mScreenDimmingLayout.setOnClickListener(this);
		mScreenSleepLayout.setOnClickListener(this);

		mFriendlyNameLayout.setOnClickListener(new SingleClick());
		mSoundNotification.setOnClickListener(this);
		mRangeExtender.setOnClickListener(this);
		mQuality.setOnClickListener(new SingleClick());
		mHomeCinemaVirtualizer.setOnClickListener(this);
		mHomeCinemaDRC.setOnClickListener(this);
		mHomeCinemaCalibration.setOnClickListener(this);
		mLocale.setOnClickListener(new SingleClick());
		mLayoutAudioMapping.setOnClickListener(new SingleClick());
		mLayoutAuxInMode.setOnClickListener(new SingleClick());
		mDashboard.setOnClickListener(new SingleClick());
		mDiagnostic.setOnClickListener(new SingleClick());
		mVersionLayout.setOnClickListener(new SingleClick());
		// a long press on the version toggles the dashboard entry
		mVersionLayout.setOnTouchListener((v1, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mHandler.removeCallbacks(mVersionLongPressTimeout);
				mHandler.postDelayed(mVersionLongPressTimeout, 2000);
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
			{
				mHandler.removeCallbacks(mVersionLongPressTimeout);
			}
			return false;
		});
		mLayoutBluetooth.setOnClickListener(new SingleClick());
		mEnableVoiceSwitch.setOnClickListener(new SingleClick());
		mLayoutOptiqueMode.setOnClickListener(new SingleClick());
		mLayoutAnalogicMode.setOnClickListener(new SingleClick());
		mLayoutAnalogicMode2.setOnClickListener(new SingleClick());

		// Same forwarding as SingleClick, kept as separate anonymous listeners for the two cloud
		// linking rows.
		mLinkToGoogleLayout.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void onSingleClick(View v)
			{
				SpeakerSettingsFragment.this.onClick(v);
			}
		});
		mLinkToAlexaLayout.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void onSingleClick(View v)
			{
				SpeakerSettingsFragment.this.onClick(v);
			}
		});

		// Without a signed-in Parse user the linking rows are disabled and greyed; setVocalInfo
		// and the voice state read enable them again once a user exists.
		if (ParseUser.getCurrentUser() == null)
		{
			updateLinkLayout(false);
		}

		// init is not called here; the first init happens from onActivityCreated or
		// onServiceConnected, once mIsConnected is also true.
		mIsCreated = true;

		mPreferences = getContext().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		// Restores the dashboard entry's visibility; the advanced section around it is recomputed
		// later by checkLayoutAdvancedVisible.
		mDashboardVisible = mPreferences.getBoolean("display_dashboard", false);
		mDashboard.setVisibility(mDashboardVisible ? View.VISIBLE : View.GONE);

		return v;
	}

	/**
	 * Wires the host's power button only when the host is a StreamControlActivity, then tries
	 * onConnected. onServiceConnected also calls onConnected, so init may run more than once when
	 * the service is already bound.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Log.v(TAG, "onActivityCreated savedInstanceState:" + savedInstanceState);
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
		{
			if (getActivity() instanceof StreamControlActivity)
			{
				mOnOff = ((StreamControlActivity) getActivity()).getOnOffButton();
				//
				//	Set listener on the power button of the action bar
				//
				mOnOff.setOnClickListener(v ->
				{
					// Sends the inverted state and flips the icon level at once without waiting
					// for the device; a later onRead or onLightUpdated sets the level from the
					// reported state.
					lighOnOff(!mLightIsOn);
					int level = mOnOff.getDrawable().getLevel();
					int newLevel = (level == 1) ? 0 : 1;
					mOnOff.getDrawable().setLevel(newLevel);
				});
			}
			onConnected();
		}
	}

	/**
	 * Rereads the input sections flagged by init, the Bluetooth list and the home cinema label, so
	 * changes made on a sub-screen show on return. In player mode it also starts the cloud link
	 * check behind the progress dialog.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (hasAux)
		{
			getAuxInMode();
		}
		if (hasAnalogic)
		{
			getAnalogicMode();
		}
		if (hasOptique)
		{
			getOptiqueMode();
		}
		if (mSpeaker != null)
		{
			requestBluetoothList();
		}
		if (mSpeaker != null && mSpeaker.getHomeCinemaConfigurationJSON() != null)
		{
			// Uses the speaker's cached configuration instead of a network read, and keeps the raw
			// string for HomeCinemaActivity.
			Requests.HomeCinemaSpeakerConfiguration hcc = new Gson().fromJson(mSpeaker.getHomeCinemaConfigurationJSON().toString(), Requests.HomeCinemaSpeakerConfiguration.class);
			mHomeCinemaConfigurationAsString = mSpeaker.getHomeCinemaConfigurationJSON().toString();

			mHomeCinemaConfigValue.setText(hcc.currentConfig.name);
		}
		if (mSpeakerOption == SpeakersFragment.SpeakerOption.PLAYER_OPTION)
		{
			showProgressDialog();
			if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
			{
				// With APP2APP_REQ_DONE the check waits 4000 ms, and the pending 20 second timeout
				// is removed so the dialog is not closed before that check starts; in any other
				// state doCheck runs at once and posts its own timeout.
				if (((StreamControlApplication) getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_REQ_DONE)
				{
					mHandler.removeCallbacks(mHideProgress);
					mHandler.postDelayed(mCheckRunnable, 4000);
				}
				else
				{
					doCheck();
				}
			}
		}
	}

	/**
	 * Closes the dialog and drops the speaker and light registrations, then disconnects the light
	 * controller, so no callbacks reach the destroyed fragment.
	 */
	@Override
	public void onDestroy()
	{
		Log.v(TAG, "onDestroy");
		super.onDestroy();
		hideProgressDialog();
		if (getService() != null)
		{
			getService().getSpeakerModule().unregisterOnSpeakerListener(this);
		}
		if (mLightController != null)
		{
			getService().getLightModule().unregisterOnLightListener(this);
			mLightController.unregisterLightListener(this);
			mLightController.disconnect();
		}
	}

	/**
	 * Records the wanted state and writes 1 or 0 to the "light_state" characteristic. Reached from
	 * the power button and from NOTIF_ON_OFF_ID; mLightController must already be open.
	 */
	private void lighOnOff(boolean on)
	{
		mLightIsOn = on;
		mLightController.write("light_state", on ? 1 : 0);
	}

	/**
	 * Leaves the screen when the shown speaker needs a refresh or is no longer reachable, since
	 * its settings could no longer be read or posted.
	 */
	@Override
	public void onSpeakerStateChanged(Speaker speaker)
	{
		if (mSpeaker == speaker)
		{
			if (speaker.needRefresh() || !speaker.getSpeakerInternal().isReachable())
			{
				if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
				{
					getActivity().onBackPressed();
				}
			}
		}
	}

	@Override
	public void onSpeakerRemoved(Speaker speaker)
	{
		if (mSpeaker == speaker && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
		{
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onSpeakerVolumeChanged(Speaker speaker)
	{
	}

	/**
	 * NOTIF_ON_OFF_ID carries one boolean and switches the light; NOTIF_GET_STATUS_ID re-evaluates
	 * the power button. Other codes and other argument counts do nothing.
	 */
	@Override
	public void onNotifFromActivity(ControlPointFragment.NotifId notifCode, Object... values)
	{
		switch (notifCode)
		{
			case NOTIF_ON_OFF_ID:
				if (values.length == 1)
				{
					lighOnOff((boolean) values[0]);
				}
				break;
			case NOTIF_GET_STATUS_ID:
				setPowerStateVisibility();
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the speaker by UDN and goes back when it is missing. Otherwise it registers for
	 * speaker events and runs init, and in player mode looks for the light: first by the exact
	 * UPnP UDN from LightModule.getUpnpUdn, then by the first light whose UDN contains the
	 * speaker's UDN.
	 */
	private void onConnected()
	{
		mIsConnected = true;

		if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getService() != null)
		{
			if ((mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN)) == null)
			{
				if (getActivity() != null)
				{
					getActivity().onBackPressed();
				}
				return;
			}
			getService().getSpeakerModule().registerOnSpeakerListener(this);
			init();
			if (mSpeakerOption == SpeakersFragment.SpeakerOption.PLAYER_OPTION)
			{
				LightModule.LightItem lightItem = getService().getLightModule().getLightItem(LightModule.getUpnpUdn(mSpeaker.getSpeakerInternal().getUdn()));
				if (lightItem == null)
				{
					// fall back to the first light whose UDN contains the speaker UDN
					for (LightModule.LightItem lightItem1 : getService().getLightModule().getLights())
					{
						if (lightItem1.getUdn().contains(mSpeaker.getSpeakerInternal().getUdn()))
						{
							lightItem = lightItem1;
							break;
						}
					}
				}
				//	set the LightItem
				if (lightItem != null && lightItem.gatewareLight() != null)
				{
					mLightDevice = lightItem.gatewareLight();
					if (mLightDevice != null)
					{
						getService().getLightModule().registerOnLightListener(this);
						// Opens and connects the controller; onConnected(LightController) later
						// reads the light state and updates the power button.
						mLightController = new LightDevice(mLightDevice).openLightController(getContext());
						mLightController.registerLightListener(this);
						mLightController.connect();

						setPowerStateVisibility();
					}
				}
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		super.onServiceConnected(name, service);
		Log.v(TAG, "onServiceConnected");
		onConnected();
	}

	/**
	 * The power state is shown only if a controller exists, offers the "light_state"
	 * characteristic and is connected or connecting.
	 */
	private boolean isPowerStateVisible()
	{
		return (mLightController != null && mLightController.getCharacteristics().contains("light_state") && mLightController.isConnectedOrConnecting());
	}

	/**
	 * A SpeakerSettingsActivity host receives the visibility with an off state; any other host
	 * shows or hides mOnOff. The read request at the end makes onRead deliver the real state
	 * afterwards.
	 */
	private void setPowerStateVisibility()
	{
		boolean visible = isPowerStateVisible();
		final FragmentActivity activity = getActivity();
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
		{
			if (activity instanceof SpeakerSettingsActivity)
			{
				((SpeakerSettingsActivity) activity).setOnOffStatus(visible, false);
			}
			else if (mOnOff != null)
			{
				mOnOff.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
		if (mLightController != null)
		{
			//	read the LightState
			mLightController.read("light_state");
		}
	}

	/**
	 * Works only inside a live StreamControlActivity. When that activity's addFragment returns a
	 * pair, its first fragment is detached before the replace; commitAllowingStateLoss allows the
	 * commit even after the activity state was saved.
	 */
	private void addFragment(Fragment fragment, String fragmentName)
	{
		if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && getActivity() instanceof StreamControlActivity)
		{
			Pair<Fragment, String> p = ((StreamControlActivity) getActivity()).addFragment(fragment, fragmentName);
			if (p != null)
			{
				getFragmentManager().beginTransaction()
					.detach(p.first)
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
					.replace(R.id.container, fragment)
					.commitAllowingStateLoss();
			}
			else
			{
				getFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
					.replace(R.id.container, fragment)
					.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Forwards single clicks into the shared onClick dispatcher.
	 */
	class SingleClick extends OnSingleClickListener
	{
		@Override
		public void onSingleClick(View v)
		{
			SpeakerSettingsFragment.this.onClick(v);
		}
	}

	/**
	 * The advanced section is shown when any of the dashboard, Bluetooth or diagnostic entries is
	 * visible, and is only touched in player mode.
	 */
	void checkLayoutAdvancedVisible()
	{
		boolean visible = mDashboardVisible || mLayoutBluetooth.getVisibility() == View.VISIBLE || mDiagnostic.getVisibility() == View.VISIBLE;
		if (mSpeakerOption == SpeakersFragment.SpeakerOption.PLAYER_OPTION)
		{
			mLayoutAdvancedSettings.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Flips and persists the dashboard flag, then updates the entry and the advanced section, so
	 * the choice survives restarts.
	 */
	private void doDisplayAdvancedParam()
	{
		mDashboardVisible = !mDashboardVisible;
		Log.v(TAG, "Save  mDashboardVisible:" + mDashboardVisible);
		mPreferences.edit().putBoolean("display_dashboard", mDashboardVisible).apply();
		mDashboard.setVisibility(mDashboardVisible ? View.VISIBLE : View.GONE);
		checkLayoutAdvancedVisible();
	}

	/**
	 * Asks for the Google and Alexa linking status with the Parse session token, or an empty token
	 * without a user. A 20 second timeout closes the progress dialog if no reply comes; both reply
	 * paths close it directly.
	 */
	private void doCheck()
	{
		ParseUser user = ParseUser.getCurrentUser();
		mHandler.removeCallbacks(mHideProgress);
		// we may get the response after some time
		mHandler.postDelayed(mHideProgress, 20000);

		if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
		{
			StreamControlActivity.checkGoogleAndAlexaStatus(getActivity(), user != null ? user.getSessionToken() : "", new Requests.CallbackRequestDefault()
			{
				@Override
				public void onSuccess(JSONObject json, int httpStatus)
				{
					hideProgressDialog();
					if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
					{
						mGoogleLinkingLink = StreamControlActivity.getGoogleLinkingLink();
						// An empty link means linked, so the row offers the unlink title; a
						// non-empty link means not linked and the row offers the link title.
						mIsGoogleLinked = TextUtils.isEmpty(mGoogleLinkingLink);

						mAlexaLinkingLink = StreamControlActivity.getAlexaLinkingLink();
						mIsAlexaLinked = TextUtils.isEmpty(mAlexaLinkingLink);
						// The app-to-app toasts reset the shared state to APP2APP_UNKNOWN so each
						// is shown once per linking attempt.
						if (mIsAlexaLinked)
						{
							if (((StreamControlApplication) getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_OK)
							{
								Toast.makeText(getActivity(), R.string.alexa_linking_successful, Toast.LENGTH_SHORT).show();
								((StreamControlApplication) getActivity().getApplication()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_UNKNOWN);
							}
						}
						else
						{
							if (((StreamControlApplication) getActivity().getApplication()).getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_ERR)
							{
								Toast.makeText(getActivity(), R.string.popup_server_issue, Toast.LENGTH_SHORT).show();
								((StreamControlApplication) getActivity().getApplication()).setApp2AppState(StreamControlApplication.App2AppState.APP2APP_UNKNOWN);
							}
						}

						mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
						mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
					}
				}

				@Override
				public void onError(VolleyError error, int httpStatus)
				{
					hideProgressDialog();
				}
			});
		}
	}

	/**
	 * Posts "true" or "false" with a 15000 ms timeout and one retry; success does nothing and
	 * failure is only logged, so the switch keeps the user's choice either way.
	 */
	private void setScreenAlwaysOn(final boolean b)
	{
		if (mSpeaker != null)
		{
			if (getActivity() != null && !getActivity().isFinishing() && getContext() != null)
			{
				final DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.POST, mDefaultRetryPolicy, false, "", new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
						Log.e(TAG, "setScreenAlwaysOn onError error:" + error + "; httpStatus:" + httpStatus);
					}
				}, Requests.DeviceCmd.SET_SCREEN_ALLWAYS_ON, (b ? "true" : "false"));
			}
		}
	}


	/**
	 * Compares the clicked view by identity with the bound fields; only the first matching branch
	 * runs. Nothing happens before onConnected has found the speaker.
	 */
	@Override
	public void onClick(View v)
	{
		if (mSpeaker == null)
		{
			return;
		}

		if (v == mLayoutAudioCustomization)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), SpeakerSettingsActivity.class);
				intent.putExtra(EXTRA_UDN, mUDN);
				intent.putExtra(EXTRA_STANDALONE_ACTIVITY, true);
				intent.putExtra(EXTRA_AUDIO_CUSTOMIZATION, true);
				startActivityForResult(intent, StreamControlActivity.REQUEST_CODE_SPEAKER_SETTINGS);
			}
			else
			{
				addFragment(SpeakerAudioCustomizationFragment.newInstance(mSpeakerOption, mSpeaker.getSpeakerInternal().getUdn()), mSpeaker.getSpeakerInternal().getName());
			}
		}
		else if (v == mLinkToGoogleLayout)
		{
			// Not linked: opens the linking link in a browser task when one is known. Linked: asks
			// for confirmation, then calls the unlink endpoint with an "Authorization" header of "
			// SessionToken " plus the session token.
			if (!mIsGoogleLinked)
			{
				if (!TextUtils.isEmpty(mGoogleLinkingLink))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(mGoogleLinkingLink));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			else
			{
				if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
				{
					return;
				}
				new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
					.setMessage(getString(R.string.unlink_warning_message, "Google"))
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							final ParseUser user = ParseUser.getCurrentUser();
							if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
							{
								showProgressDialog();
								Requests.doRequest(getActivity(), SpeakerSettingsFragment.this, null, "https://cloud.example/va/smarthome/google/unlink", Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault()
								{
									@Override
									public void onSuccess(JSONObject json, int httpStatus)
									{
										hideProgressDialog();
										if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
										{
											// Only status 200 clears the linked flag; in every
											// case doCheck rereads the real status and relabels
											// both rows.
											if (httpStatus == 200)
											{
												mIsGoogleLinked = false;
												mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
											}
											doCheck();
										}
									}

									@Override
									public void onError(VolleyError error, int httpStatus)
									{
										hideProgressDialog();
										Log.e(TAG, "GOOGLE_UNLINK  onError httpStatus:" + httpStatus + "; error:" + error.toString());
										if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
										{
											// onError also checks for 200, so a request reported
											// as an error while carrying status 200 still clears
											// the flag before doCheck refreshes.
											if (httpStatus == 200)
											{
												mIsGoogleLinked = false;
												mLinkToGoogleStatus.setText(mIsGoogleLinked ? R.string.unlink_google_title : R.string.link_google_title);
											}
											doCheck();
										}
									}

									@Override
									public Map<String, String> getHeaders()
									{
										Map<String, String> params = new HashMap<>();
										params.put("Authorization", (user != null) ? (" SessionToken " + user.getSessionToken()) : "");
										return params;
									}
								}, Requests.DeviceCmd.URL_PROVIDED);
							}
						}
					}).show();
			}
		}
		else if (v == mLinkToAlexaLayout)
		{
			// Same flow as the Google row, with the Alexa link, flag and unlink endpoint.
			if (!mIsAlexaLinked)
			{
				if (!TextUtils.isEmpty(mAlexaLinkingLink))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(mAlexaLinkingLink));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			else
			{
				if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
				{
					return;
				}
				new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
					.setMessage(getString(R.string.unlink_warning_message, "Alexa"))
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							final ParseUser user = ParseUser.getCurrentUser();
							if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
							{
								showProgressDialog();
								Requests.doRequest(getActivity(), SpeakerSettingsFragment.this, null, "https://cloud.example/va/smarthome/alexa/unlink", Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault()
								{
									@Override
									public void onSuccess(JSONObject json, int httpStatus)
									{
										hideProgressDialog();
										if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
										{
											if (httpStatus == 200)
											{
												mIsAlexaLinked = false;
												mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
											}
											doCheck();
										}
									}

									@Override
									public void onError(VolleyError error, int httpStatus)
									{
										hideProgressDialog();
										Log.e(TAG, "ALEXA_UNLINK  onError httpStatus:" + httpStatus + "; error:" + error.toString());
										if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
										{
											if (httpStatus == 200)
											{
												mIsAlexaLinked = false;
												mLinkToAlexaStatus.setText(mIsAlexaLinked ? R.string.unlink_alexa_title : R.string.link_alexa_title);
											}
											doCheck();
										}
									}

									@Override
									public Map<String, String> getHeaders()
									{
										Map<String, String> params = new HashMap<>();
										params.put("Authorization", (user != null) ? (" SessionToken " + user.getSessionToken()) : "");
										return params;
									}
								}, Requests.DeviceCmd.URL_PROVIDED);
							}
						}
					}).show();
			}
		}
		else if (v == mLocale)
		{
			// Lists the device's locale names in device order and hands the current locale name to
			// the dialog; the choice comes back in onDialogItemSelected under this view's id.
			CharSequence locales[] = new CharSequence[mSystemLocale.availableLocales.length];
			for (int i = 0; i < mSystemLocale.availableLocales.length; i++)
			{
				locales[i] = mSystemLocale.availableLocales[i].displayName;
			}
			ItemSelectorDialog dialog = ItemSelectorDialog.instantiate(this, getResources().getString(R.string.locale), locales, -1,
				mSystemLocale.currentLocale.displayName.subSequence(0, mSystemLocale.currentLocale.displayName.length()), v.getId());
			dialog.show(getActivity().getSupportFragmentManager(), null, getActivity());
		}
		else if (v == mLayoutAudioMapping)
		{
			// Standalone mode starts the mapping screen for a result so HARD_ZONE_SETTINGS can
			// reload the label on return; the fragment path passes empty strings and false.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), HardzoneAudioMappingSettingsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				startActivityForResult(intent, HARD_ZONE_SETTINGS);
			}
			else
			{
				addFragment(HardzoneAudioMappingSettingsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(), "", "", "", false), mSpeaker.getSpeakerInternal().getName());
			}
		}
		else if (v == mQuality)
		{
			// The dialog preselects mSelectedQualityIndex, and the view id serves as the dialog
			// tag that onDialogItemSelected matches.
			CharSequence[] models = getResources().getTextArray(R.array.quality_array);
			ItemSelectorDialog dialog = ItemSelectorDialog.instantiate(this, getResources().getString(R.string.audio_quality), models, mSelectedQualityIndex, "", v.getId());
			dialog.show(getFragmentManager(), null, getActivity());
		}
		else if (v == mHomeCinemaModeAudio)
		{
			CharSequence[] models = getResources().getTextArray(R.array.mode_audio_array);
			ItemSelectorDialog dialog = ItemSelectorDialog.instantiate(this, getResources().getString(R.string.audio_mode), models, mSelectedAudioModeIndex, "", v.getId());
			dialog.show(getFragmentManager(), null, getActivity());
		}
		else if (v == mHomeCinemaChannelsGain)
		{
			// The three channel rows differ only in the message, the title and the InstanceType;
			// standalone mode sends the type's ordinal under the "distance" extra.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ChannelsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("details", getString(R.string.adjust_speakers_gain_msg));
				intent.putExtra("distance", ChannelsFragment.InstanceType.GAIN.ordinal());
				startActivity(intent);
			}
			else
			{
				addFragment(ChannelsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(),
					getString(R.string.adjust_speakers_gain_msg), ChannelsFragment.InstanceType.GAIN),
					getString(R.string.gain));
			}
		}
		else if (v == mHomeCinemaChannelsDistance)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ChannelsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("details", getString(R.string.adjust_speakers_distance_msg));
				intent.putExtra("distance", ChannelsFragment.InstanceType.DISTANCE.ordinal());
				startActivity(intent);
			}
			else
			{
				addFragment(ChannelsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(),
					getString(R.string.adjust_speakers_distance_msg), ChannelsFragment.InstanceType.DISTANCE),
					getString(R.string.distance));
			}
		}
		else if (v == mHomeCinemaSyncronize)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ChannelsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("details", getString(R.string.lip_sync_msg));
				intent.putExtra("distance", ChannelsFragment.InstanceType.SYNCRO.ordinal());
				startActivity(intent);
			}
			else
			{
				addFragment(ChannelsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(),
					getString(R.string.lip_sync_msg), ChannelsFragment.InstanceType.SYNCRO),
					getString(R.string.lip_sync));
			}
		}
		else if (v == mFriendlyNameLayout)
		{
			// Prefills the current name. An empty entry is ignored; otherwise the label is updated
			// and a rename is posted only when the text differs from the speaker's reported name,
			// with failures just logged.
			View view = View.inflate(getContext(), R.layout.dialog_edit_text, null);
			final EditText edittext = view.findViewById(R.id.edit_text);
			edittext.append(mFriendlyName.getText());
			new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
				.setView(view)
				.setTitle(R.string.menu_rename)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (dialog1, which) ->
				{
					if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
					{
						if (edittext.getText().toString().isEmpty())
						{
							return;
						}
						mFriendlyName.setText(edittext.getText());
						String friendlyName = mFriendlyName.getText().toString();
						if (!friendlyName.isEmpty() && !friendlyName.equals(mSpeaker.getSpeakerInternal().getName()))
						{
							Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.POST,
								new Requests.CallbackRequestDefault()
								{
									@Override
									public void onSuccess(JSONObject json, int httpStatus)
									{
									}

									@Override
									public void onError(VolleyError err, int httpStatus)
									{
										Log.e(getClass().getSimpleName(), "");
									}
								}, Requests.DeviceCmd.SET_FRIENDLY_NAME, mFriendlyName.getText().toString());
						}
					}
				})
				.setCancelable(false)
				.show();
		}
		else if (v == mSoundNotification)
		{
			// Posts the switch's state as it is after the click, as {"state": true|false}; the
			// reply is not checked.
			String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/SoundNotification.json");
			JSONObject params = new JSONObject();
			try
			{
				params.put("state", mSoundNotification.isChecked());
			}
			catch (JSONException e)
			{
			}
			Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, null, params);
		}
		else if (v == mScreenAllwaysOnSwitch)
		{
			// Same pattern for the always-on switch, through setScreenAlwaysOn.
			setScreenAlwaysOn(mScreenAllwaysOnSwitch.isChecked());
		}
		else if (v == mHomeCinemaVirtualizer)
		{
			// The virtualizer and DRC switches post their new checked state directly, with no
			// callback.
			Requests.setHomeCinemaVirtualizer(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mHomeCinemaVirtualizer.isChecked(), null);
		}
		else if (v == mHomeCinemaDRC)
		{
			Requests.setHomeCinemaDrc(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mHomeCinemaDRC.isChecked(), null);
		}
		else if (v == mHomeCinemaCalibration)
		{
			Intent intent = new Intent(getContext(), HomeCinemaCalibrationActivity.class);
			intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
			startActivity(intent);
		}
		else if (v == mScreenBrightnessLayout)
		{
			// Brightness is edited from 1 to 100 in steps of 1, starting at the last read value;
			// standalone mode uses SET_CONTROLLER_INFO so the summary reloads on return.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ControllerScreenActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("min_value", 1);
				intent.putExtra("max_value", 100);
				intent.putExtra("curr_value", mControllerConfiguration.brightness.value);
				intent.putExtra("step", 1);
				startActivityForResult(intent, SET_CONTROLLER_INFO);
			}
			else
			{
				addFragment(ControllerScreenFragment.brightnessInstance(mSpeaker.getSpeakerInternal().getUdn(), 1, 100, mControllerConfiguration.brightness.value, 1),
					getString(R.string.brightness));
			}
		}
		else if (v == mScreenDimmingLayout)
		{
			// Dimming and sleep delays are edited as 0 to 29 minutes and 0 to 59 seconds, starting
			// from the last read timer values.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ControllerScreenActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("minutes_delay_start", 0);
				intent.putExtra("minutes_delay_end", 29);
				intent.putExtra("seconds_delay_start", 0);
				intent.putExtra("seconds_delay_end", 59);
				intent.putExtra("dimming_delay_value", mControllerConfiguration.standby.brightnessTimerValue);
				startActivityForResult(intent, SET_CONTROLLER_INFO);
			}
			else
			{
				addFragment(ControllerScreenFragment.delayDimmingInstance(mSpeaker.getSpeakerInternal().getUdn(), 0, 29, 0, 59, mControllerConfiguration.standby.brightnessTimerValue),
					getString(R.string.brightness_timer));
			}
		}
		else if (v == mScreenSleepLayout)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), ControllerScreenActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("minutes_delay_start", 0);
				intent.putExtra("minutes_delay_end", 29);
				intent.putExtra("seconds_delay_start", 0);
				intent.putExtra("seconds_delay_end", 59);
				intent.putExtra("sleep_delay_value", mControllerConfiguration.standby.sleepTimerValue);
				startActivityForResult(intent, SET_CONTROLLER_INFO);
			}
			else
			{
				addFragment(ControllerScreenFragment.delaySleepInstance(mSpeaker.getSpeakerInternal().getUdn(), 0, 29, 0, 59, mControllerConfiguration.standby.sleepTimerValue),
					getString(R.string.sleep_timer));
			}
		}
		else if (v == mRangeExtender)
		{
			String value = mRangeExtender.isChecked() ? "on" : "off";
			// Posts only when the wanted state differs from the state last read in init or posted here.
			if (!value.equals(mSystemRangeExtender.state))
			{
				String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/RangeExtender.json");
				JSONObject params = new JSONObject();
				try
				{
					params.put("State", value);
				}
				catch (JSONException e)
				{
				}
				Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, null, params);
				// Records the posted value without waiting for the reply, so the next click
				// compares against what was last sent.
				mSystemRangeExtender.state = value;
			}
		}
		else if (v == mLayoutAuxInMode)
		{
			// Passes the values last read from /System/AuxIn.json so the settings screen starts
			// from the device's state.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), AuxInSettingsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("tv_mode", mAuxTvMode);
				intent.putExtra("tv_latency", mAuxTvLatency);
				intent.putExtra("audio_latency", mAuxAudioLatency);
				startActivity(intent);
			}
			else
			{
				addFragment(AuxInSettingsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(), mAuxTvMode, mAuxTvLatency, mAuxAudioLatency), mSpeaker.getSpeakerInternal().getName());
			}
		}
		else if (v == mLayoutOptiqueMode)
		{
			// Hands over the raw optical JSON; line number 0 marks the optical input to
			// AuxInNewSettingsFragment.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), AuxInNewSettingsActivity.class);
				intent.putExtra("title", getString(R.string.optique_mode));
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("line_in_settings", mLineInOpticalAsString);
				startActivity(intent);
			}
			else
			{
				addFragment(AuxInNewSettingsFragment.newInstance(getString(R.string.optique_mode), mSpeaker.getSpeakerInternal().getUdn(), mLineInOpticalAsString, 0), getString(R.string.optique_mode));
			}
		}
		else if (v == mLayoutAnalogicMode || v == mLayoutAnalogicMode2)
		{
			String nameAnalogicMode;
			if (v == mLayoutAnalogicMode2)
			{
				nameAnalogicMode = getString(R.string.analogic_mode) + " 2";
			}
			else
			{
				if (mNrOfAnalogSources > 1)
				{
					nameAnalogicMode = getString(R.string.analogic_mode) + " 1";
				}
				else
				{
					nameAnalogicMode = getString(R.string.analogic_mode);
				}
			}
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), AuxInNewSettingsActivity.class);
				intent.putExtra("title", nameAnalogicMode);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				intent.putExtra("line_in_settings",
					(v == mLayoutAnalogicMode) ? mLineInAnalogicAsString : mLineInAnalogic2AsString);
				intent.putExtra("line_in_no", (v == mLayoutAnalogicMode) ? 1 : 2);
				startActivity(intent);
			}
			else
			{
				addFragment(AuxInNewSettingsFragment.newInstance(nameAnalogicMode, mSpeaker.getSpeakerInternal().getUdn(),
					(v == mLayoutAnalogicMode) ? mLineInAnalogicAsString : mLineInAnalogic2AsString, (v == mLayoutAnalogicMode) ? 1 : 2), nameAnalogicMode);
			}
		}
		else if (v == mDashboard)
		{
			// Opens the speaker's own /dashboard/ page in a web screen.
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), WebActivity.class);
				intent.putExtra("title", getString(R.string.advancedConfiguration));
				intent.putExtra("url", Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/dashboard/"));
				startActivity(intent);
			}
			else
			{
				addFragment(WebFragment.newInstance(Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/dashboard/")), getString(R.string.advancedConfiguration));
			}
		}
		else if (v == mDiagnostic)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), DiagnosticActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				startActivity(intent);
			}
			else
			{
				addFragment(DiagnosticFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn()), getString(R.string.device_diagnostic));
			}
		}
		else if (v == mLayoutHomeCinemaConfig)
		{
			// Always starts HomeCinemaActivity, in both modes, with the raw configuration JSON.
			Intent intent = new Intent(getContext(), HomeCinemaActivity.class);
			intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
			intent.putExtra("home_cinema_config", mHomeCinemaConfigurationAsString);
			startActivity(intent);
		}
		else if (v == mLayoutBluetooth)
		{
			if (mStandaloneActivity)
			{
				Intent intent = new Intent(getContext(), BluetoothSettingsActivity.class);
				intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
				startActivity(intent);
			}
			else
			{
				addFragment(BluetoothSettingsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn()), getString(R.string.bluetooth));
			}
		}
		else if (v == mEnableVoiceSwitch)
		{
			// The switch has already toggled when this runs. Active voice control asks to
			// disassociate; without a Parse user the vocal assistant screen starts with request
			// code 4; otherwise activation goes directly through activateVoice.
			if (mIsVoiceControlActivated)
			{
				disassociateVoiceControl();
			}
			else if (ParseUser.getCurrentUser() == null)
			{
				Intent voiceIntent = new Intent(getContext(), VocalAssistantHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(VocalAssistantHomeActivity.KEY_HOST_IP_ADDRESS, mSpeaker.getSpeakerInternal().getIpAddress());
				bundle.putString("android.intent.extra.UID", mSpeaker.getSpeakerInternal().getUdn());
				voiceIntent.putExtras(bundle);
				startActivityForResult(voiceIntent, 4);
			}
			else
			{
				VocalAssistantHomeActivity.activateVoice(mActivity, this, mSpeaker.getSpeakerInternal().getIpAddress(), new ListenerRequest()
				{
					@Override
					public void onSucces(Object... objects)
					{
						// Stores the values at positions 1 and 2 only when more than two arrived,
						// then marks voice as active either way.
						if (objects.length > 2)
						{
							mSpeaker.activateVoiceControl((String) objects[1], (String) objects[2]);
						}
						setVocalInfo(true);
					}

					@Override
					public void onError(Object... objects)
					{
						mSpeaker.resetVoiceControl();
						setVocalInfo(false);
					}
				});
			}
		}
	}

	/**
	 * Asks for confirmation first. Cancel re-checks the switch because the click had already
	 * unchecked it. Confirm posts to /VoiceControl/Disassociate.json behind the progress dialog:
	 * success clears the voice info, failure shows a toast and leaves the switch as clicked.
	 */
	private void disassociateVoiceControl()
	{
		new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
			.setMessage(R.string.vocal_assistant_warn_msg)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
					{
						mEnableVoiceSwitch.setChecked(true);
					}
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					VolleyManager.getInstance(getContext()).getRequestQueue();
					String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/VoiceControl/Disassociate.json");
					JSONObject params = new JSONObject();
					showProgressDialog();
					Requests.doRequest(getActivity(), SpeakerSettingsFragment.this, null, url, Request.Method.POST, new Requests.CallbackRequestDefault()
					{
						@Override
						public void onSuccess(JSONObject json, int httpStatus)
						{
							hideProgressDialog();
							setVocalInfo(false);
						}

						@Override
						public void onError(VolleyError error, int httpStatus)
						{
							Log.e(getClass().getSimpleName(), "onErrorResponse()  error = " + error.getMessage());
							hideProgressDialog();
							ToolbarActivity.showCustomToast(getContext(), R.string.rest_cmd_failed, 0);
						}
					}, params);
				}
			}).show();
	}

	/**
	 * Callback with free-form arguments: getDspList passes the JSON and status on success and the
	 * error and status on failure, and activateVoice's positions 1 and 2 are read as two strings.
	 */
	public interface ListenerRequest
	{
		void onError(Object... values);

		void onSucces(Object... values);
	}

	/**
	 * Enables or disables both linking rows together and tints their icons and labels with the
	 * accent or disabled color; does nothing without a live activity.
	 */
	private void updateLinkLayout(boolean enabled)
	{
		if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
		{
			return;
		}
		this.mLinkToGoogleLayout.setEnabled(enabled);
		this.mLinkToGoogleImage.setColorFilter(ContextCompat.getColor(getContext(), enabled ? R.color.accent : R.color.button_disabled), PorterDuff.Mode.SRC_IN);
		this.mLinkToGoogleStatus.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.accent : R.color.button_disabled));
		this.mLinkToAlexaLayout.setEnabled(enabled);
		this.mLinkToAlexaImage.setColorFilter(ContextCompat.getColor(getContext(), enabled ? R.color.accent : R.color.button_disabled), PorterDuff.Mode.SRC_IN);
		this.mLinkToAlexaStatus.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.accent : R.color.button_disabled));
	}

	/**
	 * Updates the flag, the switch and the user line together so they stay consistent. With okFlag
	 * true the name comes from the Parse user's firstName and lastName, so a signed-in user is
	 * needed then; the linking rows follow whether a user exists.
	 */
	private void setVocalInfo(boolean okFlag)
	{
		ParseUser parseUser = ParseUser.getCurrentUser();
		if (okFlag)
		{
			this.mIsVoiceControlActivated = true;
			this.mEnableVoiceSwitch.setChecked(true);
			String firstName = parseUser.getString("firstName");
			String lastName = parseUser.getString("lastName");
			this.mVocalAssistantUserTextView.setText(firstName + " " + lastName);
			this.mVocalAssistantUserTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.mIsVoiceControlActivated = false;
			this.mEnableVoiceSwitch.setChecked(false);
			this.mVocalAssistantUserTextView.setText("");
			this.mVocalAssistantUserTextView.setVisibility(View.GONE);
		}
		if (parseUser == null)
		{
			updateLinkLayout(false);
		}
		else
		{
			updateLinkLayout(true);
		}
	}

	/**
	 * Request code 4 is the vocal assistant screen, whose RESULT_OK marks voice as active; the
	 * other two codes reload what their screens may have changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4)
		{
			setVocalInfo(resultCode == Activity.RESULT_OK);
		}
		else if (requestCode == SET_CONTROLLER_INFO)
		{
			getControllerScreenConfiguration();
		}
		else if (requestCode == HARD_ZONE_SETTINGS)
		{
			getHardzoneAudioMapping();
		}
	}

	/**
	 * Missing fields default to tv_mode false, 200 ms TV latency and 1000 ms audio latency.
	 * Example: {"tv_mode":true,"tv_latency":150} shows "TV (150 ms)". Success reveals the row and
	 * the input/output section; failure is only logged.
	 */
	private void getAuxInMode()
	{
		if (mSpeaker != null)
		{
			String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/AuxIn.json");
			Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, false, new Requests.CallbackRequestDefault()
			{
				@Override
				public void onSuccess(JSONObject json, int httpStatus)
				{
					if (activityNotActive()) return;
					mAuxTvMode = json.optBoolean("tv_mode", false);
					mAuxTvLatency = json.optInt("tv_latency", 200);
					mAuxAudioLatency = json.optInt("audio_latency", 1000);
					mAuxInMode.setText(mAuxTvMode ? ("TV (" + mAuxTvLatency + " ms)") : ("Hi-Fi (" + mAuxAudioLatency + " ms)"));
					mLayoutAuxInMode.setVisibility(View.VISIBLE);
					mLayoutAudioInputOutput.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(VolleyError error, int httpStatus)
				{
					Log.e(TAG, "getAuxInMode error:" + error.toString());
				}
			}, null);
		}
	}

	/**
	 * Uses a 10000 ms timeout with one retry. "hifi_mode" shows the Hi-Fi latency, "tv_mode" the
	 * low latency value, and any other mode "TV / Direct"; an error hides the row.
	 */
	private void getOptiqueMode()
	{
		if (mSpeaker != null)
		{
			String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/LineIn/Optical.json");
			final DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, mDefaultRetryPolicy, false, "tag_analogic_get", new Requests.CallbackRequestDefault()
			{
				@Override
				public void onSuccess(JSONObject json, int httpStatus)
				{
					if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
					{
						mLineInOptical = new Gson().fromJson(json.toString(), Requests.LineInSettings.class);
						mLineInOpticalAsString = json.toString();
						if (mLineInOptical.currentMode.equalsIgnoreCase("hifi_mode"))
						{
							mOptiqueMode.setText("Hi-Fi (" + mLineInOptical.hifiMode.value + " ms)");
						}
						else if (mLineInOptical.currentMode.equalsIgnoreCase("tv_mode"))
						{
							mOptiqueMode.setText(getString(R.string.low_latency) + " (" + mLineInOptical.tvMode.value + " ms)");
						}
						else
						{
							mOptiqueMode.setText("TV / Direct");
						}
						mLayoutOptiqueMode.setVisibility(View.VISIBLE);
						mLayoutAudioInputOutput.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError(VolleyError error, int httpStatus)
				{
					Log.e(TAG, "getOptiqueMode error:" + error.toString());
					mLayoutOptiqueMode.setVisibility(View.GONE);
				}
			}, Requests.DeviceCmd.GET_LINE_IN, "Optical");
		}
	}

	/**
	 * Sends one request per source named "analog..." and falls back to "AuxIn" when none exists.
	 * Each reply goes to the second row when the source name contains "2", otherwise to the first.
	 * Example: "Analog1" and "Analog2" fill both rows; a lone "AuxIn" fills the first.
	 */
	private void getAnalogicMode()
	{
		if (mSpeaker != null)
		{
			SourceState[] sources = mSpeaker.getSpeakerInternal().getAvailableSource();
			List<String> names = new ArrayList<>();
			if(sources != null) {
				for (SourceState src : sources)
				{
					if (src.getSourceName().toLowerCase().startsWith("analog"))
					{
						names.add(src.getSourceName());
					}
				}
			}

			if (names.isEmpty())
			{
				// try to read /System/LineIn/AuxIn.json
				names.add("AuxIn");
			}

			for (final String sourceName : names)
			{
				// The URL path uses the source name as reported, e.g. /System/LineIn/Analog2.json.
				String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/LineIn/" + sourceName + ".json");
				final DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, mDefaultRetryPolicy, false, "tag_analogic_get", new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
						{
							Log.d(TAG, "getAnalogicMode sourceName:" + sourceName + "; response:" + json.toString());
							if (sourceName.contains("2"))
							{
								mLineInAnalogic2 = new Gson().fromJson(json.toString(), Requests.LineInSettings.class);
								mLineInAnalogic2AsString = json.toString();
								if (mLineInAnalogic2.currentMode.equalsIgnoreCase("hifi_mode"))
								{
									mAnalogicMode2.setText("Hi-Fi (" + mLineInAnalogic2.hifiMode.value + " ms)");
								}
								else if (mLineInAnalogic2.currentMode.equalsIgnoreCase("tv_mode"))
								{
									mAnalogicMode2.setText(getString(R.string.low_latency) + " (" + mLineInAnalogic2.tvMode.value + " ms)");
								}
								else
								{
									mAnalogicMode2.setText("TV / Direct");
								}
								mLayoutAnalogicMode2.setVisibility(View.VISIBLE);
								mLayoutAudioInputOutput.setVisibility(View.VISIBLE);
							}
							else
							{
								mLineInAnalogic = new Gson().fromJson(json.toString(), Requests.LineInSettings.class);
								mLineInAnalogicAsString = json.toString();
								if (mLineInAnalogic.currentMode.equalsIgnoreCase("hifi_mode"))
								{
									mAnalogicMode.setText("Hi-Fi (" + mLineInAnalogic.hifiMode.value + " ms)");
								}
								else if (mLineInAnalogic.currentMode.equalsIgnoreCase("tv_mode"))
								{
									mAnalogicMode.setText(getString(R.string.low_latency) + " (" + mLineInAnalogic.tvMode.value + " ms)");
								}
								else
								{
									mAnalogicMode.setText("TV / Direct");
								}
								mLayoutAnalogicMode.setVisibility(View.VISIBLE);
								mLayoutAudioInputOutput.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
						Log.e(TAG, "getAnalogicMode sourceName:" + sourceName + "; error:" + error.toString());
						if (sourceName.contains("2"))
						{
							mLayoutAnalogicMode2.setVisibility(View.GONE);
						}
						else
						{
							mLayoutAnalogicMode.setVisibility(View.GONE);
						}
					}
				}, Requests.DeviceCmd.GET_LINE_IN, sourceName);
			}
		}
	}

	/**
	 * "left_only" and "right_only" get their labels, any other mapping shows "-"; parse errors and
	 * request errors leave the label unchanged.
	 */
	private void getHardzoneAudioMapping()
	{
		if (mSpeaker != null)
		{
			String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Hardzone/Primary/AudioMapping.json");

			Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
			{
				@Override
				public void onSuccess(JSONObject json, int httpStatus)
				{
					try
					{
						if (activityNotActive()) return;

						mAudioMapping = new Gson().fromJson(json.toString(), Requests.HardzoneAudioMapping.class);
						if (mAudioMapping.mapping.equalsIgnoreCase("left_only"))
						{
							mAudioMappingSettings.setText(getString(R.string.audio_mapping_left));
						}
						else if (mAudioMapping.mapping.equalsIgnoreCase("right_only"))
						{
							mAudioMappingSettings.setText(getString(R.string.audio_mapping_right));
						}
						else
						{
							mAudioMappingSettings.setText("-");
						}
					}
					catch (JsonSyntaxException e)
					{
					}
				}

				@Override
				public void onError(VolleyError error, int httpStatus)
				{
				}
			}, null);
		}
	}

	/**
	 * Turns seconds into a label. Examples: 0 gives the "none" text, 1 one second, 45 forty-five
	 * seconds, 60 one minute, 120 two minutes, and 125 the short form with 2 minutes and 5
	 * seconds.
	 */
	private String formatScreenDelayValue(int value)
	{
		String stringValue = "";
		if (value == 0)
		{
			stringValue = getString(R.string.none);
		}
		else if (value == 1)
		{
			stringValue = getString(R.string._1_second);
		}
		else if (value < 60)
		{
			stringValue = getString(R.string.n_seconds, value);
		}
		else if (value == 60)
		{
			stringValue = getString(R.string._1_minute);
		}
		else if (value % 60 == 0)
		{
			stringValue = getString(R.string.n_minutes, value / 60);
		}
		else
		{
			stringValue = getString(R.string.n_minutes_seconds_short, value / 60, value - (value / 60) * 60);
		}
		return stringValue;
	}

	public static final String TAG_GET_SCREEN_CONFIG = "GET_SCREEN_CONFIG";

	/**
	 * Requires mSpeaker. Success stores the configuration, fills the switch and three summaries
	 * and reveals the section; an error hides it, so the three screen rows can only be clicked
	 * after a successful read.
	 */
	private void getControllerScreenConfiguration()
	{
		Requests.commandToDevice(
			getActivity(),
			this, null,
			mSpeaker.getSpeakerInternal().getIpAddress(),
			Request.Method.GET,
			null,
			false,
			TAG_GET_SCREEN_CONFIG,
			new Requests.CallbackRequestDefault()
			{
				@Override
				public void onSuccess(JSONObject json, int httpStatus)
				{
					if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
					{
						try
						{
							mControllerConfiguration = new Gson().fromJson(json.toString(), Requests.ControllerConfiguration.class);
							mScreenAllwaysOnSwitch.setChecked(mControllerConfiguration.playbackScreen.alwaysOn);
							// Brightness is shown as a percentage, e.g. 80 becomes "80%".
							mScreenBrightnessValue.setText(mControllerConfiguration.brightness.value + "%");
							mScreenDimmingValue.setText(formatScreenDelayValue(mControllerConfiguration.standby.brightnessTimerValue));
							mScreenSleepValue.setText(formatScreenDelayValue(mControllerConfiguration.standby.sleepTimerValue));
							mScreenControllerLayout.setVisibility(View.VISIBLE);
						}
						catch (JsonSyntaxException e)
						{
						}
					}
				}

				@Override
				public void onError(VolleyError error, int httpStatus)
				{
					Log.e(TAG, "GET_SCREEN_CONFIGURATION error:" + error.getMessage() + "; httpStatus:" + httpStatus);
					mScreenControllerLayout.setVisibility(View.GONE);
				}
			}, Requests.DeviceCmd.GET_CONTROLLER_CONFIGURATION);
	}


	/**
	 * Runs only after both onCreateView and onConnected, then fetches the speaker again from the
	 * service. Section visibility is set first; in player mode the requests start together and
	 * their callbacks may return in any order, each touching only its own section.
	 */
	private void init()
	{
		if (mIsCreated && mIsConnected)
		{
			VolleyManager.getInstance(getContext()).getRequestQueue();

			if (getService() != null)
			{
				mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
			}
			String modelName = mSpeaker.getSpeakerInternal().getModelName();
			// Case-insensitive match against model names held in resources; any match hides the
			// audio customization row.
			if (modelName.equalsIgnoreCase(getString(R.string.Stream1)) ||
				modelName.equalsIgnoreCase(getString(R.string.Stream3)) ||
				modelName.equalsIgnoreCase(getString(R.string.StreamBar)) ||
				modelName.equalsIgnoreCase(getString(R.string.StreamBase)) ||
				modelName.equalsIgnoreCase(getString(R.string.StreamSource)) ||
				modelName.equalsIgnoreCase(getString(R.string.StreamSound)) ||
				modelName.equalsIgnoreCase(getString(R.string.StreamLink)) ||
				modelName.equalsIgnoreCase(getString(R.string.SLCW13)) ||
				modelName.equalsIgnoreCase(getString(R.string.SLW10)))
			{
				mLayoutAudioCustomization.setVisibility(View.GONE);
			}

			// Reset before counting so a second init does not double the count.
			mNrOfAnalogSources = 0;
			SourceState[] sources = mSpeaker.getSpeakerInternal().getAvailableSource();
			if(sources != null) {
				for (SourceState src : sources)
				{
					if (src.getSourceName().toLowerCase().startsWith("analog"))
					{
						mNrOfAnalogSources++;
					}
				}
			}
			// With one analog source the titles keep their layout defaults.
			if (mNrOfAnalogSources > 1)
			{
				mAnalogicModeTitle.setText(getString(R.string.analogic_mode) + " 1");
				mAnalogicMode2Title.setText(getString(R.string.analogic_mode) + " 2");
			}

			if (mSpeakerOption != SpeakersFragment.SpeakerOption.PLAYER_OPTION)
			{
				mLayoutPreferences.setVisibility(View.GONE);
				mLayoutOtherPreferences.setVisibility(View.GONE);
				mLayoutInfo.setVisibility(View.GONE);
				mAudioInputOutput.setVisibility(View.GONE);
			}
			if (mSpeakerOption == SpeakersFragment.SpeakerOption.PLAYER_OPTION)
			{
				mFriendlyName.setText(mSpeaker.getSpeakerInternal().getName());
				mIpAddress.setText(mSpeaker.getSpeakerInternal().getIpAddress());

				// Network failures of this and the next reads are ignored, so their rows simply
				// stay hidden.
				String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/Locale.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							mSystemLocale = new Gson().fromJson(json.toString(), Requests.SystemLocale.class);
							mLocaleSummary.setText(mSystemLocale.currentLocale.displayName);
							mLocale.setVisibility(View.VISIBLE);
						}
						catch (JsonSyntaxException e)
						{
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
					}
				}, null);

				url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/SoundNotification.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							mSystemSoundNotification = new Gson().fromJson(json.toString(), Requests.SystemSoundNotification.class);
							mSoundNotification.setChecked(mSystemSoundNotification.state);
							mSoundNotification.setVisibility(View.VISIBLE);
						}
						catch (JsonSyntaxException e)
						{
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
					}
				}, null);

				getControllerScreenConfiguration();

				// Reads the audio mode, lip sync, virtualizer and DRC only after the configuration
				// read succeeds, and only then reveals the home cinema section.
				Speaker.getHomeCinemaSpeakerConfig(getActivity(), this, null, mSpeaker, (hcc, success, httpStatus, response) ->
				{
					if (success)
					{
						mHomeCinemaConfigurationAsString = response;
						mLayoutHomeCinema.setVisibility(View.VISIBLE);
						mHomeCinemaConfigValue.setText(hcc.currentConfig.name);

						Requests.getHomeCinemaAudioMode(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (hcam, success1, httpStatus1, response1) ->
						{
							if (success1)
							{
								if (hcam.current != null)
								{
									CharSequence[] items = getResources().getTextArray(R.array.mode_audio_array);
									// The device's mode id is used directly as the index into
									// mode_audio_array, matching the unshifted id posted by
									// onDialogItemSelected.
									mSelectedAudioModeIndex = hcam.current.id;
									mHomeCinemaModeAudioValue.setText(items[mSelectedAudioModeIndex]);
								}
								else
								{
									mHomeCinemaModeAudioValue.setText("");
								}
							}
							else
							{
								mHomeCinemaModeAudioValue.setText("");
							}
						});

						Requests.getHomeCinemaLipSync(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (hcls, success2, httpStatus2, response2) ->
						{
							if (success2)
							{
								// The value is shown only when the reply carries a range;
								// otherwise the label is cleared.
								if (hcls.info.range != null)
								{
									mHomeCinemaLipSyncValue.setText("" + hcls.info.value);
								}
								else
								{
									mHomeCinemaLipSyncValue.setText("");
								}
							}
							else
							{
								mHomeCinemaLipSyncValue.setText("");
							}
						});

						Requests.getHomeCinemaVirtualizer(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (hcv, success3, httpStatus3, response3) ->
						{
							if (success3)
							{
								mHomeCinemaVirtualizer.setChecked(hcv.info.state);
							}
						});

						Requests.getHomeCinemaDrc(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (hcd, success4, httpStatus4, response4) ->
						{
							if (success4)
							{
								mHomeCinemaDRC.setChecked(hcd.info.state);
							}
						});
					}
				});

				url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/RangeExtender.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							mSystemRangeExtender = new Gson().fromJson(json.toString(), Requests.SystemRangeExtender.class);
							// "not_implemented" keeps the row hidden; any other state reveals it,
							// checked only for "on" in any case.
							if (!"not_implemented".equalsIgnoreCase(mSystemRangeExtender.state))
							{
								((View) mRangeExtender.getParent()).setVisibility(View.VISIBLE);
								mRangeExtender.setChecked("on".equalsIgnoreCase(mSystemRangeExtender.state));
							}
						}
						catch (JsonSyntaxException e)
						{
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
					}
				}, null);

				url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/ContentServices/AudioStreamingQuality.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							// Shows the row only for status "passed" with response_code 200.
							// Without "current" the index stays 0.
							if (json.optString("status").equalsIgnoreCase("passed") && json.optInt("response_code") == 200)
							{
								CharSequence[] items = getResources().getTextArray(R.array.quality_array);
								mSelectedQualityIndex = 0;
								if (json.has("current"))
								{
									int id = json.getJSONObject("current").optInt("id");
									// positive device ids map to items[id - 1]
									mSelectedQualityIndex = (id > 0) ? (id - 1) : id;
								}
								mQualitySummary.setText(items[mSelectedQualityIndex]);
								mQuality.setVisibility(View.VISIBLE);
							}
							else
							{
								mQuality.setVisibility(View.GONE);
							}
						}
						catch (JsonSyntaxException | JSONException e)
						{
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
					}
				}, null);
			}
			try
			{
				// Walks the mixer capabilities; "crcs", "auxin", "linein" and "StereoMapping"
				// change something, the others match empty branches. "linein" starts both the
				// analog and the optical reads.
				if (mSpeaker.getSpeakerInternal().getMixerCapabilities() != null)
				{
					for (String cap : mSpeaker.getSpeakerInternal().getMixerCapabilities().capabilities)
					{
						if ("eq".equalsIgnoreCase(cap))
						{
						}
						else if ("crcs".equalsIgnoreCase(cap))
						{
							this.hasCrcs = true;
						}
						else if ("dsp".equalsIgnoreCase(cap))
						{
						}
						else if ("dfe".equalsIgnoreCase(cap))
						{
						}
						else if ("stereobalance".equalsIgnoreCase(cap))
						{
						}
						else if ("tbup".equalsIgnoreCase(cap))
						{
						}
						else if ("auxin".equalsIgnoreCase(cap))
						{
							hasAux = true;
							getAuxInMode();
						}
						else if ("linein".equalsIgnoreCase(cap))
						{
							hasAnalogic = true;
							hasOptique = true;
							getAnalogicMode();
							getOptiqueMode();
						}
						else if ("StereoMapping".equalsIgnoreCase(cap))
						{
							mLayoutAudioMapping.setVisibility(View.VISIBLE);
							getHardzoneAudioMapping();
						}
					}
				}
			}
			catch (JsonSyntaxException e)
			{
			}

			if (mSpeakerOption == SpeakersFragment.SpeakerOption.PLAYER_OPTION)
			{
				// The rename row is enabled only with device info present and a writable name;
				// missing device info also disables it, while the read-only summary appears only
				// when the info says read-only.
				mFriendlyNameLayout.setEnabled(mSpeaker.getSystemDeviceInfo() != null && !mSpeaker.getSystemDeviceInfo().info.isFriendlyNameReadonly);
				mFriendlyNameSummary.setText(mSpeaker.getSystemDeviceInfo() != null && mSpeaker.getSystemDeviceInfo().info.isFriendlyNameReadonly ? R.string.friendly_name_summary_readonly : R.string.friendly_name_summary);

				// Called before the Bluetooth reply arrives, so it reflects the dashboard and
				// diagnostic entries now; the Bluetooth callback calls it again.
				checkLayoutAdvancedVisible();

				if (mSpeaker.getSystemDeviceInfo() != null)
				{
					mVersion.setText(mSpeaker.getSystemDeviceInfo().info.softwareVersion);
					mVersionLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mVersionLayout.setVisibility(View.GONE);
				}
				// For one specific model, the version gains a primary-speaker prefix and the hard
				// zone status is read with a 15000 ms timeout and two retries. If that status is
				// true with a non-empty IP address, the second unit's device info is read and its
				// version shown in mVersion2.
				if (mSpeaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Rialto)) && mSpeaker.getSystemDeviceInfo() != null)
				{
					mVersion.setText(getResources().getString(R.string.primary_speaker) + " - " + mSpeaker.getSystemDeviceInfo().info.softwareVersion);
					final DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(15000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
					Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, mDefaultRetryPolicy, false, "GET_HARDZONE_STATUS",
						new Requests.CallbackRequestDefault()
						{
							@Override
							public void onSuccess(final JSONObject json, int httpStatus)
							{
								if (activityInForeground())
								{
									Log.d(TAG, "getHardZoneStatus httpStatus:" + httpStatus + "; json:" + json.toString());
									try
									{
										final Requests.HardZoneStatus hardZoneStatus = new Gson().fromJson(json.toString(), Requests.HardZoneStatus.class);
										if (hardZoneStatus.status && !hardZoneStatus.ipAddress.isEmpty())
										{
											Requests.commandToDevice(getActivity(), SpeakerSettingsFragment.this, null, hardZoneStatus.ipAddress, Request.Method.GET, new Requests.CallbackRequestDefault()
											{
												@Override
												public void onSuccess(JSONObject json, int httpStatus)
												{
													Requests.SystemDeviceInfo secondaryDeviceInfo = new Gson().fromJson(json.toString(), Requests.SystemDeviceInfo.class);
													if (activityInForeground())
													{
														mVersion2.setVisibility(View.VISIBLE);
														mVersion2.setText(getResources().getString(R.string.secondary_speaker) + " - " + secondaryDeviceInfo.info.softwareVersion);
													}
												}

												@Override
												public void onError(VolleyError error, int httpStatus)
												{
													if (activityInForeground())
													{
														mVersion2.setVisibility(View.GONE);
													}
												}
											}, Requests.DeviceCmd.GET_DEVICE_INFO);
										}
									}
									catch (JsonSyntaxException e)
									{
									}
								}
							}

							@Override
							public void onError(VolleyError error, int httpStatus)
							{
								if (activityInForeground())
								{
									mVersion2.setVisibility(View.GONE);
								}
							}
						}, Requests.DeviceCmd.GET_HARDZONE_STATUS);
				}
				else
				{
					mVersion2.setVisibility(View.GONE);
				}

				// The battery line is read only when the system capabilities list "Battery".
				if (mSpeaker.getSystemDeviceInfo() != null && mSpeaker.getSystemDeviceInfo().deviceCapabilities != null
					&& mSpeaker.getSystemDeviceInfo().deviceCapabilities.system != null
					&& Arrays.asList(mSpeaker.getSystemDeviceInfo().deviceCapabilities.system).contains("Battery"))
				{
					Requests.getBatteryState(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (bs, success5, httpStatus5, response5) ->
					{
						if (success5)
						{
							String battery = "";
							if (bs.battery.present)
							{
								if (bs.battery.charger)
								{
									// Example: a present battery on the charger at 80 shows the
									// charging text, ", " and "80 % "; at 100 the plugged text is
									// used; a missing battery shows the missing text.
									String readable = this.getString(bs.battery.level == 100 ? R.string.plugged : R.string.charging) + ", ";
									battery += readable;
								}
								battery += bs.battery.level + " % ";
							}
							else
							{
								battery = getString(R.string.missing);
							}
							mBatteryState.setText(battery);
							((View) mBatteryState.getParent()).setVisibility(View.VISIBLE);
						}
						else
						{
							((View) mBatteryState.getParent()).setVisibility(View.GONE);
						}
					});
				}

				String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Network/Info.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							// Shows the MAC address and network type; a long press on the MAC row
							// copies the address to the clipboard and returns false, so the event
							// is not consumed.
							final Requests.NetworkInfo networkInfo = new Gson().fromJson(json.toString(), Requests.NetworkInfo.class);

							mMacAddress.setText(networkInfo.info.macAddress);
							((View) mMacAddress.getParent()).setVisibility(View.VISIBLE);
							((View) mMacAddress.getParent()).setOnLongClickListener(v ->
							{
								Log.d(TAG, "mac_addr_ear copied");
								ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("mac_addr_ear", networkInfo.info.macAddress);
								clipboard.setPrimaryClip(clip);
								ToolbarActivity.showCustomToast(getContext(), R.string.copied, Toast.LENGTH_SHORT);
								return false;
							});

							mConnectionType.setText(networkInfo.info.networkType);
							if ("wifi".equalsIgnoreCase(networkInfo.info.networkType))
							{
								Drawable wifi = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_wifi_signal, null);
								if (wifi != null)
								{
									// Passes linkQuality with the ranges 0 to 100 and 0 to 3 to
									// ViewUtils.getTranslatedValueAsClosetInt and uses the result
									// as the signal icon's level.
									wifi.setLevel(ViewUtils.getTranslatedValueAsClosetInt(networkInfo.info.linkQuality, 0.0F, 100.0F, 0.0F, 3.0F));
									mConnectionType.setCompoundDrawablesWithIntrinsicBounds(wifi, null, null, null);
								}
							}
							((View) mConnectionType.getParent()).setVisibility(View.VISIBLE);
						}
						catch (JsonSyntaxException e)
						{
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
					}
				}, null);

				url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/VoiceControl/State.json");
				Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject json, int httpStatus)
					{
						try
						{
							// The state sits under "voice_control"; enabled is compared with the
							// string "true", so any other value counts as disabled.
							Requests.VoiceControlInfo voiceControlInfo = new Gson().fromJson(json.getJSONObject("voice_control").toString(), Requests.VoiceControlInfo.class);
							if (voiceControlInfo.enabled.equals("true"))
							{
								mIsVoiceControlActivated = true;
								mEnableVoiceSwitch.setChecked(true);
								mVocalAssistantUserTextView.setText(voiceControlInfo.userinfo.firstName + " " + voiceControlInfo.userinfo.lastName);
								mVocalAssistantUserTextView.setVisibility(View.VISIBLE);
							}
							else
							{
								mIsVoiceControlActivated = false;
								mEnableVoiceSwitch.setChecked(false);
								mVocalAssistantUserTextView.setText("");
								mVocalAssistantUserTextView.setVisibility(View.GONE);
							}
							if (ParseUser.getCurrentUser() == null)
							{
								updateLinkLayout(false);
							}
							else
							{
								updateLinkLayout(true);
							}
						}
						catch (JsonSyntaxException e)
						{
							Log.e(getClass().getSimpleName(), e.getMessage());
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							Log.e(getClass().getSimpleName(), e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
						Log.e(getClass().getSimpleName(), "onErrorResponse()  error = " + error.getMessage());
					}
				}, null);

				requestBluetoothList();
			}
		}
	}

	/**
	 * Static so other screens can reuse it; it forwards the DSP list reply or the error, each with
	 * its HTTP status, to an optional listener.
	 */
	public static void getDspList(final Activity activity, final Fragment fragment, Speaker speaker, final ListenerRequest listener)
	{
		Requests.commandToDevice(activity, fragment, null, speaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault()
		{
			@Override
			public void onSuccess(JSONObject json, int httpStatus)
			{
				if (listener != null)
					listener.onSucces(json, httpStatus);
			}

			@Override
			public void onError(VolleyError error, int httpStatus)
			{
				Log.e(TAG, "getDspList onError error:" + error + "; httpStatus:" + httpStatus);
				if (listener != null)
					listener.onError(error, httpStatus);
			}
		}, Requests.DeviceCmd.GET_DSP_LIST);
	}

	/**
	 * Needs mSpeaker set; every call shares the one mCallback below.
	 */
	private void requestBluetoothList()
	{
		Requests.commandToDevice(this.getActivity(), this, null, this.mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, this.mCallback, Requests.DeviceCmd.GET_BLUETOOTH_LIST);
	}

	/**
	 * Success reveals the Bluetooth row even when parsing fails, then shows the device count, 0
	 * when the entry or its devices are missing, through MessageFormat on the
	 * bluetooth_device_count text. An error hides the row without recomputing the advanced
	 * section.
	 */
	private Requests.CallbackRequestDefault mCallback = new Requests.CallbackRequestDefault()
	{
		@Override
		public void onSuccess(JSONObject json, int httpStatus)
		{
			if (SpeakerSettingsFragment.this.getActivity() == null || SpeakerSettingsFragment.this.getActivity().isDestroyed() || SpeakerSettingsFragment.this.getActivity().isFinishing())
				return;
			SpeakerSettingsFragment.this.mLayoutBluetooth.setVisibility(View.VISIBLE);
			SpeakerSettingsFragment.this.checkLayoutAdvancedVisible();
			try
			{
				Requests.BluetoothList bluetoothList = new Gson().fromJson(json.toString(), Requests.BluetoothList.class);
				String format = SpeakerSettingsFragment.this.getResources().getText(R.string.bluetooth_device_count).toString();
				int count = bluetoothList.bluetoothEntry != null && bluetoothList.bluetoothEntry.devices != null ? bluetoothList.bluetoothEntry.devices.length : 0;
				SpeakerSettingsFragment.this.mBluetoothCount.setText(MessageFormat.format(format, count));
			}
			catch (JsonSyntaxException e)
			{
			}
		}

		@Override
		public void onError(VolleyError error, int httpStatus)
		{
			SpeakerSettingsFragment.this.mLayoutBluetooth.setVisibility(View.GONE);
		}
	};

	/**
	 * Chains the diagnostic calls, each step running only if the previous one succeeded: read the
	 * latest result, start test 3, wait using the version from the first read, start all tests
	 * with -1, wait using the version from the previous wait, then list. Results are only logged.
	 */
	private void testSystemDiagnostic()
	{
		Log.d("EAR_DBG", "testSystemDiagnostic");

		Log.d("EAR_DBG", "getSystemDiagnostic latest");
		Requests.getSystemDiagnostic("", getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result, success, httpStatus, response) ->
		{
			Log.d("EAR_DBG", "getSystemDiagnostic success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + response + "; result:" + result);
			if (success)
			{
				int testId = 3;
				Log.d("EAR_DBG", "startSystemDiagnostic, testId:" + testId);
				Requests.startSystemDiagnostic(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), testId, (result1, success1, httpStatus1, response1) ->
				{
					Log.d("EAR_DBG", "startSystemDiagnostic , testId:" + testId + ", success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
					if (success1)
					{
						Requests.waitForDiagnosticResult(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), result.version, 1, null, (result2, success2, httpStatus2, response2) ->
						{
							if (success2)
							{
								// -1 runs all the tests
								Log.d("EAR_DBG", "startSystemDiagnostic, ALL tests");
								Requests.startSystemDiagnostic(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), -1, (result3, success3, httpStatus3, response3) ->
								{
									Log.d("EAR_DBG", "startSystemDiagnostic , ALL tests, success: " + success3 + "; httpStatus: " + httpStatus3 + "; errMessage: " + response3 + "; result:" + result3);
									if (success3)
									{
										Requests.waitForDiagnosticResult(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), result2.version, -1, null, (result4, success4, httpStatus4, response4) ->
										{
											if (success4)
											{
												Requests.listSystemDiagnostic(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result5, success5, httpStatus5, response5) ->
												{
													Log.d("EAR_DBG", "listSystemDiagnostic , success: " + success5 + "; httpStatus: " + httpStatus5 + "; errMessage: " + response5 + "; result:" + result5);
												});
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Moves the home cinema configuration one step forward, stores it, reads it back and continues
	 * with the channel gain test. Example: available ids [2, 5, 7] with current 5 gives 7, and
	 * current 7 wraps to 2; if the current id is absent, 0 is sent.
	 */
	private void testHomeCinemaAndWisaAPI()
	{
		Log.d("EAR_DBG", "getHomeCinemaSpeakerConfig");
		Speaker.getHomeCinemaSpeakerConfig(getActivity(), this, null, mSpeaker, (hcc, success, httpStatus, response) ->
		{
			Log.d("EAR_DBG", "getHomeCinemaSpeakerConfig success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + response + "; result:" + hcc);
			if (success)
			{
				int newId = 0;
				for (int i = 0; i < hcc.availableConfig.length; i++)
				{
					if (hcc.availableConfig[i].id == hcc.currentConfig.id)
					{
						// take the configuration after the current one, wrapping around
						newId = i + 1;
						if (newId == hcc.availableConfig.length)
						{
							newId = hcc.availableConfig[0].id;
						}
						else
						{
							newId = hcc.availableConfig[newId].id;
						}
						break;
					}
				}

				Log.d("EAR_DBG", "setHomeCinemaSpeakerConfig with :" + newId);
				Requests.setHomeCinemaSpeakerConfig(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), newId, (result1, success1, httpStatus1, response1) ->
				{
					Log.d("EAR_DBG", "setHomeCinemaSpeakerConfig success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
					if (success1)
					{
						Log.d("EAR_DBG", "getHomeCinemaSpeakerConfig again");
						Speaker.getHomeCinemaSpeakerConfig(getActivity(), this, null, mSpeaker, (hcc1, success2, httpStatus2, response2) ->
						{
							Log.d("EAR_DBG", "getHomeCinemaSpeakerConfig success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + hcc1);
							if (success2)
							{
								testHomeCinemaChannelsGain();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Raises the first channel's gain by one step and wraps to the minimum past the maximum.
	 * Example: gain 4, step 2, max 5 gives 6, which is over 5, so the minimum is sent. After
	 * reading back, it moves on to the wireless speaker test.
	 */
	private void testHomeCinemaChannelsGain()
	{
		Log.d("EAR_DBG", "getHomeCinemaChannelsGain");
		Requests.getHomeCinemaChannelsGain(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result, success, httpStatus, response) ->
		{
			Log.d("EAR_DBG", "getHomeCinemaChannelsGain success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + response + "; result:" + result);
			if (success)
			{
				int newId = result.info.channels[0].id;
				int newGain = result.info.channels[0].gain + result.info.range.step;
				if (newGain > result.info.range.max)
				{
					newGain = result.info.range.min;
				}
				int id = newId;
				Log.d("EAR_DBG", "setHomeCinemaChannelsGain for id:" + id + " with volume :" + newGain);
				Requests.setHomeCinemaChannelsGain(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), id, newGain, (result1, success1, httpStatus1, response1) ->
				{
					Log.d("EAR_DBG", "setHomeCinemaChannelsGain success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
					if (success1)
					{
						Log.d("EAR_DBG", "getHomeCinemaChannelsGain again");
						Requests.getHomeCinemaChannelsGain(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (hcc1, success2, httpStatus2, response2) ->
						{
							Log.d("EAR_DBG", "getHomeCinemaChannelsGain success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + hcc1);
							if (success2)
							{
								testWisaSpeakers();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * An empty speaker list leads to adding speakers; any other list goes straight to the
	 * reassignment test.
	 */
	private void testWisaSpeakers()
	{
		Log.d("EAR_DBG", "getWisaSpeakers");
		Requests.getWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result, success, httpStatus, response) ->
		{
			Log.d("EAR_DBG", "getWisaSpeakers success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + response + "; result:" + result);
			if (success)
			{
				if (result.speakers.length == 0)
				{
					// no speaker yet: add some
					testAddWisaSpeakers();
				}
				else
				{
					testReasingWisaSpeakers(result);
				}
			}
		});
	}

	/**
	 * Looks for the first speaker whose channel differs from the first speaker's, then gives each
	 * the other's channel, reads the list back, removes the first listed speaker and reads again
	 * before resetting. Example: channels [1, 1, 3] swap speakers 0 and 2; [1, 1] sets flagOK
	 * false and sends nothing.
	 */
	private void testReasingWisaSpeakers(Requests.WisaSpeakers result)
	{
		Log.d("EAR_DBG", "testReasingWisaSpeakers len:" + result.speakers.length);
		if (result.speakers.length > 1)
		{
			int i = 1;
			String mac1 = result.speakers[0].macAddress;
			int channelId1 = result.speakers[0].channel.id;
			String mac2 = result.speakers[i].macAddress;
			int channelId2 = result.speakers[i].channel.id;
			boolean flagOK = true;
			// look for a speaker on another channel than the first one
			do
			{
				if (channelId1 == channelId2)
				{
					i++;
					if (result.speakers.length > i)
					{
						mac2 = result.speakers[i].macAddress;
						channelId2 = result.speakers[i].channel.id;

						if (channelId2 == channelId1)
						{
							// continue returns to the loop's always-true test, so the next speaker
							// is checked.
							continue;
						}
					}
					else
					{
						flagOK = false;
					}
				}

				break;
			}
			while (true);

			Log.d("EAR_DBG", "testReasingWisaSpeakers flagOK :" + flagOK);
			if (flagOK)
			{
				Log.d("EAR_DBG", "setWisaSpeaker mac :" + mac1 + " with :" + channelId2);
				// Copied into effectively final locals because the lambdas below cannot capture
				// the reassigned variables.
				String finalMac = mac2;
				int finalChannelId = channelId1;
				Requests.setWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mac1, channelId2, "false",
					(result1, success1, httpStatus1, response1) ->
					{
						Log.d("EAR_DBG", "setWisaSpeaker first success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
						if (success1)
						{
							Log.d("EAR_DBG", "setWisaSpeaker mac :" + finalMac + " with :" + finalChannelId);
							Requests.setWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), finalMac, finalChannelId, "false",
								(result2, success2, httpStatus2, response2) ->
								{
									Log.d("EAR_DBG", "setWisaSpeaker second success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + result2);
									if (success2)
									{
										Log.d("EAR_DBG", "getWisaSpeakers again");
										Requests.getWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result3, success3, httpStatus3, response3) ->
										{
											Log.d("EAR_DBG", "getWisaSpeakers success: " + success3 + "; httpStatus: " + httpStatus3 + "; errMessage: " + response3 + "; result:" + result3);
											if (success3)
											{
												// test remove
												Log.d("EAR_DBG", "removeWisaSpeaker mac: " + result3.speakers[0].macAddress);
												Requests.removeWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), result3.speakers[0].macAddress,
													(result4, success4, httpStatus4, response4) ->
													{
														Log.d("EAR_DBG", "removeWisaSpeaker success: " + success4 + "; httpStatus: " + httpStatus4 + "; errMessage: " + response4 + "; result:" + result4);
														if (success4)
														{
															Log.d("EAR_DBG", "getWisaSpeakers after remove");
															Requests.getWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result5, success5, httpStatus5, response5) ->
															{
																Log.d("EAR_DBG", "getWisaSpeakers success: " + success5 + "; httpStatus: " + httpStatus5 + "; errMessage: " + response5 + "; result:" + result5);
																if (success5)
																{
																	testResetWisaSpeakers();
																}
															});
														}
													});
											}
										});
									}
								});
						}
					});
			}
		}
	}

	/**
	 * Adds three fixed MAC strings on channels 1, 3 and 2 in turn, each only after the previous
	 * add succeeded, then rereads the list and runs the reassignment test on it.
	 */
	private void testAddWisaSpeakers()
	{
		Log.d("EAR_DBG", "testAddWisaSpeakers");
		Log.d("EAR_DBG", "setWisaSpeaker mac :'02:EA:51:02:A3:36' with channelId: 1");

		int channelId = 1;
		String mac = "02:EA:51:02:A3:36";
		Requests.setWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mac, channelId, "false",
			(result1, success1, httpStatus1, response1) ->
			{
				Log.d("EAR_DBG", "setWisaSpeaker first success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
				if (success1)
				{
					Log.d("EAR_DBG", "setWisaSpeaker mac :'02:EA:51:02:A3:5B' with channelId: 3");
					String mac2 = "02:EA:51:02:A3:5B";
					int channelId2 = 3;
					Requests.setWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mac2, channelId2, "false",
						(result2, success2, httpStatus2, response2) ->
						{
							Log.d("EAR_DBG", "setWisaSpeaker second success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + result2);
							if (success2)
							{
								Log.d("EAR_DBG", "setWisaSpeaker mac :'02:EA:51:08:97:AC' channelId: 2");
								String mac3 = "02:EA:51:08:97:AC";
								int channelId3 = 2;
								Requests.setWisaSpeaker(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mac3, channelId3, "false",
									(result3, success3, httpStatus3, response3) ->
									{
										Log.d("EAR_DBG", "setWisaSpeaker second success: " + success3 + "; httpStatus: " + httpStatus3 + "; errMessage: " + response3 + "; result:" + result3);
										if (success3)
										{
											Log.d("EAR_DBG", "getWisaSpeaker after ADD");
											Requests.getWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result4, success4, httpStatus4, response4) ->
											{
												Log.d("EAR_DBG", "getWisaSpeakers second success: " + success4 + "; httpStatus: " + httpStatus4 + "; errMessage: " + response4 + "; result:" + result4);
												if (success4)
												{
													testReasingWisaSpeakers(result4);
												}
											});
										}
									});
							}
						});
				}
			});
	}

	/**
	 * Continues to the list read even if the reset failed, and only moves to the pairing test when
	 * that read succeeds.
	 */
	private void testResetWisaSpeakers()
	{
		Log.d("EAR_DBG", "resetWisaSpeakers");
		Requests.resetWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result2, success2, httpStatus2, response2) ->
			{
				Log.d("EAR_DBG", "resetWisaSpeakers success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + result2);

				Log.d("EAR_DBG", "getWisaSpeakers again");
				Requests.getWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result3, success3, httpStatus3, response3) ->
				{
					Log.d("EAR_DBG", "getWisaSpeakers success: " + success3 + "; httpStatus: " + httpStatus3 + "; errMessage: " + response3 + "; result:" + result3);
					if (success3)
					{
						testWisaPairing();
					}
				});
			});
	}

	/**
	 * Reads the pairing state, opens pairing for 10 seconds, reads again, closes and reads once
	 * more; each step runs only after the previous success, and results are only logged.
	 */
	private void testWisaPairing()
	{
		Log.d("EAR_DBG", "getWisaPairingState");
		Requests.getWisaPairingState(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result0, success0, httpStatus0, response0) ->
		{
			Log.d("EAR_DBG", "getWisaPairingState success: " + success0 + "; httpStatus: " + httpStatus0 + "; errMessage: " + response0 + "; result:" + result0);
			if (success0)
			{
				Log.d("EAR_DBG", "openWisaPairing 10 seconds");
				Requests.openWisaPairing(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), 10, (result, success, httpStatus, response) ->
				{
					Log.d("EAR_DBG", "openWisaPairing success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + response + "; result:" + result);
					if (success)
					{
						Log.d("EAR_DBG", "getWisaPairingState");
						Requests.getWisaPairingState(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result1, success1, httpStatus1, response1) ->
						{
							Log.d("EAR_DBG", "getWisaPairingState success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + response1 + "; result:" + result1);
							if (success1)
							{
								Log.d("EAR_DBG", "closeWisaPairing");
								Requests.closeWisaPairing(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result2, success2, httpStatus2, response2) ->
								{
									Log.d("EAR_DBG", "closeWisaPairing success: " + success2 + "; httpStatus: " + httpStatus2 + "; errMessage: " + response2 + "; result:" + result2);
									if (success2)
									{
										Log.d("EAR_DBG", "getWisaPairingState after close");
										Requests.getWisaPairingState(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result3, success3, httpStatus3, response3) ->
										{
											Log.d("EAR_DBG", "getWisaPairingState success: " + success3 + "; httpStatus: " + httpStatus3 + "; errMessage: " + response3 + "; result:" + result3);
										});
									}
								});

							}
						});
					}
				});
			}
		});
	}

	/**
	 * Once the light controller connects, requests the light state and re-evaluates the power
	 * button, which can now be shown.
	 */
	@Override
	public void onConnected(LightController controller)
	{
		controller.read("light_state");
		setPowerStateVisibility();
	}

	/**
	 * Warns the user only while the activity is alive, then re-evaluates the power button for the
	 * disconnected controller.
	 */
	@Override
	public void onDisconnected(LightController controller)
	{
		if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
		{
			ToolbarActivity.showCustomToast(getContext(), R.string.popup_connection_interrupted, Toast.LENGTH_SHORT);
		}
		setPowerStateVisibility();
	}

	/**
	 * Only "light_state" is handled, with value[0] an Integer where 1 means on. A
	 * SpeakerSettingsActivity host receives a visible button with the state; otherwise the icon
	 * level is set to 1 or 0.
	 */
	@Override
	public void onRead(LightController controller, String key, Object... value)
	{
		if (key.equals("light_state"))
		{
			mLightIsOn = ((Integer) value[0]).intValue() == 1;
			final FragmentActivity activity = getActivity();
			if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
			{
				if (activity instanceof SpeakerSettingsActivity)
				{
					((SpeakerSettingsActivity) activity).setOnOffStatus(true, mLightIsOn);
				}
				else if (mOnOff != null)
				{
					mOnOff.getDrawable().setLevel((mLightIsOn) ? 1 : 0);
				}
			}
		}
	}

	/**
	 * Matches the dialog tag against the view ids used when the dialogs were opened. Picking the
	 * item already selected sends nothing for quality and audio mode.
	 */
	@Override
	public void onDialogItemSelected(int dialogTag, int which)
	{
		if (dialogTag == mQuality.getId())
		{
			CharSequence[] items = getResources().getTextArray(R.array.quality_array);
			if (which != mSelectedQualityIndex)
			{
				mQualitySummary.setText(items[which]);
				mSelectedQualityIndex = which;
				CharSequence quality = mQualitySummary.getText();
				int q;
				for (q = 0; q < items.length; q++)
				{
					if (items[q].toString().equals(quality))
					{
						break;
					}
				}
				// The text came from items, so a match is found; duplicate texts resolve to the
				// first index. Example: choosing index 2 posts id 3.
				if (q < items.length)
				{
					String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/ContentServices/AudioStreamingQuality.json");
					JSONObject params = new JSONObject();
					try
					{
						// items[q] maps to the device id q + 1
						params.put("id", q + 1);
					}
					catch (JSONException ignored)
					{
					}
					Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, null, params);
				}
			}
		}
		else if (dialogTag == mLocale.getId())
		{
			// Only currentLocale.displayName was overwritten just above, not
			// currentLocale.iso3Language. The check below therefore still compares against the
			// language the device last reported or that was last posted, and posts only a real change.
			mSystemLocale.currentLocale.displayName = mSystemLocale.availableLocales[which].displayName;
			mLocaleSummary.setText(mSystemLocale.currentLocale.displayName);
			CharSequence locale = mLocaleSummary.getText();
			Requests.SystemLocale.Locale l = null;
			for (Requests.SystemLocale.Locale candidate : mSystemLocale.availableLocales)
			{
				if (locale.equals(candidate.displayName))
				{
					l = candidate;
					break;
				}
			}
			if (l != null && !l.iso3Language.equals(mSystemLocale.currentLocale.iso3Language))
			{
				String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/System/Locale.json");
				JSONObject params = new JSONObject();
				try
				{
					params.put("language", l.iso3Language);
				}
				catch (JSONException e)
				{
				}
				Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, null, params);
				// Updated without waiting for the reply, so choosing the same language again sends
				// nothing.
				mSystemLocale.currentLocale.iso3Language = l.iso3Language;
			}
		}
		else if (dialogTag == mHomeCinemaModeAudio.getId())
		{
			CharSequence[] items = getResources().getTextArray(R.array.mode_audio_array);
			if (which != mSelectedAudioModeIndex)
			{
				mHomeCinemaModeAudioValue.setText(items[which]);
				mSelectedAudioModeIndex = which;
				CharSequence mode = mHomeCinemaModeAudioValue.getText();
				int q;
				for (q = 0; q < items.length; q++)
				{
					if (items[q].toString().equals(mode))
					{
						break;
					}
				}
				// Unlike quality, the index is sent unshifted, matching how init reads the
				// device's mode id as an index.
				if (q < items.length && mSpeaker != null)
				{
					Requests.setHomeCinemaAudioMode(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), q, null);
				}
			}
		}
	}
}
