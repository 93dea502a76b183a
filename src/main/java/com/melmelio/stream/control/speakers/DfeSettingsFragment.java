/*
 * Lets the user switch a speaker's DFE on or off and pick its value on a stepped vertical seek
 * bar, optionally for every same-model speaker in its zone. Arguments are read in onCreate, and
 * onConnected then resolves the speaker, registers for speaker events and calls init to fill the
 * controls. Releasing the seek bar, clicking the switch or checking the zone checkbox each call
 * applyDfeSettings, which sends one setDfeValue command per target device. Each command blocks the
 * UI behind an overlay until a reply arrives or a timeout fires. The activity finishes if the
 * speaker is removed or becomes unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.VerticalSeekBar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Observable;

import org.json.JSONObject;

public class DfeSettingsFragment extends ControlPointFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener
{
	public static final String TAG = DfeSettingsFragment.class.getSimpleName();

	public static final String EXTRA_UDN = "udn";
	public static final String EXTRA_ACTIVATE = "dfe_activated";
	public static final String EXTRA_DFE_MIN_VALUE = "dfe_min_value";
	public static final String EXTRA_DFE_MAX_VALUE = "dfe_max_value";
	public static final String EXTRA_DFE_CURR_VALUE = "dfe_curr_value";
	public static final String EXTRA_DFE_STEP = "dfe_step";
	private static final int PROGRESS_TIMEOUT_DELAY = 5000;
	protected LinearLayout mProgressBarOwner;
	protected ProgressBar mProgressBar;
	/**
	 * True from blockUIInternal until mProgressTimeout runs; releaseUI only acts while it is set.
	 */
	protected boolean mBlocUIFlag = false;
	/**
	 * Set by each blockUI variant and read when the spinner appears, so it is the delay from
	 * spinner to automatic release.
	 */
	private int mProgressTimeoutDelayMS = PROGRESS_TIMEOUT_DELAY;
	/**
	 * Created with no looper argument, so the show and timeout runnables run on the looper of the
	 * thread that builds the fragment.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Posted 1000 ms after blocking. It shows the spinner and arms the timeout, so blockUI(15000)
	 * at t=0 shows the overlay at once, the spinner at 1 s and releases at 16 s unless a reply
	 * comes first.
	 */
	private final Runnable mShowProgress = new Runnable()
	{
		@Override
		public void run()
		{
			if (mProgressBar != null)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mHandler.postDelayed(mProgressTimeout, mProgressTimeoutDelayMS);
			}
		}
	};
	/**
	 * Both pending runnables are removed, so a release before the first second cancels the spinner
	 * before it ever appears.
	 */
	private final Runnable mProgressTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			if (mProgressBar != null && mProgressBarOwner != null)
			{
				mHandler.removeCallbacks(mShowProgress);
				mHandler.removeCallbacks(mProgressTimeout);
				mProgressBar.setVisibility(View.GONE);
				mProgressBarOwner.setVisibility(View.GONE);
				mBlocUIFlag = false;
			}
		}
	};
	private Speaker mSpeaker;
	private String mUDN;
	private VerticalSeekBar mDfeSeekBar;
	private int mMin;
	private int mMax;
	private int mStep;
	private int mVal;



	private SwitchMaterial mDfeActivate;
	private Requests.MixerCapabilityEqualizerSettings mEqualizerSettings;
	private boolean mActivate;
	private CheckBox mApplyCheckBox;

	public DfeSettingsFragment()
	{

	}

	public static DfeSettingsFragment newInstance(String udn, boolean activate, int min, int max, int val, int step)
	{
		DfeSettingsFragment fragment = new DfeSettingsFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_UDN, udn);
		args.putBoolean(EXTRA_ACTIVATE, activate);
		args.putInt(EXTRA_DFE_MIN_VALUE, min);
		args.putInt(EXTRA_DFE_MAX_VALUE, max);
		args.putInt(EXTRA_DFE_CURR_VALUE, val);
		args.putInt(EXTRA_DFE_STEP, step);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mUDN = args.getString(EXTRA_UDN);
		mActivate = args.getBoolean(EXTRA_ACTIVATE, false);
		// A missing argument falls back to a range of -9..9, a value of 0 and a step of 3.
		mMin = args.getInt(EXTRA_DFE_MIN_VALUE, -9);
		mMax = args.getInt(EXTRA_DFE_MAX_VALUE, 9);
		mVal = args.getInt(EXTRA_DFE_CURR_VALUE, 0);
		mStep = args.getInt(EXTRA_DFE_STEP, 3);

		// The service may not be bound yet; onConnected repeats this lookup once it is.
		if (getService() != null)
		{
			mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
			if (mSpeaker == null)
			{
				getActivity().onBackPressed();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_dfe_settings, container, false);

		mDfeSeekBar = view.findViewById(R.id.dfe_seekbar);
		mDfeActivate = view.findViewById(R.id.dfe_activate);
		mProgressBarOwner = view.findViewById(R.id.progress_bar_owner);
		mProgressBar = view.findViewById(R.id.progress_bar);
		mApplyCheckBox = view.findViewById(R.id.apply_to_zone);
		// The seek bar is given seven graduations; with the default -9..9 range and step 3 that is
		// -9, -6, -3, 0, 3, 6 and 9.
		mDfeSeekBar.setGraduations(7);
		mDfeSeekBar.setOnSeekBarChangeListener(this);
		mDfeActivate.setOnClickListener(this);
		mApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking the box pushes the current switch state and value at once to all
				// same-model zone speakers. Unchecking it sends nothing.
				if (isChecked)
				{
					applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
				}
			}
		});

		return view;
	}

	@Override
	public void update(Observable observable, Object data)
	{

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// onConnected is reached from both this callback and onServiceConnected. It does nothing
		// while getService() is null, so whichever happens with the service bound sets the screen
		// up.
		onConnected();
	}

	private void onConnected()
	{
		if (getService() != null)
		{
			if ((mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN)) == null)
			{
				getActivity().onBackPressed();
			}
			else
			{
				getService().getSpeakerModule().registerOnSpeakerListener(this);
				init(mActivate, mMin, mMax, mVal, mStep);
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		super.onServiceConnected(name, service);
		onConnected();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (getService() != null)
		{
			getService().getSpeakerModule().unregisterOnSpeakerListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mDfeActivate)
		{
			// The value is sent even when the switch is turned off. The seek bar is then disabled
			// and its thumb greyed.
			applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
			mDfeSeekBar.setEnabled(mDfeActivate.isChecked());
			mDfeSeekBar.getThumb().setColorFilter(getResources().getColor(mDfeActivate.isChecked() ? R.color.accent : R.color.grey600), PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public void releaseUI()
	{
		if (mBlocUIFlag)
		{
			// Reuses the timeout runnable so that an early release cancels pending callbacks and
			// hides the overlay exactly like an expired timeout.
			mProgressTimeout.run();
		}
	}

	@Override
	public void blockUI()
	{
		mProgressTimeoutDelayMS = PROGRESS_TIMEOUT_DELAY;
		blockUIInternal();
	}

	@Override
	public void blockUI(int progress_timeout_delay)
	{
		mProgressTimeoutDelayMS = progress_timeout_delay;
		blockUIInternal();
	}

	protected void blockUIInternal()
	{
		if (mProgressBar != null && mProgressBarOwner != null)
		{
			mProgressBarOwner.setVisibility(View.VISIBLE);
			mProgressBarOwner.setClickable(true);
			mBlocUIFlag = true;
			// The overlay appears and captures touches immediately, while the spinner only shows
			// if blocking lasts more than a second.
			mHandler.postDelayed(mShowProgress, 1000);
		}
	}

	@Override
	protected void setProgressBarVisibility(boolean show, boolean forceVisible)
	{
		if (forceVisible)
		{
			// A forced show goes through blockUI with the 5000 ms default timeout. The other
			// branches toggle the overlay without a timeout and leave mBlocUIFlag unchanged.
			blockUI();
		}
		else
		{
			if (show)
			{
				mProgressBarOwner.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBarOwner.setClickable(false);
			}
			else
			{
				mProgressBarOwner.setClickable(false);
				mProgressBar.setVisibility(View.GONE);
				mProgressBarOwner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Commands go out only when the finger lifts, not on every progress step, because
		// onProgressChanged does nothing.
		if (seekBar == mDfeSeekBar)
		{
			applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
		}
	}


	private void init(final boolean activate, int min, int max, final int value, int step)
	{
		for (ISpeakerDevice device : mSpeaker.getRenderingZone().getSpeakers())
		{
			//no need to change the dfe for himself
			if (!TextUtils.equals(device.getID(), mSpeaker.getSpeakerDevice().getID()))
			{
				if (TextUtils.equals(device.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
				{
					//another speaker of the same model is in the zone, offer to apply the dfe to it too
					mApplyCheckBox.setText(getString(R.string.apply_to_zone, mSpeaker.getSpeakerDevice().getModelName()));
					mApplyCheckBox.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// The controls are only configured once the view has been created.
		if(mDfeSeekBar != null)
		{
			mDfeActivate.setChecked(activate);
			mDfeSeekBar.setEnabled(activate);
			mDfeSeekBar.getThumb().setColorFilter(getResources().getColor(activate ? R.color.accent : R.color.grey600), PorterDuff.Mode.SRC_ATOP);
			// The range and step are applied first, and the stored value is set 100 ms later
			// through the seek bar's own message queue.
			mDfeSeekBar.setInfo(min, max, step);
			mDfeSeekBar.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mDfeSeekBar.setProgressValue(value);
				}
			}, 100);
		}
	}

	/**
	 * Example: in a zone of A and B of model X and C of model Y, editing A sends to A alone when
	 * the box is unchecked and to A and B when it is checked. C is never sent a command. The three
	 * callers in this class pass a null listener.
	 */
	private void applyDfeSettings(final boolean activate, final int mValue, final ListenerRequest listener)
	{
		if (mSpeaker == null)
		{
			return;
		}
		for (ISpeakerDevice device : mSpeaker.getRenderingZone().getSpeakers())
		{
			//the speaker itself, or every zone speaker with the same model name when the checkbox is checked
			if ((TextUtils.equals(device.getID(), mSpeaker.getSpeakerDevice().getID()) || mApplyCheckBox.isChecked()))
			{
				if (TextUtils.equals(device.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
				{
					setDfeValue(device.getIpAddress(), activate, mValue, listener);
				}
			}
		}
	}


	public void setDfeValue(String ipAddress, final boolean activate, final int mValue, final ListenerRequest listener)
	{
		if (mSpeaker == null || getActivity() == null || getActivity().isFinishing())
		{
			return;
		}
		// Each command re-blocks the UI. Handler.removeCallbacks clears every pending post of a
		// runnable, so the first reply to arrive releases the UI even when several devices were
		// sent commands.
		blockUI(15000);
		// Gives each attempt a 15 s socket timeout, matching the block timeout, with Volley's
		// default retry count and backoff.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		Requests.commandToDevice(getActivity(), this, null, ipAddress, Request.Method.POST, retryPolicy, false, "",
				new Requests.CallbackRequestDefault()
				{
					@Override
					public void onSuccess(JSONObject response, int httpStatus)
					{
						if (listener != null)
						{
							listener.onSucces(response, httpStatus);
						}
						releaseUI();
					}

					@Override
					public void onError(VolleyError error, int httpStatus)
					{
						Log.e(TAG, "setDfeValue onError error:" + error + "; httpStatus:" + httpStatus);
						if (listener != null)
						{
							listener.onError(error, httpStatus);
						}
						releaseUI();
					}
				}, Requests.DeviceCmd.SET_DFE_VALUE, "" + mValue, "" + activate);
	}

	@Override
	public void onSpeakerAdded(Speaker speaker)
	{
	}

	@Override
	public void onSpeakerRemoved(Speaker speaker)
	{
		if (mSpeaker == speaker)
		{
			getActivity().finish();
		}
	}

	@Override
	public void onSpeakerStateChanged(Speaker speaker)
	{
		if (mSpeaker == speaker)
		{
			if (!speaker.getSpeakerInternal().isReachable())
			{
				getActivity().finish();
			}
		}
	}

	@Override
	public void onSpeakerVolumeChanged(Speaker speaker)
	{
	}

	public interface ListenerRequest
	{
		/**
		 * setDfeValue passes the JSON response and then the HTTP status; on error it passes the
		 * VolleyError and then the status.
		 */
		void onSucces(Object... obj);

		void onError(Object... obj);
	}
}
