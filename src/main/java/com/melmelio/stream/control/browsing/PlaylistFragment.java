/*
 * Shows one named playlist kept by PlaylistManager as a list that can be reordered and filtered,
 * and lets the user play its entries, queue them on a rendering zone, copy them into another
 * playlist or remove them. onCreate reads or creates the playlist and subscribes to manager
 * changes. onActivityCreated fills the adapter from mPlaylist.medias and wires the list, swipe,
 * filter and toolbar buttons, but only when a service is available. mPlaylist is the shared model:
 * reordering, removal and deletion change it and write it back through the manager, and
 * onPlaylistModified swaps it and reloads the adapter. Context-menu actions work on mCurrentMedia,
 * which is set when an item's ImageView is clicked just before the menu dialog opens.
 */
package com.melmelio.stream.control.browsing;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaArrayAdapter;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.widget.CustomSearchView;
import com.melmelio.stream.control.widget.DynamicAdapter;
import com.melmelio.stream.control.widget.DynamicListView;
import com.melmelio.stream.control.widget.ListSwipeLayout;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaylistFragment extends ControlPointFragment
        implements PlaylistManager.OnPlaylistModifiedListener,
        AdapterView.OnItemClickListener,
        RenderingZoneModule.OnRenderingZoneListener,
        OnRenderingZoneSelectedListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener,
        ListSwipeLayout.OnSwipeListListener,
        MenuDialog.OnDialogMenuClickListener {

    /**
     * Stores the playlist name under "name" in the arguments, which is where onCreate reads it
     * back to choose the playlist to show.
     */
    public static PlaylistFragment instantiate(String name) {
        // Instanciate the fragment
        Bundle args = new Bundle();
        args.putString("name", name);

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PlaylistManager mManager;
    private DynamicMediaArrayAdapter mAdapter;
    private Playlist mPlaylist;
    private DynamicListView mListView;
    private CustomSearchView mFilterView;
    private ImageButton mDeleteButton;
    private ImageButton mEditButton;
    private ViewGroup mFilterViewParent;
    private LayoutTransition mTransitioner;

    /**
     * Entry whose context menu was opened last. onClick sets it, and the menu actions,
     * getPlayQueue, addToMyPlaylist and removeFromPlaylist read it; it is null until a menu has
     * been opened.
     */
    private Media mCurrentMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Retrieve the playlist name
        String name = getArguments().getString("name");

        mManager = PlaylistManager.getInstance(getActivity());
        // The adapter is built here, before any view exists, so onPlaylistModified and
        // onPlaylistDeleted can update it whether or not the list is shown yet.
        mAdapter = new DynamicMediaArrayAdapter(this, getActivity(), this);

        // Retrieve the playlist
        mPlaylist = mManager.read(name);

        // A name the manager does not know yields an empty playlist that is written at once, so
        // the name exists in storage before any reorder or removal writes to it.
        if (mPlaylist == null) {
            // Create a new playlist
            mPlaylist = new Playlist(name, new ArrayList<Media>());
            mManager.write(mPlaylist);
        }

        // Register the listener
        mManager.registerOnPlaylistUpdatedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_fragment_media_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(android.R.id.list);
        mListView.setEmptyView(view.findViewById(R.id.empty_frame));

        mFilterView = view.findViewById(R.id.filter_view);
        mFilterViewParent = view.findViewById(R.id.parent);

        mTransitioner = new LayoutTransition();
        mFilterViewParent.setLayoutTransition(mTransitioner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Without a service the list view gets no adapter and no listeners, filter setup or
        // toolbar buttons are wired.
        if (getService() == null) {
            return;
        }

        // Bind the list view to its adapter
        mAdapter.clear();
        // Clearing before addAll keeps entries from doubling when the activity is created again
        // over the same adapter.
        mAdapter.addAll(mPlaylist.medias);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        // The swipe listener drives onSwipeDown and onSwipeUp, which show and hide the filter
        // view.
        mListView.setSwipeListener(this);

        // Register the listeners
        getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);

        // Search view
        mFilterView.setOnQueryTextListener(this);
        mFilterView.setQueryHint(getString(R.string.filter_hint));

        // Delete button
        mDeleteButton = ((StreamControlActivity) getActivity()).getDeleteButton();

        // Edit button
        mEditButton = ((StreamControlActivity) getActivity()).getEditButton();

        // The delete button belongs to the activity, so it is bound to this fragment's delete each
        // time the fragment is set up.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });

        // Hide the buttons
        ((StreamControlActivity) getActivity()).getSearchView().setVisibility(View.GONE);
        mFilterView.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);

        // The delete button is shown only when the activity reports the favorite browsing root and
        // the playlist has at least one entry; an empty playlist leaves it hidden.
        mDeleteButton.setVisibility((((StreamControlActivity) getActivity()).browsingRootFavorite() && !mAdapter.isEmpty()) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hide the views when changing fragment
        if (mFilterView != null) {
            mFilterView.setVisibility(View.GONE);
        }

        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mFilterView != null) {
            mFilterView.onActionViewCollapsed();
        }

        // Mirrors the registration in onActivityCreated; without a service there was no
        // registration to undo.
        if (getService() != null) {
            getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mFilterView != null) {
            mFilterView.onActionViewCollapsed();
        }

        // Unregister the listener
        mManager.unregisterOnPlaylistUpdatedListener(this);
    }


    @Override
    public void onPlaylistModified(PlaylistManager manager, Playlist playlist) {
        // Notifications for playlists with another name are ignored. A match reloads every entry,
        // whatever text is in the filter view.
        if (playlist.name.equals(mPlaylist.name)) {
            // Update the current playlist
            mPlaylist = playlist;
            mAdapter.clear();
            mAdapter.addAll(mPlaylist.medias);
        }
    }

    @Override
    public void onPlaylistDeleted(PlaylistManager manager, String name) {
        if (name.equals(mPlaylist.name)) {
            // The playlist is no longer available
            mPlaylist.medias.clear();
            mAdapter.clear();
        }
    }

    /**
     * Adds drag reordering. mPosition is the row's index when the drag started and mDestination is
     * the row's current index in the adapter; both are -1 when no drag is in progress.
     */
    private class DynamicMediaArrayAdapter extends MediaArrayAdapter implements DynamicAdapter {

        private int mPosition = -1;
        private int mDestination = -1;

        DynamicMediaArrayAdapter(ControlPointFragment fragment, Context activityContext, View.OnClickListener onClickListener) {
            super(fragment, getService(), activityContext, onClickListener, null, LayoutType.LIST_VIEW);
        }

        @Override
        public boolean isFilterActivated() {
            // Any text in the filter, even one character, counts as an active filter.
            return mFilterView.getQuery().length() != 0;
        }

        @Override
        public int getSingleLineRes() {
            return R.layout.single_line_with_reorder_list_item;
        }

        @Override
        public int getTwoLineRes() {
            return R.layout.two_line_with_reorder_list_item;
        }

        @Override
        public int getDragId() {
            return R.id.reorder;
        }

        // Dynamic ListView
        @Override
        public void onDragStarted(int position) {
            mPosition = position;
            mDestination = position;
            notifyDataSetChanged();
        }

        @Override
        public void onDragLocation(int hoveredItem) {
            // -1 means the pointer is over no row, and the current destination means the row is
            // already there, so nothing moves.
            if (hoveredItem == -1 || hoveredItem == mDestination) {
                return;
            }

            // Replace the item
            setNotifyOnChange(false);
            Media item = getItem(mDestination);
            remove(item);
            insert(item, hoveredItem);

            // Keep the last position
            mDestination = hoveredItem;

            // Refresh
            notifyDataSetChanged();
        }

        @Override
        public void onDragEnded() {
            // The adapter was already reordered live, so only the stored list is moved here, in a
            // single remove and add. Example: on [A,B,C,D] a drag from 1 to 3 gives remove(1)=B,
            // then [A,C,D], then add(3,B), giving [A,C,D,B], the same as the adapter. Dropping a
            // row at its starting index writes nothing.
            if (mPosition != mDestination) {
                // Update the playlist
                mPlaylist.medias.add(mDestination, mPlaylist.medias.remove(mPosition));
                mManager.write(mPlaylist);
            }

            mPosition = -1;
            mDestination = -1;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final ImageView dragView = view.findViewById(R.id.reorder);

            if (dragView != null) {
                // The reorder handle is drawn in the disabled color while the filter holds text
                // and in the accent color otherwise.
                if (mFilterView.getQuery().length() != 0) {
                    dragView.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                } else {
                    dragView.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
                }
            }

            return view;
        }
    }

    /**
     * Builds the context menu from R.array.menu_playlist_contextuel. The "add to queue" and "play
     * next" labels are kept only when the play queue is active, is null or below capacity, and is
     * not a single radio entry; a queue of 100 entries with capacity 100 drops both. Returns null
     * when there is no service.
     */
    @Override
    public List<String> getDialogMenuItems() {

        if (getService() == null) {
            return null;
        }

        Context appContext = getActivity().getApplicationContext();

        // Prepare the menu
        List<String> string_list = new ArrayList<>();
        CharSequence[] menuItems =
                appContext.getResources().getTextArray(R.array.menu_playlist_contextuel);

        RenderingZoneModule rzModule = getService().getRenderingZoneModule();

        ArrayList<Media> play_queue = rzModule.getPlayQueue();
        boolean isRadio = play_queue != null &&
                play_queue.size() == 1 &&
                play_queue.get(0).cdsInfo.isRadio();

        // Fill the menu
        for (CharSequence s : menuItems) {
            if (s.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.add_to_queue))
                    || s.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.play_next))
            ) {
                if (rzModule.isPlayQueueActive() && (play_queue == null || play_queue.size() < rzModule.getPlayQueueCapacity()) && !isRadio) {
                    string_list.add(s.toString());
                }
            } else {
                string_list.add(s.toString());
            }
        }

        return string_list;
    }

    /**
     * Labels are matched case-insensitively against the localized strings; an unknown label
     * returns false.
     */
    @Override
    public boolean onDialogMenuItemSelected(String item, String serviceName) {

        Context appContext = getActivity().getApplicationContext();
        RenderingZoneModule rzModule = getService().getRenderingZoneModule();

        if (item.compareToIgnoreCase(appContext.getString(R.string.play)) == 0) {
            play();
            return true;
        } else if (item.compareToIgnoreCase(appContext.getString(R.string.play_next)) == 0) {
            // Inserts right after the current queue position, so position 4 inserts at index 5.
            addToQueue(rzModule.getPosition() + 1);
            return true;
        } else if (item.compareToIgnoreCase(appContext.getString(R.string.play_to)) == 0) {
            playTo();
            return true;
        } else if (item.compareToIgnoreCase(appContext.getString(R.string.add_to_queue)) == 0) {
            ArrayList<Media> playQueue = rzModule.getPlayQueue();
            // Appends at the end of the queue, or at index 0 when there is no queue.
            addToQueue(playQueue != null ? playQueue.size() : 0);
            return true;
        } else if (item.compareToIgnoreCase(appContext.getString(R.string.add_to_app_playlist)) == 0) {
            ArrayList<Media> files = new ArrayList<>();
            files.add(mCurrentMedia);
            addToMyPlaylist(files);
            return true;
        } else if (item.compareToIgnoreCase(appContext.getString(R.string.menu_delete)) == 0) {
            removeFromPlaylist();
            return true;
        }

        return false;
    }

    /**
     * Sends every row now in the adapter, which is only the matching entries while a filter is
     * active, together with the chosen item.
     */
    private void playBrowsedMedia(Media item) {
        ArrayList<Media> files = new ArrayList<>();
        for (int i = 0 ; i < mAdapter.getCount(); i++) {
            files.add(mAdapter.getItem(i));
        }

        MediaListHelper helper = new MediaListHelper(getActivity(), getService());
        helper.onClick(item, files, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Media item = mAdapter.getItem(position);
        playBrowsedMedia(item);
    }

    @Override
    public void onClick(View view) {
        // A click on an ImageView opens the context menu for the media tagged on it; when the tag
        // holds no media the item id is empty.
        if (view instanceof ImageView) {
            mCurrentMedia = (Media) view.getTag(R.id.tag_media);
            String id = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getItemId() : "";
            String serviceName = MediaListFragment.getServiceName(id);
            MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, "", serviceName)
                    .show(getChildFragmentManager(), null, getActivity());
        } else {
            // Other clicks come from rows whose tag is a single-line or two-line view holder; any
            // other tag leaves item null, and null is passed on.
            Media item = null;
            Object tag = view.getTag();
            if (tag instanceof MediaArrayAdapter.SingleLineViewHolder) {
                item = ((MediaArrayAdapter.SingleLineViewHolder) tag).media;
            } else if (tag instanceof MediaArrayAdapter.TwoLineViewHolder) {
                item = ((MediaArrayAdapter.TwoLineViewHolder) tag).media;
            }

            playBrowsedMedia(item);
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
        // Only a zone change redraws the rows; additions, removals, state and volume changes are
        // ignored in this fragment.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {

    }

    /**
     * Called after a zone is picked in the dialog that playTo opens; it switches to that zone
     * first so play() queues mCurrentMedia there.
     */
    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        if (getService() != null) {
            getService().getRenderingZoneModule().setRenderingZone(renderingZone);
            play();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mFilterView.clearFocus();
        return true;
    }

    /**
     * Rebuilds from mPlaylist.medias on every change rather than narrowing what the adapter holds,
     * so deleting characters widens the results. Matching is case-insensitive through Locale.US
     * upper-casing and checks title, artist and album for a substring; "est" matches the album
     * "Best Of".
     */
    @Override
    public boolean onQueryTextChange(String filter) {
        mAdapter.clear();
        if (filter.isEmpty()) {
            // Clear the search and show all items
            mAdapter.addAll(mPlaylist.medias);
        } else {
            // Update the current items by filtering the current filter
            String filterUpper = filter.toUpperCase(Locale.US);

            for (Media media : mPlaylist.medias) {
                String title = media.cdsInfo.getTitle().toUpperCase(Locale.US);
                String artist = media.cdsInfo.getArtist().toUpperCase(Locale.US);
                String album = media.cdsInfo.getAlbum().toUpperCase(Locale.US);
                if (title.contains(filterUpper) || artist.contains(filterUpper) || album.contains(filterUpper)) {
                    mAdapter.add(media);
                }
            }
        }

        return true;
    }

    /**
     * Asks for confirmation. On confirm, the playlist is deleted by name, then the in-memory list
     * is emptied, written back under the same name, and the delete button is hidden.
     */
    private void delete() {
        new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setMessage(R.string.delete_favorite_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Delete the playlist
                                mManager.delete(mPlaylist.name);

                                getFragmentManager();

                                mAdapter.clear();
                                mPlaylist.medias.clear();
                                mAdapter.notifyDataSetChanged();
                                mManager.write(mPlaylist);
                                mDeleteButton.setVisibility(View.GONE);
                            }
                        })
                .show();
    }

    /**
     * Replaces the zone's queue with getPlayQueue's items, starting at index 0. An empty list and
     * a refused setPlayQueue both show the same error toast.
     */
    private void play() {
        ArrayList<Media> items = getPlayQueue();
        RenderingZoneModule rzModule = getService().getRenderingZoneModule();

        if (items.isEmpty()) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        } else if (!rzModule.setPlayQueue(items, 0, true)) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    private void playTo() {
        (RendererDialogFragment.instantiate(getString(R.string.play_to))).show(getChildFragmentManager(), null);
    }

    /**
     * Inserts getPlayQueue's items at the given queue index, with the same error toast for an
     * empty list or a refused add.
     */
    private void addToQueue(int position) {
        ArrayList<Media> items = getPlayQueue();
        RenderingZoneModule rzModule = getService().getRenderingZoneModule();

        if (items.isEmpty()) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        } else if (!rzModule.add(position, items, true)) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    private void addToMyPlaylist(final ArrayList<Media> files) {
        PlaylistManager manager = PlaylistManager.getInstance(getActivity());

        String title = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getTitle() : "";
        String artist = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getArtist() : "";
        // Suggests "artist-title" as the playlist name, for example "X" and "Y" give "X-Y". The
        // name is empty only when both are empty; if just the artist is empty, "Y" gives "-Y".
        String albumArtistName = (title + artist).isEmpty() ? "" : artist + "-" + title;

        manager.select(getActivity(), albumArtistName, new PlaylistManager.OnPlaylistSelectedListener() {
            @Override
            public void onPlaylistSelected(PlaylistManager manager, String name, boolean newPlaylist) {
                // The chosen playlist is created holding the files if it does not exist, and
                // otherwise they are appended; the toast appears only when the write succeeds.
                Playlist playlist = manager.read(name);
                if (playlist == null) {
                    playlist = new Playlist(name, files);
                } else {
                    playlist.addAll(files);
                }

                // Write the playlist
                if (manager.write(playlist)) {
                    // Notify the user with a feedback
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Removes mCurrentMedia from both the adapter and the model, then writes the model so storage
     * matches the list.
     */
    private void removeFromPlaylist() {

        Media media = mCurrentMedia;

        mAdapter.remove(media);
        mPlaylist.medias.remove(media);

        mManager.write(mPlaylist);
    }

    /**
     * Returns a list holding mCurrentMedia when the zone module supports it, and an empty list
     * otherwise; play and addToQueue treat an empty list as an error.
     */
    private ArrayList<Media> getPlayQueue() {
        ArrayList<Media> items = new ArrayList<>();

        RenderingZoneModule rzModule = getService().getRenderingZoneModule();

        Media file = mCurrentMedia;

        // Check if the items are compatible with the play queue
        if (rzModule.supportsMedia(file)) {
            if (items.isEmpty()) {
                items.add(file);
            } else {
                // Add the item only if it's compatible
                if (items.get(0).cdsInfo.isCompatible(file.cdsInfo)) {
                    items.add(file);
                }
            }
        }

        return items;
    }

    /**
     * Shows the filter expanded and not iconified, moves focus into it (from its focused rectangle
     * when it already has focus), and turns off keyboard suggestions through the visible-password
     * variation.
     */
    @Override
    public void onSwipeDown() {

        // Show the filter view
        mFilterView.setVisibility(View.VISIBLE);
        mFilterView.onActionViewExpanded();
        mFilterView.setIconified(false);

        Rect r = new Rect();
        if (mFilterView.hasFocus()) {
            mFilterView.getFocusedRect(r);
        }

        mFilterView.requestFocus(View.FOCUS_DOWN, r);
        mFilterView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Scroll back to the top of the list
        mListView.smoothScrollToPosition(0);
    }

    @Override
    public void onSwipeUp() {
        // Hiding leaves the query in place, so the list stays filtered while the filter view is
        // gone.
        mFilterView.setVisibility(View.GONE);
    }
}
