/*
 * Shows one speaker's control screen, found by the UDN passed in the arguments: a list of numbered
 * presets, a grid of input sources in two rows, and the light paired with that speaker, if one is
 * found. The speaker object comes from the bound service, either in onCreate or later in
 * onServiceConnected, and loadPreset, loadSource and loadLighting run again whenever that speaker
 * becomes reachable. Tapping a source goes through sourceClick, then sourceClickDone, then
 * changeSource, which converts the tapped cell's row and position into an index into the speaker's
 * source array. Light state travels in two directions: writes and reads go through a
 * LightController, and the LightModule's update callbacks push the latest brightness and on/off
 * state back into the views.
 */
package com.melmelio.stream.control.zoning;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.BuildConfig;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.lighting.LightController;
import com.melmelio.stream.control.lighting.LightDevice;
import com.melmelio.stream.control.speakers.SpeakerSettingsActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.LightModule;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.PicassoImageView;
import com.melmelio.stream.control.widget.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the listener for list taps, light controller events, light module and
 * speaker module events, and as the service connection, so every callback below runs on this one
 * fragment.
 */
public class SpeakerShortcutFragment extends ControlPointFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LightController.LightListener, LightModule.OnLightListener, ServiceConnection, SpeakerModule.OnSpeakerListener {

    /**
     * Argument key under which instantiate stores the speaker UDN and onCreate reads it back.
     */
    public static final String KEY_UDN = "udn";

    /**
     * Number of source cells per row. The field is static, so all instances share it.
     * displaySource overwrites it on every call and sourceClickDone reads it to turn a row-2
     * position into an array index, so the two must see the same value.
     */
    public static int MAX_SOURCE_BY_LINE  = 4;

    public static int LAYOUT_ID = R.layout.fragment_speaker_shortcut;
    private static final String TAG = SpeakerShortcutFragment.class.getName();

    /**
     * Colour matrix that inverts each RGB channel, so each channel becomes 255 minus its value,
     * and leaves alpha unchanged. It is applied to the icon of the active or selected source to
     * mark it.
     */
    private static final float[] NEGATIVE = {
            -1.0f,     0,     0,    0, 255, // red
            0, -1.0f,     0,    0, 255, // green
            0,     0, -1.0f,    0, 255, // blue
            0,     0,     0, 1.0f,   0  // alpha
    };

    /**
     * Set only from the fragment arguments; it is the key used to look up mSpeaker in the speaker
     * module.
     */
    private String mUDN;
    private ScrollView mRootScrollView;
    private ListView mList;
    private Adapter mAdapter;
    private LinearLayout mSourceLyt1;
    private LinearLayout mSourceLyt2;
    private LinearLayout mLightingLyt;
    private LinearLayout mMoreCtrlLyt;
    private LinearLayout mAudioCustomization;
    private ImageButton mOnOffBtn;
    private SeekBar mBrightnessBar;
    /**
     * Last non-null source array from the speaker. displaySource builds the grid from it, one cell
     * per entry, in array order.
     */
    private SourceState mPlayerSources[];
    /**
     * Null until the service is available. Every handler checks it, and taps do nothing while it
     * is null.
     */
    private Speaker mSpeaker;
    private LinearLayout mSpeakerInfo;
    private TextView mSpeakerUnavailable;

    private LightController mLightController;

    /**
     * The light paired with this speaker. The LightModule uses it as a key, and onLightUpdated
     * matches against it by reference.
     */
    private ILightDevice mLightDevice;

    /**
     * Factory that passes the UDN through the arguments Bundle, so onCreate can read it back after
     * the fragment is recreated.
     */
    public static SpeakerShortcutFragment instantiate(String udn) {
        SpeakerShortcutFragment f = new SpeakerShortcutFragment();

        Bundle args = new Bundle();
        args.putString(KEY_UDN, udn);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstancState) {
        super.onCreate(savedInstancState);

        // getArguments() is expected to be non-null here, since instantiate always sets it.
        mUDN = getArguments().getString(KEY_UDN);
        // The service may not be bound yet; in that case mSpeaker stays null until
        // onServiceConnected looks it up again.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
        }
        mAdapter = new Adapter(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootScrollView = (ScrollView) view.findViewById(R.id.root_layout);
        mList = (ListView) view.findViewById(R.id.preset_lst);
        mSourceLyt1 = (LinearLayout) view.findViewById(R.id.source_lyt_1);
        mSourceLyt2 = (LinearLayout) view.findViewById(R.id.source_lyt_2);
        mLightingLyt = (LinearLayout) view.findViewById(R.id.lighting_lyt);
        mMoreCtrlLyt = (LinearLayout) view.findViewById(R.id.more_control);
        mOnOffBtn = (ImageButton) view.findViewById(R.id.lighting_on_off);
        mBrightnessBar = (SeekBar) view.findViewById(R.id.lighting_brightness);
        mSpeakerInfo = (LinearLayout) view.findViewById(R.id.speaker_info);
        mSpeakerUnavailable = (TextView) view.findViewById(R.id.speaker_unavailable);
        mAudioCustomization = (LinearLayout) view.findViewById(R.id.audio_customization_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts empty; loadPreset below fills it once the speaker is reachable.
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mList.setOnItemLongClickListener(this);

        // The posted scroll runs after this method returns, and so after the preset list and
        // source rows below are filled, which puts the scroll view back at the top.
        mRootScrollView.postDelayed(() -> mRootScrollView.scrollTo(0, 0), 100);

        mAudioCustomization.setOnClickListener(this);
        // An empty model name when there is no speaker matches none of the names below, so the
        // audio customization row stays visible in that case.
        String modelName = (mSpeaker != null) ? mSpeaker.getSpeakerInternal().getModelName() : "";
        // Hides the audio customization entry for any of the listed model names; the comparison
        // ignores case. The same check is repeated in onServiceConnected.
        if (modelName.equalsIgnoreCase(getString(R.string.Stream1))
                || modelName.equalsIgnoreCase(getString(R.string.Stream3))
                || modelName.equalsIgnoreCase(getString(R.string.StreamBar))
                || modelName.equalsIgnoreCase(getString(R.string.StreamBase))
                || modelName.equalsIgnoreCase(getString(R.string.StreamSource))
                || modelName.equalsIgnoreCase(getString(R.string.StreamSound))
                || modelName.equalsIgnoreCase(getString(R.string.StreamLink))
                || modelName.equalsIgnoreCase(getString(R.string.SLCW13))
                || modelName.equalsIgnoreCase(getString(R.string.SLW10)))
            mAudioCustomization.setVisibility(View.GONE);


        // Only a speaker that is present and reachable shows its info panel; every other case
        // shows the unavailable message instead.
        if (mSpeaker != null && mSpeaker.getSpeakerInternal().isReachable()) {
            mSpeakerUnavailable.setVisibility(View.GONE);
            mSpeakerInfo.setVisibility(View.VISIBLE);
        } else {
            mSpeakerInfo.setVisibility(View.GONE);
            mSpeakerUnavailable.setVisibility(View.VISIBLE);
        }

        loadPreset();
        loadSource();
        loadLighting();

        // Listeners are registered only if the service is already bound; otherwise
        // onServiceConnected registers them.
        if (getService() != null) {
            getService().getLightModule().registerOnLightListener(this);
            getService().getSpeakerModule().registerOnSpeakerListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listener removal is paired with the registration in onActivityCreated and
        // onServiceConnected; the light controller is released as well, so it stops calling back
        // into this fragment.
        if (getService() != null) {
            getService().getLightModule().unregisterOnLightListener(this);
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        releaseLightController();
    }

    /**
     * Unregisters before disconnecting, so no further LightListener callbacks arrive for the old
     * controller. loadLighting also calls this before it replaces the controller.
     */
    private void releaseLightController() {
        if (mLightController != null) {
            mLightController.unregisterLightListener(this);
            mLightController.disconnect();
        }
    }

    private void gotoAudioCustomization() {
        // Opens the speaker settings screen for this UDN, with flags that ask it to open the audio
        // customization part as a standalone activity.
        Intent i = new Intent(getContext(), SpeakerSettingsActivity.class);
        i.putExtra("udn", mUDN);
        i.putExtra("standalone_activity", true);
        i.putExtra("audio_customization", true);
        startActivityForResult(i, StreamControlActivity.REQUEST_CODE_SPEAKER_SETTINGS);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lighting_on_off) {
            // Drawable level 1 means on and 0 means off, as onLightUpdated sets it. The level is
            // toggled locally first, then the new value is written to the light, so the button
            // changes before any reply arrives.
            int newIndex = (mOnOffBtn.getDrawable().getLevel() == 1) ? 0 : 1;
            mOnOffBtn.getDrawable().setLevel(newIndex);
            // mOnOffBtn only gets this listener in onConnected, so a tap can reach here only after
            // a controller has connected.
            mLightController.write("light_state", newIndex);
        } else if (view.getId() == R.id.more_control) {
            launchSmartControl();
        } else if(view.getId() == R.id.audio_customization_layout) {
            gotoAudioCustomization();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mSpeaker != null) {
            // List positions start at 0 and preset numbers at 1, so the first row plays preset 1.
            mSpeaker.playPreset(position + 1);
        }
    }

    /**
     * A long press stores into preset slot position + 1. Returning true consumes the event, so
     * onItemClick does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mSpeaker != null && getService() != null) {

            RenderingZoneModule rzMdm = getService().getRenderingZoneModule();
            if (rzMdm != null) {
                RenderingZone rz = rzMdm.getRenderingZone();
                rzMdm.isPlayQueueActive();
                // With no rendering zone, the URI stays empty, which contains neither marker, so
                // the store goes ahead.
                String current_uri = "";
                if (rz != null)
                    current_uri = rz.getRenderingZoneInternal().getUri();

                // URIs containing either path segment are refused with a toast and no preset is
                // written; all other URIs are stored.
                if (!current_uri.contains("/ssm/persistent/") && !current_uri.contains("/ssm/ios/"))
                    mSpeaker.storePreset(position + 1, null);
                else {
                    ToolbarActivity.showCustomToast(getContext(), R.string.ignore_local_track, Toast.LENGTH_SHORT);
                }
            }
        }

        return true;
    }

    @Override
    public void onConnected(LightController controller) {
        // The result of this read comes back asynchronously in onRead, which sets the on/off
        // drawable level.
        controller.read("light_state");
        // The lighting section and its click handlers are enabled only once a controller connects,
        // so a speaker with no paired light never shows them.
        mLightingLyt.setVisibility(View.VISIBLE);
        mOnOffBtn.setOnClickListener(this);
        mMoreCtrlLyt.setOnClickListener(this);

        // With no service, the brightness falls back to 0 before it is translated for the bar.
        int brightness = (getService() != null) ? getService().getLightModule().getBrightness(mLightDevice) : 0;
        // The brightness is translated with the range pair 2,100 then 0,100. onStopTrackingTouch
        // passes the same two ranges in the opposite order when it writes the value back.
        int currentBrightness = ViewUtils.getTranslatedValueAsClosetInt(brightness,2, 100, 0, 100);
        mBrightnessBar.setProgress(currentBrightness);
        mBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Brightness is sent only when the drag ends, not on every progress change, so one
                // drag produces a single setBrightness call.
                int value = ViewUtils.getTranslatedValueAsClosetInt(seekBar.getProgress(),0, 100, 2, 100);
                if (getService() != null)
                    getService().getLightModule().setBrightness(mLightDevice, value);
            }
        });
    }

    @Override
    public void onDisconnected(LightController controller) {
        //nothing to do here
    }

    @Override
    public void onRead(LightController controller, String id, Object... values) {
        // Only the light_state id is handled. Its first value is cast to Integer and used as the
        // drawable level, so 1 shows on and 0 shows off.
        if (id.equals("light_state")) {
            mOnOffBtn.getDrawable().setLevel((Integer) values[0]);
        }
    }

    @Override
    public void onLightAdded(LightModule.LightItem lightItem) {
        //Nothing To Do Here
    }

    @Override
    public void onLightRemoved(LightModule.LightItem lightItem) {
        //Nothing To Do Here
    }

    @Override
    public void onLightUpdated(LightModule.LightItem lightItem) {
        // Matches by reference against the paired device; updates for any other light are ignored.
        if (lightItem.gatewareLight() == mLightDevice && getService() != null) {
            // Uses the same translation as onConnected, so the bar shows the same value whether
            // the brightness came from connect or from an update.
            int currentBrightness = ViewUtils.getTranslatedValueAsClosetInt(getService().getLightModule().getBrightness(mLightDevice),2, 100, 0, 100);
            mBrightnessBar.setProgress(currentBrightness);
            boolean isLightOn = getService().getLightModule().getLightState(mLightDevice);
            mOnOffBtn.getDrawable().setLevel(isLightOn ? 1 : 0);
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {
        //Nothing To Do Here
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        //Nothing To Do Here
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
        //Nothing To Do Here
    }

    private void launchSmartControl() {
        // Package that is launched if it is installed; otherwise it is used to build the store
        // URI.
        final String appName = "com.melmelio.smart.control";
        final PackageManager pm = getContext().getPackageManager();
        // getLaunchIntentForPackage returns null when no launchable activity exists for the
        // package, which is what routes to the store fallback.
        Intent launchIntent = pm.getLaunchIntentForPackage(appName);
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launchIntent);
        } else {
            // A market scheme URI for the same package id, handed to browseUri.
            String url = "market://details?id=" + appName;
            browseUri(url, null);
        }
    }

    private void loadPreset() {
        // Presets are loaded only from a reachable speaker; otherwise the adapter keeps whatever
        // it showed before.
        if (mSpeaker != null && mSpeaker.getSpeakerInternal().isReachable()) {
            JSONArray presetArray = null;
            try {
                // getPresets() is parsed as a JSON array. If parsing fails, presetArray stays null
                // and the list is left unchanged.
                presetArray = new JSONArray(mSpeaker.getSpeakerInternal().getPresets());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (presetArray != null) {
                Preset presets[] = new Preset[presetArray.length()];
                for (int i = 0; i < presetArray.length(); i++) {
                    try {
                        // Each Preset is created before any field is read. A JSONException partway
                        // through therefore leaves that entry with its defaults for the remaining
                        // fields, but never a null entry. For example, a missing "title" key keeps
                        // id, uri and thumbnailUri and leaves title, creator and source empty.
                        presets[i] = new Preset();
                        presets[i].id = presetArray.getJSONObject(i).getInt("id");
                        presets[i].uri = presetArray.getJSONObject(i).getString("uri");
                        presets[i].thumbnailUri = presetArray.getJSONObject(i).getString("thumbnail_uri");
                        presets[i].title = presetArray.getJSONObject(i).getString("title");
                        presets[i].creator = presetArray.getJSONObject(i).getString("creator");
                        presets[i].source = presetArray.getJSONObject(i).getString("source");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Replaces the whole list with the parsed presets, in array order, so list
                // position i is array element i.
                mAdapter.clear();
                mAdapter.addAll(presets);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadSource() {
        SourceState player_src[];

        if (mSpeaker != null && mSpeaker.getSpeakerInternal().isReachable()) {
            // A null array leaves mPlayerSources and the existing grid as they were.
            player_src = mSpeaker.getSpeakerInternal().getAvailableSource();

            if (player_src != null) {
                mPlayerSources = player_src;
                displaySource();
            }
        }
    }

    /**
     * Returns an empty string rather than null when no speaker is known yet.
     */
    public String getSpeakerUdn() {
        String speakerUdn = "";
        if (mSpeaker != null) {
            speakerUdn = mSpeaker.getSpeakerInternal().getUdn();
        }
        return speakerUdn;
    }

    /**
     * Makes the view visible, then fades it in from 0 to 1 over 200 ms while scaling its height
     * from 0 to 1 over 300 ms, anchored at its top edge. fillAfter keeps the final state once the
     * animation ends.
     */
    private void slideToBottom(final View view) {
        AlphaAnimation smoothAppearAnimation = new AlphaAnimation(0.0f, 1.0f);
        smoothAppearAnimation.setDuration(200);
        smoothAppearAnimation.setFillAfter(true);

        ScaleAnimation openScaleRects = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        openScaleRects.setDuration(300);
        openScaleRects.setFillAfter(true);

        AnimationSet enterSet = new AnimationSet(true);
        enterSet.addAnimation(smoothAppearAnimation);
        enterSet.addAnimation(openScaleRects);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(enterSet);
    }

    /**
     * Preset list adapter created with resource 0, because getView inflates preset_list_item
     * itself and caches its child views in a ViewHolder stored as the row's tag.
     */
    private static class Adapter extends ArrayAdapter<Preset> {

        private LayoutInflater mInflater;

        public Adapter(Context context) {
            super(context, 0);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                view = mInflater.inflate(R.layout.preset_list_item, parent, false);

                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                // A recycled row already has its holder as its tag, from the branch above.
                holder = (ViewHolder) view.getTag();
            }

            Preset preset = getItem(position);
            // Resets the icon first, because recycled rows still carry the previous preset's
            // image.
            holder.icon.setImageResource(R.drawable.thumbnail_default_icon_transparent);
            // A preset whose source matches the R.string.spotify text, ignoring case, gets a fixed
            // icon; any other preset with a thumbnail URI loads it; all others keep the default.
            if (!TextUtils.isEmpty(preset.source) && preset.source.equalsIgnoreCase(getContext().getString(R.string.spotify))) {
                holder.icon.setImageResource(R.drawable.ic_spotify_preset);
            } else if (!TextUtils.isEmpty(preset.thumbnailUri)) {
                holder.icon.setImageUri(Uri.parse(preset.thumbnailUri), false);
            }
            // An empty title shows the no_preset text. The creator visibility set here is then
            // overwritten by the creator check below.
            if (preset.title.isEmpty()) {
                holder.title.setText(R.string.no_preset);
                holder.creator.setVisibility(View.GONE);
            } else {
                holder.title.setText(preset.title);
                holder.creator.setVisibility(View.VISIBLE);
            }

            if (preset.creator.isEmpty()) {
                holder.creator.setText(R.string.no_preset);
                holder.creator.setVisibility(View.GONE);
            } else {
                holder.creator.setText(preset.creator);
                holder.creator.setVisibility(View.VISIBLE);
            }
            /*id*/
            int resource[] = new int[]{R.drawable.ic_preset_1
                    , R.drawable.ic_preset_2
                    , R.drawable.ic_preset_3
                    , R.drawable.ic_preset_4
                    , R.drawable.ic_preset_5};

            // Clamps preset.id - 1 into 0..4 before picking the number badge. For example, id 3
            // gives index 2 (the third badge), the default id -1 gives index 0, and id 9 gives
            // index 4.
            holder.id.setImageResource(resource[Math.max(0, Math.min(resource.length - 1, preset.id - 1))]);

            return view;
        }

        /**
         * Holds the four child views of a row, so findViewById runs once per inflated row.
         */
        private static class ViewHolder {
            public PicassoImageView icon;
            public TextView title;
            public TextView creator;
            public ImageView id;

            public ViewHolder(View view) {
                icon = (PicassoImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                creator = (TextView) view.findViewById(R.id.author);
                id = (ImageView) view.findViewById(R.id.id);
            }
        }
    }

    /**
     * Fields default to -1 and empty strings, so the adapter's isEmpty checks are safe even when a
     * JSON key was missing.
     */
    public static class Preset {
        public int id = -1;
        public String uri = "";
        public String thumbnailUri = "";
        public String title = "";
        public String creator = "";
        public String source = "";
    }

    /**
     * v is the source cell, and its tag is the row that holds it. A confirmation dialog is needed
     * only when the speaker's zone has two or more speakers and getStreamable() is false for the
     * chosen source; in every other case the change goes straight through.
     */
    void sourceClick(final SourceState newSource, final View v) {

        if (mSpeaker == null)
            return;

        if (mSpeaker.getRenderingZoneInternal() == null
                || mSpeaker.getRenderingZoneInternal().getSpeakers() == null
                || mSpeaker.getRenderingZoneInternal().getSpeakers().length < 2
                || newSource.getStreamable()) {
            sourceClickDone(newSource, v);
        } else {
            // The dialog is not cancelable, so it closes only through Cancel, which does nothing,
            // or OK, which makes the change.
            new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                    .setTitle(R.string.title_selected_source_non_streamable)
                    .setMessage(R.string.msg_selected_source_non_streamable)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sourceClickDone(newSource, v);
                        }
                    }).show();
        }
    }

    void sourceClickDone(final SourceState newSource, final View v) {
        // Tapping the source whose status is already true does nothing.
        if (newSource.getStatus())
            return;
        // The cell's tag is the row it was added to in displaySource, which tells row 1 and row 2
        // apart.
        LinearLayout lyt = (LinearLayout) v.getTag();
        int newSourceIndex = 0;
        // Within the tapped row, every other cell is dimmed to 0.2, and the tapped cell is set to
        // full opacity and given the inverted icon. Its child index becomes the position within
        // the row. Invisible filler cells are dimmed too, which has no visible effect.
        for (int x = 0; x < lyt.getChildCount(); x++) {
            View child = lyt.getChildAt(x);
            if (child instanceof LinearLayout) {
                if (child != v) {
                    child.setAlpha(0.2f);
                } else {
                    LinearLayout childLyt = (LinearLayout) child;
                    if (childLyt.getChildCount() > 0) {
                        if (childLyt.getChildAt(0) instanceof ImageButton) {
                            ((ImageButton) childLyt.getChildAt(0)).setColorFilter(new ColorMatrixColorFilter(NEGATIVE));
                            ((ImageButton) childLyt.getChildAt(0)).setBackgroundResource(R.drawable.bg_source_selected);
                        }
                    }
                    child.setAlpha(1.0f);
                    newSourceIndex = x;
                }
            }
        }
        // Every cell in the other row is dimmed as well, so only the tapped cell stays at full
        // opacity.
        LinearLayout otherLyt = (lyt == mSourceLyt1) ? mSourceLyt2 : mSourceLyt1;
        for (int x = 0; x < otherLyt.getChildCount(); x++) {
            otherLyt.getChildAt(x).setAlpha(0.2f);
        }
        // Row-2 positions are offset by the per-row count. For example, with 9 sources the count
        // is 5, so the second cell of row 2 (x = 1) becomes index 6.
        if (lyt == mSourceLyt2)
            newSourceIndex = newSourceIndex + MAX_SOURCE_BY_LINE;

        changeSource(newSourceIndex);
    }

    private void displaySource() {

        // The grid is rebuilt from scratch on every call, so repeated loadSource calls never add
        // duplicate cells.
        mSourceLyt1.removeAllViews();
        mSourceLyt2.removeAllViews();
        int itemAdded = 0;
        LinearLayout currentLyt = mSourceLyt1;

        // Five sources fit on one row of five. More than eight cannot fit two rows of four, so the
        // rows take five each, up to ten sources. Any other count uses four per row.
        if (mPlayerSources.length == 5 || mPlayerSources.length > 8)
            MAX_SOURCE_BY_LINE = 5;
        else
            MAX_SOURCE_BY_LINE = 4;

        for (final SourceState source : mPlayerSources) {

            LinearLayout lyt = new LinearLayout(getContext());
            lyt.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 makes all cells in a row share its width equally, including
            // the filler cells added later.
            lyt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            ImageButton img = new ImageButton(getContext());
            TextView txt = new TextView(getContext());
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            txt.setTextScaleX(0.7f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            img.setLayoutParams(lp);
            img.setBackgroundResource(R.drawable.bg_source);
            lyt.addView(img);
            txt.setText(source.getSourceName());

            // The icon and, for some names, the label are chosen by the lower-cased source name;
            // any name not listed gets the generic input icon and keeps its own name as the label.
            switch (source.getSourceName().toLowerCase()) {
                case "spotify":
                    img.setImageResource(R.drawable.ic_spotify);
                    break;
                case "optical":
                    img.setImageResource(R.drawable.ic_optical);
                    break;
                case "airplay":
                case "airplay2":
                    img.setImageResource(R.drawable.ic_airplay2);
                    txt.setText("Air Play");
                    break;
                case "dlna":
                    img.setImageResource(R.drawable.ic_wifi);
                    txt.setText("Wi-fi");
                    break;
                case "bluetooth":
                    img.setImageResource(R.drawable.ic_bt);
                    break;
                case "linein":
                case "auxin":
                    img.setImageResource(R.drawable.ic_auxin_icon);
                    txt.setText("Aux In");
                    break;
                case "tidal connect":
                    img.setImageResource(R.drawable.ic_tidal_connect);
                    break;
                case "tv":
                    img.setImageResource(R.drawable.ic_hdmi);
                    break;
                case "hdmi tv":
                    img.setImageResource(R.drawable.ic_hdmi);
                    txt.setText("Hdmi Tv");
                    break;
                case "hdmi in":
                    img.setImageResource(R.drawable.ic_hdmi);
                    txt.setText("Hdmi In");
                    break;
                case "alexa":
                    img.setImageResource(R.drawable.ic_alexa);
                    break;
                case "analog1":
                case "analog2":
                    img.setImageResource(R.drawable.ic_analog);
                    break;
                default:
                    img.setImageResource(R.drawable.ic_generic_input);
                    break;
            }

            // A source whose status is true is drawn active, at full opacity with the inverted
            // icon; all others are dimmed to 0.2 with no filter.
            if (source.getStatus()) {
                lyt.setAlpha(1.0f);
                img.setColorFilter(new ColorMatrixColorFilter(NEGATIVE));
                img.setBackgroundResource(R.drawable.bg_source_selected);
            } else {
                img.setColorFilter(null);
                lyt.setAlpha(0.2f);
            }

            lyt.addView(txt);
            // the tag holds the row this source belongs to
            lyt.setTag(currentLyt);

            img.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // A tap on the icon is passed on as its parent cell, so sourceClickDone always
                    // receives the cell, whose tag is the row.
                    sourceClick(source, (View)view.getParent());
                }
            });
            lyt.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    sourceClick(source, v);
                }
            });

            // A long press shows the source's full name in a toast, since the label may be
            // shortened or replaced above.
            lyt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToolbarActivity.showCustomToast(getContext(), source.getSourceName(), Toast.LENGTH_SHORT);
                    return true;
                }
            });

            currentLyt.addView(lyt);
            itemAdded++;
            // Once row 1 reaches the per-row count, later cells go to row 2 and the count starts
            // again. Row 2 never switches back, so extra sources keep being added to it; debug
            // builds show a toast once it holds more than the per-row count, for example the sixth
            // cell of row 2 when there are 11 sources.
            if (currentLyt.getChildCount() >= MAX_SOURCE_BY_LINE) {

                if (currentLyt == mSourceLyt2) {
                    if (BuildConfig.DEBUG_MOBILE) {
                        if (currentLyt.getChildCount() > MAX_SOURCE_BY_LINE)
                            ToolbarActivity.showCustomToast(getContext(), "too many sources", Toast.LENGTH_LONG);
                    }
                } else {
                    currentLyt = mSourceLyt2;
                    itemAdded = 0;
                }
            }
        }

        // Pads a partly filled row 2 with invisible weighted cells so its cells line up with row
        // 1. For example, 7 sources leave 3 on row 2 and one filler is added. When all sources fit
        // on row 1, itemAdded is 0 after the switch, or row 2 is never reached, and no filler is
        // added.
        while (itemAdded > 0 && currentLyt == mSourceLyt2 && itemAdded < MAX_SOURCE_BY_LINE ) {
            LinearLayout lyt = new LinearLayout(getContext());
            lyt.setOrientation(LinearLayout.VERTICAL);
            lyt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            lyt.setVisibility(View.INVISIBLE);
            currentLyt.addView(lyt);
            itemAdded++;
        }

        mSourceLyt1.requestLayout();
        mSourceLyt2.requestLayout();
    }

    private void changeSource(int newSourceIndex) {

        // Needs both the speaker and its device object, since the source is set through the
        // device.
        if (mSpeaker == null || mSpeaker.getSpeakerDevice() == null) {
            return;
        }

        // Re-reads the source array rather than using mPlayerSources, and skips any index that is
        // not inside the current array.
        SourceState playerSources[] = mSpeaker.getSpeakerInternal().getAvailableSource();
        if (playerSources != null && newSourceIndex < playerSources.length) {
            // The array index is turned into the source's own number before it is sent, so the
            // speaker receives getSourceNumber(), not the grid position.
            int source = playerSources[newSourceIndex].getSourceNumber();
            mSpeaker.getSpeakerDevice().setSource(source, null);
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Only state changes for this fragment's speaker are handled, matched by UDN with case
        // ignored.
        if (speaker != null && mSpeaker != null && speaker.getSpeakerInternal().getUdn().equalsIgnoreCase(mSpeaker.getSpeakerInternal().getUdn())) {
            if (speaker != null && speaker.getSpeakerInternal().isReachable()) {
                mSpeakerUnavailable.setVisibility(View.GONE);
                mSpeakerInfo.setVisibility(View.VISIBLE);
                // A reachable speaker reloads sources, presets and lighting. loadLighting then
                // replaces the light controller each time this runs.
                loadSource();
                loadPreset();
                loadLighting();
                mAdapter.notifyDataSetChanged();
            } else {
                mSpeakerInfo.setVisibility(View.GONE);
                mSpeakerUnavailable.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The binder is cast to the service's binder interface to reach the service. The speaker
        // is looked up again here, because onCreate may have run before the service was bound.
        ControlPointService controlPointService = ((ControlPointService.IControlPointService) service).getService();
        if (controlPointService != null) {
            mSpeaker = controlPointService.getSpeakerModule().getSpeaker(mUDN);
            controlPointService.getLightModule().registerOnLightListener(this);
            controlPointService.getSpeakerModule().registerOnSpeakerListener(this);
        }


        // Repeats the model check from onActivityCreated, now that mSpeaker may have become
        // available.
        String modelName = (mSpeaker != null) ? mSpeaker.getSpeakerInternal().getModelName() : "";
        if (modelName.equalsIgnoreCase(getString(R.string.Stream1))
                || modelName.equalsIgnoreCase(getString(R.string.Stream3))
                || modelName.equalsIgnoreCase(getString(R.string.StreamBar))
                || modelName.equalsIgnoreCase(getString(R.string.StreamBase))
                || modelName.equalsIgnoreCase(getString(R.string.StreamSource))
                || modelName.equalsIgnoreCase(getString(R.string.StreamSound))
                || modelName.equalsIgnoreCase(getString(R.string.StreamLink))
                || modelName.equalsIgnoreCase(getString(R.string.SLCW13))
                || modelName.equalsIgnoreCase(getString(R.string.SLW10)))
            mAudioCustomization.setVisibility(View.GONE);


        // Unlike onActivityCreated, the three loads here run only when the speaker is reachable.
        if (mSpeaker != null && mSpeaker.getSpeakerInternal().isReachable()) {
            mSpeakerUnavailable.setVisibility(View.GONE);
            mSpeakerInfo.setVisibility(View.VISIBLE);
            loadPreset();
            loadSource();
            loadLighting();
        } else {
            mSpeakerInfo.setVisibility(View.GONE);
            mSpeakerUnavailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Only the speaker listener is removed here; onDestroy removes both listeners.
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    private void loadLighting() {
        if (getService() != null && mSpeaker != null && mSpeaker.getSpeakerInternal().isReachable()) {
            // First looks up the light by the UPnP form of the speaker UDN, as produced by
            // LightModule.getUpnpUdn.
            LightModule.LightItem light = getService().getLightModule().getLightItem(LightModule.getUpnpUdn(mSpeaker.getSpeakerInternal().getUdn()));
            if (light == null) {
                // fall back to a light whose name contains the speaker name
                for (LightModule.LightItem l : getService().getLightModule().getLights()) {
                    if (l.gatewareLight() != null && l.gatewareLight().getName().contains(mSpeaker.getSpeakerInternal().getName())) {
                        light = l;
                        break;
                    }
                }
            }
            if (light != null)
            {
                mLightDevice = light.gatewareLight();
                // Every call that finds a light releases the previous controller, then opens,
                // registers and connects a new one. This runs on each reachable state change as
                // well.
                releaseLightController();
                // The new controller is opened from the found device, and this fragment is
                // registered before connect(), so the onConnected callback is not missed.
                mLightController = new LightDevice(mLightDevice).openLightController(getContext());
                mLightController.registerLightListener(this);
                mLightController.connect();
            }
        }
    }
}
