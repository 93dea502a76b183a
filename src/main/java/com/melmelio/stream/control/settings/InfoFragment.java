/*
 * Shows the app's info screen: a version line, an overview entry and a diagnostics entry. The
 * overview and diagnostic views are wired in onActivityCreated through SingleClick, which forwards
 * to onClick; onClick either opens OverviewActivity or runs the host activity's diagnostic with an
 * OnDiagnosticDefaultListener. Long-pressing the version shows a full-version dialog and, in
 * builds with DEBUG_MOBILE set, opens the debug menu of an active StreamControlActivity.
 */
package com.melmelio.stream.control.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.stream.control.BuildConfig;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.overview.OverviewActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;

public class InfoFragment extends ControlPointFragment implements View.OnClickListener {

    private static final String TAG = InfoFragment.class.getName();

    private TextView mOverview;
    private TextView mDiagnosticSettings;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOverview = view.findViewById(R.id.overview);
        mDiagnosticSettings = view.findViewById(R.id.diagnostic);

        TextView version = view.findViewById(R.id.version);
        // The first line comes from the drawer_version string formatted with "4.2.0"; the second
        // line reads "PROD release".
        version.setText(getString(R.string.drawer_version, "4.2.0") +"\n" +
                "prod".toUpperCase() + " release");

        //When long-pressing the version bring up a dialog with the full version
        //info.
        version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is shown on every long press, whether or not the debug menu also
                // opens below.
                new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setTitle(R.string.version)
                        .setMessage(getString(R.string.drawer_version_full,
                                "4.2.0", "92091",
                                "prod"))
                        .show();

                //Open the Debug Menu when the user long-presses
                //on the version.
                if(BuildConfig.DEBUG_MOBILE){
                    FragmentActivity fragmentActivity = getActivity();
                    // The debug menu opens only when the host is a StreamControlActivity that does
                    // not report itself as inactive.
                    if(fragmentActivity instanceof StreamControlActivity){

                        StreamControlActivity streamControlActivity = (StreamControlActivity)fragmentActivity;
                        if(!streamControlActivity.isNotActive()){ //Needed or errors will abound.
                            streamControlActivity.openDebugMenu();
                        }
                    }
                }

                // Returning true consumes the long press, so the version view does not also
                // receive a regular click.
                return true;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both views route through SingleClick rather than this fragment directly, so taps pass
        // through OnSingleClickListener before reaching onClick.
        mOverview.setOnClickListener(new SingleClick());
        mDiagnosticSettings.setOnClickListener(new SingleClick());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {

        // The host activity is cast to ControlPointActivity for diagnostics; the last case needs
        // no break.
        switch (view.getId()) {

            case R.id.overview:

                startActivity(new Intent(getActivity(), OverviewActivity.class));
                break;

            case R.id.diagnostic:

                ((ControlPointActivity) getActivity()).diagnostic(new OnDiagnosticDefaultListener(this, null));
        }
    }

    /**
     * Forwards the click, once OnSingleClickListener accepts it, to the fragment's own onClick.
     */
    class SingleClick extends OnSingleClickListener {

        @Override
        public void onSingleClick(View v) {
            InfoFragment.this.onClick(v);
        }
    }
}
