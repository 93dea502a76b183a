/*
 * Shows the current rendering zone's speakers as swipeable pages, one child fragment per speaker,
 * with controls for the speaker on the visible page: standby toggle, battery level, settings link
 * and a model icon. onViewCreated fills the pager from the service's current zone and registers
 * for zone and speaker events. Page changes and state changes of the shown speaker rerun
 * setupIndicator, which resets the controls and sends HTTP queries whose replies fill them in.
 * Swiping past either end wraps to the other end. Removal of the zone, a change to its speaker
 * set, or the zone becoming unreachable shows a toast and dismisses the dialog.
 */
package com.melmelio.stream.control.zoning;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.speakers.SpeakerSettingsActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.BatteryIconDrawable;
import com.melmelio.stream.control.widget.CircularViewPager;
import com.melmelio.stream.control.widget.PagerCircleStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersShortcutDialogFragment extends DialogFragment implements
        Observer, View.OnClickListener, ViewPager.OnPageChangeListener, CircularViewPager.OnSwipeOutListener,
        RenderingZoneModule.OnRenderingZoneListener, SpeakerModule.OnSpeakerListener {

    /**
     * Public and not final, so other code can point it at another layout; whatever layout it names
     * must hold every id looked up in onViewCreated.
     */
    public static int LAYOUT_ID = R.layout.dialog_fragment_speaker_shortcut;

    private static final String TAG = SpeakersShortcutDialogFragment.class.getName();

    /**
     * Tag on the standby GET requests; requestStandbyState cancels every queued request carrying
     * it before sending a new one, so only the latest query stays queued.
     */
    private static final String POWER_STATE_TAG = "POWER_STATE_TAG";

    private Toolbar mToolbar;
    private CircularViewPager mPager;
    private Adapter mAdapter;
    private PagerCircleStrip mIndicator;
    private Button mCloseBtn;
    private LinearLayout mOtherSettings;
    private ImageButton mStandbyBtn;
    private ImageButton mBattery;
    private TextView mBatteryLevel;
    private ImageButton mSettingsBtn;
    private ImageButton mLeftNav;
    private ImageButton mRightNav;
    /**
     * One Animation instance shared by both arrows and set to repeat forever;
     * toggleArrowVisibility starts or clears it on each arrow.
     */
    private Animation myFadeInAnimation;

    /**
     * Taken from the host activity in onCreate. When null, onViewCreated leaves the pager empty
     * and registers nothing, and onDestroy skips unregistering.
     */
    private ControlPointService mControlPointService;

    /**
     * Last power state read from the shown speaker. setupIndicator resets it to false, a passed
     * standby query sets it, and switchStandbyState asks for its opposite.
     */
    private boolean mPowerState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires a ControlPointActivity host; any other host throws ClassCastException
        // here. The service must be set before onViewCreated reads it.
        mControlPointService = ((ControlPointActivity) getActivity()).getService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LAYOUT_ID, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded before the views are wired because the left arrow starts this animation below and
        // toggleArrowVisibility reuses it.
        myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_out);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mPager = (CircularViewPager) view.findViewById(R.id.speaker_pager);
        mIndicator = (PagerCircleStrip) view.findViewById(R.id.speaker_indicator);
        mCloseBtn = (Button) view.findViewById(R.id.close);
        mCloseBtn.setOnClickListener(this);
        mOtherSettings = (LinearLayout) view.findViewById(R.id.othersettings_layout);
        mStandbyBtn = (ImageButton) view.findViewById(R.id.standby_on_off);
        mBattery = (ImageButton) view.findViewById(R.id.battery_icon);
        mBatteryLevel = (TextView) view.findViewById(R.id.battery_level);
        mSettingsBtn = (ImageButton) view.findViewById(R.id.link_settings);
        mLeftNav = (ImageButton) view.findViewById(R.id.left_nav);
        mRightNav = (ImageButton) view.findViewById(R.id.right_nav);
        mStandbyBtn.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);
        mLeftNav.setOnClickListener(this);
        mRightNav.setOnClickListener(this);
        myFadeInAnimation.setRepeatCount(Animation.INFINITE);
        // The left arrow starts animating unconditionally; toggleArrowVisibility further down
        // clears it again when the first page is current.
        mLeftNav.startAnimation(myFadeInAnimation);

        // Child fragment manager, so the per-speaker pages are owned by this dialog rather than
        // the activity.
        mAdapter = new Adapter(getChildFragmentManager());

        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        mPager.setOnSwipeOutListener(this);
        mIndicator.setupWithViewPager(mPager);

        // Order matters: populateAdapter must fill the pages before setupIndicator reads the
        // current page. Example: three speakers on page 0 gives firstTab true and lastTab false,
        // so the left arrow hides and the right arrow shows and animates.
        if (mControlPointService != null) {
            populateAdapter();
            setupIndicator();
            toggleArrowVisibility(mPager.getCurrentItem() == 0, mPager.getCurrentItem() == mAdapter.getCount() - 1);
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
            mControlPointService.getSpeakerModule().registerOnSpeakerListener(this);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space, so the pager does not shift when an
     * arrow hides. Called on creation and on every page selection.
     */
    public void toggleArrowVisibility(boolean firstTab, boolean lastTab) {

        if (firstTab) {
            // Stops the shared animation on this arrow before hiding it.
            mLeftNav.clearAnimation();
            mLeftNav.setVisibility(View.INVISIBLE);
        } else {
            mLeftNav.setVisibility(View.VISIBLE);
            mLeftNav.startAnimation(myFadeInAnimation);
        }
        if (lastTab) {
            mRightNav.clearAnimation();
            mRightNav.setVisibility(View.INVISIBLE);
        } else {
            mRightNav.setVisibility(View.VISIBLE);
            mRightNav.startAnimation(myFadeInAnimation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resizes every time the dialog resumes, since the window size depends on the current
        // orientation.
        resize();
    }

    /**
     * Sizes the dialog window from the display in pixels. Without portrait_only, portrait uses 60%
     * of the width and landscape uses 50%. Example: a 1200 px portrait width gives 720 px, and a
     * 2000 px landscape width gives 1000 px, both with wrapped height. With portrait_only, the
     * window spans the full width and the full display height.
     */
    private void resize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current attributes so that only width and height change and the other window
        // settings are kept.
        lp.copyFrom(getDialog().getWindow().getAttributes());

        if (!getResources().getBoolean(R.bool.portrait_only)) {
            float mult = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? .6f : .5f;

            lp.width = (int) (width * mult);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(lp);
        } else {
            float mult = 1f;

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // mult is 1, so the height equals the full display height in pixels.
            lp.height = (int) (height * mult);
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The width multiplier depends on orientation, so it is recomputed here.
        resize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration done in onViewCreated under the same null check.
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            mControlPointService.getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * Does nothing when there is no activity or when a StreamControlActivity host reports itself
     * not active; otherwise defers to DialogFragment.show.
     */
    public void show(FragmentManager manager, String tag, Activity activity) {
        if (activity == null || (activity instanceof StreamControlActivity && ((StreamControlActivity) activity).isNotActive()))
            return;

        show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss lets Close work even after the host has saved its state.
        if (v == mCloseBtn)
            dismissAllowingStateLoss();
        else if (v == mStandbyBtn)
            switchStandbyState();
        else if (v == mSettingsBtn)
            gotoSettings();
        else if (v == mLeftNav) {
            // The arrow buttons stop at either end; only a swipe past the edge wraps around.
            if (mPager.getCurrentItem() > 0)
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
        } else if (v == mRightNav) {
            if (mPager.getCurrentItem() < mAdapter.getCount() - 1)
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        ((ControlPointActivity) getActivity()).closeVolumeDialog();

        // Routes key events from the dialog to the host activity's listener; the host's volume
        // dialog is closed just before.
        dialog.setOnKeyListener(((ControlPointActivity) getActivity()).mKeyEventListener);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void update(Observable o, Object arg) {
        populateAdapter();
    }

    /**
     * Uses the service's current zone: it titles the toolbar with the zone name, sorts the zone's
     * speaker array in place, and adds one page per speaker.
     */
    private void populateAdapter() {
        RenderingZone renderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone();

        if (renderingZone != null) {
            // setupIndicator later replaces this with the shown speaker's name.
            mToolbar.setTitle(renderingZone.getRenderingZoneInternal().getName());

            Speaker.SpeakerInternal[] speakers = renderingZone.getRenderingZoneInternal().getSpeakers();

            if (speakers != null) {

                RenderingZoneAdapter.sortSpeakers(speakers);

                for (Speaker.SpeakerInternal speaker : speakers) {
                    // Only speakers the speaker module knows get a page, so there can be fewer
                    // pages than the zone has speakers.
                    if (mControlPointService.getSpeakerModule().getSpeaker(speaker.getUdn()) != null) {
                        mAdapter.add(SpeakerShortcutFragment.instantiate(speaker.getUdn()));
                    }
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Rebuilds the controls for the current page. It clears the power state and hides standby
     * until a query replies. It shows settings only for a reachable speaker and the battery row
     * only for a battery-capable one. It then sets the title, queries standby and picks the icon.
     */
    private void setupIndicator() {
        mIndicator.invalidate();

        mPowerState = false;

        mStandbyBtn.setVisibility(View.INVISIBLE);

        // The count check covers an empty adapter; getItem itself returns null past the end.
        SpeakerShortcutFragment fragment = mAdapter.getCount() > 0 ? (SpeakerShortcutFragment) mAdapter.getItem(mPager.getCurrentItem()) : null;

        if (fragment != null) {
            // The page fragment carries its speaker's UDN in its arguments under the key "udn".
            String udn = fragment.getArguments().getString("udn");
            Speaker speaker = mControlPointService.getSpeakerModule().getSpeaker(udn);

            if (speaker != null && speaker.getSpeakerInternal().isReachable()) {
                mSettingsBtn.setVisibility(View.VISIBLE);
            } else {
                mSettingsBtn.setVisibility(View.INVISIBLE);
            }

            // With no known speaker for the UDN, the battery row and layout weights keep whatever
            // the previous page left, and requestStandbyState does nothing.
            String name = "";
            String modelName = "";

            if (speaker != null) {
                name = speaker.getSpeakerInternal().getName();
                modelName = speaker.getSpeakerInternal().getModelName();

                // Each nested capability object is null-checked before the system list is searched
                // for the exact, case-sensitive entry "Battery".
                if (speaker.getSystemDeviceInfo() != null
                        && speaker.getSystemDeviceInfo().deviceCapabilities != null
                        && speaker.getSystemDeviceInfo().deviceCapabilities.system != null
                        && Arrays.asList(speaker.getSystemDeviceInfo().deviceCapabilities.system).contains("Battery")) {

                    // Adjust layout
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mOtherSettings.getLayoutParams();

                    // These weights are not set back in the other branch, so once a battery
                    // speaker has been shown they stay for the life of the view.
                    params.weight = 1.0f;

                    mOtherSettings.setLayoutParams(params);

                    params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();

                    params.weight = 1.0f;

                    mToolbar.setLayoutParams(params);

                    // Get battery state
                    Requests.getBatteryState(getActivity(), this, null, speaker.getSpeakerInternal().getIpAddress(), (object, isSuccess, httpCode, errMsg) -> {
                        // Ignores a reply that arrives after the pager has moved to another speaker.
                        SpeakerShortcutFragment current = mAdapter.getCount() > 0 ? (SpeakerShortcutFragment) mAdapter.getItem(mPager.getCurrentItem()) : null;
                        if (current == null || !udn.equals(current.getArguments().getString("udn")))
                            return;
                        // On success the icon is drawn from charger, presence and level. The text
                        // shows the level with a percent sign, so a level of 80 shows "80 %". It
                        // is hidden when no battery is present, and the whole row, which is the
                        // icon's parent, is hidden on failure.
                        if (isSuccess) {
                            BatteryIconDrawable iconDrawable = new BatteryIconDrawable(object.battery.charger, object.battery.present, object.battery.level, true);

                            mBattery.setBackground(iconDrawable);

                            if (object.battery.present) {
                                mBatteryLevel.setText(object.battery.level + " %");
                                mBatteryLevel.setVisibility(View.VISIBLE);
                            } else {
                                mBatteryLevel.setVisibility(View.GONE);
                            }

                            ((View) mBattery.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View) mBattery.getParent()).setVisibility(View.GONE);
                        }
                    });
                } else {
                    ((View) mBattery.getParent()).setVisibility(View.GONE);
                }
            }

            // Sets the title only when it differs from the speaker's name.
            if (!mToolbar.getTitle().toString().equals(name)) {
                mToolbar.setTitle(name);
            }
            // afterSwitch is false, so a non-passed reply hides the standby button for this
            // speaker.
            requestStandbyState(speaker, false);

            // The icon is picked by a case-insensitive match of the model name against model-name
            // string resources. The first match wins, and anything unmatched gets the generic
            // renderer icon.
            if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream1)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_1);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Stream3)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_3);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamAmp)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_amp);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBar)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_bar);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBase)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_base);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLW10)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_striim_light);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.SLCW13)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_striim_light_color);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamLink)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_striim_link);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSound)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_striim_sound);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSource)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_stream_source);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearl)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_black);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlAkoya)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_akoya);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlMyuki)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_myuki);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlKeshi)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_keshi);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Rialto)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_rialto);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Abyss)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_abyss);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlSub)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_sub);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlPellegrina)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_pearl_pellegrina);
            else if (modelName.equalsIgnoreCase(getContext().getString(R.string.Atl3)))
                mToolbar.setNavigationIcon(R.drawable.setup_wizard_product_atl3);
            else
                mToolbar.setNavigationIcon(R.drawable.ic_renderer_light);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* Not used */
    }

    @Override
    public void onPageSelected(int position) {
        // The new page may show another speaker, so both the controls and the arrows are refreshed
        // for that position.
        setupIndicator();
        toggleArrowVisibility(position == 0, position == mAdapter.getCount() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* Not used */
    }

    @Override
    public void onSwipeOutAtStart() {
        // Swiping before the first page jumps to the last, so with four pages it lands on item 3.
        // The jump is posted to the calling thread's looper so it runs after the current swipe
        // handling returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(mAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void onSwipeOutAtEnd() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Swiping past the last page wraps to item 0, likewise posted.
                mPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onRenderingZoneAdded(RenderingZone rz) {
        /* Not used */
    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone rz) {
        // Only the removal of the zone this dialog shows closes it, with a toast.
        if (rz.equals(mControlPointService.getRenderingZoneModule().getRenderingZone())) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.zone_modified, Toast.LENGTH_SHORT);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRenderingZoneStateChanged(RenderingZone rz) {
        /* Not used */
    }

    @Override
    public void onRenderingZoneChanged(RenderingZone rz) {
        RenderingZone currentRz = mControlPointService.getRenderingZoneModule().getRenderingZone();

        // Closes the dialog only when the current zone itself changes and is now unreachable;
        // changes to other zones or a null zone are ignored.
        if (rz != null && rz.equals(currentRz)) {
            if (!rz.getRenderingZoneInternal().isReachable()) {
                ToolbarActivity.showCustomToast(getActivity(), R.string.zone_modified, Toast.LENGTH_SHORT);
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone rz) {
        /* Not used */
    }

    @Override
    public void onSpeakersChanged(RenderingZone renderingZone) {
        // Any change to the current zone's speaker set closes the dialog, because the pages were
        // built from the old set.
        if (renderingZone.equals(mControlPointService.getRenderingZoneModule().getRenderingZone())) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.zone_modified, Toast.LENGTH_SHORT);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {
        /* Not used */
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        /* Not used */
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Refreshes only when the changed speaker is the one on the visible page, with UDNs
        // compared ignoring case.
        SpeakerShortcutFragment fragment = mAdapter.getCount() > 0 ? (SpeakerShortcutFragment) mAdapter.getItem(mPager.getCurrentItem()) : null;

        if (fragment != null && fragment.getSpeakerUdn().equalsIgnoreCase(speaker.getSpeakerInternal().getUdn()))
            setupIndicator();
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
        /* Not used */
    }

    /**
     * Opens the speaker settings activity for the visible page's UDN, flagged as standalone, with
     * the host's settings request code.
     */
    private void gotoSettings() {
        SpeakerShortcutFragment fragment = (SpeakerShortcutFragment) mAdapter.getItem(mPager.getCurrentItem());

        if (fragment != null) {
            String udn = fragment.getArguments().getString("udn");
            Intent intent = new Intent(getContext(), SpeakerSettingsActivity.class);

            intent.putExtra("udn", udn);
            intent.putExtra("standalone_activity", true);

            startActivityForResult(intent, StreamControlActivity.REQUEST_CODE_SPEAKER_SETTINGS);
        }
    }

    /**
     * Asks the speaker to switch to the opposite of mPowerState: with mPowerState true it sends
     * state=false. A reply with status "passed" triggers a fresh standby query with afterSwitch
     * true. Errors are ignored, and a reply without a status field is only printed.
     */
    private void switchStandbyState() {
        SpeakerShortcutFragment fragment = (SpeakerShortcutFragment) mAdapter.getItem(mPager.getCurrentItem());
        String udn = fragment == null ? "" : fragment.getArguments().getString("udn");

        if (mControlPointService != null) {
            Speaker speaker = mControlPointService.getSpeakerModule().getSpeaker(udn);

            if (speaker != null) {
                // The speaker's IP address and a fixed port form the URL, and the target state
                // goes in as the query parameter.
                String powerUri = String.format("http://%s:34000/System/PowerState.json?state=%s", speaker.getSpeakerInternal().getIpAddress(), (mPowerState) ? "false" : "true");

                Requests.doRequest(getActivity(), this, null, powerUri, Request.Method.POST, new Requests.CallbackRequestDefault() {

                    @Override
                    public void onSuccess(JSONObject jObject, int httpCode) {
                        try {
                            if (jObject.getString("status").equalsIgnoreCase("passed")) {
                                requestStandbyState(speaker, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpCode) {
                    }
                }, null);
            }
        }
    }

    /**
     * Reads the speaker's power state and updates the standby button. With afterSwitch true, a
     * non-passed reply leaves the button as it was instead of hiding it, so a failed recheck after
     * a toggle keeps the control available.
     */
    private void requestStandbyState(Speaker speaker, final boolean afterSwitch) {
        if (speaker != null) {
            String powerUri = String.format("http://%s:34000/System/PowerState.json", speaker.getSpeakerInternal().getIpAddress());

            // Cancelling earlier tagged requests means Volley does not deliver their replies, so a
            // slow answer for a previously shown speaker cannot overwrite the button.
            VolleyManager.getInstance(getContext()).getRequestQueue().cancelAll(POWER_STATE_TAG);
            Requests.doRequest(getActivity(), this, null, powerUri, Request.Method.GET, null, false, POWER_STATE_TAG, new Requests.CallbackRequestDefault() {

                @Override
                public void onSuccess(JSONObject jObject, int httpCode) {
                    try {
                        if (jObject.getString("status").equalsIgnoreCase("passed")) {
                            boolean state = jObject.getJSONObject("power").getBoolean("state");
                            mPowerState = state;
                            mStandbyBtn.setVisibility(View.VISIBLE);
                            // Drawable level 1 stands for on and 0 for off.
                            mStandbyBtn.getDrawable().setLevel(mPowerState ? 1 : 0);
                        } else if (!afterSwitch) {
                            mStandbyBtn.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error, int httpCode) {
                }
            }, null);
        }
    }

    /**
     * Pager adapter over a list that only grows. add appends and notifies the pager, getCount is
     * the list size, and getItem hands back the held instances.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> mFragments = new ArrayList<>();

        private Adapter(FragmentManager fm) {
            super(fm);
        }

        public void add(Fragment fragment) {
            // contains compares with equals, so only an equal fragment already in the list is
            // skipped.
            if (!mFragments.contains(fragment)) {
                mFragments.add(fragment);
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null instead of throwing when the position is past the list, which the null
            // checks on getItem results depend on.
            return position >= mFragments.size() ? null : mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
