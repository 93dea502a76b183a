package com.melmelio.stream.control.speakers;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

public class SetupWizardActivity extends ControlPointActivity {

    /*
     * This fragment shows setup instructions for the current product and connection type.
     * It also updates the activity's progress bar.
     */
    public static class InstructionsFragment extends Fragment implements View.OnClickListener {
        /**
         * Key for an int holding an InstructionStep ordinal, not its name.
         */
        public static String ARG_INSTRUCTION_STEP = "instruction_step";
        /**
         * Null when the fragment was created without arguments; every step check below compares
         * against it with ==, so null simply matches nothing.
         */
        private InstructionStep mInstructionStep;
        private ImageView mImage;
        private TextView mInstructionsTitle;
        private TextView mInstructionsText;
        private TextView mInstructionsNote;
        private TextView mInstructionsFooter;
        private TextView mButtonNext;
        private TextView mHeaderTitle;

        /**
         * Declaration order is part of the contract: the argument holds the ordinal, so reordering
         * or inserting constants changes which step a stored number selects.
         */
        public enum InstructionStep {
            INSTRUCTION_POWER_UP,
            INSTRUCTION_REMOTE_PREPARE,
            INSTRUCTION_REMOTE_PAIRING,
            INSTRUCTION_WIFI_CONFIG
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself. Passing the container still gives the root its layout params.
            View instructionsView =
                    inflater.inflate(R.layout.setup_wizard_instructions, container, false);
            return instructionsView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle args = getArguments();
            // The step travels in the arguments as its enum ordinal, so values()[i] maps it back.
            // A missing key reads as 0 (INSTRUCTION_POWER_UP). An index outside the enum throws
            // ArrayIndexOutOfBoundsException. With no arguments at all the step stays null, so no
            // branch in onActivityCreated matches, the progress is set to 0, and the layout keeps
            // its inflated defaults.
            mInstructionStep = args != null
                    ? InstructionStep.values()[args.getInt(ARG_INSTRUCTION_STEP)]
                    : null;
            mInstructionsTitle = (TextView) view.findViewById(R.id.instructions_title);
            mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
            mInstructionsNote = (TextView) view.findViewById(R.id.instructions_note);
            mInstructionsText = (TextView) view.findViewById(R.id.instructions_text);
            mImage = (ImageView) view.findViewById(R.id.instructions_img);
            mInstructionsFooter = (TextView) view.findViewById(R.id.instructions_footer);
            mButtonNext = (TextView) view.findViewById(R.id.button_next);

            // A LinkMovementMethod is needed for clickable spans in the note to react to taps;
            // without it the text renders but clicks do nothing.
            mInstructionsNote.setMovementMethod(LinkMovementMethod.getInstance());
            // The note's inflated text is rewritten through addClickablePart and stored as
            // SPANNABLE so its spans are kept. The note stays hidden for every step except
            // INSTRUCTION_REMOTE_PREPARE.
            mInstructionsNote.setText(
                    addClickablePart(mInstructionsNote.getText().toString()),
                    TextView.BufferType.SPANNABLE);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The host must be a SetupWizardActivity, or this cast throws ClassCastException. It
            // runs after onViewCreated, so all view fields are already bound here.
            int productId = (((SetupWizardActivity) getActivity()).getProduct());
            int progressBarSize = 0;
            // Progress grows with the step order: 15, 30, 45, 75. A null step leaves 0.
            if (InstructionStep.INSTRUCTION_POWER_UP == mInstructionStep) {
                progressBarSize = 15;
            } else if (InstructionStep.INSTRUCTION_REMOTE_PREPARE == mInstructionStep) {
                progressBarSize = 30;
            } else if (InstructionStep.INSTRUCTION_REMOTE_PAIRING == mInstructionStep) {
                progressBarSize = 45;
            } else if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                progressBarSize = 75;
            }

            ((SetupWizardActivity) getActivity()).setProgressBarProgress(progressBarSize);
            /*
             * set layout accordingly.
             */
            if (InstructionStep.INSTRUCTION_POWER_UP == mInstructionStep) {
                // set the instructions based on the product id
                mInstructionsTitle.setVisibility(View.GONE);
                // Power-up hides the title, note and footer, so only the header, text and image
                // remain.
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.GONE);
                // Each id gets its own text and image. Ids 11 and 14 share one image, as do 9 and
                // 12. Any id not listed here keeps the text and image inflated from the layout.
                if (productId == 0) {
                    mInstructionsText.setText(R.string.turn_on_striim_link);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_link);
                } else if (productId == 1) {
                    mInstructionsText.setText(R.string.turn_on_striim_light);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_light);
                } else if (productId == 2) {
                    mInstructionsText.setText(R.string.turn_on_striim_sound);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_striim_sound);
                } else if (productId == 3) {
                    mInstructionsText.setText(R.string.turn_on_stream_source);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_source);
                } else if (productId == 4) {
                    mInstructionsText.setText(R.string.turn_on_stream_1);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_1);
                } else if (productId == 5) {
                    mInstructionsText.setText(R.string.turn_on_stream_3);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_3);
                } else if (productId == 6) {
                    mInstructionsText.setText(R.string.turn_on_stream_amp);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_amp);
                } else if (productId == 7) {
                    mInstructionsText.setText(R.string.turn_on_stream_base);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_base);
                } else if (productId == 8) {
                    mInstructionsText.setText(R.string.turn_on_stream_bar);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_stream_bar);
                } else if (productId == 9) {
                    // The product name is upper-cased before being placed in the shared format
                    // string. toUpperCase() without a Locale follows the device's default locale.
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl);
                } else if (productId == 10) {
                    mInstructionsText.setText(R.string.turn_on_atl3);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_atl3);
                } else if (productId == 11) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_akoya);
                } else if (productId == 14) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_akoya);
                } else if (productId == 12) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_sub).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl);
                } else if (productId == 13) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_pellegrina);
                } else if (productId == 18) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_pearl_myuki).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_the_pearl_myuki);
                } else if (productId == 15) {
                    mInstructionsText.setText(R.string.turn_on_rialto);
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_rialto);
                } else if (productId == 16) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.product_abyss).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_abyss);
                } else if (productId == 17) {
                    mInstructionsText.setText(getString(R.string.turn_on_the_pearl_type, getString(R.string.Hermes_Speaker_Model_Name).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_turn_on_hermes);
                }
            } else if (InstructionStep.INSTRUCTION_WIFI_CONFIG == mInstructionStep) {
                // All three connection types hide the title, note and footer, as the power-up step
                // does.
                mInstructionsTitle.setVisibility(View.GONE);
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.GONE);
                // Connection 0 shows the reset header, 1 the WPS header and 2 the Ethernet header.
                // Any other value leaves the header, text and image as inflated.
                int connectionType = (((SetupWizardActivity) getActivity()).getConnection());
                if (connectionType == 0) {
                    mHeaderTitle.setText(R.string.setup_wizard_reset);
                    if (productId == 0) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_link);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_link);
                    } else if (productId == 1) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_light);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_light);
                    } else if (productId == 2) {
                        mInstructionsText.setText(R.string.wifi_instructions_striim_sound);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_striim_sound);
                    } else if (productId == 3) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_source);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_source);
                    } else if (productId == 4) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_1);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_1);
                    } else if (productId == 5) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_3);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_3);
                    } else if (productId == 6) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_amp);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_amp);
                    } else if (productId == 7) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_base);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_base);
                    } else if (productId == 8) {
                        mInstructionsText.setText(R.string.wifi_instructions_stream_bar);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_stream_bar);
                    } else if (productId == 9 || productId == 12) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                    } else if (productId == 10) {
                        mInstructionsText.setText(R.string.wifi_instructions_atl3);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_atl3);
                    } else if (productId == 11 || productId == 14) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                    } else if (productId == 13) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_pellegrina);
                    } else if (productId == 18) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_myuki);
                    } else if (productId == 15) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_rialto);
                    } else if (productId == 16) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_abyss);
                    } else if (productId == 17) {
                        mInstructionsText.setText(R.string.wifi_instructions_the_pearl);
                        mImage.setImageResource(R.drawable.setup_wizard_wifi_hermes);
                    }
                } else if (connectionType == 1) {
                    mHeaderTitle.setText(R.string.setup_wizard_start_wps);
                    // The WPS text is built as the router part followed by a product part, joined
                    // with no separator. Any spacing has to live inside the string resources. Only
                    // ids 0 to 8 add a product part and an image. Other ids show the router part
                    // alone over the inflated image.
                    String wpsInstructions = this.getString(R.string.wps_instructions_router);
                    if (productId == 0) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_link);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_link);
                    } else if (productId == 1) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_light);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_light);
                    } else if (productId == 2) {
                        wpsInstructions += this.getString(R.string.wps_instructions_striim_sound);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_striim_sound);
                    } else if (productId == 3) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_source);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_source);
                    } else if (productId == 4) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_1);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_1);
                    } else if (productId == 5) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_3);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_3);
                    } else if (productId == 6) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_amp);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_amp);
                    } else if (productId == 7) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_base);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_base);
                    } else if (productId == 8) {
                        wpsInstructions += this.getString(R.string.wps_instructions_stream_bar);
                        mImage.setImageResource(R.drawable.setup_wizard_wps_stream_bar);
                    }
                    // This is set after the chain, so the router part is shown even when no id
                    // matched.
                    mInstructionsText.setText(wpsInstructions);
                } else if (connectionType == 2) {
                    mHeaderTitle.setText(R.string.setup_wizard_plug_ethernet);
                    // The Ethernet image is picked per id. Ids 1 and 10 have no case here and keep
                    // the inflated image.
                    if (productId == 0) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_striim_link);
                    } else if (productId == 2) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_striim_sound);
                    } else if (productId == 3) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_source);
                    } else if (productId == 4) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_1);
                    } else if (productId == 5) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_3);
                    } else if (productId == 6) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_amp);
                    } else if (productId == 7) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_base);
                    } else if (productId == 8) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_stream_bar);
                    } else if (productId == 9 || productId == 12) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl);
                    } else if (productId == 11 || productId == 14) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_akoya);
                    } else if (productId == 13) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_pellegrina);
                    } else if (productId == 18) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_the_pearl_myuki);
                    } else if (productId == 15) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_rialto);
                    } else if (productId == 16) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_abyss);
                    } else if (productId == 17) {
                        mImage.setImageResource(R.drawable.setup_wizard_ethernet_hermes);
                    }
                    // The text is chosen apart from the image: only id 15 gets the alternate
                    // Ethernet text, and every other id, listed or not, gets the common one.
                    if (productId == 15) {
                        mInstructionsText.setText(R.string.ethernet_instructions_two);
                    } else {
                        mInstructionsText.setText(R.string.ethernet_instructions);
                    }
                }
            } else if (InstructionStep.INSTRUCTION_REMOTE_PREPARE == mInstructionStep) {
                // Only this step shows the title and the note. The content is filled for ids 9,
                // 11, 12, 13 and 14 only. Ids 14 and 11 share one remote image, as do 9, 12 and
                // 13. Any other id shows the inflated title and text.
                mInstructionsTitle.setVisibility(View.VISIBLE);
                mInstructionsNote.setVisibility(View.VISIBLE);
                mInstructionsFooter.setVisibility(View.GONE);
                if (productId == 9) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                } else if (productId == 11) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_akoya_remote);
                } else if (productId == 14) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_akoya_remote);
                } else if (productId == 12) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_sub).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                } else if (productId == 13) {
                    mInstructionsTitle.setText(getString(R.string.remote_pearl_type_title, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mInstructionsText.setText(R.string.remote_pearl_msg);
                    mImage.setImageResource(R.drawable.setup_wizard_pearl_remote);
                }
            } else if (InstructionStep.INSTRUCTION_REMOTE_PAIRING == mInstructionStep) {
                // Only this step shows the footer. It gets a pairing note built from the same
                // upper-cased product name as the main text. The same five ids are covered as in
                // the remote preparation step, and the images reuse the Wi-Fi drawables.
                mInstructionsTitle.setVisibility(View.GONE);
                mInstructionsNote.setVisibility(View.GONE);
                mInstructionsFooter.setVisibility(View.VISIBLE);
                if (productId == 9) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                } else if (productId == 11) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_akoya).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                } else if (productId == 14) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_keshi).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_akoya);
                } else if (productId == 12) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_sub).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_sub).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl);
                } else if (productId == 13) {
                    mInstructionsFooter.setText(getString(R.string.remote_pearl_type_pairing_note, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mInstructionsText.setText(getString(R.string.remote_pearl_type_pairing, getString(R.string.product_pearl_pellegrina).toUpperCase()));
                    mImage.setImageResource(R.drawable.setup_wizard_wifi_the_pearl_pellegrina);
                }
            }
            // The next control is a TextView acting as a button. Its clicks are routed to this
            // fragment's onClick.
            mButtonNext.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
