/*
 * Feeds a RecyclerView with Media items in one of two row styles, fixed per adapter at
 * construction. The album style shows a one-based index, title and artist; the other shows an
 * avatar image and title. The owning fragment supplies the context for tint colours and receives
 * clicks on rows and settings buttons. Its service decides whether non-container items are
 * selectable. Each row stores its holder and Media as view tags so the owner's click handler can
 * recover the item, and the list changes only by appending or clearing, each followed by a
 * RecyclerView notification.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.PicassoImageView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * List order is display order; the item at position p is shown with index p + 1 in the album
     * style.
     */
    protected List<Media> mMedias = new ArrayList<>();

    /**
     * Must be set before holders are created, since both holder constructors call
     * mOwner.getContext().
     */
    private ParallaxContentServiceFragment mOwner = null;

    /**
     * Ordinals serve as view types: album is 0, artist is 1.
     */
    public enum ParallaxLayoutType {
        E_MEDIA_ALBUM_LAYOUT_TYPE,
        E_MEDIA_ARTIST_LAYOUT_TYPE
    }

    private ParallaxLayoutType mLayoutType = ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE;

    /**
     * A null layoutType behaves as the artist style: getItemViewType maps it there, and
     * onCreateViewHolder takes the single-line branch because null is not the album value.
     */
    ParallaxAdapter(ParallaxContentServiceFragment owner, ParallaxLayoutType layoutType)
    {
        mLayoutType = layoutType;
        mOwner = owner;
    }

    public class TwoLineViewHolder extends RecyclerView.ViewHolder {
        TextView seq_no;
        TextView text1;
        TextView text2;
        ImageView settingsBtn;
        ImageView hiRes;
        /**
         * The Media last bound to this holder, compared by reference in onBindViewHolder to skip
         * rebinding text and tags.
         */
        Media media;

        public TwoLineViewHolder(View itemView) {
            super(itemView);
            seq_no =  itemView.findViewById(R.id.index);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            settingsBtn = itemView.findViewById(R.id.settings);
            hiRes = itemView.findViewById(R.id.hi_res);
            // Starts with the accent tint; binding may switch it to the disabled colour.
            if(settingsBtn != null) {
                settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public class SingleLineViewHolder extends RecyclerView.ViewHolder {
        PicassoImageView avatar;
        TextView text;
        ImageView settingsBtn;
        ImageView hiRes;
        Media media;

        public SingleLineViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            text = itemView.findViewById(R.id.text);
            settingsBtn = itemView.findViewById(R.id.settings);
            hiRes = itemView.findViewById(R.id.hi_res);
            if(settingsBtn != null) {
                settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * Appends after any existing items and refreshes the whole list.
     */
    void addAllMedia (ArrayList<Media> medias)
    {
        mMedias.addAll(medias);
        notifyDataSetChanged();
    }

    void addMedia(Media media) {
        mMedias.add(media);
        // Notifies the new last index, e.g. a list grown to 3 items reports position 2.
        notifyItemInserted(mMedias.size() - 1);
    }

    void clear () {
        mMedias.clear();
        notifyDataSetChanged();
    }

    /**
     * Every row gets the same type because the style is set per adapter, not per item.
     */
    @Override
    public int getItemViewType(int position)
    {
        ParallaxLayoutType layoutType = mLayoutType;
        if (layoutType == null) layoutType = ParallaxLayoutType.E_MEDIA_ARTIST_LAYOUT_TYPE;
        return layoutType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (mLayoutType == ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE)
        {
            View view = inflater.inflate(R.layout.two_line_list_item, parent, false);
            view.setOnClickListener(mOwner);
            return new TwoLineViewHolder(view);
        } else
        {
            View view = inflater.inflate(R.layout.single_line_with_avatar_list_item, parent, false);
            view.setOnClickListener(mOwner);
            return new SingleLineViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Media media;
        // Guards the empty list; getItemCount is 0 then, so binding is not normally requested.
        if (mMedias != null && mMedias.size() > 0)
        {
            media = mMedias.get(position);
        } else
        {
            media = null;
        }
        if (media != null) {
            // Bind to viewHolder
            boolean isContainer = media.cdsInfo.isContainer();
            boolean isAlbum = media.cdsInfo.isAlbum();
            boolean isPlaylist = media.cdsInfo.isPlaylist();
            boolean isHiRes = media.cdsInfo.getIsHiRes();
            String itemId = media.cdsInfo.getItemId();
            String title = media.cdsInfo.getTitle();
            String artist = media.cdsInfo.getArtist();
            Uri iconUri = media.cdsInfo.getThumbnailUri("small");
            // Containers are always selectable. Other items are selectable when there is no
            // service, or when the service's rendering zone supports the media.
            boolean isSelectable = isContainer || mOwner.getService() == null
                    || mOwner.getService().getRenderingZoneModule().supportsMedia(media);

            if (mLayoutType == ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE)
            {
                TwoLineViewHolder holder =  (TwoLineViewHolder)viewHolder;
                // Enabled state is set on every bind, outside the reference check, so a change in
                // the service's support reaches rows that keep the same Media.
                holder.seq_no.setEnabled(isSelectable);
                holder.text1.setEnabled(isSelectable);
                holder.text2.setEnabled(isSelectable);

                // Reference comparison. Text and tags are rebound only when the holder shows a
                // different Media instance; the settings listener and tint follow every bind.
                if (holder.media != media) {
                    holder.media = media;
                    holder.text1.setText(title);
                    holder.text2.setText(artist);
                    // One-based index text, e.g. position 0 shows "1".
                    holder.seq_no.setText("" + (position + 1));
                    if(isHiRes) {
                        holder.hiRes.setVisibility(View.VISIBLE);
                    } else {
                        holder.hiRes.setVisibility(View.GONE);
                    }

                    if (holder.settingsBtn != null)
                    {
                        holder.settingsBtn.setTag(R.id.tag_media, media);
                        // In the album style the settings button is always shown; only its
                        // listener and tint depend on selectability.
                        holder.settingsBtn.setVisibility(View.VISIBLE);
                        if(isSelectable) {
                            holder.settingsBtn.setOnClickListener(mOwner);
                            holder.settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.settingsBtn.setOnClickListener(null);
                            holder.settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                        }
                    }

                    // The row keeps its holder and Media as tags so the owner, as click listener,
                    // can read which item was tapped.
                    holder.itemView.setTag(holder);
                    holder.itemView.setTag(R.id.tag_media, media);
                }

                if (holder.settingsBtn != null)
                {
                    holder.settingsBtn.setOnClickListener(isSelectable ? mOwner : null);
                    holder.settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), isSelectable ? R.color.accent : R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                }

            } else
            {
                SingleLineViewHolder holder = (SingleLineViewHolder)viewHolder;
                // Only the title's enabled state follows selectability in this style; the settings
                // button depends on isRadio instead.
                holder.text.setEnabled(isSelectable);
                if (holder.media != media)
                {
                    // Shows the default icon at once, replacing any image left from an earlier
                    // item in a recycled holder, before the URI load starts.
                    holder.avatar.setImageResource(media.cdsInfo.getDefaultIcon());
                    holder.media = media;

                    holder.avatar.setImageUri(iconUri, media.cdsInfo.getDefaultIcon(), true, true);

                    if(isHiRes) {
                        holder.hiRes.setVisibility(View.VISIBLE);
                    } else {
                        holder.hiRes.setVisibility(View.GONE);
                    }
                    holder.text.setText(title);
                    holder.itemView.setTag(holder);
                    holder.itemView.setTag(R.id.tag_media, media);

                    if (holder.settingsBtn != null)
                    {
                        // Only radio items get a visible, clickable settings button here. Others
                        // are hidden with their listener removed, and this is set only when the
                        // bound Media instance changes.
                        boolean isRadio = media.cdsInfo.isRadio();
                        holder.settingsBtn.setTag(R.id.tag_media, media);

                        if (isRadio)
                        {
                            holder.settingsBtn.setVisibility(View.VISIBLE);
                            holder.settingsBtn.setOnClickListener(mOwner);
                            holder.settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
                        } else
                        {
                            holder.settingsBtn.setVisibility(View.GONE);
                            holder.settingsBtn.setOnClickListener(null);
                            holder.settingsBtn.setColorFilter(ContextCompat.getColor(mOwner.getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size, so an empty list gives 0 rows.
        return mMedias.size();
    }

}
