/*
 * Drives the settings screen of the stream control app. Its rows open other screens: speaker lists
 * filtered by option, the info and preferences fragments, the setup wizard, the news reader and a
 * help web page. It also tracks reachable speakers whose model name equals a fixed string
 * resource, keeping their UDNs in udnsPelegrina. When exactly two are tracked and both report
 * limited edition, it asks the shared WarrantyHandler to check them, and onWarrantyCheckReceived
 * then shows or hides the warranty row. Device info can arrive late, so checkPelegrina reposts
 * itself through mHandler. onViewCreated caches the views that onActivityCreated wires, and
 * onDestroy undoes the speaker, warranty and broadcast registrations.
 */
package com.melmelio.stream.control.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.stream.control.NewsHandler;
import com.melmelio.stream.control.NewsLocalized;
import com.melmelio.stream.control.NewsReaderActivity;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.WarrantyHandler;
import com.melmelio.stream.control.WarrantyHandlerListener;
import com.melmelio.stream.control.WebActivity;
import com.melmelio.stream.control.cloud.VocalAssistantAuthenticatorActivity;
import com.melmelio.stream.control.cloud.WarrantyRegistratorActivity;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.overview.OverviewActivity;
import com.melmelio.stream.control.speakers.SetupWizardActivity;
import com.melmelio.stream.control.speakers.SpeakersFragment;
import com.melmelio.stream.control.speakers.VocalAssistantHomeActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements three callback interfaces. Row clicks come in through SingleClick and go to onClick,
 * speaker events update udnsPelegrina, and warranty results update the warranty row.
 */
public class SettingsFragment extends ControlPointFragment implements View.OnClickListener, SpeakerModule.OnSpeakerListener, WarrantyHandlerListener {

    private static final String TAG = SettingsFragment.class.getName();

    /**
     * Request code for WarrantyRegistratorActivity. onActivityResult treats it apart from the
     * literal codes 4 and 6 used by the voice assistant flow, so these codes must stay distinct.
     */
    public static final int REQUEST_WARRANTY_REGISTER = 5;

    private LinearLayout mVoiceControl;

    /**
     * Created in onViewCreated and used only to post the delayed retry of checkPelegrina.
     */
    private Handler mHandler;

    /**
     * Holds no duplicates, because onSpeakerStateChanged checks contains before add. The warranty
     * logic acts only when the list holds exactly two entries and passes indices 0 and 1 as the
     * pair. onActivityCreated replaces the list with a new empty one.
     */
    private List<String> udnsPelegrina = new ArrayList<String>();

    /**
     * Kept as a single instance so that onDestroy can cancel a pending retry with removeCallbacks.
     */
    private Runnable mCheckPelegrinaDelayed = new Runnable() {
        @Override
        public void run() {
            checkPelegrina();
        }
    };

    public static final int RESULT_REFRESH = 100;

    private ImageView mAddBtn;
    private LinearLayout mRenderingZones;
    private LinearLayout mAddRenderingZone;
    private WarrantyHandler warrantyHandler;
    private TextView mAudioSettings;
    private LinearLayout mWarranty;
    private TextView mWarrantyCountBadge;
    private TextView mWarrantyRegisterState;
    /**
     * Set to true only by onWarrantyCheckReceived when the pair is already registered. Once true,
     * onSpeakerStateChanged no longer starts a check when a speaker becomes unreachable.
     */
    private boolean mWarrantyRegistered;
    private NewsHandler newsHandler;
    private TextView mNewsCountBadge;
    private LinearLayout mNewsLayout;
    private LinearLayout mFAQ;
    private SharedPreferences mPreferences;
    private TextView mPreferencesLayout;
    private TextView mInformations;

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    /**
     * compareTo(...) == 0 is an exact string match against the model-name resource. Only matching
     * speakers change the tracked list or the warranty row.
     */
    @Override
    public void onSpeakerRemoved(Speaker speaker) {

        if ((speaker != null)
                && (speaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlPellegrina)) == 0)) {

            String udn = speaker.getSpeakerInternal().getUdn();

            udnsPelegrina.remove(udn);

            // Example: with [A,B,C], removing B leaves [A,C], so a check runs for A and C if both
            // have device info marked limited edition. With [A,B], removing A leaves [B], and the
            // row is hidden by reporting "not limited edition".
            if (udnsPelegrina.size() == 2) {

                SpeakerModule speakerModule = getService().getSpeakerModule();
                Speaker spk1 = speakerModule.getSpeaker(udnsPelegrina.get(0));
                Speaker spk2 = speakerModule.getSpeaker(udnsPelegrina.get(1));

                if (spk1.getSystemDeviceInfo() != null && spk1.getSystemDeviceInfo().info.isLimitedEdition &&
                        spk2.getSystemDeviceInfo() != null && spk2.getSystemDeviceInfo().info.isLimitedEdition) {
                    warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
                }

            } else if (udnsPelegrina.size() < 2) {
                onWarrantyCheckReceived(false, false);
            }
        }
    }

    /**
     * Needs the first two tracked UDNs to resolve to speakers that both have device info.
     * Otherwise it reposts itself after 5000 ms, and keeps doing so until the info appears or
     * onDestroy removes the callback. If the info is present but either speaker is not limited
     * edition, nothing happens and no retry is scheduled. The result of checkWarranty comes back
     * through onWarrantyCheckReceived.
     */
    private void checkPelegrina() {

        SpeakerModule speakerModule = getService().getSpeakerModule();

        // With fewer than two UDNs both speakers are null, which leads to the retry branch.
        Speaker spk1 = udnsPelegrina.size() < 2 ? null : speakerModule.getSpeaker(udnsPelegrina.get(0));
        Speaker spk2 = udnsPelegrina.size() < 2 ? null : speakerModule.getSpeaker(udnsPelegrina.get(1));

        if (spk1 == null || spk2 == null || spk1.getSystemDeviceInfo() == null || spk2.getSystemDeviceInfo() == null) {

            // Device info not available yet, retry later
            mHandler.postDelayed(mCheckPelegrinaDelayed, 5000);

        } else {

            if (spk1 != null && spk1.getSystemDeviceInfo().info.isLimitedEdition &&
                    spk2 != null && spk2.getSystemDeviceInfo().info.isLimitedEdition) {
                warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
            }
        }
    }

    /**
     * Called by the speaker module and also directly from onActivityCreated. A reachable match is
     * added once. An unreachable one is removed, and if exactly two remain and no registration has
     * been seen, those two are checked at once from their current device info, with no retry.
     */
    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if ((speaker != null)
                && (speaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlPellegrina)) == 0)) {
            String udn = speaker.getSpeakerInternal().getUdn();

            if (speaker.getSpeakerInternal().isReachable()) {

                if (!udnsPelegrina.contains(udn)) {
                    udnsPelegrina.add(udn);
                    // Only the step up to exactly two starts a check. A third reachable match is
                    // added but triggers nothing.
                    if (udnsPelegrina.size() == 2) {
                        checkPelegrina();
                    }
                }
            } else {
                udnsPelegrina.remove(udn);

                if (!mWarrantyRegistered && udnsPelegrina.size() == 2) {

                    SpeakerModule speakerModule = getService().getSpeakerModule();
                    Speaker spk1 = speakerModule.getSpeaker(udnsPelegrina.get(0));
                    Speaker spk2 = speakerModule.getSpeaker(udnsPelegrina.get(1));

                    if (spk1.getSystemDeviceInfo() != null && spk1.getSystemDeviceInfo().info.isLimitedEdition &&
                            spk2.getSystemDeviceInfo() != null && spk2.getSystemDeviceInfo().info.isLimitedEdition) {
                        warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
                    }

                }
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    /**
     * For an unregistered limited edition pair, the row shows badge "1". Its click listener is set
     * to this fragment directly rather than a SingleClick wrapper, so a tap goes straight to
     * onClick. For a registered pair, it shows the state label, removes the click listener and
     * records mWarrantyRegistered. Any other result hides the row.
     */
    @Override
    public void onWarrantyCheckReceived(boolean isLimitedEdition, boolean isAlreadyRegistered) {

        if (isLimitedEdition) {
            mWarranty.setVisibility(View.VISIBLE);
            if (!isAlreadyRegistered) {
                mWarrantyCountBadge.setVisibility(View.VISIBLE);
                mWarrantyRegisterState.setVisibility(View.GONE);
                mWarrantyCountBadge.setText("1");
                mWarranty.setOnClickListener(this);
            } else {
                mWarranty.setOnClickListener(null);
                mWarrantyCountBadge.setVisibility(View.GONE);
                mWarrantyRegisterState.setVisibility(View.VISIBLE);
                mWarrantyRegistered = true;
            }
        } else {
            mWarranty.setOnClickListener(null);
            mWarranty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWarrantyRegisterReceived() {

    }

    @Override
    public void onWarrantyError(String errorCode) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        return view;
    }

    /**
     * Only caches views. onActivityCreated dereferences these fields, so it relies on the fragment
     * lifecycle running this method first.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandler = new Handler();

        mVoiceControl = (LinearLayout) view.findViewById(R.id.vocal_assistant_activation_layout);
        mRenderingZones = (LinearLayout) view.findViewById(R.id.renderingZones);
        mAddRenderingZone = (LinearLayout) view.findViewById(R.id.add_renderingZones);
        mAddBtn = (ImageView) view.findViewById(R.id.add_btn);
        mAudioSettings = (TextView) view.findViewById(R.id.audio_settings);
        mWarranty = (LinearLayout) view.findViewById(R.id.warranty_layout);
        mWarrantyCountBadge = (TextView) view.findViewById(R.id.warranty_count_badge);
        mWarrantyRegisterState = (TextView) view.findViewById(R.id.warranty_register_state);
        mNewsCountBadge = (TextView) view.findViewById(R.id.news_count_badge);
        mNewsLayout = (LinearLayout) view.findViewById(R.id.news);
        mFAQ = (LinearLayout) view.findViewById(R.id.FAQ);
        mInformations = (TextView) view.findViewById(R.id.informations);
        mPreferencesLayout = (TextView) view.findViewById(R.id.preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a service, the method returns before the handlers are fetched or the receiver is
        // registered. That is why onResume and onDestroy null-check newsHandler and
        // warrantyHandler, and why onDestroy catches the unregister failure.
        if (getService() == null)
            return;

        udnsPelegrina = new ArrayList<String>();
        // Both handlers come from the application object and are shared beyond this screen. The
        // registered warranty listener keeps calling this fragment until onDestroy removes it.
        warrantyHandler = ((StreamControlApplication) getActivity().getApplicationContext()).getWarrantyHandler();
        newsHandler = ((StreamControlApplication) getActivity().getApplicationContext()).getNewsHandler();
        warrantyHandler.registerListener(this);
        mPreferences = getActivity().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);

        mAddBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);

        // Each row gets its own SingleClick wrapper. All of them forward to the same onClick
        // switch.
        mRenderingZones.setOnClickListener(new SingleClick());
        mAudioSettings.setOnClickListener(new SingleClick());
        mWarranty.setOnClickListener(new SingleClick());
        mVoiceControl.setOnClickListener(new SingleClick());
        mAddRenderingZone.setOnClickListener(new SingleClick());
        mNewsLayout.setOnClickListener(new SingleClick());
        mInformations.setOnClickListener(new SingleClick());
        mFAQ.setOnClickListener(new SingleClick());
        mPreferencesLayout.setOnClickListener(new SingleClick());

        // Gives the hosting activity RESULT_CANCELED as its default result.
        getActivity().setResult(Activity.RESULT_CANCELED);

        // Lets other components open voice control or audio settings by broadcast. Both actions go
        // through filterSpeakers with the matching view id, just as a tap on that row would.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melmelio.stream.control.action.OPEN_VOICE_CONTROL");
        filter.addAction("com.melmelio.stream.control.action.OPEN_AUDIO_SETTINGS");
        getActivity().registerReceiver(mReceiver, filter);

        // Runs after the SingleClick wiring, so it replaces the warranty row's listener with this
        // fragment or with null, depending on the handler's cached state.
        checkRegistered();

        // Speaker tracking is set up only while the handler reports no registration.
        if (!warrantyHandler.isRegistered() && getService() != null) {

            SpeakerModule speakerModule = getService().getSpeakerModule();

            if (speakerModule != null) {

                // Listener for check if warranty is displayed for Pelegrina in limited edition
                speakerModule.registerOnSpeakerListener(this);

                // Check immediately for Pelegrina speakers already reachable
                for (Speaker speaker : speakerModule.getSpeakers()) {

                    // Feeds speakers that are already reachable through the same path as live
                    // state changes. Two reachable matches therefore start a check without waiting
                    // for a new event.
                    if (speaker.getSpeakerInternal().isReachable()) {
                        onSpeakerStateChanged(speaker);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed whenever a service exists, even if it was never registered
        // because warranty was already registered.
        if (getService() != null)
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);

        if (mHandler != null) {
            // Cancels any pending retry so that checkPelegrina does not run against a destroyed
            // fragment.
            mHandler.removeCallbacks(mCheckPelegrinaDelayed);
        }

        if (warrantyHandler != null) {
            warrantyHandler.unregisterListener(this);
        }

        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, for example when onActivityCreated returned early. The catch absorbs
            // that case.
            getActivity().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Set news badge here in case user change the language
     */
    @Override
    public void onResume() {
        super.onResume();

        if (newsHandler != null) {
            if (getActivity() != null) {

                // Looks up news for the current default locale's language on every resume. If news
                // is null, both the row and the badge are hidden, and nothing here makes the row
                // visible again. Unread news shows badge "1".
                final NewsLocalized news = newsHandler.getNews(Locale.getDefault().getLanguage());
                if (news != null) {
                    if (news.isUnread()) {
                        mNewsCountBadge.setVisibility(View.VISIBLE);
                        mNewsCountBadge.setText("1");
                    } else mNewsCountBadge.setVisibility(View.GONE);
                } else {
                    mNewsLayout.setVisibility(View.GONE);
                    mNewsCountBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the handler's cached flags and chooses one of three states. Registered: row shown with
     * its state label, clicks removed. Not limited edition: row hidden. Otherwise: badge shown,
     * and taps go to onClick, which opens registration only when two UDNs are tracked.
     */
    private void checkRegistered() {
        if (warrantyHandler.isRegistered()) {
            mWarranty.setVisibility(View.VISIBLE);
            mWarrantyRegisterState.setVisibility(View.VISIBLE);
            mWarrantyCountBadge.setVisibility(View.GONE);
            mWarranty.setOnClickListener(null);
        } else if (!warrantyHandler.isLimitedEdition()) {
            mWarranty.setVisibility(View.GONE);
        } else {
            mWarranty.setOnClickListener(this);

            mWarrantyRegisterState.setVisibility(View.GONE);
            mWarrantyCountBadge.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Code 4 comes back from VocalAssistantHomeActivity and code 6 from the authenticator.
     * RESULT_FIRST_USER from either launches the authenticator with code 6, and RESULT_OK opens
     * the voice control speaker list. Example: a user with no ParseUser taps voice control, the
     * home screen returns RESULT_FIRST_USER, the authenticator returns RESULT_OK, and the list
     * opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_WARRANTY_REGISTER && resultCode == Activity.RESULT_OK) {
            checkRegistered();
        } else {

            if (requestCode == 4 || requestCode == 6) {

                if (resultCode == Activity.RESULT_FIRST_USER) {
                    startActivityForResult(new Intent(getContext(), VocalAssistantAuthenticatorActivity.class), 6);
                } else if (resultCode == Activity.RESULT_OK) {

                    final SpeakersFragment.SpeakerOption option = SpeakersFragment.SpeakerOption.VOICE_CONTROL_OPTION;
                    String title = getString(R.string.vocal_assistant_setting_label);

                    final SpeakersFragment speakersFragment = SpeakersFragment.newInstance(option);
                    // When addFragment returns a pair, its first element is detached in the same
                    // transaction before the replace. With null, only the replace runs.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    Pair pair = ((StreamControlActivity) getActivity()).addFragment(speakersFragment, title);

                    if (pair != null) {
                        Fragment fragment = (Fragment) pair.first;

                        getFragmentManager().beginTransaction()
                                .detach(fragment)
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                .replace(R.id.container, speakersFragment)
                                .commitAllowingStateLoss();
                    } else {
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                .replace(R.id.container, speakersFragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Starts from the player option and the renderers title, which covers renderingZones and any
     * unmatched id. audio_settings and the voice control row override both. Voice control also
     * needs a logged-in ParseUser; without one, it launches the home activity with code 4 and
     * returns, and onActivityResult picks up the flow later.
     */
    private void filterSpeakers(final int id) {

        SpeakersFragment.SpeakerOption option = SpeakersFragment.SpeakerOption.PLAYER_OPTION;
        String title = getString(R.string.settings_renderers);

        if (id == R.id.audio_settings) {

            option = SpeakersFragment.SpeakerOption.AUDIO_SETTINGS_OPTION;
            title = getString(R.string.settings_header_audio_customization);

        } else if (id == R.id.vocal_assistant_activation_layout) {

            option = SpeakersFragment.SpeakerOption.VOICE_CONTROL_OPTION;
            title = getString(R.string.vocal_assistant_setting_label);

            if (ParseUser.getCurrentUser() == null) {
                startActivityForResult(new Intent(getContext(), VocalAssistantHomeActivity.class), 4);
                return;
            }
        }

        final SpeakersFragment speakersFragment = SpeakersFragment.newInstance(option);
        Pair pair = ((StreamControlActivity) getActivity()).addFragment(speakersFragment, title);

        if (pair != null) {
            Fragment fragment = (Fragment) pair.first;

            getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, speakersFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, speakersFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pushes InfoFragment with the same detach-and-replace transaction used for speaker lists.
     */
    private void infoFragment() {

        final InfoFragment infoFragment = InfoFragment.newInstance();
        Pair pair = ((StreamControlActivity) getActivity()).addFragment(infoFragment, getString(R.string.information));

        if (pair != null) {
            Fragment fragment = (Fragment) pair.first;

            getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, infoFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, infoFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pushes PreferencesFragment the same way, titled with the preferences string.
     */
    private void preferenceFragment() {

        final PreferencesFragment preferencesFragment = PreferencesFragment.newInstance();
        Pair pair = ((StreamControlActivity) getActivity()).addFragment(preferencesFragment, getString(R.string.preferences));

        if (pair != null) {
            Fragment fragment = (Fragment) pair.first;

            getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, preferencesFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, preferencesFragment)
                    .commitAllowingStateLoss();
        }
    }

    // BroadCast Receiver for opening voice control and audio settings
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // A receiver registered without a scheduler runs onReceive on the main thread, so the
        // fragment transactions in filterSpeakers can run here. Other actions are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("com.melmelio.stream.control.action.OPEN_VOICE_CONTROL".equals(action)) {

                filterSpeakers(R.id.vocal_assistant_activation_layout);

            } else if ("com.melmelio.stream.control.action.OPEN_AUDIO_SETTINGS".equals(action)) {

                filterSpeakers(R.id.audio_settings);
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. The three speaker list rows share filterSpeakers,
        // which chooses the option from that id.
        switch (v.getId()) {

            case R.id.add_renderingZones:
                startActivity(new Intent(getActivity(), SetupWizardActivity.class));
                break;

            case R.id.vocal_assistant_activation_layout:
            case R.id.renderingZones:
            case R.id.audio_settings:
                filterSpeakers(v.getId());
                break;

            case R.id.warranty_layout:

                // Opens registration only when exactly two UDNs are tracked. With any other count,
                // the tap does nothing. The two UDNs are passed as extras, and the result returns
                // with REQUEST_WARRANTY_REGISTER.
                if (udnsPelegrina.size() == 2) {
                    Intent intent = new Intent(getActivity(), WarrantyRegistratorActivity.class);
                    intent.putExtra("FIRST_UDN_PELEGRINA", udnsPelegrina.get(0));
                    intent.putExtra("SECOND_UDN_PELEGRINA", udnsPelegrina.get(1));
                    startActivityForResult(intent, REQUEST_WARRANTY_REGISTER);
                }
                break;

            case R.id.news:

                startActivity(new Intent(getContext(), NewsReaderActivity.class));
                // Lowers the hosting activity's news count by one, but only when that activity is
                // a StreamControlActivity.
                final FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof StreamControlActivity)
                    ((StreamControlActivity) activity).updateNewsCount(-1);
                break;

            case R.id.FAQ:

                // Opens the help page in WebActivity, passing a title, a rotation flag and the
                // page address as extras.
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", getString(R.string.kb));
                intent.putExtra("EXTRA_ALLOW_ROTATION", true);
                intent.putExtra("url", "https://support.example/home/");
                startActivity(intent);

                break;
            case R.id.informations:

                infoFragment();
                break;

            case R.id.preferences:

                preferenceFragment();

                break;

            case R.id.overview:
                startActivity(new Intent(getActivity(), OverviewActivity.class));
                break;

            // Hands the hosting ControlPointActivity a new OnDiagnosticDefaultListener built from
            // this fragment and null.
            case R.id.diagnostic:

                ((ControlPointActivity) getActivity()).diagnostic(new OnDiagnosticDefaultListener(this, null));
                break;
        }
    }

    /**
     * Forwards each onSingleClick to the fragment's onClick, so every row wired with it shares one
     * dispatch switch. Any filtering of repeated taps comes from OnSingleClickListener.
     */
    class SingleClick extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {

            SettingsFragment.this.onClick(v);
        }
    }
}
