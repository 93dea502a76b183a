/*
 * Shows a media item's metadata as a dialog with a title and a list. onCreateDialog reads the
 * Media from the arguments and adds a thumbnail row plus one label/value row per non-empty field
 * to Adapter. Adapter renders each pair either as an image or as a label with HTML-formatted text.
 * The thumbnail row is told apart by the THUMBNAIL_URI key in the pair's first slot.
 */
package com.melmelio.stream.control.browsing;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.PicassoImageView;

public class InformationDialogFragment extends DialogFragment {

    private static final String KEY_MEDIA = "media";

    /**
     * Marker key for the thumbnail row; text rows hold a localized label in that slot, so the
     * marker has to differ from every label.
     */
    private static final String THUMBNAIL_URI = "thumbnail_uri";

    public static InformationDialogFragment instantiate(Media media) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MEDIA, media);

        InformationDialogFragment fragment = new InformationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Media media = getArguments().getParcelable(KEY_MEDIA);
        final Uri thumbnailUri = media.cdsInfo.getThumbnailUri("");
        // The title goes into the dialog header rather than into the list.
        String title = media.cdsInfo.getTitle();
        
        String artist = media.cdsInfo.getArtist();
        String performer = media.cdsInfo.getPerformer();
        String album = media.cdsInfo.getAlbum();
        String genre = media.cdsInfo.getGenre();
        String date = media.cdsInfo.getDate();
        String label = media.cdsInfo.getLabel();
        String copyright = media.cdsInfo.getCopyright();
        String description = media.cdsInfo.getDescription();

        Adapter adapter = new Adapter(getActivity());
        // Rows appear in a fixed order, thumbnail first, and fields that are null or empty are
        // left out, so an item with only an album shows a single row.
        if (thumbnailUri != null) {
            adapter.add(Pair.create(THUMBNAIL_URI, thumbnailUri.toString()));
        }
        if (!TextUtils.isEmpty(artist)) {
            adapter.add(Pair.create(getString(R.string.artist), artist));
        }
        if (!TextUtils.isEmpty(performer)) {
            adapter.add(Pair.create(getString(R.string.performer), performer));
        }
        if (!TextUtils.isEmpty(album)) {
            adapter.add(Pair.create(getString(R.string.album), album));
        }
        if (!TextUtils.isEmpty(genre)) {
            adapter.add(Pair.create(getString(R.string.genre), genre));
        }
        if (!TextUtils.isEmpty(date)) {
            adapter.add(Pair.create(getString(R.string.date), date));
        }
        if (!TextUtils.isEmpty(label)) {
            adapter.add(Pair.create(getString(R.string.label), label));
        }
        if (!TextUtils.isEmpty(copyright)) {
            adapter.add(Pair.create(getString(R.string.copyright), copyright));
        }
        if (!TextUtils.isEmpty(description)) {
            adapter.add(Pair.create(getString(R.string.description), description));
        }

        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle(title)
                .setAdapter(adapter, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Holds label/value pairs and reuses row views through a ViewHolder kept in each view's tag.
     */
    static class Adapter extends ArrayAdapter<Pair<String, String>> {

        private LayoutInflater mInflater;

        public Adapter(Context context) {
            super(context,0);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A new row inflates the layout and caches its three children; a recycled row takes
            // its holder from the tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_information, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (PicassoImageView) view.findViewById(R.id.thumbnail);
                holder.first = (TextView) view.findViewById(R.id.first);
                holder.second = (TextView) view.findViewById(R.id.second);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Pair<String, String> pair = getItem(position);
            if (THUMBNAIL_URI.equals(pair.first)) {
                // Setting the default icon first stops a recycled row from keeping the previous
                // image until setImageUri supplies a new one.
                holder.thumbnail.setImageResource(R.drawable.thumbnail_default_icon);
                holder.thumbnail.setImageUri(Uri.parse(pair.second));
                // Both kinds of row set visibility on all three views, because a recycled view may
                // last have shown the other kind.
                holder.first.setVisibility(View.GONE);
                holder.second.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
            } else {
                holder.first.setText(pair.first);
                // Values are parsed as HTML, so markup in fields such as the description is
                // rendered rather than shown as text.
                holder.second.setText(Html.fromHtml(pair.second));
                holder.thumbnail.setVisibility(View.GONE);
                holder.first.setVisibility(View.VISIBLE);
                holder.second.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Caches the three child views of one row so getView skips findViewById on reuse.
         */
        static class ViewHolder {
            PicassoImageView thumbnail;
            TextView first;
            TextView second;

        }
    }
}
