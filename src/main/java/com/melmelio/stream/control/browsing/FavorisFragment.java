/*
 * Shows the user's favourites screen: a row of saved playlists plus separate lists of favourite
 * tracks and favourite radios, all read from and written back through the shared PlaylistManager.
 * Setup is split across the lifecycle: onCreate builds the adapters, onViewCreated finds the
 * views, and onActivityCreated loads the favourites, splits the legacy combined favourites
 * playlist into track and radio playlists, and wires the activity's edit and delete buttons. Taps
 * and long presses store the chosen Media or playlist item in mCurrentMedia or
 * mCurrentPlaylistItem, and the context menu handlers then act on whichever is set. Playlist
 * manager callbacks keep the adapters in step with storage, and checkVisibility switches between
 * content and the empty frame.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.melmelio.stream.control.widget.DynamicAdapter;
import com.melmelio.stream.control.widget.DynamicListView;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own adapters, menu dialogs, rename dialog, zone picker and playlist
 * manager, so most user actions and storage events come back through the methods below.
 */
public class FavorisFragment extends ControlPointFragment implements
        PlaylistManager.OnPlaylistModifiedListener,
        AdapterView.OnItemClickListener,
        RenderingZoneModule.OnRenderingZoneListener,
        OnRenderingZoneSelectedListener,
        View.OnClickListener,
        View.OnLongClickListener,
        RenamePlaylistDialog.OnPlaylistListener,
        MenuDialog.OnDialogMenuClickListener {

    private static final String TAG = "com.melmelio.stream.control.browsing.FavorisFragment";
    private static final int LAYOUT_ID = R.layout.fragment_favoris;

    private PlaylistManager mManager;
    private PlaylistsAdapterRecyclerView mPlaylistAdapter;
    private DynamicMediaArrayAdapter mTracksAdapter;
    private DynamicMediaArrayAdapter mRadioAdapter;
    private HorizontalGridView mGridView;
    private DynamicListView mTrackListView;
    private DynamicListView mRadioListView;
    private FrameLayout mEmptyFrame;
    private LinearLayout mContent;
    private LinearLayout mContentPlaylist;
    private LinearLayout mContentTracks;
    private LinearLayout mContentRadios;
    private ImageButton mAddButton;
    private ImageButton mEditButton;
    private ImageButton mDeleteButton;
    /**
     * Legacy playlist holding tracks and radios together; it is only read once so it can be split
     * and deleted.
     */
    private Playlist mMyOldFavorites; // Deprecated.
    /**
     * In-memory copies of the stored favourites playlists; onPlaylistModified replaces them with
     * the manager's instance, so always read them through these fields rather than caching the
     * medias list.
     */
    private Playlist mMyTrackFavorites;
    private Playlist mMyRadioFavorites;
    /**
     * The current selection: a non-null mCurrentMedia means menu actions apply to that one media,
     * otherwise they apply to the whole playlist in mCurrentPlaylistItem.
     */
    private Media mCurrentMedia;
    private PlaylistsAdapterRecyclerView.PlaylistRecyclerItem mCurrentPlaylistItem;
    /**
     * True while the track and radio lists show reorder handles and clear buttons instead of the
     * settings button.
     */
    private boolean mEditMode;

    public static FavorisFragment instantiate() {
        FavorisFragment fragment = new FavorisFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Adapters are built here, before any view exists, so that later lifecycle steps and
        // listener callbacks can use them; both favourites lists allow drag reordering.
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mEditMode = false;
        mManager = PlaylistManager.getInstance(getActivity());
        mPlaylistAdapter = new PlaylistsAdapterRecyclerView(this, this);
        mTracksAdapter = new DynamicMediaArrayAdapter(this, getActivity(), this);
        mRadioAdapter = new DynamicMediaArrayAdapter(this, getActivity(), this);
        mTracksAdapter.setHasReorder(true);
        mRadioAdapter.setHasReorder(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        // Only the views owned by this layout are looked up here; the edit and delete buttons
        // belong to the activity and are fetched in onActivityCreated.
        super.onViewCreated(v, savedInstanceState);

        mGridView = v.findViewById(R.id.grid_view);
        mTrackListView = v.findViewById(R.id.track_list);
        mRadioListView = v.findViewById(R.id.radio_list);
        mEmptyFrame = v.findViewById(android.R.id.empty);
        mContent = v.findViewById(R.id.favoris_content);
        mContentPlaylist = v.findViewById(R.id.playlist_content);
        mContentTracks = v.findViewById(R.id.tracks_content);
        mContentRadios=  v.findViewById(R.id.radio_content);
        mAddButton = v.findViewById(R.id.add_playlist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a service nothing is loaded and no buttons are wired; onStart makes the same
        // check so it does not touch the unset edit and delete buttons.
        if(getService() == null) return;

        // The lists are not scrollable themselves, which suits stacking the tracks and radios
        // sections in one layout.
        mTrackListView.setScrollable(false);
        mRadioListView.setScrollable(false);

        // Clearing first keeps items from being added twice when the activity is recreated and
        // this method runs again.
        mTracksAdapter.clear();
        mRadioAdapter.clear();

        // Missing favourites playlists are created empty in memory only; they are stored the first
        // time something writes them.
        mMyOldFavorites = mManager.read("Favorites");
        mMyTrackFavorites = mManager.read("Favorites_Tracks");
        if (mMyTrackFavorites == null) {
            mMyTrackFavorites = new Playlist("Favorites_Tracks", new ArrayList<Media>());
        }
        mMyRadioFavorites = mManager.read("Favorites_Radios");
        if (mMyRadioFavorites == null) {
            mMyRadioFavorites = new Playlist("Favorites_Radios", new ArrayList<Media>());
        }

        /**
         * Convert deprecated playlist of favorites
         * to new tracks playlist and new radios playlist.
        **/
        if (mMyOldFavorites != null) {
            // Each legacy item goes to the radios or tracks playlist by isRadio; both new
            // playlists are written before the old one is deleted, so an interrupted run leaves
            // the legacy data in place.
            for (Media media : mMyOldFavorites.medias) {
                Uri uri = media.cdsInfo.getUri();
                String uriString = (uri != null) ? uri.toString() : "";

                if (!uriString.contains("/ssm/")) {
                    uriString.startsWith("file:///");
                }
                if (media.cdsInfo.isRadio()) {
                   mMyRadioFavorites.add(media);
                } else {
                    mMyTrackFavorites.add(media);
                }
            }
            mManager.write(mMyTrackFavorites);
            mManager.write(mMyRadioFavorites);
            mManager.delete(mMyOldFavorites.name);
        }

        // The adapters get the same Media objects as the playlists, which lets removeFromFavoris
        // remove the same instance from both.
        if(mMyTrackFavorites.medias != null){
            for(Media media : mMyTrackFavorites.medias){
                mTracksAdapter.add(media);
            }
        }

        if(mMyRadioFavorites.medias != null){
            for(Media media : mMyRadioFavorites.medias){
                mRadioAdapter.add(media);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mGridView.setLayoutManager(layoutManager);
        mGridView.setHasFixedSize(true);

        // Fills the horizontal grid of user playlists, which also strips radios out of stored
        // playlists.
        reloadPlaylists();

        mTrackListView.setAdapter(mTracksAdapter);
        mRadioListView.setAdapter(mRadioAdapter);
        mTrackListView.setOnItemClickListener(this);
        mRadioListView.setOnItemClickListener(this);

        // Zone changes redraw the favourites rows, see onRenderingZoneChanged; the listener is
        // removed in onDestroyView.
        getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);

        mEditButton = ((StreamControlActivity) getActivity()).getEditButton();
        mDeleteButton = ((StreamControlActivity) getActivity()).getDeleteButton();

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }});

        mEditMode = false;

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press toggles edit mode, hides the delete-all button while editing, and
                // redraws both lists so getView swaps reorder and clear buttons for the settings
                // button.
                mEditMode = !mEditMode;
                mEditButton.setActivated(!mEditMode);
                mDeleteButton.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
                mTracksAdapter.notifyDataSetChanged();
                mRadioAdapter.notifyDataSetChanged();
            }});

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlaylist();
            }});

        // Tints the add icon with the accent colour, using SRC_IN so only the icon's opaque pixels
        // take the colour.
        mAddButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility is refreshed here because checkVisibility ignores calls while the fragment is
        // not resumed.
        checkVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();

        if(getService() == null) return;

        // Playlist changes are observed from start until the view is destroyed.
        mManager.registerOnPlaylistUpdatedListener(this);
        ((StreamControlActivity)getActivity()).getSearchView().setVisibility(View.GONE);
        // Delete-all appears when anything at all is stored, while edit appears only when there
        // are tracks or radios to reorder, since playlists in the grid are not reorderable here.
        mDeleteButton.setVisibility(!mPlaylistAdapter.isEmpty() || !mRadioAdapter.isEmpty() || !mTracksAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mEditButton.setActivated(true);
        mEditButton.setVisibility(!mRadioAdapter.isEmpty() || !mTracksAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        if(getService() != null)
            getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);

        // Unregister playlist events
        mManager.unregisterOnPlaylistUpdatedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the name dialog in create mode with no current name; the result returns through
     * onPlaylistCreated.
     */
    private void addPlaylist() {
        if (getActivity() == null || ((StreamControlActivity) getActivity()).isNotActive())
            return;
        // Nothing is shown when the fragment is detached or the activity reports it is not active.
        new RenamePlaylistDialog(mManager, getActivity(), null, true, this).show();
    }

    /**
     * Opens the same dialog in rename mode for the long-pressed playlist; onPlaylistRenamed
     * updates the grid.
     */
    private void rename() {
       if (getActivity() == null || ((StreamControlActivity) getActivity()).isNotActive())
            return;

        new RenamePlaylistDialog(mManager, getActivity(), mCurrentPlaylistItem.name, false, this).show();
    }

    private void deletePlaylist() {
       // The grid entry is removed by the onPlaylistDeleted callback rather than here.
       mManager.delete(mCurrentPlaylistItem.name);
       checkVisibility();
    }

    @Override
    public List<String> getDialogMenuItems() {
        // Builds the context menu entries from a string array, dropping entries that do not apply;
        // labels are matched against string resources ignoring case.
        if(getService() == null) return null;

        Context applicationContext = getActivity().getApplicationContext();
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        List<String> menuItems = new ArrayList<>();
        // One array is used for a single media and another for a whole playlist.
        int menuRessource = mCurrentMedia != null ? R.array.menu_playlist_contextuel : R.array.menu_playlists_contextuel;
        CharSequence[] menuLabels = applicationContext.getResources().getTextArray(menuRessource);
        ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
        // A play queue that holds exactly one radio counts as radio playback, and queue actions
        // are then hidden.
        boolean isPlayQueueRadio = playQueue != null && playQueue.size() == 1 && playQueue.get(0).cdsInfo.isRadio();

        // extraSize is how many items an add would put in the queue: 1 for a single media, or the
        // playlist size, with 1 when the playlist cannot be read. Example: queue of 98, capacity
        // 100, playlist of 3 gives 101, so add to queue is hidden; a single media gives 99, which
        // fits.
        int extraSize = 1;
        if (mCurrentMedia == null) {
            Playlist playlist = mManager.read(mCurrentPlaylistItem.name);
            extraSize = (playlist != null && playlist.medias != null) ? playlist.medias.size() : 1;
        }

        for(CharSequence menuLabel : menuLabels) {
            if (mCurrentMedia != null) {
                if (menuLabel.toString().equalsIgnoreCase(applicationContext.getResources().getString(R.string.play_next)) ||
                    menuLabel.toString().equalsIgnoreCase(applicationContext.getResources().getString(R.string.add_to_queue))) {

                    // Play next and add to queue stay only if the queue is active, the items fit,
                    // and neither the media nor the current queue is a radio.
                    if (renderingZoneModule.isPlayQueueActive() && (playQueue == null || playQueue.size() + extraSize <= renderingZoneModule.getPlayQueueCapacity()) && !mCurrentMedia.cdsInfo.isRadio() && !isPlayQueueRadio) {
                        menuItems.add(menuLabel.toString());
                    }
                } else if (menuLabel.toString().equalsIgnoreCase(applicationContext.getResources().getString(R.string.add_to_app_playlist))) {
                    // Radios cannot be added to a user playlist, matching reloadPlaylists which
                    // removes them.
                    if (mCurrentMedia.cdsInfo.isRadio() == false) {
                        menuItems.add(menuLabel.toString());
                    }
                } else {
                    menuItems.add(menuLabel.toString());
                }
            } else if (menuLabel.toString().equalsIgnoreCase(applicationContext.getResources().getString(R.string.add_to_queue))) {
                // For a playlist only add to queue is checked; every other entry in the playlist
                // array is kept.
                if (renderingZoneModule.isPlayQueueActive() && (playQueue == null || playQueue.size() + extraSize <= renderingZoneModule.getPlayQueueCapacity()) && !isPlayQueueRadio) {
                    menuItems.add(menuLabel.toString());
                }
            } else {
                menuItems.add(menuLabel.toString());
            }
        }
        return menuItems;
    }

    @Override
    public boolean onDialogMenuItemSelected(String itemName, String serviceName) {
        // Runs the action for the chosen label and returns true when a label matched; serviceName
        // is not used here.
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        Context applicationContext = getActivity().getApplicationContext();

       if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.play)) == 0) {
            play();
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.play_next)) == 0) {
            // Play next inserts just after the current position; for example position 4 inserts at
            // index 5.
            addToQueue(renderingZoneModule.getPosition() + 1);
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.play_to)) == 0) {
            playTo();
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.add_to_queue)) == 0) {
            ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
            // Add to queue appends at the end, index 0 when there is no queue.
            addToQueue(playQueue != null ? playQueue.size() : 0);
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.add_to_app_playlist)) == 0) {
            // The items to add are the selected media alone, or a copy of every media in the
            // selected playlist.
            ArrayList<Media> listSong = new ArrayList<>();

            if(mCurrentMedia != null) {
                listSong.add(mCurrentMedia);
            } else {
                Playlist playlist = mManager.read(mCurrentPlaylistItem.name);
                for (int i = 0; i < playlist.medias.size(); i++) {
                    listSong.add(playlist.medias.get(i));
                }
            }
            addToMyPlaylist(listSong);
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.menu_delete)) == 0) {
            // Delete removes a single favourite, or deletes the selected playlist from storage.
            if(mCurrentMedia != null)
                removeFromFavoris();
            else
                deletePlaylist();
            return true;
        } else if(itemName.compareToIgnoreCase(applicationContext.getString(R.string.menu_rename)) == 0) {
            rename();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a track plays it with the whole tracks list as its context, while tapping a
        // radio passes only that radio.
        Media media = null;
        ArrayList<Media> medias = new ArrayList<Media>();
        if(parent == mTrackListView) {
            media = mTracksAdapter.getItem(position);
            for(int i = 0; i < mTracksAdapter.getCount(); i++) {
                medias.add(mTracksAdapter.getItem(i));
            }
        }
        else if(parent == mRadioListView) {
            media = mRadioAdapter.getItem(position);
            medias.add(media);
        }
        if (media != null) {
            // Playback of the tapped item is handed to MediaListHelper; the true flag is passed
            // through unchanged.
            MediaListHelper helper = new MediaListHelper(getActivity(), getService());
            helper.onClick(media, medias, true);
        }
    }

    private void browse(final String playlist){
        // Opens the playlist in its own fragment; the activity's addFragment returns the fragment
        // it replaces, if any.
        Fragment fragment = PlaylistFragment.instantiate(playlist);

        Pair<Fragment, String> previousFragment = ((StreamControlActivity)getActivity()).addFragment(fragment, playlist);
        if(previousFragment != null) {
            // When there is a previous fragment it is detached in the same transaction as the
            // replace; commitAllowingStateLoss lets the commit run even after state is saved.
            getFragmentManager().beginTransaction()
                    .detach(previousFragment.first)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
        else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View v) {
      // The row's tag decides the action: a playlist item opens that playlist, a Media either
      // removes it (clear button) or opens its context menu.
      Object object = v.getTag(R.id.tag_media);
       if (object instanceof PlaylistsAdapterRecyclerView.PlaylistRecyclerItem) {
            mCurrentPlaylistItem = (PlaylistsAdapterRecyclerView.PlaylistRecyclerItem) object;
            browse(mCurrentPlaylistItem.name);
        } else if (object instanceof Media) {
            mCurrentMedia = (Media) object;
            if (v.getId() == R.id.clear) {
                 removeFromFavoris();
            } else {
                // Clearing the playlist selection makes the menu handlers act on this media only.
                mCurrentPlaylistItem = null;
                // An empty item id is passed when there is no media so getServiceName always
                // receives a string.
                String serviceName = MediaListFragment.getServiceName((mCurrentMedia != null) ? mCurrentMedia.cdsInfo.getItemId() : "");
                MenuDialog dialog = MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, "", serviceName);
                dialog.show(getChildFragmentManager(), null, getActivity());
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {}

    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone) {}

    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone) {}

    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {}

    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone) {
        mRadioAdapter.notifyDataSetChanged();
        mTracksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        if(getService() == null) return;

        getService().getRenderingZoneModule().setRenderingZone(renderingZone);

        play();
    }

    private void deleteAll() {
       // Asks for confirmation, then clears both favourites playlists and deletes every stored
       // playlist name returned by list().
       if (getActivity() == null || ((StreamControlActivity) getActivity()).isNotActive()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setMessage(R.string.delete_favorites)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Clearing the in-memory lists as well as deleting storage keeps
                                // checkVisibility, which reads these lists, showing the empty
                                // state.
                                mMyTrackFavorites.medias.clear();
                                mMyRadioFavorites.medias.clear();
                                mManager.delete(mMyTrackFavorites.name);
                                mManager.delete(mMyRadioFavorites.name);

                                mTracksAdapter.clear();
                                mRadioAdapter.clear();

                                String[] playlists = mManager.list();
                                if (playlists != null) {
                                    for (String playlist : playlists) {
                                        mManager.delete(playlist);
                                    }
                                }
                                mPlaylistAdapter.clear();
                                checkVisibility();
                            }
                        }).show();
    }

    private void play(){
        // Builds a new queue from the selection and replaces the zone's play queue starting at
        // index 0.
        ArrayList<Media> queue = new ArrayList<Media>();
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        Playlist playlist;

        if(mCurrentMedia != null) {
               // checkMedia filters out unsupported or incompatible items, so the queue may end up
               // shorter than the selection or empty.
               checkMedia(mCurrentMedia, queue, renderingZoneModule);
        } else if (mCurrentPlaylistItem != null){
            playlist = mManager.read(mCurrentPlaylistItem.name);
            for (int i = 0; i < playlist.medias.size(); i++) {
                checkMedia(playlist.medias.get(i), queue, renderingZoneModule);
            }
        }

        // An empty queue and a rejected setPlayQueue both show the same error toast.
        if(queue.isEmpty()) {
           ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        } else  if(!renderingZoneModule.setPlayQueue(queue, 0, true)){
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }

    }

    private void playTo(){
        // Opens the zone picker; the chosen zone comes back through onRenderingZoneSelected.
        RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
    }

    /**
     * Same filtering as play, but inserts the items at index in the existing queue instead of
     * replacing it.
     */
    private void addToQueue(int index){
        ArrayList<Media> queue = new ArrayList<Media>();
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        Playlist playlist;

        if(mCurrentMedia != null) {
            checkMedia(mCurrentMedia, queue, renderingZoneModule);
        } else {
            playlist = mManager.read(mCurrentPlaylistItem.name);
            for (int i = 0; i < playlist.medias.size(); i++) {
                checkMedia(playlist.medias.get(i), queue, renderingZoneModule);
            }
        }

        if(queue.isEmpty()) {
          ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
        else if(!renderingZoneModule.add(index, queue, true)){
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    private void checkVisibility(){
        // Does nothing unless the fragment is visible and resumed; onResume calls it again so
        // skipped updates are applied then.
        if(!isVisible() || !isResumed()) return;

        if(getService() == null) return;

        // The screen counts as empty only when there are no playlists, no favourite tracks and no
        // favourite radios.
        boolean isEmpty = (mPlaylistAdapter.getCount() == 0 && mMyTrackFavorites.medias.isEmpty() && mMyRadioFavorites.medias.isEmpty());

        if(isEmpty){
            mContent.setVisibility(View.GONE);
            mEmptyFrame.setVisibility(View.VISIBLE);
            mDeleteButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
        }
        else {
            mContent.setVisibility(View.VISIBLE);
            mEmptyFrame.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.VISIBLE);
            // Edit starts hidden and is shown only by a non-empty tracks or radios section below,
            // since only those lists can be reordered.
            mEditButton.setVisibility(View.GONE);

            if(mMyTrackFavorites.medias.isEmpty())
                mContentTracks.setVisibility(View.GONE);
            else {
                mContentTracks.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
            }

            if(mMyRadioFavorites.medias.isEmpty())
                mContentRadios.setVisibility(View.GONE);
            else {
                mContentRadios.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
            }

            if(mPlaylistAdapter.getCount() == 0)
                mContentPlaylist.setVisibility(View.GONE);
            else
                mContentPlaylist.setVisibility(View.VISIBLE);
        }
    }

    private void removeFromFavoris(){
        // The media is removed from the adapter and its playlist by isRadio, then that playlist is
        // written; List.remove removes the first element equal to mCurrentMedia.
        if(mCurrentMedia.cdsInfo.isRadio()) {
            mRadioAdapter.remove(mCurrentMedia);
            mMyRadioFavorites.medias.remove(mCurrentMedia);

            mManager.write(mMyRadioFavorites);

            checkVisibility();
        }
        else {
            mTracksAdapter.remove(mCurrentMedia);
            mMyTrackFavorites.medias.remove(mCurrentMedia);

            mManager.write(mMyTrackFavorites);

            checkVisibility();
        }
    }

    private void addToMyPlaylist(final ArrayList<Media> files){
        // The suggested name is "artist-title": artist "A", title "B" gives "A-B"; when both are
        // empty the suggestion is empty, and title "X" with no artist gives "-X".
        final PlaylistManager manager = PlaylistManager.getInstance(getActivity());
        final String title = (mCurrentMedia != null) ? mCurrentMedia.cdsInfo.getTitle() : "";
        final String artist = (mCurrentMedia != null) ? mCurrentMedia.cdsInfo.getArtist() : "";
        final String name = (!(title + artist).isEmpty()) ? artist + "-" + title : "";

        // Prompt
        manager.select(getActivity(), name, new PlaylistManager.OnPlaylistSelectedListener() {
            @Override
            public void onPlaylistSelected(PlaylistManager manager, String playlistName, boolean playlistCreated) {
                // checkNewPicture stays true for a new playlist or one that was empty, so its grid
                // thumbnail is taken from the first added media.
                boolean checkNewPicture = true;

                // Get select dialog results
                // Append files to playlist (create first if necessary)
                Playlist playlist = manager.read(playlistName);
                // An unknown name becomes a new playlist holding files; an existing one gets files
                // appended.
                if (playlist == null) {
                    playlist = new Playlist(playlistName, files);
                } else {
                    checkNewPicture = (playlist.medias.size() == 0);
                    playlist.addAll(files);
                }
                // The toast is shown only when the write succeeds.
                if (manager.write(playlist)) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                }

                // A newly created playlist is scrolled to after visibility is refreshed; an
                // existing one that was empty gets the big thumbnail of the first file.
                if (playlistCreated) {
                    checkVisibility();
                    int pos = mPlaylistAdapter.getPlaylistIndex(playlistName);
                    if (pos >= 0) {
                        mGridView.smoothScrollToPosition(pos);
                    }
                } else if (checkNewPicture) {
                    int pos = mPlaylistAdapter.getPlaylistIndex(playlistName);
                    if ((pos >= 0) && (files.size() > 0) && (files.get(0).cdsInfo != null)) {
                        Uri thumb_uri = files.get(0).cdsInfo.getThumbnailUri("big");
                        mPlaylistAdapter.getItem(pos).thumb_uri = thumb_uri;
                        mPlaylistAdapter.notifyDataSetChanged();
                        mGridView.smoothScrollToPosition(pos);
                    }
                }
            }
        });
    }

    private ArrayList<Media> getPlayQueue(){
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        ArrayList<Media> queue = renderingZoneModule.getPlayQueue();
        Playlist playlist;

        if(mCurrentMedia != null) {
            if (mCurrentMedia.cdsInfo.isRadio() || queue == null || queue.get(0).cdsInfo.isRadio())
                queue = new ArrayList<Media>();

            checkMedia(mCurrentMedia, queue, renderingZoneModule);
        } else {
            playlist = mManager.read(mCurrentPlaylistItem.name);
            for (int i = 0; i < playlist.medias.size(); i++) {
                checkMedia(playlist.medias.get(i), queue, renderingZoneModule);
            }
        }
        return queue;
    }

    private void checkMedia(Media media, ArrayList<Media> queue, RenderingZoneModule renderingZoneModule){
        // A media the zone does not support is skipped.
        if(!renderingZoneModule.supportsMedia(media)) return;

        // The first media accepted sets the queue's kind; later ones are added only when
        // compatible with it. Example: with A first, a compatible B is added and an incompatible C
        // is dropped.
        if(queue.isEmpty()){
            queue.add(media);
        } else {
            Media queueMedia = queue.get(0);
            if(queueMedia.cdsInfo.isCompatible(media.cdsInfo))
                queue.add(media);
        }
    }

    private void reloadPlaylists(){
        // Rebuilds the playlist grid from storage, detaching the adapter while it is refilled and
        // attaching it again at the end.
        String[] playlists = mManager.list();

        mPlaylistAdapter.clear();
        mGridView.setAdapter(null);

        if(playlists != null){
            for(String playlist : playlists){

                Playlist list = mManager.read(playlist);
                Media media = null;
                if (list != null && list.medias != null) {
                    List<Media> medias = list.medias;
                    boolean needSave = false;
                    // Radios are removed in place and the index steps back so the next element is
                    // not skipped: for [T1, R, T2], removing R at 1 moves T2 to 1, and the index
                    // goes 0 then 1 to reach it.
                    for (int mediaIndex=0; mediaIndex < medias.size(); mediaIndex++) {
                        Media mediaLoop = medias.get(mediaIndex);
                        Uri uri = mediaLoop.cdsInfo.getUri();
                        String uriString = (uri != null) ? uri.toString() : "";

                        // Radios are not allowed in user playlists
                        if (mediaLoop.cdsInfo.isRadio()) {
                            list.medias.remove(mediaLoop);
                            needSave = true;
                            mediaIndex--;
                        } else if (!uriString.contains("/ssm/")) {
                            uriString.startsWith("file:///");
                        }
                    }
                    // The playlist is written back only if a radio was removed.
                    if (needSave) {
                        mManager.write(list);
                    }
                }

                // Each grid item uses the big thumbnail of the playlist's first media, or none
                // when the playlist is empty or unreadable.
                media = (list != null && list.medias.size() > 0) ? list.medias.get(0) : null;
                Uri thumb_uri = (media != null) ? media.cdsInfo.getThumbnailUri("big") : null;
                mPlaylistAdapter.add(new PlaylistsAdapterRecyclerView.PlaylistRecyclerItem(playlist, thumb_uri));
            }
        }
        mGridView.setAdapter(mPlaylistAdapter);
    }

    @Override
    public void onPlaylistRenamed(String oldName, String newName) {
        // The first entry whose name matches oldName ignoring case is renamed, the list re-sorted,
        // and the grid scrolled to its new index.
        for (int playlist_index = 0; playlist_index < mPlaylistAdapter.getCount(); playlist_index++) {
            if (mPlaylistAdapter.getItem(playlist_index).name.equalsIgnoreCase(oldName)) {
                mPlaylistAdapter.getItem(playlist_index).name = newName;
                mPlaylistAdapter.sortPlaylists();
                int pos = mPlaylistAdapter.getPlaylistIndex(newName);
                if (pos >= 0) {
                    mGridView.smoothScrollToPosition(pos);
                }
                break;
            }
        }
    }

    @Override
    public void onPlaylistCreated(String playlistName) {
        // Scrolls the grid to the new playlist when the adapter already has it.
        int pos = mPlaylistAdapter.getPlaylistIndex(playlistName);
        if (pos >= 0) {
            mGridView.smoothScrollToPosition(pos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only playlist items get a long-press menu; the event is reported as handled for every
        // view.
        Object object = v.getTag(R.id.tag_media);
        if (object instanceof PlaylistsAdapterRecyclerView.PlaylistRecyclerItem) {
            mCurrentPlaylistItem = (PlaylistsAdapterRecyclerView.PlaylistRecyclerItem) v.getTag(R.id.tag_media);

            // Security check since when we long click it's not mandatory to have a media selected
            // like for a single click.
            mCurrentMedia = null;

            Playlist playlist = mManager.read(mCurrentPlaylistItem.name);
            // The first media of the playlist, or null, is given to the dialog and used to find
            // the service name.
            Media media = (playlist != null && playlist.medias.size() > 0) ? playlist.medias.get(0) : null;
            String serviceName = MediaListFragment.getServiceName((media != null) ? media.cdsInfo.getItemId() : "");
            MenuDialog dialog = MenuDialog.instantiate(R.layout.context_menu_dialog, media, mCurrentPlaylistItem.name,  serviceName);
            dialog.show(getChildFragmentManager(), null, getActivity());
        }
        return true;
    }

    //region OnPlaylistModifiedListener
    @Override
    public void onPlaylistModified(final PlaylistManager manager, Playlist playlist) {
        // A favourites playlist is replaced by the manager's instance and its adapter refilled;
        // any other playlist triggers a full reload of the grid.
        if (playlist.name.equals(mMyTrackFavorites.name)) {
            mMyTrackFavorites = playlist;
            mTracksAdapter.clear();
            mTracksAdapter.addAll(mMyTrackFavorites.medias);
        } else if (playlist.name.equals(mMyRadioFavorites.name)) {
            mMyRadioFavorites = playlist;
            mRadioAdapter.clear();
            mRadioAdapter.addAll(mMyRadioFavorites.medias);
        } else {
            reloadPlaylists();
        }
        checkVisibility();
    }

    @Override
    public void onPlaylistDeleted(final PlaylistManager manager, String playlist) {
        // Deleting a favourites playlist only empties the in-memory copy and its adapter, so the
        // field still holds a playlist for later name checks.
        if (playlist.equals(mMyTrackFavorites.name)) {
            mMyTrackFavorites.medias.clear();
            mTracksAdapter.clear();
        } else if (playlist.equals(mMyRadioFavorites.name)) {
            mMyRadioFavorites.medias.clear();
            mRadioAdapter.clear();
        } else {
            // For other playlists the first grid entry matching the name ignoring case is removed.
            int playlistCount = mPlaylistAdapter.getCount();
            for (int i = 0; i < playlistCount; i++) {
                PlaylistsAdapterRecyclerView.PlaylistRecyclerItem playlistItem  = mPlaylistAdapter.getItem(i);
                if (playlistItem.name.equalsIgnoreCase(playlist)) {
                    mPlaylistAdapter.mPlaylists.remove(i);
                    mPlaylistAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        checkVisibility();
    }
    //endregion

    private class DynamicMediaArrayAdapter extends MediaArrayAdapter implements DynamicAdapter {
        private static final int LAYOUT_ID_DOUBLE = R.layout.two_line_with_reorder_list_item;
        private static final int LAYOUT_ID_SINGLE = R.layout.single_line_with_reorder_list_item;
        /**
         * Start and current index of a drag; both are -1 when no drag is running.
         */
        private int mPosition = -1;
        private int mDestination = -1;

        DynamicMediaArrayAdapter(ControlPointFragment fragment, Context context, View.OnClickListener listener) {
            super(fragment, FavorisFragment.this.getService(), context, listener, null, MediaArrayAdapter.LayoutType.LIST_VIEW);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's holder type decides which clear and settings buttons to toggle; rows
            // without a reorder view are left as built.
            View view = super.getView(position, convertView, parent);
            Object object = view.getTag();
            View dragView = view.findViewById(R.id.reorder);
            if (dragView != null) {
                View clearButton;
                View settingsButton;

                if (object instanceof SingleLineViewHolder) {
                    SingleLineViewHolder holder = (SingleLineViewHolder) object;
                    clearButton = holder.clearBtn;
                    settingsButton = holder.settingsBtn;
                } else {
                    TwoLineViewHolder holder = (TwoLineViewHolder) object;
                    clearButton = holder.clearBtn;
                    settingsButton = holder.settingsBtn;
                }

                // Outside edit mode the row shows only its settings button; in edit mode it shows
                // the drag handle and clear button instead.
                if (mEditMode == false) {
                    dragView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.VISIBLE);
                } else {
                    dragView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.GONE);
                }
            } else {
                // Row without a reorder handle: report it for diagnosis
                Media media = getItem(position);
                if (media != null) {
                    String itemID = media.cdsInfo.getItemId();
                    String title = media.cdsInfo.getTitle();
                    String artist = media.cdsInfo.getArtist();

                    FirebaseCrashlytics.getInstance().log("Favorite itemId:" + itemID +
                            "; title:" + title + "; artist:" + artist + "; layoutID: " + view.getId());
                    FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Cabasse Favorite Issue"));
                }
            }
            return view;
        }

        @Override
        public int getDragId() {
            // Returns the handle id only in edit mode, and 0 otherwise.
            return mEditMode ? R.id.reorder : 0;
        }

        @Override
        public int getSingleLineRes() {
            return LAYOUT_ID_SINGLE;
        }

        @Override
        public int getTwoLineRes() {
            return LAYOUT_ID_DOUBLE;
        }

        @Override
        public boolean isFilterActivated() {
            // Favourites lists are never filtered.
            return false;
        }

        @Override
        public void onDragStarted(int position) {
            // Both indexes start at the dragged row.
            mPosition = position;
            mDestination = position;
            notifyDataSetChanged();
        }

        @Override
        public void onDragLocation(int destination) {
            // Moves the dragged item one step in the adapter only; notifications are paused so
            // remove and insert do not each redraw, and ArrayAdapter's notifyDataSetChanged turns
            // them back on. Example: dragging from 2 to 4 moves the item 2 to 3, then 3 to 4.
            if(destination != -1 && destination != mDestination){
                setNotifyOnChange(false);

                Media media = getItem(mDestination);
                remove(media);
                insert(media, destination);

                mDestination = destination;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onDragEnded() {
            // The net move is applied to the stored playlist once at the end: for [a,b,c,d,e]
            // dragging from 1 to 3, removing index 1 gives [a,c,d,e] and inserting at 3 gives
            // [a,c,d,b,e], matching the adapter.
            if(mPosition != mDestination){
                // The list being dragged decides whether the tracks or radios playlist is
                // reordered and written.
                if(DynamicListView.getDraggedList() == mTrackListView){
                    mMyTrackFavorites.medias.add(mDestination, mMyTrackFavorites.medias.remove(mPosition));
                    mManager.write(mMyTrackFavorites);
                }
                else {
                    mMyRadioFavorites.medias.add(mDestination, mMyRadioFavorites.medias.remove(mPosition));
                    mManager.write(mMyRadioFavorites);
                }
            }
            mPosition = -1;
            mDestination = -1;

            notifyDataSetChanged();
        }
    }
}
