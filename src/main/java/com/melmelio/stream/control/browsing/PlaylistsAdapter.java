/*
 * Adapts playlist name and thumbnail pairs to views, as grid cells or as list rows with an avatar,
 * with the layout fixed at construction. The listener constructor picks the grid layout when a
 * long-click listener is given, and then attaches both listeners to each cell and tags the cell
 * with its item so the handlers can tell which playlist was touched. getView reuses a ViewHolder
 * and rebinds the avatar and text only when the shown name changes.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.PicassoImageView;

public class PlaylistsAdapter extends ArrayAdapter<PlaylistsAdapter.PlaylistItem> {

    private boolean mGridFlag;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    public static class PlaylistItem {
        String name;
        Uri thumb_uri;

        public PlaylistItem(String name, Uri thumb_uri) {
            this.name = name;
            this.thumb_uri = thumb_uri;
        }

        public String getName() {
            return name;
        }
    }

    public PlaylistsAdapter(Context context, boolean gridLayout) {
        // This layout is the same one getView inflates for the chosen mode.
        super(context,
                (gridLayout) ? R.layout.grid_single_line_item : R.layout.single_line_with_avatar_list_item);
        mGridFlag = gridLayout;
        mInflater = LayoutInflater.from(context);
    }

    public PlaylistsAdapter(Context context, View.OnLongClickListener longClickListener,
                            View.OnClickListener clickListener) {
        // Grid layout is chosen exactly when a long-click listener is given; passing null gives
        // list rows with no listeners attached.
        this(context, (longClickListener != null));
        mOnLongClickListener = longClickListener;
        mOnClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final PlaylistItem item = getItem(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    (mGridFlag) ?
                            R.layout.grid_single_line_item :
                            R.layout.single_line_with_avatar_list_item,
                    parent, false);

            // Setup the onLongClickListener
            if (mOnLongClickListener != null) {
                convertView.setOnLongClickListener(mOnLongClickListener);
                convertView.setOnClickListener(mOnClickListener);
                // The item is tagged when the view is inflated and again when it is reused.
                convertView.setTag(R.id.tag_media, item);
            }

            // Create the view holder
            holder = new ViewHolder();
            holder.avatar = (PicassoImageView) convertView.findViewById(R.id.avatar);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // The holder starts with an empty-named placeholder, so the name comparison below
            // binds the first item that has a non-empty name.
            holder.item = new PlaylistItem("", null);

            convertView.setTag(holder);
        }
        else {
            // Not the first time
            holder = ((ViewHolder) convertView.getTag());
            if (mOnLongClickListener != null) {
                // A recycled cell may now show a different playlist, so its media tag is reset to
                // the current item.
                convertView.setTag(R.id.tag_media, item);
            }
        }

        // Binding depends on the name alone: a reused view that already shows the same name is
        // returned unchanged, thumbnail included.
        if (!TextUtils.equals(holder.item.name, item.name)) {
            holder.item = item;

            // Update the avatar
            holder.avatar.setImageResource(R.drawable.icon_grid_playlist_item);

            if (holder.item.thumb_uri != null) {
                holder.avatar.setImageUri(holder.item.thumb_uri);
            }

            holder.avatar.setBackgroundColor(ContextCompat.getColor(
                    getContext(), R.color.navigation_background));

            // Update the text
            holder.text.setText(item.name);
        }

        return convertView;
    }

    /**
     * item holds the last item bound into the view, which getView compares against to skip
     * rebinding.
     */
    static class ViewHolder {
        PlaylistsAdapter.PlaylistItem item;
        PicassoImageView avatar;
        TextView text;
    }
}
