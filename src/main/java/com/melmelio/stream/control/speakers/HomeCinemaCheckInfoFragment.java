/*
 * Runs one of two steps of a home cinema configuration check for the speaker whose UDN is in the
 * arguments. On the start step the button opens HomeCinemaCheckSatelliteFragment, passing on the
 * channel names, channel ids and configuration name read from this fragment's arguments. On the
 * final step init sends those channels to the speaker's IP address with the UI blocked, then shows
 * the result and lets the button finish the activity. The speaker is looked up once the activity
 * is created or the service connects, and the speaker listener calls doBackIfAllowed when that
 * speaker is missing, removed or unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.Arrays;

public class HomeCinemaCheckInfoFragment extends ControlPointFragment
        implements SpeakerModule.OnSpeakerListener, View.OnClickListener {
    public static final String EXTRA_UDN = "udn";
    public static final String EXTRA_STEP = "step";
    private static final String TAG = HomeCinemaCheckInfoFragment.class.getName();
    private final Handler mHandler = new Handler();
    private Speaker mSpeaker;
    private String mUDN;
    private boolean mStartStep;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mNextButton;
    private String[] mChannelsName;
    private int[] mChannelsId;
    private String mConfigName;

    /**
     * Only the UDN and step flag go in here; onCreateView also reads "channels_name",
     * "channels_id" and "configuration_name", which a caller adds to the returned arguments, as
     * the start-step click does for the satellite fragment.
     */
    public static HomeCinemaCheckInfoFragment newInstance(String udn, boolean startStep) {

        HomeCinemaCheckInfoFragment frag = new HomeCinemaCheckInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putBoolean(EXTRA_STEP, startStep);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Case-insensitive match on three names, so "center" gives true and "Surround Left" gives
     * false; outputName must be non-null.
     */
    public static boolean isWiredOutput(String outputName) {
        return (outputName.equalsIgnoreCase("Front Left") || outputName.equalsIgnoreCase("Front Right") || outputName.equalsIgnoreCase("Center"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_cinema_check_info, container, false);

        Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);
        mStartStep = args.getBoolean(EXTRA_STEP);
        mChannelsName = args.getStringArray("channels_name");
        mChannelsId = args.getIntArray("channels_id");
        mConfigName = args.getString("configuration_name");

        mTitle = rootView.findViewById(R.id.check_config_title);
        mDescription = rootView.findViewById(R.id.check_config_message);

        mNextButton = rootView.findViewById(R.id.next_button);

        // Each text is picked by the step flag: start texts when mStartStep is true, finalization
        // texts otherwise.
        mTitle.setText(getString(mStartStep ? R.string.check_my_config_start_title : R.string.setup_wizard_finalization));
        mDescription.setText(getString(mStartStep ? R.string.check_my_config_start_message : R.string.check_my_config_apply_message));
        mNextButton.setText(getString(mStartStep ? R.string.crcs_tap_to_start : R.string.check_finish));

        // On the final step the button stays disabled until init either gets the reassignment
        // reply or finds no channels to send.
        mNextButton.setEnabled(mStartStep);
        mNextButton.setBackgroundResource(mStartStep ? R.drawable.button_enabled : R.drawable.button_disabled);

        mNextButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d("EAR_DBG", " mNextButton click mStartStep:" + mStartStep);
                if (mStartStep) {
                    // The new fragment's arguments already hold the UDN, so the channel data is
                    // added to that same bundle rather than a fresh one.
                    Fragment frag = HomeCinemaCheckSatelliteFragment.newInstance(mUDN);
                    Bundle args = frag.getArguments();
                    Log.d("EAR_DBG", "Start check configuration configurationName:" + mConfigName + "; channelsName:" + Arrays.toString(mChannelsName) + "; channelsId:" + Arrays.toString(mChannelsId));
                    args.putStringArray("channels_name", mChannelsName);
                    args.putIntArray("channels_id", mChannelsId);
                    args.putString("configuration_name", mConfigName);
                    frag.setArguments(args);
                    addFragment(frag, "CheckWifi");
                } else {
                    // The activity can be gone if the click arrives after detach, so finish is
                    // only called when it is present.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

            }
        });

        return rootView;
    }

    /**
     * Left empty because the button's clicks go through the OnSingleClickListener set in
     * onCreateView.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onConnected runs both from here and from onServiceConnected; it does nothing while
        // getService() is null, so the lookup happens on whichever path finds the service
        // available.
        onConnected();
    }

    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);

            // A UDN unknown to the speaker module ends the step through doBackIfAllowed before any
            // listener is registered or init runs.
            if (mSpeaker == null) {
                doBackIfAllowed();
                return;
            }

            getService().getSpeakerModule().registerOnSpeakerListener(this);
            init();
        }
    }

    @Override
    public void onServiceConnected(ComponentName service, IBinder binder) {
        super.onServiceConnected(service, binder);
        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener can only be unregistered while the service is still reachable from this
        // fragment.
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    private void init() {
        // The start step has nothing to send; only the final step applies the channel roles.
        if (!mStartStep) {
            if (mChannelsName.length > 0) {
                blockUI(20000, 0);
                // The name and id arrays are passed as read from the arguments, together with the
                // speaker's current IP address; the callback restores the UI whatever the outcome.
                Requests.setWisaSpeakerReasignAll(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mChannelsName, mChannelsId,
                        (obj, success, status, error) -> {
                            releaseUI();
                            Log.d("EAR_DBG", "setWisaSpeakerReasignAll success: " + success + "; httpStatus: " + status + "; errMessage: " + error + "; result:" + obj);
                            releaseUI();
                            // A failure is reported by toast only; the button is still enabled
                            // below so the user can leave.
                            if (!success) {
                                Toast.makeText(HomeCinemaCheckInfoFragment.this.getActivity(), "FAIL to apply the roles of your satellites", Toast.LENGTH_LONG).show();
                            }
                            // On failure the title and message fall back to the finalization and
                            // apply texts instead of the congratulations texts.
                            mTitle.setText(getString(success ? R.string.congratulations : R.string.setup_wizard_finalization));
                            mDescription.setText(getString(success ? R.string.check_my_config_end_message : R.string.check_my_config_apply_message));
                            mNextButton.setEnabled(true);
                            mNextButton.setBackgroundResource(R.drawable.button_enabled);
                        });
            } else {
                // An empty channel list means nothing to reassign, so the success texts are shown
                // at once.
                mTitle.setText(getString(R.string.congratulations));
                mDescription.setText(getString(R.string.check_my_config_end_message));
                mNextButton.setEnabled(true);
                mNextButton.setBackgroundResource(R.drawable.button_enabled);
            }
        }
    }

    /**
     * Skips the transaction when the activity is missing, destroyed or finishing.
     */
    private void addFragment(Fragment fragment, String name) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (getActivity() instanceof StreamControlActivity) {
            // StreamControlActivity keeps its own fragment record; when it returns a previous
            // entry, that entry's first item is detached before the replace. Other activities get
            // a plain replace added to the back stack.
            Pair previousFragment = ((StreamControlActivity) getActivity()).addFragment(fragment, name);
            if (previousFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .detach((Fragment) previousFragment.first)
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            ft.replace(R.id.container, fragment)
                    .addToBackStack(null);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compared by reference, so only the exact Speaker object found in onConnected triggers
        // doBackIfAllowed.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            // Losing reachability leaves the check through doBackIfAllowed; other state changes of
            // this speaker are ignored.
            if (!speaker.getSpeakerInternal().isReachable()) {
                doBackIfAllowed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }
}
