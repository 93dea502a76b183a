/*
 * Shows the children of one media item in a list under a collapsing app bar, with a header picture
 * and a blurred copy of it as the background, and lets the user open, play, queue or favorite
 * those items. The factory methods put the page media, the user like types and the layout type
 * into the arguments. onCreate reads them back, and onViewCreated binds the views and starts the
 * Picasso image load into mTarget. onActivityCreated takes the search view and settings button
 * from the activity, registers the server and rendering zone listeners, and starts browsing;
 * onDestroyView undoes that registration. Browse pages arrive in onBrowseChildren and are added to
 * mRecyclerAdapter, while app bar scrolling drives a matrix scale of the header picture. Menu
 * actions work on mCurrentMedia: when it is the page media they take the whole list, otherwise
 * only that one item.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.stream.control.BitmapUtils;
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
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.ServerModule;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for row and settings clicks, server updates, the zone chosen in the
 * play-to dialog, app bar scrolling and the context menu dialog.
 */
public class ParallaxContentServiceFragment
    extends ControlPointFragment
    implements View.OnClickListener,
        ServerModule.OnServerListener,
        OnRenderingZoneSelectedListener,
        AppBarLayout.OnOffsetChangedListener,
        MenuDialog.OnDialogMenuClickListener
{
    private static final String TAG = ParallaxContentServiceFragment.class.getName();

    /**
     * Used both as an argument key and as a saved-state key, so a list saved in
     * onSaveInstanceState replaces the argument list when the fragment is recreated.
     */
    private static final String ARG_USER_LIKE_TYPES = "user_like_types";
    private static final String ARG_SEARCH_TYPES = "search_types";
    private static final String ARG_PARALLAX_LAYOUT_TYPE = "parallax_layout_type";

    /**
     * Public so that other fragments can pass the page media the same way; mRunnable uses it for
     * the search fragment's arguments.
     */
    public static final String KEY_MEDIA = "media";

    private static final int ACTION_PLAY = 0;
    private static final int ACTION_ADD_TO_QUEUE = 1;
    private static final int ACTION_ADD_TO_APP_FAVORITES = 2;
    private static final int ACTION_ADD_TO_APP_PLAYLIST = 3;

    /**
     * Only the album value shows the square mParallaxImage; any other value, null included, shows
     * the circular image.
     */
    protected ParallaxAdapter.ParallaxLayoutType mParallaxLayoutType;
    protected RecyclerView mRecyclerView;
    protected ImageView mParallaxImage;
    protected ImageView mParallaxCircleImage;
    protected ImageView mParallaxBackground;
    protected AppBarLayout mAppbar;
    protected CollapsingToolbarLayout mCollapsingToolbar;
    protected ParallaxAdapter mRecyclerAdapter;
    /**
     * True between the first search click, which collapses the app bar and schedules mRunnable,
     * and a second click that cancels it.
     */
    protected boolean mExpanded = false;
    /**
     * Set by mTarget once loading finishes, whether it succeeded or failed; onOffsetChanged
     * computes no scales until it is true.
     */
    protected boolean mBitmapLoaded;
    /**
     * Scale that the header picture starts from; the current scroll fraction is subtracted from it
     * on each offset change.
     */
    protected float mExpandedScale;
    /**
     * A value of 0 means no scales have been computed yet, so onOffsetChanged keeps trying until a
     * bitmap has loaded.
     */
    protected float mCollapsedScale;
    /**
     * Points at this fragment, or at the search fragment once mRunnable has run; onStop and
     * onDestroyView touch the shared search view only while it still points here.
     */
    protected ControlPointFragment mSearchViewOwner;
    /**
     * The container this page browses; it also marks whole-list actions, because mCurrentMedia ==
     * mMedia means the menu was opened for the page itself.
     */
    protected Media mMedia;

    protected TextView mTextView;
    protected ArrayList<UserLikeType> mUserLikeTypes;
    /**
     * Target of the context menu actions; onStart resets it to mMedia and settings() replaces it
     * with the media tagged on the clicked view.
     */
    protected Media mCurrentMedia;
    /**
     * Belongs to the activity rather than to this layout, so onStart and onStop show and hide it.
     */
    protected ImageView mSettings;
    private static final String EXTRA_INFO_URL = "http://%s:54321/%s";
    /**
     * Opens the search page for the same media and like types, replacing the container content
     * with slide animations; it is posted 200 ms after the app bar starts collapsing.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Bundle args = new Bundle();
            args.putParcelable(KEY_MEDIA, mMedia);
            args.putParcelableArrayList(ARG_USER_LIKE_TYPES, mUserLikeTypes);
            Fragment f = new SearchServiceFragment();
            f.setArguments(args);
            mSearchViewOwner = (ControlPointFragment)f;
            // addFragment may return a fragment to take off the container; when it does, that
            // fragment is detached in the same transaction as the replace.
            Pair<Fragment, String> fragmentIntegerPair = ((StreamControlActivity)getActivity()).addFragment(f, mMedia.cdsInfo.getTitle());
            if (fragmentIntegerPair != null)
            {
                getFragmentManager().beginTransaction()
                        .detach(fragmentIntegerPair.first)
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                        .replace(R.id.container, f)
                        .commitAllowingStateLoss();
            }
            else
            {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                        .replace(R.id.container, f)
                        .commitAllowingStateLoss();
            }
        }
    };

    protected SearchView mSearchView;

    /**
     * Convenience form with no user like types, so isLikeable is false for every item and no
     * service favorites entries appear in the menu.
     */
    public static ParallaxContentServiceFragment instantiate(Media media, ParallaxAdapter.ParallaxLayoutType parallaxLayoutType )
    {
        return instantiate(media, null, parallaxLayoutType);
    }

    public static ParallaxContentServiceFragment instantiate(Media media, ArrayList<UserLikeType> userLikeTypes, ParallaxAdapter.ParallaxLayoutType parallaxLayoutType )
    {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MEDIA, media);
        args.putParcelableArrayList(ARG_USER_LIKE_TYPES, userLikeTypes);
        ParallaxContentServiceFragment fragment = new ParallaxContentServiceFragment();
        // The layout type is also kept in the arguments so it survives recreation. A null type
        // takes the artist branches.
        fragment.mParallaxLayoutType = parallaxLayoutType;
        args.putSerializable(ARG_PARALLAX_LAYOUT_TYPE, parallaxLayoutType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are always set by instantiate, so getArguments() is not null on this path.
        mMedia = getArguments().getParcelable(KEY_MEDIA);
        mUserLikeTypes = getArguments().getParcelableArrayList(ARG_USER_LIKE_TYPES);
        // The field assigned in instantiate only exists on that same instance; after the system
        // recreates the fragment it is null and has to come from the arguments.
        if (mParallaxLayoutType == null)
        {
            mParallaxLayoutType = (ParallaxAdapter.ParallaxLayoutType) getArguments().getSerializable(ARG_PARALLAX_LAYOUT_TYPE);
        }

        if (savedInstanceState != null)
        {
            // The saved list wins over the argument list; both are saved under the same key.
            mUserLikeTypes = savedInstanceState.getParcelableArrayList(ARG_USER_LIKE_TYPES);

            savedInstanceState.getParcelableArrayList(ARG_SEARCH_TYPES);
        }

        // The adapter is built before any view exists and is given this fragment; it is attached
        // to the RecyclerView later, in onActivityCreated.
        mRecyclerAdapter = new ParallaxAdapter(this, mParallaxLayoutType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_parallax_content_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mParallaxImage = view.findViewById(R.id.parallax_image);
        mParallaxCircleImage = view.findViewById(R.id.parallax_circle_image);
        mParallaxBackground = view.findViewById(R.id.parallax_bkg);
        mAppbar = view.findViewById(R.id.htab_appbar);
        mCollapsingToolbar= view.findViewById(R.id.collapsing_toolbar);
        // CENTER_INSIDE suits the placeholder icon; mTarget switches the album image to MATRIX so
        // that scalePhotoImage's matrix takes effect.
        mParallaxImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mTextView = view.findViewById(R.id.text_view);

        // The large thumbnail is used both for the sharp header image and for the blurred
        // background.
        Uri uri = mMedia.cdsInfo.getThumbnailUri("big");

        // Album pages show the square image and hide the circle; every other layout does the
        // opposite, each with its own placeholder until the bitmap arrives.
        if (mParallaxLayoutType == ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE)
        {
            mParallaxImage.setVisibility(View.VISIBLE);
            mParallaxCircleImage.setVisibility(View.GONE);
            mParallaxImage.setImageResource(R.drawable.ic_parallax_album);
        }
        else
        {
            mParallaxCircleImage.setVisibility(View.VISIBLE);
            mParallaxImage.setVisibility(View.GONE);
            mParallaxCircleImage.setImageResource(R.drawable.ic_parallax_artist);
        }

        // mTarget is a field, so the same target object receives the result and stays reachable
        // for the whole load.
        Picasso.with(getActivity()).load(uri).into(mTarget);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The page owns the search view until mRunnable hands it to the search fragment.
        mSearchViewOwner = (ControlPointFragment)this;

        // Without a service nothing below runs, so no listeners are registered and no browse
        // starts; onStart, onStop and onDestroyView make the same check.
        if (getService() == null)
        {
            return;
        }

        if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
        {
            ((StreamControlActivity)getActivity()).updateBrowseInfo(0l, -1l);
        }


        // The collapsing toolbar is sized to one third of the display height; on a 1920 px tall
        // display it becomes 640 px.
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        ViewGroup.LayoutParams layoutParams = mCollapsingToolbar.getLayoutParams();
        layoutParams.height = (point.y / 3);
        mCollapsingToolbar.setLayoutParams(layoutParams);

        mAppbar.addOnOffsetChangedListener(this);

        mExpanded = false;

        // Get global search view
        mSearchView = ((StreamControlActivity) getActivity()).getSearchView();

        // The first click collapses the app bar and posts mRunnable 200 ms later, so the page
        // change follows the collapse. A second click within that time removes the callback and
        // expands the app bar again.
        mSearchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() == null)
                {
                    return;
                }

                ((StreamControlActivity)getActivity()).searchExpanded();

                if (!mExpanded)
                {
                    mExpanded = true;
                    mAppbar.setExpanded(false, true);
                    mAppbar.postDelayed(mRunnable, 200);
                }
                else
                {
                    mAppbar.removeCallbacks(mRunnable);
                    mExpanded = false;
                    mAppbar.setExpanded(true, true);
                }
            }

        });



        // Setup Settings button
        mSettings = ((StreamControlActivity)getActivity()).getSettingsButton();

        // settings() reads this tag to learn which media the menu is for.
        mSettings.setTag(R.id.tag_media, mMedia);

        // The click listener is cleared until onBrowseChildren finishes and decides whether the
        // menu is available.
        mSettings.setOnClickListener(null);



        mRecyclerView.setAdapter(mRecyclerAdapter);

        getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);
        // Stops any browse still running for this fragment before a new one starts.
        cancelBrowsing();

        // Every server already known is passed to onServerAdded, which does nothing in this class.
        for (Server server : getService().getServerModule().getServers())
        {
            onServerAdded(server);
        }

        // Browsing and the server listener both depend on the page's server being known; when it
        // is not, no listener is registered, so onServerUpdated never fires and nothing is
        // browsed.
        if (getService().getDeviceByUdn(mMedia.serverUdn) != null)
        {
            getService().getServerModule().registerOnServerListener(this);
            init(savedInstanceState);
        }
    }

    /**
     * Stores the tagged media as mCurrentMedia so that getDialogMenuItems and the chosen action
     * both work on it; a view with no tag gives an empty item id for the service name lookup.
     */
    private void settings(View view)
    {
        Media media = (Media)view.getTag(R.id.tag_media);
        mCurrentMedia = media;
        String itemId = media != null ? media.cdsInfo.getItemId() : "";
        String serviceName = MediaListFragment.getServiceName(itemId);
        MenuDialog dialog = MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, "", serviceName);
        dialog.show(getChildFragmentManager(), null, getActivity());
    }

    /**
     * Chooses a search hint by exact match of the page's item id against two fixed ids and falls
     * back to the generic hint.
     */
    private String getQueryHint()
    {
        String itemId = mMedia.cdsInfo.getItemId();
        if ("csp/vTuner".equals(itemId))
        {
            return getString(R.string.search_hint_vtuner);
        }
        else if ("csp/Deezer".equals(itemId))
        {
            return getString(R.string.search_hint_deezer);
        }
        return getString(R.string.search_hint);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Each time the page becomes visible, menu actions target the whole page again until a
        // row's settings button is used.
        mCurrentMedia = mMedia;

        if (getService() == null)
        {
            return;
        }

        mSearchView.setVisibility(View.VISIBLE);
        mSettings.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (getService() == null)
        {
            return;
        }

        // This search view may not be owned by this fragment
        if (mSearchView != null && mSearchViewOwner == (ControlPointFragment)this)
        {
            mSearchView.setVisibility(View.GONE);
        }

        if (mSettings != null)
        {
            mSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh browse, which clears the list first; onActivityCreated and onServerUpdated
     * both call it.
     */
    protected void init(Bundle savedInstanceState)
    {
        browseChildren();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the like types under the same key that onCreate reads back.
        outState.putParcelableArrayList(ARG_USER_LIKE_TYPES, mUserLikeTypes);
    }

    @Override
    public void onDestroyView()
    {
        // Mirrors onActivityCreated: it collapses the search view only while this page owns it,
        // stops the browse, and unregisters both listeners.
        super.onDestroyView();
        if (getService() != null)
        {
            // This search view may not be owned by this fragment
            if (mSearchView != null && mSearchViewOwner == (ControlPointFragment)this)
            {
                mSearchView.onActionViewCollapsed();
            }
            cancelBrowsing();
            getService().getServerModule().unregisterOnServerListener(this);
            getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
        }
    }

    /**
     * An item is likeable when its class name exactly matches, case included, the class name of at
     * least one like type; null media, null cdsInfo or a null list give false.
     */
    protected boolean isLikeable(Media media)
    {
        if (media != null
                && media.cdsInfo != null
                && mUserLikeTypes != null)
        {
            String itemClassName = media.cdsInfo.getItemClassName();
            for (UserLikeType userLikeType : mUserLikeTypes)
            {
                if (itemClassName.equals(userLikeType.itemClassName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Radios, tracks, albums, playlists and artists count as playable; getDialogMenuItems still
     * hides some actions for artists and radios.
     */
    protected boolean isPlayable(Media media)
    {
        return  (media != null) &&
                (media.cdsInfo != null) &&
                (media.cdsInfo.isRadio() ||
                        media.cdsInfo.isTrack() ||
                        media.cdsInfo.isAlbum() ||
                        media.cdsInfo.isPlaylist() ||
                        media.cdsInfo.isArtist());
    }

    @Override
    public void onServerAdded(Server server)
    {
    }

    @Override
    public void onServerRemoved(Server server)
    {
    }

    @Override
    public void onServerUpdated(Server server)
    {
        // An update for this page's server clears the list and browses again from the start.
        if (server.getUdn().equals(mMedia.serverUdn))
        {
            init(null);
        }
    }

    @Override
    public boolean onBrowseChildren(long jobId, Media media, ArrayList<Media> children, long startIndex, long totalMatches, boolean isDone)
    {
        // Cancelled?
        if (!super.onBrowseChildren(jobId, media, children, startIndex, totalMatches, isDone))
        {
            return false;
        }

        // Hiding the progress bar also shows mTextView; each page of children is appended to what
        // earlier pages added.
        setProgressBarVisibility(false, false);
        mRecyclerAdapter.addAllMedia(children);

        if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
        {

            // The activity's browse counter gets the server's total when there is one. With no
            // total it gets the count loaded so far once the browse is done, and -1 (unknown)
            // otherwise; for example, a finished browse with totalMatches 0 and 37 rows loaded
            // reports 37.
            if (totalMatches > 0)
            {
                ((StreamControlActivity)getActivity()).updateBrowseInfo(startIndex, totalMatches);
            }
            else if (isDone)
            {// There is no totalMatches argument.
                ((StreamControlActivity)getActivity()).updateBrowseInfo(startIndex, mRecyclerAdapter.mMedias.size());
            }
            else
            {// Stopped without totalMatches
                ((StreamControlActivity)getActivity()).updateBrowseInfo(startIndex, -1l);
            }
        }

        if (isDone)
        {
            RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
            // The settings menu is enabled only when the page media is an album, an artist or a
            // container; otherwise the button is tinted as disabled and has no click listener.
            boolean browsable = mMedia.cdsInfo.isAlbum() ||
                            mMedia.cdsInfo.isArtist() || mMedia.cdsInfo.isContainer();

            if (!browsable)
            {
                mSettings.setColorFilter(ContextCompat.getColor(getContext(),
                        R.color.button_disabled), PorterDuff.Mode.SRC_IN);

                mSettings.setOnClickListener(null);
            }
            else
            {

                mSettings.setColorFilter(ContextCompat.getColor(getContext(),
                        R.color.accent), PorterDuff.Mode.SRC_IN);


                mSettings.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        settings(v);
                    }
                });
            }


            // The button is shown in both cases, so a disabled page still shows it greyed out.
            mSettings.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onBrowseMetadata(long jobId, Media media, ArrayList<Media> found, boolean isDone)
    {
        // Cancelled?
        if (!super.onBrowseMetadata(jobId, media, found, isDone)) return false;

        // One information dialog is shown for each metadata result, and only while the activity is
        // active.
        if (getActivity() != null && !((StreamControlActivity)getActivity()).isNotActive())
        {
            for (Media m : found)
            {
                InformationDialogFragment dialog = InformationDialogFragment.instantiate(m);
                dialog.show(getChildFragmentManager(), null);
            }
        }
        return true;
    }

    public String getUserLikeItemId()
    {
        // Builds "csp/<service>/user_like" from the page media's service name; onQuery compares
        // the container id of each reply with it.
        return String.format(Locale.US, "csp/%s/user_like", MediaListFragment.getServiceName(mMedia));
    }

    @Override
    public void onQuery(String queryContainerId, String queryRequest, String queryResponse)
    {
        // Used in the favorites toasts, where it appears in upper case.
        String serviceName = MediaListFragment.getServiceName(queryContainerId);

        // Check if it is a user like request
        if (TextUtils.equals(queryContainerId, getUserLikeItemId()))
        {
            boolean isMyLibraryNapster = false;

            if (mUserLikeTypes != null)
            {
                // Only the first user like type decides
                for (UserLikeType userLikeType : mUserLikeTypes)
                {
                    isMyLibraryNapster = userLikeType.queryContainerId.startsWith("csp/Napster");
                    break;
                }
            }
            // Reply and request are read as tagged text: the request's like value gives the
            // direction and the reply's XResult gives the outcome.
            String XResult = MediaListFragment.readTag(queryResponse, "XResult");

            String like = MediaListFragment.readTag(queryRequest, "like");
            // A request with no like value shows no toast at all.
            if (!TextUtils.isEmpty(like))
            {
                // Only "true", in any letter case, counts as adding; any other value counts as
                // removing.
                boolean liking = like.equalsIgnoreCase("true");
                // A missing XResult counts as a failure, the same as "Failed" in any case.
                if (XResult == null || "Failed".equalsIgnoreCase(XResult))
                {
                    if (isMyLibraryNapster)
                    {
                        ToolbarActivity.showCustomToast(getActivity(), liking ? R.string.popup_add_to_my_library_failed : R.string
                                .popup_remove_from_my_library_failed, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        ToolbarActivity.showCustomToast(getActivity(), getString(liking ? R.string.popup_add_to_service_favorites_failed : R
                                .string.popup_remove_from_service_favorites_failed, serviceName.toUpperCase()), Toast.LENGTH_SHORT);
                    }
                }
                else
                {
                    if (isMyLibraryNapster)
                    {
                        ToolbarActivity.showCustomToast(getActivity(), liking ? R.string.popup_added_to_my_library : R.string
                                .popup_removed_from_my_library, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        ToolbarActivity.showCustomToast(getActivity(), getString(liking ? R.string.popup_added_to_service_favorites : R.string
                                .popup_removed_from_service_favorites, serviceName.toUpperCase()), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    // Loads the parallax image and its blurred background
    private final Target mTarget = new Target()
    {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            if (getActivity() != null)
            {
                // The background blur works on a 64×64 copy with radius 20, while the full bitmap
                // goes to the foreground image.
                Bitmap scaledTarget = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
                Bitmap blurBitmap = BitmapUtils.createBlurredBitmap(getActivity(), scaledTarget, 20);

                // From now on onOffsetChanged may compute the scales from this drawable.
                mBitmapLoaded = true;
                mParallaxBackground.setImageBitmap(blurBitmap);

                if (mParallaxLayoutType == ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE)
                {
                    // MATRIX is needed before the bitmap is set, so that the matrix from
                    // scalePhotoImage decides how the album picture is placed.
                    mParallaxImage.setScaleType(ImageView.ScaleType.MATRIX);
                    mParallaxImage.setImageBitmap(bitmap);

                }
                else
                {
                    // The circular image keeps its scale type; onOffsetChanged sets its matrix
                    // too.
                    mParallaxCircleImage.setImageBitmap(bitmap);
                }
            }

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
            // A failed load still marks loading as done, so the scale computation goes ahead with
            // the placeholder drawable.
            mBitmapLoaded = true;
            mParallaxImage.setScaleType(ImageView.ScaleType.MATRIX);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {
            // Picasso calls this before loading; clearing the flag keeps the scales from being
            // computed while a load is still running.
            mBitmapLoaded = false;
        }
    };

    @Override
    public void onClick(View v)
    {
        // Image views reaching this handler open the context menu; list rows are told apart by the
        // view holder in their tag.
        if(v instanceof ImageView)
        {
            settings(v);
            return;
        }

        Media media = null;
        Object tag = v.getTag();
        if (tag instanceof ParallaxAdapter.TwoLineViewHolder)
        {
            media = ((ParallaxAdapter.TwoLineViewHolder)tag).media;
        }
        else if (tag instanceof ParallaxAdapter.SingleLineViewHolder)
        {
            media = ((ParallaxAdapter.SingleLineViewHolder)tag).media;
        }
        // A click whose tag is neither holder type leaves media null and does nothing.
        if (media != null)
        {
            String title = media.cdsInfo.getTitle();

            // Containers open a new page; anything else is handed to MediaListHelper for playback.
            if (media.cdsInfo.isContainer())
            {

                // This one item id opens an external app instead of browsing: it uses the launch
                // intent if the app is installed, otherwise the store's market URI. If no activity
                // handles that URI, it opens the web store page.
                if (media.cdsInfo.getItemId().equals("csp/Spotify"))
                {
                    title = "";
                    PackageManager pm = getActivity().getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage("com.spotify.music");
                    if(intent != null)
                    {
                        startActivity(intent);
                    }
                    else
                    {
                        browseUri("market://details?id=com.spotify.music", new ToolbarActivity.OnActivityNotFoundListener() {
                            @Override
                            public void OnActivityNotFound(String uriString, String errorMessage)
                            {
                                browseUri("http://play.google.com/store/apps/details?id=com.spotify.music", null);
                            }
                        });
                    }
                }
                else
                {
                    ControlPointFragment f = null;
                    // The grid or list layout only matters for the MediaListFragment branch below;
                    // albums and artists get their own parallax layouts.
                    MediaArrayAdapter.LayoutType layoutType = MediaArrayAdapter.LayoutType.LIST_VIEW;
                    if (media.cdsInfo.isAlbumContainer())
                    {
                        layoutType = MediaArrayAdapter.LayoutType.GRID_DOUBLE_LINE;
                    }
                    else if (media.cdsInfo.isArtistContainer() || media.cdsInfo.isPlaylistContainer())
                    {
                        layoutType = MediaArrayAdapter.LayoutType.GRID_SINGLE_LINE;
                    }

                    // Albums and artists open another page of this class with the same like types;
                    // other containers open a MediaListFragment.
                    if (media.cdsInfo.isAlbum())
                    {
                        f = ParallaxContentServiceFragment.instantiate(media, mUserLikeTypes, ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE);
                    }
                    else if (media.cdsInfo.isArtist())
                    {
                        f = ParallaxContentServiceFragment.instantiate(media, mUserLikeTypes, ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ARTIST_LAYOUT_TYPE);
                    }
                    else
                    {
                        f = MediaListFragment.instantiate(media, mUserLikeTypes, layoutType);
                    }

                    if (f != null)
                    {
                        // Navigation works as in mRunnable: an optional detach of the fragment
                        // returned by addFragment, then a replace with slide animations, committed
                        // even after state is saved.
                        Pair<Fragment, String> fragmentIntegerPair = ((StreamControlActivity)getActivity()).addFragment(f, title);
                        if (fragmentIntegerPair != null)
                        {
                            getFragmentManager().beginTransaction()
                                    .detach(fragmentIntegerPair.first)
                                    .setCustomAnimations(R.anim.slide_in_left,
                                            R.anim.slide_out_left,
                                            R.anim.slide_out_right,
                                            R.anim.slide_in_right)
                                    .replace(R.id.container, f)
                                    .commitAllowingStateLoss();
                        }
                        else
                        {
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_left,
                                            R.anim.slide_out_left,
                                            R.anim.slide_out_right,
                                            R.anim.slide_in_right)
                                    .replace(R.id.container, f)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }
            else
            {
                List<Media> medias = new ArrayList<Media>();
                // Copies the adapter's items so that MediaListHelper gets the whole page along
                // with the clicked item.
                for(int i = 0; i < mRecyclerAdapter.getItemCount(); i++)
                {
                    medias.add(mRecyclerAdapter.mMedias.get(i));
                }
                MediaListHelper mediaListHelper = new MediaListHelper(getActivity(), getService());
                mediaListHelper.onClick(media, (ArrayList<Media>)medias);

                // The UI is blocked only when the selected zone supports the media;
                // onRenderingZoneStateChanged releases it.
                if (getService().getRenderingZoneModule().supportsMedia(media))
                {
                    blockUI();
                }
            }
        }
    }

    @Override
    public List<String> getDialogMenuItems()
    {
        // Returns null rather than an empty list when there is no service.
        if (getService() == null)
        {
            return null;
        }

        boolean likeable = isLikeable(mCurrentMedia);
        boolean playable = isPlayable(mCurrentMedia);
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        boolean isMyLibraryNapster = false;

        if (mUserLikeTypes != null)
        {
            // Only the first user like type decides
            for (UserLikeType userLikeType : mUserLikeTypes)
            {
                isMyLibraryNapster = userLikeType.queryContainerId.startsWith("csp/Napster");
                break;
            }
        }
        Context context = getActivity().getApplicationContext();
        ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
        boolean isPlayQ = false;
        Media media = null;
        // A queue holding exactly one radio sets isPlayQ, which hides Play next and Add to queue.
        if (playQueue != null && playQueue.size() == 1)
        {
            media = playQueue.get(0);
            if (media.cdsInfo.isRadio())
            {
                isPlayQ = true;
            }
        }

        // Number of items an action would add: the whole list for the page, otherwise 1. With 95
        // queued, 10 rows and capacity 100, 95 + 10 = 105 > 100, so Play next and Add to queue are
        // hidden.
        int mediaListSize = mCurrentMedia == mMedia ? mRecyclerAdapter.mMedias.size() : 1;
        List<String> items = new ArrayList<>();


        // Walks the menu array in order and keeps each entry whose conditions hold; entries
        // matching none of the known strings are always kept.
        for(CharSequence r : context.getResources().getTextArray(R.array.menu_navig_contextuel))
        {
            if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.play))
                    || r.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_to)))
            {
                // Play and Play to are offered for anything playable except an artist.
                if(playable && !mCurrentMedia.cdsInfo.isArtist())
                {
                    items.add(r.toString());
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_next)))
            {
                // Play next needs a playable item that is not an artist or a radio, room in the
                // queue (or no queue), and a queue that is not a single radio.
                if ((playable && ((playQueue == null || (playQueue.size() + mediaListSize) <= renderingZoneModule.getPlayQueueCapacity())) && !isPlayQ)
                        && !mCurrentMedia.cdsInfo.isArtist()
                        && !mCurrentMedia.cdsInfo.isRadio())
                {
                    items.add(r.toString());
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_queue)))
            {
                // Add to queue has the same conditions as Play next and also needs the zone's play
                // queue to be active.
                if (renderingZoneModule.isPlayQueueActive()
                        && playable
                        && (playQueue == null || playQueue.size() + mediaListSize <= renderingZoneModule.getPlayQueueCapacity())
                        && !mCurrentMedia.cdsInfo.isRadio() && !isPlayQ && !mCurrentMedia.cdsInfo.isArtist())
                {
                    items.add(r.toString());
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_favorites)))
            {
                // App favorites exclude artists and albums.
                if (playable && !mCurrentMedia.cdsInfo.isArtist() && !mCurrentMedia.cdsInfo.isAlbum())
                {
                    items.add(r.toString());
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_playlist)))
            {
                // App playlists exclude radios and artists.
                if (playable && !mCurrentMedia.cdsInfo.isRadio() && !mCurrentMedia.cdsInfo.isArtist())
                {
                    items.add(r.toString());
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_service_favorites)))
            {
                // When the first like type's container id has the library prefix, both service
                // favorites entries are replaced with the library wording.
                if (likeable)
                {
                    if(isMyLibraryNapster)
                    {
                        items.add(context.getResources().getString(R.string.add_to_my_library));
                    }
                    else
                    {
                        items.add(r.toString());
                    }
                }
            }
            else if (r.toString().equalsIgnoreCase(context.getResources().getString(R.string.remove_from_service_favorites)))
            {
                if (likeable)
                {
                    if(isMyLibraryNapster)
                    {
                        items.add(context.getResources().getString(R.string.remove_from_my_library));
                    }
                    else
                    {
                        items.add(r.toString());
                    }
                }
            }
            else
            {
                items.add(r.toString());
            }
        }

        return items;
    }

    @Override
    public boolean onDialogMenuItemSelected(String item, String serviceName)
    {
        // Entries are matched without regard to case. The service favorites strings are compared
        // in their form formatted with serviceName, and the library strings as they are.
        Context context = getActivity().getApplicationContext();

        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        if (item.compareToIgnoreCase(context.getString(R.string.play)) == 0)
        {
            // play() targets the whole list or the single item according to mCurrentMedia.
            play();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.play_next)) == 0)
        {
            ArrayList<Media> mediaList = new ArrayList<>();
            if (mCurrentMedia == mMedia)
                mediaList.addAll(mRecyclerAdapter.mMedias);
            else
                mediaList.add(mCurrentMedia);

            // Play next inserts the whole list for the page media, or the single item, right after
            // the current position: position 4 inserts at index 5.
            addToQueue(mediaList, renderingZoneModule.getPosition() + 1);
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.play_to)) == 0)
        {
            // The zone chosen in this dialog arrives in onRenderingZoneSelected, which starts
            // playback.
            playTo();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.add_to_queue)) == 0)
        {
            addToQueue();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.add_to_app_favorites)) == 0)
        {
            addToAppFavorites();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.add_to_app_playlist)) == 0)
        {
            addToAppPlaylist();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.add_to_service_favorites, serviceName)) == 0 ||
                item.compareToIgnoreCase(context.getString(R.string.add_to_my_library)) == 0)
        {
            addToServiceFavorites();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.remove_from_service_favorites, serviceName)) == 0 ||
                item.compareToIgnoreCase(context.getString(R.string.remove_from_my_library)) == 0)
        {
            removeFromServiceFavorites();
        }
        else if (item.compareToIgnoreCase(context.getString(R.string.information)) == 0)
        {
            information();
        }
        else
        {
            // Returns false for an entry this fragment does not handle, and true once an action
            // has run.
            return false;
        }

        return true;
    }

    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone)
    {

    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone)
    {

    }

    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone)
    {
        // Rows are redrawn whenever the zone changes, since the adapter may show state that
        // depends on it.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone)
    {

    }

    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone)
    {
        // Releases the UI blocked by a row click when the selected zone reports a state change, or
        // when no zone is given.
        RenderingZone selectedZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
        if (renderingZone == null || renderingZone.equals(selectedZone))
        {
            releaseUI();
        }
    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone)
    {
        if (getService() != null)
        {
            // The chosen zone becomes the current one before play() sends the queue to it.
            getService().getRenderingZoneModule().setRenderingZone(renderingZone);
            play();
        }
    }

    @Override
    public boolean onSearch(long jobId, Media media, ArrayList<Media> children, boolean isDone)
    {
        // Search results are not used on this page.
        return true;
    }

    /**
     * Results arrive in onBrowseMetadata, which shows them as information dialogs.
     */
    protected void browseMetadata()
    {
        if (getService() != null)
        {
            getService().getServerModule().browseMetadata(mMedia, this);
        }
    }

    protected void browseChildren()
    {
        // Shows the progress bar, empties the list, stops any running browse and starts a new one
        // with this fragment as listener; the list is emptied even when there is no service.
        setProgressBarVisibility(true, false);
        mRecyclerAdapter.clear();

        if (getService() != null)
        {
            cancelBrowsing();
            getService().getServerModule().browseChildren(mMedia, true, this);
        }
    }

    @Override
    protected void setProgressBarVisibility(boolean visible, boolean blockUI)
    {
        super.setProgressBarVisibility(visible, blockUI);
        // mTextView is shown only while no progress is displayed.
        if (visible)
        {
            mTextView.setVisibility(View.GONE);
        }
        else
        {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private void play()
    {
        // Comparing references (==) decides between the whole list and the single item.
        if (mCurrentMedia == mMedia)
        {
            play((ArrayList<Media>)mRecyclerAdapter.mMedias);
        }
        else
        {
            ArrayList<Media> mediaList = new ArrayList<>();
            mediaList.add(mCurrentMedia);
            play(mediaList);
        }
    }

    private void play(ArrayList<Media> mediaList)
    {
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        // An empty list and a refused setPlayQueue both show the same open error; playback starts
        // at index 0.
        if (mediaList.isEmpty())
            {
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
            else if (!renderingZoneModule.setPlayQueue(mediaList, 0))
            {
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
    }

    private void playTo()
    {
        RendererDialogFragment dialog = RendererDialogFragment.instantiate(getString(R.string.play_to));
        dialog.show(getChildFragmentManager(), null);
    }

    private void addToQueue()
    {
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
        // Appends at the end: with 12 queued items, insertion starts at index 12, and with no
        // queue at 0.
        if (mCurrentMedia == mMedia)
        {
            addToQueue((ArrayList<Media>) mRecyclerAdapter.mMedias, playQueue != null ? playQueue.size() : 0);
        }
        else
        {
            ArrayList<Media> mediaList = new ArrayList<>();
            mediaList.add(mCurrentMedia);
            addToQueue(mediaList, playQueue != null ? playQueue.size() : 0);
        }
    }

    private void addToQueue(ArrayList<Media> mediaList, int position)
    {
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        // An empty list and a refused add show the same error toast.
        if (mediaList.isEmpty())
        {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
        else if (!renderingZoneModule.add(position, mediaList))
        {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
        }
    }

    private void addToAppFavorites()
    {
        if (mCurrentMedia == mMedia)
        {
            addToAppFavorites((ArrayList<Media>) mRecyclerAdapter.mMedias);
        }
        else
        {
            ArrayList<Media> mediaList = new ArrayList<>();
            mediaList.add(mCurrentMedia);
            addToAppFavorites(mediaList);
        }
    }

    private void addToAppFavorites(ArrayList<Media> mediaList)
    {
        Playlist p = null;
        PlaylistManager playlistManager = PlaylistManager.getInstance(getActivity());
        if (mediaList != null && mediaList.size() > 0)
        {

            // The first item decides the target playlist: radios go to the radio favorites list,
            // everything else to the track favorites; either list is created when it does not
            // exist.
            if (mediaList.get(0).cdsInfo.isRadio())
            {
                 p = playlistManager.read("Favorites_Radios");
                if (p == null)
                {
                    p = new Playlist("Favorites_Radios", new ArrayList<Media>());
                }
            }
            else
            {
                p = playlistManager.read("Favorites_Tracks");
                if (p == null)
                {
                    p = new Playlist("Favorites_Tracks", new ArrayList<Media>());
                }
            }

            for (Media media : mediaList)
            {
                // Every item is appended to the one chosen playlist, even if later items are of
                // another kind.
                p.add(media);
            }
        }

        // A null or empty list leaves p null, so nothing is written and no toast appears.
        if (p != null && playlistManager.write(p))
        {
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
        }
    }

    private void addToAppPlaylist()
    {
        String title = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getTitle() : "";
        String artist = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getArtist() : "";
        // The suggested name is "artist-title" unless both parts are empty; artist "A" and title
        // "B" give "A-B", and an empty artist gives "-B".
        String newPlaylistName = (title + artist).isEmpty() ? "" : artist + "-" + title;
        if (mCurrentMedia == mMedia)
        {
            addToAppPlaylist(newPlaylistName, (ArrayList<Media>) mRecyclerAdapter.mMedias);
        }
        else
        {
            ArrayList<Media> mediaList = new ArrayList<>();
            mediaList.add(mCurrentMedia);
            addToAppPlaylist(newPlaylistName, mediaList);
        }
    }

    private void addToAppPlaylist(String newPlaylist, ArrayList<Media> mediaList)
    {
        final ArrayList<Media> list = mediaList;
        PlaylistManager playlistManager = PlaylistManager.getInstance(getActivity());
        // The chooser shows the suggested name; the callback adds the items to the playlist the
        // user picked or created.
        playlistManager.select(getActivity(), newPlaylist, new PlaylistManager.OnPlaylistSelectedListener()
        {
            @Override
            public void onPlaylistSelected(PlaylistManager playlistManager, String playlist, boolean isNew)
            {
                Playlist p = playlistManager.read(playlist);
                if (p == null)
                {
                    // A new playlist is built around the given list object itself; an existing one
                    // gets the items appended.
                    p = new Playlist(playlist, list);
                }
                else
                {
                    p.addAll(list);
                }
                if (playlistManager.write(p))
                {
                    ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void addToServiceFavorites()
    {
        ArrayList<Media> mediaList = new ArrayList<>();
        mediaList.add(mCurrentMedia);
        addToServiceFavorites(mediaList);
    }

    private void addToServiceFavorites(ArrayList<Media> mediaList)
    {
        UPnPDeviceBase device = getService().getDeviceByUdn(mMedia.serverUdn);
        // Needs the page's server to be a content server and like types to exist; otherwise
        // nothing is sent.
        if (device instanceof UPnPContentServer && mUserLikeTypes != null)
        {
            for (Media media : mediaList)
            {
                String itemClassName = media.cdsInfo.getItemClassName();
                String itemId = media.cdsInfo.getItemId();
                for (UserLikeType userLikeType : mUserLikeTypes)
                {
                    // The first like type whose class name matches formats its request template
                    // with the last segment of the item id and true; for item id "a/b/123" that
                    // segment is "123".
                    if (userLikeType.itemClassName.equals(itemClassName))
                    {
                        getService().getServerModule().query((UPnPContentServer)device, userLikeType.queryContainerId,
                                String.format(Locale.US, userLikeType.queryRequest, itemId.substring(itemId.lastIndexOf("/") + 1), true));
                        // Only one query is sent per item, even when several like types match.
                        break;
                    }
                }
            }
        }
    }

    private void removeFromServiceFavorites()
    {
        ArrayList<Media> mediaList = new ArrayList<>();
        mediaList.add(mCurrentMedia);
        removeFromServiceFavorites(mediaList);
    }

    private void removeFromServiceFavorites(ArrayList<Media> mediaList)
    {
        UPnPDeviceBase device = getService().getDeviceByUdn(mMedia.serverUdn);
        if (device instanceof UPnPContentServer && mUserLikeTypes != null)
        {
            for (Media media : mediaList)
            {
                String itemClassName = media.cdsInfo.getItemClassName();
                String itemId = media.cdsInfo.getItemId();
                for (UserLikeType userLikeType : mUserLikeTypes)
                {
                    if (userLikeType.itemClassName.equals(itemClassName))
                    {
                        // Same lookup as for adding, but the template is given false; the reply is
                        // handled in onQuery.
                        getService().getServerModule().query((UPnPContentServer)device, userLikeType.queryContainerId,
                                String.format(Locale.US, userLikeType.queryRequest, itemId.substring(itemId.lastIndexOf("/") + 1), false));
                        break;
                    }
                }
            }
        }
    }

    private void information()
    {
        if (getService() != null)
        {
            // Uses mCurrentMedia, so the dialog describes the item the menu was opened for.
            getService().getServerModule().browseMetadata(mCurrentMedia, this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        // Fraction of the app bar scroll range already scrolled
        final int maxScroll = appBarLayout.getTotalScrollRange();
        // Fraction of the scroll range already scrolled: an offset of -150 in a 300 px range gives
        // 0.5.
        final float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        ImageView targetImage = mParallaxLayoutType == ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE ?
                mParallaxImage :
                mParallaxCircleImage;

        // The first call after a load sets both scales and shows the picture at the expanded
        // scale; later calls subtract the scroll fraction from it. With an expanded scale of 1.2
        // and a fraction of 0.5, the scale is 0.7.
        if (mCollapsedScale == 0.0f)
        {
            Drawable intrinsicDrawable = targetImage.getDrawable();
            int intrinsicHeight = intrinsicDrawable.getIntrinsicHeight();
            int intrinsicWidth = intrinsicDrawable.getIntrinsicWidth();
            if (mBitmapLoaded)
            {
                // The width ratio is stored as the collapsed scale; being nonzero, it also marks
                // the scales as computed.
                mCollapsedScale = (float) targetImage.getWidth() / intrinsicWidth;
                mExpandedScale = (float) targetImage.getHeight() / intrinsicHeight;
                scalePhotoImage(targetImage, mExpandedScale);
            }
        }
        else
        {
            scalePhotoImage(targetImage, mExpandedScale - percentage);
        }
    }

    private void scalePhotoImage(ImageView imageView, float scale)
    {
        // Below 0.3 the matrix is left as it was, so the picture stops shrinking; 1.2 - 1.0 = 0.2
        // keeps the last matrix.
        if (scale >= 0.3)
        {
            Drawable intrinsicDrawable = imageView.getDrawable();

            int intrinsicWidth = intrinsicDrawable.getIntrinsicWidth();
            int intrinsicHeight = intrinsicDrawable.getIntrinsicHeight();
            // Horizontal space left around the unscaled drawable
            int expandedDrawableWidth = imageView.getWidth() - intrinsicWidth;
            // Vertical space left around the unscaled drawable
            int expandedDrawableHeight = imageView.getHeight() - intrinsicHeight;
            // Offset that centers the drawable in the view
            float startX = expandedDrawableWidth / 2f;
            float startY = expandedDrawableHeight / 2f;
            // View center used as the scaling pivot
            float pivotX = (float) imageView.getWidth() / 2f;
            float pivotY = (float) imageView.getHeight() / 2f;
            Matrix m = new Matrix();
            // The scale pivots on the view's center, so the picture shrinks toward the middle.
            m.setScale(scale, scale, pivotX, pivotY);
            // preTranslate applies the centering offset before the scale; with a 300 px wide view
            // and a 200 px wide drawable, startX is 50.
            m.preTranslate(startX, startY);
            imageView.setImageMatrix(m);
        }
    }

    /**
     * Puts a gap the height of the given drawable above every row except the first, and draws the
     * drawable below each row across the padded width.
     */
    protected static class DividerItemDecoration extends RecyclerView.ItemDecoration
    {
        private Drawable mDivider;

        public DividerItemDecoration(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only allow padding for views not at the start
            if (parent.getChildAdapterPosition(view) == 0) {
                return;
            }
            // The gap equals the divider's intrinsic height, so a drawable without an intrinsic
            // height (-1) gives a negative top offset.
            outRect.top = mDivider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts under the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();
                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }
}
