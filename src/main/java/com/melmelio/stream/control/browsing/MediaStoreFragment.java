/*
 * Browses the device's local audio library through Android's MediaStore and hands chosen tracks to
 * the rendering zone module for playback or queueing, or to the app playlist manager for saving.
 * The outer list fragment shows a fixed menu of five entries; a click instantiates the named
 * fragment class with its argument bundle and swaps it into the activity container with slide
 * animations. Folder fragments for albums, artists, genres and playlists load a MediaStore cursor
 * through loader 0, narrow it with a LIKE query typed into a pull-down filter view, and drill down
 * by passing uri, selection and selection-args arguments to the next fragment. Track lists end in
 * MediaFragment or, for an album, in ParallaxCursorFragment with a collapsing header image. Each
 * fragment that loads data first checks the audio or storage permission and starts its loader only
 * once that permission is granted.
 */
package com.melmelio.stream.control.browsing;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.stream.control.BitmapUtils;
import com.melmelio.stream.control.FragmentItem;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaUtils;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.CdsInfo;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.widget.CustomSearchView;
import com.melmelio.stream.control.widget.ListSwipeLayout;
import com.melmelio.stream.control.widget.PicassoImageView;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Root browse menu: a list of FragmentItem entries whose click pushes the matching child fragment.
 * The same class also holds, as nested types, every fragment and adapter that the menu leads to,
 * plus the shared view holders and the search helper.
 */
public class MediaStoreFragment extends ListFragment
{
    /**
     * Holds the five menu entries built in onCreate; onResume reports its count to the activity,
     * and onListItemClick reads entries back by position.
     */
    private FragmentAdapter mAdapter;

    /**
     * The activity's shared search view, borrowed in onActivityCreated; onStart shows it and
     * onStop hides it, so it is visible while this menu is on screen.
     */
    protected SearchView mSearchView;

    /**
     * Shared by every fragment's search listener in this class: it tells the activity the search
     * is expanded, then replaces the container content with a new LocalSearchFragment registered
     * under "localSearch". A null activity, as when the fragment is detached, makes it return
     * before touching anything.
     */
    private static void searchClick(StreamControlActivity activity, FragmentManager fragmentManager)
    {
        if (activity == null) 
        {
            return;
        }
        
        activity.searchExpanded();

        LocalSearchFragment fragment = new LocalSearchFragment();
        // addFragment may hand back a previous fragment and its tag; when it does, that fragment
        // is detached in the same transaction that puts the search fragment in the container.
        Pair<Fragment, String> returning = activity.addFragment(fragment, "localSearch");
        if (returning != null)
        {
            // The four animations are enter, exit, pop-enter and pop-exit; commitAllowingStateLoss
            // lets the switch go through even after the activity has saved its state, in which
            // case this step can be lost if that state is restored.
            fragmentManager.beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment).commitAllowingStateLoss();
        }
        else
        {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Attached to the activity's search view in onActivityCreated; the activity and fragment
     * manager are read at click time, so they belong to whichever state the fragment is in when
     * the user taps.
     */
    private View.OnClickListener mSearchListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            searchClick((StreamControlActivity)MediaStoreFragment.this.getActivity(), MediaStoreFragment.this.getFragmentManager());
            
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each FragmentItem needs its own Bundle, so a new one is created before every entry;
        // putting into a shared bundle would change the arguments of entries already added.
        Bundle args = new Bundle();

        // The adapter is built before any entry is added; getActivity is available here because
        // onCreate runs after the fragment is attached.
        mAdapter = new FragmentAdapter(getActivity());

        //Albums
        String fname = AlbumsFragment.class.getName();
        // Albums open as a two-line grid (album and artist); FoldersFragment.onCreate reads this
        // value back from the "layout_type" key.
        args.putSerializable("layout_type", FoldersFragment.LayoutType.GRID_DOUBLE_LINE);
        // The icon and title are shown by FragmentAdapter, while the class name and bundle are
        // used by onListItemClick to build the child fragment.
        FragmentItem item = new FragmentItem(R.drawable.ic_audio_album, getString(R.string.albums), fname, args);
        mAdapter.add(item);
        
        //Artists
        fname = ArtistsFragment.class.getName();
        args = new Bundle();
        // Artists open as a single-line grid showing the artist name only.
        args.putSerializable("layout_type", FoldersFragment.LayoutType.GRID_SINGLE_LINE);
        item = new FragmentItem(R.drawable.ic_audio_artist, getString(R.string.artists), fname, args);
        mAdapter.add(item);

        //Genres
        fname = GenresFragment.class.getName();
        args = new Bundle();
        // Genres use the list layout, which keeps the list view visible and hides the grid.
        args.putSerializable("layout_type", FoldersFragment.LayoutType.LIST_VIEW);
        item = new FragmentItem(R.drawable.ic_audio_genre, getString(R.string.genres), fname, args);
        mAdapter.add(item);

        //Playlists
        fname = PlaylistsFragment.class.getName();
        args = new Bundle();
        // Playlists reuse the two-line grid type, but PlaylistsAdapter always inflates the
        // single-line grid item regardless of it.
        args.putSerializable("layout_type", FoldersFragment.LayoutType.GRID_DOUBLE_LINE);
        item = new FragmentItem(R.drawable.icon_grid_playlist_item, getString(R.string.playlists), fname, args);
        mAdapter.add(item);
        
        //Songs
        fname = MediaFragment.class.getName();
        args = new Bundle();
        args.putSerializable("layout_type", FoldersFragment.LayoutType.LIST_VIEW);
        // Songs go straight to MediaFragment, which requires a uri argument; this uri contains
        // "audio", so MediaFragment uses the audio projection and filters on title, album and
        // artist.
        args.putParcelable("uri", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        item = new FragmentItem(R.drawable.ic_song, getString(R.string.songs), fname, args);
        mAdapter.add(item);
        
        // Setting the adapter here, before the view exists, is allowed by ListFragment, which
        // attaches it once the list view is created.
        setListAdapter(mAdapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every list fragment in this class inflates this same layout; it holds the list, the
        // grid, the empty view, the filter view and its parent.
        View root = inflater.inflate(R.layout.list_fragment_media, container, false);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The search view belongs to the activity and is shared by all fragments, so each fragment
        // points its search-click listener at itself when it becomes active.
        mSearchView = ((StreamControlActivity)getActivity()).getSearchView();
        mSearchView.setOnSearchClickListener(mSearchListener);
        // Collapsing returns the search view to its icon state each time this menu is set up.
        mSearchView.onActionViewCollapsed();    
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // updateBrowseInfo receives 0 and the entry count, five here; the call is skipped when the
        // fragment has no activity or the activity reports itself as not active.
        if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
        {
            ((StreamControlActivity)getActivity()).updateBrowseInfo(0, mAdapter.getCount());
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();

        // The null check covers a start before onActivityCreated has fetched the search view.
        if (mSearchView != null)
        {
           mSearchView.setVisibility(View.VISIBLE);
        }   
    }

    @Override
    public void onStop()
    {
        super.onStop();
        
        if (mSearchView != null)
        {
           // Hiding on stop pairs with the show in onStart, so the search view follows this
           // fragment's visibility.
           mSearchView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The clicked position maps directly to an adapter entry; a null entry does nothing.
        FragmentItem item = mAdapter.getItem(position);
        if (item != null)
        {
            // Fragment.instantiate creates the class named by fname through reflection and sets
            // item.args as its arguments, so the named class must have a public no-argument
            // constructor.
            Fragment f = Fragment.instantiate(getActivity(), item.fname, item.args);
            // The entry title is passed along with the new fragment; a non-null result names a
            // fragment that is detached in the same transaction below.
            Pair<Fragment, String> returning = ((StreamControlActivity)getActivity()).addFragment(f, item.title);
            if (returning != null)
            {
                getFragmentManager().beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
            else
            {
               getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Argument keys shared by the nested fragments: the layout key holds a LayoutType or
     * ParallaxLayoutType, and the media key holds the Parcelable Media shown in a parallax header.
     */
    public static final String KEY_LAYOUT_TYPE = "layout_type";
    public static final String KEY_MEDIA = "media";

    /**
     * Cursor adapter that also serves the fast-scroll sections of its list or grid, built from one
     * text column of the current cursor. The type passed in picks the column: 0 album, 1 artist, 2
     * or 3 name, anything else title.
     */
    protected abstract static class FastScrollResourceCursorAdapter extends ResourceCursorAdapter implements SectionIndexer {
        /**
         * Null until the first non-null cursor arrives; after a null cursor it keeps the index
         * built for the previous one.
         */
        private AlphabetIndexer mIndexer;
        private int mType;

        // Constructor
        FastScrollResourceCursorAdapter(Context context, int layout, Cursor c, int flags, int type) {
            super(context, layout, c, flags);
            mType = type;
        }

        /**
         * super.changeCursor swaps in the new cursor and closes the old one; the indexer is then
         * rebuilt over the new cursor so section positions match its rows.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            super.changeCursor(cursor);
            if (cursor != null) {
                // Column used for the alphabetical index
                int columnIndex;
                // Subclasses pass 0 for albums, 1 for artists, 2 for genres and 3 for playlists,
                // matching the column each one sorts by.
                switch (mType) {
                    case 0:
                        columnIndex = cursor.getColumnIndex("album");
                        break;
                    case 1:
                        columnIndex = cursor.getColumnIndex("artist");
                        break;
                    case 2:
                    case 3:
                        columnIndex = cursor.getColumnIndex("name");
                        break;
                    default:
                        columnIndex = cursor.getColumnIndex("title");
                        break;
                }
                // The alphabet gives 27 sections, '#' first then A to Z; a row starting with "B"
                // falls in section 2, and the indexer finds section starts by searching the sorted
                // cursor.
                mIndexer = new AlphabetIndexer(cursor, columnIndex, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            }
        }

        @Override
        public Object[] getSections() {
            // Before any cursor has been set mIndexer is null, and the catch turns that into an
            // empty section array.
            try {
                return mIndexer.getSections();
            } catch (NullPointerException e) {
                return new Object[0];
            }
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // With no indexer yet, every section maps to the first row.
            try {
                return mIndexer.getPositionForSection(sectionIndex);
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // With no indexer yet, every row is reported as belonging to the first section.
            try {
                return mIndexer.getSectionForPosition(position);
            } catch (NullPointerException e) {
                return 0;
            }
        }
    }

    /**
     * Flat track list for one MediaStore uri, optionally narrowed by a selection from its
     * arguments. It loads through loader 0, narrows results by the pull-down filter text, passes
     * row taps to MediaListHelper and context-menu choices to the rendering zone module or the app
     * playlist manager.
     */
    public static class MediaFragment extends ControlPointFragment implements
            // Loader Callbacks
            LoaderManager.LoaderCallbacks<Cursor>,
            // Rendering zone module
            RenderingZoneModule.OnRenderingZoneListener,
            // Dialog fragment
            OnRenderingZoneSelectedListener,
            // SearchView query event
            SearchView.OnQueryTextListener,
            // View Listener implementation
            View.OnClickListener,
            // OnSwipeListListenerImplementation
            ListSwipeLayout.OnSwipeListListener,
            // Implements media adapter events
            MediaAdapter.OnMediaClickListener,
            // Implements menu dialog
            MenuDialog.OnDialogMenuClickListener {

        /**
         * Argument keys read in onCreate; the uri is required, while the selection and its
         * arguments may both be absent, which loads every row of the uri.
         */
        public static final String ARG_URI = "uri";
        public static final String ARG_SELECTION = "selection";
        public static final String ARG_SELECTION_ARGS = "selection_args";

        // Permission request code
        private static final int REQUEST_CODE_REQUEST_PERMISSION = 1;

        // Audio media projection
        private static final String[] PROJECTION_AUDIO = {
                MediaStore.Audio.Media._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION
        };

        /**
         * Used when the uri string has no "audio" in it: only id, path, mime type and title, so
         * the filter can match on title alone.
         */
        private static final String[] PROJECTION = {
                BaseColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE
        };

        // Loader information
        private String mOldQuery = "";

        // Design
        protected TextView mTextView;
        /**
         * Given to the list view as its empty view, so it shows when the cursor has no rows or no
         * cursor is set.
         */
        private View mEmptyView;
        /**
         * A list view that also reports vertical swipes, which open and close the filter view.
         */
        private ListSwipeLayout mListView;

        /**
         * Parent of the filter view; it gets a LayoutTransition in onViewCreated so showing or
         * hiding the filter animates the surrounding layout.
         */
        private ViewGroup mFilterViewParent;
        private LayoutTransition mTransitioner;
        /**
         * The activity's shared search view, borrowed in onActivityCreated.
         */
        protected SearchView mSearchView;

        // Filter view
        private CustomSearchView mFilterView;

        // Data
        private Uri mUri;
        /**
         * Base selection and arguments from the fragment arguments; onCreateLoader joins them with
         * the filter clause and appends the filter values after these.
         */
        private String mSelection;
        private String[] mSelectionArgs;

        // Adapter
        private MediaAdapter mAdapter;

        // Current media
        private Media mCurrentMedia;

        /**
         * Hooked to the activity's search view in onActivityCreated so a search tap from this list
         * opens the local search fragment.
         */
        private View.OnClickListener mSearchListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                searchClick((StreamControlActivity)MediaFragment.this.getActivity(), MediaFragment.this.getFragmentManager());
                
            }
            
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Let the fragment contribute to menu options
            setHasOptionsMenu(true);

            // Arguments
            Bundle arguments = getArguments();

            // Data
            mUri = arguments.getParcelable(ARG_URI);
            // getArguments is used without a null check, so this fragment must be created with an
            // argument bundle that holds at least the uri.
            mSelection = arguments.getString(ARG_SELECTION);
            mSelectionArgs = arguments.getStringArray(ARG_SELECTION_ARGS);

            // Adapter
            mAdapter = new MediaAdapter(this, this, false);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the fragment
            View root = inflater.inflate(R.layout.list_fragment_media, container, false);

            // Return
            return root;

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Find the fields
            mTextView = (TextView) view.findViewById(R.id.text_view);
            // In this layout the android.R.id.list view is a ListSwipeLayout; the cast depends on
            // that.
            mListView = (ListSwipeLayout) view.findViewById(android.R.id.list);
            mEmptyView = view.findViewById(android.R.id.empty);
            mFilterView = (CustomSearchView) view.findViewById(R.id.filter_view);
            mFilterViewParent = (ViewGroup) view.findViewById(R.id.parent);

            // Create the transitioner for the filter view
            mTransitioner = new LayoutTransition();
            // The transition animates the parent when the filter view's visibility changes in
            // onSwipeDown and onSwipeUp.
            mFilterViewParent.setLayoutTransition(mTransitioner);

        }

        /**
         * Extends the base progress handling by hiding the text view while loading and showing it
         * again afterwards; onDestroyView also calls this, so mTextView must be set by then.
         */
        protected void setProgressBarVisibility(boolean progressBarIsVisible, boolean blockUi) {
            super.setProgressBarVisibility(progressBarIsVisible, blockUi);
            if(progressBarIsVisible)
            {
                mTextView.setVisibility(View.GONE);
            }
            else
            {
                mTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Without a service from the base fragment nothing is set up: no adapter on the list,
            // no loader, no zone listener, and the filter stays unwired.
            if (getService() == null) {
                return;
            }

            // The activity's shared search view is pointed at this fragment's listener, replacing
            // whatever the previous fragment set.
            mSearchView = ((StreamControlActivity)getActivity()).getSearchView();
            mSearchView.setOnSearchClickListener(mSearchListener);
            // The activity is now created
            if(mSearchView != null)
            {
                mSearchView.setVisibility(View.VISIBLE);
            }
            // Adapter settings
            mListView.setEmptyView(mEmptyView);
            // The empty view is set before the adapter so the list decides between rows and empty
            // view from the first layout pass.
            mListView.setAdapter(mAdapter);

            // Set the swipe listener
            mListView.setSwipeListener(this);

            // Register to rendering zone module
            getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);

            // - Check sdcard status
            int storagePermissionState = PackageManager.PERMISSION_DENIED;
            // On Android 13 (TIRAMISU) and later reading audio needs READ_MEDIA_AUDIO; earlier
            // versions check WRITE_EXTERNAL_STORAGE, which on those versions also grants read
            // access.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            }
            else
            {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            boolean sdCardOk = (storagePermissionState == PackageManager.PERMISSION_GRANTED);

            // With the permission the loader starts now; otherwise onRequestPermissionsResult
            // starts it after a grant, and until then the list shows its empty view.
            if (sdCardOk) {
                // Init loader
                getLoaderManager().initLoader(0, null, this);
            } else {
                // Request the permission
                String permissionToRequest = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_AUDIO;
                // The request asks for exactly one permission, the same one checked above for this
                // version, under request code 1.
                requestPermissions(new String[]{permissionToRequest}, REQUEST_CODE_REQUEST_PERMISSION);
            }

            // Filter view listener
            mFilterView.setOnQueryTextListener(this);

            // Permanent hint for filter
            mFilterView.setQueryHint(getString(R.string.filter_hint));

        }

        
        @Override
        public void onStart()
        {
            super.onStart();
        }

        @Override
        public void onStop()
        {
            super.onStop();
        }
        /**
         * Starts loader 0 once the requested permission comes back granted; only the first
         * permission and result are read, matching the single-item request. A denial leaves the
         * loader unstarted.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
                if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_MEDIA_AUDIO))) {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Init loader
                            getLoaderManager().initLoader(0, null, this);
                        }
                    }
                }
            }
        }

        /**
         * Collapses the filter view, clears the progress state and unregisters the zone listener
         * registered in onActivityCreated; the unregister is skipped without a service, matching
         * the early return there.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if(mFilterView != null)
                mFilterView.onActionViewCollapsed();
            // Hide progress bar
            setProgressBarVisibility(false, false);

            // Unregister from rendering zone event
            if (getService() != null) {
                getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            }
        }

        /**
         * Builds the CursorLoader from the current filter text and the base selection; it runs for
         * the first load and again each time onQueryTextChange restarts loader 0.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            String[] projection = (mUri.toString().contains("audio")) ? PROJECTION_AUDIO : PROJECTION;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = "";

            if(mFilterView != null)
            {
                // The filter text is wrapped in % wildcards for a substring match, so "love"
                // becomes "%love%".
                CharSequence query = mFilterView.getQuery();
                if(query.length() > 0) {
                    String q = "%" + query + "%";
                    // Audio uris match the text against title, album or artist, binding the same
                    // value three times; other uris have only a title column in their projection.
                    if (mUri.toString().contains("audio")) {
                        selection = "title LIKE ? OR album LIKE ? OR artist LIKE ?";
                        selectionArgs = new String[]{q, q, q};
                    }
                    else {
                        selection = "title LIKE ?";
                        selectionArgs = new String[]{q};
                    }
                    // With a base selection the filter is ANDed with it and the arguments are
                    // joined base first, so each ? still lines up. Base "album_id = ?" with ["7"]
                    // and filter "x" on an audio uri give "album_id = ? AND ( title LIKE ? OR
                    // album LIKE ? OR artist LIKE ? )" with ["7", "%x%", "%x%", "%x%"].
                    if (mSelection != null)
                    {
                        selection = mSelection + " AND ( " + selection + " )";
                        // Requires mSelectionArgs to be non-null whenever mSelection is set; the
                        // genre and playlist drill-downs pass neither.
                        String[] newSelectionArgs = new String[mSelectionArgs.length + selectionArgs.length];
                        System.arraycopy(mSelectionArgs, 0, newSelectionArgs, 0, mSelectionArgs.length);
                        System.arraycopy(selectionArgs, 0, newSelectionArgs, mSelectionArgs.length, selectionArgs.length);
                        selectionArgs = newSelectionArgs;
                    }
                }
                else
                {
                    // An empty filter falls back to the base selection unchanged, which may be
                    // null and then loads every row of the uri.
                    selection = mSelection;
                    selectionArgs = mSelectionArgs;
                }
            }
            else
            {
                selection = mSelection;
                selectionArgs = mSelectionArgs;
            }
            // Titles sort ascending without regard to case; SQLite's NOCASE collation folds ASCII
            // letters only.
            sortOrder = MediaStore.MediaColumns.TITLE + " COLLATE NOCASE" + " ASC";

            return new CursorLoader(getActivity(), mUri, projection, selection, selectionArgs, sortOrder);

        }

        /**
         * changeCursor swaps in the new cursor and closes the previous one; the count shown by the
         * activity then follows the adapter.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Reset adapter
            mAdapter.changeCursor(data);

            // Hide progress bar
            setProgressBarVisibility(false, false);

            if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(0, mAdapter.getCount());
            }
        }

        /**
         * The cursor is dropped before the loader releases it, and the activity receives -1 as the
         * count while no data is available.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Reset adapter
            mAdapter.changeCursor(null);

            if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(0, -1);
            }
        }

        /**
         * Builds the context-menu entries from the menu_navig_contextuel array in its order,
         * matching each entry against localized strings without regard to case. Returns null when
         * there is no service.
         */
        @Override
        public List<String> getDialogMenuItems() {
            if (getService() == null) {
                return null;
            }

            // Retrieve application context
            Context appContext = getActivity().getApplicationContext();

            List<String> outList = new ArrayList<String>();

            // Iterate over predefined menu
            CharSequence[] itemArray = appContext.getResources().getTextArray(R.array.menu_navig_contextuel);
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            // Check if is a radio
            ArrayList<Media> playQueue = rendererModule.getPlayQueue();
            boolean isRadio = false;
            // A queue holding exactly one radio item counts as radio playback, which hides the
            // queueing entries.
            if (playQueue != null && playQueue.size() == 1 && playQueue.get(0).cdsInfo.isRadio()) {
                isRadio = true;
            }

            for (CharSequence item : itemArray) {
                // Add to queue and play next are kept only when the queue is active, not full (a
                // null queue counts as empty) and not radio; with capacity 100 and 100 queued
                // items both are dropped.
                if (item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.add_to_queue)) ||
                    item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.play_next))) {
                    if (rendererModule.isPlayQueueActive() &&
                        (playQueue == null || playQueue.size() < rendererModule.getPlayQueueCapacity()) &&
                        !isRadio) {
                        outList.add(item.toString());
                    }
                } else if (item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.add_to_service_favorites)) ||
                        item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.remove_from_service_favorites)) ||
                        item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.add_to_app_playlist)) ||
                        item.toString().equalsIgnoreCase(appContext.getResources().getString(R.string.information))) {
                    // Not offered here
                    continue;
                } else {
                    // Entries matched by the skip branch above (service favorites, add to app
                    // playlist, information) never reach here; any entry not matched by either
                    // branch is offered as is, such as play, play to and add to app favorites.
                    outList.add(item.toString());
                }
            }

            return outList;
        }

        /**
         * Dispatches the chosen title by case-insensitive comparison with localized strings;
         * returns true when one of the six titles matched and false for any other.
         */
        @Override
        public boolean onDialogMenuItemSelected(String menuTitle, String serviceName) {
            // retrieve application context
            Context appContext = getActivity().getApplicationContext();

            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play)) == 0) {
                play();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play_next)) == 0) {
                // Play next inserts right after the renderer's current position: current position
                // 3 inserts at index 4.
                addToQueue(rendererModule.getPosition() + 1);
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play_to)) == 0) {
                playTo();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_queue)) == 0) {
                ArrayList<Media> playQueue = rendererModule.getPlayQueue();
                // Add to queue appends at the end: the index equals the queue size, or 0 when
                // there is no queue.
                addToQueue(playQueue != null ? playQueue.size() : 0);
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_app_favorites)) == 0) {
                addToFavorites();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_app_playlist)) == 0) {
                addToPlaylist();
            } else {
                return false;
            }

            return true;
        }

        /**
         * Row tap: the row's tag is a TwoLineViewHolder whose media becomes current, and the whole
         * list is collected in cursor order so MediaListHelper receives the tapped item together
         * with its neighbours.
         */
        @Override
        public void onClick(View v) {
            // Retrieve the data attached to this view
            mCurrentMedia = ((MediaAdapter.TwoLineViewHolder) v.getTag()).media;

            // Get all items
            ArrayList<Media> queue = new ArrayList<Media>();
            // getItem is read once per row, so the queue holds one Media for each row currently in
            // the adapter.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                queue.add(mAdapter.getItem(i));
            }

            // Let the helper handle the click
            new MediaListHelper(getActivity(), getService()).onClick(mCurrentMedia, queue);

            // Check if user have to rate the app
            ((StreamControlActivity)getActivity()).checkRateApp();

            // Block UI
            blockUI();
        }

        /**
         * Called from the adapter with the media a row refers to; the menu actions read it back
         * through getPlayQueue.
         */
        @Override
        public void onClickMedia(Media item) {
            mCurrentMedia = item;
        }

        /**
         * The adapter passes row views here so that their clicks reach onClick above.
         */
        @Override
        public void onSetListener(View view) {
            // Set the listener on settings
            view.setOnClickListener(this);
        }

        /**
         * Rows are redrawn when the selected zone changes.
         */
        @Override
        public void onRenderingZoneChanged(RenderingZone renderingZone) {
            // Update adapter
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Releases the UI blocked in onClick when the zone goes away or when the current zone
         * reports the Playing state; any other state change for the current zone, or any change
         * for another zone, keeps it blocked.
         */
        @Override
        public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
            // Current rendering zone
            RenderingZone currentRendeingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone == null) {
                // Unblock UI
                releaseUI();
            } else {
                if (renderingZone.equals(currentRendeingZone)) {
                    // If playing state
                    if (renderingZone.getRenderingZoneInternal().getPlaybackState() == PlaybackState.Playing) {
                        // Unblock UI
                        releaseUI();
                    }
                }
            }
        }

        /**
         * Called when a zone is chosen in the dialog opened by play to: it becomes the active zone
         * and the current media starts playing on it.
         */
        @Override
        public void onRenderingZoneSelected(RenderingZone selectedRenderingZone) {
            if (getService() != null) {
                // Set the new rendering zone
                getService().getRenderingZoneModule().setRenderingZone(selectedRenderingZone);

                // Play
                play();
            }
        }

        /**
         * Submitting only drops the keyboard focus; the query already took effect through
         * onQueryTextChange.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Clear the focus of the filter view
            mFilterView.clearFocus();
            
            return true;
        }

        /**
         * Restarts loader 0 only when the text differs ignoring case, so going from "abc" to "ABC"
         * keeps the current results; onCreateLoader reads the text back from the filter view.
         */
        @Override
        public boolean onQueryTextChange(String newText) {
            // If the query is different
            if (!mOldQuery.equalsIgnoreCase(newText)) {
                // Update the member variable and restart the loader
                mOldQuery = newText;
                getLoaderManager().restartLoader(0, null, this);
            }

            // Return
            return true;
        }

        /**
         * Replaces the renderer's queue with the current media, starting at index 0; a false
         * result, including one caused by an empty list when no media is current, shows the error
         * toast.
         */
        private void play() {
            // Create the list of medias
            ArrayList<Media> medias = getPlayQueue();

            // If it's not possible to start the Playlist
            if (!getService().getRenderingZoneModule().setPlayQueue(medias, 0)) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Display the dialog with available rendering zone
         */
        private void playTo() {
            // The chosen zone comes back through onRenderingZoneSelected, which then plays.
            RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
        }

        /**
         * Add the current selected media to queue
         */
        private void addToQueue(int position) {
            // Create the list of medias
            ArrayList<Media> medias = getPlayQueue();
            // An empty list, meaning no current media, shows the error toast without calling the
            // module; otherwise a false result from add does.
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            // If it's not possible to add the medias
            if (medias.isEmpty()) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            } else if (!rendererModule.add(position, medias)) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Appends to one of two fixed app playlists chosen by the first media's kind, creating it
         * when it cannot be read; the toast appears only after a successful write.
         */
        private void addToFavorites() {
            // Create the list of medias
            ArrayList<Media> medias = getPlayQueue();

            PlaylistManager plm = PlaylistManager.getInstance(getActivity());
            if (medias != null && medias.size() > 0) {
                Playlist favoritesPlaylist;
                // Every media goes into the playlist chosen for the first item, radio or track.
                if (medias.get(0).cdsInfo.isRadio()) {
                    favoritesPlaylist = plm.read("Favorites_Radios");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Radios", new ArrayList<Media>());
                    }
                } else {
                    favoritesPlaylist = plm.read("Favorites_Tracks");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
                    }
                }

                for (Media media : medias) {
                    favoritesPlaylist.add(media);
                }

                if (favoritesPlaylist != null && plm.write(favoritesPlaylist)) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Opens the playlist picker with an "artist-title" suggestion from the current media; the
         * callback reads the chosen playlist, creates it from the medias when missing or appends
         * to it, then writes it.
         */
        private void addToPlaylist() {
            // Retrieve all CdsInfo that the user want to add into a playlist
            final ArrayList<Media> medias = getPlayQueue();

            PlaylistManager plm = PlaylistManager.getInstance(getActivity());

            // Suggested playlist name: "artist-title"
            String title = "";
            String artist = "";

            if (mCurrentMedia != null) {
                title = mCurrentMedia.cdsInfo.getTitle();
            }

            if (mCurrentMedia != null) {
                artist = mCurrentMedia.cdsInfo.getArtist();
            }

            // The suggestion is empty only when title and artist are both empty; title "Song" with
            // artist "" still gives "-Song".
            String selectName = !(title + artist).isEmpty() ? artist + "-" + title : "";

            plm.select(getActivity(), selectName, new PlaylistManager.OnPlaylistSelectedListener() {
                @Override
                public void onPlaylistSelected(PlaylistManager manager, String name, boolean isNew) {
                    // manager.read returning null is how a new name is told apart from an existing
                    // playlist here; the isNew flag is not consulted.
                    Playlist playlist = manager.read(name);

                    if (playlist == null) {
                        playlist = new Playlist(name, medias);
                    } else {
                        playlist.addAll(medias);
                    }

                    // Add control point list to the existing application playlist
                    if (manager.write(playlist)) {
                        // Show a Toast if list is updated successfully
                        ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * List of at most one item: the current media, or empty when none is set.
         */
        private ArrayList<Media> getPlayQueue() {
            ArrayList<Media> medias = new ArrayList<Media>();
            if (mCurrentMedia != null)
                medias.add(mCurrentMedia);
            return medias;
        }

        /**
         * Pulling down shows and expands the filter view, moves focus into it and scrolls the list
         * back to its first row so filtered results are seen from the top.
         */
        @Override
        public void onSwipeDown() {
            mFilterView.setVisibility(View.VISIBLE);
            mFilterView.onActionViewExpanded();
            mFilterView.setIconified(false);
            // The focused rect is read only when the filter already has focus; otherwise an empty
            // rect is passed as the focus hint.
            Rect bounds = new Rect();
            if(mFilterView.hasFocus())
                mFilterView.getFocusedRect(bounds);
            mFilterView.requestFocus(View.FOCUS_DOWN, bounds);
            // The visible-password variation with no-suggestions keeps the keyboard from proposing
            // or correcting words while filtering.
            mFilterView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Scroll back to the top of the list
            mListView.smoothScrollToPosition(0);
        }

        @Override
        public void onSwipeUp() {
            // Hiding the filter leaves its text in place, so the current filter keeps applying to
            // the list.
            mFilterView.setVisibility(View.GONE);
        }

        @Override
        public void onRenderingZoneAdded(RenderingZone added) {
            // Nothing to do
        }

        @Override
        public void onRenderingZoneRemoved(RenderingZone renderingZoneRemoved) {
            // Nothing to do
        }

        @Override
        public void onRenderingZoneVolumeChanged(RenderingZone volumeChanged) {
            // Nothing to do
        }

    }

    /**
     * Base for the album, artist, genre and playlist browsers: it owns the shared layout, the list
     * or grid choice, the filter view, the permission check, the loader callbacks and the queue
     * and playlist actions. Subclasses provide the adapter in onCreate, the loader query, item
     * clicks and getPlayQueue.
     */
    public abstract static class FoldersFragment extends ControlPointFragment implements
            // Loader Callbacks
            LoaderManager.LoaderCallbacks<Cursor>,
            // SearchView query event
            SearchView.OnQueryTextListener,
            // Rendering zone module
            RenderingZoneModule.OnRenderingZoneListener,
            // Dialog fragment
            OnRenderingZoneSelectedListener,
            // View Listener implementation
            AdapterView.OnItemClickListener,
            // OnSwipeListListenerImplementation
            ListSwipeLayout.OnSwipeListListener {

        // Filter view
        protected CustomSearchView mFilterView;

        // Layout types
        public enum LayoutType { LIST_VIEW, GRID_SINGLE_LINE, GRID_DOUBLE_LINE }

        // Layout type
        LayoutType mLayoutType = LayoutType.LIST_VIEW;

        // Adapter
        protected ResourceCursorAdapter mAdapter;
        /**
         * The activity's shared search view, borrowed in onActivityCreated and shown in onStart.
         */
        protected SearchView mSearchView;

        // Loader information
        protected String mOldQuery = "";

        // Design
        protected View mEmptyView;
        /**
         * Both views exist in the layout; contentSettings shows the one matching mLayoutType and
         * hides the other.
         */
        protected ListSwipeLayout mListView;
        protected GridView mGridView;

        private ViewGroup mFilterViewParent;
        private LayoutTransition mTransitioner;
        protected Cursor mCurrentCursor;

        // Save grid view state
        protected Parcelable mGridState;
        /**
         * Grid scroll state and first visible position saved in onStop and reapplied in onStart,
         * so returning from a child fragment keeps the grid where it was.
         */
        protected int mGridPos = 0;

        // Permission request code
        private static final int REQUEST_CODE_REQUEST_PERMISSION = 1;

        /**
         * Hooked to the activity's search view in onActivityCreated so a search tap here opens the
         * local search fragment.
         */
        private View.OnClickListener mSearchListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                searchClick((StreamControlActivity)FoldersFragment.this.getActivity(), FoldersFragment.this.getFragmentManager());
                
            }
            
        };

        /**
         * Reads the layout type before subclasses build their adapters; the value is cast straight
         * from the arguments, so the bundle must carry a LayoutType under KEY_LAYOUT_TYPE.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Layout type
            mLayoutType = (LayoutType) getArguments().get(KEY_LAYOUT_TYPE);

            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the fragment
            View root = inflater.inflate(R.layout.list_fragment_media, container, false);
            return root;
        }

        /**
         * Looks up the views under the given root; subclasses call it again after re-inflating on
         * a configuration change so the fields point at the views actually on screen.
         */
        protected void getFields(View view) {
            // Find the fields
            mGridView = (GridView) view.findViewById(R.id.grid_view);
            mListView = (ListSwipeLayout) view.findViewById(android.R.id.list);
            mEmptyView = view.findViewById(android.R.id.empty);
            mFilterView = (CustomSearchView) view.findViewById(R.id.filter_view);
            mFilterViewParent = (ViewGroup) view.findViewById(R.id.parent);

            // Create the transitioner for the filter view
            mTransitioner = new LayoutTransition();
            // The transition animates the parent when the filter view is shown or hidden by the
            // swipe handlers.
            mFilterViewParent.setLayoutTransition(mTransitioner);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getFields(view);
        }
        /**
         * Attaches the adapter, empty view and item-click listener to either the list or the grid
         * and hides the other, then wires the filter view; must run after getFields so the views
         * exist.
         */
        protected void contentSettings() {
            if (mLayoutType == LayoutType.LIST_VIEW) {
                // Adapter settings
                mGridView.setVisibility(View.GONE);

                mListView.setEmptyView(mEmptyView);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(this);

            }
            else {
                // Adapter settings
                mGridView.setEmptyView(mEmptyView);
                mListView.setVisibility(View.GONE);
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(this);

            }
            mFilterView.setOnQueryTextListener(this);
            mFilterView.setQueryHint(getString(R.string.filter_hint));
        }
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Same sequence as MediaFragment, except that contentSettings attaches the adapter
            // before the zone registration and permission check.
            super.onActivityCreated(savedInstanceState);

            // Without a service nothing is wired, so the list or grid has no adapter and no loader
            // runs.
            if (getService() == null) {
                return;
            }

            mSearchView = ((StreamControlActivity)getActivity()).getSearchView();
            mSearchView.setOnSearchClickListener(mSearchListener);
            contentSettings();

            // Register to Rendering Zone event
            getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);

            // - Check sdcard status
            int storagePermissionState ;
            // On Android 13 and later READ_MEDIA_AUDIO is checked, on earlier versions
            // WRITE_EXTERNAL_STORAGE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            }
            else
            {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            boolean sdCardOk = (storagePermissionState == PackageManager.PERMISSION_GRANTED);

            // Loader 0 starts now when permission is held; otherwise it starts from
            // onRequestPermissionsResult after a grant.
            if (sdCardOk) {
                // Init loader
                getLoaderManager().initLoader(0, null, this);
            } else {
                // Request the permission
                String permissionToRequest = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_AUDIO;

                // Request code 1 is the value tested in onRequestPermissionsResult.
                requestPermissions(new String[]{permissionToRequest}, REQUEST_CODE_REQUEST_PERMISSION);

            }

            mFilterView.setOnQueryTextListener(this);
            mFilterView.setQueryHint(getString(R.string.filter_hint));//Permanent Hint
            // Swipes reported by the list view open and close the filter view.
            mListView.setSwipeListener(this);
        }

        @Override
        public void onStart()
        {
            super.onStart();

            // The null check covers a start when onActivityCreated returned early without a
            // service.
            if (mSearchView != null)
            {
               mSearchView.setVisibility(View.VISIBLE);
            }

            // Restore state
            if (mGridState != null)
            {
                mGridView.onRestoreInstanceState(mGridState);
                mGridView.setSelection(mGridPos);
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            // Save state
            mGridState = mGridView.onSaveInstanceState();
            mGridPos = mGridView.getFirstVisiblePosition();
        }

        @Override
        public void onSwipeDown() {
            // Same pull-down behaviour as MediaFragment: show and expand the filter, focus it, and
            // scroll the list to its first row.
            mFilterView.setVisibility(View.VISIBLE);
            mFilterView.onActionViewExpanded();
            mFilterView.setIconified(false);
            Rect bounds = new Rect();
            if(mFilterView.hasFocus())
                mFilterView.getFocusedRect(bounds);
            mFilterView.requestFocus(View.FOCUS_DOWN, bounds);
            mFilterView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Scroll back to the top of the list
            mListView.smoothScrollToPosition(0);
        }

        @Override
        public void onSwipeUp() {
            mFilterView.setVisibility(View.GONE);
        }

        /**
         * Starts loader 0 once the single requested permission comes back granted; other request
         * codes, permissions or results are ignored.
         */
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
                if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_MEDIA_AUDIO))) {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Init loader
                            getLoaderManager().initLoader(0, null, this);
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroyView() {
            // Collapses the filter view and unregisters the zone listener registered in
            // onActivityCreated, skipping the unregister without a service.
            super.onDestroyView();
            if(mFilterView != null)
                mFilterView.onActionViewCollapsed();
            // Unregister from rendering zone event
            if (getService() != null) {
                getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            }
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // Reports 0 and the number of rows currently in the adapter to the activity when it is
            // present and active.
            if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(0, mAdapter.getCount());
            }
        }
        /**
         * Swaps in the new cursor, hides the progress bar and reports the new count to the
         * activity.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Reset adapter
            mAdapter.changeCursor(data);

            // Hide progress bar
            setProgressBarVisibility(false, false);

            // Force rebinding of the current adapter of the listview
            if (mLayoutType == LayoutType.LIST_VIEW) {
                // Setting the adapter to null and back makes the list or grid drop its current
                // rows and rebuild them from the new cursor; row binders skip rebinding when a
                // row's id matches the id they last showed.
                mListView.setAdapter(null);
                mListView.setAdapter(mAdapter);
            }
            else {
                mGridView.setAdapter(null);
                mGridView.setAdapter(mAdapter);
            }

            if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(0, mAdapter.getCount());
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Reset adapter
            mAdapter.changeCursor(null);

            if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(0, -1);
            }
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Clear the focus of the filter view
            mFilterView.clearFocus();

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // If the query is different
            if (!mOldQuery.equalsIgnoreCase(newText)) {
                // Update the member variable and restart the loader
                mOldQuery = newText;
                getLoaderManager().restartLoader(0, null, this);
            }

            // Return
            return true;
        }

        @Override
        public void onRenderingZoneAdded(RenderingZone added) {
            // Nothing to do
        }

        @Override
        public void onRenderingZoneRemoved(RenderingZone renderingZoneRemoved) {
            // Nothing to do
        }

        /**
         * Redraws the rows when the selected zone changes.
         */
        @Override
        public void onRenderingZoneChanged(RenderingZone renderingZone) {
            // Update adapter
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Unlike MediaFragment, zone state changes are ignored here.
         */
        @Override
        public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
            // Nothing to do

        }

        @Override
        public void onRenderingZoneVolumeChanged(RenderingZone volumeChanged) {
            // Nothing to do
        }

        /**
         * Called when a zone is picked from the play-to dialog: it becomes active and play starts
         * there.
         */
        @Override
        public void onRenderingZoneSelected(RenderingZone selectedRenderingZone) {
            if (getService() != null) {
                // Set the new rendering zone
                getService().getRenderingZoneModule().setRenderingZone(selectedRenderingZone);

                // Play
                play();
            }
        }

        /**
         * Fetches every track under the current cursor row's id through the subclass getPlayQueue
         * and replaces the renderer's queue with it, starting from the first track.
         */
        protected void play() {
            // Create the list of medias
            ArrayList<Media> medias =  getPlayQueue(getCursorId());

            // If it's not possible to start the Playlist
            if (!getService().getRenderingZoneModule().setPlayQueue(medias, 0)) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Display the dialog with available rendering zone
         */
        protected void playTo() {
            RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
        }

        /**
         * Add the current selected media to queue at given position
         */
        protected void addToQueue(int position) {
            // Create the list of medias
            ArrayList<Media> medias =  getPlayQueue(getCursorId());
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();
            ArrayList<Media> playQueue = rendererModule.getPlayQueue();

            // If it's not possible to add the medias
            if (medias.isEmpty()) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            } else if (!rendererModule.add(position, medias)) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Collects the tracks under the current row, then appends them to the radio or track
         * favorites playlist chosen by the first track, creating it when it cannot be read.
         */
        protected void addToFavorites() {
            // Create the list of medias
            ArrayList<Media> medias = getPlayQueue(getCursorId());

            PlaylistManager plm = PlaylistManager.getInstance(getActivity());
            if (medias != null && medias.size() > 0) {
                Playlist favoritesPlaylist;
                if (medias.get(0).cdsInfo.isRadio()) {
                    favoritesPlaylist = plm.read("Favorites_Radios");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Radios", new ArrayList<Media>());
                    }
                } else {
                    favoritesPlaylist = plm.read("Favorites_Tracks");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
                    }
                }

                for (Media media : medias) {
                    favoritesPlaylist.add(media);
                }

                if (favoritesPlaylist != null && plm.write(favoritesPlaylist)) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Unlike MediaFragment, the picker opens with an empty suggested name; the chosen playlist
         * is created from the tracks or appended to, then written.
         */
        protected void addToPlaylist() {
            // Retrieve all CdsInfo that the user want to add into a playlist
            final ArrayList<Media> medias = getPlayQueue(getCursorId());

            PlaylistManager.getInstance(getActivity()).select(getActivity(), "", new PlaylistManager.OnPlaylistSelectedListener() {
                @Override
                public void onPlaylistSelected(PlaylistManager manager, String name, boolean isNew) {
                    Playlist playlist = manager.read(name);

                    if (playlist == null) {
                        playlist = new Playlist(name, medias);
                    } else {
                        playlist.addAll(medias);
                    }

                    // Add control point list to the existing application playlist
                    if (manager.write(playlist)) {
                        ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * Reads the _ID column at the cursor's current position; the queue and playlist actions
         * pass that value to getPlayQueue as the parent id.
         */
        private long getCursorId() {
            return mCurrentCursor.getLong(mCurrentCursor.getColumnIndex(BaseColumns._ID));
        }

        /**
         * Subclasses query the tracks that belong to the given album, artist, playlist or genre
         * id, sorted by title, and return one Media per track.
         */
        protected abstract ArrayList<Media> getPlayQueue(long parentId);
    }

    /**
     * Album browser: the top menu opens it on all albums, and an artist click opens it on that
     * artist's albums; an album click leads to the parallax track list.
     */
    public static class AlbumsFragment extends FoldersFragment {

        // Debug purpose
        private static final String TAG = AlbumsFragment.class.getName();

        /**
         * Wrapper used only in grid layouts so onConfigurationChanged can swap in a freshly
         * inflated layout without replacing the fragment's root view.
         */
        private FrameLayout mFrameLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // super.onCreate runs first because it sets mLayoutType, which the AlbumsAdapter
            // constructor reads to choose its row layout.
            super.onCreate(savedInstanceState);

            // The adapter
            mAdapter = new AlbumsAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Portrait-only builds and list layouts take the plain layout; otherwise the layout is
            // placed inside a FrameLayout that onConfigurationChanged can refill.
            if (getActivity().getResources().getBoolean(R.bool.portrait_only) || mLayoutType == LayoutType.LIST_VIEW)
                return super.onCreateView(inflater, container, savedInstanceState);
            else {
                mFrameLayout = (new FrameLayout(getActivity()));
                // Inflated without a parent, so the layout's own root parameters are not applied;
                // the FrameLayout gives the child its default parameters when it is added.
                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);

                return mFrameLayout;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Re-inflates so the layout's resource qualifiers for the new configuration apply,
            // then looks up the new views and reattaches the adapter and listeners to them.
            if (!getResources().getBoolean(R.bool.portrait_only) && mLayoutType != LayoutType.LIST_VIEW) {
                mFrameLayout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);
                getFields(root);
                contentSettings();
            }
        }

        /**
         * Two modes: with a drill-down bundle it loads exactly the uri, selection and arguments
         * given and ignores the filter; with only the layout type it loads every album, optionally
         * filtered by album name.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Arguments
            Bundle arguments = getArguments();

            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.AlbumColumns.ALBUM + " COLLATE NOCASE" + " ASC";

            // The top menu passes one entry, so size is 1 and all albums load; an artist click
            // passes five (uri, selection, arguments, media, layout type), so only that artist's
            // albums load.
            if(arguments != null && arguments.size() > 1)
            {
                uri = arguments.getParcelable(MediaFragment.ARG_URI);
                selection = arguments.getString(MediaFragment.ARG_SELECTION);
                selectionArgs = arguments.getStringArray(MediaFragment.ARG_SELECTION_ARGS);
                // The layout type is read again from the drill-down bundle; the artist click sets
                // GRID_SINGLE_LINE.
                mLayoutType = (LayoutType) arguments.getSerializable(KEY_LAYOUT_TYPE);
            }
            else
            {
                if(mFilterView != null) {
                    CharSequence query = mFilterView.getQuery();
                    if(!TextUtils.isEmpty(query))
                    {
                        // The filter matches anywhere in the album name, so "blue" becomes
                        // "%blue%".
                        selection = MediaStore.Audio.AlbumColumns.ALBUM + " LIKE ?";
                        selectionArgs = new String[]{"%" + query + "%"};
                    }
                }
            }
            return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);

        }

        /**
         * Builds a header Media for the album and opens ParallaxCursorFragment on that album's
         * tracks, selected by ALBUM_ID equal to the clicked row id.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Retrieve the data attached to this view
            Cursor cursor = mAdapter.getCursor();
            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
            int artistNameIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            int artistIdIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            // A column index above 0 is required to read the artist name or album id; the
            // all-albums projection is _ID, ALBUM, ARTIST, so ARTIST is read at index 2 while
            // ALBUM_ID is absent (-1) and the clicked id is used for the art lookup.
            String artistName = (artistNameIndex > 0) ? cursor.getString(artistNameIndex) : null;
            long artistId = (artistIdIndex > 0) ? cursor.getLong(artistIdIndex) : id;
            // Try
            Uri uri = MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), artistId);

            // Create media
            Media media = new Media(null, new CdsInfo(null, "album", albumName, artistName, albumName, uri, 0));

            // Retrieve the fragment name
            String fname = ParallaxCursorFragment.class.getName();

            // Create arguments
            Bundle arguments = new Bundle();
            // ParallaxCursorFragment.onCreate reads back the uri, the single-argument selection,
            // the header media and the parallax layout type from these keys.
            arguments.putParcelable(MediaFragment.ARG_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            arguments.putString(MediaFragment.ARG_SELECTION, MediaStore.Audio.Media.ALBUM_ID + " = ?");
            arguments.putStringArray(MediaFragment.ARG_SELECTION_ARGS, new String[]{String.valueOf(id)});
            arguments.putParcelable(KEY_MEDIA, media);
            arguments.putSerializable(KEY_LAYOUT_TYPE, ParallaxCursorFragment.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE);
            // The filter is collapsed before leaving so it starts closed when this list is shown
            // again.
            if(mFilterView != null)
                mFilterView.onActionViewCollapsed();
            //Finally
            // Instantiate the fragment
            Fragment f = Fragment.instantiate(getActivity(), fname, arguments);

            // Add the fragment to the activity view
            Pair<Fragment, String> returning = ((StreamControlActivity) getActivity()).addFragment(f, ((AudioViewHolder) view.getTag()).text.getText().toString());

            // Add the fragment to the activity view
            if (returning != null) {
                // The title passed to addFragment above is the text shown in the clicked row, the
                // album name.
                getFragmentManager().beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
        }

        /**
         * Queries every track of one album sorted by title and turns each row into a Media whose
         * CdsInfo holds a uri built from the file path, the mime type, title, artist, album and
         * album art uri.
         */
        @Override
        protected ArrayList<Media> getPlayQueue(long parentId)
        {
            ArrayList<Media> medias = new ArrayList<>();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
            String selection = MediaStore.Audio.Media.ALBUM_ID + " = ?";
            String[] selectionArgs = new String[] { String.valueOf(parentId) };

            String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " COLLATE NOCASE" + " ASC";
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // Rows are read by position from 0 to getCount minus one, so an empty cursor gives
                // an empty list.
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Create the uri
                    Uri playQueueUri = MediaUtils.uriFromPath(path);
                    // A row whose path gives no uri is logged and still added, with a null uri in
                    // its CdsInfo.
                    if (playQueueUri == null) {
                        Log.e(TAG, "Cannot get uri for this title:" + title);
                    }

                    // Create the cds info
                    CdsInfo childCdsInfo = new CdsInfo(playQueueUri, mimeType, title, artist, album, MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), albumId), 0l);

                    // Create the new media
                    Media media = new Media(null, childCdsInfo);

                    // Add the media to playQueue
                    medias.add(media);
                }
                // The cursor is closed here because it was queried directly rather than through a
                // loader.
                cursor.close();
            }
            return medias;
        }
        /**
         * Row layout is fixed at construction from mLayoutType: the two-line grid item shows album
         * and artist, otherwise the single-line grid item shows the album only; type 0 indexes the
         * album column.
         */
        private class AlbumsAdapter extends FastScrollResourceCursorAdapter {

            // Constructor
            AlbumsAdapter(Context context) {
                super(context, (mLayoutType == LayoutType.GRID_DOUBLE_LINE) ? R.layout.grid_double_line_item : R.layout.grid_single_line_item, null, 0, 0);
            }

            /**
             * Creates and tags a holder on first bind, then refills the row only when the row's id
             * differs from the holder's last id, so rebinding the same album does not restart its
             * art lookup.
             */
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The view holder
                final AlbumViewHolder viewHolder;

                // If it's the first time this view is bind OR no view holder has been set
                if (view.getTag() == null) {
                    // Create the view holder
                    viewHolder = new AlbumViewHolder();

                    // Retrieve the fields
                    viewHolder.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
                    // In the two-line item the album goes in text1 and the artist in text2; the
                    // single-line item has one text view.
                    viewHolder.text = (TextView) view.findViewById(((mLayoutType == LayoutType.GRID_DOUBLE_LINE) ? R.id.text1 : R.id.text));

                    if(mLayoutType == LayoutType.GRID_DOUBLE_LINE) {
                        viewHolder.text1 = (TextView) view.findViewById(R.id.text2);
                    }

                    // Attached the view holder to the view
                    view.setTag(viewHolder);
                } else {
                    // Retrieve the view holder
                    viewHolder = (AlbumViewHolder) view.getTag();
                }

                // Retrieve the data
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

                // If not the same media
                if (viewHolder.id != id) {
                    // Update the id
                    viewHolder.id = id;

                    // Update the fields
                    viewHolder.avatar.setImageResource(R.drawable.ic_audio_album, false);
                    // The placeholder icon shows first; the art lookup reports back through the
                    // callback, which writes into this captured holder.
                    final AlbumViewHolder holder = viewHolder;
                    // Try
                    MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), id, new MediaStoreUtils.Audio.ImageCallbackInterface() {

                        @Override
                        public void onFinished(Uri uri) {
                            // If a valid uri
                            if (uri != null) {
                                // A null uri leaves the placeholder icon in place.
                                holder.avatar.setImageUri(uri, false);
                            }
                        }
                    });

                    viewHolder.text.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM)));

                    if(mLayoutType == LayoutType.GRID_DOUBLE_LINE) {
                        viewHolder.text1.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)));
                    }
                }
            }

            /**
             * Adds the artist line used by the two-line grid; it stays null in the single-line
             * layout.
             */
            class AlbumViewHolder extends AudioViewHolder {
                TextView text1;
            }

        }
    }
    /**
     * Artist browser; a click opens AlbumsFragment restricted to that artist's albums.
     */
    public static class ArtistsFragment extends FoldersFragment {

        // Debug purpose
        private static final String TAG = ArtistsFragment.class.getName();
        /**
         * Wrapper used only in grid layouts so onConfigurationChanged can refill it with a freshly
         * inflated layout.
         */
        private FrameLayout mFrameLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The adapter is built after super.onCreate has read the layout type.
            super.onCreate(savedInstanceState);

            // The adapter
            mAdapter = new ArtistsAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same choice as the albums browser: plain layout for portrait-only builds or list
            // layout, otherwise a refillable FrameLayout.
            if (getActivity().getResources().getBoolean(R.bool.portrait_only) || mLayoutType == LayoutType.LIST_VIEW)
                return super.onCreateView(inflater, container, savedInstanceState);
            else {
                mFrameLayout = (new FrameLayout(getActivity()));
                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);

                return mFrameLayout;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Re-inflates under the new configuration, looks up the new views and reattaches
            // adapter and listeners.
            if (!getResources().getBoolean(R.bool.portrait_only) && mLayoutType != LayoutType.LIST_VIEW) {
                mFrameLayout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);
                getFields(root);
                contentSettings();
            }
        }

        /**
         * Loads every artist sorted by name, filtered by a substring of the artist name when the
         * filter has text.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.ArtistColumns.ARTIST + " COLLATE NOCASE" + " ASC";
            if(mFilterView != null) {
                CharSequence query = mFilterView.getQuery();
                if(!TextUtils.isEmpty(query))
                {
                    selection = MediaStore.Audio.ArtistColumns.ARTIST + " LIKE ?";
                    selectionArgs = new String[]{"%" + query + "%"};
                }
            }

            return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
        }

        /**
         * Opens an AlbumsFragment on albums whose ARTIST equals the clicked name; the five-entry
         * bundle puts that fragment in its drill-down mode.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Retrieve the data attached to this view
            Cursor cursor = mAdapter.getCursor();
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));
            // Create media
            Media media = new Media(null, new CdsInfo(null, "artist", artist, artist, "", null, 0));

            // Retrieve the fragment name
            String fname = AlbumsFragment.class.getName();
            // Create arguments
            Bundle arguments = new Bundle();
            arguments.putParcelable(MediaFragment.ARG_URI, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI);
            arguments.putString(MediaFragment.ARG_SELECTION, MediaStore.Audio.Albums.ARTIST + " = ?");
            arguments.putStringArray(MediaFragment.ARG_SELECTION_ARGS, new String[]{artist});
            arguments.putParcelable(KEY_MEDIA, media);
            // The drill-down album list is a single-line grid showing album names only.
            arguments.putSerializable(KEY_LAYOUT_TYPE, LayoutType.GRID_SINGLE_LINE);

            //Finally
            // Instantiate the fragment
            Fragment f = Fragment.instantiate(getActivity(), fname, arguments);

            // Add the fragment to the activity view
            Pair<Fragment, String> returning = ((StreamControlActivity) getActivity()).addFragment(f, ((AudioViewHolder) view.getTag()).text.getText().toString());

            // Add the fragment to the activity view
            if (returning != null) {
                getFragmentManager().beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
        }

        /**
         * Same row-to-Media conversion as the album version, selecting tracks by ARTIST_ID equal
         * to the given id.
         */
        @Override
        protected ArrayList<Media> getPlayQueue(long parentId) {
            ArrayList<Media> medias = new ArrayList<>();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
            String selection = MediaStore.Audio.Media.ARTIST_ID + " = ?";
            String[] selectionArgs = new String[] { String.valueOf(parentId) };

            String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " COLLATE NOCASE" + " ASC";
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Create the uri
                    Uri playQueueUri = MediaUtils.uriFromPath(path);
                    // A track whose path gives no uri is logged and still added with a null uri.
                    if (playQueueUri == null) {
                        Log.e(TAG, "Cannot get uri for this title:" + title);
                    }

                    // Create the cds info
                    CdsInfo childCdsInfo = new CdsInfo(playQueueUri, mimeType, title, artist, album, MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), albumId), 0l);

                    // Create the new media
                    Media media = new Media(null, childCdsInfo);

                    // Add the media to playQueue
                    medias.add(media);
                }
                cursor.close();
            }
            return medias;
        }
        /**
         * Single-line grid item; type 1 indexes the artist column.
         */
        private class ArtistsAdapter extends FastScrollResourceCursorAdapter {

            // Constructor
            ArtistsAdapter(Context context) {
                super(context, R.layout.grid_single_line_item, null, 0, 1);
            }

            /**
             * On each change of row id it shows the artist icon and name, then queries that
             * artist's tracks and gives the first returned track's file uri to the avatar view.
             */
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The view holder
                final AudioViewHolder viewHolder;

                // If it's the first time this view is bind OR no view holder has been set
                if (view.getTag() == null) {
                    // Create the view holder
                    viewHolder = new AudioViewHolder();

                    // Retrieve the fields
                    viewHolder.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
                    viewHolder.text = (TextView) view.findViewById(R.id.text);

                    // Attached the view holder to the view
                    view.setTag(viewHolder);
                } else {
                    // Retrieve the view holder
                    viewHolder = (AudioViewHolder) view.getTag();
                }

                // Retrieve the data
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

                // If not the same media
                if (viewHolder.id != id) {
                    // Update the id
                    viewHolder.id = id;

                    // Update the fields
                    viewHolder.avatar.setImageResource(R.drawable.ic_audio_artist, false);
                    viewHolder.text.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST)));

                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.MediaColumns.TITLE };
                    String selection = MediaStore.Audio.Media.ARTIST_ID + " = ?";
                    String[] selectionArgs = new String[] { String.valueOf(id) };
                    // No sort order is given, so which track comes first is left to the provider.
                    Cursor c = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                            String title = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE));
                            Uri artOfFirstSong = MediaUtils.uriFromPath(path);
                            if (artOfFirstSong == null) {
                                Log.e(TAG, "Cannot get uri for this title:" + title);
                            }
                            // The uri is handed to the image view even when it is null.
                            viewHolder.avatar.setImageUri(artOfFirstSong, false);
                        }
                        c.close();
                    }
                }
            }

        }
    }
    /**
     * Playlist browser; a click opens a MediaFragment on that playlist's members.
     */
    public static class PlaylistsFragment extends FoldersFragment {

        // Debug purpose
        private static final String TAG = PlaylistsFragment.class.getName();
        /**
         * Wrapper used only in grid layouts so onConfigurationChanged can refill it.
         */
        private FrameLayout mFrameLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The adapter
            mAdapter = new PlaylistsAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Plain layout for portrait-only builds or list layout, otherwise the refillable
            // FrameLayout.
            if (getActivity().getResources().getBoolean(R.bool.portrait_only) || mLayoutType == LayoutType.LIST_VIEW)
                return super.onCreateView(inflater, container, savedInstanceState);
            else {
                mFrameLayout = (new FrameLayout(getActivity()));
                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);

                return mFrameLayout;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Re-inflates under the new configuration, then looks up the new views and reattaches
            // adapter and listeners.
            if (!getResources().getBoolean(R.bool.portrait_only) && mLayoutType != LayoutType.LIST_VIEW) {
                mFrameLayout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View root = inflater.inflate(R.layout.list_fragment_media, null);
                mFrameLayout.addView(root);
                getFields(root);
                contentSettings();
            }
        }

        /**
         * Loads every playlist sorted by name, filtered by a substring of the name when the filter
         * has text.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.PlaylistsColumns.NAME + " COLLATE NOCASE" + " ASC";
            if(mFilterView != null) {
                CharSequence query = mFilterView.getQuery();
                if(!TextUtils.isEmpty(query))
                {
                    selection = MediaStore.Audio.PlaylistsColumns.NAME + " LIKE ?";
                    selectionArgs = new String[]{"%" + query + "%"};
                }
            }

            return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
        }

        /**
         * Passes only the members uri built from the clicked row id, so MediaFragment lists every
         * member; that uri contains "audio", so its filter matches title, album and artist.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Retrieve the data attached to this view
            Cursor cursor = mAdapter.getCursor();
            String playlist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));

            // Retrieve the fragment name
            String fname = MediaFragment.class.getName();

            // Create arguments
            Bundle arguments = new Bundle();


            // Add the argument
            arguments.putParcelable(MediaFragment.ARG_URI, MediaStore.Audio.Playlists.Members.getContentUri("external", id));

            //Finally
            // Instantiate the fragment
            Fragment f = Fragment.instantiate(getActivity(), fname, arguments);

            // Add the fragment to the activity view
            Pair<Fragment, String> returning = ((StreamControlActivity) getActivity()).addFragment(f, ((AudioViewHolder) view.getTag()).text.getText().toString());

            // Add the fragment to the activity view
            if (returning != null) {
                getFragmentManager().beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
        }

        /**
         * Reads the playlist's members through its members uri and sorts them by title rather than
         * playlist order.
         */
        @Override
        protected ArrayList<Media> getPlayQueue(long parentId) {
            ArrayList<Media> medias = new ArrayList<>();

            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", parentId);
            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " COLLATE NOCASE" + " ASC";
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Create the uri
                    Uri playQueueUri = MediaUtils.uriFromPath(path);
                    // A member whose path gives no uri is logged and still added with a null uri.
                    if (playQueueUri == null) {
                        Log.e(TAG, "Cannot get uri for this title:" + title);
                    }

                    // Create the cds info
                    CdsInfo childCdsInfo = new CdsInfo(playQueueUri, mimeType, title, artist, album, MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), albumId), 0l);

                    // Create the new media
                    Media media = new Media(null, childCdsInfo);

                    // Add the media to playQueue
                    medias.add(media);
                }
                cursor.close();
            }
            return medias;
        }
        /**
         * Always inflates the single-line grid item; type 3 indexes the name column.
         */
        private class PlaylistsAdapter extends FastScrollResourceCursorAdapter {

            // Constructor
            PlaylistsAdapter(Context context) {
                super(context, R.layout.grid_single_line_item, null, 0, 3);
            }

            /**
             * On each change of row id it shows the playlist icon and name, then uses the first
             * member's file uri as the avatar image.
             */
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The view holder
                final AudioViewHolder viewHolder;

                // If it's the first time this view is bind OR no view holder has been set
                if (view.getTag() == null) {
                    // Create the view holder
                    viewHolder = new AudioViewHolder();

                    // Retrieve the fields
                    viewHolder.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
                    viewHolder.text = (TextView) view.findViewById(R.id.text);

                    // Attached the view holder to the view
                    view.setTag(viewHolder);
                } else {
                    // Retrieve the view holder
                    viewHolder = (AudioViewHolder) view.getTag();
                }

                // Retrieve the data
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));

                // If not the same Playlist
                if (viewHolder.id != id) {
                    // Update the id
                    viewHolder.id = id;

                    // Update the fields
                    viewHolder.avatar.setImageResource(R.drawable.icon_grid_playlist_item, false);
                    viewHolder.text.setText(name);

                    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);

                    String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.MediaColumns.TITLE };

                    // No sort order, so the first member is whichever the provider returns first.
                    Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                            String title = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE));
                            Uri artOfFirstSong = MediaUtils.uriFromPath(path);
                            if (artOfFirstSong == null) {
                                Log.e(TAG, "Cannot get uri for this title:" + title);
                            }
                            viewHolder.avatar.setImageUri(artOfFirstSong, false);
                        }
                        c.close();
                    }
                }
            }
        }
    }
    /**
     * Genre browser using the base onCreateView, with no FrameLayout wrapper; a click opens a
     * MediaFragment on the genre's members.
     */
    public static class GenresFragment extends FoldersFragment {

        // Debug purpose
        private static final String TAG = GenresFragment.class.getName();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The adapter
            mAdapter = new GenresAdapter(getActivity());
        }

        /**
         * Loads every genre sorted by name, filtered by a substring of the name when the filter
         * has text.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.GenresColumns.NAME + " COLLATE NOCASE" + " ASC";
            if(mFilterView != null) {
                CharSequence query = mFilterView.getQuery();
                if(!TextUtils.isEmpty(query))
                {
                    selection = MediaStore.Audio.GenresColumns.NAME + " LIKE ?";
                    selectionArgs = new String[]{"%" + query + "%"};
                }
            }
            return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
        }

        /**
         * Passes only the members uri built from the clicked row id; it contains "audio", so
         * MediaFragment filters members on title, album and artist.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Retrieve the data attached to this view
            Cursor cursor = mAdapter.getCursor();
            String genre = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));

            // Retrieve the fragment name
            String fname = MediaFragment.class.getName();

            // Create arguments
            Bundle arguments = new Bundle();

            // Build the uri for the genre
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);

            // Add the argument
            arguments.putParcelable(MediaFragment.ARG_URI, uri);
            //Finally
            // Instantiate the fragment
            Fragment f = Fragment.instantiate(getActivity(), fname, arguments);

            // Add the fragment to the activity view
            Pair<Fragment, String> returning = ((StreamControlActivity) getActivity()).addFragment(f, ((AudioViewHolder) view.getTag()).text.getText().toString());

            // Add the fragment to the activity view
            if (returning != null) {
                getFragmentManager().beginTransaction().detach(returning.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, f).commitAllowingStateLoss();
            }
        }

        /**
         * Reads the genre's members through its members uri, sorted by title, and converts each
         * row to a Media.
         */
        @Override
        protected ArrayList<Media> getPlayQueue(long parentId) {
            ArrayList<Media> medias = new ArrayList<>();

            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", parentId);
            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
            String selection = null;
            String[] selectionArgs = null;

            String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " COLLATE NOCASE" + " ASC";
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Create the uri
                    Uri playQueueUri = MediaUtils.uriFromPath(path);
                    // A member whose path gives no uri is logged and still added with a null uri.
                    if (playQueueUri == null) {
                        Log.e(TAG, "Cannot get uri for this title:" + title);
                    }

                    // Create the cds info
                    CdsInfo childCdsInfo = new CdsInfo(playQueueUri, mimeType, title, artist, album, MediaStoreUtils.Audio.getAlbumArtUri(getActivity(), albumId), 0l);

                    // Create the new media
                    Media media = new Media(null, childCdsInfo);

                    // Add the media to playQueue
                    medias.add(media);
                }
                cursor.close();
            }
            return medias;
        }

        /**
         * Uses the avatar list row; type 2 indexes the name column.
         */
        private class GenresAdapter extends FastScrollResourceCursorAdapter {

            // Constructor
            GenresAdapter(Context context) {
                super(context, R.layout.single_line_with_avatar_list_item, null, 0, 2);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The view holder
                final AudioViewHolder viewHolder;

                // If it's the first time this view is bind OR no view holder has been set
                if (view.getTag() == null) {
                    // Create the view holder
                    viewHolder = new AudioViewHolder();

                    // Retrieve the fields
                    viewHolder.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
                    viewHolder.text = (TextView) view.findViewById(R.id.text);
                    // The row layout may carry a settings button; it is hidden both for a new
                    // holder and for a reused one, so no genre row shows it.
                    viewHolder.settings = (ImageView) view.findViewById(R.id.settings);

                    if(viewHolder.settings != null)
                        viewHolder.settings.setVisibility(View.GONE);

                    // Attached the view holder to the view
                    view.setTag(viewHolder);
                } else {
                    // Retrieve the view holder
                    viewHolder = (AudioViewHolder) view.getTag();

                    if(viewHolder.settings != null)
                        viewHolder.settings.setVisibility(View.GONE);
                }

                // Retrieve the data
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                // Both values are read on every bind, but the row is refilled only when the id
                // changed.
                String genre = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.GenresColumns.NAME));

                // If not the same media
                if (viewHolder.id != id) {
                    // Update the id
                    viewHolder.id = id;

                    // Update the fields
                    viewHolder.avatar.setImageResource(R.drawable.ic_audio_genre, false);
                    viewHolder.text.setText(genre);

                    Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);

                    String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.MediaColumns.TITLE };

                    // The first member's file uri becomes the avatar image; with no sort order,
                    // the provider decides which member is first.
                    Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                            String title = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE));
                            Uri artOfFirstSong = MediaUtils.uriFromPath(path);
                            if (artOfFirstSong == null) {
                                Log.e(TAG, "Cannot get uri for this title:" + title);
                            }
                            viewHolder.avatar.setImageUri(artOfFirstSong, false);
                        }
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Track list under a collapsing header that shows the album or artist image over a blurred
     * copy of it. A MediaAdapter supplies rows to a RecyclerView through ParallaxCursorAdapter,
     * and menu actions apply either to one track or, when the header media is current, to every
     * loaded track.
     */
    public static class ParallaxCursorFragment extends ControlPointFragment
            // Loader Callbacks
            implements LoaderManager.LoaderCallbacks<Cursor>,
            // View Listener implementation
            View.OnClickListener,
            // Rendering zone module
            OnRenderingZoneSelectedListener,
            AppBarLayout.OnOffsetChangedListener,
            // Implements media adapter events
            MediaAdapter.OnMediaClickListener,
            // Implements menu dialog
            MenuDialog.OnDialogMenuClickListener {

        /**
         * Created in onCreate and attached to the RecyclerView in onActivityCreated; its inner
         * MediaAdapter holds the loader's cursor.
         */
        protected ParallaxCursorAdapter mRecyclerAdapter;

        // Views
        protected RecyclerView mRecyclerView;
        protected ImageView mParallaxImage;
        protected ImageView mParallaxCircleImage;
        protected ImageView mParallaxBackground;
        /**
         * Set by the image target once a load finishes or fails and cleared when one starts;
         * onOffsetChanged computes scales only while it is true.
         */
        protected boolean mBitmapLoaded;
        /**
         * The activity's settings button, shown in onStart and hidden in onStop while this
         * fragment is active.
         */
        protected ImageView mSettings;

        protected AppBarLayout mAppbar;
        protected CollapsingToolbarLayout mCollapsingToolbar;

        protected TextView mTextView;

        protected Media mCurrentMedia;
        /**
         * mMedia is the header item from the arguments, mCurrentMedia the one menu actions apply
         * to; actions compare them by reference, and equality means the whole list.
         */
        protected Media mMedia;
        // Data
        protected Uri mUri;
        protected ParallaxLayoutType mParallaxLayoutType;
        private String mSelection;
        private String[] mSelectionArgs;
        /**
         * A collapsed scale of 0 means the scales are not computed yet; the first offset callback
         * after the image loads fills both.
         */
        protected float mCollapsedScale;
        protected float mExpandedScale;

        /**
         * Hooked to the activity's search view in onActivityCreated so a search tap opens the
         * local search fragment.
         */
        private View.OnClickListener mSearchListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                searchClick((StreamControlActivity)ParallaxCursorFragment.this.getActivity(), ParallaxCursorFragment.this.getFragmentManager());

            }

        };

        /**
         * Leaves a gap of the drawable's height above every child except the first and draws the
         * drawable below each child.
         */
        protected static class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Drawable mDivider;

            public DividerItemDecoration(Drawable divider) {
                mDivider = divider;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first item gets no gap above it.
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                }

                outRect.top = mDivider.getIntrinsicHeight();
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Dividers span the padded width; each runs from the child's bottom plus its
                // bottom margin down by the drawable's height, so a child ending at 200 with
                // margin 0 and an 8 px drawable gets a divider from 200 to 208.
                int left  = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }

        /**
         * The album type uses the square header image; any other value uses the circular one.
         */
        public enum ParallaxLayoutType {
            E_MEDIA_ALBUM_LAYOUT_TYPE,
            E_MEDIA_ARTIST_LAYOUT_TYPE
        }

        @Override
        public void onClickMedia(Media item) {
            mCurrentMedia = item;
        }

        /**
         * Uses the audio projection with the uri and selection from the arguments; there is no
         * filter here and no sort order, so rows come in provider order.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // Show progress bar
            setProgressBarVisibility(true, false);

            // Return the instantiate cursor loader
            String[] projection = MediaFragment.PROJECTION_AUDIO;
            String selection = mSelection;
            String[] selectionArgs = mSelectionArgs;

            String sortOrder = null;
            return new CursorLoader(getActivity(), mUri, projection, selection, selectionArgs, sortOrder);

        }

        /**
         * The cursor lives in the inner MediaAdapter, so the RecyclerView adapter is notified
         * separately to redraw its rows.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Reset adapter
            mRecyclerAdapter.mCursorAdapter.changeCursor(data);

            mRecyclerAdapter.notifyDataSetChanged();
            // Hide progress bar
            setProgressBarVisibility(false, false);

            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                ((StreamControlActivity) getActivity()).updateBrowseInfo(0, mRecyclerAdapter.mCursorAdapter.getCount());
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Reset adapter
            mRecyclerAdapter.mCursorAdapter.changeCursor(null);

            if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive()) {
                ((StreamControlActivity) getActivity()).updateBrowseInfo(0, -1);
            }

        }

        /**
         * Reads the header media, layout type, uri and selection from the arguments; getArguments
         * is used without a null check, and mMedia is dereferenced in onViewCreated, so the bundle
         * must carry at least the media and the uri.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Let the fragment contribute to menu options
            setHasOptionsMenu(true);

            // Retrieve Media object from arguments
            mMedia = getArguments().getParcelable(KEY_MEDIA);
            mParallaxLayoutType = (ParallaxLayoutType) getArguments().getSerializable(KEY_LAYOUT_TYPE);
            // The adapter exists before the view; it is attached to the RecyclerView in
            // onActivityCreated.
            mRecyclerAdapter = new ParallaxCursorAdapter(this);

            mUri = (Uri) getArguments().getParcelable(MediaFragment.ARG_URI);
            mSelection = getArguments().getString(MediaFragment.ARG_SELECTION);
            mSelectionArgs = getArguments().getStringArray(MediaFragment.ARG_SELECTION_ARGS);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the fragment
            View root = inflater.inflate(R.layout.fragment_parallax_content_service, container, false);

            // Return
            return root;

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Find the fields
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            mParallaxImage = (ImageView) view.findViewById(R.id.parallax_image);
            mParallaxCircleImage = (ImageView) view.findViewById(R.id.parallax_circle_image);
            mParallaxBackground = (ImageView) view.findViewById(R.id.parallax_bkg);
            mAppbar = (AppBarLayout) view.findViewById(R.id.htab_appbar);
            mCollapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

            mTextView = (TextView) view.findViewById(R.id.text_view);

            // Asks the header media for its "big" thumbnail uri, which is loaded into the header
            // below.
            Uri thumbnailUri = mMedia.cdsInfo.getThumbnailUri("big");

            // Get default picture regarding the parallax layout
            mParallaxImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder uses FIT_CENTER; once the real bitmap or a failure arrives the album
            // view switches to MATRIX so onOffsetChanged can scale it through a matrix.
            if (mParallaxLayoutType == ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE) {
                mParallaxImage.setVisibility(View.VISIBLE);
                mParallaxCircleImage.setVisibility(View.GONE);

                mParallaxImage.setImageResource(R.drawable.ic_parallax_album);
            } else {
                mParallaxCircleImage.setVisibility(View.VISIBLE);
                mParallaxImage.setVisibility(View.GONE);

                mParallaxCircleImage.setImageResource(R.drawable.ic_parallax_artist);
            }

            // Load the thumbailUri into the correct image view
            Picasso.with(getActivity()).load(thumbnailUri).into(mTarget);

        }

        /**
         * Kept in a final field because Picasso holds targets only weakly, so a target referenced
         * nowhere else could be collected before its callbacks run.
         */
        final private Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Once the fragment is detached the bitmap is dropped and nothing changes.
                if (getActivity() != null) {
                    // Scale the bitmap into 64x64 bitmap
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
                    // The background is blurred from a 64x64 copy with radius 20, while the header
                    // view receives the full bitmap.
                    Bitmap blurredBitmap = BitmapUtils.createBlurredBitmap(getActivity(), scaledBitmap, 20);
                    mBitmapLoaded =true;

                    // Set the blurred bitmap
                    mParallaxBackground.setImageBitmap(blurredBitmap);

                    // Show the bitmap in the visible parallax view
                    if (mParallaxLayoutType == ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE) {
                        mParallaxImage.setScaleType(ImageView.ScaleType.MATRIX);
                        mParallaxImage.setImageBitmap(bitmap);
                    } else {
                        mParallaxCircleImage.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failure also counts as loaded, so scaling works on the placeholder drawable
                // that remains.
                mBitmapLoaded =true;
                mParallaxImage.setScaleType(ImageView.ScaleType.MATRIX);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Cleared at the start of each load so the offset callback waits for the new
                // image.
                mBitmapLoaded =false;
            }
        };

        /**
         * Sets the header height to a third of the screen height, so a 1920 px tall screen gives
         * 640 px, then wires search, the app bar offset listener, the settings button, the
         * recycler adapter, the permission-gated loader and the zone listener before init shows
         * the progress bar.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Without a service nothing below is wired, so the list stays empty and the header
            // keeps its default height.
            if (getService() == null) {
                return;
            }

            // Get the size of the screen
            Point size = new Point();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // Set the height of the CollapsingToolbarLayout to be 33% of the screen
            ViewGroup.LayoutParams layoutParams = mCollapsingToolbar.getLayoutParams();
            layoutParams.height = (size.y / 3);
            SearchView mSearchView = ((StreamControlActivity)getActivity()).getSearchView();
            mSearchView.setOnSearchClickListener(mSearchListener);
            if(mSearchView != null)
                mSearchView.setVisibility(View.VISIBLE);
            mCollapsingToolbar.setLayoutParams(layoutParams);

            // Set the listener
            mAppbar.addOnOffsetChangedListener(this);

            // The settings button belongs to the activity; tagging it with the header media makes
            // settings open the menu for the whole list.
            mSettings = ((StreamControlActivity) getActivity()).getSettingsButton();
            mSettings.setTag(mMedia);
            mSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings(v);
                }
            });

            // RecyclerView settings
            mRecyclerView.setAdapter(mRecyclerAdapter);

            // - Check sdcard status
            int storagePermissionState ;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            }
            else
            {
                storagePermissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            boolean sdCardOk = (storagePermissionState == PackageManager.PERMISSION_GRANTED);
            if (sdCardOk) {
                // Init loader
                getLoaderManager().initLoader(0, null, this);
            } else {
                // Request the permission
                String permissionToRequest = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_AUDIO;

                // The request code 1 here is the literal tested in onRequestPermissionsResult.
                requestPermissions(new String[]{permissionToRequest}, 1);

            }

            // Rendering zone settings
            getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);
            // Runs last, after the loader may already be started, and shows the progress bar.
            init(savedInstanceState);
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Starts loader 0 once the single requested permission comes back granted.
            if (requestCode == 1) {
                if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_MEDIA_AUDIO))) {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Init loader
                            getLoaderManager().initLoader(0, null, this);
                        }
                    }
                }
            }
        }

        /**
         * Makes the clicked view's Media tag current and opens the context menu dialog; a null tag
         * gives an empty service id for the service name lookup.
         */
        private void settings(View v) {
            // Get the associated Media
            mCurrentMedia = (Media) v.getTag();

            // Handle case where mCurrentMedia is null
            String serviceId = "";
            if (mCurrentMedia != null) {
                serviceId = mCurrentMedia.cdsInfo.getItemId();
            }
            String serviceName = MediaListFragment.getServiceName(serviceId);

            // Show the dialog with contextual navigation menu
            MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, "", serviceName).show(getChildFragmentManager(), null, getActivity());
        }

        /**
         * Picks a search hint from the header item's id, falling back to the generic hint for any
         * other id.
         */
        private String getQueryHint() {
            String serviceId = mMedia.cdsInfo.getItemId();

            if ("csp/vTuner".equals(serviceId)) {
                return getString(R.string.search_hint_vtuner);
            } else if ("csp/Deezer".equals(serviceId)) {
                return getString(R.string.search_hint_deezer);
            } else {
                return getString(R.string.search_hint);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Every start makes the header media current again, so the settings button acts on the
            // whole list until a row is chosen.
            mCurrentMedia = mMedia;
            if (getService() == null) {
                return;
            }
           
            if (mSettings != null) {
                mSettings.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            if (getService() == null) {
                return;
            }
           
            if (mSettings != null) {
                mSettings.setVisibility(View.GONE);
            }
        }

        /**
         * Subclasses may extend this; the base version shows the progress bar until onLoadFinished
         * hides it.
         */
        protected void init(Bundle savedInstanceState) {
            // Show the progess bar
            setProgressBarVisibility(true, false);
        }

        @Override
        public void onResume() {
            super.onResume();

            if (getService() == null) {
                return;
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Unregister from rendering zone event
            if (getService() != null) {
                getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            }
        }

        @Override
        public void onSetListener(View view) {
            // Nothing to do
        }

        /**
         * Playable means the item class starts with the audio item, music album or music artist
         * prefix; a null media or null CdsInfo is not playable.
         */
        protected boolean isPlayable(Media media) {
            boolean playable = false;

            if (media == null || media.cdsInfo == null) {
                return false;
            }

            String itemClass = media.cdsInfo.getItemClassName();
            if (itemClass.startsWith("object.item.audioItem") || itemClass.startsWith("object.container.album.musicAlbum") || itemClass.startsWith("object.container.person.musicArtist")) {
                playable = true;
            }

            return playable;
        }

        /**
         * ImageView clicks come from settings buttons and open the menu; any other click is a row
         * whose tag is a RecyclerViewTwoLineViewHolder.
         */
        @Override
        public void onClick(View v) {
            // Handle settings
            if (v instanceof ImageView) {
                settings(v);
                return;
            }

            // Retrieve the data attached to this view
            mCurrentMedia = ((MediaAdapter.RecyclerViewTwoLineViewHolder) v.getTag()).media;

            // Get all items
            ArrayList<Media> queue = new ArrayList<Media>();
            // Collects every loaded row's Media in cursor order so MediaListHelper gets the tapped
            // item with the full list.
            for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                queue.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
            }

            // Let the helper handle the click
            new MediaListHelper(getActivity(), getService()).onClick(mCurrentMedia, queue);

            // Check if user have to rate the app
            ((StreamControlActivity)getActivity()).checkRateApp();

            // Block UI
            blockUI();

        }

        /**
         * Unlike MediaFragment, play and play to need a playable current media, and the capacity
         * checks count every item the action would add; returns null when there is no service.
         */
        @Override
        public List<String> getDialogMenuItems() {
            if (getService() == null) {
                return null;
            }

            // Retrieve the context
            Context context = getActivity().getApplicationContext();
            boolean isPlayable = isPlayable(mCurrentMedia);

            // Retrieve the rendering zone module
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            // Create the output
            List<String> outList = new ArrayList<String>();

            // Iterate over predefined menu
            CharSequence[] itemArray = context.getResources().getTextArray(R.array.menu_navig_contextuel);

            // Check if is a radio
            ArrayList<Media> playQueue = rendererModule.getPlayQueue();
            boolean isRadio = false;
            if (playQueue != null && playQueue.size() == 1 && playQueue.get(0).cdsInfo.isRadio()) {
                isRadio = true;
            }

            // One item for a single track, or every loaded row when the header is current; with 90
            // queued, capacity 100 and a 12-track album, 90 + 12 > 100 hides play next and add to
            // queue.
            int itemCount = 1;
            if (mCurrentMedia == mMedia) {
                itemCount = mRecyclerAdapter.getItemCount();
            }
            // Item iteration
            for (CharSequence item : itemArray) {
                // If neither play nor play to
                if (!item.toString().equalsIgnoreCase(context.getResources().getString(R.string.play)) &&
                        !item.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_to))) {
                    // Is play next
                    if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_next))) {
                        // Play next does not test whether the queue is active; add to queue below
                        // does.
                        if (isPlayable &&
                                ((playQueue == null || playQueue.size() + itemCount <= rendererModule.getPlayQueueCapacity()))
                                && !isRadio) {
                            outList.add(item.toString());
                        }
                    } else if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_queue))) {
                        if (rendererModule.isPlayQueueActive() &&
                                ((playQueue == null || playQueue.size() + itemCount <= rendererModule.getPlayQueueCapacity()))
                                && isPlayable
                                && !isRadio) {
                            outList.add(item.toString());
                        }
                    } else if (item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_service_favorites)) ||
                            item.toString().equalsIgnoreCase(context.getResources().getString(R.string.remove_from_service_favorites)) ||
                            item.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_playlist)) ||
                            item.toString().equalsIgnoreCase(context.getResources().getString(R.string.information))) {
                        // Not offered here
                        continue;
                    } else {
                        outList.add(item.toString());
                    }
                } else if (isPlayable) {
                    // Play and play to are offered only for a playable current media.
                    outList.add(item.toString());
                }
            }

            return outList;
        }

        /**
         * Dispatches the chosen title by case-insensitive comparison with localized strings;
         * returns true when one of the six titles matched and false otherwise.
         */
        @Override
        public boolean onDialogMenuItemSelected(String menuTitle, String serviceName) {
            // retrieve application context
            Context appContext = getActivity().getApplicationContext();

            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play)) == 0) {
                play();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play_next)) == 0) {
                // Header current means every loaded row is inserted; otherwise only the current
                // track, both right after the renderer's current position.
                ArrayList<Media> playNext = new ArrayList<Media>();
                if (mCurrentMedia == mMedia) {
                    for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                        playNext.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
                    }
                } else {
                    playNext.add(mCurrentMedia);
                }
                // Play next inserts the whole list for the header, or the single track, right
                // after the current position.
                addToQueue(playNext, rendererModule.getPosition() + 1);
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.play_to)) == 0) {
                playTo();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_queue)) == 0) {
                addToQueue();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_app_favorites)) == 0) {
                addToAppFavorites();
            } else if (menuTitle.compareToIgnoreCase(appContext.getString(R.string.add_to_app_playlist)) == 0) {
                addToAppPlaylist();
            }else {
                return false;
            }

            return true;
        }

        @Override
        public void onRenderingZoneAdded(RenderingZone renderingZone) {
            // Nothing to do
        }

        @Override
        public void onRenderingZoneRemoved(RenderingZone renderingZone) {
            // Nothing to do
        }

        /**
         * Redraws the recycler rows when the selected zone changes.
         */
        @Override
        public void onRenderingZoneChanged(RenderingZone renderingZone) {
            // Update adapter
            mRecyclerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
            // Current rendering zone
            RenderingZone currentRendeingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
            // Releases the UI blocked by a row tap when the zone goes away or when the current
            // zone reports the Playing state.
            if (renderingZone == null) {
                // Unblock UI
                releaseUI();
            } else {
                if (renderingZone.equals(currentRendeingZone)) {
                    // If playing state
                    if (renderingZone.getRenderingZoneInternal().getPlaybackState() == PlaybackState.Playing) {
                        // Unblock UI
                        releaseUI();
                    }
                }
            }
        }

        @Override
        public void onRenderingZoneSelected(RenderingZone selectedRenderingZone) {
            // A zone picked in the play-to dialog becomes active and play starts on it.
            if (getService() != null) {
                // Set the new rendering zone
                getService().getRenderingZoneModule().setRenderingZone(selectedRenderingZone);

                // Play
                play();
            }
        }

        @Override
        public void onRenderingZoneVolumeChanged(RenderingZone volumeChanged) {
            // Nothing to do
        }

        /**
         * Hides the text view while loading and shows it afterwards; mTextView is set in
         * onViewCreated, before the first call from init.
         */
        protected void setProgressBarVisibility(boolean progressBarIsVisible, boolean blockUi) {
            super.setProgressBarVisibility(progressBarIsVisible, blockUi);
            if(progressBarIsVisible)
            {
                mTextView.setVisibility(View.GONE);
            }
            else
            {
                mTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Header current gives every loaded row, otherwise only the current track, then hands the
         * list to play.
         */
        private void play() {
            // Create the list of medias
            ArrayList<Media> medias = new ArrayList<Media>();
            if (mCurrentMedia == mMedia) {
                for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                    medias.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
                }
            } else {
                medias.add(mCurrentMedia);
            }

            play(medias);
        }

        /**
         * Replaces the renderer's queue starting at index 0; an empty list shows the error toast
         * without calling the module, and a false result from setPlayQueue shows it too.
         */
        private void play(ArrayList<Media> medias) {
            // Rendering zone module
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();

            // If it's not possible to start the queue
            if (medias.isEmpty()) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            } else if (!rendererModule.setPlayQueue(medias, 0)) {
                // Otherwise if it's not possible to set the play queue
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Display the dialog with available rendering zone
         */
        private void playTo() {
            RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
        }

        /**
         * Add the current selected media to queue
         */
        private void addToQueue() {
            // Create the list of medias
            ArrayList<Media> medias = new ArrayList<Media>();
            // Same rule as play: the header selects every loaded row, anything else the single
            // current track.
            if (mCurrentMedia == mMedia) {
                for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                    medias.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
                }
            } else {
                medias.add(mCurrentMedia);
            }

            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();
            ArrayList<Media> playQueue = rendererModule.getPlayQueue();
            // Appends at the end: the index equals the queue size, or 0 when there is no queue.
            addToQueue(medias, playQueue != null ? playQueue.size() : 0);
        }

        /**
         * An empty list shows the error toast without calling the module; otherwise a false result
         * from add does.
         */
        private void addToQueue(ArrayList<Media> medias, int position) {
            RenderingZoneModule rendererModule = getService().getRenderingZoneModule();
            // If it's not possible to add the medias
            if (medias.isEmpty()) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            } else if (!rendererModule.add(position, medias)) {
                // Show the Toast
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }

        private void addToAppFavorites() {
            // Create the list of medias
            ArrayList<Media> medias = new ArrayList<Media>();
            // The header selects every loaded row, anything else the single current track.
            if (mCurrentMedia == mMedia) {
                for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                    medias.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
                }
            } else {
                medias.add(mCurrentMedia);
            }

            addToAppFavorites(medias);
        }

        /**
         * The first media decides between the radio and the track favorites playlist; a missing
         * playlist is created empty, filled, then written, and the toast appears only after a
         * successful write.
         */
        private void addToAppFavorites(final ArrayList<Media> medias) {
            PlaylistManager plm = PlaylistManager.getInstance(getActivity());
            if (medias != null && medias.size() > 0) {
                Playlist favoritesPlaylist;
                if (medias.get(0).cdsInfo.isRadio()) {
                    favoritesPlaylist = plm.read("Favorites_Radios");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Radios", new ArrayList<Media>());
                    }
                } else {
                    favoritesPlaylist = plm.read("Favorites_Tracks");
                    if (favoritesPlaylist == null) {
                        favoritesPlaylist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
                    }
                }

                for (Media media : medias) {
                    favoritesPlaylist.add(media);
                }

                if (favoritesPlaylist != null && plm.write(favoritesPlaylist)) {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
                }
            }
        }

        private void addToAppPlaylist() {
            // Create the list of medias
            final ArrayList<Media> medias = new ArrayList<Media>();

            String name = "";
            String artist = "";
            if (mCurrentMedia != null) {
                name = mCurrentMedia.cdsInfo.getTitle();
            }

            if (mCurrentMedia != null) {
                artist = mCurrentMedia.cdsInfo.getArtist();
            }

            StringBuilder selectName = new StringBuilder();

            selectName.append(name);
            selectName.append(artist);

            if (!selectName.toString().isEmpty()) {
                selectName = new StringBuilder();
                selectName.append(artist);
                selectName.append("-");
                selectName.append(name);
            }

            // The header selects every loaded row, anything else the single current track.
            if (mCurrentMedia == mMedia) {
                for (int i = 0; i < mRecyclerAdapter.getItemCount(); i++) {
                    medias.add(mRecyclerAdapter.mCursorAdapter.getItem(i));
                }
            } else {
                medias.add(mCurrentMedia);
            }

            addToAppPlaylist(medias);
        }

        /**
         * The picker opens with an empty name; the callback creates the chosen playlist from the
         * medias when it cannot be read, or appends to it, then writes it.
         */
        private void addToAppPlaylist(final ArrayList<Media> medias) {
            PlaylistManager.getInstance(getActivity()).select(getActivity(), "", new PlaylistManager.OnPlaylistSelectedListener() {
                @Override
                public void onPlaylistSelected(PlaylistManager manager, String name, boolean isNew) {
                    Playlist playlist = manager.read(name);

                    if (playlist == null) {
                        playlist = new Playlist(name, medias);
                    } else {
                        playlist.addAll(medias);
                    }

                    // Add control point list to the existing application playlist
                    if (manager.write(playlist)) {
                        ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * Shrinks the header image as the app bar collapses; verticalOffset runs from 0 when
         * expanded to minus the total scroll range, so the fraction runs from 0 to 1, and the
         * scale is the expanded scale minus that fraction: expanded scale 1.5 at half collapse
         * gives 1.0.
         */
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Get the total range of CollapsingToolbarLayout
            int range = appBarLayout.getTotalScrollRange();
            float percentage = ((float) Math.abs(verticalOffset) / (float) range);

            // Handle the scale of the parallax view
            ImageView parallaxView;
            if (mParallaxLayoutType == ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE) {
                parallaxView = mParallaxImage;
            } else {
                parallaxView = mParallaxCircleImage;
            }

            // Scales are computed on the first offset callback after the image finished loading;
            // until then this branch runs each time and nothing is scaled.
            if (mCollapsedScale == 0) {
                // Set collapse and expanded scale
                Drawable drawable = parallaxView.getDrawable();
                int width = drawable.getIntrinsicWidth();
                int height  = drawable.getIntrinsicHeight();
                if(mBitmapLoaded) {
                    // A 600x400 view showing a 300x300 bitmap gives a collapsed scale of 2.0 and
                    // an expanded scale of about 1.33, which is applied at once.
                    mCollapsedScale = (float) parallaxView.getWidth() / (float) width;
                    mExpandedScale = (float) parallaxView.getHeight() / (float) height;
                    scalePhotoImage(parallaxView, mExpandedScale);
                }
            } else {
                // Set current matrix scale
                float scale = mExpandedScale - percentage;
                // The scale drops linearly with the collapse fraction; values below 0.3 are
                // ignored by scalePhotoImage.
                scalePhotoImage(parallaxView, scale);
            }
        }

        /**
         * Scales under 0.3 leave the previous matrix in place, which sets the smallest size the
         * image reaches.
         */
        private void scalePhotoImage(ImageView photoImage, float scale) {
            if (scale < 0.3) {
                return;
            }

            Drawable drawable = photoImage.getDrawable();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // The translation moves the drawable so its centre sits on the view centre, and
            // setScale with pivot (px, py) scales around that centre; a 600x400 view with a
            // 300x300 drawable gives a shift of (150, 50) and pivot (300, 200).
            float deltaX = (photoImage.getWidth() - width) / 2.0f;
            float deltaY = (photoImage.getHeight() - height) / 2.0f;
            float px = photoImage.getWidth() / 2.0f;
            float py = photoImage.getHeight() / 2.0f;

            // Center the drawable, then scale around the view centre
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale, px, py);
            // preTranslate applies the centring before the scale, so the scale acts on the already
            // centred drawable.
            matrix.preTranslate(deltaX, deltaY);
            photoImage.setImageMatrix(matrix);

        }

        /**
         * Bridges the cursor-based MediaAdapter to RecyclerView: counts come from the cursor
         * adapter, rows are created with its newView and filled with its bindView.
         */
        public class ParallaxCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * The owning fragment, used for the context and as the click listener of every row.
             */
            private ParallaxCursorFragment mOwner = null;
            protected MediaAdapter mCursorAdapter;

            // Constructor
            ParallaxCursorAdapter(ParallaxCursorFragment fragment) {
                // Save the owner
                mOwner = fragment;

                // Create the cursor adapter
                mCursorAdapter = new MediaAdapter(ParallaxCursorFragment.this, ParallaxCursorFragment.this, true);
            }

            @Override
            public int getItemCount() {
                // Follows the cursor adapter's count, which is 0 while no cursor is set.
                return mCursorAdapter.getCount();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // newView receives the current cursor as is; each new row sends its taps to the
                // fragment's onClick.
                View view = mCursorAdapter.newView(mOwner.getContext(), mCursorAdapter.getCursor(), parent);

                // Set the listener
                view.setOnClickListener(mOwner);

                return new MediaAdapter.RecyclerViewTwoLineViewHolder(view);
            }

            @Override
            public int getItemViewType(int position) {
                // All rows share one view type, so any holder can be reused for any position.
                return 0;
            }

            /**
             * bindView reads whatever row the cursor is on, so the cursor is moved to the position
             * before binding; the Media returned by getItem is not kept.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Move the cursor to the position
                mCursorAdapter.getItem(position);

                // Bind the view
                mCursorAdapter.bindView(holder.itemView, mOwner.getContext(), mCursorAdapter.getCursor());
            }
        }
    }

    /**
     * id is the row id a holder last showed; binders compare against it to skip refilling an
     * unchanged row, and the text is also read by item clicks for the fragment title.
     */
    static class AudioViewHolder {
        long id;
        PicassoImageView avatar;
        TextView text;
        ImageView settings;
    }

    /**
     * Holder for the top menu rows; item keeps the FragmentItem last shown so an unchanged row is
     * not refilled.
     */
    private static class ViewHolder {
        PicassoImageView avatar;
        TextView text;
        FragmentItem item;
    }

    /**
     * Array adapter over the menu entries, inflating the avatar list row for each.
     */
    private static class FragmentAdapter extends ArrayAdapter<FragmentItem> {
        private LayoutInflater mLayoutInflater;

        FragmentAdapter(Context context) {
            super(context, R.layout.single_line_with_avatar_list_item);
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Reuses the supplied view and its tagged holder when there is one; a holder is created
         * and tagged only when a new row is inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view
            View view = convertView;

            // The view holder
            ViewHolder viewHolder;

            // If no view or no view holder has been detected, create a new one
            if (view == null) {
                // Inflate the view
                view = mLayoutInflater.inflate(R.layout.single_line_with_avatar_list_item, parent, false);

                // Create the view holder
                viewHolder = new ViewHolder();

                // Search for fields
                viewHolder.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
                viewHolder.text = (TextView) view.findViewById(R.id.text);

                // Attach the view holder to the view
                view.setTag(viewHolder);
            } else {
                // Retrieve the view holder
                viewHolder = (ViewHolder) view.getTag();
            }

            // Get item
            FragmentItem item = getItem(position);

            // Fill the view
            if (item != null && viewHolder.item != item) {
                // The comparison is by reference, so the same FragmentItem instance skips the icon
                // and text update.
                viewHolder.item = item;
                viewHolder.avatar.setImageResource(item.icon, false);
                viewHolder.text.setText(item.title);
            }
            return view;
        }
    }
}
