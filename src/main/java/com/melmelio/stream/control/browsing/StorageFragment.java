/*
 * Lists storage roots published by content servers that match three fixed manufacturer and model
 * pairs, and opens a media list when one is tapped. onActivityCreated registers the fragment as a
 * server listener and calls init, which clears everything and replays onServerAdded for each known
 * server. A matching server gets its top level browsed, and results come back through
 * onBrowseChildren. There an item with id "csp/FSWalker" is stored in mFiles and browsed in turn.
 * When one of its children arrives, the stored roots of that server enter the adapter. The
 * listener is unregistered in onDestroyView.
 */
package com.melmelio.stream.control.browsing;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.melmelio.jCommand_ControlPoint.UPnPContentServer;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaArrayAdapter;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.ServerModule;

import java.util.ArrayList;

public class StorageFragment extends ControlPointFragment
        implements ServerModule.OnServerListener, AdapterView.OnItemClickListener {
    private static final String TAG = StorageFragment.class.getName();

    private MediaArrayAdapter mAdapter;
    private ListView mListView;
    // Storages found on the supported servers.
    private ArrayList<Media> mFiles;

    public StorageFragment() { }

    public static StorageFragment instantiate() {
        return new StorageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and the root list are created here, once per fragment instance, and later
        // emptied by init rather than recreated.
        mAdapter = new MediaArrayAdapter(this, getService(), getActivity());
        mFiles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_fragment_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(android.R.id.list);
        // The empty view is shown while the adapter has no rows, which includes the time before
        // any child of a root has arrived.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a service, no adapter is set and no listener is registered, so the list stays on
        // its empty view.
        if (getService() == null) {
            return;
        }

        SearchView searchView = ((StreamControlActivity) getActivity()).getSearchView();
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The listener is registered before init, and init then replays the servers the module
        // already knows.
        getService().getServerModule().registerOnServerListener(this);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors the guarded registration in onActivityCreated.
        if (getService() != null) {
            getService().getServerModule().unregisterOnServerListener(this);
        }
    }

    /**
     * Metadata results are not used here and are accepted by returning true.
     */
    @Override
    public boolean onBrowseMetadata(long token, Media container, ArrayList<Media>
            medias, boolean finished) {
        return true;
    }

    @Override
    public boolean onBrowseChildren(long token, Media container, ArrayList<Media>
            medias, long startingIndex, long totalMatch, boolean finished) {
        // When the base class rejects the result, it is dropped and false is passed on.
        if (!super.onBrowseChildren(token, container, medias, startingIndex, totalMatch, finished)) {
            return false;
        }

        for (Media media : medias) {
            String itemId = media.cdsInfo.getItemId();
            String parentId = media.cdsInfo.getParentId();
            // Item is the storage root: remember it and browse its children
            if ("csp/FSWalker".equals(itemId)) {
                mFiles.add(media);
                // Browsing the root's children is what later adds the root to the adapter, so a
                // root whose browse returns no child with that parent id is never listed.
                getService().getServerModule().browseChildren(media, false, this);
            // Item is a child of a storage root
            } else if ("csp/FSWalker".equals(parentId)) {
                // Add the storages of this server into the list once.
                for (Media file : mFiles) {
                    // Adds every stored root of the same server, but only if the adapter doesn't
                    // already hold it. For a root with three children, the first child adds it and
                    // the next two find a position other than -1 and skip it.
                    if (file.serverUdn.equals(media.serverUdn) &&
                            (mAdapter.getPosition(file) == -1)) {
                        mAdapter.add(file);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onQuery(String containerId, String query, String response) { }

    @Override
    public boolean onSearch(long token, Media container, ArrayList<Media> medias, boolean finished) {
        return true;
    }

    @Override
    public void onServerAdded(Server server) {
        String manufacturerName = server.getManufacturerName();
        String modelName = server.getModelName();

        // Only servers matching one of the three hardcoded manufacturer and model pairs are
        // browsed; the comparison ignores case.
        if ((manufacturerName.equalsIgnoreCase("AwoX") &&
                modelName.equalsIgnoreCase("StriimService")) ||
                (manufacturerName.equalsIgnoreCase("Cabasse") &&
                modelName.equalsIgnoreCase("CabasseService")) ||
                (manufacturerName.equalsIgnoreCase("Cabasse") &&
                modelName.equalsIgnoreCase("HorizonService"))) {
            // A Media built from the server UDN and null is browsed, and its results arrive in
            // onBrowseChildren, where the root item is picked out.
            Media file = new Media(server.getUdn(), null);
            getService().getServerModule().browseChildren(file , false, this);
        }
    }

    @Override
    public void onServerRemoved(Server server) {
        // Removal or update rebuilds the whole list through init instead of changing single rows.
        init();
    }

    @Override
    public void onServerUpdated(Server server) {
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        browse(mAdapter.getItem(position));
    }

    /**
     * Clears both the adapter and the stored roots first, so roots from an earlier pass don't
     * survive. Browsing is cancelled before the current servers are browsed again.
     */
    private void init() {
        mAdapter.clear();
        mFiles.clear();
        if (getService() != null) {
            ServerModule cds = getService().getServerModule();
            cancelBrowsing();
            for (Server server : cds.getServers()) {
                onServerAdded(server);
            }
        }
    }

    private void browse(Media file) {
        // The server is looked up again by UDN; if it is no longer known, the tap does nothing.
        UPnPDeviceBase device = getService().getDeviceByUdn(file.serverUdn);
        if (device == null) {
            return;
        }
        // Only content servers open a media list; any other device type ignores the tap.
        if (device instanceof UPnPContentServer) {
            MediaListFragment fragment = MediaListFragment.instantiate(file,
                    MediaArrayAdapter.LayoutType.LIST_VIEW);
            // addFragment returns a Pair; when it isn't null, its first element is detached in the
            // same transaction that replaces the container.
            Pair old =
                    ((StreamControlActivity) getActivity()).addFragment(fragment, device.getMFriendlyName());
            if (old != null) {
                // The four animations are enter, exit, pop-enter and pop-exit.
                // commitAllowingStateLoss still commits after the activity saved its state, at the
                // cost of the transaction being lost on restore.
                getFragmentManager().beginTransaction().detach((Fragment) old.first)
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }
}
