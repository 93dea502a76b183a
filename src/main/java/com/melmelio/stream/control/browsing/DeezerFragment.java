/*
 * Adds Deezer-specific dialogs on top of AbsContentServiceFragment. An ad dialog appears once when
 * a finished listing shows an account status other than 1 or 2. A sign-up dialog appears when the
 * user entry is tapped without account info. Taps from the list and from views with a media tag
 * both pass through itemClicked before the base handling, and onLocked closes any ad dialog still
 * open.
 */
package com.melmelio.stream.control.browsing;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;

import java.util.ArrayList;

public class DeezerFragment extends AbsContentServiceFragment {

    private AlertDialog mDeezerAdd;

    public DeezerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBrowseChildren(long id, Media item, final ArrayList<Media> children, long index, long total, boolean finished) {
        boolean result = super.onBrowseChildren(id, item, children, index, total, finished);
        if (result) {
            if (mMedia.equals(item) && finished) {
                // Stays 3 when user info or its status is missing or not numeric, so an unknown
                // account gets the ad; status "2" skips it, while null user info shows it.
                int accountStatus = 3;

                if (mUserInfo != null && mUserInfo.accountStatus != null) {
                    try {
                        accountStatus = Integer.valueOf(mUserInfo.accountStatus);
                    } catch (NumberFormatException e) {
                    }
                }

                if (accountStatus != 1 && accountStatus != 2) {
                    if (mShowAd) {
                        // Clearing mShowAd before showing keeps the ad to one display until
                        // something sets the flag again.
                        mShowAd = false;
                        showAdDialog();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!itemClicked(mAdapter.getItem(position))) {
            super.onItemClick(parent, view, position, id);
        }
    }

    public boolean itemClicked(Media item) {
        boolean result = false;
        if (item != null && item.cdsInfo.getItemId().equals("csp/Deezer/me") && (mUserInfo == null || mUserInfo.accountStatus == null)) {
            showRegisterDialog();
            result = true;
        }
        return result;
    }


    @Override
    public void onClick(View view) {

        // The tapped view carries its Media under R.id.tag_media; it is stored as mCurrentMedia
        // before any handling.
        mCurrentMedia = (Media) view.getTag(R.id.tag_media);
        if (!itemClicked(mCurrentMedia)) {
            super.onClick(view);
        }
    }

    private void showAdDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_deezer_ad, null);
        // Any earlier ad dialog is dismissed first so two never stack.
        if (mDeezerAdd != null) {
            mDeezerAdd.dismiss();
            mDeezerAdd = null;
        }
        mDeezerAdd = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setView(view)
                .create();
        mDeezerAdd.setCanceledOnTouchOutside(true);
        mDeezerAdd.show();
    }

    @Override
    public void onLocked() {
        if (mDeezerAdd != null) {
            mDeezerAdd.dismiss();
            mDeezerAdd = null;
        }
    }

    private void showRegisterDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_deezer_register, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setView(view)
                .create();

        view.findViewById(R.id.deezer_register_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up link opens only while the activity is in the foreground; dismiss can
                // throw IllegalArgumentException once the dialog is detached from its window, and
                // that is ignored.
                if (activityInForeground()) {
                    browseUri(getString(R.string.deezer_register_url),null);
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
