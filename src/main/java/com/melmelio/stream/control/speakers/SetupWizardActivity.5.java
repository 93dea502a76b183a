package com.melmelio.stream.control.speakers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.StringUtils;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.SpeakerModule;
import java.util.Locale;

/*
 * Setup wizard. Its finalize-connection fragment prepares the screen for the
 * chosen product and connection type, handles the waiting timeout, and runs the
 * retry, cancel and success/failure dialogs.
 */
public class SetupWizardActivity extends ControlPointActivity {

    private static final String TAG = SetupWizardActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of the activity and its fragments.
     */
    private static ConnectionUtils mConnectionUtils;

    private boolean mPauseSearchFlag = false;
    private boolean mBackDisabled = false;

    public static class FinalizeConnectionFragment extends Fragment implements View.OnClickListener,
            ConnectionUtils.OnDirectConnectionListener, SpeakerModule.OnSpeakerListener {
        private static final String TAG = FinalizeConnectionFragment.class.getSimpleName();
        private TextView mFinalizeConnection;
        private Button mButtonFailure;
        private TextView mCancelAction;
        private Button mButtonSuccess;
        private boolean mWaitingFlag;
        private String mTargetSSID;
        private String mTargetPwd;
        private AlertDialog mAlertDialog = null;
        /**
         * new Handler() binds to the looper of the thread that creates the fragment, so the
         * timeout runs on that thread.
         */
        private final Handler mHandler = new Handler();

        /**
         * Posted with a delay while waiting. When it fires, the wait has run out and the user is
         * offered a retry.
         */
        private Runnable waitingExpired = new Runnable() {
            public void run() {
                Log.v(TAG, "waiting device expired");
                displayRetryPopUp();
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // This step sets the progress bar to 90.
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(90);
            ((SetupWizardActivity) getActivity()).mBackDisabled = mWaitingFlag;

            int product = ((SetupWizardActivity) getActivity()).getProduct();
            int connection = ((SetupWizardActivity) getActivity()).getConnection();
            // Both listeners are removed in onDestroy. The speaker listener is added only if the
            // service and its module exist at this point.
            mConnectionUtils.registerDirectConnectionListener(this);
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null) {
                service.getSpeakerModule().registerOnSpeakerListener(this);
            }
            // The non-waiting mode fills the text and buttons for the chosen product. The waiting
            // mode only wires the cancel action and starts the timeout.
            if (!mWaitingFlag) {
                if (product == 0) {
                    // Connection 2 picks the ethernet text and images. Any other value falls
                    // through to the wifi ones.
                    if (connection == 2) {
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
                } else if (product == 1) {
                    // No drawables are set for product 1, so its buttons keep whatever the layout
                    // defines.
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_light);
                    mButtonFailure.setText(R.string.failure_striim_light);
                    mButtonSuccess.setText(R.string.success_striim_light);
                } else if (product == 2) {
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_sound);
                    mButtonFailure.setText(R.string.failure_striim_sound);
                    mButtonSuccess.setText(R.string.success_striim_sound);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_striim_sound, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_striim_sound, 0, R.drawable.ic_action_next_item, 0);
                } else if (product == 3) {
                    if (connection == 2) {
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
                } else if (product == 4) {
                    if (connection == 2) {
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
                } else if (product == 5) {
                    if (connection == 2) {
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
                } else if (product == 6 || product == 7 || product == 8) {
                    if (connection == 2) {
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
                } else if (product == 9 || product == 11 || product == 18
                            || product == 14 || product == 12
                            || product == 13 || product == 15
                            || product == 16 || product == 17) {

                    // The format placeholder is filled with a fixed literal, not a string
                    // resource, so it is not translated.
                    mFinalizeConnection.setText(String.format(Locale.getDefault(),getString(R.string.finalize_connection_stream_source), "Status"));
                    mButtonFailure.setText(R.string.failure_the_pearl);
                    mButtonSuccess.setText(R.string.success_the_pearl);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_the_pearl, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_the_pearl, 0, R.drawable.ic_action_next_item, 0);
                } else if (product == 10) {
                    // Product 10 reuses the striim_sound finalize text but has its own buttons and
                    // images.
                    mFinalizeConnection.setText(R.string.finalize_connection_striim_sound);
                    mButtonFailure.setText(R.string.failure_the_atl3);
                    mButtonSuccess.setText(R.string.success_the_atl3);
                    mButtonFailure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_failure_atl3, 0, R.drawable.ic_action_next_item, 0);
                    mButtonSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setup_wizard_success_atl3, 0, R.drawable.ic_action_next_item, 0);
                }

                // Listeners are attached even when the product matches no branch, leaving the
                // layout's default text.
                mButtonFailure.setOnClickListener(this);
                mButtonSuccess.setOnClickListener(this);
            } else {
                mCancelAction.setOnClickListener(this);
                // set finalization timeout
                mHandler.removeCallbacks(waitingExpired);
                // Arms the 120000 ms (2 minute) wait, after which waitingExpired shows the retry
                // dialog. The preceding removeCallbacks keeps at most one pending timeout.
                mHandler.postDelayed(waitingExpired, 120000L);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d(TAG, "onResume mWaitingFlag:"+mWaitingFlag);

            if (mWaitingFlag) {
                // restart finalization timeout
                mHandler.removeCallbacks(waitingExpired);
                // Restarts the full 120 s on every resume. onStop cancels it, so time spent
                // stopped never counts and a resumed screen always waits another 2 minutes.
                // onActivityCreated has posted it already, so the removeCallbacks stops it being
                // queued twice.
                mHandler.postDelayed(waitingExpired, 120000L);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            Log.d(TAG, "onStop STOP waitingExpired mWaitingFlag:"+mWaitingFlag);
            // Cancels the pending timeout so the retry dialog is never raised while the fragment
            // is stopped.
            mHandler.removeCallbacks(waitingExpired);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();
            mHandler.removeCallbacks(connectToTarget);

            // Dismissing here keeps the dialog from outliving the fragment's window.
            if( mAlertDialog != null ){
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null) {
                service.getSpeakerModule().unregisterOnSpeakerListener(this);
            }
            mConnectionUtils.unregisterDirectConnectionListener(this);
        }

        public void onClick(View v) {
            if (v == mCancelAction) {
                cancelWizardPopUp();
            } else if(v == mButtonFailure) {
                // Ignores clicks once detached or while the activity reports itself inactive.
                if (getActivity() != null  &&
                        !((ControlPointActivity) getActivity()).isNotActive()) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure, Toast.LENGTH_SHORT);
                    ((SetupWizardActivity) requireActivity()).mBackDisabled = false;
                    requireActivity().onBackPressed();
                }
            } else if(v == mButtonSuccess) {
                if (getActivity() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive()) {
                    // Nothing is stored unless both values are present. TextUtils.isEmpty treats
                    // null as empty too.
                    if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                        SharedPreferences SP = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                        String SSID = StringUtils.encode(mTargetSSID);
                        String PWD = StringUtils.encode(mTargetPwd);
                        // The key is the encoded SSID and the value the encoded password. A later
                        // success for the same SSID overwrites the entry. apply() writes
                        // asynchronously.
                        SP.edit().putString(SSID, PWD).apply();
                    }
                    // commitAllowingStateLoss does not throw if the activity state is already
                    // saved. The replacement can then be dropped when that state is restored.
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SetupWizardActivity.FinalizeFragment()).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }

        private void displayRetryPopUp() {

            // Only one dialog is shown at a time; any previous one is closed first.
            if( mAlertDialog != null ){
                mAlertDialog.dismiss();
            }

            // getContext() is null once detached, and then no dialog is built.
            if (getContext() != null) {
                mAlertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setTitle(R.string.wizard_wait_error_title)
                        .setMessage(R.string.wizard_wait_error_msg)
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (getActivity() != null  &&
                                        !((ControlPointActivity) getActivity()).isNotActive()) {
                                    // Declining the retry finishes the whole wizard.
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
                                    // Two pops return the wizard two back-stack entries, to the
                                    // step before this one. Both are queued and applied together,
                                    // not one by one.
                                    getFragmentManager().popBackStack();
                                }
                            }
                        })
                        .show();

                // Clearing the field on dismiss lets later checks see that no dialog is open.
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        mAlertDialog = null;
                    }
                });
            }
        }

        private void cancelWizardPopUp() {

            if( mAlertDialog != null )
                mAlertDialog.dismiss();

            mAlertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                    .setMessage(R.string.wizard_exit_alert)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // "No" only closes the dialog; the wait and its timeout carry on.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        if (getActivity() != null  &&
                                !((ControlPointActivity) getActivity()).isNotActive()) {
                            // Confirming finishes the whole wizard, and only while the activity is
                            // still active.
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
    }

}
