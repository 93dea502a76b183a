/*
 * Supplies list and grid rows for Media items, picking a row layout per item and recycling rows
 * through view holders kept as each view's tag. getView checks its cases in a fixed order: the
 * file system walker entry, then a content service fragment's connect or login entries, then its
 * logout entry, then single-line or two-line rows chosen from the layout type, the kind of
 * container and the artist. A recycled row is reused only when its holder type and flags match the
 * branch. Images, text and buttons are rebound only when the holder's last Media differs from the
 * item. The clear and settings buttons, and rows in some cases, share one click listener and read
 * their Media from R.id.tag_media.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmelio.stream.control.browsing.AbsContentServiceFragment;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.widget.PicassoImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MediaArrayAdapter extends ArrayAdapter<Media> {

    private static final String TAG = MediaArrayAdapter.class.getCanonicalName( );

	private SharedPreferences mPreferences;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;
	private ControlPointService mService;
	private ControlPointFragment mFragment;
	/**
	 * When true, rows newly inflated by the generic single-line branch of getView use only the
	 * plain single-line layout; rows inflated earlier keep their layout when recycled.
	 */
	private boolean mHasReorder = false;

	public enum LayoutType {
		LIST_VIEW,
		GRID_SINGLE_LINE,
		GRID_DOUBLE_LINE
	}

	/**
	 * Only the six-argument constructor changes this. It also picks the thumbnail size: "medium"
	 * for LIST_VIEW, "big" for both grid types.
	 */
	LayoutType mLayoutType = LayoutType.LIST_VIEW;

	/**
	 * A non-null fragment takes precedence: its activity becomes the context and its service is
	 * used, so the context and service arguments are ignored. Preferences are looked up once here
	 * and read again on each getView call.
	 */
	public MediaArrayAdapter(ControlPointFragment fragment, ControlPointService service, Context context) {
		super((fragment != null) ? fragment.getActivity() : context, 0);
		mFragment = fragment;
		mService = (fragment != null) ? fragment.getService() : service;
		mPreferences = getContext().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		mInflater = LayoutInflater.from(getContext());
	}

	/**
	 * With the shorter constructor both listeners stay null and the layout type stays LIST_VIEW.
	 */
	public MediaArrayAdapter(ControlPointFragment fragment, ControlPointService service, Context context,
	                         View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, LayoutType layoutType) {
		this(fragment, service, context);
		mOnClickListener = onClickListener;
		mOnLongClickListener = onLongClickListener;
		mLayoutType = layoutType;
	}

	public void setHasReorder(boolean hasReorder) {
		this.mHasReorder = hasReorder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Media item = getItem(position);
		final boolean isFolder = item.cdsInfo.isContainer();
		final boolean isAlbum = item.cdsInfo.isAlbum();
		final boolean isPlaylist = item.cdsInfo.isPlaylist();
		final boolean isArtist = item.cdsInfo.isArtist();
		final boolean isHiRes = item.cdsInfo.getIsHiRes();
		final String itemId = item.cdsInfo.getItemId();
		final String title = item.cdsInfo.getTitle();
		final String artist = item.cdsInfo.getArtist();
		final Uri uri = item.cdsInfo.getThumbnailUri(mLayoutType == LayoutType.LIST_VIEW ? "medium" : "big");
		// Containers are always enabled. With no service every item counts as supported; otherwise
		// the rendering zone module decides. The result drives the enabled state of the text and
		// the settings button tint.
		final boolean supported = isFolder || ((mService == null) ? true : mService.getRenderingZoneModule().supportsMedia(item));
		// Defaults to true. When it is false, the "csp/FSWalker" entry skips the server branch and
		// is drawn by the generic branches.
		final boolean displayServices = mPreferences.getBoolean("display_services", true);
		// True when the id starts with "csp" and has at most one slash. For example "csp/FSWalker"
		// has its first and last slash both at index 3, giving true, while "csp/a/b" has 3 against
		// 5, giving false.
		final boolean getFirstLevelCell = itemId.startsWith("csp") && itemId.indexOf('/') == itemId.lastIndexOf('/');
		final View view;

		//File system walker entry shows the server's icon and name
		if ( displayServices && itemId.equals("csp/FSWalker")) {
			final SingleLineViewHolder holder1;
			// Any recycled single-line holder is accepted here, whatever its firstLevel flag or
			// the layout it was inflated with.
			if ( convertView != null && convertView.getTag() instanceof SingleLineViewHolder) {
				view = convertView;
				holder1 = (SingleLineViewHolder) view.getTag();
			}
			else {
				view = mInflater.inflate(getSingleLineRes(), parent, false);
				holder1 = new SingleLineViewHolder();
				holder1.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
				holder1.text = (TextView) view.findViewById(R.id.text);
				holder1.hiRes = (ImageView) view.findViewById(R.id.hi_res);
				holder1.settingsBtn = (ImageView) view.findViewById(R.id.settings);
				holder1.clearBtn = (ImageView) view.findViewById(R.id.clear);
				if (holder1.settingsBtn != null) {holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);}
				view.setTag(holder1);
			}
			holder1.text.setEnabled(supported);
			// This is a reference comparison, so an item bound again into the same row skips
			// rebinding. The text's enabled state above is still refreshed on every call.
			if(holder1.media != item) {
				holder1.media = item;
				Server server;
				if (mService == null) {
					server = null;
				} else {
					// The server is found by the item's serverUdn. When it is found, its device
					// icon and friendly name replace the item's thumbnail and title.
					server = mService.getServerModule().getServer(item.serverUdn);
				}
				// The default icon is set first so the row shows it while setImageUri loads the
				// real image, which falls back to the same icon.
				holder1.avatar.setImageResource(item.cdsInfo.getDefaultIcon());
				holder1.avatar.setImageUri(server != null ? server.getDeviceIconUri() : uri, item.cdsInfo.getDefaultIcon(),false,true);
				holder1.text.setText(server != null ? server.getFriendlyName() : title);
				if (holder1.hiRes != null) {
					if( isHiRes)
						holder1.hiRes.setVisibility(View.VISIBLE);
					else
						holder1.hiRes.setVisibility(View.GONE);}
				if (holder1.clearBtn != null) {
					holder1.clearBtn.setOnClickListener(mOnClickListener);
					holder1.clearBtn.setTag(R.id.tag_media,item);
				}
				// Settings is hidden only for plain containers, meaning a container that is
				// neither an album nor a playlist. Albums, playlists and non-containers show it.
				if( holder1.settingsBtn != null && item.cdsInfo.isContainer() && !item.cdsInfo.isAlbum() && !item.cdsInfo.isPlaylist())
					holder1.settingsBtn.setVisibility(View.GONE);
				else {
					if (holder1.settingsBtn != null) {
						holder1.settingsBtn.setTag(R.id.tag_media, item);
						holder1.settingsBtn.setVisibility(View.VISIBLE);
						// Unsupported items keep a visible settings button, but it has no click
						// listener and uses the disabled tint.
						if (supported) {
							holder1.settingsBtn.setOnClickListener(mOnClickListener);
							holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
						} else {
							holder1.settingsBtn.setOnClickListener(null);
							holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
						}
					}
				}
			}
			// Set on every call, even when rebinding was skipped, so the row always carries the
			// item at its current position.
			view.setTag(R.id.tag_media, item);
		}
		//Connect and login entries of a content service
		else if( (mFragment!=null) && ( (mFragment instanceof AbsContentServiceFragment) && itemId.equals( ((AbsContentServiceFragment)mFragment).getConnectItemId()))
				||
				(mFragment != null && (mFragment instanceof AbsContentServiceFragment) &&  itemId.equals(((AbsContentServiceFragment) mFragment).getLoginItemId()) ) ) {
			// Runs only when the fragment is an AbsContentServiceFragment and the item id equals
			// its connect or login id. These rows are always enabled and show only the icon and
			// title, with hi-res, settings and clear hidden.
			final SingleLineViewHolder holder1;
			if( convertView != null && convertView.getTag() instanceof SingleLineViewHolder) {
				holder1 = (SingleLineViewHolder) convertView.getTag();
				view = convertView;
			}
			else {
				view = mInflater.inflate(getSingleLineRes(), parent, false);
				holder1 = new SingleLineViewHolder();
				holder1.avatar = (PicassoImageView)view.findViewById(R.id.avatar);
				holder1.text = (TextView)view.findViewById(R.id.text);
				holder1.settingsBtn = (ImageView)view.findViewById(R.id.settings);
				holder1.clearBtn = (ImageView)view.findViewById(R.id.clear);
				if( holder1.settingsBtn != null  ) { holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);}
				view.setTag(holder1);
			}
			holder1.text.setEnabled(true);
			if(holder1.media != item) {
				holder1.media = item;
				holder1.avatar.setImageResource(item.cdsInfo.getDefaultIcon());
				holder1.avatar.setImageUri(uri, item.cdsInfo.getDefaultIcon(), false,true);
				holder1.text.setText(title);
				if (holder1.hiRes != null) {holder1.hiRes.setVisibility(View.GONE);}
				if (holder1.settingsBtn != null) {holder1.settingsBtn.setVisibility(View.GONE);}
				if (holder1.clearBtn != null) {holder1.clearBtn.setVisibility(View.GONE);}
			}
			view.setTag(R.id.tag_media, item);
		}
		//Logout entry also shows the account's display name
		else if( (mFragment!=null) && ( mFragment instanceof AbsContentServiceFragment) && itemId.equals(((AbsContentServiceFragment)mFragment).getLogoutItemId()) ) {
			final TwoLineViewHolder holder2;
			// Requires noBackground to be true, so the background-less logout layout is never
			// reused for ordinary two-line rows. The final branch requires the opposite.
			if( convertView != null && convertView.getTag() instanceof TwoLineViewHolder && ((TwoLineViewHolder) convertView.getTag()).noBackground) {
				holder2 = (TwoLineViewHolder) convertView.getTag();
				view = convertView;
			}
			else {
				view = mInflater.inflate(getTwoLineResNoBackground(), parent, false);
				holder2 = new TwoLineViewHolder();
				holder2.noBackground = true;
				holder2.avatar = (PicassoImageView)view.findViewById(R.id.avatar);
				holder2.text1 = (TextView)view.findViewById(R.id.text1);
				holder2.text2 = (TextView)view.findViewById(R.id.text2);
				holder2.settingsBtn = (ImageView)view.findViewById(R.id.settings);
				holder2.clearBtn = (ImageView)view.findViewById(R.id.clear);
				if( holder2.settingsBtn != null  ) { holder2.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);}
				view.setTag(holder2);
			}
			holder2.text1.setEnabled(true);
			holder2.text2.setEnabled(true);
			// Set outside the media check, so the account name is refreshed even when the same
			// item is bound again.
			holder2.text2.setText(((AbsContentServiceFragment)mFragment).getDisplayName());
			if(holder2.media != item) {
				holder2.media = item;
				holder2.avatar.setImageResource(item.cdsInfo.getDefaultIcon());
				holder2.avatar.setImageUri(uri, item.cdsInfo.getDefaultIcon(), false, true);
				holder2.text1.setText(title);
			}
			view.setTag(R.id.tag_media, item);
		}
		else if (mLayoutType == LayoutType.GRID_SINGLE_LINE || (mLayoutType != LayoutType.GRID_DOUBLE_LINE && ((isFolder && !isAlbum && !isPlaylist) || artist.isEmpty()))) {
			final SingleLineViewHolder holder1;
			// firstLevel must match as well, because first-level cells are inflated from a
			// different layout than other single-line rows.
			if (convertView != null && convertView.getTag() instanceof SingleLineViewHolder
					&& ((SingleLineViewHolder) convertView.getTag()).firstLevel == getFirstLevelCell) {
				view = convertView;
				holder1 = (SingleLineViewHolder) view.getTag();
			}
			else {
				int res;
				if (mLayoutType == LayoutType.GRID_SINGLE_LINE) {
					res = getGridSingleLineRes();
				} else if (getFirstLevelCell) {
					res = getSingleLineResFirstLevel();
				} else {
					res = getSingleLineRes();
				}
				//With reordering, fall back to the plain single line layout and report it
				if(mHasReorder && res != getSingleLineRes() && res != getTwoLineRes() ) {
					res = getSingleLineRes();
					FirebaseCrashlytics.getInstance().log("MediaArrayAdapter itemId::" + itemId + "; title:" + title + "; artist:" + artist);
					FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Speakerco Reorder Issue"));
				}
				view = mInflater.inflate(res, parent, false);
				holder1 = new SingleLineViewHolder();
				// Records the first-level flag even when the reorder fallback chose the plain
				// layout, and reuse is matched on this flag.
				holder1.firstLevel = getFirstLevelCell;
				holder1.avatar = (PicassoImageView) view.findViewById(R.id.avatar);
				holder1.hiRes = (ImageView) view.findViewById(R.id.hi_res);
				holder1.text = (TextView) view.findViewById(R.id.text);
				holder1.settingsBtn = (ImageView) view.findViewById(R.id.settings);
				holder1.clearBtn = (ImageView) view.findViewById(R.id.clear);
				if (holder1.settingsBtn != null) {holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);}
				view.setTag(holder1);
			}
			holder1.text.setEnabled(supported);
			// Row-level click listeners follow the item now bound, so a recycled row gains or
			// drops them as that item needs.
			final boolean rowListeners = mLayoutType != LayoutType.LIST_VIEW && mOnLongClickListener != null && (isAlbum || isPlaylist || isArtist);
			setRowListeners(view, rowListeners, holder1.rowListeners);
			// Remembered so that the next binding of this recycled row knows whether listeners
			// must be cleared.
			holder1.rowListeners = rowListeners;
			if (holder1.media != item) {
				holder1.avatar.setImageResource(item.cdsInfo.getDefaultIcon());
				holder1.avatar.setTag(R.id.tag_media, item);
				holder1.media = item;
				holder1.avatar.setImageUri(uri, item.cdsInfo.getDefaultIcon(), false, true);
				holder1.text.setText(title);
				if (holder1.hiRes != null) {
					if (isHiRes)
						holder1.hiRes.setVisibility(View.VISIBLE);
					else
						holder1.hiRes.setVisibility(View.GONE);
				}
				if (holder1.clearBtn != null) {
					holder1.clearBtn.setOnClickListener(mOnClickListener);
					holder1.clearBtn.setTag(R.id.tag_media, item);
				}
				// Grid single-line rows never touch the settings button here.
				if (mLayoutType != LayoutType.GRID_SINGLE_LINE) {
					if (holder1.settingsBtn != null && item.cdsInfo.isContainer() && !item.cdsInfo.isAlbum() && !item.cdsInfo.isPlaylist())
						holder1.settingsBtn.setVisibility(View.GONE);
					else {
						if (holder1.settingsBtn != null) {
							holder1.settingsBtn.setTag(R.id.tag_media, item);
							holder1.settingsBtn.setVisibility(View.VISIBLE);
							if (supported) {
								holder1.settingsBtn.setOnClickListener(mOnClickListener);
								holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
							} else {
								holder1.settingsBtn.setOnClickListener(null);
								holder1.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
							}
						}
					}
				}
			}
			view.setTag(R.id.tag_media, item);
		}
		else {
			final TwoLineViewHolder holder2;
			// Accepts only holders without the noBackground flag, which keeps the logout layout
			// out of ordinary two-line rows.
			if( convertView != null && convertView.getTag() instanceof TwoLineViewHolder && !((TwoLineViewHolder) convertView.getTag()).noBackground) {
				holder2 = (TwoLineViewHolder) convertView.getTag();
				view = convertView;
			}
			else {
				int res = mLayoutType == LayoutType.GRID_DOUBLE_LINE ? getGridDoubleLineRes() : getTwoLineRes();
				view = mInflater.inflate(res, parent, false);
				holder2 = new TwoLineViewHolder();
				holder2.avatar = (PicassoImageView)view.findViewById(R.id.avatar);
				holder2.text1 = (TextView)view.findViewById(R.id.text1);
				holder2.text2 = (TextView)view.findViewById(R.id.text2);
				holder2.hiRes = (ImageView)view.findViewById(R.id.hi_res);
				// Settings and clear are looked up only in LIST_VIEW. GRID_DOUBLE_LINE holders
				// leave them null, so the steps that bind them skip those rows.
				if (mLayoutType == LayoutType.LIST_VIEW) {
					holder2.settingsBtn = (ImageView) view.findViewById(R.id.settings);
					holder2.clearBtn = (ImageView) view.findViewById(R.id.clear);
					if (holder2.settingsBtn != null) {
						holder2.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
					}
				}
				view.setTag(holder2);
			}
			holder2.text1.setEnabled(supported);
			holder2.text2.setEnabled(supported);
			// Artist rows get row-level listeners in every layout type, even when the
			// long-click listener is null. They follow the item now bound, as in single-line rows.
			final boolean rowListeners = (mLayoutType != LayoutType.LIST_VIEW && mOnLongClickListener != null && (isAlbum || isPlaylist)) || isArtist;
			setRowListeners(view, rowListeners, holder2.rowListeners);
			holder2.rowListeners = rowListeners;
			if(holder2.media != item) {
				holder2.avatar.setImageResource(item.cdsInfo.getDefaultIcon());
				holder2.avatar.setTag(R.id.tag_media, item);
				holder2.media = item;
				holder2.avatar.setImageUri(uri, item.cdsInfo.getDefaultIcon(), false,true);
				holder2.text1.setText(title);
				holder2.text2.setText(artist);
				if (holder2.hiRes != null) {
					if( isHiRes)
						holder2.hiRes.setVisibility(View.VISIBLE);
					else
						holder2.hiRes.setVisibility(View.GONE); }

				if (holder2.clearBtn != null) {
					holder2.clearBtn.setOnClickListener(mOnClickListener);
					holder2.clearBtn.setTag(R.id.tag_media, item);
				}
				if (mLayoutType == LayoutType.LIST_VIEW) {
					// Unlike the single-line rows, two-line rows hide settings for every
					// container, albums and playlists included.
					if (holder2.settingsBtn != null && item.cdsInfo.isContainer())
						holder2.settingsBtn.setVisibility(View.GONE);
					else {
						if (holder2.settingsBtn != null) {
							holder2.settingsBtn.setTag(R.id.tag_media, item);
							holder2.settingsBtn.setVisibility(View.VISIBLE);
							if (supported) {
								holder2.settingsBtn.setOnClickListener(mOnClickListener);
								holder2.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
							} else {
								holder2.settingsBtn.setOnClickListener(null);
								holder2.settingsBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
							}
						}
					}
				}
			}
			view.setTag(R.id.tag_media, item);
		}
		return view;
	}
	
	/**
	 * Layout used only for the logout row, which is marked with noBackground.
	 */
	private int getTwoLineResNoBackground() {
		return R.layout.two_line_with_avatar_list_item_no_bg;
	}
	
	public int getGridDoubleLineRes () {
		return R.layout.grid_double_line_item;
	}

	public int getGridSingleLineRes () {
		return R.layout.grid_single_line_item;
	}

	/**
	 * getView compares inflated resources against this value for the reorder fallback.
	 */
	public int getSingleLineRes () {
		return R.layout.single_line_with_avatar_list_item;
	}

	/**
	 * Used by LIST_VIEW single-line rows whose id passes the first-level test in getView.
	 */
	public int getSingleLineResFirstLevel () {
		return R.layout.single_line_with_avatar_list_item_first_level;
	}

	public int getTwoLineRes () {
		return R.layout.two_line_with_avatar_list_item;
	}

	/**
	 * Sets the row-level listeners, or clears those that a recycled row had for its previous item.
	 */
	private void setRowListeners(View view, boolean rowListeners, boolean hadRowListeners) {
		if (rowListeners) {
			view.setOnClickListener(mOnClickListener);
			view.setOnLongClickListener(mOnLongClickListener);
		} else if (hadRowListeners) {
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
			// Clickable flags are reset explicitly because setting a listener makes the view
			// clickable, and clearing the listener leaves that flag on.
			view.setClickable(false);
			view.setLongClickable(false);
		}
	}

	/**
	 * noBackground marks the logout layout and keeps it apart from ordinary two-line rows. media
	 * is the last bound item, compared by reference, and rowListeners records whether row
	 * listeners are currently set.
	 */
	public static class TwoLineViewHolder {
		PicassoImageView avatar;
		TextView text1;
		TextView text2;
		ImageView hiRes;
		public ImageView settingsBtn;
		public ImageView clearBtn;
		public Media media;
		boolean noBackground;
		boolean rowListeners;
	}

	/**
	 * firstLevel records whether the row was inflated for a first-level cell, and reuse in the
	 * generic branch requires it to match.
	 */
	public static class SingleLineViewHolder {
		PicassoImageView avatar;
		TextView text;
		ImageView hiRes;
		public ImageView settingsBtn;
		public ImageView clearBtn;
		public Media media;
		boolean firstLevel;
		boolean rowListeners;

	}
}
