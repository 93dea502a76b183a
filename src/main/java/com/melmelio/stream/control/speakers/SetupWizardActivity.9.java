package com.melmelio.stream.control.speakers;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.snackbar.LocationServiceListener;
import com.melmelio.stream.control.stack.ControlPointActivity;

/**
 * The flow is: product picker, then power-up instructions, then connection choice, then Wi-Fi
 * instructions, then Wi-Fi setup or finalizing. Every step replaces R.id.container and is added to
 * the back stack.
 */
public class SetupWizardActivity extends ControlPointActivity {

    private static final String TAG;

    public static class InstructionsFragment extends Fragment implements View.OnClickListener {

        /**
         * This is the argument key holding an InstructionStep ordinal, not a name.
         */
        public static String ARG_INSTRUCTION_STEP = "instruction_step";
        private TextView mButtonNext;
        private InstructionStep mInstructionStep;

        // Builds a text whose whole content is a link back to the connection selection
        private SpannableStringBuilder addClickablePart(final String str) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            int length = str.length();
            // The span covers the whole text, from 0 to its length, with no flags. An empty string
            // gives a zero-length span that cannot be clicked.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(final TextPaint textPaint) {
                    // Drawing the link white, underlined and bold overrides the default link
                    // color.
                    textPaint.setColor(InstructionsFragment.this.getResources().getColor(R.color.white));
                    textPaint.setUnderlineText(true);
                    textPaint.setFakeBoldText(true);
                }

                @Override
                public void onClick(View widget) {
                    // The connection screen is pushed onto the back stack, so Back returns here.
                    // commitAllowingStateLoss lets the commit run after state is saved, at the
                    // cost of possibly losing it on restore.
                    InstructionsFragment.this.getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new SelectConnectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }, 0, length, 0);
            return builder;
        }

        @Override
        public void onClick(View v) {
            if (v == mButtonNext) {
                ((SetupWizardActivity) getActivity()).getProduct();
                // Both the power-up step and the remote-pairing step lead to connection selection.
                // The Wi-Fi step branches on the chosen connection, and the remaining step
                // advances to the next instruction.
                if (InstructionStep.INSTRUCTION_REMOTE_PAIRING != mInstructionStep
                        && InstructionStep.INSTRUCTION_POWER_UP != mInstructionStep) {
                    Fragment fragment;
                    if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                        // Connection 0 is what the Wi-Fi button stores. Any other value, such as 1
                        // for WPS or 2 for Ethernet, goes straight to finalizing.
                        fragment = ((SetupWizardActivity) getActivity()).getConnection() == 0
                                ? new WifiConfigurationFragment() : new FinalizeConnectionFragment();
                    } else {
                        Bundle bundle = new Bundle();
                        // Relies on the declaration order of InstructionStep. Only
                        // INSTRUCTION_REMOTE_PREPARE reaches this branch, so 1 + 1 opens
                        // INSTRUCTION_REMOTE_PAIRING, and the step never runs past the last
                        // constant.
                        bundle.putInt(ARG_INSTRUCTION_STEP, mInstructionStep.ordinal() + 1);
                        fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
                    }
                    // Enter/exit animations come first and pop animations second, so Back slides
                    // in the opposite direction.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new SelectConnectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }

        /**
         * The order is significant. Ordinals are stored in fragment arguments and the next step is
         * found by adding 1, so reordering or inserting constants changes the wizard flow.
         */
        public enum InstructionStep {
            INSTRUCTION_POWER_UP,
            INSTRUCTION_REMOTE_PREPARE,
            INSTRUCTION_REMOTE_PAIRING,
            INSTRUCTION_WIFI_CONFIG
        }
    }

    /**
     * This lets the user pick Wi-Fi, WPS or Ethernet, stores that choice on the activity as 0, 1
     * or 2, and moves to the Wi-Fi instruction step.
     */
    public static class SelectConnectionFragment extends Fragment implements View.OnClickListener, LocationServiceListener {

        private Button mButtonEthernet;
        private Button mButtonWifi;
        private Button mButtonWps;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_select_connection, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mButtonWifi = (Button) view.findViewById(R.id.button_wifi);
            mButtonWps = (Button) view.findViewById(R.id.button_wps);
            mButtonEthernet = (Button) view.findViewById(R.id.button_ethernet);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // This reads the product stored by a product picker before productClick, and uses it
            // below to choose which connection buttons to show.
            int product = ((SetupWizardActivity) getActivity()).getProduct();
            ((SetupWizardActivity) getActivity()).setProgressBarProgress(60);

            mButtonWifi.setOnClickListener(this);
            mButtonWps.setOnClickListener(this);
            mButtonEthernet.setOnClickListener(this);

            // Visibility 0 is View.VISIBLE and 8 is View.GONE. The listed codes are exactly 9
            // through 18, so WPS shows only for product codes 0 to 8. For example, product 2 shows
            // it and product 15 hides it.
            mButtonWps.setVisibility(product != 9 && product != 11 && product != 14 && product != 12 && product != 13
                    && product != 18 && product != 10 && product != 15 && product != 16 && product != 17 ? 0 : 8);
            // Ethernet is hidden only for product codes 1 and 10.
            mButtonEthernet.setVisibility(product == 1 || product == 10 ? 8 : 0);
        }

        @Override
        public void onClick(View v) {
            // A click matching no button leaves the stored connection unchanged but still
            // navigates.
            if (v == mButtonWifi) {
                ((SetupWizardActivity) getActivity()).setConnection(0);
                // The location prompt is asked for only on the Wi-Fi path, and only when a
                // snackbar manager exists. Navigation below does not wait for its outcome.
                if (((SetupWizardActivity) getActivity()).mSnackbarManager != null) {
                    ((SetupWizardActivity) getActivity()).mSnackbarManager
                            .initOptionalPermissionAndServiceLocation(R.string.service_location, this);
                }
            } else if (v == mButtonWps) {
                ((SetupWizardActivity) getActivity()).setConnection(1);
            } else if (v == mButtonEthernet) {
                ((SetupWizardActivity) getActivity()).setConnection(2);
            }
            Bundle bundle = new Bundle();
            // Every connection button leads to the INSTRUCTION_WIFI_CONFIG step. The value stored
            // by setConnection decides which screen follows it.
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_WIFI_CONFIG.ordinal());
            Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        @Override
        public void onLocationServiceStateUpdated(boolean serviceEnabled) {
            Log.d(SetupWizardActivity.TAG, "onLocationServiceStateUpdated serviceEnabled:" + serviceEnabled);
        }

        @Override
        public void setLocationReceiver(BroadcastReceiver receiver) {
            Log.d(SetupWizardActivity.TAG, "setLocationReceiver receiver:" + receiver);
        }
    }

    public static class SelectAwoxProductFragment extends SelectFromCollectionFragment {

        private Button mButtonStriimLight;
        private Button mButtonStriimLink;
        private Button mButtonStriimSound;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            // Tiles appear in the order they are added here. Their product codes are assigned in
            // onItemClick: Sound 2, Light Color 1, Link 0.
            mGridAdapter1TextView.addTile(R.drawable.product_striimsound, R.string.product_striim_sound, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_striimlightcolor, R.string.product_striim_light_color, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_striimlink, R.string.product_striim_link, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            // View.NO_ID is -1. The id falls back to the adapter view's id, and is then
            // overwritten by the item's direct parent when that parent is a View.
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                // Tiles are matched by their text resource id, not by position, so tile order can
                // change freely. A tile whose string is not listed here does nothing.
                if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_striim_sound) {
                    ((SetupWizardActivity) getActivity()).setProduct(2);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_striim_light_color) {
                    ((SetupWizardActivity) getActivity()).setProduct(1);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_striim_link) {
                    ((SetupWizardActivity) getActivity()).setProduct(0);
                    productClick();
                }
            }
        }
    }

    public static class SelectCabasseProductFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            // Tiles appear in the order they are added here. Their codes are Bar 8, Base 7, Amp 6,
            // Stream 3 5, Stream 1 4, Source 3.
            mGridAdapter1TextView.addTile(R.drawable.product_streambar, R.string.product_stream_bar, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streambase, R.string.product_stream_base, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streamamp, R.string.product_stream_amp, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_stream3, R.string.product_stream_3, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_stream1, R.string.product_stream_1, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_streamsource, R.string.product_stream_source, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_bar) {
                    ((SetupWizardActivity) getActivity()).setProduct(8);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_base) {
                    ((SetupWizardActivity) getActivity()).setProduct(7);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_amp) {
                    ((SetupWizardActivity) getActivity()).setProduct(6);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_3) {
                    ((SetupWizardActivity) getActivity()).setProduct(5);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_1) {
                    ((SetupWizardActivity) getActivity()).setProduct(4);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_stream_source) {
                    ((SetupWizardActivity) getActivity()).setProduct(3);
                    productClick();
                }
            }
        }
    }

    public static class SelectSmartProductFromCollectionFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            // The codes are Rialto 15 and Abyss 16, so both fall in the range that hides WPS.
            mGridAdapter1TextView.addTile(R.drawable.product_rialto, R.string.product_rialto, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_abyss, R.string.product_abyss, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_rialto) {
                    ((SetupWizardActivity) getActivity()).setProduct(15);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_abyss) {
                    ((SetupWizardActivity) getActivity()).setProduct(16);
                    productClick();
                }
            }
        }
    }

    public static class SelectPearlFromCollectionFragment extends SelectFromCollectionFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(0);
            // The codes are Pearl 9, Sub 12, Akoya 11, Myuki 18, Keshi 14, all within the range
            // that hides WPS.
            mGridAdapter1TextView.addTile(R.drawable.product_pearl, R.string.product_pearl, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_sub, R.string.product_pearl_sub, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_akoya, R.string.product_pearl_akoya, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_myuki, R.string.product_pearl_myuki, -1);
            mGridAdapter1TextView.addTile(R.drawable.product_pearl_keshi, R.string.product_pearl_keshi, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolve the id of the grid the clicked item belongs to
            int viewId = view.getId();
            if (viewId == -1) {
                viewId = parent.getId();
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    viewId = ((View) viewParent).getId();
                }
            }
            if (viewId == R.id.grid_2_cols) {
                if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_pearl) {
                    ((SetupWizardActivity) getActivity()).setProduct(9);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_pearl_sub) {
                    ((SetupWizardActivity) getActivity()).setProduct(12);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_pearl_akoya) {
                    ((SetupWizardActivity) getActivity()).setProduct(11);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_pearl_keshi) {
                    ((SetupWizardActivity) getActivity()).setProduct(14);
                    productClick();
                } else if (((WizardArrayAdapter.WizardTile) mGridAdapter1TextView.getItem(position)).text1_res_id == R.string.product_pearl_myuki) {
                    ((SetupWizardActivity) getActivity()).setProduct(18);
                    productClick();
                }
            }
        }
    }

    /**
     * This is the base for the product pickers. It owns the two-column grid and its adapter, and
     * each subclass adds tiles and maps clicks to product codes.
     */
    public abstract static class SelectFromCollectionFragment extends Fragment implements AdapterView.OnItemClickListener {

        protected WizardArrayAdapter mGridAdapter1TextView;
        protected GridView mGridView2Cols;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_select_from_colletion, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            (mGridView2Cols = (GridView) view.findViewById(R.id.grid_2_cols)).setOnItemClickListener(this);
            // A new adapter is built each time the view is created. Subclasses fill it in
            // onActivityCreated, which runs after onViewCreated, so the adapter exists by then and
            // tiles are not duplicated when the view is rebuilt.
            WizardArrayAdapter adapter = mGridAdapter1TextView = new WizardArrayAdapter(getContext(), WizardArrayAdapter.LayoutType.GRID_SINGLE_LINE);
            mGridView2Cols.setAdapter(adapter);
        }

        /**
         * Every product pick starts the instructions at INSTRUCTION_POWER_UP. The product must
         * already be stored, because later screens read it.
         */
        void productClick() {
            Bundle bundle = new Bundle();
            bundle.putInt(InstructionsFragment.ARG_INSTRUCTION_STEP, InstructionsFragment.InstructionStep.INSTRUCTION_POWER_UP.ordinal());
            Fragment fragment = Fragment.instantiate(getContext(), InstructionsFragment.class.getName(), bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

}
