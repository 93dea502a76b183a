/*
 * Keeps an Android media session and a foreground media-style notification in step with the
 * current rendering zone of a ControlPointService. It also routes notification buttons, media
 * keys, session transport calls and hardware volume keys back to the service's
 * RenderingZoneModule. Zone listener callbacks reach onRenderingZoneStateChanged, which gathers
 * track info and loads a thumbnail through a Picasso Target. The private startForeground then
 * builds the notification, metadata and playback state and posts them; stopForeground and release
 * take them down. The fields mStarted, mNotifInfo, mBitmap and mIgnoreTarget carry state between
 * these calls, and release must follow construction to undo the registrations.
 */
package com.melmelio.stream.control.stack;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.VolumeProviderCompat;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.widget.VolumeSeekBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;

/********************************************************************************
 * This is a very simple media control unit:  display the current media information
 * to the user and propose basic playback control.
 ********************************************************************************/
public class ControlPointRemote extends BroadcastReceiver
	implements RenderingZoneModule.OnRenderingZoneListener {
	private static final String TAG = ControlPointRemote.class.getName();
	/**
	 * The same id is used for the first startForeground and for every later notify, so each update
	 * replaces the one notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Custom broadcast actions sent by the notification buttons and re-sent by onReceive for media
	 * keys; the constructor registers this receiver for these five actions.
	 */
	private static final String ACTION_MEDIA_PLAY_PAUSE = "com.melmelio.stream.control.action.MEDIA_PLAY_PAUSE";
	private static final String ACTION_MEDIA_PLAY = "com.melmelio.stream.control.action.MEDIA_PLAY";
	private static final String ACTION_MEDIA_PAUSE = "com.melmelio.stream.control.action.MEDIA_PAUSE";
	private static final String ACTION_MEDIA_NEXT = "com.melmelio.stream.control.action.MEDIA_NEXT";
	private static final String ACTION_MEDIA_PREVIOUS = "com.melmelio.stream.control.action.MEDIA_PREVIOUS";
	private ControlPointService mService;
	/**
	 * True once this object has put the service in the foreground; it chooses between
	 * startForeground and notify, and stopForeground and release clear it.
	 */
	private boolean mStarted;
	/**
	 * Last position for which the notification was rebuilt without a media change; it starts at
	 * -2, so the first position reported counts as moved unless a zone reports -2.
	 */
	private int mOldPosition = -2;
	/**
	 * Picasso keeps only a weak reference to a Target, so this field keeps the current one alive
	 * until its callback runs or it is cancelled.
	 */
	private Target mTarget;
	/**
	 * Last thumbnail delivered, reused when only the position changes so the image is not fetched
	 * again.
	 */
	private Bitmap mBitmap;
	private Bitmap mDefaultThumbnail;
	/**
	 * Key of the media shown last: track fields, playing flag and zone name joined together,
	 * compared ignoring case to detect a media change.
	 */
	private String mNotifInfo;
	/**
	 * Set by stopForeground so thumbnail callbacks arriving afterwards do not post the
	 * notification again; a later state change clears it.
	 */
	private boolean mIgnoreTarget = false;// if true retrieve nothing
	private MediaSessionCompat mSession;
	private AudioManager mAudio;
	private VolumeProvider mVolumeProvider;

	/**
	 * Leaves every field null; only the media-button branch of onReceive, which uses the passed
	 * context alone, needs no field.
	 */
	public ControlPointRemote() {
	}

	public ControlPointRemote(ControlPointService service) {
		mService = service;
		// On Android 12 and later FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT rather than being
		// added to it; startForeground makes the same choice.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// We must need to have one of these flags.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) // Android 12
			flags = PendingIntent.FLAG_IMMUTABLE;
		mAudio = (AudioManager) mService.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// The session's media-button receiver is this class, and its session activity opens
		// StreamControlActivity.
		mSession = new MediaSessionCompat(mService, TAG, new ComponentName(mService, ControlPointRemote.class),
							PendingIntent.getActivity(mService, 0,
									new Intent(mService, StreamControlActivity.class),
									flags));
		mVolumeProvider = new VolumeProvider();
		mSession.setCallback(new Callback());
		SharedPreferences prefs = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
		boolean enableHardwareVolumeButtons = prefs.getBoolean("enabled_hw_volume_buttons", true);
		// The session is marked playing and active at once, before any notification exists, so it
		// can take media buttons and transport controls from the start.
		mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
						MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mSession.setPlaybackState(new PlaybackStateCompat.Builder()
						.setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
						.build());
		mSession.setActive(true);
		// Volume routing follows the stored hardware volume key preference, which defaults to on.
		enableVolumeProvider(enableHardwareVolumeButtons);
		// Listen rendering zone changes to update control notification
		mService.getRenderingZoneModule().registerOnRenderingZoneListener(this);

		// Listen notification buttons
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MEDIA_NEXT);
		filter.addAction(ACTION_MEDIA_PREVIOUS);
		filter.addAction(ACTION_MEDIA_PLAY);
		filter.addAction(ACTION_MEDIA_PAUSE);
		filter.addAction(ACTION_MEDIA_PLAY_PAUSE);
		// This registration must be paired with the unregisterReceiver call in release.
		mService.registerReceiver(this, filter);
	}

	/**
	 * With remote playback the session sends hardware volume keys to mVolumeProvider, which drives
	 * the zone volume. With local playback on the music stream the keys change the device volume
	 * instead. The enabled path first switches to local, then touches the alarm stream with
	 * ADJUST_SAME, which leaves its level unchanged, and only then switches to remote. Each post
	 * or removal of the notification calls this again, so a changed preference takes effect there.
	 */
	public void enableVolumeProvider(boolean enabled) {
		Log.v("EAR_DBG", "enableVolumeProvider enabled:" + enabled);
		if (enabled) {
        	mSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
        	mAudio.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME,
        			AudioManager.STREAM_ALARM, AudioManager.FLAG_ALLOW_RINGER_MODES);
    		mSession.setPlaybackToRemote(mVolumeProvider);
		} else {
        	mSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Cancels any pending thumbnail load, removes both registrations, releases the session and
	 * drops the foreground notification. mSession is unusable afterwards, and unregisterReceiver
	 * throws for a receiver no longer registered, so this must run once.
	 */
	public void release() {
		if (mTarget != null) {
			Picasso.with(mService).cancelRequest(mTarget);
			mTarget = null;
		}
		mService.unregisterReceiver(this);
		mService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
		mSession.release();
		if (mService != null && mService.getApplicationContext() != null)
			mService.stopForeground(true);
		mStarted = false;
	}

	//
	// Receive button events from notification
	//
	@Override
	public void onReceive(Context context, Intent intent) {
		// Notification buttons arrive as the custom actions and go straight to the rendering zone
		// module; PLAY_PAUSE toggles according to the module's current playing state.
		String action = intent.getAction();
		if (ACTION_MEDIA_NEXT.equals(action)) {
			mService.getRenderingZoneModule().next();
		} else if (ACTION_MEDIA_PREVIOUS.equals(action)) {
			mService.getRenderingZoneModule().previous();
		} else if (ACTION_MEDIA_PLAY.equals(action)) {
			mService.getRenderingZoneModule().start();
		} else if (ACTION_MEDIA_PAUSE.equals(action)) {
			mService.getRenderingZoneModule().pause();
		} else if (ACTION_MEDIA_PLAY_PAUSE.equals(action)) {
			if (mService.getRenderingZoneModule().isPlaying())
				mService.getRenderingZoneModule().pause();
			else
				mService.getRenderingZoneModule().start();
		} else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) { // KeyEvent intent
	        // Media key intents act only on key release and become the matching custom broadcast.
	        // That broadcast comes back to this receiver through the filter registered in the
	        // constructor. Example: a headset play/pause key up sends ACTION_MEDIA_PLAY_PAUSE,
	        // which then toggles playback. Any other key code is ignored.
	        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
	        	int keyCode = event.getKeyCode();
				switch (keyCode) {
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						context.sendBroadcast(new Intent(ACTION_MEDIA_PLAY_PAUSE));
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						context.sendBroadcast(new Intent(ACTION_MEDIA_PREVIOUS));
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						context.sendBroadcast(new Intent(ACTION_MEDIA_NEXT));
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						context.sendBroadcast(new Intent(ACTION_MEDIA_PLAY));
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						context.sendBroadcast(new Intent(ACTION_MEDIA_PAUSE));
					default:
						break;
				}
	        }
		}
	}

	@Override
	public void onRenderingZoneAdded(RenderingZone renderingZone) {
		// NOP
	}

	@Override
	public void onRenderingZoneRemoved(RenderingZone renderingZone) {
		// NOP
	}

	@Override
	public void onRenderingZoneChanged(RenderingZone renderingZone) {
		// A general change is handled as a state change and then a volume change.
		onRenderingZoneStateChanged(renderingZone);
		onRenderingZoneVolumeChanged(renderingZone);
	}

	@Override
	public void onRenderingZoneStateChanged(final RenderingZone renderingZone) {
		// Only events for the current zone count. A null zone with no current zone stands for
		// playback without a zone, whose track comes from the play queue.
		RenderingZone currentRenderingZone = mService.getRenderingZoneModule().getRenderingZone();
		if (currentRenderingZone != null)
			mIgnoreTarget = false;
		if ((currentRenderingZone != null && currentRenderingZone == renderingZone) ||
				(currentRenderingZone == null && renderingZone == null)) { 

			// With no zone at all, the notification is removed when the module has no zones or
			// StreamControlActivity.ADD_EXTRA is false; otherwise a play-queue notification is
			// still built.
			if (currentRenderingZone == null && renderingZone == null &&
					(mService.getRenderingZoneModule().getRenderingZones().size() == 0 || !StreamControlActivity.ADD_EXTRA)) {
				if (mTarget != null) {
					// stopForeground also sets mIgnoreTarget, so a thumbnail callback that is
					// already queued posts nothing.
					Picasso.with(mService).cancelRequest(mTarget);
				}
				// release notification
				stopForeground();
				return;
			}
			// A notification is about to be built, so image callbacks are handled again.
			mIgnoreTarget = false;

			// Each call replaces the Target, so a late image for an earlier track cannot land in
			// this notification.
			if (mTarget != null) {
				Picasso.with(mService).cancelRequest(mTarget);
				mTarget = null;
			}
			final CdsInfo cdsInfo = getCdsInfo(renderingZone);
			final String info;
			if (cdsInfo != null) {
				// String concatenation turns any null field into the text null.
				info = cdsInfo.getTitle() + cdsInfo.getAlbum() + cdsInfo.getArtist() + cdsInfo.getUri();
			} else
				info = null;
			final String notifInfo;
			// The key also holds the playing flag and zone name, so pausing or switching zone
			// counts as a media change. Example: the same track first with playing true and then
			// false gives keys ending in true and false. These differ, so the thumbnail is loaded
			// again and the notification rebuilt.
			if (info != null && !info.isEmpty() && !info.equalsIgnoreCase("null"))
				notifInfo = info + mService.getRenderingZoneModule().isPlaying() + ((renderingZone != null)?renderingZone.mRenderingZoneDeviceInternal.getName():"NULLLLL");
			else
				notifInfo = null;

			// create new notification
			if (cdsInfo != null) {
				// The notification is posted from these callbacks once Picasso delivers the
				// thumbnail or fails; on failure startForeground falls back to the default icon.
				mTarget = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						if (!mIgnoreTarget) {
							mBitmap = bitmap;
							// mNotifInfo is recorded only when the image arrives, so until then
							// every state change still counts as a media change and starts a new
							// load.
							mNotifInfo = notifInfo;
							startForeground(renderingZone, cdsInfo, bitmap);
						}
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
						if (!mIgnoreTarget) {
							mNotifInfo = notifInfo;
							mBitmap = null;
							startForeground(renderingZone, cdsInfo, null);
						}
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
				// A change is any of three cases: a key appeared, a key vanished, or the key text
				// differs ignoring case.
				final Uri uri = cdsInfo.getThumbnailUri("big");
				if (notifInfo == null && mNotifInfo != null
						|| (notifInfo != null && mNotifInfo == null)
						|| (notifInfo != null && mNotifInfo != null && !notifInfo.equalsIgnoreCase(mNotifInfo))) {
					// media information changed
					if (uri != null) {
						// With a thumbnail URI, the image is loaded at no more than 256 by 256 and
						// the notification waits for it.
						Picasso.with(mService).cancelRequest(mTarget);
						Picasso.with(mService).load(uri).resize(256, 256)
								.centerInside().into(mTarget);
					} else {
						if (notifInfo != null && !notifInfo.equalsIgnoreCase("null")) {
							Picasso.with(mService).cancelRequest(mTarget);
							// With no thumbnail URI but usable info, the default icon resource
							// goes through the same asynchronous Picasso path as a URI.
							Picasso.with(mService).load(R.drawable.thumbnail_default_icon).resize(256, 256)
									.centerInside().into(mTarget);
						} else {
							// With no usable info, the notification is posted at once with the
							// default icon.
							mBitmap = null;
							startForeground(renderingZone, null, null);
							mNotifInfo = notifInfo;
						}
					}
					
				} else {
					// no media info change: check if position changed
					// update progress
					if (uri == null) {
						// Without a thumbnail the notification is rebuilt on every call, which
						// also refreshes the position.
						mBitmap = null;
						startForeground(renderingZone, cdsInfo, null);
						mNotifInfo = notifInfo;
					} else if (renderingZone != null && mOldPosition != renderingZone.getCurrentPosition()) {
						mOldPosition = renderingZone.getCurrentPosition();
						startForeground(renderingZone, cdsInfo, mBitmap);
					}
				}
			} else {
				// No track info at all: the notification shows only the zone name and default
				// icon.
				mBitmap = null;
				startForeground(renderingZone, null, null);
				mNotifInfo = notifInfo;
			}
		}
	}

	@Override
	public void onRenderingZoneVolumeChanged(final RenderingZone renderingZone) {
		RenderingZone currentRenderingZone = mService.getRenderingZoneModule().getRenderingZone();
		if ((currentRenderingZone != null && currentRenderingZone == renderingZone) ||
				(currentRenderingZone == null && renderingZone == null)) {
			// The module's volume is pushed into the provider, whose range is 0 to 100, so the
			// system volume display follows the zone.
			mVolumeProvider.setCurrentVolume(mService.getRenderingZoneModule().getVolume());
		}
	}

	@Override
	public void onSpeakersChanged(RenderingZone renderingZone) {
		// NOP
	}

	//
	// Building notification
	//
	private CdsInfo getCdsInfo(final RenderingZone rz) {
		// A zone supplies its own URIs, title, creator, album, type and duration. Without a zone
		// the item at the module's queue position is used. Example: a queue of 3 items with
		// position 3, or position -1, gives null.
		if (rz != null) {
			// rely on rendering zone internal
			RenderingZone.RenderingZoneDeviceInternal zoneInternal = rz.getRenderingZoneInternal();
	        Uri uri = Uri.parse(zoneInternal.getUri());
	        Uri thumbUri = Uri.parse(zoneInternal.getThumbUri());
			long duration = zoneInternal.getDuration();
	        return new CdsInfo(uri, zoneInternal.getMediaType(), zoneInternal.getTitle(), zoneInternal.getCreator(), zoneInternal.getAlbumName(), thumbUri, duration);
		} else {
			// no rendering zone: rely on play queue
			ArrayList<Media> queue = mService.getRenderingZoneModule().getPlayQueue();
			int position = mService.getRenderingZoneModule().getPosition();
			if (queue != null && position >= 0 && position < queue.size())
				return queue.get(position).cdsInfo;
			else
				return null;
		}
	}

	/**
	 * Builds the notification, session metadata and playback state from the zone and track, then
	 * hands them to the three-argument startForeground. A null or recycled bitmap is replaced by
	 * the default icon, which is decoded once and kept in mDefaultThumbnail.
	 */
	private void startForeground(final RenderingZone rz, final CdsInfo cdsInfo, Bitmap bitmap) {
		// Build notification
		final Bitmap thumbnail;
		if (bitmap != null && !bitmap.isRecycled())
			thumbnail = bitmap;
		else {
			// Load default icon
			if (mDefaultThumbnail == null || mDefaultThumbnail.isRecycled())
				mDefaultThumbnail = BitmapFactory.decodeResource(mService.getResources(), R.drawable.thumbnail_default_icon);
			thumbnail = mDefaultThumbnail;
		}

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// We must need to have one of these flags.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) // Android 12
			flags = PendingIntent.FLAG_IMMUTABLE;
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        NotificationManager notificationManager =
	                (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
			// From Android 8 a channel is required; creating it again with the same id on each
			// call does not add a second channel.
			NotificationChannel nc = new NotificationChannel("com.melmelio.streamcontrol.notification.channel", mService.getString(com.melmelio.stream.control.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			nc.enableLights(false);
			nc.setShowBadge(false);
			nc.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			nc.setSound(null, null);
			notificationManager.createNotificationChannel(nc);
			builder = new NotificationCompat.Builder(mService, "com.melmelio.streamcontrol.notification.channel");
		} else
			builder = new NotificationCompat.Builder(mService);
		builder.setOngoing(true);
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        final boolean playing = mService.getRenderingZoneModule().isPlaying();

        String rzName;
    	// The title line is the master speaker's name if there is one, else the zone name. Without
    	// a zone it is the this-phone or this-tablet string, chosen by the portrait_only resource.
    	if (rz != null) {
    		rzName = rz.mRenderingZoneDeviceInternal.getName();
    		Speaker.SpeakerInternal master = rz.getRenderingZoneInternal().getMasterSpeaker();
			if (master != null)
				rzName  = master.getName();
    	} else {
    		if (mService.getResources().getBoolean(R.bool.portrait_only))
    			rzName = mService.getString(R.string.this_phone);
    		else
    			rzName = mService.getString(R.string.this_tablet);
    	}
        final String title, artist, album;
        if (cdsInfo != null) {
        	title = cdsInfo.getTitle();
        } else
        	title = "";
		if (cdsInfo != null) {
			artist = cdsInfo.getArtist();
		} else
			artist = "";
		if (cdsInfo != null) {
			album = cdsInfo.getAlbum();
		} else
			album = "";

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		builder.setSmallIcon(R.drawable.ic_notify_player); // needed to display notification icon 
		builder.setContentTitle(rzName);

		Intent clickIntent = new Intent(mService, StreamControlActivity.class);
		builder.setContentIntent(PendingIntent.getActivity(mService, 0,
				clickIntent, flags));
		builder.setWhen(0);
		// index of the play/pause action shown in compact view
		int playActionIndex = 0;
		// Prepare actions
		boolean radio = cdsInfo != null && cdsInfo.isRadio();
		// Stop button used in particular case otherwise always pause button
		final String[] rzActions;
		// With a zone, its allowed actions alone decide the radio case: no pause action means a
		// stop icon and no next button. Without a zone, the track's radio flag decides.
		if (rz != null) {
			rzActions = rz.getRenderingZoneInternal().getAllowedActions();
			if (rzActions != null && Arrays.asList(rzActions).contains("pause"))
				radio = false;
			else
				radio = true;
		} else
			rzActions = null;
		// Play and pause are always offered to the session, while previous and next are offered
		// only where their buttons are added. Adding previous first moves play/pause to index 1,
		// the button shown in compact view. Example: allowed previous, pause and next gives those
		// three buttons with compact index 1.
		long actions = PlaybackStateCompat.ACTION_PLAY |
				PlaybackStateCompat.ACTION_PAUSE;
		if (rzActions != null && Arrays.asList(rzActions).contains("previous")) {
			builder.addAction(R.drawable.ic_media_previous, mService.getText(R.string.media_previous), PendingIntent.getBroadcast(mService, 0,
					new Intent(ACTION_MEDIA_PREVIOUS), flags));
			playActionIndex = 1;
			actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
		}
		// The position is unknown without a zone.
		final long position = (rz != null) ? rz.getCurrentPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
		if (playing) {
			builder.addAction(
					radio ? R.drawable.ic_media_stop : R.drawable.ic_media_pause,
					mService.getText(R.string.media_pause),
					PendingIntent.getBroadcast(mService, 0, new Intent(ACTION_MEDIA_PAUSE), flags));
			stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, position, 1f);
		} else {
			builder.addAction(R.drawable.ic_media_play, mService.getText(R.string.media_play),
					PendingIntent.getBroadcast(mService, 0, new Intent(ACTION_MEDIA_PLAY), flags));
			stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, position, 1f);
		}

		// In the radio case the session offers only stop, pause and play.
		if (radio)
			stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
					| PlaybackStateCompat.ACTION_PLAY);
		else {
			if (rzActions != null) {
				if ((Arrays.asList(rzActions).contains("next"))) {
					builder.addAction(R.drawable.ic_media_next, mService.getText(R.string.media_next),
							PendingIntent.getBroadcast(mService, 0, new Intent(ACTION_MEDIA_NEXT), flags));
					actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
				}
				stateBuilder.setActions(actions);
			} else {
				// no rendering zone: next button always offered
				builder.addAction(R.drawable.ic_media_next, mService.getText(R.string.media_next),
						PendingIntent.getBroadcast(mService, 0, new Intent(ACTION_MEDIA_NEXT), flags));
				// Without a zone the buttons are play/pause and next with compact index 0, while
				// the session also offers previous.
				stateBuilder.setActions(actions | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
						| PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
			}
		}

		// MediaStyle ties the notification to mSession's token, so system media controls use the
		// session's metadata and state.
		builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(playActionIndex).setMediaSession(mSession.getSessionToken()));
		builder.setContentText(title);
		builder.setLargeIcon(thumbnail);

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        // Duration is known only from a zone.
        if (rz != null)
        	metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, rz.getDuration());
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
        // The same thumbnail fills every art key.
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, thumbnail);
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, thumbnail);

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, rzName);
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, thumbnail);

        try {
            startForeground(builder.build(), metadataBuilder.build(), stateBuilder.build());
        } catch (java.lang.NullPointerException e) {
        	// ignore
        }
	}

	/**
	 * The first call puts the service in the foreground; later calls re-post under the same id.
	 * Metadata and state reach the session before the notification is posted. A RuntimeException
	 * is logged, and mStarted stays false if startForeground did not complete.
	 */
	private void startForeground(Notification notification, MediaMetadataCompat data, PlaybackStateCompat state) {
		try {
			mSession.setMetadata(data);
			mSession.setPlaybackState(state);

			SharedPreferences prefs = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			boolean enableHardwareVolumeButtons = prefs.getBoolean("enabled_hw_volume_buttons", true);
			if (mStarted) {
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mService);
				notificationManager.notify(NOTIFICATION_ID, notification);
				enableVolumeProvider(enableHardwareVolumeButtons);
			} else {
				mSession.setActive(true);
				mService.startForeground(NOTIFICATION_ID, notification);
				mStarted = true;
				enableVolumeProvider(enableHardwareVolumeButtons);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "startForeground RuntimeException:" + e.getMessage());
		}
	}

	/**
	 * Clearing mNotifInfo makes the next state change count as a media change, so a fresh
	 * notification is built. The notification is removed only if this object started the
	 * foreground.
	 */
	private void stopForeground() {
		try {
			mIgnoreTarget = true;
			mNotifInfo = null;
			if (mStarted) {
				mService.stopForeground(true);
				mStarted = false;
				SharedPreferences prefs = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
				boolean enableHardwareVolumeButtons = prefs.getBoolean("enabled_hw_volume_buttons", true);
				enableVolumeProvider(enableHardwareVolumeButtons);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "stopForeground RuntimeException:" + e.getMessage());
		}
	}

	//
	// Volume interception
	//
	private class VolumeProvider extends VolumeProviderCompat {
		public VolumeProvider() {
			// Absolute control from 0 to 100, starting at 0 until onRenderingZoneVolumeChanged
			// supplies the zone value.
			super(VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, 100, 0);
		}

        @Override
        public void onAdjustVolume(int direction) {
        	// Each key press moves the zone volume by 5, clamped to 0 to 100; direction 0 changes
        	// nothing.
        	RenderingZoneModule rm = mService.getRenderingZoneModule();
        	int value = rm.getVolume();
			SharedPreferences prefs = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
			int levelVolumeWarning = prefs.getInt("key_volume_warning", 0);
        	// Raising is refused when a warning level is set and the step would pass it, while the
        	// VolumeSeekBar threshold is on and not globally allowed. Example: level 60 and volume
        	// 56 gives 61 and is refused; volume 55 gives 60 and is allowed. Lowering is never
        	// blocked.
        	if (direction > 0 && levelVolumeWarning > 0 && (value + 5) > levelVolumeWarning && VolumeSeekBar.isThresholdEnabled() && !VolumeSeekBar.mGlobalAllowed) {
        		Log.v("EAR_DBG", "IGNORE IT currentVolume:" + value + ";levelVolumeWarning:" + levelVolumeWarning);
        		return;
			}
        	if(direction > 0)
        		rm.setVolume(Math.max(0, Math.min(100, value + 5)), null);
        	else if (direction < 0)
        		rm.setVolume(Math.max(0, Math.min(100, value - 5)), null);
        		
        }

        @Override
        public void onSetVolumeTo(int volume) {
        	RenderingZoneModule rm = mService.getRenderingZoneModule();
        	// The requested value goes to the module without clamping here.
        	rm.setVolume(volume,null);
        }
	}
	
	//
	// Remote control handling
	//
	private class Callback extends MediaSessionCompat.Callback {

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			// Only key releases run the commands below; key presses, the stop key and other codes
			// go to the default session handling, and handled releases return true.
			KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = event.getKeyCode();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return super.onMediaButtonEvent(mediaButtonEvent);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
		        	if (mService.getRenderingZoneModule().isPlaying())
	        			mService.getRenderingZoneModule().pause();
	        		else
	        			mService.getRenderingZoneModule().start();
					return true;
				}
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					mService.getRenderingZoneModule().start();
					return true;

				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					mService.getRenderingZoneModule().pause();
					return true;

				case KeyEvent.KEYCODE_MEDIA_STOP:
					break;

				case KeyEvent.KEYCODE_MEDIA_NEXT:
					mService.getRenderingZoneModule().next();
					return true;

				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					mService.getRenderingZoneModule().previous();
					return true;
				}
				return super.onMediaButtonEvent(mediaButtonEvent);
			}
			return super.onMediaButtonEvent(mediaButtonEvent);
		}

        @Override
        public void onPlay() {
            // Transport commands from session controllers map one to one onto the rendering zone
            // module.
            super.onPlay();
			mService.getRenderingZoneModule().start();
        }

        @Override
        public void onPause() {
            super.onPause();
            mService.getRenderingZoneModule().pause();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
			mService.getRenderingZoneModule().next();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
			mService.getRenderingZoneModule().previous();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
			// The long position is cast to int, so a value above Integer.MAX_VALUE wraps.
			mService.getRenderingZoneModule().seekTo((int)pos);
        }
		
	}
}
