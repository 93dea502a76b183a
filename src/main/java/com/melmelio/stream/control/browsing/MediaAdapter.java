/*
 * Turns rows of a MediaStore audio cursor into Media objects and list rows, either for a classic
 * list through getView or for a recycler layout through newView and bindView. swapCursor must run
 * for each new cursor so the cached column indexes match it. getItem then reads whichever of those
 * columns exist, picks a kind of item when the mime type is missing, and stores the built Media in
 * mMedia. getView and bindView both read that field as the current row, so bindView shows whatever
 * Media the last getItem call left there. Each row's settings button notifies OnMediaClickListener
 * and opens a context menu dialog for its media.
 */
package com.melmelio.stream.control.browsing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaUtils;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.CdsInfo;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.widget.PicassoImageView;

/*package*/
class MediaAdapter extends MediaStoreFragment.FastScrollResourceCursorAdapter {

    private static final String TAG = MediaAdapter.class.getCanonicalName();
    /**
     * Column indexes cached by swapCursor. Each is -1 when the cursor lacks that column, and
     * getItem then leaves the matching value at its default.
     */
    private int mIndexId;
    private int mIndexData;
    private int mIndexMimeType;
    private int mIndexTitle;
    private int mIndexArtist;
    private int mIndexAlbum;
    private int mIndexAlbumId;
    private int mIndexDuration;

    /**
     * When false, bindView does nothing and rows are filled only through getView.
     */
    private boolean mRecycler;
    private LayoutInflater mInflater;
    private OnMediaClickListener mListener;

    /**
     * The Media built by the most recent getItem call, or null when that call found no row;
     * getView and bindView read it.
     */
    private Media mMedia;

    private ControlPointFragment mFragment;

    /* package */
    MediaAdapter(ControlPointFragment fragment, OnMediaClickListener listener, boolean recycler) {
        // Starts with no cursor; rows appear once swapCursor supplies one.
        super(fragment.getContext(), 0, null, 0, 4);
        mInflater = LayoutInflater.from(fragment.getContext());
        mFragment = fragment;
        mListener = listener;
        mRecycler = recycler;
    }

    @Nullable
    @Override
    public Media getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor != null
                && cursor.moveToPosition(position)) {
            // Defaults used when a column is missing: -1 for numbers and null for strings.
            long id = -1;
            String data = null;
            String mimeType = null;
            String title = null;
            String artist = null;
            String album = null;
            long albumId = -1;
            long duration = -1;

            if (mIndexId >= 0) {
                id = cursor.getLong(mIndexId);
            }

            if (mIndexData >= 0) {
                data = cursor.getString(mIndexData);
            }

            if (mIndexMimeType >= 0) {
                mimeType = cursor.getString(mIndexMimeType);
            }

            if (mIndexTitle >= 0) {
                title = cursor.getString(mIndexTitle);
            }

            if (mIndexArtist >= 0) {
                artist = cursor.getString(mIndexArtist);
            }

            if (mIndexAlbum >= 0) {
                album = cursor.getString(mIndexAlbum);
            }

            if (mIndexAlbumId >= 0) {
                albumId = cursor.getLong(mIndexAlbumId);
            }

            if (mIndexDuration >= 0) {
                duration = cursor.getLong(mIndexDuration);
            }

            // A null uri is only logged; the Media is still built with it.
            Uri uri = MediaUtils.uriFromPath(data);
            Uri audioAlbumUri = null;
            ContentResolver resolver = mFragment.getActivity() != null ? mFragment.getActivity().getContentResolver() : null;

            if (uri == null) {
                Log.e(TAG, "Cannot get uri for this title:" + title);
            }

            // The branches try title, then album, then artist. For example, a row with no title,
            // album "Blue" and id 42 becomes an "album" item titled "Blue" with album id 42, so
            // its art is looked up by the row's own id. An artist row gets album id -1.
            if (mimeType == null) {
                // Special management of Album & Artist
                if (title != null) {
                    // assumes audio resource
                    mimeType = "audio";
                } else {
                    if (album != null) {
                        // assumes album container
                        mimeType = "album";
                        title = album;
                        albumId = id;
                    } else if (artist != null) {
                        // assumes artist container
                        mimeType = "artist";
                        albumId = -1;
                    } else {
                        mimeType = "audio";
                    }
                }
            }

            // Album art is only resolved while the fragment is attached to an activity; otherwise
            // the thumbnail stays null.
            if (resolver != null) {
                audioAlbumUri = MediaStoreUtils.Audio.getAlbumArtUri(mFragment.getActivity(), albumId);
            }

            // MediaStore durations are in milliseconds, so dividing by 1000 gives seconds, e.g.
            // 215000 becomes 215. The missing-value default of -1 becomes 0 through integer
            // division.
            CdsInfo cdsInfo = new CdsInfo(uri, mimeType, title, artist, album, audioAlbumUri, duration / 1000);

            mMedia = new Media(null, cdsInfo, id);
        } else {
            mMedia = null;
        }

        return mMedia;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // A null cursor leaves the previous indexes in place; getItem does not read them while
        // there is no cursor.
        if (cursor != null) {
            mIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            mIndexData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            mIndexMimeType = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            mIndexTitle = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            mIndexArtist = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            mIndexAlbum = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            mIndexAlbumId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            mIndexDuration = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
        }

        return super.swapCursor(cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView expects a position that has a cursor row; for other positions getItem returns
        // null.
        final Media media = getItem(position);
        final String trackTitle = media.cdsInfo.getTitle();
        final String albumTitle = media.cdsInfo.getAlbum();
        final String artistTitle = media.cdsInfo.getArtist();
        final Uri thumbnailUri = media.cdsInfo.getThumbnailUri();


        // Without a connected service every row is enabled; otherwise only media that the
        // rendering zone reports as supported.
        final boolean enabled = mFragment.getService() == null || mFragment.getService().getRenderingZoneModule().supportsMedia(media);
        TwoLineViewHolder holder;

        // Holder pattern: a new row is inflated and its views are looked up once, then reused
        // through the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.two_line_with_avatar_list_item, parent, false);
            holder = new TwoLineViewHolder();
            holder.avatar = (PicassoImageView) convertView.findViewById(R.id.avatar);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.settingsBtn = (ImageView) convertView.findViewById(R.id.settings);
            // Set settings icon color
            if (holder.settingsBtn != null && mFragment.getContext() != null) {
                holder.settingsBtn.setColorFilter(ContextCompat.getColor(mFragment.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
            convertView.setTag(holder);
        } else {
            holder = (TwoLineViewHolder) convertView.getTag();
        }

        holder.text1.setEnabled(enabled);
        holder.text2.setEnabled(enabled);

        // Compared by reference. Because getItem builds a new Media on each call, the row is
        // rebound every time getView runs.
        if (holder.media != media) {
            holder.media = media;
            // The default icon is set first so a reused row does not keep the previous item's
            // picture while the thumbnail loads.
            holder.avatar.setImageResource(media.cdsInfo.getDefaultIcon(), false);
            holder.avatar.setImageUri(thumbnailUri, false);

            boolean showSettings = true;

            // mMedia is the object getItem just returned, the same as media. Album and artist rows
            // show one line and stay enabled regardless of rendering support. Artist rows also
            // hide the settings button, and INVISIBLE keeps its space in the layout.
            if (mMedia.cdsInfo.isAlbum()) {
                holder.text1.setText(albumTitle);
                holder.text2.setVisibility(View.GONE);
                holder.text1.setEnabled(true);
            } else if (mMedia.cdsInfo.isArtist()) {
                holder.text1.setText(artistTitle);
                holder.text2.setVisibility(View.GONE);
                holder.text1.setEnabled(true);
                showSettings = false;
            } else {
                holder.text1.setText(trackTitle);
                holder.text2.setText(artistTitle);
                holder.text2.setVisibility(View.VISIBLE);
                holder.text1.setEnabled(enabled);
                holder.text2.setEnabled(enabled);
            }

            holder.settingsBtn.setVisibility(showSettings ? View.VISIBLE : View.INVISIBLE);
            holder.settingsBtn.setTag(media);

            // The click handler captures this row's media and tells the listener first. The menu
            // dialog is shown only while the fragment still has a host, with the service name
            // taken from the item id or from an empty string.
            holder.settingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickMedia(media);
                    if (mFragment.getHost() != null && mFragment.getChildFragmentManager() != null) {
                        String serviceName = MediaListFragment.getServiceName(media != null && media.cdsInfo != null ? media.cdsInfo.getItemId() : "");
                        MenuDialog dialog = MenuDialog.instantiate(R.layout.context_menu_dialog, media, "", serviceName);
                        dialog.show(mFragment.getChildFragmentManager(),
                                null,
                                mFragment.getActivity());
                    }
                }
            });

            // Called each time a row is rebound, so the listener can attach its own handlers to
            // the row view.
            mListener.onSetListener(convertView);
        }

        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only recycler mode binds here. The holder is created on the first bind of a view and
        // found again through the tag its constructor sets.
        if (mRecycler) {
            RecyclerViewTwoLineViewHolder holder;

            if (view.getTag() == null) {
                holder = new RecyclerViewTwoLineViewHolder(view);
            } else {
                holder = (RecyclerViewTwoLineViewHolder) view.getTag();
            }

            // Reads mMedia, not the cursor passed in, so the shown row is whatever getItem last
            // built.
            final String trackTitle = mMedia.cdsInfo.getTitle();
            final String albumTitle = mMedia.cdsInfo.getAlbum();
            final String artistTitle = mMedia.cdsInfo.getArtist();

            final boolean enabled = mFragment.getService() == null || mFragment.getService().getRenderingZoneModule().supportsMedia(mMedia);

            if (holder.media != mMedia) {
                holder.media = mMedia;
                // Shows a one-based number; for example, cursor position 0 is shown as "1".
                holder.seq_no.setText("" + (getCursor().getPosition() + 1));

                if (mMedia.cdsInfo.isAlbum()) {
                    holder.text1.setText(albumTitle);
                    holder.text2.setVisibility(View.GONE);
                    holder.text1.setEnabled(true);
                } else if (mMedia.cdsInfo.isArtist()) {
                    holder.text1.setText(artistTitle);
                    holder.text2.setVisibility(View.GONE);
                    holder.text1.setEnabled(true);
                } else {
                    holder.text1.setText(trackTitle);
                    holder.text2.setText(artistTitle);
                    holder.text2.setVisibility(View.VISIBLE);
                    holder.text1.setEnabled(enabled);
                    holder.text2.setEnabled(enabled);
                }

                holder.settingsBtn.setVisibility(View.VISIBLE);
                holder.settingsBtn.setTag(mMedia);

                final RecyclerViewTwoLineViewHolder recyclerViewHolder = holder;

                // The handler reads recyclerViewHolder.media at click time, so after the view is
                // rebound it acts on the newer media.
                holder.settingsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickMedia(recyclerViewHolder.media);
                        if (mFragment.getHost() != null && mFragment.getChildFragmentManager() != null) {
                            String serviceName = MediaListFragment.getServiceName(recyclerViewHolder.media != null ? recyclerViewHolder.media.cdsInfo.getItemId() : "");
                            MenuDialog dialog = MenuDialog.instantiate(R.layout.context_menu_dialog, recyclerViewHolder.media, "", serviceName);
                            dialog.show(mFragment.getChildFragmentManager(),
                                    null,
                                    mFragment.getActivity());
                        }
                    }
                });

                mListener.onSetListener(view);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder built from this layout looks up an index view instead of an avatar.
        return mInflater.inflate(R.layout.two_line_list_item, parent, false);
    }

    /**
     * Views looked up once per classic list row, plus the media last bound to it.
     */
    static class TwoLineViewHolder {
        Media media;
        PicassoImageView avatar;
        TextView text1;
        TextView text2;
        ImageView settingsBtn;
    }

    static class RecyclerViewTwoLineViewHolder extends RecyclerView.ViewHolder {
        Media media;
        TextView seq_no;
        TextView text1;
        TextView text2;
        ImageView settingsBtn;
        long id;

        public RecyclerViewTwoLineViewHolder(View itemView) {
            super(itemView);

            seq_no = itemView.findViewById(R.id.index);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            settingsBtn = itemView.findViewById(R.id.settings);
            // Setting itself as the tag is what lets bindView reuse this holder instead of
            // creating another.
            itemView.setTag(this);
            // Set settings icon color
            if (settingsBtn != null) {
                settingsBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Callbacks from rows: onClickMedia runs when a settings button is pressed, before the context
     * menu opens.
     */
    public interface OnMediaClickListener {
        void onClickMedia(Media media);

        void onSetListener(View item);

    }
}
