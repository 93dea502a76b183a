/*
 * Lets the user pick one DSP preset for the speaker whose UDN arrives in the arguments, then hands
 * the chosen id to the hosting DspSettingsActivity. connected() can run from onViewCreated or
 * onServiceConnected; once both the service and a UDN are present, it resolves the speaker, checks
 * its rendering zone for other devices of the same model, and requests the preset list. The JSON
 * reply fills the adapter with one DspItem per preset and marks the current preset as selected.
 * Tapping a row or its checkbox goes through setSelection, which enables the apply button only
 * when the choice differs from the current preset. Removal of the speaker, or the speaker becoming
 * unreachable, closes the activity.
 */
package com.melmelio.stream.control.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.speakers.SetupWizardActivity;
import com.melmelio.stream.control.speakers.SpeakerSettingsFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;

import java.util.Observable;

import org.json.JSONObject;

public class DspSettingsSelectionFragment extends ControlPointFragment implements
        SpeakerModule.OnSpeakerListener, View.OnClickListener {

    private static final String TAG = DspSettingsSelectionFragment.class.getName();
    private static final int LAYOUT_ID = R.layout.fragment_dsp_settings_selection;

    public static final String EXTRA_UDN = "udn";

    /**
     * Argument key for the speaker UDN; when it is missing or empty, the back-arrow icon is shown
     * and connected() returns without loading anything.
     */
    public static final String ARG_SPEAKER_UDN = "speaker_udn";

    private String mSpeakerUdn;
    private Speaker mSpeaker;
    private ListView mList;
    private TextView mApplyButton;

    private boolean mDspListObtained = false;

    Adapter mAdapter;
    /**
     * Parsed preset reply, which holds the list and the current preset; it is null until the reply
     * arrives, and selectionChanged only reads it when the adapter has rows, which are added from
     * that same reply.
     */
    private Requests.MixerCapabilityDspSettings mDspSettings;

    /**
     * Starts true only when the zone holds another device with a different ID but the same model
     * name; each answer in the apply dialog then overwrites it before it is passed to
     * initSettingsFragment.
     */
    private boolean mApplyToAllOtherDevicesCompatibleInZone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments may be absent, so the UDN falls back to null and the empty-UDN branches below
        // apply.
        mSpeakerUdn = arguments != null ? arguments.getString(ARG_SPEAKER_UDN) : null;

        // With no UDN the toolbar shows a back arrow, otherwise a close icon; either one finishes
        // the activity, because onBackPressedAllowed here always returns true.
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            ((ControlPointActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        } else {
            ((ControlPointActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        }

        ((ControlPointActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onBackPressedAllowed()) {
                    getActivity().finish();
                }
            }
        });

        mApplyButton = (TextView) view.findViewById(R.id.apply_button);

        mList = (ListView) view.findViewById(android.R.id.list);
        mList.setEmptyView(view.findViewById(android.R.id.empty));

        // Apply stays disabled until the preset reply, or a later tap, shows that the selection
        // differs from the current preset.
        mApplyButton.setEnabled(false);
        mApplyButton.setBackgroundResource(R.drawable.button_disabled);
        mApplyButton.setOnClickListener(this);

        // The adapter casts its context to Activity, so it must be given the host activity.
        mAdapter = new Adapter(getActivity());
        mAdapter.clear();
        mList.setAdapter(mAdapter);

        // If the service is already bound the list loads now; otherwise connected() bails out on
        // the null service and onServiceConnected calls it again later.
        if (!TextUtils.isEmpty(mSpeakerUdn)) {
            connected();
        }


    }

    /**
     * The adapter passes resource 0 to ArrayAdapter because getView inflates list_item_dsp itself.
     */
    private class Adapter extends ArrayAdapter<DspItem> {

        Activity mActivity;
        private LayoutInflater mInflater;
        RequestQueue mRequestQueue;

        public Adapter(Context context) {
            super(context, 0);

            mActivity = (Activity) context;
            mInflater = LayoutInflater.from(context);

            mRequestQueue = VolleyManager.getInstance(context).getRequestQueue();
        }

        private class ViewHolder {

            private TextView name;
            private TextView newLabel;
            private CheckBox selectedCheckBox;

            private ViewHolder(View itemView) {

                name = (TextView) itemView.findViewById(R.id.name);
                newLabel = (TextView) itemView.findViewById(R.id.new_label);
                selectedCheckBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated and tagged with its holder; a recycled row reuses the holder
            // from its tag, so no lookup by id is repeated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_dsp, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DspItem dspItem = getItem(position);

            // Listeners are re-attached on every bind so that a recycled row captures the DspItem
            // for its current position, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelection(dspItem);
                }
            });

            if (dspItem != null) {

                // INVISIBLE rather than GONE keeps the label's space, so names stay aligned
                // whether or not the label shows.
                holder.newLabel.setVisibility(dspItem.isNew ? View.VISIBLE : View.INVISIBLE);
                holder.name.setText(dspItem.name);
                holder.selectedCheckBox.setChecked(dspItem.isSelected);
                holder.selectedCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelection(dspItem);
                    }
                });
            }

            return convertView;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        connected();
    }

    /**
     * Finishes the activity when the UDN does not resolve to a speaker or the speaker has no
     * rendering zone, since the zone is needed for the same-model check below.
     */
    private void connected() {

        if (getService() == null || TextUtils.isEmpty(mSpeakerUdn)) {
            return;
        }

        mSpeaker = getService().getSpeakerModule().getSpeaker(mSpeakerUdn);
        if ((mSpeaker == null) || (mSpeaker.getRenderingZone() == null)) {
            getActivity().finish();
            return;
        }
        getActivity().setTitle(mSpeaker.getSpeakerInternal().getName());

        // Check if other speakers of the same model exist in the same zone,
        // In which case set "mApplyToAllOtherDevicesCompatibleInZone" flag to true.
        getService().getSpeakerModule().registerOnSpeakerListener(this);
        // For example, a zone with this speaker (model X) and device B (model X, other ID) sets
        // the flag; if B were model Y, the flag would stay false.
        ISpeakerDevice[] devices = mSpeaker.getRenderingZone().getSpeakers();
        if (devices != null) {
            for (ISpeakerDevice device : devices) {
                if (!TextUtils.equals(device.getID(), mSpeaker.getSpeakerDevice().getID()) &&
                        TextUtils.equals(device.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    mApplyToAllOtherDevicesCompatibleInZone = true;
                    break;
                }
            }
        }

        SpeakerSettingsFragment.getDspList(getActivity(), this, mSpeaker, new SpeakerSettingsFragment.ListenerRequest() {

            @Override
            public void onSucces(Object... parameters) {
                // The callback is expected to pass the JSON reply and a response code; a reply
                // with any other number of parameters is ignored and leaves the list empty.
                if (parameters.length == 2) {

                    final JSONObject json = (JSONObject) parameters[0];
                    final int responseCode = (Integer) parameters[1];
                    mDspListObtained = true;
                    mDspSettings = new Gson().fromJson(json.toString(), Requests.MixerCapabilityDspSettings.class);

                    boolean currentExist = false;
                    for (final Requests.MixerCapabilityDspSettings.DspItem item : mDspSettings.list) {

                        if (!currentExist) {
                            // The id match ignores case, so a current id of "Original" counts as
                            // matching an item id of "original".
                            currentExist = !(mDspSettings.current.id.compareToIgnoreCase(item.id) != 0);
                        }

                        // isNew is true for every id except "original" (ignoring case), so only
                        // the original preset lacks the new label; isSelected is true where the
                        // item id equals the current id, ignoring case.
                        mAdapter.add(new DspItem(item.displayName, item.id,
                                item.id.compareToIgnoreCase("original") != 0,
                                mDspSettings.current.id.compareToIgnoreCase(item.id) == 0));
                    }

                    // The button is enabled only if the row whose name matches the current display
                    // name is not selected, which happens when the current id and display name
                    // point to different rows.
                    if (selectionChanged()) {
                        mApplyButton.setEnabled(true);
                        mApplyButton.setBackgroundResource(R.drawable.button_enabled);
                    }
                }
            }

            @Override
            public void onError(Object... parameters) {
            }
        });
    }

    /**
     * Returns the id of the first selected row, or an empty string when no row is selected or the
     * list has not loaded.
     */
    public String getSelection() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final DspItem item = mAdapter.getItem(i);
            if (item.isSelected) {
                return item.id;
            }
        }

        return "";
    }

    /**
     * Clears every flag before setting the tapped item, so only that item stays selected;
     * notifyDataSetChanged redraws the checkboxes, and the button state follows selectionChanged.
     */
    public void setSelection(final DspItem selectedItem) {

        for (int i = 0; i < mAdapter.getCount(); i++) {
            mAdapter.getItem(i).isSelected = false;
        }

        selectedItem.isSelected = true;
        mAdapter.notifyDataSetChanged();

        if (selectionChanged()) {
            mApplyButton.setEnabled(true);
            mApplyButton.setBackgroundResource(R.drawable.button_enabled);
        } else {
            mApplyButton.setEnabled(false);
            mApplyButton.setBackgroundResource(R.drawable.button_disabled);
        }
    }

    /**
     * Finds the first row whose name equals the current preset's display name, ignoring case, and
     * reports a change when that row is not selected. For example, with "Rock" current, selecting
     * "Jazz" gives true and reselecting "Rock" gives false. It returns false when no row matches
     * or the list is empty.
     */
    private boolean selectionChanged() {

        for (int i = 0; i < mAdapter.getCount(); i++) {

            final DspItem current = mAdapter.getItem(i);
            if (current.name.equalsIgnoreCase(mDspSettings.current.displayName)) {
                return !current.isSelected;
            }
        }

        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pairs with the registration in connected(); the guard skips unregistering when the service
     * is no longer available.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {
    }

    /**
     * The comparison is by reference against the speaker resolved in connected().
     */
    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        if (mSpeaker == speaker) {
            ToolbarActivity.showCustomToast(getContext(), R.string.unavailable_speaker, Toast.LENGTH_SHORT);
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // A state change closes the screen only when the tracked speaker has become unreachable;
        // other state changes are ignored.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            ToolbarActivity.showCustomToast(getContext(), R.string.unavailable_speaker, Toast.LENGTH_SHORT);
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onClick(View view) {
        // This runs only for the apply button and only when hosted by DspSettingsActivity, which
        // receives the selected id and the apply-to-zone flag.
        if (view == mApplyButton && getActivity() instanceof DspSettingsActivity) {

            if (mApplyToAllOtherDevicesCompatibleInZone) {

                // When same-model devices share the zone, the user must pick yes or no, because
                // the dialog cannot be cancelled. Each answer stores the flag and then calls
                // initSettingsFragment with the current selection.
                new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setMessage(getString(R.string.settings_other_speakers_message, mSpeaker.getSpeakerDevice().getModelName()))
                        .setNegativeButton(R.string.settings_other_speakers_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mApplyToAllOtherDevicesCompatibleInZone = false;
                                        ((DspSettingsActivity) getActivity()).initSettingsFragment(getSelection(), mApplyToAllOtherDevicesCompatibleInZone);
                                    }
                                })
                        .setPositiveButton(R.string.settings_other_speakers_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mApplyToAllOtherDevicesCompatibleInZone = true;
                                        ((DspSettingsActivity) getActivity()).initSettingsFragment(getSelection(), mApplyToAllOtherDevicesCompatibleInZone);
                                    }
                                }
                        )
                        .setCancelable(false)
                        .show();

            } else {
                mApplyToAllOtherDevicesCompatibleInZone = false;
                ((DspSettingsActivity) getActivity()).initSettingsFragment(getSelection(), mApplyToAllOtherDevicesCompatibleInZone);
            }
        }
    }

    /**
     * Inside DspSettingsActivity this just finishes the activity; in any other host it replaces
     * the container with FinalizeFragment on the back stack, committing even if state was already
     * saved.
     */
    private void next() {

        if (getActivity() instanceof DspSettingsActivity) {
            getActivity().finish();
        } else {

            // Add to back stack and animate
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_out_right,
                            R.anim.slide_in_right)
                    .replace(R.id.container, new SetupWizardActivity.FinalizeFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onBackPressedAllowed() {
        return true;
    }

    /**
     * Mutable row model; setSelection rewrites isSelected on every item, and the adapter reads it
     * to set the checkbox.
     */
    private static class DspItem {

        private String name;
        private String id;
        private boolean isNew;
        private boolean isSelected;

        private DspItem(final String name, final String id,
                final boolean isNew, final boolean isSelected) {
            this.name = name;
            this.id = id;
            this.isNew = isNew;
            this.isSelected = isSelected;
        }
    }
}
