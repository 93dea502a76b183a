/*
 * Hosts a SelectionRenderingZoneFragment in a FrameLayout it builds itself and passes the chosen
 * zone outward. While started, it asks the ControlPointActivity to close its volume dialog and set
 * the force flag, sends the dialog's key events to that activity's listener, and wires the close
 * icon of the list's toolbar. The three instantiate forms differ only in the arguments, which
 * decide the dialog's size.
 */
package com.melmelio.stream.control.zoning;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.RenderingZone;

import java.util.ArrayList;

/**
 * Dialog around a SelectionRenderingZoneFragment, which gets this dialog's arguments. The zone
 * picked there goes to the fragment that opened the dialog, or else to the activity, and the
 * dialog closes.
 */
public class RendererDialogFragment extends DialogFragment implements OnRenderingZoneSelectedListener {

    /**
     * With no arguments at all, the child fragment gets null from getArguments, and this is the
     * case that onStart tests for.
     */
    public static RendererDialogFragment instantiate() {
        return new RendererDialogFragment();
    }

    public static RendererDialogFragment instantiate(String title) {
        return instantiate(title, null);
    }

    /**
     * A null title or udns list is stored as a null value, so the bundle still exists and the
     * dialog keeps its default size.
     */
    public static RendererDialogFragment instantiate(String title, ArrayList<String> udns) {
        RendererDialogFragment f = new RendererDialogFragment();
        Bundle args = new Bundle();
        args.putString(SelectionRenderingZoneFragment.KEY_TITLE, title);
        args.putStringArrayList(SelectionRenderingZoneFragment.LIST_SELECTION, udns);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container gets R.id.container in code, so the child transaction in onViewCreated has
        // a target inside this dialog's own view.
        FrameLayout view = new FrameLayout(getContext());
        view.setId(R.id.container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager restores the list, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            SelectionRenderingZoneFragment fragment = new SelectionRenderingZoneFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // The cast throws ClassCastException if the dialog is shown from an activity that is not a
        // ControlPointActivity.
        ControlPointActivity controlPointActivity = ((ControlPointActivity) getActivity());
        // SelectionRenderingZoneFragment clears the flag in its onDestroy.
        controlPointActivity.closeVolumeDialog();
        controlPointActivity.setFlagForceVolumeDialog(true);
        dialog.setOnKeyListener(controlPointActivity.mKeyEventListener);
        dialog.setCanceledOnTouchOutside(true);
        // Without arguments the whole zone list fills the screen.
        if (getArguments() == null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The close icon of the list's toolbar closes the dialog.
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());
        }
    }

    /**
     * For example, when the activity is a StreamControlActivity whose isNotActive() returns true,
     * nothing is shown and no transaction is committed.
     */
    public void show(FragmentManager manager, String tag, Activity activity) {
        // don't show if activity is no more active
        if (activity == null || (activity instanceof StreamControlActivity && ((StreamControlActivity) activity).isNotActive()))
            return;

        show(manager, tag);
    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        // A parent fragment that is a listener takes priority. Otherwise an activity that is an
        // IOnChangeZoneListener gets the zone and then onDismissDialog. With neither, the zone is
        // dropped and the dialog still closes.
        if (getParentFragment() instanceof OnRenderingZoneSelectedListener) {
            ((OnRenderingZoneSelectedListener) getParentFragment()).onRenderingZoneSelected(renderingZone);
        } else if (getActivity() instanceof IOnChangeZoneListener) {
            ((IOnChangeZoneListener) getActivity()).onZoneSelected(renderingZone);
            ((IOnChangeZoneListener) getActivity()).onDismissDialog();
        }
        dismissAllowingStateLoss();
    }
}
