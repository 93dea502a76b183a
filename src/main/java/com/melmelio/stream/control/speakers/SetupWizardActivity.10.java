package com.melmelio.stream.control.speakers;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.StringUtils;
import com.melmelio.stream.control.stack.ControlPointActivity;
import java.util.Map;

public class SetupWizardActivity extends ControlPointActivity {

    /**
     *****************************
     * FRAGMENTS
     *****************************
     */

    public static class SelectProductFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
        // Views
        private Button mButtonAwoxStriim;
        private Button mButtonCabasseStream;
        private Button mButtonAtl3;

        protected GridView mGridView1Cols;

        protected WizardArrayAdapter mGridAdapter2TextViews;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching; the fragment manager adds the view to the container.
            View view = inflater.inflate(R.layout.setup_wizard_select_product, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mButtonAtl3 = view.findViewById(R.id.button_atl3);

            mButtonCabasseStream = view.findViewById(R.id.cabasse_stream);

            mButtonAwoxStriim = view.findViewById(R.id.awox_striim);

            // The grid's id is what onItemClick checks to tell which list was clicked.
            mGridView1Cols = view.findViewById(R.id.grid_1_cols);
            mGridView1Cols.setOnItemClickListener(this);
            mGridAdapter2TextViews = new WizardArrayAdapter(getContext(), WizardArrayAdapter.LayoutType.GRID_DOUBLE_LINE);
            mGridView1Cols.setAdapter(mGridAdapter2TextViews);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);

            mButtonAtl3.setOnClickListener(this);

            mButtonCabasseStream.setOnClickListener(this);

            mButtonAwoxStriim.setOnClickListener(this);

            // Color icons like texts
            mButtonCabasseStream.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            // Both buttons must have a left compound drawable in the layout, or index 0 is null
            // here.
            mButtonAwoxStriim.getCompoundDrawables()[0].setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);

            // Set items of list (-1: tile without icon)
            mGridAdapter2TextViews.addTile(R.drawable.setup_wizard_product_pearl_pellegrina_hight_icon, R.string.product_pearl_pellegrina, R.string.description_pelegrina);
            mGridAdapter2TextViews.addTile(-1, R.string.the_pearl_collection_title, R.string.the_pearl_collection_catchphrase);
            mGridAdapter2TextViews.addTile(-1, R.string.classic_systems_title, R.string.classic_systems_catchphrase);
        }

        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getFragmentManager();
            if (v == mButtonCabasseStream) {
                // Animation pairs are enter/exit, then the reverse pair used when popping. The
                // transaction is added to the back stack so Back returns to product selection, and
                // it is committed even after state was saved, when it may be lost.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectCabasseProductFragment()).addToBackStack(null).commitAllowingStateLoss();
            } else if (v == mButtonAwoxStriim) {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectAwoxProductFragment()).addToBackStack(null).commitAllowingStateLoss();
            } else if (v == mButtonAtl3) {
                ((SetupWizardActivity) getActivity()).setProduct(10);
                Bundle bundle = new Bundle();
                // The step travels as an enum ordinal, so reordering InstructionStep constants
                // changes which step is shown.
                bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
                Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }

        /**
         * Shared path for tiles that go straight to the power-up instructions, matching the ATL3
         * branch after setProduct.
         */
        private void productClick() {
            Bundle bundle;
            Fragment fragment;

            FragmentManager fragmentManager = getFragmentManager();
            bundle = new Bundle();
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
            fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolves which grid was clicked. If the item view has no id, it falls back to the
            // AdapterView's id, which is then replaced by the item's direct parent's id whenever
            // that parent is a View.
            int idParent = view.getId();
            if (idParent == View.NO_ID) {
                idParent = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    idParent = ((View) viewParent).getId();
                }
            }
            if (idParent == R.id.grid_1_cols) {

                // Tiles are routed by their first text resource, not by position, so reordering
                // the addTile calls keeps each tile's target. A tile whose text1 matches none of
                // these does nothing.
                if (((WizardArrayAdapter.WizardTile) mGridAdapter2TextViews.getItem(position)).text1_res_id == R.string.product_pearl_pellegrina) {
                    ((SetupWizardActivity) getActivity()).setProduct(13);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter2TextViews.getItem(position)).text1_res_id == R.string.the_pearl_collection_title) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectPearlFromCollectionFragment()).addToBackStack(null).commitAllowingStateLoss();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter2TextViews.getItem(position)).text1_res_id == R.string.classic_systems_title) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, new SelectSmartProductFromCollectionFragment()).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }
    }

    /*
    Lists scanned Wi-Fi networks with a signal icon matching their security and band
     */
    public static class ScanResultAdapter extends ArrayAdapter<ScanResult> {
        /**
         * Lists scanned networks with an icon chosen by security, band and signal level.
         */
        private LayoutInflater mLayoutInflater;
        private CheckBox mCheckBoxAllWifi;

        public ScanResultAdapter(Context context, CheckBox checkBoxAllWifi) {
            super(context, android.R.layout.simple_list_item_1);
            mLayoutInflater = LayoutInflater.from(context);
            mCheckBoxAllWifi = checkBoxAllWifi;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row; simple_list_item_1 has a TextView as its root, which the
            // casts below rely on.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ScanResult scanResult = getItem(position);
            Drawable drawable = null;
            if (scanResult.bssid != null) {
                // A network counts as open when its capabilities mention neither WPA nor WEP.
                // Capabilities must be non-null whenever a BSSID is set.
                if (!scanResult.capabilities.contains("WPA") && !scanResult.capabilities.contains("WEP")) {
                    if (scanResult.fiveGigaFlag) {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal_5g, null);
                    } else {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal, null);
                    }
                } else {
                    // The locked 5 GHz icon is only used while the all-networks checkbox is
                    // checked; otherwise a secured 5 GHz network shows the plain lock icon.
                    if (scanResult.fiveGigaFlag && mCheckBoxAllWifi.isChecked()) {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal_5g, null);
                    } else {
                        drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal, null);
                    }
                }
                if (drawable != null) {
                    WifiManager.calculateSignalLevel(scanResult.rssi, 4);
                    // The drawable level is one below the stored level, e.g. level 3 gives
                    // drawable level 2.
                    drawable.setLevel(scanResult.level - 1);
                }
            } else if (scanResult.security != 0) {
                drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_lock_signal_4, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_wifi_signal_4, null);
            }

            ((TextView) convertView).setText(scanResult.ssid);
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            return convertView;
        }
    }

    /**
     *****************************
     * WRITE PASSWORD DIALOG
     *****************************
     */

    public interface OnPasswordSetListener {
        void onPasswordSet(ScanResult scanResult, String password);

        void onLoginCancelled();
    }

    /**
     * Asks for the password of one network and reports the result, or a cancel, to the listener.
     */
    public static class ScanResultDialog extends AlertDialog implements DialogInterface.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

        private ScanResult mScanResult;
        private OnPasswordSetListener mListener;

        private EditText mPassword;
        private CheckBox mShowPassword;

        public ScanResultDialog(Context context, ScanResult scanResult, final OnPasswordSetListener listener) {
            super(context, R.style.MyDialogTheme);
            mScanResult = scanResult;
            mListener = listener;

            View view = View.inflate(context, R.layout.dialog_scan_result, null);
            setTitle(mScanResult.ssid);
            setView(view);

            setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
            setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);

            mPassword = view.findViewById(R.id.password);
            mShowPassword = view.findViewById(R.id.show_password);
            mPassword.addTextChangedListener(this);
            mShowPassword.setOnCheckedChangeListener(this);

            // Dismissing by Back or by touching outside reports a cancel, as the negative button
            // does.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mListener != null) {
                        mListener.onLoginCancelled();
                    }
                }
            });
        }

        @Override
        protected void onStart() {
            super.onStart();

            // Saved passwords are kept in "preference_1" with both key and value encoded, so each
            // is decoded before comparing. The first entry whose decoded key equals this SSID
            // fills the field; with no match, the field stays empty.
            for (Map.Entry<String, ?> entry : getContext().getSharedPreferences("preference_1", Context.MODE_PRIVATE).getAll().entrySet()) {

                String hashMapKey = StringUtils.decode(entry.getKey());
                String hashMapValue = StringUtils.decode(entry.getValue().toString());

                if (mScanResult.ssid.equals(hashMapKey)) {
                    // fill password
                    mPassword.append(hashMapValue);
                    // break the loop
                    break;
                }

            }

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button other than OK is treated as a cancel. The listener may be null, in which
            // case the click is ignored.
            if (which == BUTTON_POSITIVE) {
                if (mListener != null) {
                    mListener.onPasswordSet(mScanResult, mPassword.getText().toString());
                }
            } else {
                if (mListener != null) {
                    mListener.onLoginCancelled();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            s.length();
            if (mScanResult.bssid == null) {
                getButton(BUTTON_POSITIVE).setEnabled(true);
            } else {
                getButton(BUTTON_POSITIVE).setEnabled(true);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changing the input type moves the cursor, so the caret position is saved first and
            // put back afterwards.
            int selection = mPassword.getSelectionStart();
            mPassword.setInputType((isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            mPassword.setSelection(selection);
        }
    }

    /**
     * Mutable holder for one scanned network; fields are public and set directly by callers.
     */
    public static class ScanResult {
        public String ssid;

        public String bssid;

        public String capabilities;

        public int security;

        public int encryption;

        public int rssi;

        public int level;

        public int channel;

        public int maxLevel;

        public boolean fiveGigaFlag = false;

        public ScanResult() {

        }

        /**
         * Copies every field; string fields refer to the same objects as the source.
         */
        public ScanResult(ScanResult existing) {
            this.ssid = existing.ssid;
            this.bssid = existing.bssid;
            this.capabilities = existing.capabilities;
            this.rssi = existing.rssi;
            this.level = existing.level;
            this.channel = existing.channel;
            this.maxLevel = existing.maxLevel;
            this.fiveGigaFlag = existing.fiveGigaFlag;
            this.security = existing.security;
            this.encryption = existing.encryption;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof ScanResult)) {
                return false;
            }
            ScanResult other = (ScanResult) o;
            boolean equals;
            // Identity is the BSSID when this entry has one; otherwise it is the SSID, and a null
            // SSID only equals another null SSID.
            if (bssid != null) {
                equals = bssid.equals(other.bssid);
            } else {
                if (ssid != null) {
                    equals = ssid.equals(other.ssid);
                } else {
                    equals = other.ssid == null;
                }
            }

            return equals;
        }

        @Override
        public int hashCode() {
            int hash = 17;

            hash = hash * 31 + ((ssid == null) ? 0 : ssid.hashCode());

            return hash;
        }

        @Override
        public String toString() {
            return "ssid:" + this.ssid + "\n" +
                    "\tbssid:" + this.bssid + "\n" +
                    "\trssi:" + this.rssi + "\n" +
                    "\tchannel:" + this.channel + "\n" +
                    "\tlevel:" + this.level + "\n" +
                    "\tmaxLevel:" + this.maxLevel + "\n" +
                    "\tfiveGigaFlag:" + this.fiveGigaFlag;
        }
    }
}
