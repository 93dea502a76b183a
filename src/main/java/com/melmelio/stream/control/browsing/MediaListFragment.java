/*
 * Browses one content-directory container and shows its children in a list or a grid. From there
 * the user can open sub-containers, play items, queue them, or save them to app or service
 * favorites and playlists through a context menu. The host activity supplies the shared search
 * view and the settings button. Browse results come back through onBrowseChildren, which fills the
 * adapter and its mirror list, or collects media for an action that getFiles deferred by recording
 * mAction. The required order is: onCreate reads the arguments, onViewCreated binds views,
 * onActivityCreated wires listeners, registers and starts browsing, and onDestroyView disables
 * browsing and unregisters.
 */
package com.melmelio.stream.control.browsing;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.fragment.app.Fragment;

import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaArrayAdapter;
import com.melmelio.stream.control.MediaArrayAdapter.LayoutType;
import com.melmelio.stream.control.MediaArrayAdapter.SingleLineViewHolder;
import com.melmelio.stream.control.MediaArrayAdapter.TwoLineViewHolder;
import com.melmelio.stream.control.MenuDialog.OnDialogMenuClickListener;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.PlaylistManager.OnPlaylistSelectedListener;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.RenderingZoneModule.OnRenderingZoneListener;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.ServerModule;
import com.melmelio.stream.control.stack.ServerModule.OnServerListener;
import com.melmelio.stream.control.widget.CustomSearchView;
import com.melmelio.stream.control.widget.ListSwipeLayout;
import com.melmelio.stream.control.widget.ListSwipeLayout.OnSwipeListListener;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaListFragment extends ControlPointFragment implements OnServerListener, OnItemClickListener, OnRenderingZoneListener, OnRenderingZoneSelectedListener, OnClickListener, OnLongClickListener, OnSwipeListListener, OnDialogMenuClickListener
{
  private static final String                TAG                          = MediaListFragment.class.getName();

  /**
   * Codes for a menu action that is waiting on container browses. The code is stored in mAction,
   * and onBrowseChildren runs it once a browse finishes, then resets mAction to -1.
   */
  private static final int                   ACTION_PLAY                  = 0;
  private static final int                   ACTION_ADD_TO_QUEUE          = 1;
  private static final int                   ACTION_ADD_TO_APP_FAVORITES  = 2;
  private static final int                   ACTION_ADD_TO_APP_PLAYLIST   = 3;
  private static final int                   ACTION_PLAY_NEXT             = 4;

  public static final String                 KEY_MEDIA                    = "media";
  public static final String                 KEY_USER_LIKE_TYPES          = "user_like_types";

  protected static boolean                   mCacheFlag                   = true;

  private Handler                            mHandler                     = new Handler();

  protected Media                            mMedia;
  /**
   * Mirror of the adapter contents, added to in step with every add to mAdapter. When an action
   * targets the whole container shown, getFiles hands out this list itself rather than a copy.
   */
  protected ArrayList<Media>                 mAdapterMedias;
  protected ArrayList<UserLikeType>          mUserLikeTypes;
  /**
   * Fragment that currently owns the activity's shared search view. It is set to this in
   * onActivityCreated and to the search fragment once a search opens, so onStop and onDestroyView
   * hide or collapse the view only while this fragment still owns it.
   */
  protected ControlPointFragment             mSearchViewOwner;
  /**
   * While true, browseChildren returns at once. It is set during view destruction and briefly
   * around collapsing the filter view before navigating away.
   */
  protected boolean                          mDisableBrowse               = false;
  /**
   * Layout chosen at instantiation; it decides which of list or grid gets the adapter and the
   * empty view in getFields and contentSettings. mCurrentLayoutType follows changeLayoutType and
   * drives the frame wrapping in onCreateView and onConfigurationChanged. Both live on the
   * instance, not in the argument bundle.
   */
  protected LayoutType                       mOrigLayoutType              = LayoutType.LIST_VIEW;
  protected LayoutType                       mCurrentLayoutType           = LayoutType.LIST_VIEW;

  protected ProgressDialog                   mProgressDialog;
  protected ImageView                        mSettings;
  protected TextView                         mTextView;
  protected SearchView                       mSearchView;
  protected CustomSearchView                 mFilterView;
  protected ListSwipeLayout                  mListView;
  protected GridView                         mGridView;
  protected View                             mEmptyView;

  protected MediaArrayAdapter                mAdapter;
  /**
   * Media gathered from container browses for a pending action. It is non-null only between
   * getFiles starting those browses and the finished callback that runs the action.
   */
  protected ArrayList<Media>                 mActionMedias;
  protected int                              mAction;
  /**
   * Item that a click or the context menu refers to. Every menu action reads it, so it must be set
   * before the menu is shown.
   */
  protected Media                            mCurrentMedia;
  private LayoutTransition                   mTransitioner;
  private ViewGroup                          mFilterViewParent;
  private FrameLayout                        mFrameLayout;
  /**
   * Kept so the same listener can be attached to the new filter view after onConfigurationChanged
   * re-inflates the layout.
   */
  private OnQueryTextListener                mFilterListener;

  public static MediaListFragment instantiate(Media media,
                                              LayoutType layoutType)
  {
    return instantiate(media, null, layoutType);
  }

  public static MediaListFragment instantiate(Media media,
                                              ArrayList<UserLikeType> userLikeTypes,
                                              LayoutType layoutType)
  {
    // Picks the fragment class from the item id. One fixed csp id gets its own fragment, and any
    // other csp id with fewer than three slash-separated parts gets ContentServiceFragment. For
    // example "csp/Foo" splits into two parts and becomes a ContentServiceFragment, while
    // "csp/Foo/albums" has three and stays a plain MediaListFragment. Media without cdsInfo also
    // stays plain.
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_MEDIA, media);
    bundle.putParcelableArrayList(KEY_USER_LIKE_TYPES, userLikeTypes);
    MediaListFragment fragment = new MediaListFragment();
    if (media.cdsInfo != null)
    {
      String itemId = media.cdsInfo.getItemId();
      if (itemId.equals("csp/Deezer"))
        fragment = new DeezerFragment();
      else if (itemId.startsWith("csp") && itemId.split("/").length < 3)
        fragment = new ContentServiceFragment();
    }
    // The layout types are set as fields rather than stored in the bundle, so only this factory
    // carries them; onCreate builds the adapter from mOrigLayoutType.
    fragment.mOrigLayoutType = layoutType;
    fragment.mCurrentLayoutType = layoutType;
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    mMedia = getArguments().getParcelable(KEY_MEDIA);
    mUserLikeTypes = getArguments().getParcelableArrayList(KEY_USER_LIKE_TYPES);
    // The adapter and its mirror list are created once, before any view exists; onActivityCreated
    // empties both before each new browse.
    mAdapter = new MediaArrayAdapter(this, getService(), getActivity(), this, this, mOrigLayoutType);
    mAdapterMedias = new ArrayList<Media>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState)
  {
    // When the device is not locked to portrait and a grid layout is in use, the layout is wrapped
    // in a FrameLayout so that onConfigurationChanged can swap in a freshly inflated copy.
    // onConfigurationChanged relies on mFrameLayout existing under this same condition.
    if ((!getResources().getBoolean(R.bool.portrait_only)) && mCurrentLayoutType != LayoutType.LIST_VIEW)
    {
      mFrameLayout = new FrameLayout(getActivity());
      View view = inflater.inflate(R.layout.list_fragment_media, null);
      mFrameLayout.addView(view);
      return mFrameLayout;
    }
    return inflater.inflate(R.layout.list_fragment_media, container, false);
  }

  private void getFields(View view)
  {
    mTextView = (TextView) view.findViewById(R.id.text_view);
    // The progress-bar fields are not declared in this class; they are bound here from the
    // inflated layout.
    mProgressBarOwner = (LinearLayout) view.findViewById(R.id.progress_bar_owner);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    mListView = (ListSwipeLayout) view.findViewById(android.R.id.list);
    mGridView = (GridView) view.findViewById(R.id.grid_view);
    mFilterView = (CustomSearchView) view.findViewById(R.id.filter_view);
    mEmptyView = view.findViewById(android.R.id.empty);
    mFilterViewParent = (ViewGroup) view.findViewById(R.id.parent);
    // A new LayoutTransition animates the layout changes when the filter view is shown or hidden
    // inside its parent.
    mFilterViewParent.setLayoutTransition(mTransitioner = new LayoutTransition());
    // Only the view matching the original layout gets the empty view; in grid mode the list is
    // hidden so that only the grid shows.
    if (mOrigLayoutType == LayoutType.LIST_VIEW)
      mListView.setEmptyView(mEmptyView);
    else
    {
      mGridView.setEmptyView(mEmptyView);
      mListView.setVisibility(View.GONE);
    }

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    getFields(view);
  }

  private void contentSettings()
  {
    // Attaches the shared adapter to the active view, and is called again after re-inflation. Only
    // the list takes a swipe listener, so swipe-to-filter exists only in list mode.
    if (mOrigLayoutType == LayoutType.LIST_VIEW)
    {
      mListView.setAdapter(mAdapter);
      mListView.setOnItemClickListener(this);
      mListView.setSwipeListener(this);

    }
    else
    {
      mGridView.setOnItemClickListener(this);
      mGridView.setAdapter(mAdapter);
    }
  }

  protected void changeLayoutType(LayoutType layoutType)
  {
    // Nothing happens if the type is unchanged. Otherwise a new adapter replaces the old one and
    // both lists are emptied, so a new browse is needed to refill them; the other view is hidden.
    if (mCurrentLayoutType != layoutType)
    {
      mCurrentLayoutType =  layoutType;
      mAdapter = new MediaArrayAdapter(this, getService(), getActivity(), this, this, mCurrentLayoutType);
      mAdapter.clear();
      mAdapterMedias.clear();
      if(mCurrentLayoutType == LayoutType.LIST_VIEW)
      {
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setSwipeListener(this);

        mGridView.setVisibility(View.GONE);
      }else
      {
        mGridView.setEmptyView(mEmptyView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mListView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    // On a configuration change the layout is re-inflated into the existing frame, and every view
    // field, the adapter hookup and the filter settings are bound again, since the old views are
    // discarded.
    if ((!getResources().getBoolean(R.bool.portrait_only)) && mCurrentLayoutType != LayoutType.LIST_VIEW)
    {
      mFrameLayout.removeAllViews();
      LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = li.inflate(R.layout.list_fragment_media, null);
      mFrameLayout.addView(view);
      getFields(view);
      contentSettings();
      mFilterView.setQueryHint(getString(R.string.filter_hint));
      mFilterView.setOnQueryTextListener(mFilterListener);
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
    if (getService() == null)
      return;
    /* handle search-view */
    String itemId = mMedia.cdsInfo == null ? "" : mMedia.cdsInfo.getItemId();
    // The search view shows for csp item ids except one excluded prefix. Media with no cdsInfo
    // yield an empty id and hide it, and the filter view always starts hidden.
    boolean doSearchStuff = itemId.startsWith("csp") && !itemId.startsWith("csp/FSWalker");
    if (doSearchStuff)
      mSearchView.setVisibility(View.VISIBLE);
    else
      mSearchView.setVisibility(View.GONE);
    mFilterView.setVisibility(View.GONE);

    /* display settings only for playlist */
    doSearchStuff = mMedia.cdsInfo != null && mMedia.cdsInfo.isPlaylist();
    // The variable is reused to decide whether the settings button shows, which happens only for
    // playlists. mSettings is assigned in onActivityCreated, which runs before onStart.
    if (doSearchStuff)
    {
      mSettings.setVisibility(View.VISIBLE);
    }
    else
      mSettings.setVisibility(View.GONE);

  }

  @Override
  public void onStop()
  {
    super.onStop();
    // The shared search view is hidden only while this fragment owns it, so a search fragment
    // opened on top keeps it visible.
    if (getService() == null)
      return;
    /* handle search-view */
    if (mSearchViewOwner == this)
      mSearchView.setVisibility(View.GONE);
    mFilterView.setVisibility(View.GONE);
    if (mSettings != null)
      mSettings.setVisibility(View.GONE);

  }

  /**
   * Default start-up step, run once the content server is known. onServerRemoved and
   * onServerUpdated call it again with null to reload.
   */
  protected void init(Bundle savedInstanceState)
  {
    browseChildren();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The search view belongs to the activity and is shared by the browsing fragments. Claiming
    // ownership here lets onStop and onDestroyView tell whether to hide it.
    mSearchView = ((StreamControlActivity) getActivity()).getSearchView();
    mSearchViewOwner = this;
    if (getService() == null)
      return;
    // Resets the activity's browse counters. The -1 is the same "total unknown" value that
    // onBrowseChildren passes while results are still arriving.
    if ((getActivity() != null) && (!((StreamControlActivity) getActivity()).isNotActive()))
      ((StreamControlActivity) getActivity()).updateBrowseInfo(0, -1);
    mSearchView.setOnSearchClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
        if (getActivity() == null)
          return;
        // A few service prefixes always open search; others open it only when isConnected finds no
        // connect or login entry in the list. This relies on onStart showing the search view only
        // when mMedia has a csp item id.
        String itemId = mMedia.cdsInfo.getItemId();
        boolean doSearchProcessing = itemId.startsWith("csp/vTuner") || itemId.startsWith("csp/Deezer") || itemId.startsWith("csp/FSWalker");
        if (doSearchProcessing || isConnected())
        {
          ((StreamControlActivity) getActivity()).searchExpanded();
          Bundle args = new Bundle();
          args.putParcelable(MediaListFragment.KEY_MEDIA, mMedia);
          args.putParcelableArrayList(MediaListFragment.KEY_USER_LIKE_TYPES, mUserLikeTypes);

          MediaListFragment fragment = new SearchServiceFragment();
          fragment.setArguments(args);
          mSearchViewOwner = fragment;
          // addFragment returns a pair, and its first fragment, when present, is detached in the
          // same transaction that shows the search fragment. commitAllowingStateLoss lets the
          // switch go through even after the activity state has been saved.
          Pair pair = ((StreamControlActivity) getActivity()).addFragment(fragment, mMedia.cdsInfo.getTitle());
          if (pair != null)
          {
            getFragmentManager().beginTransaction().detach((Fragment) pair.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                .replace(R.id.container, fragment).commitAllowingStateLoss();
          }
          else
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                .replace(R.id.container, fragment).commitAllowingStateLoss();
        }
        else
        {
          // When not connected, a dialog offers a connect button that calls loginOrConnect, shown
          // only while the activity is active; the search view then collapses straight away.
          if ((getActivity() != null) && (!((StreamControlActivity) getActivity()).isNotActive()))
          {
            new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme).setMessage(getString(R.string.log_in_message))
                                                                         .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener()
                                                                         {
                                                                           @Override
                                                                           public void onClick(DialogInterface dialog,
                                                                                               int which)
                                                                           {
                                                                             loginOrConnect(mMedia);
                                                                           }
                                                                         })
                                                                         .show();
          }
          mSearchView.onActionViewCollapsed();
        }
      }
    });

    // onDestroyView leaves mDisableBrowse set, so it is cleared here for a view created again.
    // Both lists are emptied so that the new browse starts from nothing.
    mAdapter.clear();
    mAdapterMedias.clear();
    mDisableBrowse = false;
    contentSettings();

    /* register to rendering zone events */
    getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);

    /* init browsing */
    cancelBrowsing();
    // Any browse still in flight is cancelled, then each known server is passed through
    // onServerAdded. Browsing starts only if the server named by mMedia.serverUdn is present.
    // Otherwise the list stays empty and no server listener is registered, so the fragment is not
    // reloaded later.
    for (Server server : getService().getServerModule().getServers())
      onServerAdded(server);
    if (getService().getDeviceByUdn(mMedia.serverUdn) != null)
    {
      getService().getServerModule().registerOnServerListener(this);
      init(savedInstanceState);
    }
    // The activity's settings button carries mMedia as its tag; settings reads it back so that the
    // menu acts on the container shown here.
    mSettings = ((StreamControlActivity) getActivity()).getSettingsButton();
    mSettings.setTag(R.id.tag_media, mMedia);

    mSettings.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        settings(v);

      }
    });
    mFilterView.setQueryHint(getString(R.string.filter_hint));
    // Each non-empty change of the filter text restarts the browse, and onBrowseChildren then
    // keeps only the matching children. Clearing the text does not browse again, and a submit is
    // consumed without any action.
    mFilterView.setOnQueryTextListener(mFilterListener = new OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText)
      {
        if (getService() == null)
          return false;
        if(!TextUtils.isEmpty(newText))
          browseChildren();
        return true;
      }

    });

  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Set before the views collapse, so any browseChildren call made during the collapse returns
    // at once. Cancelling and unregistering stop further callbacks into views that are going away.
    mDisableBrowse = true;
    if ((mSearchView != null) && (mSearchViewOwner == this))
      mSearchView.onActionViewCollapsed();
    if(mFilterView != null)
      mFilterView.onActionViewCollapsed();
    cancelBrowsing();
    if (getService() != null)
    {
      getService().getServerModule().unregisterOnServerListener(this);
      getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
    }

  }

  public boolean isConnected()
  {
    // The service counts as disconnected when any listed item is its connect or login entry; for a
    // service named Foo these ids are csp/Foo/connect and csp/Foo/login. An empty adapter counts
    // as connected.
    for (int i = 0; i < mAdapter.getCount(); i++)
    {
      Media media = mAdapter.getItem(i);
      String itemId = media.cdsInfo.getItemId();
      if (itemId.equals(getConnectItemId()) || itemId.equals(getLoginItemId()))
        return false;
    }
    return true;
  }

  protected boolean isLikeable(Media media)
  {
    // An item can be liked on its service only if its class name equals that of one of the
    // user-like types passed in; with no types, no item is likeable.
    if ((media == null) || (media.cdsInfo == null) || mUserLikeTypes == null)
      return false;
    String itemClassName = media.cdsInfo.getItemClassName();
    for (UserLikeType userLikeType : mUserLikeTypes)
      if (itemClassName.equals(userLikeType.itemClassName))
        return true;
    return false;
  }

  protected boolean isPlayable(Media media)
  {
    if ((media == null) || (media.cdsInfo == null))
      return false;
    // Radios, tracks, albums and playlists count as playable; other containers, such as artists,
    // do not.
    return (media.cdsInfo.isRadio() || media.cdsInfo.isTrack() || media.cdsInfo.isAlbum() || media.cdsInfo.isPlaylist());
  }

  /**
   * Does nothing here; it is what the connect button of the search dialog calls.
   */
  protected void loginOrConnect(Media media)
  {
  }

  @Override
  public void onServerAdded(Server server)
  {

  }

  @Override
  public void onServerRemoved(Server server)
  {
    // When the server backing this list goes away (UDNs compared ignoring case), the UI is
    // released and init runs again.
    if ((mMedia != null) && (server != null))
      if (mMedia.serverUdn.equalsIgnoreCase(server.getUdn()))
      {

        releaseUI();
        init(null);
      }

  }

  @Override
  public void onServerUpdated(Server server)
  {
    // Same reload as on removal, but here the UDN match is case-sensitive and server must be
    // non-null.
    if (server.getUdn().equals(mMedia.serverUdn))
    {
      releaseUI();
      init(null);

    }

  }

  @Override
  public boolean onBrowseChildren(long callbackId,
                                  Media media,
                                  ArrayList<Media> children,
                                  long startingIndex,
                                  long totalMatch,
                                  boolean finished)
  {
    // The parent first decides whether this callback still applies; a false from it is passed on
    // and nothing below runs.
    if (!super.onBrowseChildren(callbackId, media, children, startingIndex, totalMatch, finished))
      return false;
    if ((getActivity() != null) && (!((StreamControlActivity) getActivity()).isNotActive()))
    {
      // Reports progress to the activity. With a known total it sends startingIndex and
      // totalMatch. With no total but a finished browse, the adapter count stands in as the total;
      // otherwise -1 marks the total as unknown. For example, a finished browse with totalMatch 0
      // and 12 items shown reports 12.
      if (totalMatch > 0)
        ((StreamControlActivity) getActivity()).updateBrowseInfo(startingIndex, totalMatch);
      else if (finished)
        ((StreamControlActivity) getActivity()).updateBrowseInfo(startingIndex, mAdapter.getCount());
      else
        ((StreamControlActivity) getActivity()).updateBrowseInfo(startingIndex, -1);
    }
    // Children of the container shown fill the adapter and its mirror. Children of other media
    // come from containers that getFiles is expanding, so they go into mActionMedias, or are
    // dropped when no action is pending.
    if (mMedia.equals(media))
    {
      setProgressBarVisibility(false);
      if(mFilterView.getVisibility() != View.VISIBLE)
      {
        mAdapter.addAll(children);
        mAdapterMedias.addAll(children);
      }
      else{
        // The filter applies only while the filter view is visible. The query and each field are
        // upper-cased in Locale.US, and a child is kept when the query is a substring of its
        // title, artist or album. For example, query "blu" keeps a child whose album is "Deep
        // Blue".
        String filter = mFilterView.getQuery().toString().toUpperCase(Locale.US);
        if (filter.isEmpty())
        {
          mAdapter.addAll(children);
          mAdapterMedias.addAll(children);
        }
        else
        {
          for (Media s : children)
          {
            String title = s.cdsInfo.getTitle().toUpperCase(Locale.US);
            String artist = s.cdsInfo.getArtist().toUpperCase(Locale.US);
            String album = s.cdsInfo.getAlbum().toUpperCase(Locale.US);

            if (!filter.isEmpty()){
              if(title.contains(filter)
                 || artist.contains(filter)
                 || album.contains(filter))
              {
                mAdapter.add(s);
                mAdapterMedias.add(s);
              }
            }
          }
        }
      }

    }
    else
    {
      if (mActionMedias != null)
        mActionMedias.addAll(children);
    }

    /* display settings for playlist and the action if finished */
    if (finished)
    {
      // These steps wait for the last page. A playlist shows the settings button only when it has
      // items, so an empty playlist hides it.
      boolean showSettings = mMedia.cdsInfo != null && mMedia.cdsInfo.isPlaylist();
      if (showSettings && mAdapter.getCount() == 0)
        showSettings = false;
      if (showSettings)
      {
        mSettings.setVisibility(View.VISIBLE);
      }
      else
        mSettings.setVisibility(View.GONE);

      // The progress dialog was opened by getFiles; dismissing and clearing it lets the next
      // expansion open a new one.
      if (mProgressDialog != null)
      {
        mProgressDialog.dismiss();
        mProgressDialog = null;
      }
      // Runs the action recorded when getFiles had to browse, on everything collected. Add to
      // queue inserts at the current queue size, so a queue of 5 receives the media at index 5;
      // play next inserts at the current position plus one. The pending state is then cleared so
      // that later pages cannot repeat it.
      if (mActionMedias != null)
      {
        if (mAction == ACTION_PLAY)
          play(mActionMedias);
        else if (mAction == ACTION_ADD_TO_QUEUE)
        {
          final ArrayList<Media> playQueue = getService().getRenderingZoneModule().getPlayQueue();
          addToQueue(mActionMedias, playQueue == null ? 0 : playQueue.size());
        }
        else if (mAction == ACTION_ADD_TO_APP_FAVORITES)
          addToAppFavorites(mActionMedias);
        else if (mAction == ACTION_ADD_TO_APP_PLAYLIST)
          addToAppPlaylist(mActionMedias);
        else if (mAction == ACTION_PLAY_NEXT)
        {
          RenderingZoneModule rzm = getService().getRenderingZoneModule();
          addToQueue(mActionMedias, rzm.getPosition() + 1);
        }
        mActionMedias = null;
        mAction = -1;
      }
    }
    return true;
  }

  @Override
  public boolean onBrowseMetadata(long callbackId,
                                  Media media,
                                  ArrayList<Media> metadata,
                                  boolean finished)
  {
    if (!super.onBrowseMetadata(callbackId, media, metadata, finished))
      return false;
    // Metadata for items other than the container shown comes from information(), and each result
    // opens its own information dialog while the activity is active. Metadata for mMedia itself is
    // not shown.
    if (metadata != null && !mMedia.equals(media))
    {
      if ((getActivity() != null) && (!((StreamControlActivity) getActivity()).isNotActive()))
      {
        for (Media mediaItem : metadata)
        {
          InformationDialogFragment.instantiate(mediaItem).show(getChildFragmentManager(), null);
        }
      }

    }
    return true;
  }

  @Override
  public boolean onSearch(long callbackId,
                          Media media,
                          ArrayList<Media> medias,
                          boolean finished)
  {
    // Search results get no handling here beyond the parent's check.
    if (!super.onSearch(callbackId, media, medias, finished))
      return false;
    return true;
  }

  private void settings(View view)
  {
    // The menu acts on the media tagged onto the settings button, which is mMedia itself. Because
    // getFiles compares by identity, a non-playlist container then acts on the whole list shown.
    // The playlist title, if there is one, is passed as the playlist name.
    mCurrentMedia = (Media) view.getTag(R.id.tag_media);
    String itemId = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getItemId() : "";
    String serviceName = getServiceName(itemId);
    String playListName = mCurrentMedia.cdsInfo.isPlaylist() ? mCurrentMedia.cdsInfo.getTitle() : "";
    MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, playListName, serviceName).show(getChildFragmentManager(), null, getActivity());
  }

  public static String readTag(String xml,
                               String tag)
  {
    // Extracts the text between the first start tag and the end tag after it by splitting twice.
    // For readTag("<r><like>true</like></r>", "like"), the first split gives "<r>" and
    // "true</like></r>", the second gives "true" and "</r>", so "true" is returned. Null comes
    // back when either tag is missing, and also when the end tag closes the string, because
    // String.split drops the trailing empty piece. The tag text is used as a regular expression.
    String startTag = "<" + tag + ">";
    String endTag = "</" + tag + ">";
    String list[] = xml.split(startTag);
    if (list.length > 1)
    {
      String data[] = list[1].split(endTag);
      if (data.length > 1)
        return data[0];
    }
    return null;
  }

  @Override
  public void onQuery(String itemId,
                      String request,
                      String result)
  {
    // Reacts only to the reply of a user-like query for this service, which
    // addRemoveServiceFavorites sends. Library wording is chosen when the first user-like type's
    // container has one particular csp prefix; the loop breaks after its first entry.
    boolean napster = false;
    String serviceName = getServiceName(itemId);
    if (TextUtils.equals(itemId, getUserLikeItemId()))
    {
      if (mUserLikeTypes != null)
        for (UserLikeType userLikeType : mUserLikeTypes)
        {
          if (userLikeType.queryContainerId.startsWith("csp/Napster"))
            napster = true;
          break;
        }
      // The like flag is read back from the request, not from the result, and without it no toast
      // shows. A missing XResult, or one equal to Failed in any case, counts as failure; any other
      // value is success. The non-library messages include the upper-cased service name.
      String xResult = readTag(result, "XResult");
      boolean like = false;
      String like_ = readTag(request, "like");
      if (TextUtils.isEmpty(like_))
        return;
      like = like_.equalsIgnoreCase("true");
      if ((xResult == null) || "Failed".equalsIgnoreCase(xResult))
      {
        if (napster)
          ToolbarActivity.showCustomToast(getActivity(), like ? R.string.popup_add_to_my_library_failed : R.string.popup_remove_from_my_library_failed, Toast.LENGTH_SHORT);
        else
        {
          String message = getString(like ? R.string.popup_add_to_service_favorites_failed : R.string.popup_remove_from_service_favorites_failed, serviceName.toUpperCase());
          ToolbarActivity.showCustomToast(getActivity(), message, Toast.LENGTH_SHORT);
        }
      }
      else
      {
        if (napster)
          ToolbarActivity.showCustomToast(getActivity(), like ? R.string.popup_added_to_my_library : R.string.popup_removed_from_my_library, Toast.LENGTH_SHORT);
        else
        {
          String message = getString(like ? R.string.popup_added_to_service_favorites : R.string.popup_removed_from_service_favorites, serviceName.toUpperCase());
          ToolbarActivity.showCustomToast(getActivity(), message, Toast.LENGTH_SHORT);
        }
      }
    }
  }

  @Override
  public void onClick(View v)
  {
    // A click on an ImageView opens the context menu for the media tagged on it, with no playlist
    // name. Other views carry a row view holder whose media is treated as a normal item click. A
    // view with neither kind of tag reuses the previous mCurrentMedia.
    if (v instanceof ImageView)
    {
      mCurrentMedia = (Media) v.getTag(R.id.tag_media);
      String itemId = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getItemId() : "";
      String serviceName = getServiceName(itemId);
      MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, "", serviceName).show(getChildFragmentManager(), null, getActivity());
    }
    else
    {
      Object object = v.getTag();
      if (object instanceof SingleLineViewHolder)
        mCurrentMedia = ((SingleLineViewHolder)object).media;
      else if (object instanceof TwoLineViewHolder)
        mCurrentMedia = ((TwoLineViewHolder)object).media;
      onClick(mCurrentMedia);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent,
                          View view,
                          int position,
                          long id)
  {
    // Row taps go through the same onClick(Media) as taps on tagged views, and that method returns
    // at once for a null item.
    onClick(mAdapter.getItem(position));
  }

  @Override
  public boolean onLongClick(View v)
  {
    // A long press opens the context menu for the row's media, naming the playlist when the item
    // is one, and consumes the event.
    Object object = v.getTag();
    if (object instanceof SingleLineViewHolder)
      mCurrentMedia = ((SingleLineViewHolder) object).media;
    else if (object instanceof TwoLineViewHolder)
      mCurrentMedia = ((TwoLineViewHolder) object).media;
    String itemId = mCurrentMedia != null ? mCurrentMedia.cdsInfo.getItemId() : "";
    String serviceName = getServiceName(itemId);
    String playlistName = (mCurrentMedia.cdsInfo.isPlaylist()) ? mCurrentMedia.cdsInfo.getTitle() : "";
    MenuDialog.instantiate(R.layout.context_menu_dialog, mCurrentMedia, playlistName, serviceName).show(getChildFragmentManager(), null, getActivity());
    return true;
  }

  public void onClick(Media media)
  {
    if (media == null)
      return;
    // Containers open a new fragment; anything else is handed to MediaListHelper together with
    // every item currently in the adapter.
    if (media.cdsInfo.isContainer())
    {
      Fragment fragment = null;
      String title = media.cdsInfo.getTitle();
      // One fixed csp id opens its own fragment class. Otherwise albums and artists get a parallax
      // page, and other containers get a new MediaListFragment. Its layout is a two-line grid for
      // album containers, a one-line grid for artist or playlist containers, and a list for the
      // rest.
      if(media.cdsInfo.getItemId().equals("csp/Spotify"))
      {
        fragment = Fragment.instantiate(getContext(), SpotifyFragment.class.getName());
      }
      else
      {
        MediaArrayAdapter.LayoutType layoutType = MediaArrayAdapter.LayoutType.LIST_VIEW;
        if (media.cdsInfo.isAlbumContainer())
          layoutType = LayoutType.GRID_DOUBLE_LINE;
        else if (media.cdsInfo.isArtistContainer() || media.cdsInfo.isPlaylistContainer())
          layoutType = LayoutType.GRID_SINGLE_LINE;

          if (media.cdsInfo.isAlbum())
            fragment = ParallaxContentServiceFragment.instantiate(media, mUserLikeTypes, ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ALBUM_LAYOUT_TYPE);
          else if (media.cdsInfo.isArtist())
            fragment = ParallaxContentServiceFragment.instantiate(media, mUserLikeTypes, ParallaxAdapter.ParallaxLayoutType.E_MEDIA_ARTIST_LAYOUT_TYPE);
          else
            fragment = MediaListFragment.instantiate(media, mUserLikeTypes, layoutType);
      }


      if (fragment != null)
      {
        // A fragment whose media has no cdsInfo is the root, so a container chosen there becomes
        // the drawer's root service.
        if (mMedia.cdsInfo == null)
          ((StreamControlActivity) getActivity()).setDrawerItemRootService(media);

        // The filter view collapses while browsing is disabled, so the collapse cannot restart a
        // browse of this list just before it is replaced.
        mDisableBrowse = true;
        mFilterView.onActionViewCollapsed();
        mDisableBrowse = false;
        Pair pair = ((StreamControlActivity) getActivity()).addFragment(fragment, title);
        if (pair != null)
          getFragmentManager().beginTransaction().detach((Fragment) pair.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                              .replace(R.id.container, fragment).commitAllowingStateLoss();
        else
          getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment)
                              .commitAllowingStateLoss();
      }
    }
    else
    {
      // When the current rendering zone supports the media, the UI is blocked. It is released when
      // onRenderingZoneStateChanged sees that zone playing, or no zone at all.
      ArrayList<Media> list = new ArrayList<Media>();
      for (int i = 0; i < mAdapter.getCount(); i++)
        list.add(mAdapter.getItem(i));
      new MediaListHelper(getActivity(), getService()).onClick(media, list);
      if(getService().getRenderingZoneModule().supportsMedia(media))
      {
        ((StreamControlActivity) getActivity()).checkRateApp();
        blockUI();
      }

    }
  }

  @Override
  public List<String> getDialogMenuItems()
  {
    // Builds the context menu from the menu_navig_contextuel resource array, keeping its order and
    // dropping entries that do not suit mCurrentMedia. Entries matched by none of the rules below,
    // such as information, are always kept.
    if (getService() == null)
      return null;
    boolean likeable = isLikeable(mCurrentMedia);
    boolean playable = isPlayable(mCurrentMedia);
    RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
    // Library wording replaces service-favorites wording when the first user-like type's query
    // container has one particular csp prefix; only the first entry is looked at.
    boolean isNapster = false;
    if (mUserLikeTypes != null)
      for (UserLikeType userLikeType : mUserLikeTypes)
      {
        if (userLikeType.queryContainerId.startsWith("csp/Napster"))
          isNapster = true;
        break;
      }
    ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
    // A queue holding a single radio counts as a radio session, and play next and add to queue are
    // then hidden.
    boolean isRadio = false;
    if ((playQueue != null) && (playQueue.size() == 1) && (playQueue.get(0).cdsInfo.isRadio()))
      isRadio = true;
    Context context = getActivity().getApplicationContext();
    List<String> items = new ArrayList<String>();
    for (CharSequence str : context.getResources().getTextArray(R.array.menu_navig_contextuel))
    {
      if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.play)) || str.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_to)))
      {
        if (playable && !mCurrentMedia.cdsInfo.isPlaylist())
        {
          items.add(str.toString());
        }
      }
      else
        if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.play_next)))
        {
          // Play next needs a playable item that is neither playlist nor radio, and room in the
          // queue. With capacity 100 and 100 queued it is hidden; with 99 it shows. A null queue
          // counts as having room. Add to queue has the same checks plus an active play queue.
          if (playable && ((playQueue == null) || (playQueue.size() < renderingZoneModule.getPlayQueueCapacity())) && !mCurrentMedia.cdsInfo.isPlaylist() && !isRadio && !mCurrentMedia.cdsInfo.isRadio())
          {
            items.add(str.toString());
          }
        }
        else
          if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_queue)))
          {
            if (renderingZoneModule.isPlayQueueActive() && playable && ((playQueue == null) || (playQueue.size() < renderingZoneModule.getPlayQueueCapacity())) && !mCurrentMedia.cdsInfo.isPlaylist() && !mCurrentMedia.cdsInfo.isRadio() && !isRadio)
            {
              items.add(str.toString());
            }
          }
          else
            if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_favorites)))
            {
              // App favorites take only playable items that are not artists, albums or playlists.
              // App playlists exclude playlists, radios and artists but accept albums.
              if (playable && !mCurrentMedia.cdsInfo.isArtist() && !mCurrentMedia.cdsInfo.isPlaylist() && !mCurrentMedia.cdsInfo.isAlbum())
              {
                items.add(str.toString());
              }
            }
            else
              if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_app_playlist)))
              {
                if (playable && !mCurrentMedia.cdsInfo.isPlaylist() && !mCurrentMedia.cdsInfo.isRadio() && !mCurrentMedia.cdsInfo.isArtist())
                {
                  items.add(str.toString());
                }
              }
              else
                if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.add_to_service_favorites)))
                {
                  // Adding to or removing from service favorites appears only for likeable items,
                  // in library wording for the service detected above.
                  if (likeable)
                  {
                    if (isNapster)
                      items.add(context.getResources().getString(R.string.add_to_my_library));
                    else
                      items.add(str.toString());
                  }
                }
                else
                  if (str.toString().equalsIgnoreCase(context.getResources().getString(R.string.remove_from_service_favorites)))
                  {
                    if (likeable)
                    {
                      if (isNapster)
                        items.add(context.getResources().getString(R.string.remove_from_my_library));
                      else
                        items.add(str.toString());
                    }
                  }
                  else
                    items.add(str.toString());
    }
    return items;
  }

  @Override
  public boolean onDialogMenuItemSelected(String item,
                                          String serviceName)
  {
    Context context = getActivity().getApplicationContext();
    // Matches the chosen text case-insensitively against the same strings used to build the menu.
    // The service-favorites strings are formatted with serviceName before comparing, so it must be
    // the name used when the menu was shown. Unknown text returns false.
    if (item.compareToIgnoreCase(context.getString(R.string.play)) == 0)
    {
      play();
      return true;
    }
    if (item.compareToIgnoreCase(context.getString(R.string.play_next)) == 0)
    {
      // Albums and playlists need their tracks, so getFiles may start browses and return null. The
      // action is then recorded, and onBrowseChildren inserts the tracks after the current
      // position once the browse finishes.
      ArrayList<Media> medias = getFiles(mCurrentMedia != null && (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isPlaylist()));
      if (medias != null)
      {
        RenderingZoneModule rzm = getService().getRenderingZoneModule();
        addToQueue(medias, rzm.getPosition() + 1);
      }
      else
        mAction = ACTION_PLAY_NEXT;
      return true;
    }
    if (item.compareToIgnoreCase(context.getString(R.string.play_to)) == 0)
    {
      playTo();
      return true;
    }
    if (item.compareToIgnoreCase(context.getString(R.string.add_to_queue)) == 0)
    {
      addToQueue();
      return true;
    }
    if (item.compareToIgnoreCase(context.getString(R.string.add_to_app_favorites)) == 0)
    {
      addToAppFavorites();
      return true;
    }
    else if (item.compareToIgnoreCase(context.getString(R.string.add_to_app_playlist)) == 0)
    {
      addToAppPlaylist();
      return true;
    }
    else if ((item.compareToIgnoreCase(context.getString(R.string.add_to_service_favorites, serviceName)) == 0) || (item.compareToIgnoreCase(context.getString(R.string.add_to_my_library)) == 0))
    {
      addRemoveServiceFavorites(true);
      return true;
    }
    else if ((item.compareToIgnoreCase(context.getString(R.string.remove_from_service_favorites, serviceName)) == 0 || (item.compareToIgnoreCase(context.getString(R.string.remove_from_my_library)) == 0)))
    {
      addRemoveServiceFavorites(false);
      return true;
    }
    else if (item.compareToIgnoreCase(context.getString(R.string.information)) == 0)
    {
      information();
      return true;
    }
    return false;
  }

  @Override
  public void onRenderingZoneChanged(RenderingZone renderingZone)
  {
    // Only redraws the rows; the items are unchanged.
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onRenderingZoneStateChanged(RenderingZone renderingZone)
  {
    // Releases the UI that an item click blocked, either when the zone is null or when the
    // selected zone reports Playing; state changes of other zones are ignored.
    RenderingZone selectedRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
    if (renderingZone == null)
    {
      releaseUI();
    }
    else
    {
      if (renderingZone.equals(selectedRenderingZone))
        if (renderingZone.getRenderingZoneInternal().getPlaybackState() == PlaybackState.Playing)
          releaseUI();
    }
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
  public void onRenderingZoneVolumeChanged(RenderingZone renderingZone)
  {
  }

  @Override
  public void onRenderingZoneSelected(RenderingZone renderingZone)
  {
    if (getService() != null)
    {
      // The chosen zone becomes current before play, so the media resolved from mCurrentMedia
      // start there.
      getService().getRenderingZoneModule().setRenderingZone(renderingZone);
      play();
    }
  }

  protected void browseMetadata()
  {
    if (getService() != null)
    {
      getService().getServerModule().browseMetadata(mMedia, this);
    }
  }

  protected void browseChildren()
  {
    // Returns at once while browsing is disabled. Otherwise it shows progress, empties the adapter
    // and its mirror, and cancels any earlier browse so that late results cannot mix into the new
    // list; results arrive in onBrowseChildren.
    if (mDisableBrowse)
      return;
    setProgressBarVisibility(true);
    mAdapter.clear();
    mAdapterMedias.clear();
    String filter = mFilterView.getQuery().toString();
    int length = filter.length();
    cancelBrowsing();
    if (getService() != null)
    {
      getService().getServerModule().browseChildren(mMedia, true, this);
    }
  }

  protected void setProgressBarVisibility(boolean visible)
  {
    setProgressBarVisibility(visible, false);
  }

  @Override
  protected void setProgressBarVisibility(boolean visible,
                                          boolean blockUI)
  {
    super.setProgressBarVisibility(visible, blockUI);
    // The text view and the progress bar alternate: the text hides while loading and shows again
    // when the bar is hidden.
    if (visible)
      mTextView.setVisibility(View.GONE);
    else
      mTextView.setVisibility(View.VISIBLE);
  }

  private void play()
  {
    // Albums and playlists are expanded to their tracks first. A null result means browses were
    // started, and play then runs from onBrowseChildren.
    ArrayList<Media> medias = getFiles(mCurrentMedia != null && (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isPlaylist()));
    if (medias != null)
    {
      play(medias);
    }
    else
      mAction = ACTION_PLAY;
  }

  private void play(ArrayList<Media> medias)
  {
    RenderingZoneModule rzm = getService().getRenderingZoneModule();
    // An empty list and a rejected queue both show the same open-error toast; a successful call
    // replaces the queue, starting at index 0.
    if (medias.isEmpty())
    {
      ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
    }
    else if (!rzm.setPlayQueue(medias, 0))
    {
      ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
    }
  }

  private void playTo()
  {
    RendererDialogFragment.instantiate(getString(R.string.play_to)).show(getChildFragmentManager(), null);
  }

  private void addToQueue()
  {
    ArrayList<Media> medias = getFiles(mCurrentMedia != null && (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isPlaylist()));
    if (medias != null)
    {
      final ArrayList<Media> playQueue = getService().getRenderingZoneModule().getPlayQueue();
      // Appending means inserting at the current queue size, or at 0 when there is no queue.
      addToQueue(medias, playQueue == null ? 0 : playQueue.size());
    }
    else
      mAction = ACTION_ADD_TO_QUEUE;
  }

  private void addToQueue(ArrayList<Media> medias,
                          int pos)
  {
    RenderingZoneModule rzm = getService().getRenderingZoneModule();
    // Null or empty input and a refused insert share the open-error toast.
    if ((medias == null) || medias.isEmpty())
    {
      ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
    }
    else if (!rzm.add(pos, medias))
    {
      ToolbarActivity.showCustomToast(getActivity(), R.string.popup_open_error, Toast.LENGTH_SHORT);
    }
  }

  private void addToAppFavorites()
  {
    // Favorites never expand containers. getFiles(false) returns the selected item itself, or the
    // whole list when the menu targets the container shown.
    ArrayList<Media> medias = getFiles(false);
    if (medias != null)
    {
      addToAppFavorites(medias);
    }
    else
      mAction = ACTION_ADD_TO_APP_FAVORITES;
  }

  private void addToAppFavorites(final ArrayList<Media> medias)
  {
    Playlist playlist = null;
    PlaylistManager pm = PlaylistManager.getInstance(getActivity());
    if ((medias != null) && (medias.size() > 0))
    {
      // The target list depends on the first item alone: a radio first sends every item to the
      // radio favorites, anything else to the track favorites. A missing list is created empty and
      // the items are appended; the toast shows only when the write succeeds.
      if (medias.get(0).cdsInfo.isRadio())
      {
        playlist = pm.read("Favorites_Radios");
        if (playlist == null)
          playlist = new Playlist("Favorites_Radios", new ArrayList<Media>());
      }
      else
      {
        playlist = pm.read("Favorites_Tracks");
        if (playlist == null)
          playlist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
      }
      for (Media media : medias)
        playlist.add(media);
      if (playlist != null)
        if (pm.write(playlist))
          ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
    }
  }

  private void addToAppPlaylist()
  {
    ArrayList<Media> medias = getFiles(mCurrentMedia != null && (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isPlaylist()));
    if (medias != null)
    {
      addToAppPlaylist(medias);
    }
    else
      mAction = ACTION_ADD_TO_APP_PLAYLIST;
  }

  private void addToAppPlaylist(final ArrayList<Media> medias)
  {
    PlaylistManager pm = PlaylistManager.getInstance(getActivity());
    // Proposes a name of artist, dash, title from the selected item, and no name when both are
    // empty. For title Blue and no artist the proposal is "-Blue".
    String playlistName = new String("");
    String artist = new String("");
    String title = new String("");
    if (mCurrentMedia != null)
      title = mCurrentMedia.cdsInfo.getTitle();
    if (mCurrentMedia != null)
      artist = mCurrentMedia.cdsInfo.getArtist();
    String key;
    key = title + artist;
    if (!key.isEmpty())
    {

        playlistName = artist + "-" + title;
    }
    
    int size = medias.size();
    // The chosen name may belong to an existing playlist, which gets the media appended, or to a
    // new one built from them. The toast is skipped if the fragment has left its activity by the
    // time the choice comes back.
    pm.select(getActivity(), playlistName, new OnPlaylistSelectedListener()
    {
      @Override
      public void onPlaylistSelected(PlaylistManager pm,
                                     String playlistName,
                                     boolean created)
      {
        Playlist playlist = pm.read(playlistName);
        if (playlist == null)
          playlist = new Playlist(playlistName, medias);
        else
          playlist.addAll(medias);
        if (pm.write(playlist))
        {
          if (getActivity() != null)
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
        }
      }
    });
  }

  private void addRemoveServiceFavorites(boolean like)
  {
    // Service favorites also use the unexpanded selection.
    ArrayList<Media> medias = getFiles(false);
    addRemoveServiceFavorites(medias, like);
  }

  private void addRemoveServiceFavorites(ArrayList<Media> medias,
                                         boolean like)
  {
    // Sends one query per media held by a content server, using the first user-like type whose
    // class matches. The request template is filled with the last path segment of the item id and
    // the like flag; for item id csp/Foo/track/42 that segment is 42. The UI is blocked and
    // browsing cancelled before each query, and the reply arrives in onQuery.
    if (mUserLikeTypes != null)
      for (Media media : medias)
      {
        UPnPDeviceBase deviceBase = getService().getDeviceByUdn(media.serverUdn);
        if (deviceBase instanceof UPnPContentServer)
        {
          String itemClassName = media.cdsInfo.getItemClassName();
          String itemId = media.cdsInfo.getItemId();
          for (UserLikeType userLikeType : mUserLikeTypes)
            if (userLikeType.itemClassName.equals(itemClassName))
            {
              blockUI();
              cancelBrowsing();
              getService().getServerModule().query((UPnPContentServer) deviceBase,
                                                   userLikeType.queryContainerId,
                                                   String.format(Locale.US, userLikeType.queryRequest, itemId.substring(itemId.lastIndexOf("/") + 1), like));
              break;
            }
        }
      }
  }

  private void information()
  {
    // The metadata result arrives in onBrowseMetadata, which shows it in information dialogs
    // because mCurrentMedia differs from mMedia.
    if (getService() != null)
      getService().getServerModule().browseMetadata(mCurrentMedia, this);
  }

  /**
   * Resolves the media an action applies to, in one of two cases. When the selection is a
   * different object from mMedia, or the list shows a playlist, a container is taken as is unless
   * fullTree is set. With fullTree, albums and playlists are queued for expansion and other
   * containers yield an empty list; a non-container is the single file. When the selection is
   * mMedia itself and not a playlist, the current list is used directly.
   */
  private ArrayList<Media> getFiles(boolean fullTree)
  {
    ArrayList<Media> files = new ArrayList<Media>();
    ArrayList<Media> containers = new ArrayList<Media>();
    boolean isPlaylist = mMedia != null ? mMedia.cdsInfo.isPlaylist() : false;
    if ((mCurrentMedia != mMedia) || isPlaylist)
    {
      if (mCurrentMedia.cdsInfo.isContainer())
      {
        if (!fullTree)
          files.add(mCurrentMedia);
        else if (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isPlaylist())
          containers.add(mCurrentMedia);
      }
      else
        files.add(mCurrentMedia);
    }
    else
      files = mAdapterMedias;
    // Expansion is asynchronous. The collected media start from any files already found, and a
    // cancellable progress dialog opens if none is showing. Each container is then browsed, and
    // null tells the caller to record its action for onBrowseChildren. Cancelling the dialog
    // cancels browsing.
    if (!containers.isEmpty())
    {
      if (!files.isEmpty())
        mActionMedias = new ArrayList<Media>(files);
      else
        mActionMedias = new ArrayList<Media>();

      ServerModule serverModule = getService().getServerModule();
      if (mProgressDialog == null)
      {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getText(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface dialog)
          {
            cancelBrowsing();
          }
        });

        if ((getActivity() != null) && (!((StreamControlActivity) getActivity()).isNotActive()))
        {
          mProgressDialog.show();
        }
      }
      for (Media media : containers)
        serverModule.browseChildren(media, true, this);
      return null;
    }
    return files;
  }

  public String getConnectItemId()
  {
    // Service entry ids follow csp/<service>/<action>; for service Foo this gives csp/Foo/connect.
    return String.format(Locale.US, "csp/%s/connect", getServiceName(mMedia));
  }

  public String getLoginItemId()
  {
    return String.format(Locale.US, "csp/%s/login", getServiceName(mMedia));
  }

  public static String getLoginItemId(Media media)
  {
    return String.format(Locale.US, "csp/%s/login", getServiceName(media));
  }

  public String getLogoutItemId()
  {
    return String.format(Locale.US, "csp/%s/logout", getServiceName(mMedia));
  }

  public String getUserItemId()
  {
    return String.format(Locale.US, "csp/%s/user_info", getServiceName(mMedia));
  }

  public String getUserLikeItemId()
  {
    return String.format(Locale.US, "csp/%s/user_like", getServiceName(mMedia));
  }

  public static String getServiceName(String itemId)
  {
    // Returns the segment after the first slash, cut at the next slash if one follows. csp/Foo/bar
    // and csp/Foo both give Foo, and a null id or one with no slash gives an empty name. A slash
    // right after the first is not cut, so csp//x gives /x.
    String serviceName = "";
    if (itemId == null)
      itemId = "";
    int index = itemId.indexOf("/");
    if (index != -1)
    {
      serviceName = itemId.substring(index + 1);
      index = serviceName.indexOf("/");
      if (index > 0)
        serviceName = serviceName.substring(0, index);
    }
    return serviceName;
  }

  public static String getServiceName(Media media)
  {
    String serviceName = "";
    if (media != null && media.cdsInfo != null)
    {
      serviceName = MediaListFragment.getServiceName(media.cdsInfo.getItemId());
    }
    return serviceName;
  }

  @Override
  public void onSwipeDown()
  {
    // Works only while the activity's search view is collapsed. It opens, focuses and shows the
    // filter view, turns off suggestions through the input type, and scrolls the list back to its
    // first row.
    if (((StreamControlActivity) getActivity()).getSearchView().isIconified())
    {
      mFilterView.onActionViewExpanded();
      mFilterView.setIconified(false);
      Rect rect = new Rect();
      if (mFilterView.hasFocus())
        mFilterView.getFocusedRect(rect);
      mFilterView.requestFocus(View.FOCUS_DOWN, rect);
      mFilterView.setVisibility(View.VISIBLE);
      mFilterView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      mListView.smoothScrollToPosition(0);

    }
  }

  @Override
  public void onSwipeUp()
  {
    // Hiding the filter leaves its query text in place, but onBrowseChildren applies the filter
    // only while the view is visible.
    if (((StreamControlActivity) getActivity()).getSearchView().isIconified())
      mFilterView.setVisibility(View.GONE);
  }

}
