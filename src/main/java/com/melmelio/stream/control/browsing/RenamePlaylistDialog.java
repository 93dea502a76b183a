/*
 * Shows an edit-text dialog that either creates an empty playlist or renames an existing one
 * through the PlaylistManager. The OK button is turned on only while the text is non-empty and the
 * manager reports no playlist by that name. The text watcher is attached in onStart and removed in
 * onStop, so it is live only while the dialog shows. On OK the manager does the write or rename,
 * and the listener hears of it only when that call returns true.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;

import java.util.ArrayList;

public class RenamePlaylistDialog extends AlertDialog implements TextWatcher, DialogInterface.OnClickListener {

    /**
     * Callbacks fire only after the manager reports success.
     */
    public interface OnPlaylistListener {
        void onPlaylistRenamed(String oldName, String newName);

        void onPlaylistCreated(String name);
    }

    private String mName;
    private EditText mEditText;
    /**
     * True selects create mode (title and OK action); false selects rename of mName.
     */
    private boolean mNewPlaylist;
    private Context mContext;
    private PlaylistManager mManager;
    private OnPlaylistListener mListener;

    public RenamePlaylistDialog(PlaylistManager manager, Context context, String name, boolean newPlaylist, OnPlaylistListener listener) {
        super(context, R.style.MyDialogTheme);

        mManager = manager;
        mContext = context;
        mName = name;
        mNewPlaylist = newPlaylist;
        mListener = listener;

        View view = View.inflate(context, R.layout.dialog_edit_text, null);

        mEditText = (EditText) view.findViewById(R.id.edit_text);

        setTitle(newPlaylist ? R.string.create_new_playlist : R.string.menu_rename);
        setView(view);

        setButton(BUTTON_NEGATIVE, mContext.getText(android.R.string.cancel), this);
        setButton(BUTTON_POSITIVE, mContext.getText(android.R.string.ok), this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mEditText.addTextChangedListener(this);
        // The watcher is attached before the initial text is appended, so the append runs
        // afterTextChanged and sets the OK button from the starting name.
        mEditText.append((mName == null) ? "" : mName);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing the watcher here pairs with adding it in onStart, so showing the dialog again
        // does not register it twice.
        mEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * In rename mode, leaving the field as the old name keeps OK disabled whenever the manager
     * reports that name as existing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String newName = s.toString();

        if (TextUtils.isEmpty(newName)) {
            getButton(BUTTON_POSITIVE).setEnabled(false);
        } else if (mManager.exists(newName)) {
            getButton(BUTTON_POSITIVE).setEnabled(false);
        } else {
            getButton(BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK acts; Cancel just dismisses.
        if (which == BUTTON_POSITIVE) {
            String newName = mEditText.getText().toString();
            if (mNewPlaylist) {
                // A newly created playlist starts with no media.
                Playlist playlist = new Playlist(newName, new ArrayList<Media>());
                if (mManager.write(playlist) && mListener != null) {
                    mListener.onPlaylistCreated(newName);
                }
            } else {
                if (mManager.renameTo(mName, newName) && mListener != null) {
                    mListener.onPlaylistRenamed(mName, newName);
                }
            }
        }
    }
}
