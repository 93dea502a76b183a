/*
 * Adapts a list of named playlists, each with an optional thumbnail, into grid cells for a
 * RecyclerView. Items stay sorted by name, ignoring case, after every add, so a position only
 * holds the same playlist until the next add or sort. Click and long-click listeners are supplied
 * by the caller and attached to each inflated cell. Each cell's holder keeps its own copy of the
 * bound name and thumbnail, which lets binding skip work when a recycled cell already shows the
 * same playlist.
 */
package com.melmelio.stream.control.browsing;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.PicassoImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaylistsAdapterRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    protected List<PlaylistRecyclerItem> mPlaylists = new ArrayList<>();

    /**
     * The holder is stored as the view's tag and its item under tag_media, so a click listener can
     * read the bound playlist straight from the clicked view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        PicassoImageView avatar;
        TextView text;
        PlaylistRecyclerItem item;

        public ViewHolder(View v) {
            super(v);
            avatar = (PicassoImageView) v.findViewById(R.id.avatar);
            text = (TextView) v.findViewById(R.id.text);
            // The holder owns this item and overwrites its fields on rebind, so the object set as
            // tag_media stays the same for the cell's lifetime.
            item = new PlaylistRecyclerItem("", null);
            v.setTag(this);
            v.setTag(R.id.tag_media, item);
        }
    }

    /**
     * Duplicate names are allowed; nothing checks for them when adding.
     */
    public static class PlaylistRecyclerItem {
        String name;
        Uri thumb_uri;

        public PlaylistRecyclerItem(String aName, Uri aUri) {
            name = aName;
            thumb_uri = aUri;
        }

        public String getName() {
            return name;
        }

    }

    @Override
    public int getItemCount() {
        return mPlaylists.size();
    }

    public PlaylistsAdapterRecyclerView(View.OnLongClickListener longClickLister, View.OnClickListener clickListener) {
        mOnLongClickListener = longClickLister;
        mOnClickListener = clickListener;
    }

    public void add(PlaylistRecyclerItem item) {
        mPlaylists.add(item);
        sortPlaylists();
    }

    /**
     * Matches names ignoring case and returns the first match in the sorted order, or -1 when no
     * playlist matches.
     */
    public int getPlaylistIndex(String playlistName) {

        for (int i = 0; i < mPlaylists.size(); i++) {
            if (mPlaylists.get(i).name.equalsIgnoreCase(playlistName))
                return i;
        }

        return -1;
    }

    /**
     * Sorting reorders the backing list in place and then refreshes every cell, since any item's
     * position may have moved.
     */
    public void sortPlaylists() {
        Collections.sort(mPlaylists, new Comparator<PlaylistRecyclerItem>() {

            @Override
            public int compare(PlaylistRecyclerItem lhs, PlaylistRecyclerItem rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });

        notifyDataSetChanged();
    }

    public int getCount() {
        return mPlaylists.size();
    }

    public void clear() {
        mPlaylists.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mPlaylists.size() == 0;
    }

    public PlaylistRecyclerItem getItem(int position) {
        return mPlaylists.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_single_line_item_recycler, parent, false);
        v.setOnClickListener(mOnClickListener);
        v.setOnLongClickListener(mOnLongClickListener);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistRecyclerItem item = null;
        // The size check lets binding on an empty list do nothing rather than fail on get.
        if (mPlaylists != null && mPlaylists.size() > 0) {
            item = mPlaylists.get(position);
        }
        if (item != null) {
            final ViewHolder vHolder = (ViewHolder) holder;

            // The cell is redrawn unless it already shows this name and a thumbnail with the same
            // URI text. A null thumbnail always forces a redraw. When the reference check passes
            // with the same non-null URI, the string check never sees a null on either side.
            if (!TextUtils.equals(vHolder.item.name, item.name) ||
                    vHolder.item.thumb_uri != item.thumb_uri ||
                    item.thumb_uri == null ||
                    !TextUtils.equals(vHolder.item.thumb_uri.toString(), item.thumb_uri.toString())) {
                vHolder.item.name = item.name;
                vHolder.item.thumb_uri = item.thumb_uri;

                // The default icon is set first, so a cell reused from another playlist never
                // shows the old image while the new URI loads, or at all when there is none.
                vHolder.avatar.setImageResource(R.drawable.icon_grid_playlist_item);
                if (vHolder.item.thumb_uri != null) {
                    vHolder.avatar.getLayoutParams();
                    vHolder.avatar.setImageUri(vHolder.item.thumb_uri, false);
                } else
                    vHolder.avatar.setBackgroundResource(R.drawable.imageview_border);

                vHolder.text.setText(item.name);
            }
        }
    }

}
