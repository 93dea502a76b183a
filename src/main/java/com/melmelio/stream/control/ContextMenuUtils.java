/*
 * Builds the header view shown above a context menu from the context_menu_header_lyt layout,
 * filling its avatar image and two text lines. Three getHeader overloads cover a Media item, a
 * MediaStore cursor row and a playlist. The Media and playlist versions reuse a caller-supplied
 * layout when one is given and inflate a new one otherwise, so repeated calls can refresh the same
 * view.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmelio.stream.control.browsing.MediaStoreUtils;
import com.melmelio.stream.control.widget.PicassoImageView;

public class ContextMenuUtils {

	/**
	 * Chooses what the Media-based header shows; of these values, only INFO_ARTIST changes
	 * behaviour, by hiding the second line.
	 */
	public enum InfoType {
		INFO_TRACK,
		INFO_ALBUM,
		INFO_ARTIST
	}

	public static LinearLayout getHeader(
			Context context,
			Media media,
			LinearLayout layout,
			InfoType infoType) {

		if (layout == null) {
			layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.context_menu_header_lyt, null, false);
		}

		PicassoImageView avatar = (PicassoImageView) layout.findViewById(R.id.avatar);
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		TextView text2 = (TextView) layout.findViewById(R.id.text2);

		if (media != null) {
			avatar.setImageResource(media.cdsInfo.getDefaultIcon(), false);
			avatar.setImageUri(media.cdsInfo.getThumbnailUri(), false);
			avatar.setVisibility(View.VISIBLE);
			text1.setText(media.cdsInfo.getTitle());
			// The artist line is hidden for INFO_ARTIST or when no artist is known. Otherwise it
			// is explicitly made visible again, which matters when a reused layout had hidden it
			// on an earlier call.
			if (infoType == InfoType.INFO_ARTIST || TextUtils.isEmpty(media.cdsInfo.getArtist())) {
				text2.setVisibility(View.GONE);
			} else {
				text2.setText(media.cdsInfo.getArtist());
				text2.setVisibility(View.VISIBLE);
			}
		} else {
			// With no media the header becomes a plain label showing the song_queue_option string,
			// with no image or second line.
			avatar.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);
			text1.setText(context.getText(R.string.song_queue_option));
		}

		return layout;
	}

	/**
	 * Reads the cursor's current row, so the caller must have positioned it on a valid row. The
	 * _ID column's value is used as the album id for the art lookup, and the ARTIST column is read
	 * whenever the ALBUM column exists.
	 */
	public static LinearLayout getHeader(Context context, Cursor c) {
		// retrieve media info

		long albumId = c.getLong(
				c.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));

		// setup header

		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.context_menu_header_lyt, null, false);

		PicassoImageView avatar = (PicassoImageView) layout.findViewById(R.id.avatar);
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		TextView text2 = (TextView) layout.findViewById(R.id.text2);

		avatar.setImageResource(R.drawable.ic_audio_album, true);
		avatar.setImageURI(MediaStoreUtils.Audio.getAlbumArtUri(context, albumId));

		// setup texts

		if (c.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM) != -1) {
			text1.setText(c.getString(
					c.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM)));
			text2.setText(c.getString(
					c.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)));
		} else {
			// Without an ALBUM column the freshly inflated view is discarded and null is returned,
			// so callers must handle a missing header.
			layout = null;
		}

		return layout;
	}

	/**
	 * The playlist header always starts from the generic file icon, uses the media thumbnail only
	 * when cds is non-null, and always hides the second line.
	 */
	public static LinearLayout getHeader(
			Context context,
			Media cds,
			String playListName,
			LinearLayout layout) {

		if (layout == null) {
			layout = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.context_menu_header_lyt, null, false);
		}

		PicassoImageView avatar = (PicassoImageView) layout.findViewById(R.id.avatar);
		TextView text1 = (TextView) layout.findViewById(R.id.text1);
		TextView text2 = (TextView) layout.findViewById(R.id.text2);

		avatar.setImageResource(R.drawable.ic_file_dark);
		if (cds != null) {
			avatar.setImageUri(cds.cdsInfo.getThumbnailUri());
		}
		text2.setVisibility(View.GONE);
		text1.setText(playListName);

		return layout;
	}
}
