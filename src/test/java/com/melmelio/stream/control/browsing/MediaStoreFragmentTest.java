/*
 * Runs the Music tab's phone library against a Robolectric content provider registered under the
 * media store authority, with the sample device list patched so the gateway also offers push and
 * song-queue links. Setup launches the app, opens Music, then This phone, checks that page's
 * layout and opens Songs. This leaves the shared activity field on the song list for every test.
 * Each test reaches the song through song(), which waits for the list to fill and returns a
 * freshly built row. From there the song is added to favourites, filtered, played, made to bring
 * up the rating prompt, or queued from its album page. The device property set in setup is cleared
 * after each test.
 */
package com.melmelio.stream.control.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.FragmentItem;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.stack.ControlPointActivity;

import hotchemi.android.rate.AppRate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * The Music tab's "This phone": the phone's media store lists its song, which goes to the app
 * favourites, and plays on the zone through the gateway; once the app has been used enough, a
 * play brings up the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreFragmentTest {

    /** The phone's media store, holding one song. */
    public static class PhoneSongs extends ContentProvider {
        /**
         * Column values keyed by the column names the app projects; query looks each projected
         * column up here, so a column missing from this map comes back as a null cell.
         */
        private static final Map<String, Object> SONG = Map.of("_id", 1, "_data", "/sdcard/Music/morning.mp3",
                "mime_type", "audio/mpeg", "title", "Morning song", "artist", "Band", "album", "Dawn",
                "album_id", 7, "duration", 180000);
        /**
         * The one album row, whose _id matches the song's album_id of 7, so the album page's query
         * for 7 finds the song.
         */
        private static final Map<String, Object> ALBUM = Map.of("_id", 7, "album", "Dawn", "artist", "Band");

        /**
         * Builds a cursor with exactly the requested columns. For the filter text dawn, the
         * argument %dawn% loses its percent signs and matches the album Dawn in lower case; for
         * xyz no column contains it and the song is left out. Null arguments match everything. The
         * albums URI returns its row whatever the arguments, and any other URI returns an empty
         * cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The filter's LIKE arguments ("%text%") match the title, album or artist, ignoring case;
            // an album page's argument is the album id.
            boolean matches = args == null || Arrays.stream(args).anyMatch(like -> like.equals(SONG.get("album_id").toString())
                    || Stream.of("title", "album", "artist")
                    .anyMatch(c -> SONG.get(c).toString().toLowerCase().contains(like.replace("%", "").toLowerCase())));
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && matches) {
                cursor.addRow(Arrays.stream(projection).map(SONG::get).toArray());
            } else if (uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(Arrays.stream(projection).map(ALBUM::get).toArray());
            }
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A fresh folder for each test, removed after it, holds the patched device list.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by setup to the launched app's activity and left on the Songs page for each test.
     */
    private Activity activity;

    @Before
    public void openThePhonesSongs() throws Exception {
        // Registers PhoneSongs under the media store authority, so the app's queries of the audio
        // URIs reach it.
        Robolectric.setupContentProvider(PhoneSongs.class, MediaStore.AUTHORITY);
        // Granted before the launch, so the app finds the permission already held when it opens
        // the phone's library.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The sample devices, the gateway offering to push the phone's files to the zone's queue (of up
        // to 100 songs).
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // Index 2 is the third entry of the sample array; both links are appended to the links it
        // already has.
        devices.getJSONObject(2).getJSONArray("links")
                .put(new JSONObject("{rt:'gw.r.provider.pushuri', href:'pushuri', links:[{rt:'gw.r.pushuri', href:'push'}]}"))
                .put(new JSONObject("{rt:'gw.r.songqueue', href:'songqueue', maxSongs:100}"));
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        // The app reads its devices from this patched file; clearDevices removes the property
        // after each test.
        System.setProperty("gateware.devices", file.getAbsolutePath());
        // A new process: android-rate's singleton would keep the application of an earlier test.
        Field appRate = AppRate.class.getDeclaredField("singleton");
        // setAccessible lets the reflective write reach the field whatever its declared access; a
        // static field takes a null target.
        appRate.setAccessible(true);
        appRate.set(null, null);
        activity = AppHost.launch(Duration.ofSeconds(10)).get();

        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        AppHost.run(Duration.ofSeconds(1));
        // Position 0 of the Music page, which the next assertion expects to be This phone; the
        // screen dump serves as the failure message.
        open(0);
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("current_folder: This phone"));
        ListView entries = activity.findViewById(android.R.id.list);
        // The entries fill the page, under no spinner strip and no filter strip; the action bar offers the search.
        assertFalse(activity.findViewById(R.id.progress_bar_owner).isShown());
        assertFalse(activity.findViewById(R.id.filter_view).isShown());
        assertTrue(((StreamControlActivity) activity).getSearchView().isShown());
        // The list's bottom edge equals its parent's height, so nothing is laid out below it.
        assertEquals(((View) entries.getParent()).getHeight(), entries.getBottom());
        // Songs is found by title, not by position, among the This phone entries; the loop
        // re-reads the adapter on each pass.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("Songs".equals(((FragmentItem) entries.getAdapter().getItem(i)).title)) {
                open(i);
            }
        }
    }

    /**
     * Runs after every test so the device file path does not carry over into other test classes
     * run in the same process.
     */
    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void theSongGoesToTheFavourites() throws Exception {
        // song() also asserts that the list holds exactly one row.
        View song = song();
        assertEquals("Morning song", ((TextView) song.findViewById(R.id.text1)).getText().toString());

        // Gives the list time to lay out its rows. The settings button is taken from the attached
        // first child, not from the detached view song() built, so its size and visibility are
        // real.
        AppHost.run(Duration.ofMillis(100));
        View settings = ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.settings);
        assertTrue(settings.isShown() && settings.getWidth() > 0 && settings.getHeight() > 0);
        settings.performClick();
        // Chooses the menu entry by its label.
        FavorisFragmentTest.pick("Add to favorites");
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_favorites);
        // Switching tab opens the favourites page, which gets a second before its list is read.
        AppHost.run(Duration.ofSeconds(1));

        ListView tracks = activity.findViewById(R.id.track_list);
        // The last track is checked, so the song is expected at the end of the favourites.
        assertEquals("Morning song", ((Media) tracks.getAdapter().getItem(tracks.getAdapter().getCount() - 1)).cdsInfo.getTitle());
    }

    @Test
    public void aPullDownRevealsTheFilterWhichFiltersTheSongs() throws Exception {
        song();
        ListView songs = activity.findViewById(android.R.id.list);
        SearchView filter = activity.findViewById(R.id.filter_view);
        assertFalse(filter.isShown());
        // A finger drawn down the list, a move every 10 px.
        long now = SystemClock.uptimeMillis();
        // Every event uses the same down and event time; y goes from 10 to 100 while x stays at
        // 50, a 90 px pull.
        songs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Nine moves, at y 20, 30 and so on up to 100.
        for (int y = 20; y <= 100; y += 10) {
            songs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        songs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
        // Half a second for the filter to show after the release.
        AppHost.run(Duration.ofMillis(500));
        assertTrue(filter.isShown());

        // false sets the text without submitting it. Through PhoneSongs.query, %xyz% matches
        // neither album id 7 nor any of title, album or artist, so the list empties.
        filter.setQuery("xyz", false);
        AppHost.runUntil(() -> songs.getAdapter().getCount() == 0);
        assertEquals(0, songs.getAdapter().getCount());
        // The album's name matches.
        filter.setQuery("dawn", false);
        // dawn matches the album Dawn in lower case, which brings the one song back.
        AppHost.runUntil(() -> songs.getAdapter().getCount() == 1);
        assertEquals(1, songs.getAdapter().getCount());
    }

    @Test
    public void theSongPlaysOnTheZoneThroughTheGateway() throws Exception {
        // A click on the detached row view that song() built.
        song().performClick();
        // The song reaches the zone's queue only once the gateway has taken the file, which it
        // serves from its own address (the phone's).
        Supplier<List<Media>> queue = () -> ((ControlPointActivity) activity).getService().getRenderingZoneModule().getPlayQueue();
        // The supplier re-reads the service's queue on each call, so the wait sees it go from null
        // or empty to filled.
        AppHost.runUntil(() -> queue.get() != null && !queue.get().isEmpty());

        assertEquals(1, queue.get().size());
        assertEquals("Morning song", queue.get().get(0).cdsInfo.getTitle());
        assertEquals("http://127.0.0.1/sdcard/Music/morning.mp3", queue.get().get(0).cdsInfo.getUri().toString());
    }

    @Test
    public void theRatingPromptShowsOnceTheAppHasBeenUsedEnough() throws Exception {
        // android-rate's conditions: installed four days ago and launched three times; and three
        // successful actions before this one.
        activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - Duration.ofDays(4).toMillis())
                .putInt("android_rate_launch_times", 3).apply();
        // With three already counted, the play below is the fourth successful action.
        activity.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Preferences.KEY_SUCCESSFUL_ACTION_COUNT_KEY, 3).apply();
        song().performClick();
        AppHost.run(Duration.ofSeconds(1));

        // The screen dump serves as the failure message.
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("snackbar_text: Do you like the app? Rate it."));
    }

    @Test
    public void playNextOnAnAlbumsPageQueuesItsTracks() throws Exception {
        // Back from Songs to the This phone page, whose entries include Albums.
        activity.onBackPressed();
        AppHost.run(Duration.ofSeconds(1));
        MediaServerTest.open(activity, "Albums");
        // Dawn is the one album PhoneSongs returns; its page queries the songs by album id 7.
        MediaServerTest.open(activity, "Dawn");
        // Waits for the album page's query to list the song.
        AppHost.runUntil(() -> AppHost.screen(activity).contains("text1: Morning song"));
        // The page's own settings button: its menu acts on the whole album.
        ((StreamControlActivity) activity).getSettingsButton().performClick();
        FavorisFragmentTest.pick("Play next");
        Supplier<List<Media>> queue = () -> ((ControlPointActivity) activity).getService().getRenderingZoneModule().getPlayQueue();
        AppHost.runUntil(() -> queue.get() != null && !queue.get().isEmpty());

        // One track, since the album holds only the one song; its URI is built the same way as on
        // a direct play.
        assertEquals(1, queue.get().size());
        assertEquals("Morning song", queue.get().get(0).cdsInfo.getTitle());
        assertEquals("http://127.0.0.1/sdcard/Music/morning.mp3", queue.get().get(0).cdsInfo.getUri().toString());
    }

    /**
     * Clicks a row of the current page by position, passing the position also as the id and no
     * view, then gives the app two seconds to open it.
     */
    private void open(int position) {
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        AppHost.run(Duration.ofSeconds(2));
    }

    /** The song's row in the Songs list. */
    private View song() throws InterruptedException {
        ListView songs = activity.findViewById(android.R.id.list);
        // The media store is read on a background thread.
        AppHost.runUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() > 0);
        // The provider serves one song, so exactly one row must appear.
        assertEquals(1, songs.getAdapter().getCount());
        // Builds a new, unattached row view from the adapter rather than taking a laid-out child.
        return songs.getAdapter().getView(0, null, songs);
    }
}
