/*
 * Shows a popup menu for one media item, with a header built from the item and a list of text
 * entries supplied by a listener. instantiate packs the layout, media, playlist name and service
 * name into the arguments, and onCreate unpacks them. onCreateView builds the list and header only
 * once a listener is known. The listener comes from the parent fragment or the host activity, set
 * in show(FragmentManager, String, Activity) or, failing that, found from the parent fragment in
 * onCreateView. A tap on a row passes the row's text to the listener and then dismisses the
 * dialog.
 */
package com.melmelio.stream.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.List;

public class MenuDialog extends DialogFragment implements View.OnClickListener {
    public static final String KEY_LAYOUT_ID = "layout_id";
    public static final String KEY_PLAYLIST_NAME = "playlist_name";
    public static final String KEY_SERVICE_NAME = "service_name";
    /**
     * Implemented by the fragment or activity that owns the menu; it supplies the entries and
     * handles the chosen one, returning false when it did not act on it.
     */
    public interface OnDialogMenuClickListener {
        List<String> getDialogMenuItems();
        boolean onDialogMenuItemSelected(String menuItem, String playlistRendererUDN);
    }

    private int mLayoutResId;
    private Media mMedia;
    private OnDialogMenuClickListener mListener;
    private String mPlaylistName;
    private String mServiceName;

    /**
     * All rows share one click listener, so the click handler identifies a row by its displayed
     * text rather than by its position.
     */
    public static class MenuAdapter extends ArrayAdapter<String> {
        protected View.OnClickListener mOnClickListener;
        private LayoutInflater mInflater;

        public MenuAdapter(Context context, int resource, List<String> objects, View.OnClickListener listener) {
            // The list is not passed to super: ArrayAdapter keeps its own internal list, and
            // addAll copies the entries into it, skipping null or empty input.
            super(context, resource);
            mInflater = LayoutInflater.from(context);
            mOnClickListener = listener;
            if (objects != null && objects.size() > 0) {
                this.addAll(objects);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String menuString = getItem(position);
            if(convertView == null){
                // The row layout's root must be a TextView, since the view is cast to one below;
                // recycled rows are reused as they are.
                convertView = mInflater.inflate(R.layout.simple_list_item, parent, false);
            }

            convertView.setOnClickListener(mOnClickListener);
            TextView tv = (TextView)convertView;
            tv.setText(menuString);
            return convertView;
        }
    }

    /**
     * Use this to create the dialog, because onCreate reads every field from these arguments and
     * getArguments() would otherwise be null.
     */
    public static MenuDialog instantiate(int layoutResId, Media media, String playlistName, String serviceName) {
        MenuDialog dialog = new MenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("media", media);
        args.putInt(KEY_LAYOUT_ID, layoutResId);
        args.putString(KEY_PLAYLIST_NAME, playlistName);
        args.putString(KEY_SERVICE_NAME, serviceName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutResId = getArguments().getInt(KEY_LAYOUT_ID);
        mMedia = getArguments().getParcelable("media");
        mPlaylistName = getArguments().getString(KEY_PLAYLIST_NAME);
        mServiceName = getArguments().getString(KEY_SERVICE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v = inflater.inflate(mLayoutResId, container, false);

        // After the fragment is recreated this field starts out null, so the parent fragment is
        // checked again here; an activity listener is only picked up by show(FragmentManager,
        // String, Activity).
        if(mListener == null) {
            Fragment parentFragment = getParentFragment();
            if ((parentFragment != null) && (parentFragment instanceof OnDialogMenuClickListener)) {
                mListener = (OnDialogMenuClickListener) parentFragment;
            }
        }

        // Without a listener the layout is returned as inflated, with no list entries, no header
        // and no key listener.
        if(mListener != null){
            // Display dynamic menu items
            final ListView lv = (ListView) v.findViewById(R.id.menu_items_list);

            List<String> menuItems = mListener.getDialogMenuItems();
            // Formats in place the list returned by the listener: for service name "Kitchen", the
            // entry "Play on %s" becomes "Play on Kitchen". Entries stay unchanged when the
            // service name is null or empty.
            if (menuItems != null && !TextUtils.isEmpty(mServiceName)) {
                for (int i = 0; i < menuItems.size(); ++i) {
                    String str = menuItems.get(i);
                    // Apply formatted string with %s present
                    if (str.contains("%s")) {
                        str = String.format(str, mServiceName);
                        menuItems.set(i, str);
                    }
                }
            }

            final MenuAdapter adapter = new MenuAdapter(getContext(), R.layout.simple_list_item, menuItems, this);
            lv.setAdapter(adapter);

            // Display fixed menu items
            LinearLayout ll = v.findViewById(R.id.menu_header);
            // Album is tested before artist, and anything else, including null media or missing
            // info, falls back to the track header.
            ContextMenuUtils.InfoType infoType = ContextMenuUtils.InfoType.INFO_TRACK;

            if((mMedia != null) && (mMedia.cdsInfo != null) && (mMedia.cdsInfo.isAlbum())){  // ALBUM
                infoType = ContextMenuUtils.InfoType.INFO_ALBUM;
            }else if((mMedia != null) && (mMedia.cdsInfo != null) && (mMedia.cdsInfo.isArtist())){  // ARTIST
                infoType = ContextMenuUtils.InfoType.INFO_ARTIST;
            }

            // A non-empty playlist name selects the header variant that shows it next to the
            // media.
            if(mPlaylistName.isEmpty()){
                ContextMenuUtils.getHeader(this.getContext(), mMedia, ll, infoType);
            }else{  // MEDIA + PLAYLIST NAME
                ContextMenuUtils.getHeader(this.getContext(), mMedia, mPlaylistName, ll);
            }

            // Hide dialog title
            Dialog dialog = getDialog();
            // The host activity must be a ControlPointActivity, or this cast throws
            // ClassCastException.
            dialog.setOnKeyListener(((ControlPointActivity)getActivity()).mKeyEventListener);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // The text passed on is the displayed text, so it already has the service name
        // substituted.
        final String item = ((TextView) v).getText().toString();
        // Starts true so that, with no listener, nothing is logged.
        boolean processed = true;
        if (mListener != null) {
            processed = mListener.onDialogMenuItemSelected(item, mServiceName);
        }
        if (!processed) {
            Log.e(getClass().getSimpleName(), "Command not processed");
        }
        // Allows dismissal even after the activity has saved its state, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    public void show(FragmentManager fragmentManager, String tag, Activity activity){
        // Nothing is shown for a null activity or for a StreamControlActivity that reports itself
        // not active; any other activity type passes.
        if((activity != null) &&
                //don't show when the activity is not active
                ((!(activity instanceof StreamControlActivity)) ||
                        (!((StreamControlActivity)activity).isNotActive()))) {

            // The parent fragment takes priority over the activity as listener.
            Fragment parentFragment = getParentFragment();
            if ((parentFragment != null) && (parentFragment instanceof OnDialogMenuClickListener)) {
                mListener = (OnDialogMenuClickListener) parentFragment;
            } else if (activity instanceof MenuDialog.OnDialogMenuClickListener) {
                mListener = (OnDialogMenuClickListener) activity;
            }

            show(fragmentManager, tag);
        }
    }
}
