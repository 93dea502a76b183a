/*
 * Runs a home cinema calibration on one speaker and shows its progress. The speaker is looked up
 * by the udn argument through the control service once that is available, in onActivityCreated or
 * onServiceConnected. The fragment then registers for speaker events so it can close the activity
 * when that speaker is removed or becomes unreachable. The start button swaps the start page for
 * the status layout, sends a start request to the speaker's IP address, then requests calibration
 * status and turns each result into step text or a finished or error dialog. The cancel button
 * sends a stop request, and mStopped keeps late results from raising dialogs.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.Observable;

public class HomeCinemaCalibrationFragment extends ControlPointFragment implements View.OnClickListener, SpeakerModule.OnSpeakerListener {

    public static final String TAG = HomeCinemaCalibrationFragment.class.getSimpleName();
    /**
     * Argument and intent key for the speaker udn, shared with HomeCinemaCalibrationActivity.
     */
    public static final String EXTRA_UDN = "udn";

    private String mUDN;
    private Speaker mSpeaker;

    /**
     * Set once the user cancels or acknowledges an error; while set, late results from the
     * calibration requests show no dialog. A start result, successful or failed, clears it again.
     */
    private boolean mStopped = false;
    private final Handler mHandler = new Handler();
    private LinearLayout mStartPageLayout;
    private LinearLayout mCalibrationStatus;
    private View mRippleView;
    private TextView mStartCalibration;
    private TextView mStatusStep;
    private TextView mStatusStepDetails;
    private TextView mCancelCalibration;

    /**
     * The last dialog shown; every result path dismisses it before building another, so at most
     * one of these dialogs stays on screen.
     */
    private AlertDialog mAlert;

    /**
     * Builds the fragment with the udn in its arguments, the same bundle shape the activity
     * creates by hand.
     */
    public static HomeCinemaCalibrationFragment newInstance(final String udn) {
        HomeCinemaCalibrationFragment fragment = new HomeCinemaCalibrationFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The udn comes only from the arguments, so the fragment must be created with a bundle
        // holding EXTRA_UDN.
        mUDN = getArguments().getString(EXTRA_UDN);

        // When the service is already bound the speaker is resolved now, and an unknown udn backs
        // out of the screen at once.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v;
        v = inflater.inflate(R.layout.fragment_home_cinema_calibration, container, false);

        mStartPageLayout = v.findViewById(R.id.start_page_layout);
        mCalibrationStatus = v.findViewById(R.id.calibration_status_layout);
        mRippleView = v.findViewById(R.id.ripple_layout);
        mStartCalibration = v.findViewById(R.id.start_button);
        mCancelCalibration = v.findViewById(R.id.cancel_button);
        mStatusStep = v.findViewById(R.id.status_step);
        mStatusStepDetails = v.findViewById(R.id.status_step_details);

        // Both buttons go through OnSingleClickListener and then the shared onClick, which tells
        // them apart by view identity.
        mStartCalibration.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HomeCinemaCalibrationFragment.this.onClick(v);
            }
        });

        mCancelCalibration.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HomeCinemaCalibrationFragment.this.onClick(v);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onConnected is called both here and from onServiceConnected to cover either order of
        // service binding and view creation; while the service is null it does nothing.
        onConnected();
    }

    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            } else {
                getActivity().setTitle(getString(R.string.gain));
                // This registration is balanced by the unregister in onDestroy.
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onBackPressed() {
        // Back presses passed to this fragment are only logged.
        Log.d(TAG, "onBackPressed ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            // If no service is present at destruction, no unregister call is made.
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) { }

    @Override
    public void onClick(View v) {
        if (v == mStartCalibration) {
            if (mSpeaker == null) {
                return;
            }
            // The status views are shown before the request is sent, so the ripple runs while the
            // start is pending; each dialog's OK button reverses these three visibility changes.
            mStartPageLayout.setVisibility(View.GONE);
            mCalibrationStatus.setVisibility(View.VISIBLE);
            mRippleView.setVisibility(View.VISIBLE);

            // The callback receives the parsed result, a success flag, the HTTP status and an
            // error; inside this and the nested lambdas, this still refers to the fragment.
            Requests.startHomeCinemaCalibration(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (obj, successful, httpStatus, error) -> {

                if(successful) {
                    // A successful start clears any earlier cancel, so results of this run can
                    // show dialogs again.
                    mStopped = false;
                    // wait to calibration to complete
                    Requests.getHomeCinemaCalibrationStatus(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), 0, 30, (object, successful1, httpStatus1, error1) -> {
                        // Each status result reaching this callback is sorted into finished, in
                        // progress or error, checked in that order.
                        Log.d(TAG, "getHomeCinemaCalibrationStatus callback object1:"+object);
                        if (successful1) {
                            // Finished means succeeded and no longer in progress; because this is
                            // checked first, a result that also carries an error counts as
                            // finished.
                            if (object.info.succeeded && !object.info.inProgress) {
                                // The old dialog is dismissed even when stopped, so a cancelled
                                // run leaves none on screen.
                                if(mAlert != null) {
                                    mAlert.dismiss();
                                }
                                if(!mStopped) {
                                    //finished
                                    mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                                            .setTitle(R.string.crcs_finished_title)
                                            .setMessage(R.string.crcs_finished_msg)
                                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                                mStartPageLayout.setVisibility(View.VISIBLE);
                                                mCalibrationStatus.setVisibility(View.GONE);
                                                mRippleView.setVisibility(View.GONE);
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            } else if (object.info.inProgress) {
                                // Progress without a state object changes nothing. For example,
                                // step 3 of 7 puts 3 and 7 into the count text and hcac_step_3
                                // into the details; a step outside 1 to 10 updates only the count
                                // and keeps the previous details.
                                if(object.info.state != null) {
                                    mStatusStep.setText(getString(R.string.hcac_steps_count, object.info.state.step, object.info.state.totalSteps));
                                    switch (object.info.state.step) {
                                        case 1:
                                            mStatusStepDetails.setText(R.string.hcac_step_1);
                                            break;
                                        case 2:
                                            mStatusStepDetails.setText(R.string.hcac_step_2);
                                            break;
                                        case 3:
                                            mStatusStepDetails.setText(R.string.hcac_step_3);
                                            break;
                                        case 4:
                                            mStatusStepDetails.setText(R.string.hcac_step_4);
                                            break;
                                        case 5:
                                            mStatusStepDetails.setText(R.string.hcac_step_5);
                                            break;
                                        case 6:
                                            mStatusStepDetails.setText(R.string.hcac_step_6);
                                            break;
                                        case 7:
                                            mStatusStepDetails.setText(R.string.hcac_step_7);
                                            break;
                                        case 8:
                                            mStatusStepDetails.setText(R.string.hcac_step_8);
                                            break;
                                        case 9:
                                            mStatusStepDetails.setText(R.string.hcac_step_9);
                                            break;
                                        case 10:
                                            mStatusStepDetails.setText(R.string.hcac_step_10);
                                            break;
                                    }
                                }
                            } else if (object.info.error != null) {
                                // This branch is reached only when the result is neither finished
                                // nor in progress; a result with none of the three leaves the
                                // screen unchanged.
                                if(mAlert != null) {
                                    mAlert.dismiss();
                                }
                                if(!mStopped) {
                                    //error
                                    mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                                            .setTitle(R.string.crcs_error_title)
                                            .setMessage(getString(R.string.crcs_error_msg_default) + " (" + getString(R.string.error_code) + object.info.error.code + ")")
                                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                                mStartPageLayout.setVisibility(View.VISIBLE);
                                                mCalibrationStatus.setVisibility(View.GONE);
                                                mRippleView.setVisibility(View.GONE);

                                                // Acknowledging the error stops the run on the
                                                // speaker and sets mStopped so results still
                                                // arriving raise no dialog; the stop request has no
                                                // callback.
                                                if (mSpeaker != null) {
                                                    mStopped = true;
                                                    Requests.stopHomeCinemaCalibration(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), null);
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            }
                        } else {
                            // A failed status request gets the same dialog as a device error, but
                            // without an error code.
                            if(mAlert != null) {
                                mAlert.dismiss();
                            }
                            if(!mStopped) {
                                //error
                                mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                                        .setTitle(R.string.crcs_error_title)
                                        .setMessage(R.string.crcs_error_msg_default)
                                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                            mStartPageLayout.setVisibility(View.VISIBLE);
                                            mCalibrationStatus.setVisibility(View.GONE);
                                            mRippleView.setVisibility(View.GONE);

                                            if (mSpeaker != null) {
                                                mStopped = true;
                                                Requests.stopHomeCinemaCalibration(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), null);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    });
                } else {
                    // mStopped is cleared just before the check, so a failed start always shows
                    // this dialog, even after a cancel.
                    mStopped = false;
                    if(mAlert != null) {
                        mAlert.dismiss();
                    }
                    if(!mStopped) {
                        //error
                        mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                                .setTitle(R.string.crcs_error_title)
                                .setMessage(R.string.crcs_error_msg_default)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    // No stop request follows here, since the start itself failed.
                                    mStartPageLayout.setVisibility(View.VISIBLE);
                                    mCalibrationStatus.setVisibility(View.GONE);
                                    mRippleView.setVisibility(View.GONE);
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            });

        } else if (v == mCancelCalibration) {
            if (mSpeaker == null) {
                return;
            }
            // mStopped is set before the request, so status results arriving while the stop is
            // pending show no dialog.
            mStopped = true;
            Requests.stopHomeCinemaCalibration(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (object, successful, httpStatus, error) -> {
                // The layout returns to the start page only when the stop succeeds; on failure the
                // status view stays.
                if(successful) {
                    //cancel
                    mStartPageLayout.setVisibility(View.VISIBLE);
                    mCalibrationStatus.setVisibility(View.GONE);
                    mRippleView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void init() {
        if(mSpeaker != null) {
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Speakers are compared by reference, so only the instance this fragment looked up counts.
        if(mSpeaker == speaker) {
            // Losing reach to the speaker ends the whole activity, not just this fragment.
            if (!speaker.getSpeakerInternal().isReachable()) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Removal of the tracked speaker likewise closes the activity.
        if(mSpeaker == speaker) {
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }
}
