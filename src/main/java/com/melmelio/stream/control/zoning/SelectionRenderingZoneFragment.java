/*
 * Shows a list of reachable rendering zones for the user to pick from, under a faint blurred
 * thumbnail of the zone in focus. With no fragment arguments it lists every reachable zone and
 * shows a footer with pause-all and full-house buttons; with arguments it lists only the zones
 * whose UDNs were passed in, and the footer is hidden. Zone data moves from the service's
 * rendering zone module into the adapter through populateAdapter. That method runs after activity
 * creation, on service connection, on every Observer update, and after a listed zone becomes
 * unreachable. The service can come from the host activity in onCreate or arrive later through
 * onServiceConnected, and the methods that use it check it for null first.
 */
package com.melmelio.stream.control.zoning;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.BitmapUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * Is registered with both the rendering zone module and the speaker module as an Observer, and
 * with the zone module as a zone listener. The same instance also receives its own view clicks and
 * the service binding callbacks.
 */
public class SelectionRenderingZoneFragment extends Fragment
        implements
        Observer,
        View.OnClickListener,
        ServiceConnection,
        RenderingZoneModule.OnRenderingZoneListener,
        OnRenderingZoneSelectedListener {
    private static final String TAG = "com.melmelio.stream.control.zoning.SelectionRenderingZoneFragment";
    /**
     * Inflated by onCreateView; onViewCreated then expects the toolbar, the full-house views, the
     * blur view, the list and the footer ids to exist in it.
     */
    public static int LAYOUT_ID = R.layout.fragment_select_rendering_zone;

    /**
     * Argument key for the toolbar title; the title falls back to the zones string only when there
     * are no arguments at all.
     */
    static final String KEY_TITLE = "title";
    /**
     * Argument key for the UDN list that restricts the screen to those zones; an absent or empty
     * list means no restriction for the thumbnail logic.
     */
    static final String LIST_SELECTION = "list_selection";

    /**
     * Stays null until the activity supplies it in onCreate or onServiceConnected sets it; every
     * method that reads it checks for null first.
     */
    private ControlPointService mControlPointService;
    private RecyclerView mRecyclerView;
    private RenderingZoneAdapter mRenderingZoneAdapter;
    private TextView mFullHouseBtn;
    private LinearLayout mFullHouseLayout;
    private String mTitle;
    /**
     * Entries are removed from this list at runtime when the zone becomes unreachable, so its
     * first element decides the thumbnail and can change over time.
     */
    private ArrayList<String> mUdnList;

    Toolbar mToolbar;
    /**
     * Remembers the last thumbnail requested, so a repeated callback with the same address,
     * compared ignoring case, does not start a new load. It holds a fixed marker string instead of
     * an address once the default drawable has been loaded.
     */
    protected String mThumbUri;
    /**
     * Found in onViewCreated; the Picasso target writes the blurred bitmap into it.
     */
    protected ImageView mBlurForeground;

    /**
     * Kept in a field because Picasso keeps only a weak reference to a Target. An anonymous target
     * passed inline could be garbage-collected before the image arrives.
     */
    private final Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The load can finish after the fragment has been detached; the blur needs the
            // activity as a context, so the result is then dropped.
            if (getActivity() != null) {
                // Shrinks the image to 200x200 without filtering before blurring, so the blur
                // works on a small bitmap whatever the source size.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                Bitmap blurred = BitmapUtils.createBlurredBitmap(getActivity(), scaled, 20.0F);
                mBlurForeground.setImageBitmap(blurred);
                // An alpha of 35 out of 255 leaves the image at roughly 14% opacity, so it acts as
                // a faint backdrop behind the list.
                mBlurForeground.setImageAlpha(35);
                mBlurForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        // On failure the previous background stays in place, and mThumbUri still holds the failed
        // address, so the same address is not requested again.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            return;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            return;
        }
    };

    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone) {

    }

    /**
     * Updates the background only in unrestricted mode, meaning the UDN list is null or empty. In
     * restricted mode, onRenderingZoneStateChanged picks the thumbnail from the first listed zone
     * instead.
     */
    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone) {
        if (mUdnList == null || (mUdnList != null && mUdnList.size() <= 0)) {
            if (renderingZone != null && renderingZone.getRenderingZoneInternal().isReachable()) {
                String url = renderingZone.getRenderingZoneInternal().getThumbUri();
                if (!url.isEmpty() && !url.equalsIgnoreCase(mThumbUri)) {
                    mThumbUri = url;
                    Picasso.with(getActivity()).load(url).into(mTarget);
                } else if (url.isEmpty()) {
                    if (mThumbUri == null ||
                            !mThumbUri.equalsIgnoreCase("2131231344")) {
                        mThumbUri = "2131231344";
                        Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
                    }
                }
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {

    }

    /**
     * Does two things: it prunes a listed zone that has become unreachable and refreshes the list,
     * and it refreshes the background thumbnail. The same request-once rule through mThumbUri is
     * used here as in the other thumbnail paths.
     */
    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {
        if (mControlPointService == null) {
            return;
        }
        // Read before the list may be modified below; it is used only in the unrestricted branch
        // to check whether the changed zone is the current one.
        RenderingZone selectedRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone();

        if (renderingZone != null && mUdnList != null && mUdnList.size() > 0) {
            // The UDN is removed only when the zone is both unreachable and listed. Reachable
            // zones and zones outside the list leave the list unchanged.
            if (!renderingZone.getRenderingZoneInternal().isReachable() &&
                    mUdnList.contains(renderingZone.getRenderingZoneInternal().getUdn())) {
                mUdnList.remove(renderingZone.getRenderingZoneInternal().getUdn());
                // Refills the list 200 ms later on the UI thread through the RecyclerView's
                // handler rather than during this callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        populateAdapter();
                    }
                }, 200);

            }
        }
        // Restricted mode always takes the thumbnail from the first remaining listed zone,
        // whichever zone triggered the callback. If the list has just been emptied by the removal
        // above, this branch is skipped.
        if (mUdnList != null && mUdnList.size() > 0) {
            RenderingZone renderingZoneSelected = mControlPointService.getRenderingZoneModule().getRenderingZone(mUdnList.get(0));
            if (renderingZoneSelected != null && renderingZoneSelected.getRenderingZoneInternal().isReachable()) {
                String url = renderingZoneSelected.getRenderingZoneInternal().getThumbUri();
                if (!url.isEmpty() && !url.equalsIgnoreCase(mThumbUri)) {
                    mThumbUri = url;
                    Picasso.with(getActivity()).load(url).into(mTarget);
                } else if (url.isEmpty()) {
                    if (mThumbUri == null ||
                            !mThumbUri.equalsIgnoreCase("2131231344")) {
                        mThumbUri = "2131231344";
                        Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
                    }
                }
            }
        } else if (selectedRenderingZone != null && renderingZone != null &&
                renderingZone.getRenderingZoneInternal().getUdn().compareToIgnoreCase(selectedRenderingZone.getRenderingZoneInternal().getUdn()) == 0 &&
                renderingZone.getRenderingZoneInternal().isReachable()) {
            // Reached only when the changed zone has the same UDN as the module's current zone,
            // compared ignoring case, and is reachable.
            String url = renderingZone.getRenderingZoneInternal().getThumbUri();
            if (!url.isEmpty() && !url.equalsIgnoreCase(mThumbUri)) {
                mThumbUri = url;
                Picasso.with(getActivity()).load(url).into(mTarget);
            } else if (url.isEmpty()) {
                if (mThumbUri == null ||
                        !mThumbUri.equalsIgnoreCase("2131231344")) {
                    mThumbUri = "2131231344";
                    Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
                }
            }
        }
    }

    @Override
    public void onSpeakersChanged(RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        EditionRenderingZoneFragment.setNewSpeaker(renderingZone, mControlPointService, null);
    }

    /**
     * The presence of arguments chooses the mode. Without a bundle the title is the zones string
     * and mUdnList stays null, giving the full list with footer; with a bundle both title and list
     * come from it and either may be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first so the null check below reflects only what the activity returns now.
        mControlPointService = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(KEY_TITLE);
            mUdnList = bundle.getStringArrayList(LIST_SELECTION);
        } else {
            mTitle = getString(R.string.zones);
        }

        // Initialize adapter
        mRenderingZoneAdapter = new RenderingZoneAdapter(getActivity(), this, bundle == null);

        // Retrieve service from activity
        mControlPointService = ((ControlPointActivity) getActivity()).getService();
        // The activity may not have its service yet; in that case nothing is registered here, and
        // onServiceConnected registers the same three listeners later.
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().register(this);
            mControlPointService.getSpeakerModule().register(this);
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        final View view = inflater.inflate(LAYOUT_ID, container, false);
        return view;
    }

    /**
     * Caches the views that later callbacks use. mBlurForeground must be set before any Picasso
     * result arrives, and mFullHouseLayout before populateAdapter runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup toolbar
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        mFullHouseBtn = (TextView) view.findViewById(R.id.full_house);
        mFullHouseLayout = (LinearLayout) view.findViewById(R.id.full_house_layout);
        mBlurForeground = (ImageView) view.findViewById(R.id.blur_foreground);

        // Setup view for entries
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        // Item changes do not resize the list itself, so the RecyclerView can skip relayout of its
        // own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Change animations are turned off so the frequent notifyDataSetChanged refreshes redraw
        // rows without cross-fading them. The cast relies on the default item animator being a
        // SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mRenderingZoneAdapter);

        // Footer buttons are wired only in full mode. With arguments the whole footer is hidden,
        // so neither pause-all nor full-house can be clicked.
        if (getArguments() == null) {
            // Footer
            TextView pauseAllBtn = (TextView) view.findViewById(R.id.pause_all_button);
            pauseAllBtn.setOnClickListener(this);
            mFullHouseBtn.setOnClickListener(this);
        } else {
            view.findViewById(R.id.footer_lyt).setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onViewCreated, so the toolbar and list exist; it sets the title, the initial
     * background and the item decoration, then fills the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The background thumbnail needs the service. Without it the list is filled later by
        // onServiceConnected.
        mToolbar.setTitle(mTitle);
        // The module's current zone is used as the background source when there is no non-empty
        // UDN list.
        RenderingZone renderingZone = mControlPointService == null ? null : mControlPointService.getRenderingZoneModule().getRenderingZone();
        // A non-empty UDN list takes priority: the first listed zone supplies the thumbnail, and
        // the current zone is then ignored even if the listed zone is unreachable.
        if (mControlPointService != null && mUdnList != null && mUdnList.size() > 0) {
            RenderingZone renderingZoneSelected = mControlPointService.getRenderingZoneModule().getRenderingZone(mUdnList.get(0));

            if (renderingZoneSelected != null && renderingZoneSelected.getRenderingZoneInternal().isReachable()) {
                String url = renderingZoneSelected.getRenderingZoneInternal().getThumbUri();
                if (!url.isEmpty() && !url.equalsIgnoreCase(mThumbUri)) {
                    mThumbUri = url;
                    Picasso.with(getActivity()).load(url).into(mTarget);
                } else if (url.isEmpty()) {
                    if (mThumbUri == null ||
                            !mThumbUri.equalsIgnoreCase("2131231344")) {
                        mThumbUri = "2131231344";
                        Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
                    }
                }
            }
        } else if (renderingZone != null && renderingZone.getRenderingZoneInternal().isReachable()) {
            String url = renderingZone.getRenderingZoneInternal().getThumbUri();
            if (!url.isEmpty() && !url.equalsIgnoreCase(mThumbUri)) {
                mThumbUri = url;
                Picasso.with(getActivity()).load(url).into(mTarget);
            } else if (url.isEmpty()) {
                if (mThumbUri == null ||
                        !mThumbUri.equalsIgnoreCase("2131231344")) {
                    mThumbUri = "2131231344";
                    Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
                }
            }
        }
        // Full mode spaces each card by 8dp on all four sides. Restricted mode instead uses 1dp
        // vertical gaps, grey divider lines and a grey background.
        if (getArguments() == null) {
            mToolbar.setNavigationIcon(R.drawable.ic_close);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int space = getResources().getDimensionPixelSize(R.dimen.default_8dp);
                    // Apply spacing on every item
                    outRect.set(space, space, space, space);
                }
            });
        } else {
            final LinearLayoutManager firstLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                public Paint getPaint(int color) {
                    // A new anti-aliased stroke paint, 4 pixels wide, is built on each call with
                    // the given colour.
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(color);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4f);

                    return paint;
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only top and bottom offsets are set, so rows still span the full width.
                    int space = getResources().getDimensionPixelSize(R.dimen.default_1dp);
                    // Apply vertical spacing only
                    outRect.set(0, space, 0, space);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);

                    Paint paint = getPaint(getResources().getColor(R.color.grey840));
                    // Loops to childCount minus one, so no divider follows the last visible row.
                    // Example: three visible children get lines under children 0 and 1 only.
                    for (int i = 0; i < parent.getChildCount() - 1; i++)
                    {
                        View child = parent.getChildAt(i);
                        // Draws a horizontal line along the bottom edge of each child, from its
                        // decorated left to its decorated right.
                        c.drawLine(firstLayoutManager.getDecoratedLeft(child) + 0,
                                firstLayoutManager.getDecoratedBottom(child) + 0,
                                firstLayoutManager.getDecoratedRight(child) - 0,
                                firstLayoutManager.getDecoratedBottom(child) - 0, paint);
                    }
                }
            });
            mToolbar.setNavigationIcon(R.drawable.ic_close);
            mToolbar.setBackgroundResource(R.color.grey800);
            // getView is non-null here because the view was created before this callback.
            getView().setBackgroundResource(R.color.grey800);
        }

        // Fills the list last, so the first data appears with the decoration already in place; it
        // does nothing if the service is not yet available.
        populateAdapter();
    }

    @Override
    public void onDestroy() {
        // Clears the host activity's force-volume-dialog flag on every destroy, whichever mode the
        // fragment was in.
        super.onDestroy();
        ((ControlPointActivity) getActivity()).setFlagForceVolumeDialog(false);
        // Stop listening to service
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().unregister(this);
            mControlPointService.getSpeakerModule().unregister(this);
            // The adapter is removed as a zone listener here as well, next to this fragment.
            mControlPointService.getRenderingZoneModule().unregisterOnRenderingZoneListener(mRenderingZoneAdapter);
            mControlPointService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
        }
    }

    /**
     * UI Click callback for the view
     *
     * @param v The view clicked
     */
    @Override
    public void onClick(View v) {
        // Without a service no click is handled, including pause-all and full-house.
        if (mControlPointService == null) {
            return;
        }
        if (v.getId() == R.id.settings) {
            showConfigDialog(v);
        } else if (v.getId() == R.id.full_house) {
            // The full-house action is handed to EditionRenderingZoneFragment with this fragment's
            // child fragment manager.
            EditionRenderingZoneFragment.fullHouseZone(null, mControlPointService, null, getChildFragmentManager());
        } else if (v.getId() == R.id.pause_all_button) {
            pauseAllRenderingZones();
        } else {
            // Retrieve view position in adapter..
            int position = mRecyclerView.getChildAdapterPosition(v);
            // Stays null unless the clicked entry resolves to a zone or the fallback to the
            // module's current zone applies.
            RenderingZone waitedRenderingZone = null;
            // getChildAdapterPosition returns -1 for a view that is not a bound row, so this check
            // also filters clicks from non-row views.
            if (position >= 0 && position < mRenderingZoneAdapter.getItemCount()) {
                Object item = mRenderingZoneAdapter.getItem(position);
                // Use the clicked zone only if it and its master speaker are reachable, else the current zone
                if (item != null) {
                    if (item instanceof RenderingZone) {
                        RenderingZone rz = (RenderingZone) item;
                        // Looks the zone up again in the module by UDN, so the reachability checks
                        // use the module's current object rather than the one held by the adapter.
                        RenderingZone currentRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone(rz.getRenderingZoneInternal().getUdn());
                        Speaker.SpeakerInternal master = currentRenderingZone == null ? null:currentRenderingZone.getRenderingZoneInternal().getMasterSpeaker();
                        // The zone is accepted when the module no longer knows it, or when both
                        // the zone and its master speaker are reachable. An unreachable zone or
                        // master falls through to the current zone below.
                        if (currentRenderingZone == null ||
                                (currentRenderingZone.getRenderingZoneInternal().isReachable() && master != null && master.isReachable())) {
                            waitedRenderingZone = currentRenderingZone;
                        }
                    }
                    if (waitedRenderingZone == null) {
                        waitedRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone();
                    }
                }
                // A parent fragment listener takes precedence; otherwise an activity implementing
                // IOnChangeZoneListener gets the selection and is then asked to dismiss its
                // dialog.
                if (getParentFragment() instanceof OnRenderingZoneSelectedListener) {
                    ((OnRenderingZoneSelectedListener) getParentFragment()).onRenderingZoneSelected(waitedRenderingZone);
                } else if (getActivity() instanceof IOnChangeZoneListener){
                    ((IOnChangeZoneListener) getActivity()).onZoneSelected(waitedRenderingZone);
                    ((IOnChangeZoneListener) getActivity()).onDismissDialog();
                }
                // Rebinds every row, so a changed selection shows on all entries.
                mRenderingZoneAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both the zone module and the speaker module report through this method; any change rebuilds
     * the whole list.
     */
    @Override
    public void update(Observable o, Object arg) {
        populateAdapter();
    }








    /* *********************************************************************************************
     *
     * PRIVATE UTILITY METHODS
     *
     * *********************************************************************************************/

    /**
     * Populate the adapter
     */
    private void populateAdapter() {
        // Without the service there is no zone data, so the current list is left untouched.
        if (mControlPointService == null) {
            return;
        }
        // Clear
        mRenderingZoneAdapter.clear(false);
        // In full mode with ADD_EXTRA set, a null entry comes first; the adapter shows the add
        // layout for it.
        if (StreamControlActivity.ADD_EXTRA && mUdnList == null) {
            // Add an empty object to display the add layout
            mRenderingZoneAdapter.add(null, false);
        }
        // Add all reachable zones
        if (mUdnList == null) {
            // Full mode lists every reachable zone in module order; unreachable zones are skipped
            // and not shown at all.
            ArrayList<RenderingZone> renderingZones = mControlPointService.getRenderingZoneModule().getRenderingZones();
            if (renderingZones != null) {
                for (RenderingZone currentRenderingZone : renderingZones) {
                    if (currentRenderingZone.getRenderingZoneInternal().isReachable()) {
                        mRenderingZoneAdapter.add(currentRenderingZone, false);
                    }
                }
            }
        } else {
            // Restricted mode keeps the order of the UDN list and skips UDNs that are unknown or
            // unreachable.
            for (String udn : mUdnList) {
                RenderingZone currentRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone(udn);
                if (currentRenderingZone != null && currentRenderingZone.getRenderingZoneInternal().isReachable()) {
                    mRenderingZoneAdapter.add(currentRenderingZone, false);
                }
            }
            mRenderingZoneAdapter.getItemCount();
        }
        // Full-house needs at least two zones. With ADD_EXTRA set the threshold is one higher to
        // allow for the add entry. Example: ADD_EXTRA on, no UDN list, two reachable zones gives
        // three items, so the layout is shown; one zone gives two items, so it is hidden.
        if (StreamControlActivity.ADD_EXTRA) {
            if (mRenderingZoneAdapter.getItemCount() <= 2) {
                mFullHouseLayout.setVisibility(View.GONE);
            } else {
                mFullHouseLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRenderingZoneAdapter.getItemCount() <= 1) {
                mFullHouseLayout.setVisibility(View.GONE);
            } else {
                mFullHouseLayout.setVisibility(View.VISIBLE);
            }
        }
        // Entries are added with false and the list is refreshed once here instead of item by
        // item.
        mRenderingZoneAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the edit dialog for the row that holds the clicked settings view.
     */
    private void showConfigDialog(View v) {
        // Retrieve holder from button
        View viewItem = (View) v.getParent();
        // The settings view sits three levels below the row view, so the code walks up three
        // parents and stops early if any parent is null.
        if (viewItem != null) {
            viewItem = (View) viewItem.getParent();
            if (viewItem != null) {
                viewItem = (View) viewItem.getParent();
            }
        }
        // RecyclerView.LayoutParams shows the walk reached a direct child of the RecyclerView,
        // that is, a row that can be mapped to an adapter position.
        if (viewItem != null &&
                viewItem.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            // Retrieve position in adapter..
            int position = mRecyclerView.getChildAdapterPosition(viewItem);
            if (position >= 0 && position < mRenderingZoneAdapter.getItemCount()) {
                // The cast assumes rows with a settings button hold a RenderingZone rather than
                // the null add entry.
                RenderingZone renderingZone = (RenderingZone) mRenderingZoneAdapter.getItem(position);
                // Show fragment
                EditionRenderingZoneFragment editionRenderingZoneFragment = EditionRenderingZoneFragment.instantiate(renderingZone.getRenderingZoneInternal().getUdn());
                editionRenderingZoneFragment.show(getFragmentManager(), null, getActivity());
            }
        }
    }

    /**
     * Acts on every zone the module knows, reachable or not, as long as it reports that it is
     * playing.
     */
    private void pauseAllRenderingZones() {
        if (mControlPointService != null) {
            ArrayList<RenderingZone> renderingZones = mControlPointService.getRenderingZoneModule().getRenderingZones();
            for (RenderingZone renderingZone : renderingZones) {
                if (renderingZone.isPlaying()) {
                    String[] actions = renderingZone.getRenderingZoneInternal().getAllowedActions();
                    // Pause is sent only when the zone's allowed actions contain the exact string
                    // "pause". A null list or a missing entry falls back to stop, so playback
                    // halts either way.
                    if (actions == null || !Arrays.asList(actions).contains("pause")) {
                        // Pause is not allowed, stop instead
                        renderingZone.stop();
                    } else {
                        renderingZone.pause();
                    }
                }
            }
        }
    }

    /**
     * Returns the streamable flag of the first source whose status is true. An empty array or one
     * with no active source gives false; a null array would throw.
     */
    private boolean isSelectedSourceStreamable(SourceState[] states) {
        for (SourceState sourceState : states) {
            if (sourceState.getStatus()) {
                return sourceState.getStreamable();
            }
        }
        return false;
    }

    /**
     * Runs when a service binding completes: it stores the service, passes the binding to the
     * adapter, fills the list, then registers the same three listeners that onCreate registers.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mControlPointService = ((ControlPointService.IControlPointService) service).getService();
        mRenderingZoneAdapter.onServiceConnected(name, service);

        // Runs before registration, so the list reflects the current zones even if no change
        // notification follows.
        populateAdapter();

        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().register(this);
            mControlPointService.getSpeakerModule().register(this);
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the adapter is told; mControlPointService keeps its last value, so the null checks
        // elsewhere still pass after a disconnect.
        mRenderingZoneAdapter.onServiceDisconnected(name);
    }
}
