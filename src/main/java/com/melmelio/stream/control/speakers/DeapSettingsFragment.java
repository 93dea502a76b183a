/*
 * Shows the speaker positions a connected speaker offers for each speaker type and posts the
 * chosen position back to the speaker. Once a service connection yields the speaker, the settings
 * are fetched over HTTP with Volley, parsed with Gson and shown as a dialog of types plus a
 * circular pager of that type's positions. The Next or Save button sends the current page's id. A
 * timeout runnable and the request callbacks meet in deepFinished, which clears the save state and
 * moves on to the LPAC or CRCS screen, closes the activity, or opens the wizard's final step.
 * While a save runs, back navigation is refused.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.CircularViewPager;
import com.melmelio.stream.control.widget.PagerCircleStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a click, page-change, swipe-out and speaker-module listener, so one instance receives
 * every UI and speaker event of the screen.
 */
public class DeapSettingsFragment extends ControlPointFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, CircularViewPager.OnSwipeOutListener, SpeakerModule.OnSpeakerListener {

    /**
     * Speaker udn read only when ARG_SPEAKER_UDN is absent or empty; this is the standalone case.
     */
    public static final String EXTRA_UDN = "udn";
    /**
     * A non-empty value puts the screen in wizard mode: close icon, Next label, failures skip the
     * step, and some models block back.
     */
    public static final String ARG_SPEAKER_UDN = "speaker_udn";
    public static final String ARG_SPEAKER_NEW_NAME = "speaker_new_name";
    public static final String ARG_FOLLOWED_BY_LPAC = "followed_by_lpac";
    public static final String ARG_FOLLOWED_BY_CRCS = "followed_by_crcs";

    /**
     * Empty or null strings are left out of the bundle, so the reader gets null for them; both
     * flags are always stored.
     */
    public static DeapSettingsFragment newInstance(String udn, String speakerUdn, String speakerNewName, boolean followedByLpac, boolean followedByCrcs) {
        DeapSettingsFragment fragment = new DeapSettingsFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(udn)) {
            args.putString(EXTRA_UDN, udn);
        }
        if (!TextUtils.isEmpty(speakerUdn)) {
            args.putString(ARG_SPEAKER_UDN, speakerUdn);
        }
        if (!TextUtils.isEmpty(speakerNewName)) {
            args.putString(ARG_SPEAKER_NEW_NAME, speakerNewName);
        }
        args.putBoolean(ARG_FOLLOWED_BY_LPAC, followedByLpac);
        args.putBoolean(ARG_FOLLOWED_BY_CRCS, followedByCrcs);
        fragment.setArguments(args);
        return fragment;
    }

    private static final int LAYOUT_ID = R.layout.fragment_deap_settings;

    private PagerCircleStrip mIndicator;
    private TextView mPrevPosition;
    private TextView mNextPosition;
    private TextView mButtonNext;

    private CircularViewPager mViewPager;

    private ImageView mSpeakerTypeIcon;
    private TextView mSpeakerTypeLabel;
    private TextView mDeapInfo;

    private PagerAdapter mAdapter;
    private AlertDialog mAlertDialog;

    private Speaker mSpeaker;

    /**
     * Stays null until the GET succeeds and parses, so the type dialog cannot open before then.
     */
    private Requests.MixerCapabilityDeapSettings mDeapSettings;

    /**
     * Together with mHasCrcs, decides in deepFinished which screen follows.
     */
    private boolean mHasLpac;
    private boolean mHasCrcs;

    private String mSpeakerUdn;
    private String mSpeakerNewName;

    /**
     * While true, onBackPressedAllowed returns false; deepFinished and the timeout runnable clear
     * it.
     */
    private boolean mSaveInProgress = false;
    /**
     * -1 means no page has been recorded yet, which keeps the first page selection from enabling
     * the button.
     */
    private int mSelectedPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Each value falls back to null or false when the fragment was created without arguments.
        mSpeakerUdn = args != null ? args.getString(ARG_SPEAKER_UDN) : null;
        mSpeakerNewName = args != null ? args.getString(ARG_SPEAKER_NEW_NAME) : null;
        mHasCrcs = args != null ? args.getBoolean(ARG_FOLLOWED_BY_CRCS, false) : false;
        mHasLpac = args != null ? args.getBoolean(ARG_FOLLOWED_BY_LPAC, false) : false;

        // ClickListener of back button in toolbar
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            // Standalone mode uses the options menu; wizard mode swaps the navigation icon for a
            // close icon. Both routes reach the same back handler.
            setHasOptionsMenu(true);
        } else {
            ((ControlPointActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        }
        ((ControlPointActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        mSpeakerTypeIcon = (ImageView) view.findViewById(R.id.speaker_type_icon);
        mSpeakerTypeLabel = (TextView) view.findViewById(R.id.speaker_type_label);
        mPrevPosition = (TextView) view.findViewById(R.id.prev_pos);
        mNextPosition = (TextView) view.findViewById(R.id.next_pos);
        mViewPager = (CircularViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (PagerCircleStrip) view.findViewById(R.id.indicator);
        mDeapInfo = (TextView) view.findViewById(R.id.deap_info);
        view.findViewById(R.id.speaker_type_container).setOnClickListener(this);

        mViewPager.setShouldBeResised(false);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnSwipeOutListener(this);
        mButtonNext = ((TextView) view.findViewById(R.id.button_next));
        mButtonNext.setOnClickListener(this);
        // The button stays disabled until the user picks a type or moves to another page, so an
        // unchanged setting is not sent.
        mButtonNext.setEnabled(false);
        mButtonNext.setBackgroundResource(R.drawable.button_disabled);
        mPrevPosition.setOnClickListener(this);
        mNextPosition.setOnClickListener(this);

        if (TextUtils.isEmpty(mSpeakerUdn)) {
            // In wizard mode the layout's own label is kept.
            mButtonNext.setText(R.string.save);
        }

        // Also called from onServiceConnected; whichever call finds a bound service loads the
        // speaker.
        connected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // getService may be null here if the service was never bound, so unregistering is guarded.
        mViewPager.removeOnPageChangeListener(this);
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        if (mAlertDialog != null) {
            // Any IllegalArgumentException from dismiss is ignored so teardown continues.
            try {
                mAlertDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void connected() {
        Bundle args = getArguments();
        // The wizard's speaker udn takes precedence over the standalone EXTRA_UDN.
        String udn = TextUtils.isEmpty(mSpeakerUdn) ? args.getString(EXTRA_UDN) : mSpeakerUdn;

        // With no service yet, nothing happens and onServiceConnected retries later.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(udn);
            if (mSpeaker == null) {
                // An unknown udn leaves the screen at once rather than showing empty settings.
                getActivity().onBackPressed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        connected();
    }

    @Override
    public boolean onBackPressedAllowed() {
        if (!mSaveInProgress) {
            if (!TextUtils.isEmpty(mSpeakerUdn)) {
                if (null != mSpeaker) {
                    if (mSpeaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlSub)) == 0
                            || mSpeaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlKeshi)) == 0)
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonNext) {
            // The early return keeps the id checks below from also running for the button.
            save();
            return;
        } else if (v.getId() == R.id.speaker_type_container) {
            if (mDeapSettings != null) {
                // The adapter gets the speaker's IP so each row can load its type icon from the
                // device.
                TypeAdapter adapter = new TypeAdapter(getContext(), mSpeaker.getSpeakerInternal().getIpAddress(), mDeapSettings.types);
                if (mAlertDialog != null) {
                    // A dialog already open is closed first, so at most one type dialog is
                    // referenced.
                    try {
                        mAlertDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                    }
                }
                mAlertDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                        .setTitle(R.string.speaker_type)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen type replaces the pager's positions and enables the
                                // button even if the type did not change.
                                init(mDeapSettings, mDeapSettings.types[which]);

                                mButtonNext.setEnabled(true);
                                mButtonNext.setBackgroundResource(R.drawable.button_enabled);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the reference stops onDestroy from dismissing a dialog
                                // that is already gone.
                                mAlertDialog = null;
                            }
                        })
                        .show();
            }
        } else if (v.getId() == R.id.prev_pos) {
            if (mAdapter != null) {
                int currentPos = mViewPager.getCurrentItem();
                int count = mAdapter.getCount();

                // Wraps backwards, e.g. with 3 positions, page 0 goes to page 2 and page 1 goes to
                // page 0.
                mViewPager.setCurrentItem(currentPos == 0 ? count - 1 : currentPos - 1, true);
            }
        } else if (v.getId() == R.id.next_pos) {
            if (mAdapter != null) {
                int currentPos = mViewPager.getCurrentItem();
                int count = mAdapter.getCount();

                // Wraps forwards, e.g. with 3 positions, page 2 goes to page 0.
                mViewPager.setCurrentItem(currentPos == count - 1 ? 0 : currentPos + 1, true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any change after a page has been recorded counts as a user edit and enables saving.
        if (mSelectedPage != -1) {
            mButtonNext.setEnabled(true);
            mButtonNext.setBackgroundResource(R.drawable.button_enabled);
        }
        // Redrawn so the indicator dots follow the new page.
        mIndicator.invalidate();
        mSelectedPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void init() {
        // The info text names the product derived from the speaker's model name.
        mDeapInfo.setText(getString(R.string.deap_info, SetupWizardActivity.getProductNameFromModelName(getContext(), mSpeaker.getSpeakerInternal().getModelName())));
        String title = !TextUtils.isEmpty(mSpeakerNewName) ? mSpeakerNewName :
                mSpeaker.getSpeakerInternal().getName();
        // The activity title is only set when no new name was passed in.
        if(TextUtils.isEmpty(mSpeakerNewName)) {
            getActivity().setTitle(title);
        }

        String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Deap/Settings.json");
        // On a parse failure or request error mDeapSettings stays null and the type picker does
        // nothing; in the wizard the step is then skipped as after a save.
        Requests.doRequest(getActivity(), this, null, url, Request.Method.GET, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject response, int httpStatus) {
                try {
                    Gson gson = new Gson();
                    // Gson fills the types array and currentId from the response; an absent field
                    // stays null.
                    mDeapSettings = gson.fromJson(response.toString(), Requests.MixerCapabilityDeapSettings.class);

                    init(mDeapSettings);
                } catch (JsonSyntaxException e) {
                    if (!TextUtils.isEmpty(mSpeakerUdn)) {
                        deepFinished(false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int httpStatus) {
                if (!TextUtils.isEmpty(mSpeakerUdn)) {
                    deepFinished(false);
                }
            }
        }, null);
    }

    /**
     * Shows the type whose positions contain currentId. For example, with types Flat(id "f") and
     * Corner(ids "c1","c2") and currentId "c2", Corner is shown. If no position matches, the last
     * type named Disabled or Flat, ignoring case, is used; if there is none, nothing is shown.
     */
    private void init(Requests.MixerCapabilityDeapSettings deapSettings) {
        Requests.MixerCapabilityDeapSettings.Type defaultType = null;

        for (Requests.MixerCapabilityDeapSettings.Type type : deapSettings.types) {
            if (type.displayName.equalsIgnoreCase("Disabled")
                    || type.displayName.equalsIgnoreCase("Flat")) {
                defaultType = type;
            }
            for (Requests.MixerCapabilityDeapSettings.Type.Position p : type.positions) {
                // The id comparison here is case-sensitive, unlike the one in the two-argument
                // init.
                if (p.id.equals(deapSettings.currentId)) {
                    // The return stops the loop at the first match, so later Disabled or Flat
                    // types are never used as the fallback.
                    init(deapSettings, type);

                    return;
                }
            }
        }

        if (defaultType != null)
            init(deapSettings, defaultType);
    }

    private void init(Requests.MixerCapabilityDeapSettings deapSettings, Requests.MixerCapabilityDeapSettings.Type type) {
        // type.uri is a path on the speaker, turned into a full URL with its IP; the placeholder
        // shows until the image loads or if loading fails.
        Picasso.with(getContext())
                .load(Uri.parse(Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), type.uri)))
                .placeholder(R.drawable.ic_audio_stereo)
                .into(mSpeakerTypeIcon);

        // Only the names disabled and others are replaced by localized strings; any other name is
        // shown as received.
        String displayName = type.displayName;
        if (!TextUtils.isEmpty(displayName)) {
            if (displayName.equalsIgnoreCase("disabled")) {
                displayName = getString(R.string.disabled);
            } else if (displayName.equalsIgnoreCase("others")) {
                displayName = getString(R.string.others);
            }
        }
        mSpeakerTypeLabel.setText(displayName);

        // A new adapter is built for each type shown, so the indicator is set up again for the new
        // page count.
        mAdapter = new PositionAdapter(getContext(), type.positions);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setupWithViewPager(mViewPager);

        if (type.positions != null) {
            boolean selected = false;
            for (int i = 0; i < type.positions.length; ++i) {
                // The loop does not break, so if several positions match, the last matching index
                // is selected.
                if (type.positions[i].id.equalsIgnoreCase(deapSettings.currentId)) {
                    mViewPager.setCurrentItem(i);
                    mSelectedPage = i;
                    selected = true;
                }
            }
            // The type does not contain the current id, so the previous page index is kept when it
            // is in range, otherwise page 0 is used.
            // Clearing currentId stops later type switches from reselecting by id.
            if (!selected) {
                // Example: page 2 was selected and the new type has 2 positions, so 2 is out of
                // range and page 0 is used.
                if (mSelectedPage < 0 || mSelectedPage > type.positions.length - 1) {
                    mSelectedPage = 0;
                }
                mViewPager.setCurrentItem(mSelectedPage);
                deapSettings.currentId = "";
            }

            // The arrows are hidden when there is nothing to step to.
            if (type.positions.length < 2) {
                mNextPosition.setVisibility(View.INVISIBLE);
                mPrevPosition.setVisibility(View.INVISIBLE);
            } else {
                mNextPosition.setVisibility(View.VISIBLE);
                mPrevPosition.setVisibility(View.VISIBLE);
            }
        }
    }

    private void save() {
        // Until a type has been shown, the pager has no PositionAdapter and the button does
        // nothing.
        PagerAdapter adapter = mViewPager.getAdapter();

        if (adapter instanceof PositionAdapter) {
            Requests.MixerCapabilityDeapSettings.Type.Position[] positions = ((PositionAdapter) adapter).getPositions();
            String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Deap.json");

            JSONObject object = new JSONObject();
            try {
                // The id of the page currently shown is sent; a JSONException is ignored, leaving
                // the object without an id.
                object.put("id", positions[mViewPager.getCurrentItem()].id);
            } catch (JSONException e) {
            }
            mSaveInProgress = true;
            // Posted on the pager so deepFinished can cancel it with removeCallbacks on the same
            // view.
            mViewPager.postDelayed(mSaveInProgressTimeout, 25000);
            // Each attempt waits up to 15000 ms, with up to 2 retries and Volley's default backoff
            // multiplier.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, policy, true, "", new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(JSONObject response, int httpStatus) {
                    Log.d("DEAP", "onSuccess :" + response.toString() + "; httpStatus:" + httpStatus);
                    // Models other than R.string.StreamAmp finish at once; that model is given
                    // 20000 ms before the screen moves on.
                    if (mSpeaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.StreamAmp)) != 0) {
                        deepFinished(true);
                    } else {
                        // On StreamAmp, finish after a delay if still in foreground
                        mDeapInfo.postDelayed(() -> {
                            // Skipped when the activity is no longer in the foreground, so no
                            // fragment change is made in the background.
                            if (activityInForeground()) {
                                deepFinished(true);
                            }
                        }, 20000);
                    }
                }

                @Override
                public void onError(VolleyError error, int httpStatus) {
                    Log.e("DEAP", "onError error:" + error.getMessage() + "; httpStatus:" + httpStatus);
                    // A failed save still runs the same navigation as a success; only the button
                    // is left enabled.
                    deepFinished(false);
                }
            }, object);

            // Uses the same 25000 ms as the timeout; releaseUI is called from deepFinished or the
            // timeout runnable.
            blockUI(25000, 0);
        }
    }

    /**
     * Runs 25000 ms after a save starts unless deepFinished removed it first.
     */
    private Runnable mSaveInProgressTimeout = () -> {
        // protection against context loss
        boolean stop = false;
        // With no context or an inactive activity, nothing is done and mSaveInProgress stays true.
        if (getContext() == null || (getActivity() instanceof StreamControlActivity
                && ((StreamControlActivity) getActivity()).isNotActive())) {
            stop = true;
        }

        if (!stop) {
            // For other models the timeout only unblocks the UI and stays on this screen.
            if (mSpeaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.StreamAmp)) == 0) {
                // StreamAmp: a timeout counts as success
                deepFinished(true);
            }
            mSaveInProgress = false;
            releaseUI();
        }
    };

    private void deepFinished(boolean successFlag) {
        // Cancels the pending timeout so it cannot run after the result has been handled.
        mViewPager.removeCallbacks(mSaveInProgressTimeout);
        mSaveInProgress = false;
        releaseUI();
        if (successFlag) {
            // After a success the button is disabled again until the user makes another change.
            mButtonNext.setEnabled(false);
            mButtonNext.setBackgroundResource(R.drawable.button_disabled);
        }

        // The order is LPAC, then CRCS, then closing the activity or opening the wizard's final
        // step; the CRCS flag is passed on so the LPAC screen can continue the chain.
        if (mHasLpac) {
            Bundle args = new Bundle();
            args.putString(ARG_SPEAKER_UDN, mSpeakerUdn);
            args.putString(ARG_SPEAKER_NEW_NAME, mSpeakerNewName);
            args.putBoolean(ARG_FOLLOWED_BY_CRCS, mHasCrcs);

            // The commit allows state loss because this can run from a network callback after the
            // activity saved its state, where a normal commit would throw.
            Fragment fragment = Fragment.instantiate(getActivity(), LpacSettingsFragment.class.getName(), args);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (mHasCrcs) {
            Bundle args = new Bundle();
            args.putString(ARG_SPEAKER_UDN, mSpeakerUdn);
            args.putString(ARG_SPEAKER_NEW_NAME, mSpeakerNewName);

            Fragment fragment = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), args);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (getActivity() != null && getActivity() instanceof DeapSettingsActivity) {
            // In its own activity the screen simply closes once the save is handled.
            getActivity().onBackPressed();
        } else if (getActivity() != null && getActivity() instanceof SetupWizardActivity) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, new SetupWizardActivity.FinalizeFragment())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Leaves the screen when the speaker being edited is removed from the module.
        if (mSpeaker == speaker && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Also leaves when that speaker stops being reachable, since requests to it can no longer
        // work.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onSwipeOutAtStart() {
        // Swiping past the first page jumps to the last one; posting through a Handler runs it
        // after the pager's swipe callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(mAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void onSwipeOutAtEnd() {
        // Swiping past the last page jumps back to the first, posted the same way.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Row adapter for the type dialog; each row shows the type's icon, loaded from the speaker,
     * and its display name.
     */
    private static class TypeAdapter extends ArrayAdapter<Requests.MixerCapabilityDeapSettings.Type> {

        private static class ViewHolder {

            public ImageView icon;
            public TextView label;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                label = (TextView) view.findViewById(R.id.label);
            }

        }

        private Picasso mPicasso;
        private LayoutInflater mInflater;
        private String mIpAddress;

        public TypeAdapter(Context context, String ipAddress, Requests.MixerCapabilityDeapSettings.Type types[]) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the default.
            super(context, 0, types);

            mPicasso = Picasso.with(context);
            mInflater = LayoutInflater.from(context);
            mIpAddress = ipAddress;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;

            // A new row gets a ViewHolder stored in its tag; recycled rows reuse it instead of
            // searching the views again.
            if (v == null) {
                v = mInflater.inflate(R.layout.list_item_speaker_type, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            Requests.MixerCapabilityDeapSettings.Type type = getItem(position);

            mPicasso.load(Uri.parse(Requests.format(mIpAddress, type.uri)))
                    .placeholder(R.drawable.ic_renderer_light)
                    .into(holder.icon);
            String displayName = type.displayName;
            // The same disabled and others substitution as the fragment's label, guarded here
            // because getContext may return null.
            if (getContext() != null && !TextUtils.isEmpty(displayName)) {
                if (displayName.equalsIgnoreCase("disabled")) {
                    displayName = getContext().getString(R.string.disabled);
                } else if (displayName.equalsIgnoreCase("others")) {
                    displayName = getContext().getString(R.string.others);
                }
            }
            holder.label.setText(displayName);

            return v;
        }

    }

    /**
     * Pager adapter that makes one image page per position of the selected type; save reads the
     * positions back through getPositions.
     */
    private static class PositionAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private Requests.MixerCapabilityDeapSettings.Type.Position[] mPositions;

        public PositionAdapter(Context context, Requests.MixerCapabilityDeapSettings.Type.Position[] positions) {
            mInflater = LayoutInflater.from(context);
            mPositions = positions;
        }

        public Requests.MixerCapabilityDeapSettings.Type.Position[] getPositions() {
            return mPositions;
        }

        @Override
        public int getCount() {
            // The page count is the number of positions, which also bounds the wrap-around
            // arithmetic in onClick.
            return mPositions.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = (ImageView) mInflater.inflate(R.layout.speaker_position_item, container, false);

            String id = mPositions[position].id;
            // The image is chosen by the id's last character: an id ending in 2 shows the second
            // position image; any id not ending in 1, 2 or 3 shows the flat image.
            if (id.endsWith("1")) {
                view.setImageResource(R.drawable.stream_amp_speaker_position_1);
            } else if (id.endsWith("2")) {
                view.setImageResource(R.drawable.stream_amp_speaker_position_2);
            } else if (id.endsWith("3")) {
                view.setImageResource(R.drawable.stream_amp_speaker_position_3);
            } else {
                view.setImageResource(R.drawable.stream_amp_speaker_position_flat);
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // suffices.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping the container limited to
            // pages the pager holds.
            container.removeView((View) object);
        }

    }

}
