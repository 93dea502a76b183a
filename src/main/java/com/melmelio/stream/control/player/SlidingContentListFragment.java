/*
 * Shows the current rendering zone's play queue as a full-screen dialog list. Through its rows the
 * user jumps to a track, reorders or removes entries, and adds tracks to app playlists or
 * favorites. Rendering-zone callbacks push the module's queue, position and play state into the
 * inner DynamicMediaArrayAdapter. That adapter rebuilds its rows only when the queue's titles
 * change, and it reports a finished drag back to the module as one move. Row and header taps open
 * a MenuDialog whose entries come from getDialogMenuItems. The field mItemPosition tells the menu
 * whether it is acting on one row or on the whole queue.
 */
package com.melmelio.stream.control.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.MediaArrayAdapter;
import com.melmelio.stream.control.MenuDialog;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.browsing.MediaListFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.widget.CustomSearchView;
import com.melmelio.stream.control.widget.DynamicAdapter;
import com.melmelio.stream.control.widget.DynamicListView;
import com.melmelio.stream.control.widget.ListSwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingContentListFragment extends DialogFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, RenderingZoneModule.OnRenderingZoneListener, MenuDialog.OnDialogMenuClickListener {

    private static final String TAG = "com.melmelio.stream.control.player.SlidingContentListFragment";

    public static SlidingContentListFragment instantiate() {
        return new SlidingContentListFragment();
    }

    private Toolbar mToolbar;
    /**
     * The queue list; its adapter is set lazily in onRenderingZoneStateChanged, so it is null
     * until a play queue has been received.
     */
    private ListSwipeLayout mListView;
    private CustomSearchView mFilterView;
    /**
     * Set in onActivityCreated; when it is null, every listener method returns early without
     * touching the list.
     */
    private ControlPointService mControlPointService;
    private ImageButton mEditButton;
    private ImageButton mSeetings;
    /**
     * When true, rows show the reorder handle and clear button instead of the settings button, and
     * a tap on a row's image removes that entry directly.
     */
    private boolean mEditMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen);
        mEditMode = false;
        // Starts at -1 so that the first menu opened, before any row is chosen, acts on the whole
        // queue.
        mItemPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_fragment_media_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // vue affichée quand la liste est vide
        mListView = (ListSwipeLayout) view.findViewById(android.R.id.list);
        mListView.setEmptyView(view.findViewById(R.id.empty_frame));
        mFilterView = (CustomSearchView) view.findViewById(R.id.filter_view);
        mSeetings = (ImageButton) view.findViewById(R.id.settings);
        mEditButton = (ImageButton) view.findViewById(R.id.edit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a ControlPointActivity; the cast fails for any other activity, and this
        // class also calls its volume-dialog methods and key listener.
        ControlPointActivity activity = (ControlPointActivity) getActivity();
        mControlPointService = activity.getService();
        if (mControlPointService == null) {
            // With no service the fragment stays inert: no click listeners, toolbar or zone
            // listener are set up.
            return;
        }
        mSeetings.setOnClickListener(this);
        mSeetings.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);

        // notre toolbar : l'icône de navigation ferme le dialogue
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setBackgroundResource(R.color.grey850);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        mEditMode = false;
        mItemPosition = -1;
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's activated state is the inverse of edit mode, matching the initial
                // setActivated(true) in onStart while mEditMode is false. The adapter is then
                // notified so getView swaps the per-row buttons.
                mEditMode = !mEditMode;
                mEditButton.setActivated(!mEditMode);
                ListAdapter adapter = mListView.getAdapter();
                if (adapter != null && adapter instanceof DynamicMediaArrayAdapter)
                    ((DynamicMediaArrayAdapter) adapter).notifyDataSetChanged();
            }
        });

        RenderingZoneModule module = mControlPointService.getRenderingZoneModule();
        // Registers for zone events and then calls the change handler once, so the list is filled
        // from the current zone without waiting for the next event.
        module.registerOnRenderingZoneListener(this);
        onRenderingZoneChanged(module.getRenderingZone());
    }

    @Override
    public void onStart() {
        super.onStart();
        mFilterView.setVisibility(View.GONE);

        // The volume dialog is closed and a force flag is raised while this dialog is shown;
        // onDestroyView lowers the flag again.
        Dialog dialog = getDialog();
        ((ControlPointActivity) getActivity()).closeVolumeDialog();
        ((ControlPointActivity) getActivity()).setFlagForceVolumeDialog(true);
        dialog.setOnKeyListener(((ControlPointActivity) getActivity()).mKeyEventListener);
        dialog.setCanceledOnTouchOutside(false);
        ListAdapter adapter = mListView.getAdapter();
        mEditButton.setActivated(true);
        // The edit button is shown only when the adapter holds at least one entry, because edit
        // mode has nothing to act on in an empty queue.
        mEditButton.setVisibility(adapter != null && !adapter.isEmpty() ? View.VISIBLE
                : View.GONE);
        if (dialog.getWindow() != null) {
            // The dialog window is stretched to match_parent in both directions, which together
            // with the fullscreen style from onCreate makes it cover the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mFilterView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ControlPointActivity) getActivity()).setFlagForceVolumeDialog(false);

        if (mControlPointService != null) {
            // Removes the listener added in onActivityCreated, so zone events stop reaching a
            // fragment whose views are gone.
            mControlPointService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (mControlPointService == null)
            return;

        setPosition(position);
    }

    /**
     * Hands the tapped index to the rendering zone module, then unchecks the row so single-choice
     * mode does not leave a highlight. The playing marker comes from the adapter's mSavePosition
     * instead.
     */
    private void setPosition(int position) {
        RenderingZoneModule module = mControlPointService.getRenderingZoneModule();
        module.setPosition(position);
        mListView.setItemChecked(position, false);
    }


    // OnRenderingZoneListener interface

    @Override
    public void onRenderingZoneChanged(RenderingZone zone) {
        // A general zone change is handled as a state change; the volume handler is an empty no-op
        // here.
        onRenderingZoneStateChanged(zone);
        onRenderingZoneVolumeChanged(zone);
    }


    @Override
    public void onRenderingZoneAdded(RenderingZone zone) {
    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone zone) {
    }

    @Override
    public void onRenderingZoneStateChanged(final RenderingZone zone) {
        if (mControlPointService == null)
            return;

        final RenderingZoneModule module = mControlPointService.getRenderingZoneModule();

        // mis à jour uniquement pour la zone de rendu courante
        if (zone != module.getRenderingZone())
            return;

        if (zone != null) {
            final String currentUri = zone.getRenderingZoneInternal().getUri();
            ArrayList<Media> playQueue = module.getPlayQueue();
            int position = module.getPosition();
            if (playQueue != null) {
                ListAdapter adapter = mListView.getAdapter();
                if (adapter == null || !(adapter instanceof DynamicMediaArrayAdapter)) {
                    // The adapter is created once and reused. Later events only call setPlayQueue,
                    // which decides by itself whether the rows need rebuilding.
                    adapter = new DynamicMediaArrayAdapter(null, mControlPointService,
                            getActivity(), SlidingContentListFragment.this);
                    mListView.setAdapter(adapter);
                }
                ((DynamicMediaArrayAdapter) adapter).setPlayQueue(playQueue, position, zone != null ? zone.isPlaying() : false);
                mEditButton.setVisibility(adapter != null && !adapter.isEmpty() ? View.VISIBLE
                        : View.GONE);
            } else if (currentUri.isEmpty()) {
                mListView.setAdapter(null);
            }
        } else {
            // With no current zone, the play state is taken from the module rather than from a
            // zone object.
            ArrayList<Media> playQueue = module.getPlayQueue();
            int position = module.getPosition();
            if (playQueue != null) {
                ListAdapter adapter = mListView.getAdapter();
                if (adapter == null || !(adapter instanceof DynamicMediaArrayAdapter)) {
                    adapter = new DynamicMediaArrayAdapter(null, mControlPointService,
                            getActivity(), SlidingContentListFragment.this);
                    mListView.setAdapter(adapter);
                }
                ((DynamicMediaArrayAdapter) adapter).setPlayQueue(playQueue, position, module.isPlaying());
            } else {
                mListView.setAdapter(null);
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone zone) {
    }

    @Override
    public void onSpeakersChanged(RenderingZone zone) {
    }

    /**
     * Index of the row whose menu is open, or -1 when the menu came from the settings button and
     * acts on the whole queue. Both menu methods read it.
     */
    private int mItemPosition;

    @Override
    public List<String> getDialogMenuItems() {
        if (mControlPointService == null) return null;

        Context ctx = getActivity().getApplicationContext();
        List<String> items = new ArrayList<String>();
        CharSequence[] itemList = ctx.getResources().getTextArray(R.array.menu_song_queue_contextuel);

        ArrayList<Media> playQueue = mControlPointService.getRenderingZoneModule().getPlayQueue();
        Uri uri = null;
        // The row's URI feeds the USB test below. For the header menu (-1) no URI is read, so
        // uriItem is empty and bUSB stays false.
        if (playQueue != null && mItemPosition >= 0)
            uri = playQueue.get(mItemPosition).cdsInfo.getUri();

        String uriItem = uri != null ? uri.toString() : "";
        boolean bUSB = uriItem.contains("/ssm/") || uriItem.startsWith("file:///"),
                isSingleRadio = playQueue != null && playQueue.size() == 1 && playQueue.get(0).cdsInfo.isRadio();

        // Filters the resource menu by context. For the header menu, the playlist entry is always
        // kept, favorites only for a single-radio queue, remove never, and every other entry is
        // kept. For a row menu, the playlist entry needs neither USB nor single radio, favorites
        // needs non-USB, remove is kept, and every other entry is dropped.
        for (CharSequence item : itemList) {
            if (item.toString().equalsIgnoreCase(ctx.getResources().getString(R.string.add_to_app_playlist))) {
                if (mItemPosition >= 0) {
                    if (!bUSB && !isSingleRadio)
                        items.add(item.toString());
                } else
                    items.add(item.toString());
            } else if (item.toString().equalsIgnoreCase(ctx.getResources().getString(R.string.add_to_app_favorites))) {
                if (mItemPosition >= 0) {
                    if (!bUSB)
                        items.add(item.toString());
                } else if (isSingleRadio)
                    items.add(item.toString());
            } else if (item.toString().equalsIgnoreCase(ctx.getResources().getString(R.string.menu_remove_from_song_queue))) {
                if (mItemPosition >= 0)
                    items.add(item.toString());
            } else {
                if (mItemPosition == -1)
                    items.add(item.toString());
            }

        }

        return items;
    }

    @Override
    public boolean onDialogMenuItemSelected(String entry, String serviceType) {
        Context ctx = getActivity().getApplicationContext();
        if (mControlPointService == null) return false;
        final RenderingZoneModule module = mControlPointService.getRenderingZoneModule();
        if (entry.compareToIgnoreCase(ctx.getString(R.string.add_to_app_playlist)) == 0) {
            ArrayList<Media> playQueue = new ArrayList<Media>();
            DynamicMediaArrayAdapter adapter = (DynamicMediaArrayAdapter) mListView.getAdapter();
            if (adapter != null) {
                // With mItemPosition at -1, every row currently in the adapter is collected;
                // otherwise only the row whose menu was opened. Example: a three-track queue from
                // the header menu sends all three tracks.
                if (mItemPosition == -1)
                    for (int i = 0; i < adapter.getCount(); i++)
                        playQueue.add(adapter.getItem(i));
                else
                    playQueue.add(adapter.getItem(mItemPosition));
            }
            addToMyPlaylist(playQueue);
            return true;
        } else if (entry.compareToIgnoreCase(ctx.getString(R.string.add_to_app_favorites)) == 0) {
            ArrayList<Media> playQueue = new ArrayList<Media>();
            DynamicMediaArrayAdapter adapter = (DynamicMediaArrayAdapter) mListView.getAdapter();
            if (adapter != null) {
                if (mItemPosition == -1)
                    for (int i = 0; i < adapter.getCount(); i++) {
                        playQueue.add(adapter.getItem(i));
                    }
                else playQueue.add(adapter.getItem(mItemPosition));
            }
            addToAppFavorites(playQueue);
            return true;
        } else if (entry.compareToIgnoreCase(ctx.getString(R.string.menu_clear_song_queue)) == 0) {
            module.clear();
            return true;
        } else if (entry.compareToIgnoreCase(ctx.getString(R.string.menu_remove_from_song_queue)) == 0) {
            // The entry is removed from the adapter and then from the module at the same index, so
            // the row disappears at once. The module's later queue update then matches the
            // adapter's length.
            if (mItemPosition >= 0) {
                DynamicMediaArrayAdapter adapter = (DynamicMediaArrayAdapter) mListView.getAdapter();
                if (adapter != null && module != null) {
                    adapter.remove(adapter.getItem(mItemPosition));
                    module.remove(mItemPosition);
                }
            }
            return true;
        }
        return false;
    }

    private void addToMyPlaylist(final ArrayList<Media> files) {
        final PlaylistManager manager = PlaylistManager.getInstance(getActivity());
        // The playlist is chosen through the manager's selection callback. The chosen playlist is
        // read and the files appended, or a new one is created from them when the read returns
        // null. A toast then reports whether the write succeeded.
        manager.select(getActivity(), "", new PlaylistManager.OnPlaylistSelectedListener() {
            @Override
            public void onPlaylistSelected(PlaylistManager manager, String name, boolean isNew) {
                Playlist playlist = manager.read(name);
                if (playlist == null)
                    playlist = new Playlist(name, files);
                else
                    playlist.addAll(files);
                if (manager.write(playlist))
                    ToolbarActivity.showCustomToast(getActivity(), com.melmelio.stream.control.R.string.popup_added_to_app_playlist, Toast.LENGTH_SHORT);
                else
                    ToolbarActivity.showCustomToast(getActivity(), manager.getError(), Toast.LENGTH_LONG);
            }
        });
    }

    private void addToAppFavorites(final ArrayList<Media> files) {
        Playlist playlist;

        PlaylistManager manager = PlaylistManager.getInstance(getActivity());

        // The first file decides the target: a radio sends the whole batch to "Favorites_Radios",
        // anything else to "Favorites_Tracks". Each playlist is created empty when none can be
        // read. An empty or null list does nothing.
        if (files != null && files.size() > 0) {
            if (files.get(0).cdsInfo.isRadio()) {
                playlist = manager.read("Favorites_Radios");
                if (playlist == null) playlist = new Playlist("Favorites_Radios", new ArrayList<Media>());
            } else {
                playlist = manager.read("Favorites_Tracks");
                if (playlist == null) playlist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
            }

            for (Media file : files) playlist.add(file);

            if (playlist == null || !manager.write(playlist)) return;

            ToolbarActivity.showCustomToast(getActivity(), com.melmelio.stream.control.R.string.popup_added_to_app_favorites, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // The media tag is read before the service check. It tells a row's child views apart from
        // the settings button, which goes through the first branch.
        Object mediaTag = v.getTag(R.id.tag_media);
        if (mControlPointService == null)
            return;
        if (v == mSeetings) {
            // The settings button resets mItemPosition to -1, so the menu that follows builds and
            // acts on whole-queue entries.
            mItemPosition = -1;
            MenuDialog menuDialog = MenuDialog.instantiate(R.layout.context_menu_dialog, null, "", "");
            menuDialog.show(getChildFragmentManager(), null, getActivity());
        } else if (mediaTag != null && mediaTag instanceof Media) {
            if (v instanceof ImageView) {
                DynamicMediaArrayAdapter adapter = (DynamicMediaArrayAdapter) mListView.getAdapter();
                // The adapter index of the tagged media becomes the current row. In edit mode that
                // index is removed from both adapter and module; otherwise a per-item menu opens,
                // named after the service derived from the item id.
                mItemPosition = adapter != null ? adapter.getPosition((Media) mediaTag) : -1;
                if (mEditMode) {
                    RenderingZoneModule module = mControlPointService.getRenderingZoneModule();
                    if (mItemPosition != -1 && adapter != null) {
                        adapter.remove((Media) mediaTag);
                        module.remove(mItemPosition);
                    }
                } else {
                    Media file = (Media) mediaTag;
                    MenuDialog menuDialog = MenuDialog.instantiate(R.layout.context_menu_dialog, file, "", MediaListFragment.getServiceName(file.cdsInfo.getItemId()));
                    menuDialog.show(getChildFragmentManager(), null);
                }
            } else {
                ListAdapter adapter = mListView.getAdapter();
                // Any other view tagged with a media jumps playback to that entry's index in the
                // adapter.
                setPosition(((DynamicMediaArrayAdapter) adapter).getPosition((Media) mediaTag));
            }
        }
    }

    /**
     * Adapter for the draggable queue list. It keeps a title snapshot of the last queue so
     * repeated updates can skip rebuilding the rows. It also keeps the drag's start and current
     * slot so a whole drag is reported to the module as one move.
     */
    private class DynamicMediaArrayAdapter extends MediaArrayAdapter implements DynamicAdapter {

        private boolean mIsPlaying;
        /**
         * Row where the current drag started, or -1 when no drag is in progress.
         */
        private int mPosition;
        /**
         * Row the dragged entry currently sits in; getView hides it to leave a gap under the
         * dragged view.
         */
        private int mDestination;
        /**
         * Titles of the queue last applied, one per entry, with "" for entries that lack info;
         * compared item by item in setPlayQueue.
         */
        private List<String> mSavePlayQueue;
        /**
         * Index of the playing entry, which gets the equalizer icon; updated during drags so the
         * icon follows the same media.
         */
        private int mSavePosition;

        public DynamicMediaArrayAdapter(ControlPointFragment view,
                                        ControlPointService service, Context context, View.OnClickListener onClickListener) {
            // No controlling fragment is passed; clicks on row views go to the enclosing
            // fragment's onClick.
            super(view, service, context, onClickListener, null, MediaArrayAdapter.LayoutType.LIST_VIEW);
            mPosition = -1;
            mDestination = -1;
            mSavePlayQueue = null;
            mSavePosition = -1;
        }

        public boolean isFilterActivated() {
            return false;
        }

        /**
         * Identify the reorder handle view and use row layouts that contain it.
         */
        public int getDragId() {
            return R.id.reorder;
        }

        public int getSingleLineRes() {
            return R.layout.single_line_with_reorder_list_item;
        }

        public int getTwoLineRes() {
            return R.layout.two_line_with_reorder_list_item;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (mControlPointService == null)
                return view;
            Media item = getItem(position);
            Object tag = view.getTag();
            ImageView reorder = (ImageView) view.findViewById(R.id.reorder);
            final ImageView equalizer_animation = ((ImageView) view.findViewById(R.id.equalizer_animator));
            FrameLayout equalizer_animation_frame = ((FrameLayout) view.findViewById(R.id.equalizer_animator_frame));

            View clearBtn = null, settingsBtn = null;
            if (tag instanceof MediaArrayAdapter.SingleLineViewHolder) {
                clearBtn = ((MediaArrayAdapter.SingleLineViewHolder) tag).clearBtn;
                settingsBtn = ((MediaArrayAdapter.SingleLineViewHolder) tag).settingsBtn;
            } else if (tag instanceof MediaArrayAdapter.TwoLineViewHolder) {
                clearBtn = ((MediaArrayAdapter.TwoLineViewHolder) tag).clearBtn;
                settingsBtn = ((MediaArrayAdapter.TwoLineViewHolder) tag).settingsBtn;
            }

            if(equalizer_animation != null && equalizer_animation_frame != null) {
                // Only the playing row shows the equalizer frame. While playing, setting the
                // animated background and starting it is posted to the main looper rather than
                // done inside getView; when paused, any running animation is stopped and a static
                // icon is shown.
                if (position == mSavePosition) {
                    equalizer_animation_frame.setVisibility(View.VISIBLE);
                    if (mIsPlaying) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                equalizer_animation.setBackgroundResource(R.drawable.ic_equalizer_animation);
                                ((AnimationDrawable) equalizer_animation.getBackground()).start();
                            }
                        });
                    } else {
                        if (equalizer_animation.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable anim = (AnimationDrawable) equalizer_animation.getBackground();
                            if (anim != null && anim.isRunning())
                                anim.stop();
                        }
                        equalizer_animation.setBackgroundResource(R.drawable.ic_equalizer_black_24dp0);
                    }
                } else {
                    // Recycled views may carry a running animation from an earlier playing row, so
                    // it is stopped before the frame is hidden.
                    if (equalizer_animation.getBackground() instanceof AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) equalizer_animation.getBackground();
                        if (anim != null && anim.isRunning())
                            anim.stop();
                    }
                    equalizer_animation_frame.setVisibility(View.GONE);
                }
            }
            // Button visibility follows mEditMode; the edit button in the fragment calls
            // notifyDataSetChanged to rerun this for visible rows.
            if (reorder != null && clearBtn != null && settingsBtn != null) {

                if(!mEditMode) {
                    reorder.setVisibility(View.GONE);
                    clearBtn.setVisibility(View.GONE);
                    settingsBtn.setVisibility(View.VISIBLE);
                } else {
                    reorder.setVisibility(View.VISIBLE);
                    clearBtn.setVisibility(View.VISIBLE);
                    settingsBtn.setVisibility(View.GONE);
                }
                reorder.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
            }
            // The row at the drag destination is made invisible, not gone, so it keeps its height
            // as the gap under the dragged item. With no drag, mDestination is -1 and every row is
            // visible.
            if (position == mDestination)
                view.setVisibility(View.INVISIBLE);
            else
                view.setVisibility(View.VISIBLE);

            return view;
        }

        /**
         * Both indexes start at the picked row; a drag dropped where it began therefore causes no
         * module move.
         */
        public void onDragStarted(int position) {
            mPosition = position;
            mDestination = position;
            notifyDataSetChanged();
        }

        public void onDragLocation(int position) {
            // Moves only the local list. Example: [A,B,C,D] with a drag started at 0 and moved to
            // 2 removes A, giving [B,C,D], then inserts it at 2, giving [B,C,A,D], and sets
            // mDestination to 2. If B was playing at 1, its new index 0 becomes mSavePosition.
            if (position == -1 || position == mDestination)
                return;
            Media last = mSavePosition == -1 ? null : getItem(mSavePosition);
            // Notification is suspended so the remove and insert produce one explicit refresh
            // instead of one per call.
            setNotifyOnChange(false);
            Media destination = getItem(mDestination);
            remove(destination);
            insert(destination, position);
            mDestination = position;
            notifyDataSetChanged();
            mSavePosition = getPosition(last);
            setNotifyOnChange(true);
        }


        public void onDragEnded() {
            if (mControlPointService == null)
                return;
            // The module receives a single move from the original start to the final slot.
            // Example: dragging row 0 to 2 over several steps sends move(0, 2) once.
            if (mPosition != mDestination) {
                RenderingZoneModule module = mControlPointService.getRenderingZoneModule();
                module.move(mPosition, mDestination);
            }
            mPosition = -1;
            mDestination = -1;
            notifyDataSetChanged();
        }

        // la liste n'est reconstruite que si les titres de la file ont changé
        public boolean setPlayQueue(List<Media> items, int position, boolean isPlaying) {
            // A rebuild (flush) is needed when a snapshot exists and the length differs or any
            // title differs. Entries lacking info are skipped in the comparison. Callers here
            // always pass a non-null list.
            boolean flush = mSavePlayQueue != null && (items == null || mSavePlayQueue.size() != items.size());
            boolean notifyChange = isPlaying != mIsPlaying;

            mIsPlaying = isPlaying;

            if (mSavePlayQueue != null && !flush)
                for (int i = 0; i < mSavePlayQueue.size(); i++) {
                    if(items.get(i) == null || items.get(i).cdsInfo == null) continue;
                    if (!mSavePlayQueue.get(i).equals(items.get(i).cdsInfo.getTitle())) {
                        flush = true;
                        break;
                    }
                }

            // Same titles and same position: nothing is rebuilt, and the list is refreshed only if
            // the play state flipped. Example: snapshot [A,B,C] at 1 and an update [A,B,C] at 1
            // with playback paused returns false after one refresh.
            if (!flush && mSavePlayQueue != null && mSavePosition == position) {
                if (notifyChange) notifyDataSetChanged();
                return false;
            }

            // Rebuilding aborts any drag in progress and resets its indexes, since they point into
            // the old rows.
            if (flush || mSavePlayQueue == null) {
                mSavePlayQueue = new ArrayList<String>();
                for (int i = 0; i < items.size(); i++) {
                    Media item = items.get(i);
                    mSavePlayQueue.add(item != null && item.cdsInfo != null ? item.cdsInfo.getTitle() : "");
                }

                DynamicListView.stopDrag();
                mPosition = -1;
                mDestination = -1;
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                clear();
                if (items != null) addAll(items);
                notifyDataSetChanged();
                // On the first fill the list scrolls to the playing entry; on later rebuilds it
                // keeps the previous first visible row, so the scroll position does not jump.
                if(mSavePosition == -1) {
                    mListView.setSelection(position);
                } else {
                    mListView.setSelection(firstVisiblePosition);
                }
            }

            // Reached both after a rebuild and when only the position moved; the new playing index
            // takes effect in getView on this refresh. Returns true in either case.
            mSavePosition = position;
            notifyDataSetChanged();
            return true;
        }
    }

}
