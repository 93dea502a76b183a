/*
 * Runs content searches against a media server from a tabbed search screen. The tabs come from an
 * XML search file fetched from the current server; each entry gives a label and a query container
 * id, and the id doubles as the tab tag. The selected tab id and the query text are kept in
 * mSearchItemId and mSearchQuery; search() needs both non-empty before it asks the server module,
 * and results come back in batches through onSearch into the shared adapter. init must run after
 * the activity exists, since it wires the search view, the close and back handling, and either
 * builds tabs from known types or starts the fetch. The list scroll position saved in onStop is
 * reapplied once when a later batch is long enough.
 */
package com.melmelio.stream.control.browsing;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.ServerModule;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchServiceFragment extends AbsContentServiceFragment implements TabHost.OnTabChangeListener, ServerModule.OnServerListener, StreamControlActivity.OnBackPressedListener, SearchView.OnQueryTextListener {
    private final static String TAG = SearchServiceFragment.class.getCanonicalName();
    /**
     * Formatted with the server host address and the search file path taken from the media's CDS
     * info.
     */
    private static final String EXTRA_INFO_URL = "http://%s:54321/%s";

    protected ControlPointService mService;

    protected ProgressBar mProgressBar;
    protected TextView mTextView;
    /**
     * Tag of the selected tab, which is the query container id sent to the search.
     */
    protected String mSearchItemId;
    protected String mSearchQuery;

    protected FrameLayout mTabContent;
    protected TabHost mTabHost;
    protected TabWidget mTabWidget;

    protected ArrayList<SearchType> mSearchTypes;

    /**
     * A value of -1 means no saved scroll position is waiting to be restored.
     */
    protected int mFirstVisiblePosition = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        mTabContent = (FrameLayout) view.findViewById(android.R.id.tabcontent);

        mTextView = (TextView) view.findViewById(R.id.text_view);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init runs before the search view is expanded and resized below.
        init();

        if (mSearchView != null) {
            mSearchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            mSearchView.onActionViewExpanded();

            // remove "words" suggestion
            mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSearchView.setLayoutParams(layoutParams);
        }
        ((StreamControlActivity) getActivity()).searchExpanded();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saved so the first result batch after returning can scroll back to the same place.
        mFirstVisiblePosition = mListView.getFirstVisiblePosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((StreamControlActivity) getActivity()).searchCollapsed();
        if (mSearchView != null) {
            // Puts the search view back to wrap-content width after the full-width layout set on
            // creation.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSearchView.setLayoutParams(layoutParams);
        }
    }

    public void init() {
        if (mSearchView != null)
            mSearchView.setOnQueryTextListener(this);

        // Any browse still running for this fragment is cancelled before new requests start.
        cancelBrowsing();
        if (getService() != null) {
            for (Server server : getService().getServerModule().getServers()) {
                onServerAdded(server);
            }
        }

        if (mSearchView != null)
            mSearchView.setQueryHint(getQueryHint());

        // A saved query and tab are replayed in a posted runnable, after the tabs can exist.
        // setQuery with submit true goes through onQueryTextSubmit, which searches again.
        if (mSearchQuery != null && mSearchItemId != null && mSearchView != null) {

            final String searchQuery = mSearchQuery;
            final String searchItemId = mSearchItemId;
            mSearchView.post(new Runnable() {

                @Override
                public void run() {
                    if (getService() != null) {
                        mTabHost.setCurrentTabByTag(searchItemId);
                        mSearchView.setQuery(searchQuery, true);

                        if (!TextUtils.isEmpty(searchQuery)) {
                            mSearchView.setIconified(false);
                        }
                    }
                }
            });
        }

        mTabWidget.setVisibility(View.VISIBLE);

        // At this point the view usually holds no restored text yet, since the posted replay has
        // not run, so search() often only clears the list and hides the progress bar.
        if (mSearchView != null)
            mSearchQuery = mSearchView.getQuery().toString();
        search();

        if (mSearchView != null) {
            // Closing the search view clears the tab and query state, hides the tabs, and leaves
            // the screen through the activity's back handling.
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    mTabWidget.setVisibility(View.GONE);
                    mTabHost.setCurrentTab(0);
                    mSearchQuery = null;
                    mSearchItemId = null;

                    if (getActivity() != null) {
                        ((StreamControlActivity) getActivity()).onBackPressed();
                        ((StreamControlActivity) getActivity()).searchCollapsed();
                    }

                    return false;
                }
            });
        }

        ((StreamControlActivity) getActivity()).setOnBackPressedListener(this);

        // Known search types build the tabs at once; otherwise they are loaded from the server. A
        // fetch only starts for a service, server or fragment item whose root media names a search
        // file and whose server is still known.
        if (mSearchTypes != null) {
            setup();
        } else {
            Media media = null;
            StreamControlActivity.EDataType dataType = ((StreamControlActivity) getActivity()).getCurrentDrawerItemType();
            if (dataType == StreamControlActivity.EDataType.E_SERVICE || dataType == StreamControlActivity.EDataType.E_SERVER || dataType == StreamControlActivity.EDataType.E_FRAGMENT_ITEM)
                media = ((StreamControlActivity) getActivity()).getCurrentDrawerItemRootService();

            String searchFileUri = null;
            if (media != null && media.cdsInfo != null)
                searchFileUri = media.cdsInfo.getSearchFileUri();

            if (searchFileUri != null && getService() != null) {
                Server server = getService().getServerModule().getServer(media.serverUdn);
                if (server != null) {
                    String url = String.format(Locale.US, EXTRA_INFO_URL, server.getHostAddress(), searchFileUri);

                    new DocumentRequest(url, new DocumentRequest.OnResponseListener() {

                        @Override
                        public void onResponse(Document response) {
                            // The reply is dropped when the fragment is no longer attached.
                            if (mActivity != null && getActivity() != null) {
                                parseSearchFile(response);
                            }
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Each SearchType element needs Title and QueryContainerID children. A missing one makes
     * item(0) null, so the lookup throws NullPointerException and that entry is skipped while the
     * rest still load.
     */
    protected void parseSearchFile(Document response) {
        ArrayList<SearchType> searchTypes = new ArrayList<SearchType>();
        if (response != null) {
            String type = "SearchType";

            NodeList nodes = response.getElementsByTagName(type);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element searchType = (Element) nodes.item(i);

                try {
                    String title = searchType.getElementsByTagName("Title").item(0).getTextContent();
                    String queryContainerId = searchType.getElementsByTagName("QueryContainerID").item(0).getTextContent();

                    searchTypes.add(new SearchType(title, queryContainerId));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // With a null response or no usable entries, the current types and tabs are left as they
        // are.
        if (!searchTypes.isEmpty()) {
            mSearchTypes = searchTypes;

            // The first entry becomes the selected tab unless a tab was already chosen.
            if (mSearchItemId == null)
                mSearchItemId = searchTypes.get(0).queryContainerId;

            setup();
        }
    }

    /**
     * Suffixes are tested in order and the first match picks a localized label, e.g.
     * "music/artist" gives the artists string. With no match the last path segment is used, so
     * "x/y/composer" gives "composer" and an id without a slash is returned whole.
     */
    private String getLabel(String queryContainerId) {
        if (queryContainerId.endsWith("title") || queryContainerId.endsWith("track"))
            return getActivity().getString(R.string.titles);
        else if (queryContainerId.endsWith("artist"))
            return getActivity().getString(R.string.artists);
        else if (queryContainerId.endsWith("album"))
            return getActivity().getString(R.string.albums);
        else if (queryContainerId.endsWith("radio") | queryContainerId.endsWith("station"))
            return getActivity().getString(R.string.radio);
        else if (queryContainerId.endsWith("podcast"))
            return getActivity().getString(R.string.podcast);
        else if (queryContainerId.endsWith("playlist"))
            return getActivity().getString(R.string.playlists);
        else if (queryContainerId.endsWith("user"))
            return getActivity().getString(R.string.user);
        else if (queryContainerId.endsWith("group"))
            return getActivity().getString(R.string.groupe);
        else {
            String queryItemId = queryContainerId;

            String[] names = queryItemId.split("/");
            String label = names[names.length - 1];
            return label;
        }
    }

    protected void setup() {
        // TabHost returns no tab widget until its own setup has run, so this check builds the tabs
        // only once.
        if (mSearchTypes != null && mTabHost.getTabWidget() == null) {
            mTabHost.setup();

            TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    // All tabs share one content view, the list of results, and switching tabs
                    // only changes what is searched.
                    return mTabContent;
                }
            };

            for (SearchType type : mSearchTypes) {
                String tag = type.queryContainerId;
                String label = getLabel(type.queryContainerId);

                mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(label).setContent(factory));
            }

            // Each tab title is kept to a single ellipsized line and its padding removed.
            for (int i = 0; i < mTabWidget.getChildCount(); i++) {
                View tabView = mTabWidget.getChildTabViewAt(i);

                View textView = tabView.findViewById(android.R.id.title);
                if (textView instanceof TextView) {
                    ((TextView) textView).setMaxLines(1);
                    ((TextView) textView).setEllipsize(TextUtils.TruncateAt.END);
                    tabView.setPadding(0, 0, 0, 0);
                }
            }

            // The listener is set only after every tab is added, so adding the tabs does not run
            // onTabChanged and its search.
            mTabHost.setOnTabChangedListener(this);
        }
    }

    public void search() {
        // The list is cleared and the progress bar shown before the request, so old results never
        // mix with new ones.
        setProgressBarVisibility(true);
        mAdapter.clear();

        if (getService() != null) {
            // A search needs both a selected tab and a non-empty query; otherwise the pending
            // browse is cancelled and the progress bar hidden.
            if (!TextUtils.isEmpty(mSearchItemId) && !TextUtils.isEmpty(mSearchQuery)) {
                cancelBrowsing();
                getService().getServerModule().search(mMedia, mSearchItemId, mSearchQuery, true, this);
            } else {
                cancelBrowsing();
                setProgressBarVisibility(false);
            }
        }
    }

    /**
     * The prefix of the root item's id chooses a service-specific hint, falling back to the
     * general search hint.
     */
    private String getQueryHint() {
        String hint = mMedia.cdsInfo.getItemId();
        String query = getActivity().getString(R.string.search_hint);

        if (!TextUtils.isEmpty(hint)) {
            if (hint.startsWith("csp/vTuner")) {
                query = getActivity().getString(R.string.search_hint_vtuner);
            } else if (hint.startsWith("csp/Deezer")) {
                query = getActivity().getString(R.string.search_hint_deezer);
            }

        }

        return query;
    }

    @Override
    public void onServerAdded(Server server) {

    }

    @Override
    public void onServerRemoved(Server server) {

    }

    @Override
    public void onServerUpdated(Server server) {
        // A change on the server being searched repeats the search, but only while the search view
        // is expanded.
        if (server.getUdn().equals(mMedia.serverUdn) && mSearchView != null && !mSearchView.isIconified()) {
            search();
        }
    }

    @Override
    public void onQuery(String containerId, String query, String result) {
    }

    @Override
    public boolean onBrowseChildren(long transportId, Media parent, ArrayList<Media> medias, long startingIndex, long totalMatches, boolean finished) {
        // Browse results are accepted here but not shown.
        return true;
    }

    @Override
    public boolean onBrowseMetadata(long transportId, Media media, ArrayList<Media> medias, boolean finished) {
        if (!super.onBrowseMetadata(transportId, media, medias, finished)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onSearch(long transportId, Media parent, ArrayList<Media> medias, boolean finished) {
        if (!super.onSearch(transportId, parent, medias, finished)) {
            return false;
        }

        // Batches for any other parent are ignored. Each batch is appended, and the saved position
        // is applied at most once, as soon as the list holds more rows than that index.
        if (mMedia.equals(parent)) {
            setProgressBarVisibility(false);

            mAdapter.addAll(medias);
            if (mFirstVisiblePosition >= 0 && mFirstVisiblePosition < mAdapter.getCount()) {
                mListView.setSelection(mFirstVisiblePosition);
                mFirstVisiblePosition = -1;
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submits before the search types have loaded are ignored, though focus is still cleared.
        if (mSearchTypes != null) {
            mSearchQuery = query;
            search();
        }

        mSearchView.clearFocus();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true while types are known tells the SearchView the change was handled.
        return mSearchTypes != null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Opening an album or artist from the results collapses the search bar in the activity.
        mCurrentMedia = (Media) view.getTag(R.id.tag_media);
        if (mCurrentMedia != null && mCurrentMedia.cdsInfo != null) {
            if (mCurrentMedia.cdsInfo.isAlbum() || mCurrentMedia.cdsInfo.isArtist())
                ((StreamControlActivity) getActivity()).searchCollapsed();
        }
    }

    @Override
    protected void setProgressBarVisibility(boolean visible) {
        super.setProgressBarVisibility(visible);
    }

    @Override
    protected void setProgressBarVisibility(boolean visible, boolean blockUI) {
        super.setProgressBarVisibility(visible, blockUI);
    }

    @Override
    public void doBack() {
        // State is cleared before leaving so the next search screen starts from the first tab with
        // no query.
        reset();

        if (getActivity() != null) {
            ((StreamControlActivity) getActivity()).onBackPressed();
        }
    }

    protected void reset() {
        mTabWidget.setVisibility(View.GONE);
        mTabHost.setCurrentTab(0);
        mSearchQuery = null;
        mSearchItemId = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        // A saved scroll position only applies to the tab it came from, so moving to a different
        // tab discards it.
        if (!TextUtils.equals(tabId, mSearchItemId)) {
            mFirstVisiblePosition = -1;
        }
        mSearchItemId = tabId;
        // Re-searches the newly chosen container with whatever text the search view holds.
        mSearchQuery = mSearchView.getQuery().toString();

        search();
    }
}
