/*
 * Runs the app's main screen, which has two states. While no reachable rendering zone is known,
 * the UI is locked behind a splash screen with looping video. Once a zone is found, it shows a
 * four-tab bottom navigation in which each tab keeps its own back stack of fragments. Servers and
 * content services reported through the bound service are merged: mAllServicesByServer holds the
 * services browsed from each server UDN, mUniqueServices keeps one Media per service id, and
 * NavigationAdapter lists local fragment items, then services, then servers in one flat index
 * range. Callbacks from the rendering-zone, speaker, server and direct-connection modules drive
 * locking, unlocking, zone selection and the restore of the last zone and last browsed item from
 * SharedPreferences. onCreate builds the views and locks the screen; onServiceConnected then calls
 * init(), which rebuilds the tabs and replays the known servers and zones through the same
 * callbacks that handle live discovery.
 */
package com.melmelio.stream.control;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.palette.graphics.Palette;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.stream.control.browsing.FavorisFragment;
import com.melmelio.stream.control.browsing.MediaListFragment;
import com.melmelio.stream.control.browsing.MediaStoreFragment;
import com.melmelio.stream.control.browsing.SpotifyFragment;
import com.melmelio.stream.control.browsing.StorageFragment;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.overview.OverviewActivity;
import com.melmelio.stream.control.player.SlidingContentFragment;
import com.melmelio.stream.control.player.SlidingHandleFragment;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.settings.ServiceSettingsActivity;
import com.melmelio.stream.control.settings.SettingsFragment;
import com.melmelio.stream.control.snackbar.SnackbarManager;
import com.melmelio.stream.control.speakers.SetupWizardActivity;
import com.melmelio.stream.control.speakers.VocalApp2AppAssistantHomeActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.ServerModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.PicassoImageView;
import com.melmelio.stream.control.zoning.EditionRenderingZoneFragment;
import com.melmelio.stream.control.zoning.IOnChangeZoneListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;
import com.melmelio.stream.control.zoning.SelectionRenderingZoneFragment;
import com.melmelio.stream.control.zoning.SpeakersShortcutDialogFragment;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener interface here is served by this one instance, so each callback reads and writes
 * the same fields: the lock flag, the restore flag, the navigation adapter and the service maps.
 */
public class StreamControlActivity extends ControlPointActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener, IOnChangeZoneListener,
		RenderingZoneModule.OnRenderingZoneListener, ServerModule.OnServerListener, SpeakerModule.OnSpeakerListener,
		ConnectionUtils.OnDirectConnectionListener, NewsHandlerListener, WarrantyHandlerListener, SurfaceHolder.Callback
{

	/**
	 * Static so that the static getUniqueServices can read it. Keyed by cdsInfo item id, so a
	 * service offered by several servers appears once. onCreate replaces the map, which empties it
	 * for each new instance.
	 */
	private static Map<String, Media> mUniqueServices;
	public static final int REQUEST_ALEXA_LINK = 50;

	/**
	 * onBrowseChildren treats a child as a content service only when its id starts with this
	 * prefix and splitting on "/" gives exactly two parts; for example CONTENT_SERVICE_DEEZER
	 * qualifies, but CONTENT_SERVICE_DEEZER + "/x" does not.
	 */
	public static final String CONTENT_SERVICE = "csp";
	public static final String CONTENT_SERVICE_DEEZER = "csp/Deezer";
	public static final String CONTENT_SERVICE_NAPSTER = "csp/Napster";
	public static final String CONTENT_SERVICE_QOBUZ = "csp/Qobuz";
	public static final String CONTENT_SERVICE_SPOTIFY = "csp/Spotify";
	public static final String CONTENT_SERVICE_STORAGE = "csp/FSWalker";
	public static final String CONTENT_SERVICE_TIDAL = "csp/Tidal";
	public static final String CONTENT_SERVICE_VTUNER = "csp/vTuner";

	public static final String LOCAL = "local";
	public static final String MANUFACTURER_AWOX = "AwoX";
	public static final String MANUFACTURER_CABASSE = "Cabasse";
	public static final String MANUFACTURER_MICROSOFT = "Microsoft Corporation";
	public static final String MODEL_AWOX = "StriimService";
	public static final String MODEL_CABASSE = "CabasseService";
	public static final String MODEL_HORIZON = "HorizonService";
	public static final String OLD_PREFIX_PUSH_URI = "file:///";
	public static final String PREFIX_PUSH_URI = "/ssm/";
	/**
	 * Holds the per-service visibility booleans, keyed by item id and defaulting to true, plus the
	 * FIRST_TIME_LAUNCH flag; opened into mSharedPreferences in onCreate.
	 */
	public static final String PREFS_NAME_SERVICES = "com.melmelio.stream.control.browsing.BrowsingFragment";

	@Override
	public void onNewsReceived()
	{
		// Called by the news handler after the listener is set in onResume; recomputes newsCount
		// from the latest localized news and redraws the badge.
		updateNewsMenu();

	}

	/**
	 * UDNs of reachable speakers whose model name equals the R.string.ThePearlPellegrina text. A
	 * warranty check runs only when this list holds exactly two entries and both speakers report a
	 * limited edition.
	 */
	private List<String> udnsPelegrina;
	private WarrantyHandler warrantyHandler;
	private NewsHandler newsHandler;

	/**
	 * The badge on the menu item at index 3 shows newsCount + warrantyCount. The handlers set each
	 * count to 0 or 1; updateNewsCount and updateWarrantyCount add arbitrary deltas instead.
	 */
	private int newsCount = 0;
	private int warrantyCount = 0;

	/**
	 * Walks the first four menu items and changes gravity only on badges that already exist,
	 * because getBadge returns null for an item that has none.
	 */
	private void updateBadgeGravity(int gravity)
	{
		for (int i = 0; i < 4; i++)
		{
			int id = mBottomNav.getMenu().getItem(i).getItemId();
			BadgeDrawable badge = mBottomNav.getBadge(id);
			if (badge != null)
			{
				badge.setBadgeGravity(gravity);
			}
		}
	}

	/**
	 * Static so the static getters and checkGoogleAndAlexaStatus can share them. They stay null
	 * until a status request succeeds, and become empty strings when the reply lacks a
	 * linkingLink.
	 */
	private static String mGoogleLinkingLink;
	private static String mAlexaLinkingLink;
	/**
	 * Set in onCreate when any launch-extra key contains DYNAMIC_LINK_DATA; the status-request
	 * success callback then opens the assistant-linking activity.
	 */
	private boolean mCalledFromAlexa;

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// For an activity that is already running, a dynamic-link extra opens the linking activity
		// straight away, but only if the linking link was fetched earlier. Unlike onCreate, it
		// does not wait for a new status request.
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				if (bundle.get(key) instanceof Bundle)
				{
					Bundle nesteKeys = ((Bundle) bundle.get(key));
					for (String nestedKey : nesteKeys.keySet())
					{
					}
				}

				if (key.contains("DYNAMIC_LINK_DATA") && !TextUtils.isEmpty(mAlexaLinkingLink))
				{
					Intent alexaIntent = new Intent(StreamControlActivity.this, VocalApp2AppAssistantHomeActivity.class);
					alexaIntent.putExtra("request_alexa_link", mAlexaLinkingLink);
					startActivityForResult(alexaIntent, REQUEST_ALEXA_LINK);
				}
			}
		}
	}

	@Override
	public void onWarrantyCheckReceived(boolean isEligible, boolean isRegistered)
	{
		// The warranty part of the badge is 1 only when the pair is eligible and not yet
		// registered; for example, with unread news and an unregistered eligible pair the badge
		// reads 2.
		if (isEligible)
		{
			if (!isRegistered)
			{
				warrantyCount = 1;
			}
			else
			{
				warrantyCount = 0;
			}
		}
		else
		{
			warrantyCount = 0;
		}
		setBadgeNumber(3, newsCount + warrantyCount);
	}

	@Override
	public void onWarrantyError(String error)
	{

	}

	@Override
	public void onWarrantyRegisterReceived()
	{

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The player can render only once it has a surface, so the display is attached here. If
		// nothing is queued, the loading video is used. mSurfaceCreated is what lets
		// displaySplashScreen and lockApplication start playback later.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.setDisplay(holder);
			holder.addCallback(this);
		}
		if (mCurrentAFD == null)
		{
			mCurrentAFD = mLoadingVideo;
		}
		mSurfaceCreated = true;
		playSplashVideoAsset(mCurrentAFD, mCurrentAFDAfterCompletion);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// stop and reset return the player to its idle state, where setDataSource is allowed
		// again. Setting the status to IDLE lets the next playSplashVideoAsset prepare, and
		// clearing mCurrentAFD makes the next surfaceCreated start from the loading video.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
			mMediaPlayer.reset();

			mPlaybackStatus = PlaybackStatus.IDLE;
			mCurrentAFD = null;
		}
	}

	private AssetFileDescriptor mGlowingVideo;

	/**
	 * playSplashVideoAsset sets a data source only when the status is IDLE, so every caller that
	 * switches video stops and resets the player and sets IDLE first.
	 */
	enum PlaybackStatus
	{
		IDLE,
		ERROR,
		IN_PROGRESS,
		FINISHED
	}

	/**
	 * 100 ms, used both for replaying the video after a configuration change and for posting
	 * mSplashScreenRunnable.
	 */
	private static final int DELAY_DISPLAY_SPLASH_SCREEN = 100;
	MediaPlayer mMediaPlayer;
	/**
	 * The three videos are opened from assets once in onCreate and closed in onDestroy.
	 * mCurrentAFD and mCurrentAFDAfterCompletion remember what is playing and what follows it, so
	 * pause, surface recreation or rotation can replay the same sequence.
	 */
	private AssetFileDescriptor mLoadingVideo;
	private AssetFileDescriptor mFillingVideo;
	private AssetFileDescriptor mCurrentAFD;
	private AssetFileDescriptor mCurrentAFDAfterCompletion;
	private PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;
	private boolean mSurfaceCreated = false;

	/**
	 * Plays afd on the splash surface and, when afd is not looping, chains to afdOnCompletion. A
	 * null afd falls back to the loading video. Preparation is synchronous and happens only from
	 * IDLE; if the status is already IN_PROGRESS, the method just calls start() again and records
	 * the pair. For example, stopWaiting passes (filling, glowing): filling plays once, its
	 * completion resets the player and plays glowing with no follow-up, and glowing loops.
	 */
	void playSplashVideoAsset(final AssetFileDescriptor afd, final AssetFileDescriptor afdOnCompletion)
	{
		boolean error = false;
		if (mMediaPlayer == null)
		{
			error = true;
			Log.e(TAG, "playSplashVideoAsset error mPlayer:" + mMediaPlayer + "; mPlaybackStatus:" + mPlaybackStatus);
		}
		AssetFileDescriptor afdVideoToPlay = afd;
		if (afdVideoToPlay == null)
		{
			afdVideoToPlay = mLoadingVideo;
		}
		if (!error && mPlaybackStatus == PlaybackStatus.IDLE)
		{
			try
			{
				// An asset descriptor covers a region inside a larger file, so the offset and
				// length select just this asset.
				mMediaPlayer.setDataSource(afdVideoToPlay.getFileDescriptor(), afdVideoToPlay.getStartOffset(), afdVideoToPlay.getLength());
				mMediaPlayer.prepare();
				// Every video loops except the filling one, because the completion callback that
				// chains to the next video only fires on a non-looping source.
				mMediaPlayer.setLooping(!(afdVideoToPlay == mFillingVideo));
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				error = true;
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				error = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				error = true;
			}

		}
		if (!error)
		{
			if (mPlaybackStatus == PlaybackStatus.IDLE)
			{
				// The listener is installed only when a source was freshly prepared; a repeated
				// start of a running video keeps the existing one.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

					@Override
					public void onCompletion(MediaPlayer mp)
					{
						mPlaybackStatus = PlaybackStatus.IDLE;
						// While paused, the chain stops with the status left IDLE. mCurrentAFD and
						// its follow-up stay set, so onResume replays the same pair from the
						// start.
						if (!mIsPaused)
						{
							if (afdOnCompletion != null)
							{
								// The player must be stopped and reset before another
								// setDataSource. The status is set to IDLE again so the recursive
								// call passes its IDLE check.
								mp.stop();
								mp.reset();

								mPlaybackStatus = PlaybackStatus.IDLE;
								playSplashVideoAsset(afdOnCompletion, null);
							}
						}
					}
				});
			}

			mCurrentAFD = afdVideoToPlay;
			mCurrentAFDAfterCompletion = afdOnCompletion;

			mMediaPlayer.start();
			mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
		}
		else
		{
			// ERROR blocks preparation until a caller sets IDLE again; clearing mCurrentAFD makes
			// playCurrentAFD fall back to the loading video next time.
			mPlaybackStatus = PlaybackStatus.ERROR;
			mCurrentAFD = null;
		}
	}

	private ImageView mBlurForeground;

	/**
	 * 0 means no color has been computed yet. slideDown and onBottomSheetOpened test it before
	 * showing the blur foreground or tinting the status bar.
	 */
	private int mBlurColor = 0;

	/**
	 * Shows the bitmap faintly (alpha 50 of 255) behind the player, and only while the sheet is
	 * expanded. The palette is generated asynchronously: the dark vibrant color, or
	 * R.color.primary if there is none, is blended 60% toward the bottom-bar grey. The status bar
	 * takes that color only if the sheet is still expanded when the palette arrives.
	 */
	public void putBlur(Bitmap bitmap)
	{
		mBlurForeground.setImageBitmap(bitmap);
		mBlurForeground.setImageAlpha(50);
		mBlurForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
		{
			mBlurForeground.setVisibility(View.VISIBLE);
		}
		else
		{
			mBlurForeground.setVisibility(View.GONE);
		}

		Palette.from(bitmap).generate(new Palette.PaletteAsyncListener()
		{
			@Override
			public void onGenerated(Palette palette)
			{
				mBlurColor = palette.getDarkVibrantColor(getResources().getColor(R.color.primary));
				mBlurColor = ColorUtils.blendARGB(mBlurColor, ContextCompat.getColor(StreamControlActivity.this, R.color.grey_bottom_bar), 0.6f);
				if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
				{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow().setStatusBarColor(mBlurColor);
				}
			}
		});
	}

	/**
	 * resetColor true also drops the image and sets mBlurColor to 0, so slideDown stops showing
	 * the foreground. The status bar goes back to grey only while unlocked, because
	 * lockApplication sets its own color.
	 */
	public void resetBlur(boolean resetColor)
	{
		mBlurForeground.setVisibility(View.GONE);
		if (resetColor)
		{
			mBlurColor = 0;
			mBlurForeground.setImageDrawable(null);
		}
		if (!mAppLooked)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.grey_bottom_bar));
		}
	}

	/**
	 * Root fragment of the music tab. Its list shows the activity's NavigationAdapter, so the list
	 * follows every adapter change, and a pull to refresh asks the bound service to search for
	 * devices.
	 */
	public static class MusiqueNavigationFragment extends Fragment
			implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
	{

		private final String TAG = MusiqueNavigationFragment.class.getName();
		private SwipeRefreshLayout mRefreshLayout;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			return inflater.inflate(R.layout.fragment_musique, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			this.mRefreshLayout = view.findViewById(R.id.refresh_layout);
			mRefreshLayout.setOnRefreshListener(this);
		}

		/**
		 * The adapter is taken from the activity only while it is not finishing. The call with
		 * total -1 passes the change check in updateBrowseInfo but matches no count branch, so the
		 * subtitle is cleared.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			View view = getView();
			ListView listView = view.findViewById(android.R.id.list);
			listView.setEmptyView(view.findViewById(android.R.id.empty));
			if (getActivity() != null && !getActivity().isFinishing())
			{
				listView.setAdapter(((StreamControlActivity) getActivity()).mMusiqueNavigationAdapter);
			}
			listView.setOnItemClickListener(this);

			if (getActivity() != null && !((StreamControlActivity) getActivity()).isNotActive())
			{
				((StreamControlActivity) getActivity()).updateBrowseInfo(0, -1);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// selectMusiqueRootItem first picks the best server for a service and then browses it
			// inside the music tab.
			StreamControlActivity activity = ((StreamControlActivity) getActivity());
			if (activity != null && !activity.isFinishing())
			{
				activity.mMusiqueNavigationAdapter.getItem(position);
				((StreamControlActivity) getActivity()).selectMusiqueRootItem(position);
			}
		}

		public static final int DELAY = 3000;
		/**
		 * Posted on the activity's handler, so onDestroy's removeCallbacksAndMessages(null) also
		 * drops it.
		 */
		private final Runnable mRefreshRunnable = () -> {
			if (getActivity() != null && !getActivity().isFinishing())
			{
				if (((StreamControlActivity) getActivity()).mService != null)
				{
					((StreamControlActivity) getActivity()).mService.searchDevices();
				}
			}
		};

		private final Runnable mHideSwipeRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				mRefreshLayout.setRefreshing(false);

			}
		};

		@Override
		public void onRefresh()
		{
			// The search starts at once and the spinner is hidden after DELAY (3000 ms), whether
			// or not any device has answered by then.
			if (getActivity() != null && !getActivity().isFinishing())
			{
				((StreamControlActivity) getActivity()).mHandler.post(mRefreshRunnable);

				((StreamControlActivity) getActivity()).mHandler.postDelayed(mHideSwipeRunnable, DELAY);
			}
		}
	}

	/**
	 * Tells which object NavigationItem.mObjectData holds: a Media for E_SERVICE, a FragmentItem
	 * for E_FRAGMENT_ITEM, or a Server for E_SERVER.
	 */
	public enum EDataType
	{
		E_SERVICE, E_FRAGMENT_ITEM, E_SERVER
	}

	/**
	 * Keys of mTopNavigation; setCurrentBottomNavItem maps the menu ids to these values.
	 */
	public enum EBottomNavItem
	{
		E_BOTTOM_NAV_ITEM_FAVORIS,
		E_BOTTOM_NAV_ITEM_MUSIC,
		E_BOTTOM_NAV_ITEM_DEVICES,
		E_BOTTOM_NAV_ITEM_SETTINGS
	}

	/**
	 * One browse root with its own stack of (fragment, title) pairs. The top pair is what the
	 * container shows, and its title appears in the folder header. mRootService is set only for
	 * services and can be swapped by takeBestDms or setRootService.
	 */
	private class NavigationItem
	{

		public Object mObjectData;
		public EDataType mDataType;
		public Media mRootService;
		public Stack<Pair<Fragment, String>> backStack;

		private NavigationItem(Object data, EDataType dataType)
		{
			this.mObjectData = data;
			this.mDataType = dataType;
			this.mRootService = dataType == EDataType.E_SERVICE ? (Media) data : null;
			this.backStack = new Stack<>();
		}

		private void setRootService(Media rootService)
		{
			this.mRootService = rootService;
		}

		private void pushFragment(Fragment fragment, String name)
		{
			Pair<Fragment, String> p = new Pair<>(fragment, name);
			backStack.push(p);
		}

		/**
		 * Only fragment items can push themselves: the root fragment is built from its class name.
		 * init uses this so each tab's stack starts with one entry.
		 */
		private void pushItself()
		{
			if (mObjectData instanceof FragmentItem)
			{
				Fragment fragment = Fragment.instantiate(getApplicationContext(), ((FragmentItem) mObjectData).fname);
				Pair<Fragment, String> p = new Pair<>(fragment, ((FragmentItem) mObjectData).title);
				backStack.push(p);
			}
		}

		/**
		 * Returns null on an empty stack instead of letting Stack throw EmptyStackException.
		 */
		private Pair<Fragment, String> popFragment()
		{
			return backStack.isEmpty() ? null : backStack.pop();
		}

		private Pair<Fragment, String> peekFragment()
		{
			return backStack.isEmpty() ? null : backStack.peek();
		}
	}

	/**
	 * Built in init, so it stays null until the service connects.
	 */
	private Map<EBottomNavItem, NavigationItem> mTopNavigation = null;

	/**
	 * Exposes three lists as one index range: fragments first, then services, then servers. For
	 * example, with 1 fragment, 3 services and 2 servers, position 0 is the fragment, 1 to 3 are
	 * services (index minus 1) and 4 to 5 are servers (index minus 4). Because add, clear,
	 * getCount and getItem are overridden, ArrayAdapter's own storage stays empty.
	 */
	private class NavigationAdapter
			extends ArrayAdapter<NavigationItem>
	{

		private LayoutInflater mLayoutInflater;
		private final ArrayList<NavigationItem> mServices;
		private final ArrayList<NavigationItem> mFragments;
		private final ArrayList<NavigationItem> mServers;

		private NavigationAdapter(Context context)
		{
			super(context, R.layout.musique_list_item);
			mLayoutInflater = LayoutInflater.from(context);
			mServices = new ArrayList<>();
			mFragments = new ArrayList<>();
			mServers = new ArrayList<>();
		}

		@Override
		public void add(NavigationItem navItem)
		{
			if (navItem.mDataType == EDataType.E_SERVICE)
			{
				addService((Media) navItem.mObjectData);
			}
			else if (navItem.mDataType == EDataType.E_FRAGMENT_ITEM)
			{
				addFragmentItem((FragmentItem) navItem.mObjectData);
			}
			else if (navItem.mDataType == EDataType.E_SERVER)
			{
				addServer((Server) navItem.mObjectData);
			}
		}

		/**
		 * Skips an item whose "fname-title" already matches one in the list, ignoring case. The
		 * selection shift uses the new item's index, which equals its global position because
		 * fragments come first.
		 */
		private void addFragmentItem(FragmentItem fragmentItem)
		{
			if (getFragmentItemPosition(fragmentItem, false) == -1)
			{
				NavigationItem navigationItem = new NavigationItem(fragmentItem, EDataType.E_FRAGMENT_ITEM);
				mFragments.add(navigationItem);

				shiftSelectedItemIfNeeded(getFragmentItemPosition(fragmentItem, true), true);
				notifyDataSetChanged();
			}
		}

		/**
		 * Order: CONTENT_SERVICE_VTUNER first, CONTENT_SERVICE_STORAGE last, the rest by title.
		 * For example, titles "B" (storage), "C", "A" (vTuner) and "D" sort as A, C, D, B.
		 * getUniqueServices and replaceService use the same rules.
		 */
		private void sortServices()
		{
			Collections.sort(mServices, new Comparator<NavigationItem>()
			{
				@Override
				public int compare(NavigationItem lhs, NavigationItem rhs)
				{
					String lhsId = ((Media) lhs.mObjectData).cdsInfo.getItemId();
					String rhsId = ((Media) rhs.mObjectData).cdsInfo.getItemId();

					if (lhsId.equals(CONTENT_SERVICE_VTUNER))
					{
						return -1;
					}
					if (rhsId.equals(CONTENT_SERVICE_VTUNER))
					{
						return 1;
					}

					if (lhsId.equals(CONTENT_SERVICE_STORAGE))
					{
						return 1;
					}
					if (rhsId.equals(CONTENT_SERVICE_STORAGE))
					{
						return -1;
					}

					return ((Media) lhs.mObjectData).cdsInfo.getTitle().compareTo(((Media) rhs.mObjectData).cdsInfo.getTitle());
				}
			});
		}

		/**
		 * The global position is read after sorting so that shiftSelectedItemIfNeeded sees where
		 * the item really landed. refreshServices then reapplies the visibility preferences and
		 * notifies the list.
		 */
		private void addService(Media service)
		{
			NavigationItem navigationItem = new NavigationItem(service, EDataType.E_SERVICE);
			mServices.add(navigationItem);
			sortServices();
			shiftSelectedItemIfNeeded(getPosition(navigationItem), true);
			refreshServices();
		}

		private void addServer(Server server)
		{
			NavigationItem navigationItem = new NavigationItem(server, EDataType.E_SERVER);
			mServers.add(navigationItem);

			// Servers are ordered by sortDevices on friendly name and manufacturer.
			Collections.sort(mServers, new Comparator<NavigationItem>()
			{
				@Override
				public int compare(NavigationItem lhs, NavigationItem rhs)
				{
					return sortDevices(((Server) lhs.mObjectData).getFriendlyName(), ((Server) lhs.mObjectData).getManufacturerName(),
							((Server) rhs.mObjectData).getFriendlyName(), ((Server) rhs.mObjectData).getManufacturerName());
				}
			});
			shiftSelectedItemIfNeeded(getPosition(navigationItem), true);
			notifyDataSetChanged();
		}

		private void removeService(Media service)
		{
			// The selection shift needs a global position, so the local index is offset by the
			// fragment count. The list is not notified here; callers notify it.
			int position = getServicePosition(service, false);
			if (position >= 0 && position < mServices.size())
			{
				NavigationItem removedItem = mServices.remove(position);
				emptyBackStack(removedItem);
				shiftSelectedItemIfNeeded(position + mFragments.size(), false);
			}
		}

		private void removeServer(Server server)
		{
			int pos = getServerPosition(server, false);
			if (pos >= 0)
			{
				// The global position is computed before removal, while mServers still holds the
				// item.
				shiftSelectedItemIfNeeded(mServices.size() + pos + mFragments.size(), false);
				NavigationItem removedItem = mServers.remove(pos);
				emptyBackStack(removedItem);
			}
			notifyDataSetChanged();
		}

		private void removeFragment(FragmentItem fragmentItem)
		{
			int pos = getFragmentItemPosition(fragmentItem, false);
			if (pos >= 0 && pos < mFragments.size())
			{
				NavigationItem removedItem = mFragments.remove(pos);
				emptyBackStack(removedItem);
				shiftSelectedItemIfNeeded(pos, false);
			}
		}

		/**
		 * Removes every fragment above the root from the FragmentManager. commitAllowingStateLoss
		 * lets this run even after the activity state has been saved.
		 */
		private void emptyBackStack(NavigationItem navigationItem)
		{
			while (navigationItem.backStack.size() > 1)
			{
				Pair<Fragment, String> f1 = navigationItem.popFragment();
				Fragment f = f1.first;
				mFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
			}
		}

		private void removeServer(int position)
		{
			shiftSelectedItemIfNeeded(position, false);
			NavigationItem removedItem = mServers.remove(position);
			emptyBackStack(removedItem);
			notifyDataSetChanged();
		}

		// Replaces the entry of the source service by a new entry for the destination service
		private void replaceService(Media source, Media destination)
		{

			int position = getServicePosition(source, false);
			if (position == -1 || position >= mServices.size())
			{
				Log.e(TAG, "Programmer error : Service not found");
				return;
			}

			NavigationItem removedItem = mServices.remove(position);
			emptyBackStack(removedItem);

			mServices.add(new NavigationItem(destination, EDataType.E_SERVICE));
			Collections.sort(mServices, new Comparator<NavigationItem>()
			{
				@Override
				public int compare(NavigationItem lhs, NavigationItem rhs)
				{
					String lhsId = ((Media) lhs.mObjectData).cdsInfo.getItemId();
					String rhsId = ((Media) rhs.mObjectData).cdsInfo.getItemId();

					if (lhsId.equals(CONTENT_SERVICE_VTUNER))
					{
						return -1;
					}
					if (rhsId.equals(CONTENT_SERVICE_VTUNER))
					{
						return 1;
					}

					if (lhsId.equals(CONTENT_SERVICE_STORAGE))
					{
						return 1;
					}
					if (rhsId.equals(CONTENT_SERVICE_STORAGE))
					{
						return -1;
					}

					return ((Media) lhs.mObjectData).cdsInfo.getTitle().compareTo(((Media) rhs.mObjectData).cdsInfo.getTitle());
				}
			});

			notifyDataSetChanged();
		}

		/**
		 * Matches on item id, ignoring case, so Media objects for the same service from different
		 * servers count as one. This is what keeps a service from being listed twice.
		 */
		public boolean containsService(Media service)
		{
			for (NavigationItem item : mServices)
			{
				if (item == null || item.mDataType != EDataType.E_SERVICE)
				{
					continue;
				}
				if (((Media) item.mObjectData).cdsInfo.getItemId().equalsIgnoreCase(service.cdsInfo.getItemId()))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Matches on exact UDN.
		 */
		public boolean containsServer(Server server)
		{
			for (NavigationItem item : mServers)
			{
				if (item == null || item.mDataType != EDataType.E_SERVER)
				{
					continue;
				}
				if (((Server) item.mObjectData).getUdn().equals(server.getUdn()))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Does not notify; init notifies right after calling it.
		 */
		@Override
		public void clear()
		{
			mServices.clear();
			mFragments.clear();
			mServers.clear();
		}

		@Override
		public int getCount()
		{
			return mFragments.size() + mServices.size() + mServers.size();
		}

		/**
		 * Maps a global position into one of the three lists and returns null outside the range,
		 * for example getItem(-1) while nothing is selected.
		 */
		@Override
		public NavigationItem getItem(int position)
		{
			if (position >= 0)
			{
				if (position < mFragments.size())
				{
					return mFragments.get(position);
				}
				else if (position < mServices.size() + mFragments.size())
				{
					return mServices.get(position - mFragments.size());
				}
				else if (position < mServices.size() + mFragments.size() + mServers.size())
				{
					return mServers.get(position - mServices.size() - mFragments.size());
				}
			}
			return null;
		}

		public void dumpServicePosition()
		{
			for (int i = 0; i < mServices.size(); i++)
			{
				NavigationItem item = mServices.get(i);
				if (item.mDataType == EDataType.E_SERVICE)
				{
					Media m = (Media) item.mObjectData;

				}
			}
		}

		/**
		 * indexOf compares NavigationItem references, since the class does not override equals, so
		 * only the very same item object is found.
		 */
		@Override
		public int getPosition(NavigationItem navigationItem)
		{
			int position = -1;
			int decal = 0;

			if (navigationItem.mDataType == EDataType.E_FRAGMENT_ITEM)
			{
				position = mFragments.indexOf(navigationItem);
			}
			else if (navigationItem.mDataType == EDataType.E_SERVICE)
			{
				position = mServices.indexOf(navigationItem);
				decal = mFragments.size();
			}
			else if (navigationItem.mDataType == EDataType.E_SERVER)
			{
				position = mServers.indexOf(navigationItem);
				decal = mServices.size() + mFragments.size();
			}
			return position == -1 ? position : position + decal;
		}

		/**
		 * global true adds the fragment count; for example, local index 2 with 1 fragment item
		 * gives 3.
		 */
		public int getServicePosition(Media service, boolean global)
		{
			if (service != null && service.cdsInfo != null)
			{
				for (int i = 0; i < mServices.size(); i++)
				{
					NavigationItem item = mServices.get(i);
					if (item == null || item.mDataType != EDataType.E_SERVICE)
					{
						continue;
					}
					Media media = (Media) item.mObjectData;
					if (media.cdsInfo == null)
					{
						continue;
					}
					if (media.cdsInfo.getItemId().compareToIgnoreCase(service.cdsInfo.getItemId()) == 0)
					{
						return global ? i + mFragments.size() : i;
					}
				}
			}
			return -1;
		}

		public int getServerPosition(Server server, boolean global)
		{
			if (server != null)
			{
				for (int i = 0; i < mServers.size(); i++)
				{
					NavigationItem item = mServers.get(i);
					if (item == null || item.mDataType != EDataType.E_SERVER)
					{
						continue;
					}
					Server s = (Server) item.mObjectData;
					if (s.getUdn().compareToIgnoreCase(server.getUdn()) == 0)
					{
						return global ? i + mServices.size() + mFragments.size() : i;
					}
				}
			}
			return -1;
		}

		/**
		 * The global flag has no effect here, because fragment items sit at the start of the
		 * range, where the local and global indexes are equal.
		 */
		public int getFragmentItemPosition(FragmentItem fragmentItem, boolean global)
		{
			if (fragmentItem != null)
			{
				for (int i = 0; i < mFragments.size(); i++)
				{
					NavigationItem item = mFragments.get(i);
					if (item == null || item.mDataType != EDataType.E_FRAGMENT_ITEM)
					{
						continue;
					}
					FragmentItem fragment = (FragmentItem) item.mObjectData;
					if ((fragmentItem.fname + "-" + fragmentItem.title).compareToIgnoreCase(fragment.fname + "-" + fragment.title) == 0)
					{
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;

			NavigationItem navItem = getItem(position);
			if (navItem == null)
			{
				return convertView;
			}

			ViewHolder holder;
			// A null convertView or a plain TextView is inflated again, since only inflated rows
			// carry a ViewHolder tag.
			if ((convertView == null) || (convertView instanceof TextView))
			{
				view = mLayoutInflater.inflate(R.layout.musique_list_item, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			if (position < mFragments.size() && navItem.mDataType == EDataType.E_FRAGMENT_ITEM)
			{
				FragmentItem fragment = (FragmentItem) navItem.mObjectData;
				holder.avatar.setImageResource(fragment.icon);
				holder.text.setText(fragment.title);
			}
			else if (position < mServices.size() + mFragments.size() && navItem.mDataType == EDataType.E_SERVICE)
			{
				Media service = (Media) navItem.mObjectData;
				// A default folder icon is set first, so the row has an image before setImageUri
				// loads the thumbnail.
				holder.avatar.setImageResource(R.drawable.ic_directory);
				holder.avatar.setImageUri(service.cdsInfo.getThumbnailUri(), service.cdsInfo.getDefaultIcon());
				String id = service.cdsInfo.getItemId();
				if (CONTENT_SERVICE_VTUNER.equals(id))
				{
					holder.text.setText(R.string.internet_radio);
				}
				else if (CONTENT_SERVICE_STORAGE.equals(id))
				{
					holder.text.setText(R.string.usb_storage);
				}
				else
				{
					holder.text.setText(service.cdsInfo.getTitle());
				}
			}
			else if (position < mServices.size() + mFragments.size() + mServers.size() && navItem.mDataType == EDataType.E_SERVER)
			{
				Server server = (Server) navItem.mObjectData;
				holder.avatar.setImageResource(R.drawable.ic_server);
				holder.avatar.setImageUri(server.getDeviceIconUri(), false);
				holder.text.setText(server.getFriendlyName());
			}

			return view;
		}

		private class ViewHolder
		{

			private PicassoImageView avatar;
			private TextView text;

			ViewHolder(View view)
			{
				avatar = view.findViewById(R.id.avatar);
				text = view.findViewById(R.id.text);
			}
		}

		/**
		 * Re-reads the preferences. display_local_content adds or removes the local item; when
		 * services are hidden or none are known, the service list is emptied. Otherwise each known
		 * service is added if enabled (per-id key, default true) and missing, or removed if
		 * disabled, then the list is sorted. Adding straight into mServices does not shift the
		 * selection.
		 */
		private void refreshServices()
		{
			boolean displayServices = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("display_services", true);

			boolean displayLocalContent = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("display_local_content", true);
			if (displayLocalContent)
			{
				mMusiqueNavigationAdapter.addFragmentItem(mLocal);
			}
			else
			{
				mMusiqueNavigationAdapter.removeFragment(mLocal);
			}

			if (mUniqueServices.isEmpty() || !displayServices)
			{
				mServices.clear();
			}
			else
			{
				Iterator<Media> it = mUniqueServices.values().iterator();
				while (it.hasNext())
				{
					Media service = it.next();
					if (mSharedPreferences.getBoolean(service.cdsInfo.getItemId(), true))
					{
						if (!mMusiqueNavigationAdapter.containsService(service))
						{
							mServices.add(new NavigationItem(service, EDataType.E_SERVICE));
						}
					}
					else
					{
						mMusiqueNavigationAdapter.removeService(service);
					}
				}
				mMusiqueNavigationAdapter.sortServices();
			}
			notifyDataSetChanged();
		}

		/**
		 * Keeps mDrawerPosition on the same item across inserts and removals at or before it. For
		 * example, with selection 3, an insert at 1 gives 4 and a removal at 2 gives 2; with no
		 * selection (-1) nothing changes.
		 */
		private void shiftSelectedItemIfNeeded(int position, boolean add)
		{
			if (mDrawerPosition != -1)
			{
				if (position <= mDrawerPosition)
				{
					if (add)
					{
						mDrawerPosition++;
					}
					else
					{
						mDrawerPosition--;
					}
				}
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	}

	/**
	 * BottomNavigationView shows an item as selected only when the listener returns true; since
	 * this one returns false, the item is checked by hand first.
	 */
	BottomNavigationView.OnNavigationItemSelectedListener mNavigationItemListener = item -> {

		mItemDrawerClicked = false;

		this.mBottomNav.getMenu().findItem(item.getItemId()).setChecked(true);

		this.mOnOff.setVisibility(View.GONE);

		// setCurrentBottomNavItem returns false when the tapped tab is already current; if a tab
		// is already shown, the tap brings that tab back to its root.
		if (!setCurrentBottomNavItem(item) && this.mCurrentNavigationItem != null)
		{
			browseToRoot();
			return false; // item already selected
		}

		Fragment fragment = getBottomNavItemFragment();
		if (fragment != null)
		{
			this.mFragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
												 R.anim.slide_out_right, R.anim.slide_in_right)
							.replace(R.id.container, fragment)
							.attach(fragment).commitAllowingStateLoss();

			updateLastItemBrowsed();

			// The delete and edit buttons show only on the favorites tab.
			if (item.getItemId() != R.id.action_favorites)
			{
				this.mDelete.setVisibility(View.GONE);
				this.mEdit.setVisibility(View.GONE);
			}
			else
			{
				this.mDelete.setVisibility(View.VISIBLE);
				this.mEdit.setVisibility(View.VISIBLE);
			}
		}
		return false;
	};

	/**
	 * Switching tabs clears the list selection (mDrawerPosition = -1) and makes the tab's
	 * NavigationItem current. It returns that tab's top fragment, or null if the tab has none.
	 */
	private Fragment getBottomNavItemFragment()
	{
		Fragment fragment = null;
		mDrawerPosition = -1;

		mCurrentNavigationItem = mTopNavigation.get(mCurrentBottomNavItem);
		updateCurrentFolder();

		if (mCurrentNavigationItem != null && mCurrentNavigationItem.peekFragment() != null)
		{
			fragment = mCurrentNavigationItem.peekFragment().first;
		}
		return fragment;
	}

	private FragmentManager mFragmentManager;
	private NavigationItem mCurrentNavigationItem;
	private EBottomNavItem mCurrentBottomNavItem = EBottomNavItem.E_BOTTOM_NAV_ITEM_MUSIC;

	private boolean mOpenPlayer = false;

	/**
	 * Hides the subtitle for every tab except music, whose list fills it through updateBrowseInfo.
	 * Returns whether the tab changed.
	 */
	private boolean setCurrentBottomNavItem(MenuItem item)
	{
		boolean changed;
		EBottomNavItem currentBottomNavItem = mCurrentBottomNavItem;
		switch (item.getItemId())
		{
			case R.id.action_devices:
				mCurrentBottomNavItem = EBottomNavItem.E_BOTTOM_NAV_ITEM_DEVICES;
				mCurrentSubtitle.setVisibility(View.INVISIBLE);
				break;

			case R.id.action_favorites:
				mCurrentBottomNavItem = EBottomNavItem.E_BOTTOM_NAV_ITEM_FAVORIS;
				mCurrentSubtitle.setVisibility(View.INVISIBLE);
				break;

			case R.id.action_music:
				mCurrentBottomNavItem = EBottomNavItem.E_BOTTOM_NAV_ITEM_MUSIC;
				break;

			case R.id.action_settings:
				mCurrentBottomNavItem = EBottomNavItem.E_BOTTOM_NAV_ITEM_SETTINGS;
				mCurrentSubtitle.setVisibility(View.INVISIBLE);
				break;
		}
		if (currentBottomNavItem != mCurrentBottomNavItem)
		{
			changed = true;
		}
		else
		{
			changed = false;
		}
		return changed;
	}

	/**
	 * Stores "flag;type;title", where flag is "1" when the sheet is collapsed, for example "1;" +
	 * DrawerItem.type() + ";" + the favorites title. init and onBrowseChildren read it back. On
	 * the devices and settings tabs the value becomes an empty string.
	 */
	private void updateLastItemBrowsed()
	{
		if (mCurrentNavigationItem != null && mCurrentNavigationItem.mDataType == EDataType.E_FRAGMENT_ITEM)
		{
			SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			String value1 = "";
			if (mCurrentBottomNavItem == EBottomNavItem.E_BOTTOM_NAV_ITEM_MUSIC || mCurrentBottomNavItem == EBottomNavItem.E_BOTTOM_NAV_ITEM_FAVORIS)
			{
				value1 = (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ? "1" : "0") + ";"
						+ Preferences.BrowsedItem.DrawerItem.type() + ";"
						+ ((FragmentItem) mCurrentNavigationItem.mObjectData).title;
			}
			preferences.edit().putString("last_item_browsed", value1).apply();
		}
	}

	/**
	 * Removes every fragment above the root, then shows the root again. It does nothing when the
	 * stack holds one entry or none.
	 */
	public void browseToRoot()
	{
		if (mCurrentNavigationItem.backStack.size() > 1)
		{
			while (mCurrentNavigationItem.backStack.size() > 1)
			{
				Pair<Fragment, String> f1 = mCurrentNavigationItem.popFragment();
				Fragment f = f1.first;
				mFragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
													 R.anim.slide_out_right, R.anim.slide_in_right)
								.remove(f)
								.commitAllowingStateLoss();
			}
			Pair<Fragment, String> fs = mCurrentNavigationItem.peekFragment();
			mFragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
												 R.anim.slide_out_right, R.anim.slide_in_right)
							.replace(R.id.container, fs.first)
							.attach(fs.first).commitAllowingStateLoss();
			updateCurrentFolder();
			updateLastItemBrowsed();
		}
	}

	private void clearAndHideBadge(int id)
	{
		// The badge of the first menu item is kept and only hidden and zeroed; badges of other
		// items are removed.
		if (mBottomNav.getMenu().getItem(0).getItemId() == id)
		{

			BadgeDrawable badge = mBottomNav.getBadge(id);
			if (badge != null)
			{
				badge.setVisible(false);
				badge.clearNumber();
			}
		}
		else
		{
			mBottomNav.removeBadge(id);
		}
	}

	public void updateNewsCount(int numberToAdd)
	{
		newsCount += numberToAdd;
		updateBadge();
	}

	public void updateWarrantyCount(int numberToAdd)
	{
		warrantyCount += numberToAdd;
		updateBadge();
	}

	/**
	 * id is a menu index, not an item id, and number is added to the current badge count.
	 */
	private void updateBadgeNumber(int id, int number)
	{
		int Idbadge = mBottomNav.getMenu().getItem(id).getItemId();
		BadgeDrawable badge = mBottomNav.getOrCreateBadge(Idbadge);
		badge.setVisible(true);
		badge.setNumber(badge.getNumber() + number);
	}

	/**
	 * id is a menu index; a number of 0 or less hides or removes the badge.
	 */
	private void setBadgeNumber(int id, int number)
	{
		int Idbadge = mBottomNav.getMenu().getItem(id).getItemId();
		if (number > 0)
		{

			BadgeDrawable badge = mBottomNav.getOrCreateBadge(Idbadge);
			badge.setVisible(true);
			badge.setNumber(number);
			badge.setBackgroundColor(Color.RED);
			badge.setBadgeTextColor(Color.WHITE);
		}
		else
		{
			clearAndHideBadge(Idbadge);
		}
	}

	private void updateBadge()
	{
		if (warrantyCount + newsCount <= 0)
		{
			int id = mBottomNav.getMenu().getItem(3).getItemId();
			clearAndHideBadge(id);
		}
		else
		{
			setBadgeNumber(3, warrantyCount + newsCount);
		}
	}

	/**
	 * Returns whether news exists for the device language. onResume registers the news listener
	 * only when this is false, so onNewsReceived refreshes the badge later.
	 */
	private boolean updateNewsMenu()
	{
		boolean hasNews = false;
		NewsLocalized last = newsHandler.getNews(Locale.getDefault().getLanguage());
		if (last != null)
		{
			hasNews = true;

			if (last.isUnread())
			{
				newsCount = 1;
			}
			else
			{
				newsCount = 0;
			}
			setBadgeNumber(3, warrantyCount + newsCount);
		}
		return hasNews;
	}

	/**
	 * Counts successful actions in preferences and offers the rating prompt from the fourth one
	 * onward, if AppRate agrees. For example, a stored 3 becomes 4, which passes the > 3 test.
	 */
	public void checkRateApp()
	{
		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		int successfulActions = preferences.getInt("successful_action_count_key", 0);
		successfulActions++;
		preferences.edit().putInt("successful_action_count_key", successfulActions).apply();
		if (successfulActions > 3 && AppRate.with(getApplicationContext()).shouldShowRateDialog())
		{
			mSnackbarManager.checkRateApp();
		}
	}

	public void resetSuccessFullActionCount()
	{
		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt("successful_action_count_key", 0).apply();
	}

	private boolean mIsDrawerLocked = false;

	/**
	 * true when the current selection came from the music list, false when it came from a tab.
	 * onBackPressed uses it to decide whether an emptied stack exits the activity or returns to
	 * the tab root.
	 */
	private boolean mItemDrawerClicked = false;
	/**
	 * Global adapter position of the selected music-list item, or -1 when none is selected.
	 */
	private int mDrawerPosition = -1;
	private TextView mCurrentFolder;
	private TextView mCurrentSubtitle;
	private LinearLayout mCurrentFolderLayout;
	private View mCurrentFolderDummy;
	private ImageButton mDelete;
	private ImageButton mEdit;
	private ImageButton mOnOff;
	private ImageButton mMusiqueSettings;
	private SearchView mSearchView;
	private ImageView mSettings;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_stream_control);
	}

	private ImageButton mPrevious;
	private NavigationAdapter mMusiqueNavigationAdapter;
	private ImageView mImageSplash;

	/**
	 * Set by mActionReceiver and carried out once in onPostResume. ACTION_OPEN_DRAWER has no
	 * branch there, so it is only cleared.
	 */
	public enum ActionToPerform
	{
		ACTION_NONE,
		ACTION_OPEN_DRAWER,
		ACTION_OPEN_ZONE_MENU,
		ACTION_OPEN_SPEAKER_OPTION,
		ACTION_OPEN_MY_FAVORITES
	}

	private ActionToPerform mActionToPerform = ActionToPerform.ACTION_NONE;

	/**
	 * true from the start and again after each lock, until the first user interaction while
	 * unlocked. While true, a zone matching the saved UDN is selected automatically and zone
	 * changes are not saved.
	 */
	private boolean mRestoreInProgress = true;

	private static boolean mForceCleanUp = false;
	/** Wifi manager. */
	private WifiManager mWifiManager;

	private static final int REQUEST_CODE_SERVICE_SETTINGS = 10;
	private static final int REQUEST_CODE_WIZARD = 20;
	private static final int REQUEST_CODE_CHANGE_WIFI = 30;
	public static final int REQUEST_CODE_SPEAKER_SETTINGS = 40;

	private static final String TAG = StreamControlActivity.class.getName();

	public static final String FIRST_TIME_LAUNCH = "first_time_launch";
	private static final int REQUEST_OVERVIEW_ACTIVITY = 23;
	private boolean mFirstTimeLaunch = true;

	public static final String EXTRA_SERVICES = "services";
	public static final String SAVE_PATH = "save_path";
	private ConnectionUtils mConnectionUtils;
	private AlertDialog mAlertDialog = null;
	private boolean mWifiIsDisabled = false;

	/**
	 * Repeated taps on the zone button within 600 ms are ignored. lastZoneButtonClickTime is
	 * static, so every instance shares it.
	 */
	public static final long MIN_SINGLE_CLICK_INTERVAL = 600;
	public static long lastZoneButtonClickTime = 0;

	private TextView mDiagnostic;
	private RenderingZoneButton mRenderingZoneBtn;

	private FragmentItem mLocal;

	public static final String PREF_NAME_STREAMCONTROL = StreamControlActivity.class.getName();

	private SharedPreferences mSharedPreferences;

	private Media mSelectedService;

	/**
	 * How long the splash searches for a zone before stopWaiting shows the no-device result.
	 */
	private final static long DELAY_STOP_WAITING = 10000;

	private LinearLayout mSplashScreen;
	private LinearLayout mSplashSearching;
	private LinearLayout mSplashSearchingResult;
	private TextView mConnectionResult;
	private TextView mConnectionHelp;
	private TextView mLearnMore;
	private TextView mConfigureDevice;
	private TextView mContinueSearching;
	private ProgressBar mProgressSearching;

	boolean mWizardInProgress = false;

	/**
	 * Recorded by checkUnlockApplication: the zone matching the saved UDN and the first reachable
	 * zone. initRenderingZoneButton tries them in that order.
	 */
	private RenderingZone mPreferedRenderingZone = null;
	private RenderingZone mFirstRenderingZone = null;

	/**
	 * true while the UI is locked behind the splash screen; it starts true, so nothing is usable
	 * until a zone unlocks it.
	 */
	private boolean mAppLooked = true;

	private boolean mOpenSpotifyFlag = false;

	public static boolean forceCleanup()
	{
		return mForceCleanUp;
	}

	public static void forceCleanup(boolean forceCleanup)
	{
		mForceCleanUp = forceCleanup;
	}

	private final Handler mHandler = new Handler();

	private boolean mIsPaused = false;

	private BottomSheetBehavior mBottomSheetBehavior;

	private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback()
	{
		@Override
		public void onStateChanged(View bottomSheet, int newState)
		{
		}

		// The offset is 0 when collapsed and 1 when expanded; exact equality means the open and
		// close handlers fire only at the ends of the slide.
		@Override
		public void onSlide(View bottomSheet, float slideOffset)
		{
			slideDown(mBottomNav, slideOffset);

			if (slideOffset == 0)
			{
				onBottomSheetClosed();
			}
			else
			{
				if (slideOffset == 1)
				{
					onBottomSheetOpened();
				}
			}
		}
	};

	public void openBottomSheet()
	{
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	public void closeBottomSheet(boolean openSpotifyFlag)
	{
		mOpenSpotifyFlag = openSpotifyFlag;
		mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Moves the nav bar down by its height times the offset; for example, with height 56 and
	 * offset 0.5 it moves 28. The blur foreground moves by H - H*o - (navH - navT): with H 800
	 * that is 744 at offset 0, 372 at 0.5 and 0 at 1. A duration of 0 makes both follow the
	 * finger.
	 */
	private void slideDown(BottomNavigationView view, float slideOffset)
	{
		float navBarTranslation = view.getHeight() * slideOffset;
		view.animate()
			.translationY(navBarTranslation)
			.setInterpolator(new DecelerateInterpolator())
			.setDuration(0)
			.start();
		if (mBlurColor != 0)
		{
			mBlurForeground.setVisibility(View.VISIBLE);
		}
		float blurForegroundTranslation = mBlurForeground.getHeight() - mBlurForeground.getHeight() * slideOffset - (view.getHeight() - navBarTranslation);
		mBlurForeground.animate()
					   .translationY(blurForegroundTranslation)
					   .setInterpolator(new LinearInterpolator())
					   .setDuration(0)
					   .start();
	}

	public void toogleBottomSheet()
	{

		if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
		{
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
		else
		{
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
	}

	public void openDebugMenu()
	{
		// Runs only in builds where BuildConfig.DEBUG_MOBILE is set.
		if (BuildConfig.DEBUG_MOBILE)
		{
			ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
			openContextMenu(rootView.getChildAt(0));
		}
	}

	public void setVolumeListUseCase(boolean change)
	{
		if (mBottomSheetBehavior != null)
		{
			// While change is true the sheet cannot be dragged, so sheet gestures do not take over
			// touches meant for the volume list.
			mBottomSheetBehavior.setDraggable(!change);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Sets up, in order: action bar, connection listener, views, player and videos, bottom
		// sheet, listeners, preferences and maps, first-launch overview, broadcast receiver,
		// rating monitor, dynamic-link flag and status request. It then locks the screen and
		// starts waiting for a zone.
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		View view = getLayoutInflater().inflate(R.layout.home_custom_action_bar, null);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(view, layoutParams);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectionUtils = ConnectionUtils.getSingleton(this, true);
		mConnectionUtils.registerDirectConnectionListener(this);

		// mService may still be null here; onServiceConnected passes the real service to the
		// button later.
		mRenderingZoneBtn = new RenderingZoneButton(this, null, mService, this, this);

		mFragmentManager = getSupportFragmentManager();

		mSplashScreen = findViewById(R.id.splash_screen);
		mProgressSearching = findViewById(R.id.progress_searching);
		mSplashSearching = findViewById(R.id.splash_searching);

		mSplashSearchingResult = findViewById(R.id.splash_search_result_layout);
		mConnectionResult = findViewById(R.id.connection_result);
		mConnectionHelp = findViewById(R.id.connection_help);
		mLearnMore = findViewById(R.id.awox_help);
		mDiagnostic = findViewById(R.id.awox_diagnostic);
		mConfigureDevice = findViewById(R.id.configure_btn);
		mContinueSearching = findViewById(R.id.continue_search_btn);
		mBottomNav = findViewById(R.id.cat_bottom_nav);
		mMainContent = findViewById(R.id.main_content);
		mImageSplash = findViewById(R.id.img_splash);
		mMusiqueNavigationAdapter = new NavigationAdapter(this);
		LayoutInflater.from(this);
		newsHandler = ((StreamControlApplication) getApplicationContext()).getNewsHandler();
		warrantyHandler = ((StreamControlApplication) getApplicationContext()).getWarrantyHandler();
		udnsPelegrina = new ArrayList<>();
		warrantyHandler.registerListener(this);

		mSurfaceView = findViewById(R.id.surface_view);

		// The player must exist before the assets open; an IOException leaves the surface hidden
		// and the status at ERROR.
		initPlayer();

		try
		{
			mLoadingVideo = getAssets().openFd("Motion_loading.mp4");
			mFillingVideo = getAssets().openFd("Cabasse_motion_filling.mp4");
			mGlowingVideo = getAssets().openFd("Cabasse_motion_glowing.mp4");
			mSurfaceView.setVisibility(View.VISIBLE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			mPlaybackStatus = PlaybackStatus.ERROR;
		}

		mBlurForeground = findViewById(R.id.blur_foreground);

		mBottomNav.setLabelVisibilityMode(1);
		mBottomNav.setOnNavigationItemSelectedListener(mNavigationItemListener);

		mBottomSheetCoordinatorLayout = findViewById(R.id.bottom_sheet_coordinator_layout);
		mContainerCoordinatorLayout = findViewById(R.id.container_coordinator_layout);

		mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
		mBottomSheetBehavior.addBottomSheetCallback(mBottomSheetCallback);

		// The wizard runs with the splash hidden, and mWizardInProgress stops
		// checkUnlockApplication from unlocking until its result arrives in onActivityResult.
		mConfigureDevice.setOnClickListener(v -> {
			hideSplashScreen();
			mWizardInProgress = true;
			Intent i = new Intent(this, SetupWizardActivity.class);
			startActivityForResult(i, REQUEST_CODE_WIZARD);
		});

		mContinueSearching.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Restarts the loading video from idle, then, after the splash image fades out:
				// shows the progress, forgets remembered zones, rescans, replays the known zones
				// through onRenderingZoneAdded, restarts the wait and fades the image back in.
				mMediaPlayer.seekTo(0);
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mPlaybackStatus = PlaybackStatus.IDLE;
				mCurrentAFD = null;
				playSplashVideoAsset(mLoadingVideo, null);
				mImageSplash.animate()
							.alpha(0.0f)
							.withEndAction(() -> {
								displaySplashScreenProgress();
								if (mService != null)
								{
									GatewareManagerInterface mGateware = mService.getGatewareManagerInterface();
									mFirstRenderingZone = null;
									mPreferedRenderingZone = null;
									if (mGateware != null)
									{
										mGateware.scan(1, null);
										List<RenderingZone> renderingZones = mService.getRenderingZoneModule().getRenderingZones();
										for (RenderingZone z : renderingZones)
										{
											onRenderingZoneAdded(z);
										}
									}
								}
								waitToFindRenderingZoneIfNeeded();
								mImageSplash.animate().alpha(1.0f).start();
							}).start();
			}
		});

		mLearnMore.setMovementMethod(LinkMovementMethod.getInstance());
		// The learn-more span opens the URI from R.string.awox_learn_more; the diagnostic span
		// gets a null URI, so tapping it runs the diagnostic instead.
		mLearnMore.setText(addClickablePart(mLearnMore.getText().toString(), getString(R.string.awox_learn_more)), TextView.BufferType.SPANNABLE);

		mDiagnostic.setMovementMethod(LinkMovementMethod.getInstance());
		mDiagnostic.setText(addClickablePart(mDiagnostic.getText().toString(), null), TextView.BufferType.SPANNABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			mSplashScreen.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		}
		mSharedPreferences = getSharedPreferences(PREFS_NAME_SERVICES, Context.MODE_PRIVATE);
		mFirstTimeLaunch = mSharedPreferences.getBoolean(FIRST_TIME_LAUNCH, true);

		// These maps must exist before the service connects, because init replays servers whose
		// browse replies fill them.
		mUniqueServices = new HashMap<>();
		mAllServicesByServer = new HashMap<>();
		mBrowsedServerForService = new HashMap<>();

		mPrevious = findViewById(R.id.previous);
		mCurrentFolder = findViewById(R.id.current_folder);
		mCurrentSubtitle = findViewById(R.id.current_subtitle);
		mCurrentFolderLayout = findViewById(R.id.current_folder_layout);
		mCurrentFolderDummy = findViewById(R.id.current_folder_dummy);
		mSearchView = findViewById(R.id.search_view);

		mDelete = findViewById(R.id.delete);
		mEdit = findViewById(R.id.edit);
		mOnOff = findViewById(R.id.on_off);
		mMusiqueSettings = findViewById(R.id.musique_settings);
		mSettings = findViewById(R.id.settings);

		mSettings.setColorFilter(ContextCompat.getColor(this, R.color.accent), android.graphics.PorterDuff.Mode.SRC_IN);
		mPrevious.setColorFilter(ContextCompat.getColor(this, R.color.accent), android.graphics.PorterDuff.Mode.SRC_IN);

		ImageView searchButton = mSearchView.findViewById(R.id.search_button);
		ImageView closeButton = mSearchView.findViewById(R.id.search_close_btn);
		EditText editText = mSearchView.findViewById(R.id.search_src_text);
		searchButton.setColorFilter(ContextCompat.getColor(this, R.color.accent), android.graphics.PorterDuff.Mode.SRC_IN);
		closeButton.setColorFilter(ContextCompat.getColor(this, R.color.accent), android.graphics.PorterDuff.Mode.SRC_IN);
		editText.setTextColor(getResources().getColor(R.color.accent));

		mMusiqueSettings.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void onSingleClick(View v)
			{
				Intent intent = new Intent(StreamControlActivity.this, ServiceSettingsActivity.class);
				ArrayList<Media> services = getUniqueServices();
				intent.putParcelableArrayListExtra(EXTRA_SERVICES, services);
				startActivityForResult(intent, REQUEST_CODE_SERVICE_SETTINGS);
			}
		});

		mPrevious.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				StreamControlActivity.this.onBackPressed();
				mSearchView.onActionViewCollapsed();
			}
		});
		mToolbar.setNavigationIcon(null);

		// The flag is saved as false at once, so the overview opens only once; its result leads to
		// takeDecision in onActivityResult.
		if (mFirstTimeLaunch)
		{
			mFirstTimeLaunch = false;

			Intent intent = new Intent(this, OverviewActivity.class);
			intent.putExtra(FIRST_TIME_LAUNCH, true);
			startActivityForResult(intent, REQUEST_OVERVIEW_ACTIVITY);
			mSharedPreferences.edit().putBoolean(FIRST_TIME_LAUNCH, false).apply();
		}
		// These broadcasts only record an action; onPostResume carries it out the next time the
		// activity resumes.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.melmelio.stream.control.action.OPEN_NAVIGATION_DRAWER");
		filter.addAction("com.melmelio.stream.control.action.OPEN_ZONE_MENU");
		filter.addAction("com.melmelio.stream.control.action.OPEN_SPEAKER_OPTIONS");
		filter.addAction("com.melmelio.stream.control.action.OPEN_MY_FAVORITES");
		registerReceiver(mActionReceiver, filter);
		mActionReceiverIsRegistered = true;

		if (mContainerCoordinatorLayout != null)
		{
			mSnackbarManager.setParent(mContainerCoordinatorLayout);
		}

		AppRate.with(this).setInstallDays(3)
			  .setLaunchTimes(3)
			  .setRemindInterval(30)
			  .setShowLaterButton(true)
			  .setDebug(false)
			  .setOnClickButtonListener(new OnClickButtonListener()
			  {
				  @Override
				  public void onClickButton(int which)
				  {
				  }
			  }).monitor();

		Bundle extras = getIntent().getExtras();
		mCalledFromAlexa = false;
		if (extras != null)
		{
			for (String key : extras.keySet())
			{
				if (key.contains("DYNAMIC_LINK_DATA"))
				{
					mCalledFromAlexa = true;
				}
			}
		}

		// The link status is requested only with a logged-in user, whose session token goes in the
		// Authorization header.
		ParseUser currentUser = ParseUser.getCurrentUser();

		if (currentUser == null)
		{
			Log.e(TAG, "No current parse USER");
		}
		else
		{
			checkGoogleAndAlexaStatus(StreamControlActivity.this, currentUser != null ? currentUser.getSessionToken() : "",
									  new Requests.CallbackRequestDefault() {
										  @Override
										  public void onSuccess(JSONObject response, int httpStatus)
										  {
											  // A launch from a dynamic link opens the linking
											  // activity only after the links have been stored.
											  if (mCalledFromAlexa)
											  {
												  Intent alexaIntent = new Intent(StreamControlActivity.this, VocalApp2AppAssistantHomeActivity.class);
												  alexaIntent.putExtra("request_alexa_link", mAlexaLinkingLink);
												  startActivityForResult(alexaIntent, REQUEST_ALEXA_LINK);
											  }
										  }

										  @Override
										  public void onError(VolleyError error, int httpStatus)
										  {

										  }
									  });
		}

		// The screen starts locked; waitToFindRenderingZoneIfNeeded then shows either the search
		// progress or the connected-to-device result.
		lockApplication();

		waitToFindRenderingZoneIfNeeded();
	}

	/**
	 * Static request that stores linkingLink from the reply's "google" and "alexa" objects.
	 * getJSONObject throws when a key is missing, and the catch skips the rest, so a missing
	 * "google" also leaves the other link unset. optString gives "" when linkingLink is absent.
	 * The caller's callback is invoked after parsing, whether or not parsing succeeded.
	 */
	public static void checkGoogleAndAlexaStatus(Activity ctx, String sessionToken, Requests.CallbackRequestDefault cb)
	{
		Requests.doRequest(ctx, null, null, "https://voice-status.example/va/smarthome", 0, null, false, null, new Requests.CallbackRequestDefault()
		{
			@Override
			public void onSuccess(JSONObject response, int httpStatus)
			{
				try
				{
					JSONObject jsonGoogle = response.getJSONObject("google");
					if (jsonGoogle != null)
					{
						mGoogleLinkingLink = jsonGoogle.optString("linkingLink");
					}
					JSONObject jsonAlexa = response.getJSONObject("alexa");
					if (jsonAlexa != null)
					{
						mAlexaLinkingLink = jsonAlexa.optString("linkingLink");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (cb != null)
				{
					cb.onSuccess(response, httpStatus);
				}
			}

			@Override
			public void onError(VolleyError error, int httpStatus)
			{
				Log.e(TAG, "GOOGLE_AND_ALEXA_LINK_STATUS  onError httpStatus:" + httpStatus + "; error:" + error.toString());
				if (cb != null)
				{
					cb.onError(error, httpStatus);
				}
			}

			@Override
			public Map<String, String> getHeaders()
			{
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", " SessionToken " + sessionToken);
				return headers;
			}
		}, Requests.DeviceCmd.URL_PROVIDED);
	}

	public static String getGoogleLinkingLink()
	{
		return mGoogleLinkingLink;
	}

	public static String getAlexaLinkingLink()
	{
		return mAlexaLinkingLink;
	}

	private SurfaceView mSurfaceView;

	/**
	 * Releases the player and sets the field to null; onDestroy calls it before closing the asset
	 * descriptors.
	 */
	private void resetPlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void closeAssetFd(AssetFileDescriptor afd)
	{
		if (afd != null)
		{
			try
			{
				afd.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void initPlayer()
	{
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(null);
		mMediaPlayer.reset();
		// Each time the video size is known, the surface is resized to fill its parent's width.
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
		{
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
			{
				setFitToFillAspectRatio(mp, width, height);
			}
		});
	}

	/**
	 * The same horizontal margin is applied in both orientations, for whichever of the three
	 * layout-param types the splash root uses.
	 */
	private void setMargins(Configuration newConfig)
	{
		int margins = (int) getResources().getDimension(R.dimen.splash_screen_horizontal_margin);
		View v = findViewById(R.id.root_splash);
		if (v instanceof FrameLayout)
		{
			ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

			if (layoutParams instanceof RelativeLayout.LayoutParams)
			{
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					((RelativeLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
				else
				{
					((RelativeLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
			}
			else if (layoutParams instanceof FrameLayout.LayoutParams)
			{
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					((FrameLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
				else
				{
					((FrameLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
			}
			else if (layoutParams instanceof LinearLayout.LayoutParams)
			{
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					((LinearLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
				else
				{
					((LinearLayout.LayoutParams) layoutParams).setMargins(margins, 0, margins, 0);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Unless the device is locked to portrait, the video restarts from idle after
		// DELAY_DISPLAY_SPLASH_SCREEN, once the new surface size is in place.
		if (!getResources().getBoolean(R.bool.portrait_only))
		{
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mPlaybackStatus = PlaybackStatus.IDLE;
			mHandler.postDelayed(() -> playSplashVideoAsset(mCurrentAFD, mCurrentAFDAfterCompletion), DELAY_DISPLAY_SPLASH_SCREEN);
		}
		setMargins(newConfig);
	}

	/**
	 * Fills the parent's width and scales the height to the video's aspect ratio using integer
	 * arithmetic; for example, parent width 1080 and a 1920x1080 video give height 607. It returns
	 * early for unknown sizes or a parent not yet laid out, and hides the static splash image once
	 * the video is sized.
	 */
	private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight)
	{
		if (mp == null || videoWidth <= 0 || videoHeight <= 0)
		{
			return;
		}
		if (((View) mSurfaceView.getParent()).getWidth() <= 0)
		{
			return;
		}

		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = ((View) mSurfaceView.getParent()).getWidth();
		lp.height = lp.width * videoHeight / videoWidth;
		mSurfaceView.setLayoutParams(lp);
		mImageSplash.setVisibility(View.GONE);
	}

	void displaySplashScreen()
	{
		mSplashScreen.setVisibility(View.VISIBLE);
		mSplashSearchingResult.setVisibility(View.GONE);
		mSplashSearching.setVisibility(View.INVISIBLE);

		if (mSurfaceView.getHolder() != null)
		{
			mSurfaceView.getHolder().addCallback(this);
		}
		// Starts the video only when the surface exists and nothing is playing; otherwise
		// surfaceCreated starts it later.
		if (mPlaybackStatus != PlaybackStatus.IN_PROGRESS && mSurfaceCreated)
		{
			mPlaybackStatus = PlaybackStatus.IDLE;
			if (mCurrentAFD == null)
			{
				mCurrentAFD = mLoadingVideo;
			}
			playCurrentAFD();
		}
	}

	void hideSplashScreen()
	{
		mSplashScreen.setVisibility(View.GONE);
		mSplashSearchingResult.setVisibility(View.GONE);
		mSplashSearching.setVisibility(View.INVISIBLE);

		// Stopping here and clearing mCurrentAFD means the next splash starts with the loading
		// video.
		mMediaPlayer.seekTo(0);
		mMediaPlayer.stop();
		mMediaPlayer.reset();

		mPlaybackStatus = PlaybackStatus.IDLE;
		mCurrentAFD = null;
	}

	/**
	 * The progress and result panels exclude each other: showing one hides the other.
	 */
	void displaySplashScreenProgress()
	{
		hideSplashScreenResult();
		mSplashSearching.setVisibility(View.VISIBLE);
	}

	void hideSplashScreenProgress()
	{
		mSplashSearching.setVisibility(View.INVISIBLE);
	}

	void displaySplashScreenResult()
	{
		hideSplashScreenProgress();
		mSplashSearchingResult.setVisibility(View.VISIBLE);
	}

	void hideSplashScreenResult()
	{
		mSplashSearchingResult.setVisibility(View.GONE);
	}

	private CoordinatorLayout mMainContent;
	private BottomNavigationView mBottomNav;

	private CoordinatorLayout mBottomSheetCoordinatorLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only while the service is bound.
		if (mService != null)
		{
			mService.setActivity(this);
			if (requestCode == REQUEST_CODE_SERVICE_SETTINGS)
			{
				// The selected item is kept so the selection can be found again after the lists
				// are rebuilt.
				final NavigationItem item = mDrawerPosition != -1 ? mMusiqueNavigationAdapter.getItem(mDrawerPosition) : null;
				mDrawerPosition = -1;

				mMusiqueNavigationAdapter.refreshServices();

				SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
				boolean displayServices = preferences.getBoolean("display_services", true);
				boolean displayWindowsServers = preferences.getBoolean("display_windows_servers", true);
				List<Server> servers = mService.getServerModule().getServers();
				for (Server s : servers)
				{
					final String manufacturer = s.getManufacturerName();
					final String model = s.getModelName();
					// Servers with one of these three manufacturer/model pairs supply the content
					// services. They are hidden as servers while services are displayed, and
					// listed otherwise unless already present or excluded by
					// display_windows_servers.
					if ((manufacturer.equalsIgnoreCase(MANUFACTURER_AWOX) && model.equalsIgnoreCase(MODEL_AWOX)) ||
							(manufacturer.equalsIgnoreCase(MANUFACTURER_CABASSE) && model.equalsIgnoreCase(MODEL_CABASSE)) ||
							(manufacturer.equalsIgnoreCase(MANUFACTURER_CABASSE) && model.equalsIgnoreCase(MODEL_HORIZON)))
					{
						if (displayServices)
						{
							mMusiqueNavigationAdapter.removeServer(s);
						}
						else if (mMusiqueNavigationAdapter.containsServer(s))
						{
							continue;
						}
						else if (!displayWindowsServers && manufacturer.equals(MANUFACTURER_MICROSOFT))
						{
							continue;
						}
						else
						{
							mMusiqueNavigationAdapter.addServer(s);
						}
					}
					else if (!displayWindowsServers && manufacturer.equals(MANUFACTURER_MICROSOFT))
					{
						mMusiqueNavigationAdapter.removeServer(s);
					}
					else if (!mMusiqueNavigationAdapter.containsServer(s))
					{
						mMusiqueNavigationAdapter.addServer(s);
					}
				}

				if (item != null)
				{
					// Non-service items are the same objects as before, so identity lookup finds
					// them; a service item may have been rebuilt, so it is found again by item id.
					if (item.mDataType != EDataType.E_SERVICE)
					{
						mDrawerPosition = mMusiqueNavigationAdapter.getPosition(item);
					}
					else if (item.mDataType == EDataType.E_SERVICE)
					{
						mDrawerPosition = mMusiqueNavigationAdapter.getServicePosition((Media) item.mObjectData, true);
					}
				}
				mMusiqueNavigationAdapter.notifyDataSetChanged();
			}
			else if (requestCode == REQUEST_CODE_WIZARD)
			{
				mWizardInProgress = false;
				List<RenderingZone> renderingZones = mService.getRenderingZoneModule().getRenderingZones();
				// Known zones are replayed to try an unlock, unless the phone is connected to the
				// device's own access point; in that case, and when there are no zones, the splash
				// waits instead.
				if (renderingZones.size() > 0 && mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE)
				{
					for (RenderingZone z : renderingZones)
					{
						onRenderingZoneAdded(z);
					}
				}
				else
				{
					waitToFindRenderingZoneIfNeeded();
				}
			}
			else if (requestCode == REQUEST_CODE_CHANGE_WIFI)
			{
				waitToFindRenderingZoneIfNeeded();
			}
			else if (requestCode == REQUEST_OVERVIEW_ACTIVITY)
			{
				takeDecision();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsPaused = true;
		// While locked, the video stops and the search timeout is cancelled; onResume restarts
		// both.
		if (mAppLooked)
		{
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mPlaybackStatus = PlaybackStatus.IDLE;
			mHandler.removeCallbacks(mStopWaitingRunnable);
		}
	}

	private void playCurrentAFD()
	{
		if (mCurrentAFD == null)
		{
			mCurrentAFD = mLoadingVideo;
		}
		playSplashVideoAsset(mCurrentAFD, mCurrentAFDAfterCompletion);

	}

	@Override
	protected void onResume()
	{
		// mForceCleanUp is cleared before super.onResume, so the parent class sees false.
		mForceCleanUp = false;
		super.onResume();
		SnackbarManager.instance(this).setParent(mContainerCoordinatorLayout);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// While locked, the queued video replays. The 10-second search timeout is restarted only
		// for the loading video on an existing surface.
		if (mAppLooked)
		{
			mPlaybackStatus = PlaybackStatus.IDLE;
			if (mIsPaused)
			{
				playCurrentAFD();
				if (mCurrentAFD == mLoadingVideo && mSurfaceCreated)
				{
					mHandler.postDelayed(mStopWaitingRunnable, DELAY_STOP_WAITING);
				}
			}
		}

		mIsPaused = false;

		if (warrantyHandler.isRegistered())
		{
			warrantyCount = 0;
			setBadgeNumber(3, newsCount + warrantyCount);
		}

		// With Wi-Fi off, the screen locks and the Wi-Fi dialog appears. Otherwise the search
		// timeout restarts only while the progress is visible, devices are searched again, and the
		// news listener is set when there is no news yet.
		if (!mWifiManager.isWifiEnabled())
		{
			lockApplication();
			if (!mWifiManager.isWifiEnabled())
			{
				wifiDisabled();
				mHandler.removeCallbacks(mStopWaitingRunnable);
			}
		}
		else
		{
			if (mSplashSearching.getVisibility() == View.VISIBLE)
			{
				restartFindRenderingZoneTimeout();
			}

			if (mService != null)
			{
				mService.searchDevices();
			}
			if (!updateNewsMenu())
			{
				newsHandler.setListener(this);
			}
		}
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();

		// Actions recorded by mActionReceiver are carried out here, after resume, when dialogs and
		// tab changes can be shown, and then cleared so each runs once.
		if (mActionToPerform == ActionToPerform.ACTION_OPEN_ZONE_MENU)
		{
			renderingZoneButtonClick();
		}
		else if (mActionToPerform == ActionToPerform.ACTION_OPEN_SPEAKER_OPTION)
		{
			new SpeakersShortcutDialogFragment().show(mFragmentManager, null, this);
		}
		else if (mActionToPerform == ActionToPerform.ACTION_OPEN_MY_FAVORITES)
		{
			mBottomNav.setSelectedItemId(R.id.action_favorites);
		}
		mActionToPerform = ActionToPerform.ACTION_NONE;
	}

	/**
	 * Its only job is singleClickAllowed() in onOptionsItemSelected, which debounces the
	 * zone-settings menu item.
	 */
	private OnSingleClickListener mSingleClickZoneSettings = new OnSingleClickListener()
	{
		@Override
		public void onSingleClick(View v)
		{
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The zone-settings item is inflated only while a zone is selected; the zone callbacks
		// call invalidateOptionsMenu to rebuild it.
		if (mService != null && mService.getRenderingZoneModule().getRenderingZone() != null)
		{
			getMenuInflater().inflate(R.menu.activity_streamcontrol, menu);
			menu.getItem(0).getIcon().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.accent), PorterDuff.Mode.SRC_IN));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.zone_setting && mSingleClickZoneSettings.singleClickAllowed())
		{
			new SpeakersShortcutDialogFragment().show(mFragmentManager, null, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Detaches the surface so the stopped activity does not keep a display attached to the
		// player.
		mMediaPlayer.setDisplay(null);
	}

	private boolean mActionReceiverIsRegistered = false;

	private final BroadcastReceiver mActionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.melmelio.stream.control.action.OPEN_NAVIGATION_DRAWER".equals(action))
			{
				mActionToPerform = ActionToPerform.ACTION_OPEN_DRAWER;
			}
			else if ("com.melmelio.stream.control.action.OPEN_ZONE_MENU".equals(action))
			{
				mActionToPerform = ActionToPerform.ACTION_OPEN_ZONE_MENU;
			}
			else if ("com.melmelio.stream.control.action.OPEN_SPEAKER_OPTIONS".equals(action))
			{
				mActionToPerform = ActionToPerform.ACTION_OPEN_SPEAKER_OPTION;
			}
			else if ("com.melmelio.stream.control.action.OPEN_MY_FAVORITES".equals(action))
			{
				mActionToPerform = ActionToPerform.ACTION_OPEN_MY_FAVORITES;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runnables and listeners are removed first so nothing fires into a destroyed activity.
		// The player is released before its asset descriptors are closed, so it no longer reads
		// from them.
		if (mBottomSheetBehavior != null)
		{
			mBottomSheetBehavior.removeBottomSheetCallback(mBottomSheetCallback);
		}
		// Passing null removes every pending runnable on this handler, including those posted by
		// the music fragment.
		mHandler.removeCallbacksAndMessages(null);
		if (mConnectionUtils != null)
		{
			mConnectionUtils.unregisterDirectConnectionListener(this);
			mConnectionUtils.unregisterNetworkReceiver();
		}
		if (mService != null)
		{

			mService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
			mService.getSpeakerModule().unregisterOnSpeakerListener(this);
			mService.getServerModule().unregisterOnServerListener(this);
		}

		if (mActionReceiverIsRegistered)
		{
			unregisterReceiver(mActionReceiver);
		}
		if (warrantyHandler != null)
		{
			warrantyHandler.unregisterListener(this);
		}
		resetPlayer();
		closeAssetFd(mLoadingVideo);
		closeAssetFd(mFillingVideo);
		closeAssetFd(mGlowingVideo);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		super.onServiceConnected(name, service);
		if (mService != null)
		{
			mService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
			mService.getSpeakerModule().registerOnSpeakerListener(this);
			mService.getServerModule().registerOnServerListener(this);
			// initialize the volume warning from resources if not set yet
			SharedPreferences prefs = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			// 0 means unset, so the default is taken from the R.dimen.warning_volume fraction
			// times 100; for example 0.8 becomes 80. A stored 0 is replaced the same way.
			int warning = prefs.getInt("key_volume_warning", 0);
			if (warning == 0)
			{
				TypedValue tv = new TypedValue();
				getResources().getValue(R.dimen.warning_volume, tv, true);
				warning = (int) (tv.getFloat() * 100f);
				prefs.edit().putInt("key_volume_warning", warning).apply();
			}
		}
		mRenderingZoneBtn.setService(mService);
		// init runs on every connection and rebuilds the navigation from the service's current
		// servers and zones.
		init();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Listeners are unregistered before the superclass handles the disconnection, while
		// mService is still set.
		if (mService != null)
		{
			mService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
			mService.getSpeakerModule().unregisterOnSpeakerListener(this);
			mService.getServerModule().unregisterOnServerListener(this);
		}
		super.onServiceDisconnected(name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mService != null)
		{
			mService.searchDevices();
		}
		mItemDrawerClicked = true;
		// Tapping the item that is already selected forces selectItem to browse it again.
		selectItem(position, position == mDrawerPosition);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.show_rendering_zone_btn)
		{
			renderingZoneButtonClick();
		}
	}

	/**
	 * Taps within MIN_SINGLE_CLICK_INTERVAL of the last accepted one are dropped. For example,
	 * with taps at 1000, 1500 and 1650 ms, the second is ignored and the third is accepted (650 >
	 * 600).
	 */
	private void renderingZoneButtonClick()
	{
		if (!isNotActive())
		{
			long now = SystemClock.uptimeMillis();
			// ignore repeated clicks
			if (now - lastZoneButtonClickTime <= MIN_SINGLE_CLICK_INTERVAL)
			{
				return;
			}
			lastZoneButtonClickTime = now;
			RendererDialogFragment.instantiate().show(getSupportFragmentManager(), null, this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = super.onKeyDown(keyCode, event);
		if (mService != null)
		{
			RenderingZoneModule renderingZoneModule = mService.getRenderingZoneModule();
			List<Fragment> fs = getSupportFragmentManager().getFragments();
			if (renderingZoneModule.getRenderingZone() == null)
			{
				for (Fragment f : fs)
				{
					// Fragments listening for zone changes are told the volume may have changed
					// after a key press, with whichever zone is current, even null.
					if (f instanceof RenderingZoneModule.OnRenderingZoneListener)
					{
						((RenderingZoneModule.OnRenderingZoneListener) f).onRenderingZoneVolumeChanged(renderingZoneModule.getRenderingZone());
					}
				}
			}
			else
			{
				for (Fragment f : fs)
				{
					if (f instanceof RenderingZoneModule.OnRenderingZoneListener)
					{
						((RenderingZoneModule.OnRenderingZoneListener) f).onRenderingZoneVolumeChanged(renderingZoneModule.getRenderingZone());
					}
				}
			}
			// Whenever a service is bound, every key is reported as handled.
			result = true;
		}
		return result;
	}

	private boolean mOnBackPressed;

	/**
	 * Opens a 2-second window in which a second back press at the root exits.
	 */
	private void firstBack()
	{
		mOnBackPressed = true;
		showCustomToast(this, R.string.popup_on_back_pressed, Toast.LENGTH_SHORT);
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mOnBackPressed = false;
			}
		}, 2000);
	}

	@Override
	public void onBackPressed()
	{
		// Back does nothing while the screen is locked.
		if (mAppLooked)
		{
			return;
		}

		if (mService != null)
		{
			// Priority: the expanded sheet collapses first, then an open search collapses, then
			// the current tab's back stack is handled.
			if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
			{
				closeBottomSheet(false);
			}
			else if (!mSearchView.isIconified())
			{
				mSearchView.onActionViewCollapsed();
				if (mOnBackPressedListener != null)
				{
					mOnBackPressedListener.doBack();
				}
			}
			else
			{
				// At the root, the first press only shows the toast and opens the exit window.
				if (!mOnBackPressed &&
						(mCurrentNavigationItem == null || mCurrentNavigationItem.backStack.size() <= 1))
				{
					firstBack();
					return;
				}

				Fragment f = mCurrentNavigationItem != null ? mCurrentNavigationItem.peekFragment().first : null;
				if (f instanceof ControlPointFragment)
				{
					ControlPointFragment cpFragment = (ControlPointFragment) f;
					// The shown fragment can refuse the back press, or handle it before it is
					// popped.
					if (!cpFragment.onBackPressedAllowed())
					{
						Log.d(TAG, "onBackPressed NOT allowed");
						return;
					}
					cpFragment.onBackPressed();
				}

				if (mCurrentNavigationItem != null)
				{
					mCurrentNavigationItem.popFragment();
				}
				f = mCurrentNavigationItem != null && mCurrentNavigationItem.backStack.size() > 0 ? mCurrentNavigationItem.peekFragment().first : null;

				// && binds tighter than ||, so the activity exits when the exit window is open, or
				// when a list selection has emptied its stack.
				if (mOnBackPressed || mItemDrawerClicked && mCurrentNavigationItem != null && mCurrentNavigationItem.backStack.size() == 0)
				{
					super.onBackPressed();
					finish();
					return;
				}

				mOnOff.setVisibility(View.GONE);
				// A stack emptied from a tab goes back to the tab's own root item, which
				// getBottomNavItemFragment makes current again.
				if (!mItemDrawerClicked && mCurrentNavigationItem != null && mCurrentNavigationItem.backStack.size() == 0)
				{
					f = getBottomNavItemFragment();
					mDrawerPosition = -1;
				}

				if (f != null)
				{
					mFragmentManager.beginTransaction()
									.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
														 R.anim.slide_out_right, R.anim.slide_in_right)
									.replace(R.id.container, f)
									.attach(f).commitAllowingStateLoss();
					updateCurrentFolder();
					// The last browsed item is saved only once back at a root.
					if (mCurrentNavigationItem.backStack.size() == 1)
					{
						updateLastItemBrowsed();
					}
				}
				else
				{
					Log.e(TAG, "onBackPressed error, null fragment");
					super.onBackPressed();
				}
			}
		}
	}

	private OnBackPressedListener mOnBackPressedListener;

	/**
	 * Called when back collapses an open search, so the owning fragment can restore its content.
	 */
	public interface OnBackPressedListener
	{
		void doBack();
	}

	/**
	 * Fragments implementing this are told when the screen locks, including when the Wi-Fi dialog
	 * appears, and when it unlocks.
	 */
	public interface LockListener
	{
		void onLocked();

		void onUnlocked();
	}

	/**
	 * Rewrites only the first character of last_item_browsed: "0" means the player was open, so
	 * "1;t;x" becomes "0;t;x". After a restore, init reads "0" to set mOpenPlayer; an empty value
	 * becomes just "0".
	 */
	public void onBottomSheetOpened()
	{
		mDrawerClosed = false;
		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		String value = preferences.getString("last_item_browsed", "");
		String value1 = "1";
		String value2 = (mDrawerClosed ? value1 : "0") + ((value.length() > 0) ? value.substring(1) : "");
		preferences.edit().putString("last_item_browsed", value2).apply();

		Fragment handleFragment = getSupportFragmentManager().findFragmentById(R.id.handle_layout);
		if (handleFragment instanceof SlidingHandleFragment)
		{
			((SlidingHandleFragment) handleFragment).onBottomSheetOpened();
		}

		Fragment bottomSheetFragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
		if (bottomSheetFragment instanceof SlidingContentFragment)
		{
			((SlidingContentFragment) bottomSheetFragment).onBottomSheetOpened();
		}
		if (mBlurColor != 0)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(mBlurColor);
		}
	}

	/**
	 * Stores "1" as the first character, the reverse of onBottomSheetOpened. When
	 * closeBottomSheet(true) asked for it, the external app opens once the sheet is down and the
	 * current source reports currentSourceIsSpotify.
	 */
	public void onBottomSheetClosed()
	{
		mDrawerClosed = true;
		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		String value = preferences.getString("last_item_browsed", "");
		String value1 = "1";
		String value2 = (mDrawerClosed ? value1 : "0") + ((value.length() > 0) ? value.substring(1) : "");
		preferences.edit().putString("last_item_browsed", value2).apply();

		Fragment handleFragment = getSupportFragmentManager().findFragmentById(R.id.handle_layout);
		if (handleFragment instanceof SlidingHandleFragment)
		{
			((SlidingHandleFragment) handleFragment).onBottomSheetClosed();
		}
		if (mOpenSpotifyFlag)
		{
			mOpenSpotifyFlag = false;
			RenderingZone renderingZone = mService == null ? null : mService.getRenderingZoneModule().getRenderingZone();
			if (renderingZone != null && renderingZone.currentSourceIsSpotify())
			{
				openSpotify(StreamControlActivity.this);
			}
		}
		resetBlur(false);
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();

		// The first interaction while unlocked ends restore mode and saves the current zone, so
		// later zone changes are saved from then on.
		if (!mAppLooked)
		{
			mRestoreInProgress = false;
			if (mService != null)
			{
				saveSelectedZone(mService.getRenderingZoneModule().getRenderingZone());
			}
		}
	}

	/**
	 * Preferences file holding the last selected zone UDN under KEY_RENDERINGZONE_UDN.
	 */
	public static final String PREFS_NAME_RENDERINGZONES = SlidingHandleFragment.class.getName();
	public static final String KEY_RENDERINGZONE_UDN = "renderer_udn";

	public static final boolean ADD_EXTRA = false;

	@Override
	public void onZoneSelected(RenderingZone renderingZone)
	{
		// The module's current zone is changed only when it differs, which avoids a redundant
		// change callback.
		if (mService != null && mService.getRenderingZoneModule().getRenderingZone() != renderingZone)
		{
			mService.getRenderingZoneModule().setRenderingZone(renderingZone);
		}
	}

	private RenderingZone mZoneToSave;

	/**
	 * Debounced: each call cancels the pending save and reschedules it 500 ms later, so only the
	 * last zone in a burst is written.
	 */
	public void saveSelectedZone(RenderingZone renderingZone)
	{
		mZoneToSave = renderingZone;
		mHandler.removeCallbacks(mSaveSelectionRunnable);
		mHandler.postDelayed(mSaveSelectionRunnable, 500);
	}

	private final Runnable mSaveSelectionRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			doSaveSelectedZone(mZoneToSave);
		}
	};

	/**
	 * Stores the zone's UDN; a null zone leaves the stored value unchanged unless ADD_EXTRA is
	 * set.
	 */
	public void doSaveSelectedZone(RenderingZone renderingZone)
	{
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME_RENDERINGZONES, Context.MODE_PRIVATE);
		if (renderingZone == null)
		{
			if (ADD_EXTRA)
			{
				preferences.edit().putString(KEY_RENDERINGZONE_UDN, LOCAL).apply();
			}
		}
		else
		{
			preferences.edit().putString(KEY_RENDERINGZONE_UDN, renderingZone.getRenderingZoneInternal().getUdn()).apply();
		}
	}

	@Override
	public void onDismissDialog()
	{
		if (mService != null)
		{
			RenderingZone renderingZone = mService.getRenderingZoneModule().getRenderingZone();
			mRenderingZoneBtn.setTextButton(renderingZone == null ? null : renderingZone.getRenderingZoneInternal(), true);
		}
	}

	@Override
	public void onSpeakerAdded(Speaker speaker)
	{
		// checkProposedList runs only while the activity is not paused.
		if (!mIsPaused)
		{
			checkProposedList(speaker);
		}
	}

	@Override
	public void onSpeakerRemoved(Speaker speaker)
	{
		// When a removal leaves exactly two matching speakers, the warranty check runs again if
		// both are limited editions; with fewer than two, the warranty part of the badge is
		// cleared.
		if (speaker != null && speaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlPellegrina)) == 0)
		{
			String id = speaker.getSpeakerInternal().getUdn();
			udnsPelegrina.remove(id);

			if (udnsPelegrina.size() == 2)
			{
				SpeakerModule speakers = getService().getSpeakerModule();
				Speaker speaker1 = speakers.getSpeaker(udnsPelegrina.get(0));
				Speaker speaker2 = speakers.getSpeaker(udnsPelegrina.get(1));

				if (speaker1.getSystemDeviceInfo() != null && speaker1.getSystemDeviceInfo().info.isLimitedEdition &&
						speaker2.getSystemDeviceInfo() != null && speaker2.getSystemDeviceInfo().info.isLimitedEdition)
				{
					warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
				}
			}
			else if (udnsPelegrina.size() < 2)
			{
				warrantyCount = 0;
				setBadgeNumber(3, newsCount + warrantyCount);
			}
		}
	}

	@Override
	public void onSpeakerStateChanged(Speaker speaker)
	{
		if (!mIsPaused)
		{
			checkProposedList(speaker);
		}
		if (speaker != null && speaker.getSpeakerInternal().getModelName().compareTo(getString(R.string.ThePearlPellegrina)) == 0)
		{
			String id = speaker.getSpeakerInternal().getUdn();
			if (speaker.getSpeakerInternal().isReachable())
			{
				// The list holds no duplicates, and the check runs only when an add brings the
				// count to exactly 2; a third speaker gives size 3 and no check.
				if (!udnsPelegrina.contains(id))
				{
					udnsPelegrina.add(id);

					if (udnsPelegrina.size() == 2)
					{
						SpeakerModule speakers = getService().getSpeakerModule();
						Speaker speaker1 = speakers.getSpeaker(udnsPelegrina.get(0));
						Speaker speaker2 = speakers.getSpeaker(udnsPelegrina.get(1));

						if (speaker1.getSystemDeviceInfo() != null && speaker1.getSystemDeviceInfo().info.isLimitedEdition &&
								speaker2.getSystemDeviceInfo() != null && speaker2.getSystemDeviceInfo().info.isLimitedEdition)
						{
							warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
						}
					}
				}
			}
			else
			{
				udnsPelegrina.remove(id);

				if (udnsPelegrina.size() == 2)
				{
					SpeakerModule speakers = getService().getSpeakerModule();
					Speaker speaker1 = speakers.getSpeaker(udnsPelegrina.get(0));
					Speaker speaker2 = speakers.getSpeaker(udnsPelegrina.get(1));

					if (speaker1.getSystemDeviceInfo() != null && speaker1.getSystemDeviceInfo().info.isLimitedEdition &&
							speaker2.getSystemDeviceInfo() != null && speaker2.getSystemDeviceInfo().info.isLimitedEdition)
					{
						warrantyHandler.checkWarranty(udnsPelegrina.get(0), udnsPelegrina.get(1));
					}
				}
				else if (udnsPelegrina.size() < 2)
				{
					warrantyCount = 0;
					setBadgeNumber(3, newsCount + warrantyCount);
				}
			}
		}

		RenderingZone renderingZone = mService != null ? mService.getRenderingZoneModule().getRenderingZone() : null;
		RenderingZone.RenderingZoneDeviceInternal rendererDevice = renderingZone != null ? renderingZone.getRenderingZoneInternal() : null;
		if (renderingZone == null && !mWizardInProgress)
		{
			if (ADD_EXTRA)
			{
				mRenderingZoneBtn.setTextButton(null, true);
			}
		}
		else
		{
			// During the wizard, before any zone is selected, the button shows the speaker's own
			// zone.
			mRenderingZoneBtn.setTextButton(mWizardInProgress && renderingZone == null ? speaker.getRenderingZoneInternal() : rendererDevice, true);
		}
	}

	@Override
	public void onRenderingZoneAdded(RenderingZone renderingZone)
	{
		// Any reachable zone may unlock the screen; checkUnlockApplication also remembers it as
		// the first or preferred zone.
		if (renderingZone.getRenderingZoneInternal().isReachable() && mAppLooked)
		{
			checkUnlockApplication(renderingZone);
		}
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME_RENDERINGZONES, Context.MODE_PRIVATE);
		String rendererUdn = prefs.getString(KEY_RENDERINGZONE_UDN, "");
		// During restore: with no saved UDN and nothing selected, the first reachable zone is
		// selected; otherwise only the zone whose UDN matches the saved one is.
		if (renderingZone.getRenderingZoneInternal().isReachable() && mRestoreInProgress)
		{
			if (rendererUdn.isEmpty() && mService != null && mService.getRenderingZoneModule().getRenderingZone() == null)
			{
				onZoneSelected(renderingZone);
				mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
			}
			else if (rendererUdn.equals(renderingZone.getRenderingZoneInternal().getUdn()))
			{
				if (mService != null)
				{
					mService.getRenderingZoneModule().setRenderingZone(renderingZone);
					mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
				}
			}
		}
	}

	@Override
	public void onRenderingZoneRemoved(RenderingZone renderingZone)
	{
		if (mService == null)
		{
			return;
		}

		// The current zone is read before anything changes, so the removed zone can be compared
		// with it.
		RenderingZone currentRenderingZone = mService.getRenderingZoneModule().getRenderingZone();

		invalidateOptionsMenu();

		List<RenderingZone> rendererervices = mService.getRenderingZoneModule().getRenderingZones();
		// With no zones left the screen locks. If the removed zone was current, the first
		// reachable remaining zone takes over, or the screen locks. Removing a zone that is not
		// current changes nothing else.
		boolean reset = rendererervices.isEmpty();
		if (!reset && renderingZone.equals(currentRenderingZone))
		{
			// lock unless another reachable zone is found
			reset = true;
			RenderingZone nextZone = null;
			for (RenderingZone a : rendererervices)
			{
				if (a.getRenderingZoneInternal().isReachable())
				{
					nextZone = a;
					reset = false;
					break;
				}
			}
			if (nextZone != null)
			{
				mService.getRenderingZoneModule().setRenderingZone(nextZone);
				mRenderingZoneBtn.setTextButton(nextZone.getRenderingZoneInternal(), true);
			}
		}
		if (reset)
		{
			lockApplication();
		}
	}

	@Override
	public void onRenderingZoneChanged(RenderingZone renderingZone)
	{
		invalidateOptionsMenu();
		// During restore, automatic selections are not saved, so the stored choice survives until
		// the user interacts.
		if (!mRestoreInProgress)
		{
			saveSelectedZone(renderingZone);
		}
	}

	@Override
	public void onRenderingZoneStateChanged(RenderingZone renderingZone)
	{
		if (mService == null)
		{
			return;
		}

		if (renderingZone != null)
		{
			if (renderingZone.getRenderingZoneInternal().isReachable() && mAppLooked)
			{
				checkUnlockApplication(renderingZone);
			}
			RenderingZone currentRenderingZone = mService.getRenderingZoneModule().getRenderingZone();
			// For the current zone, or for any zone during the wizard when none is selected: if it
			// became unreachable, the first reachable zone takes over or the screen locks; if
			// reachable, the button is refreshed.
			if (renderingZone.equals(currentRenderingZone) || (currentRenderingZone == null && mWizardInProgress))
			{
				if (!renderingZone.getRenderingZoneInternal().isReachable())
				{
					RenderingZone newRenderingZone = null;
					for (RenderingZone a : mService.getRenderingZoneModule().getRenderingZones())
					{
						if (a.getRenderingZoneInternal().isReachable())
						{
							newRenderingZone = a;
							break;
						}
					}

					if (newRenderingZone != null)
					{
						mService.getRenderingZoneModule().setRenderingZone(newRenderingZone);
						mRenderingZoneBtn.setTextButton(newRenderingZone.getRenderingZoneInternal(), true);
					}
					else
					{
						lockApplication();
					}
				}
				else
				{
					mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
				}
			}
			else if (mRestoreInProgress)
			{
				if (renderingZone.getRenderingZoneInternal().isReachable())
				{
					SharedPreferences prefs = getSharedPreferences(PREFS_NAME_RENDERINGZONES, Context.MODE_PRIVATE);
					String rendererUdn = prefs.getString(KEY_RENDERINGZONE_UDN, "");
					if (rendererUdn.equals(renderingZone.getRenderingZoneInternal().getUdn()))
					{
						mService.getRenderingZoneModule().setRenderingZone(renderingZone);
						mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
					}
				}
			}
		}
	}

	@Override
	public void onRenderingZoneVolumeChanged(RenderingZone renderingZone)
	{
	}

	@Override
	public void onSpeakerVolumeChanged(Speaker speaker)
	{
	}

	@Override
	public void onSpeakersChanged(RenderingZone renderingZone)
	{
		if (mService != null)
		{
			RenderingZone rendereingZone = mService.getRenderingZoneModule().getRenderingZone();
			// The button is refreshed only for the current zone: the same object, or the same UDN
			// (ignoring case) while reachable.
			if (rendereingZone == renderingZone ||
					(renderingZone != null &&
							rendereingZone != null &&
							renderingZone.getRenderingZoneInternal().getUdn().equalsIgnoreCase(rendereingZone.getRenderingZoneInternal().getUdn()) &&
							renderingZone.getRenderingZoneInternal().isReachable()))
			{
				mRenderingZoneBtn.setTextButton(renderingZone != null ? renderingZone.getRenderingZoneInternal() : null, true);
			}
		}
	}

	/**
	 * Server UDN to the services browsed from that server; only servers that returned at least one
	 * service get an entry.
	 */
	private Map<String, ArrayList<Media>> mAllServicesByServer;
	/**
	 * Which server UDN backs each listed service Media, so onServerRemoved can swap in the same
	 * service from another server.
	 */
	private Map<Media, String> mBrowsedServerForService;

	private CoordinatorLayout mContainerCoordinatorLayout;

	@Override
	public void onServerAdded(Server server)
	{
		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		boolean displayServices = preferences.getBoolean("display_services", true);
		boolean displayWindowsServers = preferences.getBoolean("display_windows_servers", true);
		String manufacturer = server.getManufacturerName();
		String model = server.getModelName();

		Log.i(TAG, "onServerAdded:" + server.getFriendlyName() + "; udn:" + server.getUdn() + "; manufacturer:" + manufacturer + "; model: " + model);

		// Servers with these manufacturer/model pairs are browsed for their services; the replies
		// arrive in onBrowseChildren.
		if ((manufacturer.equalsIgnoreCase(MANUFACTURER_AWOX) && model.equalsIgnoreCase(MODEL_AWOX)) ||
				(manufacturer.equalsIgnoreCase(MANUFACTURER_CABASSE) && model.equalsIgnoreCase(MODEL_CABASSE)) ||
				(manufacturer.equalsIgnoreCase(MANUFACTURER_CABASSE) && model.equalsIgnoreCase(MODEL_HORIZON)))
		{
			String udn = server.getUdn();
			Media s = new Media(udn, null);
			if (mService != null)
			{
				mService.getServerModule().browseChildren(s, false, this);
			}

			// servers providing the content services are not listed while services are displayed
			if (displayServices)
			{
				return;
			}
		}

		// Other servers are listed once, with MANUFACTURER_MICROSOFT servers left out when
		// display_windows_servers is false.
		if (!mMusiqueNavigationAdapter.containsServer(server) && (displayWindowsServers || !manufacturer.equals(MANUFACTURER_MICROSOFT)))
		{
			mMusiqueNavigationAdapter.addServer(server);
		}
	}

	/**
	 * Puts this server's services into mUniqueServices, replacing same-id entries. While services
	 * are displayed, it points every listed service and the music tab's root service at this
	 * server's UDN. It expects an entry for the UDN in mAllServicesByServer.
	 */
	private void getServicesFromThisServer(Server server)
	{
		ArrayList<Media> servicesOfServer = mAllServicesByServer.get(server.getUdn());
		Iterator<Media> it = servicesOfServer.iterator();
		while (it.hasNext())
		{
			Media service = it.next();
			mUniqueServices.put(service.cdsInfo.getItemId(), service);
		}

		boolean displayServices = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("display_services", true);
		if (displayServices)
		{
			int nbVisible = mMusiqueNavigationAdapter.getCount();
			for (int i = 0; i < nbVisible; i++)
			{
				NavigationItem item = mMusiqueNavigationAdapter.getItem(i);
				if (item.mDataType == EDataType.E_SERVICE)
				{
					item.mRootService.serverUdn = server.getUdn();
				}
			}

			NavigationItem item = mTopNavigation.get(EBottomNavItem.E_BOTTOM_NAV_ITEM_MUSIC);
			if (item != null)
			{

				if (item.mRootService != null)
				{
					item.mRootService.serverUdn = server.getUdn();
				}
				Iterator<Pair<Fragment, String>> it2 = item.backStack.iterator();
				while (it2.hasNext())
				{
					Pair<Fragment, String> p = it2.next();
					if (p.first instanceof MediaListFragment)
					{
					}
				}
			}
		}
	}

	/**
	 * Chooses which server backs the item's service. The starting point is the current root
	 * service and its server's speaker weight, found by host address. Any connected instance
	 * replaces one that is not connected; among instances with the same connection state, a
	 * speaker with a higher weight wins. For example, starting disconnected at weight 5: a
	 * connected offer at weight 3 wins, then a connected offer at weight 7 replaces it.
	 */
	private void takeBestDms(NavigationItem item)
	{
		if (item != null && mService != null && mService.getServerModule() != null && mService.getSpeakerModule() != null)
		{
			String id = item.mRootService != null && item.mRootService.cdsInfo != null ? item.mRootService.cdsInfo.getItemId() : "";
			String udn = item.mRootService != null ? item.mRootService.serverUdn : "";
			Server currentDMS = mService.getServerModule().getServer(udn);
			Speaker currentSpeaker = currentDMS == null ? null : mService.getSpeakerModule().getSpeakerFromIpAddr(currentDMS.getHostAddress());
			Media localMedia = item.mRootService;
			Media previousMedia = item.mRootService;
			boolean localIsConnected = item.mRootService == null ? false : item.mRootService.isConnected();
			int maxWeight = currentSpeaker == null ? -1 : currentSpeaker.getSpeakerInternal().getWeight();
			boolean oneDmsUdnSelected = false;

			Iterator<Map.Entry<String, ArrayList<Media>>> it = mAllServicesByServer.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, ArrayList<Media>> pairs = it.next();
				Server dmsServer = mService.getServerModule().getServer(pairs.getKey());
				Speaker dmsSpeaker = dmsServer == null ? null : mService.getSpeakerModule().getSpeakerFromIpAddr(dmsServer.getHostAddress());
				for (int i = 0; i < pairs.getValue().size(); i++)
				{
					Media service = pairs.getValue().get(i);
					if (service.cdsInfo == null || !id.equalsIgnoreCase(service.cdsInfo.getItemId()))
					{
						continue;
					}

					if (!localIsConnected && service.isConnected())
					{
						oneDmsUdnSelected = true;
						localMedia = service;
						localIsConnected = true;
						maxWeight = dmsSpeaker == null ? -1 : dmsSpeaker.getSpeakerInternal().getWeight();
						udn = pairs.getKey();
						mUniqueServices.put(id, service);
						item.mRootService = service;
						item.mObjectData = service;
					}
					else if (localIsConnected == service.isConnected())
					{
						if (dmsSpeaker != null && dmsSpeaker.getSpeakerInternal().getWeight() > maxWeight)
						{
							oneDmsUdnSelected = true;
							localMedia = service;
							udn = pairs.getKey();
							mUniqueServices.put(id, service);
							item.mRootService = service;
							item.mObjectData = service;
							maxWeight = dmsSpeaker == null ? -1 : dmsSpeaker.getSpeakerInternal().getWeight();
						}
					}
				}
			}
			// replaceService looks the entry up by item id, so it finds the adapter entry even
			// though the Media was already swapped; the entry is rebuilt and re-sorted, and the
			// backing-server record moves to the chosen UDN.
			if (oneDmsUdnSelected)
			{
				mMusiqueNavigationAdapter.replaceService(item.mRootService, localMedia);
				mBrowsedServerForService.remove(previousMedia);
				mBrowsedServerForService.put(localMedia, udn);
			}
		}
	}

	@Override
	public void onServerRemoved(Server server)
	{
		String udn = server.getUdn();

		// Removing the server's entry first ensures the duplicate search below only looks at other
		// servers.
		ArrayList<Media> servicesOfServer = mAllServicesByServer.remove(udn);

		if (servicesOfServer != null)
		{
			boolean hasDuplicate;
			Iterator<Media> it = servicesOfServer.iterator();
			while (it.hasNext())
			{
				Media service = it.next();

				// The unique entry for each id is dropped, then refilled from the first other
				// server that offers the same id, if there is one.
				mUniqueServices.remove(service.cdsInfo.getItemId());
				hasDuplicate = false;
				Iterator<Map.Entry<String, ArrayList<Media>>> it2 = mAllServicesByServer.entrySet().iterator();
				while (it2.hasNext())
				{
					Map.Entry<String, ArrayList<Media>> pairs = it2.next();
					ArrayList<Media> myServices = pairs.getValue();
					Iterator<Media> it3 = myServices.iterator();
					while (it3.hasNext())
					{
						Media s = it3.next();
						if (s.cdsInfo.getItemId().equals(service.cdsInfo.getItemId()))
						{
							mUniqueServices.put(s.cdsInfo.getItemId(), s);
							hasDuplicate = true;
							break;
						}
					}
					if (hasDuplicate)
					{
						break;
					}
				}
			}
		}

		// The server's global position is read before removal, and the row is removed only if
		// listed.
		int position = mMusiqueNavigationAdapter.getServerPosition(server, true);
		final int selectedServerPosition = mDrawerPosition;
		if (position != -1)
		{
			mMusiqueNavigationAdapter.removeServer(server);
		}

		boolean displayServices = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("display_services", true);
		if (displayServices)
		{
			// getting the services currently visible from this server
			// we will replace them by other ones from other devices if available
			udn = server.getUdn();

			// Swaps are collected and applied to mBrowsedServerForService after the loop, because
			// changing a HashMap while iterating its entries throws
			// ConcurrentModificationException.
			List<Pair<Media, Media>> oldNewMedias = new ArrayList<>();
			Iterator<Map.Entry<Media, String>> browsedServicesIt = mBrowsedServerForService.entrySet().iterator();
			while (browsedServicesIt.hasNext())
			{
				Map.Entry<Media, String> pair = browsedServicesIt.next();
				if (pair.getValue().equalsIgnoreCase(udn))
				{
					Media oldMedia = pair.getKey();
					Iterator<Map.Entry<String, ArrayList<Media>>> deviceIt = mAllServicesByServer.entrySet().iterator();
					boolean mediaReplaced = false;
					while (deviceIt.hasNext() && !mediaReplaced)
					{
						Map.Entry<String, ArrayList<Media>> pair2 = deviceIt.next();
						String udn2 = pair2.getKey();
						if (!udn.equals(udn2))
						{
							ArrayList<Media> mediaList = pair2.getValue();
							Iterator<Media> it2 = mediaList.iterator();
							while (it2.hasNext())
							{
								Media newMedia = it2.next();
								// The first other server with the same item id provides the
								// replacement; the adapter entry is rebuilt around it.
								if (newMedia.cdsInfo.getItemId().equals(oldMedia.cdsInfo.getItemId()))
								{
									final int servicePosition = mMusiqueNavigationAdapter.getServicePosition(newMedia, true);
									if (servicePosition >= 0)
									{
										boolean isSelected = servicePosition == mDrawerPosition;

										mMusiqueNavigationAdapter.replaceService(oldMedia, newMedia);

										if (isSelected && mMusiqueNavigationAdapter.getServicePosition(newMedia, true) == -1)
										{
											Log.e(TAG, "onServerRemoved Service not found into adapter after replaced:" + newMedia.cdsInfo.getItemId());
										}
									}
									else
									{
										Log.e(TAG, "onServerRemoved Service not found into adapter:" + newMedia.cdsInfo.getItemId());
									}
									oldNewMedias.add(new Pair<>(oldMedia, newMedia));
									mediaReplaced = true;
									break;
								}
							}
						}
					}
					if (!mediaReplaced)
					{
						// No other service available to replace it,
						// it is removed only if the adapter contains it
						if (mMusiqueNavigationAdapter.containsService(oldMedia))
						{
							oldNewMedias.add(new Pair<>(oldMedia, null));
							int servicePosition = mMusiqueNavigationAdapter.getServicePosition(oldMedia, true);
							mMusiqueNavigationAdapter.removeService(oldMedia);
							mMusiqueNavigationAdapter.notifyDataSetChanged();
						}
						else
						{
							Log.e(TAG, "onServerRemoved Service not supported and not found into adapter:" + oldMedia.cdsInfo.getItemId());
						}
					}
				}
			}
			Iterator<Pair<Media, Media>> oldNewMediasIt = oldNewMedias.iterator();
			while (oldNewMediasIt.hasNext())
			{
				Pair<Media, Media> pair = oldNewMediasIt.next();
				mBrowsedServerForService.remove(pair.first);
				if (pair.second != null)
				{
					mBrowsedServerForService.put(pair.second, pair.second.serverUdn);
				}
			}
		}

		if (mAllServicesByServer.isEmpty())
		{
		}
	}

	@Override
	public void onServerUpdated(Server server)
	{
		Log.i(TAG, "onServerUpdated:" + server.getFriendlyName() + "; udn:" + server.getUdn());
		// Re-browses metadata for the server's services, except CONTENT_SERVICE_VTUNER,
		// CONTENT_SERVICE_STORAGE and CONTENT_SERVICE_SPOTIFY, to refresh their connected state.
		if (server != null && mService != null)
		{
			ServerModule serverModule = mService.getServerModule();
			ArrayList<Media> mediaList = mAllServicesByServer.get(server.getUdn());
			if (serverModule != null && mediaList != null)
			{
				Iterator<Media> it = mediaList.iterator();
				while (it.hasNext())
				{
					Media service = it.next();
					String id = service.cdsInfo.getItemId();
					if (!id.equalsIgnoreCase(CONTENT_SERVICE_VTUNER) && !id.equalsIgnoreCase(CONTENT_SERVICE_STORAGE) && !id.equalsIgnoreCase(CONTENT_SERVICE_SPOTIFY))
					{
						serverModule.browseMetadata(service, this);
					}
				}
			}
		}
	}

	@Override
	public boolean onSearch(long token, Media start, ArrayList<Media> items, boolean error)
	{
		boolean result = true;
		return result;
	}

	@Override
	public boolean onBrowseChildren(long token, Media parent, ArrayList<Media> items, long start, long count, boolean error)
	{
		// The superclass handles the reply first; a false result stops processing here.
		boolean result = super.onBrowseChildren(token, parent, items, start, count, error);
		if (!result)
		{
			return false;
		}

		ArrayList<Media> servicesOfServer = new ArrayList<>();

		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		String lastItemBrowsed = preferences.getString("last_item_browsed", "");
		// The saved last item is split into "flag;type;id" so a service selection can be restored
		// once that service shows up.
		String[] section = lastItemBrowsed.isEmpty() ? null : lastItemBrowsed.split(";");
		Log.d(TAG, "onBrowseChildren lastUserItem:" + lastItemBrowsed + "; mRestoreInProgress:" + mRestoreInProgress + "; section:" + (section != null ? section.length : -1));

		ServerModule serverModule = mService != null ? mService.getServerModule() : null;
		boolean displayServices = preferences.getBoolean("display_services", true);

		for (Media children : items)
		{
			String id = children.cdsInfo.getItemId();
			if (id.startsWith(CONTENT_SERVICE) && id.split("/").length == 2)
			{

				servicesOfServer.add(children);

				// For other services, metadata is browsed to learn whether the user is logged in.
				if (serverModule != null && !id.equalsIgnoreCase(CONTENT_SERVICE_VTUNER) && !id.equalsIgnoreCase(CONTENT_SERVICE_STORAGE) && !id.equalsIgnoreCase(CONTENT_SERVICE_SPOTIFY))
				{
					// We browse metadata to know if the user is connected.
					serverModule.browseMetadata(children, this);
				}

				// The first server to report an id provides its unique entry; later duplicates do
				// not replace it.
				if (!mUniqueServices.containsKey(id))
				{
					mUniqueServices.put(id, children);
				}

				if ((!mMusiqueNavigationAdapter.containsService(children)) && displayServices && mSharedPreferences.getBoolean(children.cdsInfo.getItemId(), true))
				{
					mMusiqueNavigationAdapter.addService(children);
					mBrowsedServerForService.put(children, parent.serverUdn); // to remember which server browsed which service
					// During restore, a service matching the saved "Service" entry is remembered.
					// It is opened now if unlocked, otherwise by unlockApplication.
					if (mRestoreInProgress)
					{
						if (section != null && section.length > 2 && section[1].equalsIgnoreCase(Preferences.BrowsedItem.Service.type())
								&& section[2].equalsIgnoreCase(id))
						{
							mSelectedService = children;
							if (!mAppLooked)
							{
								mBottomNav.setSelectedItemId(R.id.action_music);
								selectMusiqueRootItem(mMusiqueNavigationAdapter.getServicePosition(mSelectedService, true));
							}
						}
					}
				}
			}
		}
		// Only servers that returned services are recorded, so getNewIpAddress and takeBestDms
		// skip servers with none.
		if (!servicesOfServer.isEmpty())
		{
			mAllServicesByServer.put(parent.serverUdn, servicesOfServer);
		}
		return true;
	}

	@Override
	public boolean onBrowseMetadata(long token, Media media, ArrayList<Media> items, boolean error)
	{
		boolean result = super.onBrowseMetadata(token, media, items, error);
		if (!result)
		{
			return false;
		}

		List<Media> servicesOfServer = mAllServicesByServer.get(media.serverUdn);
		if (servicesOfServer != null)
		{
			// A non-empty logout URI means logged in. The state is set on the reply Media and on
			// the stored same-id Media in that server's list, which takeBestDms and
			// getNewIpAddress read.
			String uriLogout = media.cdsInfo.getLogoutFileUri();
			media.setConnected(uriLogout != null && !uriLogout.isEmpty());
			Iterator<Media> it = servicesOfServer.iterator();
			while (it.hasNext())
			{
				Media service = it.next();
				if (service.cdsInfo.getItemId().equals(media.cdsInfo.getItemId()))
				{
					service.setConnected(uriLogout != null && !uriLogout.isEmpty());
				}
			}
		}
		return true;
	}

	/**
	 * Returns a new list sorted by the adapter's rules: CONTENT_SERVICE_VTUNER first,
	 * CONTENT_SERVICE_STORAGE last, titles in between. The service settings activity receives it
	 * as EXTRA_SERVICES.
	 */
	public static ArrayList<Media> getUniqueServices()
	{
		ArrayList<Media> sortedServices = new ArrayList<>();
		Iterator<Media> it = mUniqueServices.values().iterator();
		while (it.hasNext())
		{
			Media m = it.next();
			sortedServices.add(m);
		}

		Collections.sort(sortedServices, new Comparator<Media>()
		{
			@Override
			public int compare(Media lhs, Media rhs)
			{
				String lhsId = lhs.cdsInfo.getItemId();
				String rhsId = rhs.cdsInfo.getItemId();

				if (lhsId.equals(CONTENT_SERVICE_VTUNER))
				{
					return -1;
				}
				if (rhsId.equals(CONTENT_SERVICE_VTUNER))
				{
					return 1;
				}

				if (lhsId.equals(CONTENT_SERVICE_STORAGE))
				{
					return 1;
				}
				if (rhsId.equals(CONTENT_SERVICE_STORAGE))
				{
					return -1;
				}

				return lhs.cdsInfo.getTitle().compareTo(rhs.cdsInfo.getTitle());
			}
		});

		return sortedServices;
	}

	@Override
	public void update(Observable o, Object arg)
	{
		mRenderingZoneBtn.setVisibility(View.VISIBLE);
		RenderingZone renderingZone = mService != null ? mService.getRenderingZoneModule().getRenderingZone() : null;
		if (renderingZone != null)
		{
			// While a zone is selected, the button shows its device; with none, it changes only
			// when ADD_EXTRA is set.
			mRenderingZoneBtn.setTextButton(renderingZone == null ? null : renderingZone.getRenderingZoneInternal(), true);
		}
		else if (ADD_EXTRA)
		{
			mRenderingZoneBtn.setTextButton(null, true);
		}
	}

	/**
	 * Returns the host of the server backing the service. If that server is gone, ids with a known
	 * service prefix are reduced to it (for example CONTENT_SERVICE_DEEZER + "/x" becomes
	 * CONTENT_SERVICE_DEEZER), and a connected instance on another known server supplies the
	 * address. Returns "" when none is found.
	 */
	public String getNewIpAddress(Media service)
	{
		String ipAddress = "";
		if (service != null && mService != null)
		{
			Server dms = service == null ? null : mService.getServerModule().getServer(service.serverUdn);
			if (dms != null)
			{
				ipAddress = dms.getHostAddress();
			}
			else
			{
				String originalId = service.cdsInfo.getItemId();
				String id = originalId;
				if (originalId.startsWith(CONTENT_SERVICE_DEEZER))
				{
					id = CONTENT_SERVICE_DEEZER;
				}
				else if (originalId.startsWith(CONTENT_SERVICE_NAPSTER))
				{
					id = CONTENT_SERVICE_NAPSTER;
				}
				else if (originalId.startsWith(CONTENT_SERVICE_TIDAL))
				{
					id = CONTENT_SERVICE_TIDAL;
				}
				else if (originalId.startsWith(CONTENT_SERVICE_QOBUZ))
				{
					id = CONTENT_SERVICE_QOBUZ;
				}

				if (id != null && !id.isEmpty())
				{
					// look for a connected instance of the same service on another server
					Iterator<Map.Entry<String, ArrayList<Media>>> entries = mAllServicesByServer.entrySet().iterator();
					while (entries.hasNext())
					{
						Map.Entry<String, ArrayList<Media>> entry = entries.next();
						Iterator<Media> mediaList = entry.getValue().iterator();
						while (mediaList.hasNext())
						{
							Media m = mediaList.next();
							String mediaId = m.cdsInfo.getItemId();
							if (m.isConnected() && mediaId.equals(id))
							{
								Server s2 = mService.getServerModule().getServer(m.serverUdn);
								if (s2 != null)
								{
									ipAddress = s2.getHostAddress();
									break;
								}
							}
						}
						if (!ipAddress.isEmpty())
						{
							break;
						}
					}
				}
			}
		}
		return ipAddress;
	}

	@Override
	public void onQuery(String id, String search, String criteria)
	{

	}

	/**
	 * The subtitle changes only when the total changes: 0 shows the none text, 1 the singular, 5
	 * the plural with 5, and a negative total clears it. Each change fades in.
	 */
	public void updateBrowseInfo(long start, long total)
	{
		mStartIndex = start;
		if (mTotalMatch != total)
		{
			mTotalMatch = total;
			String subTitle = "";
			if (mTotalMatch == 0)
				subTitle = getApplicationContext().getString(R.string.elements_count_none);
			if (mTotalMatch > 1)
				subTitle = getApplicationContext().getString(R.string.elements_count_plural, total);
			else if (mTotalMatch > 0)
				subTitle = getApplicationContext().getString(R.string.elements_count_singular, 1);
			if (!subTitle.isEmpty())
			{
				mCurrentSubtitle.setVisibility(View.VISIBLE);
				mCurrentSubtitle.setText(subTitle);
			}
			else
			{
				mCurrentSubtitle.setText(subTitle);
			}
			mCurrentSubtitle.clearAnimation();
			mCurrentSubtitle.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		}
	}

	private void initRenderingZoneButton()
	{
		RenderingZone rendererZone = mService != null ? mService.getRenderingZoneModule().getRenderingZone() : null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME_RENDERINGZONES, Context.MODE_PRIVATE);
		String rendererService = prefs.getString(KEY_RENDERINGZONE_UDN, "");
		if (rendererZone == null && mService != null)
		{
			// With no zone selected and the saved value not LOCAL (or with ADD_EXTRA), the
			// preferred zone is selected, else the first reachable one.
			if (ADD_EXTRA || !LOCAL.equalsIgnoreCase(rendererService))
			{
				if (mPreferedRenderingZone != null)
				{
					mService.getRenderingZoneModule().setRenderingZone(mPreferedRenderingZone);
					mRenderingZoneBtn.setTextButton(mPreferedRenderingZone.getRenderingZoneInternal(), true);
				}
				else if (mFirstRenderingZone != null)
				{
					mService.getRenderingZoneModule().setRenderingZone(mFirstRenderingZone);
					mRenderingZoneBtn.setTextButton(mFirstRenderingZone.getRenderingZoneInternal(), true);
				}
			}
		}
	}

	private void init()
	{
		Log.d(TAG, "init service:" + mService + "; mDrawerPos:" + mDrawerPosition + "; mRestoreInProgress:" + mRestoreInProgress);

		if (mService == null)
		{
			return;
		}

		// The selected item is read before the adapter is cleared, and found again by identity at
		// the end; it stays null when nothing was selected.
		NavigationItem lastSelectedItem = mMusiqueNavigationAdapter.getItem(mDrawerPosition);
		mDrawerPosition = -1;

		mMusiqueNavigationAdapter.clear();
		mMusiqueNavigationAdapter.notifyDataSetChanged();

		// The local item is created once; its title depends on whether the device is portrait-only
		// (phone or tablet text).
		if (mLocal == null)
		{
			if (getResources().getBoolean(R.bool.portrait_only))
			{
				mLocal = new FragmentItem(R.drawable.ic_device, getString(R.string.this_phone), MediaStoreFragment.class.getName());
			}
			else
			{
				mLocal = new FragmentItem(R.drawable.ic_device, getString(R.string.this_tablet), MediaStoreFragment.class.getName());
			}
		}

		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		boolean displayContent = preferences.getBoolean("display_local_content", true);
		if (displayContent)
		{
			mMusiqueNavigationAdapter.addFragmentItem(mLocal);
		}

		// Each tab gets a new NavigationItem whose stack starts with the tab's root fragment, so
		// fragments pushed before a reconnection are no longer reachable.
		mTopNavigation = new HashMap<>(4);

		NavigationItem favoritesNavigationItem = new NavigationItem(new FragmentItem(R.drawable.ic_menu_favorite_off,
																					 getString(R.string.app_favorites),
																					 FavorisFragment.class.getName()), EDataType.E_FRAGMENT_ITEM);
		NavigationItem musicNavigationItem = new NavigationItem(new FragmentItem(0, getString(R.string.tabbar_music),
																				 MusiqueNavigationFragment.class.getName()), EDataType.E_FRAGMENT_ITEM);
		NavigationItem devicesNavigationItem = new NavigationItem(new FragmentItem(0, getString(R.string.zones),
																				   SelectionRenderingZoneFragment.class.getName()), EDataType.E_FRAGMENT_ITEM);
		NavigationItem settingsNavigationItem = new NavigationItem(new FragmentItem(0, getString(R.string.tabbar_settings),
																					SettingsFragment.class.getName()), EDataType.E_FRAGMENT_ITEM);
		favoritesNavigationItem.pushItself();
		musicNavigationItem.pushItself();
		devicesNavigationItem.pushItself();
		settingsNavigationItem.pushItself();

		mTopNavigation.put(EBottomNavItem.E_BOTTOM_NAV_ITEM_FAVORIS, favoritesNavigationItem);
		mTopNavigation.put(EBottomNavItem.E_BOTTOM_NAV_ITEM_MUSIC, musicNavigationItem);
		mTopNavigation.put(EBottomNavItem.E_BOTTOM_NAV_ITEM_DEVICES, devicesNavigationItem);
		mTopNavigation.put(EBottomNavItem.E_BOTTOM_NAV_ITEM_SETTINGS, settingsNavigationItem);

		String lastItemBrowsed = preferences.getString("last_item_browsed", "");
		// The saved value is parsed during restore. For example, "1;" + DrawerItem type + ";" +
		// the this_phone text opens the music tab with the local item; a lone "1" opens music; a
		// leading "0" sets mOpenPlayer.
		if (mRestoreInProgress)
		{
			if (!lastItemBrowsed.isEmpty())
			{
				String[] section = lastItemBrowsed.split(";");
				if (section.length > 0)
				{
					if (section.length > 2 && section[1].equalsIgnoreCase(Preferences.BrowsedItem.DrawerItem.type()))
					{
						if (section[2].equalsIgnoreCase(getString(R.string.this_phone)) ||
								section[2].equalsIgnoreCase(getString(R.string.this_tablet)))
						{
							mBottomNav.setSelectedItemId(R.id.action_music);
							selectMusiqueRootItem(mMusiqueNavigationAdapter.getFragmentItemPosition(mLocal, true));
						}
						else if (section[2].equalsIgnoreCase(getString(R.string.app_favorites)))
						{
							mBottomNav.setSelectedItemId(R.id.action_favorites);
						}
						else if (section[2].equalsIgnoreCase(getString(R.string.tabbar_music)))
						{
							mBottomNav.setSelectedItemId(R.id.action_music);
						}
					}
					if (section.length == 1)
					{
						mBottomNav.setSelectedItemId(R.id.action_music);
					}
					if (section[0].equalsIgnoreCase("0"))
					{
						mOpenPlayer = true;
					}
				}
			}
			else
			{
				mBottomNav.setSelectedItemId(R.id.action_music);
			}
		}
		// The zone button is set up before servers and zones are replayed, so remembered zones are
		// used first.
		initRenderingZoneButton();

		List<Server> servers = mService.getServerModule().getServers();
		// Known servers and zones are replayed through the live-discovery callbacks, so both paths
		// share one logic.
		for (Server server : servers)
		{
			onServerAdded(server);
		}

		List<RenderingZone> renderingZones = mService.getRenderingZoneModule().getRenderingZones();
		for (RenderingZone zone : renderingZones)
		{
			onRenderingZoneAdded(zone);
		}

		if (lastSelectedItem != null)
		{
			mDrawerPosition = mMusiqueNavigationAdapter.getPosition(lastSelectedItem);
		}
	}

	private final Runnable mStopWaitingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The timeout shows the no-device result only when isNotActive() returns false.
			if (!isNotActive())
			{
				stopWaiting();
			}
		}
	};

	/**
	 * The best server is picked before browsing. fromBottomNav true keeps the music tab as the
	 * current item and only swaps its root service.
	 */
	private void selectMusiqueRootItem(int position)
	{
		NavigationItem selectedNavigationItem = mMusiqueNavigationAdapter.getItem(position);
		if (selectedNavigationItem != null)
		{
			takeBestDms(selectedNavigationItem);
			selectItem(selectedNavigationItem, position, true, true);
		}
	}

	private void selectItem(int position, boolean force)
	{
		selectItem(mMusiqueNavigationAdapter.getItem(position), position, force, false);
	}

	private void selectItem(NavigationItem selectedNavigationItem, int position, boolean force, boolean fromBottomNav)
	{
		searchCollapsed();

		// Nothing happens when the item is already selected, unless force is set.
		if (position != mDrawerPosition || force)
		{
			mDelete.setVisibility(View.GONE);
			mEdit.setVisibility(View.GONE);
			mOnOff.setVisibility(View.GONE);
			SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			if (selectedNavigationItem != null)
			{
				if (selectedNavigationItem.mDataType == EDataType.E_FRAGMENT_ITEM)
				{
					// Saves "flag;type;title" for fragment items and "flag;type;id" for services;
					// server selections are not saved.
					preferences.edit().putString("last_item_browsed", (mDrawerClosed ? "1" : "0") + ";"
							+ Preferences.BrowsedItem.DrawerItem.type() + ";"
							+ ((FragmentItem) selectedNavigationItem.mObjectData).title).apply();
					mDrawerPosition = position;
					browse(selectedNavigationItem, fromBottomNav);
				}
				else if (selectedNavigationItem.mDataType == EDataType.E_SERVICE)
				{
					preferences.edit().putString("last_item_browsed", (mDrawerClosed ? "1" : "0") + ";"
							+ Preferences.BrowsedItem.Service.type() + ";"
							+ ((Media) selectedNavigationItem.mObjectData).cdsInfo.getItemId()).apply();
					mDrawerPosition = position;
					browse(selectedNavigationItem, fromBottomNav);
				}
				else if (selectedNavigationItem.mDataType == EDataType.E_SERVER)
				{
					mDrawerPosition = position;
					browse(selectedNavigationItem, fromBottomNav);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		if (mService != null)
		{
			RenderingZone renderingZone = mService.getRenderingZoneModule().getRenderingZone();
			if (renderingZone != null)
			{
				EditionRenderingZoneFragment.instantiate(renderingZone.getRenderingZoneInternal().getUdn())
											.show(getSupportFragmentManager(), null, this);
			}
		}
		return true;
	}

	/**
	 * Pushes onto the current tab's stack and returns the previous top so the caller can act on
	 * it; returns null when no item is current.
	 */
	public Pair<Fragment, String> addFragment(Fragment f, String title)
	{
		mOnOff.setVisibility(View.GONE);
		if (mCurrentNavigationItem != null)
		{
			Pair<Fragment, String> f1 = mCurrentNavigationItem.peekFragment();
			mCurrentNavigationItem.pushFragment(f, title);
			updateCurrentFolder();
			return f1;
		}
		Log.e(TAG, "addFragment error, null current drawer item, fragment:" + f);
		return null;
	}

	public Object getCurrentDrawerItemObject()
	{
		return mCurrentNavigationItem == null ? null : mCurrentNavigationItem.mObjectData;
	}

	public EDataType getCurrentDrawerItemType()
	{
		return mCurrentNavigationItem == null ? null : mCurrentNavigationItem.mDataType;
	}

	/**
	 * Requires a current item; it is dereferenced without a check.
	 */
	public void setDrawerItemRootService(Media rootService)
	{
		mCurrentNavigationItem.setRootService(rootService);
	}

	public Media getCurrentDrawerItemRootService()
	{
		return mCurrentNavigationItem.mRootService;
	}

	/**
	 * For a new item, the previous top fragment is detached, unless the call came from a tab. The
	 * item's existing top fragment is reused, otherwise a new one is created and pushed with its
	 * title. From a tab, the tab item stays current and only takes the root service. Selecting the
	 * current item again returns it to its root.
	 */
	private void browse(NavigationItem selectedNavigationItem, boolean fromBottomNav)
	{
		Fragment f1;
		Pair<Fragment, String> p = mCurrentNavigationItem != null ? mCurrentNavigationItem.peekFragment() : null;
		if (selectedNavigationItem != mCurrentNavigationItem)
		{
			if (p != null && !fromBottomNav)
			{
				mFragmentManager.beginTransaction().detach(p.first).commitAllowingStateLoss();
			}

			// the fragment is pushed only when the item has none yet
			boolean commit = true;
			Pair<Fragment, String> nff = selectedNavigationItem.peekFragment();
			f1 = null;
			if (nff != null)
			{
				f1 = nff.first;
				commit = false;
			}

			String title = "";
			if (selectedNavigationItem.mDataType == EDataType.E_FRAGMENT_ITEM)
			{
				f1 = browse(f1, (FragmentItem) selectedNavigationItem.mObjectData);
				title = ((FragmentItem) selectedNavigationItem.mObjectData).title;
			}
			else if (selectedNavigationItem.mDataType == EDataType.E_SERVICE)
			{
				f1 = browse(f1, (Media) selectedNavigationItem.mObjectData);
				final String itemId = ((Media) selectedNavigationItem.mObjectData).cdsInfo.getItemId();
				if (CONTENT_SERVICE_VTUNER.equals(itemId))
				{
					title = getString(R.string.internet_radio);
				}
				else if (CONTENT_SERVICE_STORAGE.equals(itemId))
				{
					title = getString(R.string.usb_storage);
				}
				else
				{
					title = ((Media) selectedNavigationItem.mObjectData).cdsInfo.getTitle();
				}
			}
			else if (selectedNavigationItem.mDataType == EDataType.E_SERVER)
			{
				f1 = browse(f1, (Server) selectedNavigationItem.mObjectData);
				title = ((Server) selectedNavigationItem.mObjectData).getFriendlyName();
			}
			else
			{
				Log.e(TAG, "browse error, type:" + selectedNavigationItem.mDataType + "; obj:" + selectedNavigationItem.mObjectData);
			}

			if (!fromBottomNav)
			{
				mCurrentNavigationItem = selectedNavigationItem;
			}
			else
			{
				if (mCurrentNavigationItem.mRootService != selectedNavigationItem.mRootService)
				{
					mCurrentNavigationItem.setRootService(selectedNavigationItem.mRootService);
				}
			}

			if (commit && f1 != null)
			{
				addFragment(f1, title);
			}
			else
			{
				updateCurrentFolder();
			}
		}
		else if (mCurrentNavigationItem.backStack.size() > 1)
		{
			mOnOff.setVisibility(View.GONE);
			browseToRoot();
		}
	}

	/**
	 * FavorisFragment uses its own factory and other classes are built by name; the fragment is
	 * shown even when reused.
	 */
	private Fragment browse(Fragment f, FragmentItem fragmentItem)
	{
		Fragment f2 = f;
		if (f2 == null)
		{
			if (fragmentItem.fname.equals(FavorisFragment.class.getName()))
			{
				f2 = FavorisFragment.instantiate();
			}
			else
			{
				f2 = Fragment.instantiate(StreamControlActivity.this, fragmentItem.fname);
			}
		}


		mOnOff.setVisibility(View.GONE);
		mFragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
											 R.anim.slide_out_right, R.anim.slide_in_right)
						.replace(R.id.container, f2)
						.attach(f2).commitAllowingStateLoss();
		return f2;
	}

	/**
	 * Opens the installed app by package name. Otherwise it opens the store URI, and if no
	 * activity handles that, the web store page.
	 */
	public static void openSpotify(final ToolbarActivity context)
	{
		if (context != null && !context.isDestroyed() && !context.isFinishing())
		{
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.spotify.music");
			if (launchIntent != null)
			{
				context.startActivity(launchIntent);
			}
			else
			{
				context.browseUri("market://details?id=com.spotify.music", new ToolbarActivity.OnActivityNotFoundListener()
				{
					@Override
					public void OnActivityNotFound(String uri, String err)
					{
						context.browseUri("http://play.google.com/store/apps/details?id=com.spotify.music", null);
					}
				});
			}
		}
	}

	/**
	 * CONTENT_SERVICE_SPOTIFY gets a new SpotifyFragment even when one exists; storage reuses or
	 * creates a StorageFragment; other services reuse or create a MediaListFragment.
	 */
	private Fragment browse(Fragment f, Media service)
	{
		Fragment f2 = f;
		final String id = service.cdsInfo.getItemId();
		if (CONTENT_SERVICE_SPOTIFY.equals(id))
		{
			f2 = Fragment.instantiate(StreamControlActivity.this, SpotifyFragment.class.getName());
		}
		else if (CONTENT_SERVICE_STORAGE.equals(id))
		{
			if (f2 == null)
			{
				f2 = StorageFragment.instantiate();
			}
		}
		else if (f2 == null)
		{
			f2 = MediaListFragment.instantiate(service, MediaArrayAdapter.LayoutType.LIST_VIEW);
		}
		if (f2 != null)
		{
			mOnOff.setVisibility(View.GONE);
			mFragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
												 R.anim.slide_out_right, R.anim.slide_in_right)
							.replace(R.id.container, f2)
							.attach(f2).commitAllowingStateLoss();
		}
		return f2;
	}

	private Fragment browse(Fragment f, Server server)
	{
		// A Media built from the server UDN with no parent stands for the server root, as in
		// onServerAdded's browse.
		Media media = new Media(server.getUdn(), null);
		Fragment f2 = f != null ? f : MediaListFragment.instantiate(media, MediaArrayAdapter.LayoutType.LIST_VIEW);
		mOnOff.setVisibility(View.GONE);
		mFragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
											 R.anim.slide_out_right, R.anim.slide_in_right)
						.replace(R.id.container, f2)
						.attach(f2).commitAllowingStateLoss();
		return f2;
	}

	/**
	 * Puts MANUFACTURER_AWOX servers first, then MANUFACTURER_CABASSE, then the rest, each group
	 * by name. For example, (X, other) versus (Y, MANUFACTURER_CABASSE) gives 1, so Y comes first.
	 */
	private static int sortDevices(String lhsName, String lhsOwner, String rhsName, String rhsOwner)
	{
		int result = 0;
		if (lhsOwner.equalsIgnoreCase(MANUFACTURER_AWOX))
		{
			if (rhsOwner.equalsIgnoreCase(MANUFACTURER_AWOX))
			{
				result = lhsName.compareTo(rhsName);
			}
			else
			{
				result = -1;
			}
		}
		else if (rhsOwner.equalsIgnoreCase(MANUFACTURER_AWOX))
		{
			result = 1;
		}
		else if (lhsOwner.equalsIgnoreCase(MANUFACTURER_CABASSE))
		{
			if (rhsOwner.equalsIgnoreCase(MANUFACTURER_CABASSE))
			{
				result = lhsName.compareTo(rhsName);
			}
			else
			{
				result = -1;
			}
		}
		else if (rhsOwner.equalsIgnoreCase(MANUFACTURER_CABASSE))
		{
			result = 1;
		}
		else
		{
			result = lhsName.compareTo(rhsName);
		}
		return result;
	}

	public SearchView getSearchView()
	{
		return mSearchView;
	}

	/**
	 * Hides the folder header and settings while searching; searchCollapsed shows only the header
	 * again.
	 */
	public void searchExpanded()
	{
		mCurrentFolderLayout.setVisibility(View.GONE);
		mCurrentFolderDummy.setVisibility(View.GONE);
		mSettings.setVisibility(View.GONE);
	}

	public void searchCollapsed()
	{
		mCurrentFolderLayout.setVisibility(View.VISIBLE);
		mCurrentFolderDummy.setVisibility(View.VISIBLE);
	}

	public boolean browsingRootFavorite()
	{
		// True only at the root of a stack whose root is the favorites fragment.
		return mCurrentNavigationItem != null && mCurrentNavigationItem.backStack.size() == 1
				&& mCurrentNavigationItem.peekFragment().first instanceof FavorisFragment;
	}

	public void updateCurrentFolder()
	{
		if (mCurrentNavigationItem != null)
		{
			if (mCurrentNavigationItem.backStack.size() > 0)
			{
				String title = mCurrentNavigationItem.peekFragment().second;
				mCurrentFolder.setText(title);
				// The music settings button appears only when the top title equals the music tab
				// title, which is true at the music root.
				if (title.equalsIgnoreCase(getString(R.string.tabbar_music)))
				{
					mMusiqueSettings.setVisibility(View.VISIBLE);
				}
				else
				{
					mMusiqueSettings.setVisibility(View.GONE);
				}
			}
			// The back arrow appears only above the root.
			mPrevious.setVisibility(mCurrentNavigationItem.backStack.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Returns true when it unlocks. Reachable zones are remembered: the first one (replaced by a
	 * newer object with the same UDN) and the one matching the saved UDN. Unlocking needs a
	 * direct-connection state other than CONNECTED_ON_DEVICE, IN_PROGRESS or UNKNOWN, and never
	 * happens during the wizard.
	 */
	boolean checkUnlockApplication(RenderingZone renderingZone)
	{
		if (mWizardInProgress)
		{
			return false;
		}

		if (renderingZone != null)
		{
			if (renderingZone.getRenderingZoneInternal().isReachable())
			{
				if (mFirstRenderingZone == null)
				{
					mFirstRenderingZone = renderingZone;
				}
				else
				{
					int diff = mFirstRenderingZone.getRenderingZoneInternal().getUdn().compareToIgnoreCase(renderingZone.getRenderingZoneInternal().getUdn());
					if (diff == 0)
					{
						mFirstRenderingZone = renderingZone;
					}
				}

				SharedPreferences preferences = getSharedPreferences(PREFS_NAME_RENDERINGZONES, Context.MODE_PRIVATE);
				String rendererUdn = preferences.getString(KEY_RENDERINGZONE_UDN, null);
				if (rendererUdn != null && !rendererUdn.isEmpty() && rendererUdn.equals(renderingZone.getRenderingZoneInternal().getUdn()))
				{
					mPreferedRenderingZone = renderingZone;
				}
			}
		}

		if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE &&
				mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.IN_PROGRESS &&
				mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.UNKNOWN &&
				renderingZone != null &&
				renderingZone.getRenderingZoneInternal().isReachable())
		{
			unlockApplication();
			return true;
		}
		return false;
	}

	/**
	 * Locks the screen: hides the navigation and content, clears the selected zone, and re-enters
	 * restore mode. Remembered zones are reset unless a restore was already running. The video
	 * plays if possible; the splash and its timeout start unless a search or result is already
	 * showing; LockListener fragments are notified.
	 */
	private void lockApplication()
	{
		mAppLooked = true;
		mBottomNav.setVisibility(View.GONE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
		if (mService != null)
		{
			mService.getRenderingZoneModule().setRenderingZone(null);
			mRenderingZoneBtn.setTextButton(null, true);
		}

		if (!mRestoreInProgress)
		{
			mFirstRenderingZone = null;
			mPreferedRenderingZone = null;
		}
		mRestoreInProgress = true;

		mMainContent.setVisibility(View.GONE);
		if (!mIsPaused && mPlaybackStatus != PlaybackStatus.IN_PROGRESS && mSurfaceCreated)
		{
			mPlaybackStatus = PlaybackStatus.IDLE;
			playCurrentAFD();
		}

		if (mSplashSearchingResult.getVisibility() != View.VISIBLE && mSplashSearching.getVisibility() != View.VISIBLE)
		{
			displaySplashScreen();

			onStartSplashScreenSearchingTimeout();
		}

		List<Fragment> fs = getSupportFragmentManager().getFragments();
		if (fs != null)
		{
			for (Fragment f : fs)
			{
				if (f instanceof LockListener)
				{
					((LockListener) f).onLocked();
				}
			}
		}
	}

	/**
	 * Unlocks the screen: resets the no-device counter, selects a zone, hides the splash, cancels
	 * both timeouts and notifies LockListener fragments. A service remembered during restore is
	 * then opened, and if the player was open last time it reopens after 1 s.
	 */
	private void unlockApplication()
	{
		mBottomNav.setVisibility(View.VISIBLE);

		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		preferences.edit().putInt("nr_of_times_no_device_found", 0).apply();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.grey_bottom_bar));
		initRenderingZoneButton();
		mAppLooked = false;
		hideSplashScreen();
		mMainContent.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mStopWaitingRunnable);
		mHandler.removeCallbacks(mSplashScreenRunnable);
		if (mAlertDialog != null)
		{
			try
			{
				mAlertDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
			} // may occur if activity no longer valid, ok to ignore
		}

		List<Fragment> fs = getSupportFragmentManager().getFragments();
		if (fs != null)
		{
			for (Fragment f : fs)
			{
				if (f instanceof LockListener)
				{
					((LockListener) f).onUnlocked();
				}
			}
		}

		if (mSelectedService != null)
		{
			mBottomNav.setSelectedItemId(R.id.action_music);
			selectMusiqueRootItem(mMusiqueNavigationAdapter.getServicePosition(mSelectedService, true));
			mSelectedService = null;
		}

		mConnectionUtils.isConnectedOnAp(this);

		checkProposed();

		if (mOpenPlayer)
		{
			mHandler.postDelayed(() -> openBottomSheet(), 1000);
		}
	}

	@Override
	public void onDirectConnectionResult(ConnectionUtils.DirectConnectionState state)
	{
		// Any connection result ends the Wi-Fi-disabled state and resets the saved Wi-Fi
		// preference, even if the activity is closing.
		mWifiIsDisabled = false;
		ConnectionUtils.resetWifiPreference(this);
		if (isDestroyed() || isFinishing())
		{
			return;
		}

		if (mAppLooked)
		{
			// A fresh result while locked forgets the zones remembered outside a restore, closes
			// any dialog, and restarts the loading video unless connecting or connected to a
			// device.
			if (!mRestoreInProgress)
			{
				mFirstRenderingZone = null;
				mPreferedRenderingZone = null;
			}

			if (mAlertDialog != null)
			{
				try
				{
					mAlertDialog.dismiss();
				}
				catch (IllegalArgumentException e)
				{
				} // may occur if activity no longer valid, ok to ignore
				mAlertDialog = null;
			}

			if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.IN_PROGRESS &&
					mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE &&
					mCurrentAFD != mLoadingVideo)
			{
				mMediaPlayer.seekTo(0);
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mPlaybackStatus = PlaybackStatus.IDLE;
				mCurrentAFD = null;
				playSplashVideoAsset(mLoadingVideo, null);
			}
			waitToFindRenderingZoneIfNeeded();

			if (mService != null)
			{
				RenderingZoneModule renderingZoneModule = mService.getRenderingZoneModule();
				renderingZoneModule.registerOnRenderingZoneListener(this);
				List<RenderingZone> renderingZones = renderingZoneModule.getRenderingZones();
				for (RenderingZone z : renderingZones)
				{
					// Known zones are checked again, since the new connection state may now allow
					// an unlock.
					checkUnlockApplication(z);
				}
			}
		}
	}

	@Override
	public void onWifiDisabled()
	{
		ConnectionUtils.resetWifiPreference(this);
		if (isDestroyed() || isFinishing())
		{
			return;
		}
		wifiDisabled();
	}

	@Override
	public void onDisconnected()
	{
		mWifiIsDisabled = false;
		if (isDestroyed() || isFinishing())
		{
			return;
		}
		if (mAppLooked)
		{
			waitToFindRenderingZoneIfNeeded();
		}
	}

	/**
	 * Shows the Wi-Fi dialog once per disabled period; mWifiIsDisabled is cleared by a connection
	 * result or a disconnection.
	 */
	private void wifiDisabled()
	{
		if (mAlertDialog == null || !mWifiIsDisabled)
		{
			mWifiIsDisabled = true;
			if (mAlertDialog != null)
			{
				try
				{
					mAlertDialog.dismiss();
				}
				catch (IllegalArgumentException e)
				{
				} // may occur if activity no longer valid, ok to ignore
			}

			if (!isNotActive())
			{
				mMediaPlayer.seekTo(0);
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mPlaybackStatus = PlaybackStatus.IDLE;
				mCurrentAFD = null;
				playSplashVideoAsset(mLoadingVideo, null);
				displaySplashScreen();

				AlertDialog.Builder wifiPermission = new AlertDialog.Builder(this, R.style.MyDialogTheme)
						.setMessage(R.string.dialog_wifi_permission)
						.setCancelable(false)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								showCustomToast(StreamControlActivity.this, R.string.popup_wifi_disabled, Toast.LENGTH_SHORT);
								finish();
							}
						})
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// From Android 10, apps cannot turn Wi-Fi on themselves, so the
								// settings screen opens instead of calling setWifiEnabled.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
								{
									Intent intentOpenWifi = new Intent("android.settings.WIFI_SETTINGS");
									startActivity(intentOpenWifi);
								}
								else
								{
									mWifiManager.setWifiEnabled(true);
								}
								displaySplashScreenProgress();
								ConnectionUtils.getSingleton(StreamControlActivity.this).onNetworkStateChanged();
							}
						});

				mAlertDialog = wifiPermission.show();
				WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();

				// A 0.20 vertical margin moves the dialog off center, away from the splash
				// content.
				layoutParams.verticalMargin = 0.20f;
				mAlertDialog.getWindow().setAttributes(layoutParams);
				mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						mAlertDialog = null;
					}
				});

				List<Fragment> fs = getSupportFragmentManager().getFragments();
				if (fs != null)
				{
					for (Fragment f : fs)
					{
						if (f instanceof LockListener)
						{
							((LockListener) f).onLocked();
						}
					}
				}
			}
		}
	}

	/**
	 * Makes the whole string one white, bold, underlined link. An empty or null URI runs the
	 * diagnostic; otherwise the URI is opened.
	 */
	private SpannableStringBuilder addClickablePart(final String str, final String awoxUri)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		final int idx1 = 0;
		final int idx2 = str.length();

		ssb.setSpan(new ClickableSpan()
		{
			@Override
			public void updateDrawState(final TextPaint textPaint)
			{
				textPaint.setColor(getResources().getColor(R.color.white));
				textPaint.setUnderlineText(true);
				textPaint.setFakeBoldText(true);
			}

			@Override
			public void onClick(View textView)
			{
				if (TextUtils.isEmpty(awoxUri))
				{
					StreamControlActivity.this.diagnostic(new ControlPointFragment.OnDiagnosticDefaultListener(null, StreamControlActivity.this)
					{
						@Override
						public void onClose()
						{
							super.onClose();
						}
					});
				}
				else
				{
					browseUri(awoxUri, null);
				}
			}
		}, idx1, idx2, 0);
		return ssb;
	}

	private void waitToFindRenderingZoneIfNeeded()
	{
		// Does nothing while a direct connection is in progress. Otherwise it locks. When
		// connected to the device's own access point, it shows an add-this-player result naming
		// the SSID, or the product name if there is no SSID; if not, it shows the search progress
		// with the 10-second timeout.
		if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.IN_PROGRESS)
		{
			lockApplication();
			if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE)
			{
				SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
				preferences.edit().putInt("nr_of_times_no_device_found", 0).apply();

				mHandler.removeCallbacks(mSplashScreenRunnable);
				mHandler.removeCallbacks(mStopWaitingRunnable);
				displaySplashScreen();
				displaySplashScreenResult();
				mConfigureDevice.setText(R.string.add_this_player);
				mContinueSearching.setVisibility(View.GONE);
				mDiagnostic.setVisibility(View.INVISIBLE);
				mLearnMore.setVisibility(View.INVISIBLE);
				mConnectionHelp.setVisibility(View.GONE);
				if (mConnectionUtils.getVersionStatus() == ConnectionUtils.VersionState.VER_DEVICE_INFO_JSON)
				{
					mConnectionResult.setText(String.format(Locale.getDefault(), getString(R.string.dialog_connected_to), TextUtils.isEmpty(mConnectionUtils.getSSID())
							? mConnectionUtils.getProductName() : mConnectionUtils.getSSID()));
				}
				else
				{
					mConnectionResult.setText(R.string.dialog_connected);
				}
			}
			else
			{
				displaySplashScreen();
				displaySplashScreenProgress();
				mContinueSearching.setVisibility(View.VISIBLE);
				restartFindRenderingZoneTimeout();
			}
		}
	}

	private void restartFindRenderingZoneTimeout()
	{
		// With Wi-Fi off, the Wi-Fi dialog replaces the timeout.
		if (!mWifiManager.isWifiEnabled())
		{
			wifiDisabled();
			mHandler.removeCallbacks(mStopWaitingRunnable);
		}
		else
		{
			mHandler.removeCallbacks(mStopWaitingRunnable);
			mHandler.postDelayed(mStopWaitingRunnable, DELAY_STOP_WAITING);
		}
	}

	/**
	 * Ends a search with no result. The persisted counter increases; help and diagnostic appear
	 * when the value before increasing is at least 2, or when diagnostic is enabled in
	 * preferences. For example, the third timeout (stored 2) shows both. The filling video plays,
	 * then the glowing one, while the surface fades out, the result text changes and the surface
	 * fades back in.
	 */
	private void stopWaiting()
	{
		mHandler.removeCallbacks(mStopWaitingRunnable);

		SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		boolean enableDiagnostic = preferences.getBoolean("enable_diagnostic_at_startup", false);
		final int timesNoDeviceFound = preferences.getInt("nr_of_times_no_device_found", 0);
		boolean showDiagnostic = enableDiagnostic || timesNoDeviceFound >= 2;
		preferences.edit().putInt("nr_of_times_no_device_found", timesNoDeviceFound + 1).apply();

		mMediaPlayer.seekTo(0);
		mMediaPlayer.stop();
		mPlaybackStatus = PlaybackStatus.IDLE;
		mMediaPlayer.reset();
		playSplashVideoAsset(mFillingVideo, mGlowingVideo);
		final boolean bShowDiagnostic = showDiagnostic;
		mSurfaceView.animate()
					.alpha(0.0f)
					.withEndAction(() -> {
						displaySplashScreenResult();
						mLearnMore.setVisibility(View.VISIBLE);
						mConnectionResult.setText(R.string.search_no_renderers);
						mConfigureDevice.setText(R.string.add_new_player);
						if (timesNoDeviceFound >= 2)
						{
							mConnectionHelp.setVisibility(View.VISIBLE);
						}
						else
						{
							mConnectionHelp.setVisibility(View.GONE);
						}
						if (bShowDiagnostic)
						{
							mDiagnostic.setVisibility(View.VISIBLE);
						}
						else
						{
							mDiagnostic.setVisibility(View.INVISIBLE);
						}
						mSurfaceView.animate().alpha(1.0f).start();
					}).start();
	}

	public boolean isAppLooked()
	{
		return mAppLooked;
	}

	/**
	 * Shows the search progress and arms the 10-second timeout after the splash delay.
	 */
	private final Runnable mSplashScreenRunnable = () -> {
		displaySplashScreenProgress();
		restartFindRenderingZoneTimeout();
	};

	protected void onCancelSplashScreenTimeout()
	{
		mHandler.removeCallbacks(mSplashScreenRunnable);
	}

	/**
	 * Posted only while Wi-Fi is on; otherwise onResume or the Wi-Fi dialog takes over.
	 */
	protected void onStartSplashScreenSearchingTimeout()
	{
		mHandler.removeCallbacks(mSplashScreenRunnable);
		if (mWifiManager.isWifiEnabled())
		{
			mHandler.postDelayed(mSplashScreenRunnable, DELAY_DISPLAY_SPLASH_SCREEN);
		}
	}

	/**
	 * Last total and start index given to updateBrowseInfo; the total decides when the subtitle
	 * changes.
	 */
	private long mTotalMatch;
	private long mStartIndex;

	public ImageButton getDeleteButton()
	{
		return mDelete;
	}

	public ImageButton getEditButton()
	{
		return mEdit;
	}

	public ImageButton getOnOffButton()
	{
		return mOnOff;
	}

	public ImageView getSettingsButton()
	{
		return mSettings;
	}

	public void setOnBackPressedListener(OnBackPressedListener listener)
	{
		mOnBackPressedListener = listener;
	}

	@Override
	protected void onRemoveGateware()
	{
		// Clears the selected zone when a gateware is removed.
		if (mService != null)
		{
			mService.getRenderingZoneModule().setRenderingZone(null);
		}
	}
}
