/*
 * Searches the device's audio library through MediaStore and lists matching tracks, albums or
 * artists, one tab per kind, using the search view owned by the hosting StreamControlActivity.
 * init() runs from onActivityCreated: it builds the three search types, creates the tabs through
 * setup(), and starts loader 0 once audio read permission is granted. Typing or switching tabs
 * rewrites the query fields in setCursorInfo() and restarts the loader, whose cursor is fed to
 * MediaAdapter. Clicking an album or artist row pushes a MediaStoreFragment browser, while
 * clicking a track hands the whole result list to MediaListHelper and blocks the UI until the
 * rendering zone reports playback. The context menu plays, queues or redirects the current media
 * by building a play queue from MediaStore rows.
 */
package com.melmelio.stream.control.browsing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaUtils;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.CdsInfo;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment acts as the listener for tabs, back presses, query text, the cursor loader,
 * rendering zone events, zone selection, row clicks and the context menu, so most state is shared
 * through the fields below.
 */
public class LocalSearchFragment extends ControlPointFragment implements TabHost.OnTabChangeListener, StreamControlActivity.OnBackPressedListener, SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, RenderingZoneModule.OnRenderingZoneListener, OnRenderingZoneSelectedListener ,
        View.OnClickListener, AdapterView.OnItemClickListener, MediaAdapter.OnMediaClickListener, MenuDialog.OnDialogMenuClickListener {

    private final static String TAG = LocalSearchFragment.class.getName();

    /**
     * Passed to requestPermissions in init and checked again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 1;

    /**
     * Columns loaded for the track tab; it includes DURATION, which the projection in getPlayQueue
     * leaves out.
     */
    private final static String[] PROJECTION_TITLE = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
    };

    /**
     * Columns loaded for the album tab; selected by setCursorInfo when the tab tag ends with
     * "album".
     */
    String[] PROJECTION_ALBUM = {
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST
    };

    /**
     * Columns loaded for the artist tab; selected by setCursorInfo when the tab tag ends with
     * "artist".
     */
    String[] PROJECTION_ARTIST = {
            MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.ARTIST
    };

    protected MediaAdapter mAdapter;
    protected ListView mListView;

    /**
     * Built in init with one entry per tab; setup() turns each entry into a tab tagged with its
     * queryContainerId.
     */
    protected ArrayList<SearchType> mSearchTypes;

    /**
     * Holds the last non-empty query typed; the close listener and reset() set it back to null.
     */
    protected String mSearchQuery;
    /**
     * Tag of the current tab ("track", "album" or "artist"); it picks the MediaStore table in
     * setCursorInfo, and a value of "album" makes play and queue actions use the album id.
     */
    protected String mSearchItemId;

    protected View mEmptyView;
    protected ControlPointService mService;

    protected TextView mTextView;
    protected ProgressBar mProgressBar;

    protected SearchView mSearchView;
    protected TabHost mTabHost;
    protected FrameLayout mTabContent;
    protected TabWidget mTabWidget;
    /**
     * Row most recently reported by the adapter or clicked; menu actions and
     * onRenderingZoneSelected act on it.
     */
    protected Media mCurrentMedia;

    /**
     * The loader's URI, projection, selection, arguments and sort order, written by setCursorInfo
     * and read in onCreateLoader.
     */
    private Uri mUri;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;

    /**
     * Starts empty so that an initial empty text change does not restart the loader; compared
     * case-insensitively in onQueryTextChange.
     */
    private String mOldQuery = "";

    /**
     * List position saved in onStop and restored in onLoadFinished; -1 means there is nothing to
     * restore.
     */
    protected int mFirstVisiblePosition = -1;
    /**
     * Stays false while a posted initial query is pending, so onLoadFinished keeps the saved
     * position for the load that query triggers.
     */
    protected boolean mInitDone = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBarOwner = (LinearLayout) view.findViewById(R.id.progress_bar_owner);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mEmptyView = view.findViewById(android.R.id.empty);
        // The list shows the empty view whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        mTabContent = (FrameLayout) view.findViewById(android.R.id.tabcontent);

        mTextView = (TextView) view.findViewById(R.id.text_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the views found in onViewCreated and the activity's search view, so it runs here
        // rather than earlier.
        init();

        if (mSearchView != null) {
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Expands the shared search view as soon as the screen opens; the visible-password
            // variation combined with no-suggestions keeps the keyboard from proposing
            // completions.
            mSearchView.onActionViewExpanded();
            mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Full width lets the search field fill its LinearLayout parent while this screen is
            // shown; onDestroyView returns it to wrap_content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mSearchView.setLayoutParams(layoutParams);
        }

        ((StreamControlActivity) getActivity()).searchExpanded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mSearchView != null) {
            // Reverses onActivityCreated: collapses the search view, restores its width and tells
            // the activity the search is closed.
            mSearchView.onActionViewCollapsed();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mSearchView.setLayoutParams(layoutParams);
        }

        ((StreamControlActivity) getActivity()).searchCollapsed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The search view belongs to the activity, so it is only shown while this fragment is
        // started and hidden again in onStop.
        if (mSearchView != null)
            mSearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mSearchView != null)
            mSearchView.setVisibility(View.GONE);

        // Saved so onLoadFinished can scroll back to the same row when the list reloads.
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts loading only when the first permission is one of the two that init requests and
        // it was granted; a refusal or any other request code takes the else branch and leaves the
        // screen through back.
        if (requestCode == REQUEST_CODE_REQUEST_PERMISSION && permissions.length > 0 &&(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_MEDIA_AUDIO))
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if  (!isDetached()) {
                // initLoader reuses loader 0 if it already exists instead of running a new query.
                getLoaderManager().initLoader(0, null, this);
            }
        } else {
            getActivity().onBackPressed();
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
        // Redraws the rows so they reflect the changed zone.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
        // The module's current zone is compared with the zone reporting the change.
        RenderingZone localRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();

        // A null zone releases the UI at once; otherwise it is released only when the local zone
        // reports Playing, which ends the block set by blockUI in onClick(View).
        if (renderingZone == null) {
            releaseUI();
        }
        else if (renderingZone.equals(localRenderingZone) && renderingZone.getRenderingZoneInternal().getPlaybackState() == PlaybackState.Playing) {
            releaseUI();
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {
    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        // After a zone is picked in the play-to dialog it becomes the current zone, and the
        // current media is played there: on the album tab the album's databaseId queues all of its
        // tracks, and any other tab passes -1 so only the current media is queued.
        if (getService() != null) {
            getService().getRenderingZoneModule().setRenderingZone(renderingZone);
            if (mSearchItemId != null)
                play(mSearchItemId.equalsIgnoreCase("album") ? mCurrentMedia.databaseId : -1);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true consumes the submit; searching already happens on every text change.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Show the progress bar.
        setProgressBarVisibility(true);

        // Reads the live text of the search view; when it is empty, selection and sort stay null,
        // so the loader returns every row of mUri in the provider's default order.
        String query = "";
        if(mSearchView != null)
            query = mSearchView.getQuery().toString();

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        if (query != null && !query.isEmpty()) {
            selection = mSelection;
            selectionArgs = mSelectionArgs;
            sortOrder = mSortOrder;
        }

        // mUri and the other fields are whatever setCursorInfo last stored for the current tab.
        return new CursorLoader(getActivity(), mUri, mProjection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Set the new data in the adapter.
        mAdapter.changeCursor(data);

        // The list should now be shown.
        setProgressBarVisibility(false);

        // Reset adapter
        mListView.setAdapter(null);
        // Detaching and reattaching the adapter makes the list rebuild all row views for the new
        // cursor.
        mListView.setAdapter(mAdapter);

        // Restore last position
        if (mFirstVisiblePosition >= 0 && mFirstVisiblePosition < mAdapter.getCount()) {
            mListView.setSelection(mFirstVisiblePosition);
            // Until init has finished, the saved position is kept so the load started by the
            // posted initial query can restore it as well.
            if (mInitDone)
                mFirstVisiblePosition = -1;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.changeCursor(null);
    }

    /**
     * Builds the playback list: a negative value queues only mCurrentMedia (or nothing if it is
     * null); otherwise every track whose column equals the value, sorted by title.
     */
    protected ArrayList<Media> getPlayQueue(String column, long value) {
        ArrayList<Media> playQueue = new ArrayList<Media>();

        // For example, play(-1) from the track tab yields one item, while play(42) from the album
        // tab yields all tracks with ALBUM_ID 42.
        if (value < 0) {
            if (mCurrentMedia != null)
                playQueue.add(mCurrentMedia);
        } else {
            String[] aCursorProjection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.MIME_TYPE,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID
            };

            // The value is bound as a selection argument instead of being pasted into the SQL;
            // only the column name is concatenated.
            String aCursorSelection = column + " = ?";
            String[] aCursorSelectionArgs = {String.valueOf(value)};

            Cursor aCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    aCursorProjection, aCursorSelection, aCursorSelectionArgs, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
            if (aCursor != null) {
                for (int i = 0; i < aCursor.getCount(); i++) {

                    aCursor.moveToPosition(i);
                    String url = aCursor.getString(aCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String mimeType = aCursor.getString(aCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                    String title = aCursor.getString(aCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = aCursor.getString(aCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = aCursor.getString(aCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long albumId = aCursor.getLong(aCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    Uri uri = MediaUtils.uriFromPath(url);
                    // A missing URI is only logged; the track is still added to the queue with a
                    // null URI.
                    if (uri == null)
                        Log.e(TAG, "Cannot get uri for this title:" + title);

                    // Album art is looked up by album id and stored in the CdsInfo together with
                    // the file URI and tags.
                    Uri art = MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), albumId);
                    CdsInfo cdsInfo = new CdsInfo(uri, mimeType, title, artist, album, art, 0L);
                    playQueue.add(new Media(null, cdsInfo));
                }

                // The cursor is closed after all rows have been copied into Media objects.
                aCursor.close();
            }
        }

        return playQueue;
    }

    /**
     * Replaces the zone's queue and starts at index 0; a false result from setPlayQueue shows an
     * error toast.
     */
    protected void play(long id) {
        ArrayList<Media> playQueue = getPlayQueue(MediaStore.Audio.Media.ALBUM_ID, id);
        if (!getService().getRenderingZoneModule().setPlayQueue(playQueue, 0)) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    protected void playTo() {
        // This fragment implements OnRenderingZoneSelectedListener, and its
        // onRenderingZoneSelected plays the current media on the chosen zone.
        RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
    }

    /**
     * index is the insertion position in the zone's queue: the next slot for play next, or the
     * current size for add to queue.
     */
    protected void addToQueue(int index, long id) {
        ArrayList<Media> playQueue = getPlayQueue(MediaStore.Audio.Media.ALBUM_ID, id);
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        renderingZoneModule.getPlayQueue();

        // An empty list (for example, no current media with id -1) shows the error without calling
        // add.
        if (playQueue.isEmpty()) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
        else if (!renderingZoneModule.add(index, playQueue)) {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public List<String> getDialogMenuItems() {
        // Without the service no menu can be built, so null is returned.
        if (getService() == null)
            return null;

        Context context = getActivity().getApplicationContext();
        List<String> menuItems = new ArrayList<String>();
        CharSequence[] menuItemsArray = context.getResources().getTextArray(R.array.menu_navig_contextuel);

        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        ArrayList<Media> currentPlayQueue = renderingZoneModule.getPlayQueue();

        // A queue holding exactly one radio item counts as radio playback, and radio cannot be
        // queued onto.
        boolean isRadioPlaying = currentPlayQueue != null && currentPlayQueue.size() == 1 && currentPlayQueue.get(0).cdsInfo.isRadio();

        // Favorites, playlist and information entries are dropped for local results, and every
        // other entry passes through unchanged.
        for (CharSequence item : menuItemsArray) {
            if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_queue)) ||
                    item.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_next))) {
                // Queue entries appear only when the queue is active, has room (a null queue
                // counts as having room) and radio is not playing; for example, with a capacity of
                // 100 and 100 queued items they are hidden.
                if (renderingZoneModule.isPlayQueueActive() && (currentPlayQueue == null || currentPlayQueue.size() < renderingZoneModule.getPlayQueueCapacity()) && !isRadioPlaying) {
                    menuItems.add(item.toString());
                }
            } else if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_service_favorites)) ||
                    item.toString().equalsIgnoreCase(context.getResources().getString(R.string.remove_from_service_favorites))) {
                // Not offered for local search results.
            } else if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_favorites)) ||
                    item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_playlist))) {
                // Not offered for local search results.
            } else if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.information))) {
                // Not offered for local search results.
            }
            else {
                menuItems.add(item.toString());
            }
        }

        return menuItems;
    }

    @Override
    public boolean onDialogMenuItemSelected(String itemText, String serviceName) {
        // Stays false when no tab is selected or the text matches none of the four handled
        // entries.
        boolean result = false;
        Context context = getActivity().getApplicationContext();

        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        if (mSearchItemId != null) {
            if (itemText.compareToIgnoreCase(context.getString(R.string.play)) == 0) {
                play(mSearchItemId.equalsIgnoreCase("album") ? mCurrentMedia.databaseId : -1);
                result = true;
            }
            else if (itemText.compareToIgnoreCase(context.getString(R.string.play_next)) == 0) {
                // Inserts right after the playing item; at position 3 the new tracks start at
                // index 4.
                addToQueue(renderingZoneModule.getPosition() + 1, mSearchItemId.equalsIgnoreCase("album") ? mCurrentMedia.databaseId : -1);
                result = true;
            }
            else if (itemText.compareToIgnoreCase(context.getString(R.string.play_to)) == 0) {
                playTo();
                result = true;
            }
            else if (itemText.compareToIgnoreCase(context.getString(R.string.add_to_queue)) == 0) {
                ArrayList<Media> currentPlayQueue = renderingZoneModule.getPlayQueue();
                // Appends at the end of the queue, or at index 0 when the zone has no queue yet.
                addToQueue(currentPlayQueue != null ? currentPlayQueue.size() : 0, mSearchItemId.equalsIgnoreCase("album") ? mCurrentMedia.databaseId : -1);
                result = true;
            }
        }
        return result;
    }

    /**
     * "track" must match exactly, ignoring case, while album and artist tags are matched by
     * suffix, case-sensitively; an unknown tag gets an empty label.
     */
    private String getLabel(String type) {
        if (type.equalsIgnoreCase("track")) {
            return getActivity().getString(R.string.titles);
        } else if (type.endsWith("album")) {
            return getActivity().getString(R.string.albums);
        } else if (type.endsWith("artist")) {
            return getActivity().getString(R.string.artists);
        }
        return "";
    }

    protected void setup() {
        if (mSearchTypes != null) {
            // Init tabhost if needed.
            if (mTabHost.getTabWidget() == null) {
                mTabHost.setup();

                // Each tab will use the same content, it's our listview.
                TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return mTabContent;
                    }
                };

                for (SearchType searchType : mSearchTypes) {
                    String tagId = searchType.queryContainerId;
                    String label = getLabel(searchType.queryContainerId);
                    mTabHost.addTab(mTabHost.newTabSpec(tagId).setIndicator(label).setContent(factory));
                }

                // Keep tab titles on a single, ellipsized line.
                for (int i = 0; i < mTabWidget.getChildCount(); i++) {
                    View v = mTabWidget.getChildTabViewAt(i);
                    View title = v.findViewById(android.R.id.title);
                    if (title instanceof TextView) {
                        TextView tv = (TextView) title;
                        tv.setMaxLines(1);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        v.setPadding(0, 0, 0, 0);
                    }
                }

                // Registered after all tabs exist; from here on a tab change reloads the list
                // through onTabChanged.
                mTabHost.setOnTabChangedListener(this);

                // Prepares the query fields for the current tab before the first load.
                setCursorInfo();
            }
        }
    }

    private void setCursorInfo() {
        // Wraps the query in % so LIKE matches it anywhere in the column; for example, "love"
        // becomes "%love%" and matches "Lovely Day", and with no search view "%%" matches every
        // row.
        String query = "%" + (mSearchView != null ? mSearchView.getQuery() : "") + "%";

        if (mSearchItemId != null) {
            // Tracks match the same pattern against title, album or artist; albums match album or
            // artist; artists match only the artist name. Each result is sorted case-insensitively
            // by its name column.
            if (mSearchItemId.equalsIgnoreCase("track")){
                mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                mProjection = PROJECTION_TITLE;
                mSelection = MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ?";
                mSelectionArgs = new String[]{query, query, query};
                mSortOrder = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";
            } else if (mSearchItemId.endsWith("album")) {
                mUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                mProjection = PROJECTION_ALBUM;
                mSelection = MediaStore.Audio.Albums.ALBUM + " LIKE ? OR " + MediaStore.Audio.Albums.ARTIST + " LIKE ?";
                mSelectionArgs = new String[]{query, query};
                mSortOrder = MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC";
            } else if (mSearchItemId.endsWith("artist")) {
                mUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
                mProjection = PROJECTION_ARTIST;
                mSelection = MediaStore.Audio.Artists.ARTIST + " LIKE ?";
                mSelectionArgs = new String[]{query};
                mSortOrder = MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC";
            }
        }
    }

    public void init() {
        // Marks init as unfinished until any posted initial query has been applied.
        mInitDone = false;

        // The activity owns the search view and may return null, so every use of it is checked.
        mSearchView = ((StreamControlActivity) getActivity()).getSearchView();

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(this);
        }
        if (mSearchView != null) {
            mSearchView.setQueryHint(getQueryHint());
        }

        // A new adapter is created on every init; onLoadFinished attaches it to the list.
        mAdapter = new MediaAdapter(this, this, false);
        final String initialQuery = mSearchQuery;
        final String initialItemId = mSearchItemId;
        boolean hasInitialQuery = false;
        // When a query and tab are already known, they are reapplied after the search view has
        // processed its pending work; selecting the tab and setting the query fire onTabChanged
        // and onQueryTextChange, which reload.
        if (initialQuery != null && initialItemId != null && mSearchView != null) {
            hasInitialQuery = true;
            mSearchView.post(new Runnable() {
                @Override
                public void run() {
                    // Without the service the restore is skipped and mInitDone stays false.
                    if (getService() != null) {
                        mTabHost.setCurrentTabByTag(initialItemId);
                        mSearchView.setQuery(initialQuery, true);
                        mInitDone = true;
                    }
                }
            });
        }

        mTabWidget.setVisibility(View.VISIBLE);
        // The earlier value is already captured in initialQuery, so overwriting it here does not
        // affect the posted restore.
        if (mSearchView != null)
            mSearchQuery = mSearchView.getQuery().toString();
        if (mSearchView != null) {
            // Closing the search clears the same state as reset(), then leaves the screen if the
            // activity is active; returning false lets SearchView run its default close handling.
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mTabWidget.setVisibility(View.GONE);
                    mTabHost.setCurrentTab(0);
                    mSearchQuery = null;
                    mSearchItemId = null;
                    if (getActivity() instanceof StreamControlActivity) {
                        if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                            getActivity().onBackPressed();
                            ((StreamControlActivity) getActivity()).searchCollapsed();
                        }
                    }
                    return false;
                }
            });
        }
        ((StreamControlActivity) getActivity()).setOnBackPressedListener(this);

        // These tags must match the strings tested by setCursorInfo and getLabel; all three tabs
        // share one hint.
        mSearchTypes = new ArrayList<SearchType>();
        String hint = getString(R.string.search_hint_deezer);
        mSearchTypes.add(new SearchType(hint, "track"));
        mSearchTypes.add(new SearchType(hint, "album"));
        mSearchTypes.add(new SearchType(hint, "artist"));

        // The track tab is the default when no tab was remembered.
        if (mSearchItemId == null)
            mSearchItemId = "track";
        setup();

        int API_VERSION = Build.VERSION.SDK_INT;

        // Android 13 and newer need READ_MEDIA_AUDIO, while older versions ask for
        // WRITE_EXTERNAL_STORAGE; onRequestPermissionsResult accepts either one.
        if (ContextCompat.checkSelfPermission(getActivity(), API_VERSION >= android.os.Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if  (!isDetached()) {
                getLoaderManager().initLoader(0, null, this);
            }
        } else {
            requestPermissions(new String[]{API_VERSION >= android.os.Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_REQUEST_PERMISSION);
        }

        // With no posted restore, init is complete immediately.
        if (!hasInitialQuery) {
            mInitDone = true;
        }
    }

    /**
     * Clears the visible rows first; restartLoader then discards the old loader and queries again
     * with the current fields.
     */
    public void search() {
        setProgressBarVisibility(true);

        // Clear list
        mAdapter.changeCursor(null);

        if  (!isDetached()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private String getQueryHint() {
        return getActivity().getString(R.string.search_hint_deezer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the row's Media to onClick(Media), a public hook that a subclass can override.
        onClick(mAdapter.getItem(position));
    }

    public void onClick(Media item) {
    }

    @Override
    public void onClickMedia(Media media) {
        // Remembers the media the adapter reports so later menu actions use it.
        mCurrentMedia = media;
    }

    @Override
    public void onSetListener(View view) {
        // The adapter hands each row view here, so row taps reach onClick(View).
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A view without a TwoLineViewHolder tag keeps the previously selected media.
        if (tag instanceof MediaAdapter.TwoLineViewHolder)
        {
            mCurrentMedia = ((MediaAdapter.TwoLineViewHolder) tag).media;
        }

        if (mCurrentMedia == null || mCurrentMedia.cdsInfo == null) return;

        // An album opens a track list filtered by ALBUM_ID equal to the album's databaseId; the
        // search is collapsed before navigating away.
        if (mCurrentMedia.cdsInfo.isAlbum())
        {
            ((StreamControlActivity) getActivity()).searchCollapsed();
            mSearchView.onActionViewCollapsed();

            String className = MediaStoreFragment.ParallaxCursorFragment.class.getName();
            Bundle args = new Bundle();
            args.putParcelable("uri", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            args.putString("selection", MediaStore.Audio.Media.ALBUM_ID + " = ?");
            args.putStringArray("selection_args", new String[] {String.valueOf(mCurrentMedia.databaseId) });
            args.putParcelable("media", mCurrentMedia);
            args.putSerializable("layout_type", MediaStoreFragment.ParallaxCursorFragment.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE);
            Fragment fragment = Fragment.instantiate(getActivity(), className, args);
            // addFragment returns the previous fragment pair; when present, that fragment is
            // detached in the same transaction that replaces the container.
            Pair previous = ((StreamControlActivity)getActivity()).addFragment(fragment, mCurrentMedia.cdsInfo.getAlbum());
            if (previous != null) {
                getFragmentManager().beginTransaction().detach((Fragment) previous.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }
        else if (mCurrentMedia.cdsInfo.isArtist())
        {
            mSearchView.onActionViewCollapsed();
            ((StreamControlActivity) getActivity()).searchCollapsed();

            // An artist opens an album grid filtered by the artist's name.
            String className = MediaStoreFragment.AlbumsFragment.class.getName();
            Bundle args = new Bundle();
            args.putParcelable("uri", MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI);
            args.putString("selection", MediaStore.Audio.Albums.ARTIST + " = ?");
            args.putStringArray("selection_args", new String[] {mCurrentMedia.cdsInfo.getArtist()});
            args.putParcelable("media", mCurrentMedia);
            args.putSerializable("layout_type", MediaStoreFragment.FoldersFragment.LayoutType.GRID_SINGLE_LINE);
            Fragment fragment = Fragment.instantiate(getActivity(), className, args);
            Pair previous = ((StreamControlActivity)getActivity()).addFragment(fragment, mCurrentMedia.cdsInfo.getArtist());
            if (previous != null) {
                getFragmentManager().beginTransaction().detach((Fragment) previous.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }
        else
        {
            // A track gets the whole visible result list, so the helper can play it in the context
            // of its neighbours.
            ArrayList<Media> mediaList = new ArrayList<>();
            for (int position = 0; position < mAdapter.getCount(); position++) {
                mediaList.add(mAdapter.getItem(position));
            }

            new MediaListHelper(getActivity(), getService()).onClick(mCurrentMedia, mediaList);

            // The UI stays blocked until onRenderingZoneStateChanged sees playback start or the
            // zone go away.
            blockUI();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A change of case alone does not reload; for example, "Ab" after "ab" is ignored.
        if(!mOldQuery.equalsIgnoreCase(newText)) {
            mOldQuery = newText;

            // Keep the last non-empty query.
            if (!newText.isEmpty())
                mSearchQuery = newText;

            setCursorInfo();

            if  (!isDetached()) {
                getLoaderManager().restartLoader(0, null, this);
            }
        }

        return true;
    }

    protected void setProgressBarVisibility(boolean visible) {
        // Shows or hides the progress bar without blocking the UI.
        super.setProgressBarVisibility(visible, false);
    }

    @Override
    protected void setProgressBarVisibility(boolean visible, boolean blockUI) {
        super.setProgressBarVisibility(visible, blockUI);
    }

    @Override
    public void doBack() {
        // The activity's back press runs only when it reports being active.
        reset();
        if (getActivity() instanceof StreamControlActivity) {
            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                getActivity().onBackPressed();
            }
        }
    }

    protected void reset() {
        // Returns to the first tab and forgets the query and tab, like the search view's close
        // listener.
        mTabWidget.setVisibility(View.GONE);
        mTabHost.setCurrentTab(0);
        mSearchQuery = null;
        mSearchItemId = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Switching to a different tab drops the saved scroll position; reselecting the same tag
        // keeps it for the reload.
        if (!TextUtils.equals(tabId, mSearchItemId)) {
            mFirstVisiblePosition = -1;
        }
        mSearchItemId = tabId;
        // The tag becomes the search type, and setCursorInfo and search() requery with the live
        // text.
        mSearchQuery = (mSearchView != null ? mSearchView.getQuery().toString() : "");
        setCursorInfo();
        search();
    }
}
