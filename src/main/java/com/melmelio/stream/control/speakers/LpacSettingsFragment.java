/*
 * Lets the user pick one of three listening positions for a speaker from a circular pager: the
 * current LPAC value is read with a GET, and the chosen one is written back with POSTs. Once the
 * view exists and the service is bound, connected() looks up the speaker, registers for speaker
 * events and calls init(), whose GET reply fills mLpacSettings and then the pager. save() posts
 * the chosen page index to this speaker and, when the zone box is checked, to each same-model
 * speaker in its zone. mPendingPosts counts the open requests so lpacFinished() moves on only
 * after the last reply. When done, it replaces itself with the DSP or CRCS step, or with the
 * finalize step inside the setup wizard activity.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.settings.DspSettingsFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.CircularViewPager;
import com.melmelio.stream.control.widget.PagerCircleStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class LpacSettingsFragment extends ControlPointFragment implements View.OnClickListener,
ViewPager.OnPageChangeListener, CircularViewPager.OnSwipeOutListener, SpeakerModule.OnSpeakerListener {

    private static final int LAYOUT_ID = R.layout.fragment_lpac_settings;

    /**
     * ARG_SPEAKER_UDN also selects wizard mode, in which the toolbar shows a close icon and back
     * is blocked while the speaker exists.
     */
    public static final String ARG_SPEAKER_UDN = "speaker_udn";
    public static final String ARG_SPEAKER_NEW_NAME = "speaker_new_name";
    public static final String ARG_NEW_DSP_VALUE = "new_dsp_value";
    public static final String ARG_FOLLOWED_BY_CRCS = "followed_by_crcs";

    /**
     * Fallback key for the speaker UDN, read by connected() only when ARG_SPEAKER_UDN is empty.
     */
    public static final String EXTRA_UDN = "udn";

    private String mSpeakerUdn;
    private String mSpeakerNewName;
    /**
     * True when a CRCS step should follow; lpacFinished() reads it only when no DSP value was
     * passed.
     */
    private boolean mHasCrcs;
    private Speaker mSpeaker;
    /**
     * When non-empty, the DSP step is shown next and receives this value.
     */
    private String mNewDspValue;

    /**
     * Last page reported by onPageSelected; -1 until a page has been selected.
     */
    private int mSelectedPage = -1;
    private CircularViewPager mViewPager;
    private PagerCircleStrip mIndicator;
    private AlertDialog mAlertDialog;
    private TextView mPrevPosition;
    private TextView mNextPosition;
    private TextView mButtonNext;
    private CheckBox mApplyCheckBox;

    /**
     * Last LPAC settings read from the speaker. onPageSelected compares pages against its value,
     * and a successful POST updates that value so the Save button stays disabled on the newly
     * saved position.
     */
    private Requests.MixerCapabilityLpacSettings mLpacSettings;
    /**
     * Null until the GET succeeds, so the arrow clicks do nothing before then.
     */
    private PagerAdapter mAdapter;
    /**
     * Number of LPAC requests still awaiting a reply; lpacFinished() decrements it and continues
     * only when it reaches zero.
     */
    private int mPendingPosts;

    /**
     * Empty strings are left out of the bundle, so onViewCreated reads them back as null, while
     * hasCrcs is always stored.
     */
    public static LpacSettingsFragment newInstance(String udn, String speakerUdn, String newName, String dspValue,
                                                   boolean hasCrcs) {
        LpacSettingsFragment f = new LpacSettingsFragment();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(udn)) args.putString(EXTRA_UDN, udn);
        if (!TextUtils.isEmpty(speakerUdn)) args.putString(ARG_SPEAKER_UDN, speakerUdn);
        if (!TextUtils.isEmpty(newName)) args.putString(ARG_SPEAKER_NEW_NAME, newName);
        if (!TextUtils.isEmpty(dspValue)) args.putString(ARG_NEW_DSP_VALUE, dspValue);
        args.putBoolean(ARG_FOLLOWED_BY_CRCS, hasCrcs);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        mSpeakerUdn = (args != null) ? args.getString(ARG_SPEAKER_UDN) : null;
        mSpeakerNewName = (args != null) ? args.getString(ARG_SPEAKER_NEW_NAME) : null;
        mHasCrcs = (args != null) ? args.getBoolean(ARG_FOLLOWED_BY_CRCS, false) : false;
        mNewDspValue = (args != null) ? args.getString(ARG_NEW_DSP_VALUE) : null;

        // An empty speaker UDN gives the standalone screen with an options menu; otherwise the
        // toolbar gets a close icon.
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            setHasOptionsMenu(true);
        } else {
            ControlPointActivity activity = (ControlPointActivity)getActivity();
            activity.getToolbar().setNavigationIcon(R.drawable.ic_close);
        }

        ((ControlPointActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        mPrevPosition = (TextView)view.findViewById(R.id.prev_pos);
        mNextPosition = (TextView)view.findViewById(R.id.next_pos);
        mViewPager = (CircularViewPager)view.findViewById(R.id.view_pager);
        mIndicator = (PagerCircleStrip)view.findViewById(R.id.indicator);
        mViewPager.setShouldBeResised(false);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnSwipeOutListener(this);

        mButtonNext = (TextView)view.findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(this);
        mPrevPosition.setOnClickListener(this);
        mNextPosition.setOnClickListener(this);

        mApplyCheckBox = (CheckBox)view.findViewById(R.id.apply_to_zone);
        // Checking the box saves at once to all matching zone speakers; unchecking it sends
        // nothing.
        mApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    save();
                }
            }
        });

        if (TextUtils.isEmpty(mSpeakerUdn)) {
            mButtonNext.setText(R.string.save);
        }

        // If the service is not bound yet this does nothing, and onServiceConnected() calls it
        // again once it is.
        connected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        // An IllegalArgumentException from dismiss() is swallowed so that teardown still
        // completes.
        if (mAlertDialog != null) {
            try {
                mAlertDialog.dismiss();
            } catch (IllegalArgumentException e){
            }
        }
    }

    private void connected() {
        final Bundle args = getArguments();
        // The wizard's speaker UDN takes priority over the EXTRA_UDN argument.
        String uuid = !TextUtils.isEmpty(mSpeakerUdn) ? mSpeakerUdn : args.getString(EXTRA_UDN);

        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(uuid);

            // An unknown UDN closes the screen, since nothing can be shown or saved without a
            // speaker.
            if (mSpeaker != null) {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        connected();
    }

    /* ControlPointFragment */

    @Override
    public boolean onBackPressedAllowed() {
        // In wizard mode, back is refused while the speaker exists, so the step is left through a
        // save or a failed read; with no speaker found, leaving is always allowed.
        return TextUtils.isEmpty(mSpeakerUdn) || mSpeaker == null;
    }

    /* OnClickListener */

    @Override
    public void onClick(View v) {
        if (v == mButtonNext) {
            save();
        } else if (v.getId() == R.id.prev_pos) {
            if (mAdapter != null) {
                int pos = mViewPager.getCurrentItem();
                int count = mAdapter.getCount();
                // The arrows wrap around: with 3 pages, previous from page 0 goes to page 2 and
                // next from page 2 goes to page 0.
                mViewPager.setCurrentItem((pos == 0) ? count - 1 : pos - 1, true);
            }
        } else if (v.getId() == R.id.next_pos) {
            if (mAdapter != null) {
                int pos = mViewPager.getCurrentItem();
                int count = mAdapter.getCount();
                mViewPager.setCurrentItem((pos == (count - 1)) ? 0 : pos + 1, true);
            }
        }
    }

    /* OnPageChangeListener */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.invalidate();
        mSelectedPage = position;

        // The page index doubles as the LPAC value. Save is enabled only when the shown page
        // differs from the speaker's value: with value 1, page 2 enables it and going back to page
        // 1 disables it again.
        if (position != -1) {
            if (position != mLpacSettings.settings.lpac.value) {
                mButtonNext.setEnabled(true);
                mButtonNext.setBackgroundResource(R.drawable.button_enabled);
            } else {
                mButtonNext.setEnabled(false);
                mButtonNext.setBackgroundResource(R.drawable.button_disabled);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /* OnSpeakerListener */

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onSpeakerAdded(Speaker which) {
    }

    @Override
    public void onSpeakerRemoved(Speaker which) {
        // The screen is left when the edited speaker disappears or, below, becomes unreachable;
        // events about other speakers are ignored.
        if (mSpeaker == which && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker which) {
        if (mSpeaker == which && !which.getSpeakerInternal().isReachable() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker which) {
    }

    /* OnSwipeOutListener */

    @Override
    public void onSwipeOutAtStart() {
        // The jump is posted so that it runs after the current swipe event has finished, wrapping
        // from the first page to the last; onSwipeOutAtEnd wraps the other way.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mViewPager.setCurrentItem(mAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void onSwipeOutAtEnd() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * The apply-to-zone box is shown only when another speaker in the rendering zone has the same
     * model name. The title uses the speaker's own name only when no new name was passed in. If
     * the GET fails or cannot be parsed, no adapter is set, so the arrows do nothing and save()
     * returns early; in the wizard the step is then skipped.
     */
    private void init() {
        if (mSpeaker != null && mSpeaker.getRenderingZone() != null) {
            final ISpeakerDevice[] devices = mSpeaker.getRenderingZone().getSpeakers();
            if (devices != null) {
                for (ISpeakerDevice d : devices) {
                    if (!TextUtils.equals(d.getID(), mSpeaker.getSpeakerDevice().getID())) {
                        if (TextUtils.equals(d.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                            mApplyCheckBox.setText(getString(R.string.apply_to_zone, mSpeaker.getSpeakerDevice()
                                    .getModelName()));
                            mApplyCheckBox.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }

            final String name = !TextUtils.isEmpty(mSpeakerNewName) ? mSpeakerNewName :
                    mSpeaker.getSpeakerInternal().getName();

            if (TextUtils.isEmpty(mSpeakerNewName)) {
                getActivity().setTitle(name);
            }

            // The GET goes to the edited speaker's own IP, and its JSON reply is mapped by Gson
            // onto MixerCapabilityLpacSettings.
            final String ip = mSpeaker.getSpeakerInternal().getIpAddress();
            final String LPAC_URL = Requests.format(ip, "/Mixer/Capability/Lpac.json");

            Requests.doRequest(getActivity(), this, null, LPAC_URL, Request.Method.GET,
                    new Requests.CallbackRequestDefault() {

                        @Override
                        public void onSuccess(JSONObject response, int statusCode) {
                            try {
                                // mLpacSettings must be set before init(lpac) selects a page,
                                // because the selection fires onPageSelected, which reads its
                                // value.
                                mLpacSettings = new Gson().fromJson(response.toString(),
                                        Requests.MixerCapabilityLpacSettings.class);

                                init(mLpacSettings);
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is handled the same way as a failed request.
                                readFailed();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, int statusCode) {
                            readFailed();
                        }
                    }, null);
        }
    }

    private void readFailed() {
        // In the wizard back is blocked, so the step is skipped as after a save. Going back would
        // return to RenamingFragment, which moves on to this step again.
        if (!TextUtils.isEmpty(mSpeakerUdn)) {
            // Incrementing first lets the decrement in lpacFinished() reach zero, so the flow
            // moves on even though no POST was sent.
            mPendingPosts++;
            lpacFinished(false);
        }
    }

    private void init(Requests.MixerCapabilityLpacSettings lpac) {
        // The value is used directly as the page index, while the adapter always shows three pages
        // whatever dataMin and dataMax say.
        int selectedPos = lpac.settings.lpac.value;
        int minValue = lpac.settings.lpac.dataMin;
        int maxValue = lpac.settings.lpac.dataMax;

        mAdapter = new ListeningPositionAdapter(getContext());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setupWithViewPager(mViewPager);

        // A page is selected only if the value lies between dataMin and dataMax. For example, min
        // 0, max 2 and value 1 select page 1, while value 5 leaves the pager on its first page.
        for (int i = minValue; i <= maxValue; i++) {
            if (i == selectedPos) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    private void save() {
        // Nothing is saved until the GET has installed the adapter.
        if (!(mViewPager.getAdapter() instanceof ListeningPositionAdapter)) return;
        if (mSpeaker == null || mSpeaker.getRenderingZone() == null) return;

        final ISpeakerDevice[] devices = mSpeaker.getRenderingZone().getSpeakers();
        if (devices == null) return;

        boolean busyFlag = false;
        for (ISpeakerDevice d : devices) {
            // The edited speaker is always included; other zone speakers only when the box is
            // checked.
            if (!TextUtils.equals(d.getID(), mSpeaker.getSpeakerDevice().getID()) && !mApplyCheckBox.isChecked()) {
                continue;
            }

            // Speakers of another model are skipped even when the box is checked.
            if (TextUtils.equals(d.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {

                // The UI is blocked once per save, not once per request; lpacFinished() releases
                // it after the last reply.
                if (!busyFlag) {
                    blockUI(1000, 0);
                    busyFlag = true;
                }

                String ip = d.getIpAddress();
                final String LPAC_URL = Requests.format(ip, "/Mixer/Capability/Lpac.json");

                JSONObject body = new JSONObject();
                try {
                    // The body carries the current page index, for example {"value": 2} for the
                    // third page.
                    body.put("value", mViewPager.getCurrentItem());
                } catch (JSONException ignored) {
                }

                // One count per POST: three matching speakers give 3, and the flow waits for the
                // third reply.
                mPendingPosts++;

                Requests.doRequest(getActivity(), this, null, LPAC_URL, Request.Method.POST,
                        new Requests.CallbackRequestDefault() {

                            @Override
                            public void onSuccess(JSONObject response, int statusCode) {
                                // Records the saved page as the speaker's value so that later page
                                // changes are compared against it.
                                mLpacSettings.settings.lpac.value = mViewPager.getCurrentItem();

                                mButtonNext.setEnabled(false);
                                mButtonNext.setBackgroundResource(R.drawable.button_disabled);

                                lpacFinished(true);
                            }

                            @Override
                            public void onError(VolleyError error, int statusCode) {
                                // A failed POST still counts down, so one failure does not stall
                                // the next step.
                                lpacFinished(false);
                            }
                        }, body);
            }
        }
    }

    private void lpacFinished(boolean successFlag) {
        // Only the reply that brings the count to zero continues; earlier replies return here.
        if (--mPendingPosts > 0) return;
        releaseUI();

        // The next step is chosen in order: DSP when a DSP value was passed, else CRCS when
        // requested, else the finalize step inside the setup wizard; otherwise the screen stays.
        if (!TextUtils.isEmpty(mNewDspValue)) {
            Bundle args = new Bundle();
            args.putString(ARG_SPEAKER_UDN, mSpeakerUdn);
            // The DSP step receives the UDN, the CRCS flag and the DSP value, with show_video
            // turned off.
            args.putBoolean("show_video", false);
            args.putBoolean(ARG_FOLLOWED_BY_CRCS, mHasCrcs);
            args.putString(ARG_NEW_DSP_VALUE, mNewDspValue);
            Fragment f = Fragment.instantiate(getActivity(), DspSettingsFragment.class.getName(), args);

            // commitAllowingStateLoss lets the switch go ahead even if the reply arrives after the
            // activity has saved its state.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right,
                                         R.anim.slide_in_right)
                    .replace(R.id.container, f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (mHasCrcs) {
            Bundle args = new Bundle();
            args.putString(ARG_SPEAKER_UDN, mSpeakerUdn);
            args.putString(ARG_SPEAKER_NEW_NAME, mSpeakerNewName);
            Fragment f = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), args);

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right,
                                         R.anim.slide_in_right)
                    .replace(R.id.container, f)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (getActivity() != null && getActivity() instanceof SetupWizardActivity) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right,
                                         R.anim.slide_in_right)
                    .replace(R.id.container, new SetupWizardActivity.FinalizeFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Supplies exactly three image pages, one per listening position; a page's index is the value
     * save() posts.
     */
    private static class ListeningPositionAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public ListeningPositionAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = (ImageView)mInflater.inflate(R.layout.speaker_position_item, container, false);

            // Positions outside 0 to 2 fall back to the first image; with getCount() fixed at 3,
            // the pager never asks for them.
            switch (position) {
                case 0:
                    v.setImageResource(R.drawable.lpac_0);
                    break;

                case 1:
                    v.setImageResource(R.drawable.lpac_1);
                    break;

                case 2:
                    v.setImageResource(R.drawable.lpac_2);
                    break;

                default:
                    v.setImageResource(R.drawable.lpac_0);
                    break;
            }

            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject relies on.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
