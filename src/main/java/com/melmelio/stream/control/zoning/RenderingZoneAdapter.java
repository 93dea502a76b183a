/*
 * Shows a list of rendering zones, where a null entry stands for the local phone or tablet, and
 * draws each as a card. Each card lists the zone's speakers, highlights the currently selected
 * zone with a blurred artwork backdrop, and fills a mini player with the track, input source and a
 * playing animation. The adapter gets its data from the control point service's rendering zone
 * module. It registers as a zone listener either at construction or, if the service is not bound
 * yet, when the service connects. Zone change callbacks then refresh the whole list or a single
 * row matched by UDN.
 */
package com.melmelio.stream.control.zoning;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.stream.control.BitmapUtils;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RenderingZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        RenderingZoneModule.OnRenderingZoneListener, ServiceConnection {

    /**
     * Class name kept as a log tag; nothing in this adapter reads it.
     */
    private static final String TAG = RenderingZoneAdapter.class.getName();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds RenderingZone objects or null; null is the row for the local device, and rows of any
     * other type are left unbound.
     */
    private ArrayList<Object> mItems;
    /**
     * Pixel size of the handle dimension, used as the width and height every thumbnail is resized
     * to.
     */
    private int mIconSize;
    /**
     * Shared click listener for both the whole row and the settings button, so the listener must
     * tell them apart by the view it receives.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Chooses the card layout and enables the settings button; without it the plain layout is used
     * on a grey background.
     */
    private boolean mFullScreen;
    /**
     * May be null until the service is bound; the bind methods read it without a check, so rows
     * should be added only once it is set.
     */
    private ControlPointService mControlPointService;

    /**
     * Requires the context to be a ControlPointActivity, since it is cast directly. Listener
     * registration happens here only if the activity already holds the service; otherwise
     * onServiceConnected does it.
     */
    RenderingZoneAdapter(Context context, View.OnClickListener onClickListener, boolean isFullScreen) {
        mContext = context;
        mOnClickListener = onClickListener;
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
        mIconSize = mContext.getResources().getDimensionPixelSize(R.dimen.handle_size);
        mFullScreen = isFullScreen;


        ControlPointActivity activity = (ControlPointActivity) mContext;
        mControlPointService = activity.getService();
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.id.view_type_rendering_zone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.id.view_type_rendering_zone) {
            // Full-screen mode inflates the card layout; the compact mode uses the plain list
            // layout and paints its background grey below.
            View zoneView = mInflater.inflate(mFullScreen ? R.layout.card_simple_list_zone : R.layout.simple_list_zone, parent, false);
            if (!mFullScreen) {
                zoneView.setBackgroundResource(R.color.grey850);
            }
            holder = new ZoneViewHolder(zoneView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item is accepted and cast to RenderingZone as null, which the private bind treats
        // as the local device.
        Object object = mItems.get(position);
        if (object == null || (object instanceof RenderingZone)) {
            ZoneViewHolder zoneHolder = (ZoneViewHolder) holder;
            // Set on every bind because recycled holders may come from another adapter state.
            zoneHolder.itemView.setOnClickListener(mOnClickListener);
            onBindViewHolder(zoneHolder, (RenderingZone) object);
        }
    }

    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone) {
        // Any content change in a zone redraws all rows, since member lists and the current-zone
        // highlight can change together.
        this.notifyDataSetChanged();
    }

    /**
     * Redraws only the first row whose zone has the same UDN as the changed zone. Matching is by
     * UDN rather than by reference, so a fresh object for the same device still finds its row.
     * Null rows are never matched.
     */
    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
        if (renderingZone != null) {
            for (int index = 0; index < getItemCount(); index++) {
                Object obj = getItem(index);
                if (obj != null && obj instanceof RenderingZone) {
                    if (((RenderingZone) obj).getRenderingZoneInternal().getUdn().equals(renderingZone.getRenderingZoneInternal().getUdn())) {
                        notifyItemChanged(index);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {

    }

    /**
     * Builds a row from scratch. The member text views are removed and re-inflated on each bind
     * because the holder may have shown another zone before. The steps are the member names, then
     * the current-zone tint and blurred backdrop, then the settings button, then the mini player.
     */
    private void onBindViewHolder(ZoneViewHolder holder, RenderingZone renderingZone) {
        LinearLayout parentTextLyt = holder.itemView.findViewById(R.id.parent_text_lyt);
        parentTextLyt.removeAllViews();
        // Compared by reference below. When the local device is current, this is null and so
        // matches the null row.
        RenderingZone currentZone = mControlPointService.getRenderingZoneModule().getRenderingZone();
        /**
         * Used for the local device (this phone / tablet)
         */
        if (renderingZone == null) {
            TextView tv = (TextView) mInflater.inflate(R.layout.simple_list_member, parentTextLyt, false);
            tv.setEnabled(true);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
            // The portrait_only flag is used to decide whether the label reads phone or tablet.
            if (mContext.getResources().getBoolean(R.bool.portrait_only)) {
                tv.setText(R.string.this_phone);
            } else {
                tv.setText(R.string.this_tablet);
            }
            parentTextLyt.addView(tv);
        } else {
            /**
             * Used for the rest of devices
             */
            Speaker.SpeakerInternal[] speakers = renderingZone.getRenderingZoneInternal().getSpeakers();
            String renderingZoneName = renderingZone.getRenderingZoneInternal().getName();

            // With a speaker array, the master is listed first and the remaining speakers follow
            // sorted by name. If the array exists but no master is reported, the row shows no
            // names at all.
            if (speakers != null) {
                Speaker.SpeakerInternal master = renderingZone.getRenderingZoneInternal().getMasterSpeaker();
                if (master != null) {
                    TextView tvMaster = (TextView) mInflater.inflate(R.layout.simple_list_member, parentTextLyt, false);
                    tvMaster.setText(master.getName());
                    // Unreachable speakers are disabled and drawn grey; reachable ones use the
                    // accent colour. The same rule is repeated for members and single-device
                    // zones.
                    if (!master.isReachable()) {
                        tvMaster.setEnabled(false);
                        tvMaster.setTextColor(ContextCompat.getColor(mContext, R.color.grey600));
                    } else {
                        tvMaster.setEnabled(true);
                        tvMaster.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
                    }
                    parentTextLyt.addView(tvMaster);

                    // Sorts the zone's own array in place, so the order persists in the speaker
                    // array returned by the zone.
                    sortSpeakers(speakers);

                    for (Speaker.SpeakerInternal speaker : speakers) {
                        // Skips the master by ID because it was already added as the first line.
                        if (speaker.getID() != master.getID()) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.simple_list_member, parentTextLyt, false);
                            tv.setText(speaker.getName());
                            if (!speaker.isReachable()) {
                                tv.setTextColor(ContextCompat.getColor(mContext, R.color.grey600));
                                tv.setEnabled(false);
                            } else {
                                tv.setEnabled(true);
                                tv.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
                            }
                            parentTextLyt.addView(tv);
                        }
                    }
                }
            } else {
                // Without a speaker list the zone is shown as one line with its own name and
                // reachability.
                TextView textView = (TextView) mInflater.inflate(R.layout.simple_list_member, parentTextLyt, false);
                textView.setText(renderingZoneName);
                if (!renderingZone.getRenderingZoneInternal().isReachable()) {
                    textView.setEnabled(false);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.grey600));
                } else {
                    textView.setEnabled(true);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
                }
                parentTextLyt.addView(textView);
            }
        }

        String url = null;
        // Only the current zone gets the highlight tint and a backdrop; every other row has its
        // backdrop hidden and the default tint restored.
        if (currentZone == renderingZone) {
            holder.mOwner.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.ic_current_renderer_tint));
            if (renderingZone == null) {
                RenderingZoneModule renderingZoneModule = mControlPointService.getRenderingZoneModule();
                ArrayList<Media> localPlayList = renderingZoneModule.getLocalPlayQueue();

                int position;
                // The local queue entry is taken only when the stored position is inside the list.
                // For example, position 3 in a queue of 3 yields no media, and so no backdrop.
                Media currentMedia = localPlayList != null && (position = renderingZoneModule.getLocalPosition()) >= 0 && position < localPlayList.size() ? localPlayList.get(position) : null;
                if (currentMedia != null) {
                    Uri thumbnailUri = currentMedia.cdsInfo.getThumbnailUri();
                    url = thumbnailUri != null ? thumbnailUri.toString() : null;
                }
            } else {
                url = renderingZone.getRenderingZoneInternal().getThumbUri();
            }

            if (!TextUtils.isEmpty(url)) {
                holder.mBlurForeground.setVisibility(View.VISIBLE);
                // Loads through the holder's Target, which blurs the image into the backdrop once
                // the bitmap arrives.
                Picasso.with(mContext).load(url).into(holder.mTarget);
            } else {
                holder.mBlurForeground.setVisibility(View.GONE);
            }
        } else {
            holder.mBlurForeground.setVisibility(View.GONE);
            holder.mOwner.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.ic_default_renderer_tint));
        }

        if (renderingZone != null && mFullScreen) {
            holder.settings.setOnClickListener(mOnClickListener);
            holder.settings.setVisibility(View.VISIBLE);
        } else {
            holder.settings.setVisibility(View.GONE);
        }

        // Looks the zone up again by UDN in the module so the player shows the module's latest
        // state for that device rather than the stored list object.
        RenderingZone zone = renderingZone != null ? mControlPointService.getRenderingZoneModule().getRenderingZone(renderingZone.getRenderingZoneInternal().getUdn()) : null;
        fillPlayer(zone, holder);
    }

    /**
     * Appends to the end, so the inserted index is always the last one.
     */
    public void add(Object item, boolean update) {
        mItems.add(item);
        if (update) {
            // The new item is signalled as an insertion at its index. With update false, the
            // caller must notify later.
            notifyItemInserted(mItems.size() - 1);
        }
    }

    /**
     * Appends the zones and redraws the whole list in one notification.
     */
    public void addAll(List<RenderingZone> zones) {
        mItems.addAll(zones);
        this.notifyDataSetChanged();
    }

    /**
     * With update false, the caller must notify later.
     */
    public void clear(boolean update) {
        mItems.clear();
        if (update) {
            this.notifyDataSetChanged();
        }
    }

    public boolean contains(Object item) {
        return mItems.contains(item);
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Caches the row's views once per inflation so each bind avoids repeated lookups.
     */
    private class ZoneViewHolder extends RecyclerView.ViewHolder {

        TextView text1;
        TextView settings;
        View player;
        ImageView thumbnail;
        TextView titleTv;
        TextView authorTv;
        ImageView equalizer;
        RelativeLayout mOwner;
        ImageView mBlurForeground;

        ZoneViewHolder(View itemView) {
            super(itemView);
            mOwner = itemView.findViewById(R.id.lis_zone_content);
            text1 = itemView.findViewById(R.id.text1);
            settings = itemView.findViewById(R.id.settings);
            player = itemView.findViewById(R.id.player);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleTv = itemView.findViewById(R.id.title);
            authorTv = itemView.findViewById(R.id.author);
            equalizer = itemView.findViewById(R.id.equalizer_animator);
            mBlurForeground = itemView.findViewById(R.id.blur_foreground);
        }


        /**
         * Picasso hands the downloaded bitmap to this target. It is shrunk to 200 by 200 before
         * blurring with radius 20 to keep the blur cheap, then shown center-cropped at alpha 50
         * out of 255 as a faint backdrop. Failures and the pre-load step leave the backdrop
         * unchanged.
         */
        private final Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (mContext != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                    Bitmap blurredBitmap = BitmapUtils.createBlurredBitmap(mContext, scaled, 20.0F);

                    mBlurForeground.setImageBitmap(blurredBitmap);
                    mBlurForeground.setImageAlpha(50);
                    mBlurForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    /**
     * Fills the mini player either for the local queue (null zone) or for a remote zone. An empty
     * URI outside the streaming sources means an input source is active, so its name and icon are
     * shown instead of track details. Otherwise the title, artist, artwork and the playing
     * animation come from the current media.
     */
    private void fillPlayer(RenderingZone renderingZone, final ZoneViewHolder holder) {
        // Strings start empty so the later isEmpty checks work when the local queue has no current
        // media.
        String url = "";
        String title = "";
        String thumbnail = "";
        String subTitle = "";
        boolean isPlaying = false;

        RenderingZoneModule renderingZoneModule = mControlPointService.getRenderingZoneModule();
        if (renderingZone == null) {
            ArrayList<Media> localPlayList = renderingZoneModule.getLocalPlayQueue();

            int position;
            Media currentMedia = localPlayList != null && (position = renderingZoneModule.getLocalPosition()) >= 0 && position < localPlayList.size() ? localPlayList.get(position) : null;
            if (currentMedia != null) {
                Uri uri = currentMedia.cdsInfo.getUri();
                url = uri != null ? uri.toString() : "";
                title = currentMedia.cdsInfo.getTitle();
                subTitle = currentMedia.cdsInfo.getArtist();
                Uri thumbnailUri = currentMedia.cdsInfo.getThumbnailUri();
                thumbnail = thumbnailUri != null ? thumbnailUri.toString() : "";
                isPlaying = renderingZoneModule.localIsPlaying();
            }
        } else {
            url = renderingZone.getRenderingZoneInternal().getUri();
            title = renderingZone.getRenderingZoneInternal().getTitle();
            subTitle = renderingZone.getRenderingZoneInternal().getCreator();
            thumbnail = renderingZone.getRenderingZoneInternal().getThumbUri();
            isPlaying = renderingZone.isPlaying();
        }

        // The local device has no source name, so for it only the empty-URI test decides the
        // branch.
        String sourceName = renderingZone != null ? renderingZone.getRenderingZoneInternal().getSourceName() : null;
        // AirPlay, AirPlay 2, Alexa and Tidal Connect can stream without a URI, so they are
        // excluded here and drawn by the track branch.
        if (url.isEmpty() && !mContext.getString(R.string.airplay2).equalsIgnoreCase(sourceName) && !mContext.getString(R.string.airplay).equalsIgnoreCase(sourceName) && !mContext.getString(R.string.alexa).equalsIgnoreCase(sourceName) && !mContext.getString(R.string.tidal_connect).equalsIgnoreCase(sourceName)) {
            // A null or DLNA source with no URI means nothing is queued, so the row shows the
            // no-music text and default icon.
            if (sourceName == null || sourceName.compareToIgnoreCase(mContext.getString(R.string.dlna_source_name)) == 0) {
                holder.titleTv.setText(R.string.no_music);
                Picasso.with(mContext).load(R.drawable.thumbnail_default_icon_transparent).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
            } else {
                holder.titleTv.setText(sourceName);
                // Source names are matched in lower case to pick a bundled icon. For example,
                // "HDMI IN" becomes "hdmi in" and gets the HDMI icon; unknown names get the
                // default icon with the name as title.
                switch (sourceName.toLowerCase()) {
                    case "linein":
                    case "auxin":
                        Picasso.with(mContext).load(R.drawable.ic_auxin_icon).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        break;
                    case "tv":
                    case "hdmi in":
                    case "hdmi tv":
                        Picasso.with(mContext).load(R.drawable.ic_hdmi).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        break;
                    case "optical":
                        Picasso.with(mContext).load(R.drawable.ic_optical).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        break;
                    case "bluetooth":
                        Picasso.with(mContext).load(R.drawable.ic_bt).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        break;
                    case "analog1":
                    case "analog2":
                        Picasso.with(mContext).load(R.drawable.ic_analog).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        break;
                    default:
                        Picasso.with(mContext).load(R.drawable.thumbnail_default_icon_transparent).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                        holder.titleTv.setText(sourceName);
                }
            }
            holder.player.setVisibility(View.VISIBLE);
            // Input sources have no artist, so the second line is hidden.
            holder.authorTv.setVisibility(View.GONE);
        } else {
            holder.player.setVisibility(View.VISIBLE);
            if (title.isEmpty()) {
                holder.titleTv.setText(R.string.no_music);
            } else {
                holder.titleTv.setText(title);
            }

            if (TextUtils.isEmpty(subTitle)) {
                holder.authorTv.setVisibility(View.GONE);
            } else {
                holder.authorTv.setVisibility(View.VISIBLE);
                holder.authorTv.setText(subTitle);
            }

            if (!thumbnail.isEmpty()) {
                // These thumbnail paths name bundled streaming logos, so the matching local
                // drawable is loaded instead of fetching the remote image.
                if (thumbnail.contains("assets/Airplay2.png") || thumbnail.contains("assets/AirpPlay.png")) {
                    Picasso.with(mContext).load(R.drawable.ic_airplay2).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                } else if (thumbnail.contains("assets/Alexa.png")) {
                    Picasso.with(mContext).load(R.drawable.ic_alexa).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                } else if (thumbnail.contains("assets/TidalConnect.png")) {
                    Picasso.with(mContext).load(R.drawable.ic_tidal_connect).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
                } else {
                    // Remote artwork shows the default icon while loading; the empty callback
                    // means load errors leave the placeholder in place.
                    RequestCreator req = Picasso.with(mContext).load(thumbnail);
                    req.placeholder(R.drawable.thumbnail_default_icon_transparent);
                    req.resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            } else if (mContext.getString(R.string.airplay2).equalsIgnoreCase(sourceName) || mContext.getString(R.string.airplay).equalsIgnoreCase(sourceName)) {
                Picasso.with(mContext).load(R.drawable.ic_airplay2).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
            } else if (mContext.getString(R.string.alexa).equalsIgnoreCase(sourceName)) {
                Picasso.with(mContext).load(R.drawable.ic_alexa).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
            } else if (mContext.getString(R.string.tidal_connect).equalsIgnoreCase(sourceName)) {
                Picasso.with(mContext).load(R.drawable.ic_tidal_connect).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
            } else {
                Picasso.with(mContext).load(R.drawable.thumbnail_default_icon_transparent).resize(mIconSize, mIconSize).centerInside().into(holder.thumbnail);
            }

            if (isPlaying) {
                // The animation is set up in a posted runnable on the main looper. The background
                // is replaced, its AnimationDrawable is fetched and started, and then the view is
                // shown.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.equalizer.setBackgroundResource(R.drawable.ic_equalizer_animation);
                        AnimationDrawable equalizerAnimation = (AnimationDrawable) holder.equalizer.getBackground();
                        equalizerAnimation.start();
                        holder.equalizer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Stops the animation only if the current background is a running one before
                // hiding the view.
                AnimationDrawable equalizerAnimation = (AnimationDrawable) holder.equalizer.getBackground();
                if (equalizerAnimation != null && equalizerAnimation.isRunning()) {
                    equalizerAnimation.stop();
                }
                holder.equalizer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Once the service binds, the adapter keeps its reference and registers for zone
        // callbacks, covering the case where the constructor found no service.
        ControlPointService.IControlPointService binder = ((ControlPointService.IControlPointService) service);
        this.mControlPointService = binder.getService();
        if (this.mControlPointService != null) {
            this.mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onSpeakersChanged(RenderingZone renderingZone) {

    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so sorting it reorders the array.
     * The loop then writes each sorted element back at its index.
     */
    public static void sortSpeakers(Speaker.SpeakerInternal[] speakers) {
        List<Speaker.SpeakerInternal> _speakers = Arrays.asList(speakers);
        sortSpeakers(_speakers);
        for (int i = 0; i < _speakers.size(); i++) {
            speakers[i] = _speakers.get(i);
        }
    }

    /**
     * Sorts by name ignoring case, with masters and nulls placed ahead of the others. If a null
     * entry is met, one Crashlytics log and one exception report are sent per sort call. Each is
     * tagged with the name of the zone device that owns the first speaker seen.
     */
    public static void sortSpeakers(final List<Speaker.SpeakerInternal> items) {
        // Local holder for state shared across comparator calls within one sort, since the
        // anonymous comparator can only capture final references.
        class trace {
            String prefix = "";
            String err = "";
            boolean dumped = false;
        }
        final trace theTrace = new trace();

        if (items != null && items.size() > 0) {
            Collections.sort(items, new Comparator<Speaker.SpeakerInternal>() {
                @Override
                public int compare(Speaker.SpeakerInternal s1, Speaker.SpeakerInternal s2) {

                    // The prefix is taken from the first compared speaker that has a device name,
                    // and is kept for the rest of the sort.
                    if (theTrace.prefix.isEmpty()) {
                        theTrace.prefix = (s1 != null && s1.getRenderingZoneDeviceInternal() != null ? s1.getRenderingZoneDeviceInternal().getName() : (
                                (s2 != null && s2.getRenderingZoneDeviceInternal() != null) ? s2.getRenderingZoneDeviceInternal().getName() : ""));
                        if (theTrace.prefix == null) {
                            theTrace.prefix = "";
                        }
                    }

                    // Built once, when the first null pair is seen. It lists the list size and
                    // each name, with null entries marked.
                    if (theTrace.err.isEmpty() && (s1 == null || s2 == null)) {
                        theTrace.err = String.format("sort size(%d): {", items.size());
                        for (int i = 0; i < items.size(); i++) {
                            theTrace.err = theTrace.err + (items.get(i) == null ? "nullll; " : (items.get(i).getName() + "; "));
                        }
                        theTrace.err = theTrace.err + "}";
                    }

                    // Reports only after both a prefix and an error exist, and sets dumped so the
                    // report is sent at most once.
                    if (!theTrace.dumped && !theTrace.err.isEmpty() && !theTrace.prefix.isEmpty()) {
                        FirebaseCrashlytics.getInstance().log("CustomErr Sort Issue, Owner '" + theTrace.prefix + "' :" + theTrace.err);
                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Null speakers"));
                        theTrace.dumped = true;
                    }

                    int compare = 0;
                    // A missing name leaves compare at 0, so such pairs are ordered only by master
                    // and null status.
                    if (s1 != null && s2 != null && s1.getName() != null && s2.getName() != null) {
                        compare = s1.getName().compareToIgnoreCase(s2.getName());
                    }

                    // Masters and null entries go first
                    return ((s1 != null && !s1.isMaster()) ? ((s2 != null && !s2.isMaster()) ? compare : 1) : -1);
                }
            });
        }
    }
}
