/*
 * Robolectric tests of the media server in the Music tab. The setup copies the stub devices with a
 * song-queue link added to the zone, points both properties at the inputs, launches and selects
 * Music. The tests walk the tree with open() and check the page layout, an album page, and the
 * play queue the zone reports back. open() finds a row by its text through find() and shows(),
 * which search the visible views and each adapter's rows, then clicks it like a tap. It is also
 * used by ContentServiceTest.
 */
package com.melmelio.stream.control.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.RenderingZoneModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/** The Music tab's media server: its tree is browsed, and a track of it plays on the zone. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void openTheMusicTab() throws Exception {
        // The sample devices, the zone taking a song queue through the gateway.
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // The third entry of the stub list is the zone; the edited copy goes to a temporary file,
        // leaving the stub unchanged.
        devices.getJSONObject(2).getJSONArray("links").put(new JSONObject("{rt:'gw.r.songqueue', href:'songqueue'}"));
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        System.setProperty("gateware.devices", file.getAbsolutePath());
        System.setProperty("upnp.servers", new File("stubs/servers.json").getAbsolutePath());
        // Waits up to ten seconds for the launched activity.
        activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        AppHost.run(Duration.ofSeconds(1));
    }

    @After
    public void clearFiles() {
        System.clearProperty("gateware.devices");
        System.clearProperty("upnp.servers");
    }

    @Test
    public void aTrackOfTheServerPlaysOnTheZone() throws Exception {
        open(activity, "Home media");
        // The server's list fills its page: the grid, which a list's page doesn't use, takes no room.
        AppHost.run(Duration.ofMillis(100));
        // find returns the AdapterView whose row shows "Music" together with that row's position.
        View list = (View) find(activity.getWindow().getDecorView(), "Music")[0];
        // The list's bottom equal to its parent's height means the list reaches the bottom of its
        // page.
        assertEquals(((View) list.getParent()).getHeight(), list.getBottom());
        // Clicking a track, not a folder, is what queues it on the zone.
        for (String entry : new String[] {"Music", "All tracks", "Night Drive"}) {
            open(activity, entry);
        }
        // The zone's queue, as the gateway lists it back.
        Supplier<List<Media>> queue = () -> ((ControlPointActivity) activity).getService().getRenderingZoneModule().getPlayQueue();
        // The queue is null or empty until the gateway lists it back.
        AppHost.runUntil(() -> queue.get() != null && !queue.get().isEmpty());

        // The click on Night Drive queues a track whose resource ends in track-2.mp3.
        assertTrue(queue.get().stream().anyMatch(m -> m.cdsInfo.getUri().toString().endsWith("track-2.mp3")));
    }

    @Test
    public void anAlbumOpensOnItsPageWithItsTracks() throws Exception {
        for (String entry : new String[] {"Home media", "Music", "Albums", "Blue Hours"}) {
            open(activity, entry);
        }
        AppHost.runUntil(() -> AppHost.screen(activity).contains("text1: Morning Light"));

        String screen = AppHost.screen(activity);
        // The dump prints the header's title and subtitle on consecutive lines; the two tracks
        // give "2 items".
        assertTrue(screen, screen.contains("current_folder: Blue Hours\ncurrent_subtitle: 2 items"));
        assertTrue(screen, screen.contains("text1: Morning Light"));
        assertTrue(screen, screen.contains("text1: Night Drive"));
        // The album's page gives the action bar's list menu.
        assertTrue(((StreamControlActivity) activity).getSettingsButton().isShown());
    }

    @Test
    public void anAlbumWhoseFirstTrackHasNoResourcePlaysFromTheNextTrack() throws Exception {
        // A server found while the app runs: an album whose first track has no resource.
        JSONArray servers = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/servers.json"))));
        // The server is marked as discovered at start; demo-1 has no res, while demo-2 and demo-3
        // each have one.
        servers.put(new JSONObject("{udn:'uuid:demo-media-1', friendlyName:'Demo media', manufacturer:'Home Media Works',"
                + " model:'Media Server', ip:'127.0.0.3', discovered:'start', objects:["
                + "{id:'demos', parentID:'0', class:'object.container.album.musicAlbum', title:'Demos'},"
                + "{id:'demo-1', parentID:'demos', class:'object.item.audioItem.musicTrack', title:'Lost take'},"
                + "{id:'demo-2', parentID:'demos', class:'object.item.audioItem.musicTrack', title:'First take',"
                + " res:[{uri:'http://127.0.0.3:8200/media/demo-2.mp3', protocolInfo:'http-get:*:audio/mpeg:*'}]},"
                + "{id:'demo-3', parentID:'demos', class:'object.item.audioItem.musicTrack', title:'Second take',"
                + " res:[{uri:'http://127.0.0.3:8200/media/demo-3.mp3', protocolInfo:'http-get:*:audio/mpeg:*'}]}]}"));
        File file = folder.newFile("servers.json");
        Files.write(file.toPath(), servers.toString().getBytes());
        System.setProperty("upnp.servers", file.getAbsolutePath());
        // open() waits until the new server's row appears.
        open(activity, "Demo media");
        open(activity, "Demos");
        AppHost.runUntil(() -> AppHost.screen(activity).contains("text1: Second take"));

        // Play from the album page's menu: the track without resource is skipped, the next one queued
        // (the zone's song queue states no maxSongs, so one track fills it).
        ((StreamControlActivity) activity).getSettingsButton().performClick();
        FavorisFragmentTest.pick("Play");
        RenderingZoneModule zone = ((ControlPointActivity) activity).getService().getRenderingZoneModule();
        AppHost.runUntil(() -> zone.getPlayQueue() != null && !zone.getPlayQueue().isEmpty());

        List<Media> queue = zone.getPlayQueue();
        // A single queued track shows that demo-1 was skipped and only one track was taken.
        assertTrue("no queue", queue != null && queue.size() == 1);
        // The first track with a resource, demo-2, is the one queued.
        assertEquals("http://127.0.0.3:8200/media/demo-2.mp3", queue.get(0).cdsInfo.getUri().toString());
    }

    /** Clicks the row or tile that shows the text, in the list or grid on screen. */
    static void open(Activity activity, String text) throws InterruptedException {
        // Polls until the text is on screen; the null check below reports a text that never
        // appeared.
        AppHost.runUntil(() -> find(activity.getWindow().getDecorView(), text) != null);
        Object[] found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " in\n" + AppHost.screen(activity));
        }
        AdapterView<?> list = (AdapterView<?>) found[0];
        int position = (Integer) found[1];
        // performItemClick with a fresh row, its position and its adapter id calls the list's item
        // click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Gives the opened page a second to load before the next lookup.
        AppHost.run(Duration.ofSeconds(1));
    }

    private static Object[] find(View view, String text) {
        // Hidden views are skipped, so rows of pages hidden behind the current one are not
        // matched.
        if (!view.isShown()) {
            return null;
        }
        // An AdapterView with an adapter is searched through its adapter's rows, including rows
        // not on screen, and its children are not searched; without an adapter it falls to the
        // ViewGroup branch.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    // The first matching row wins, as a pair of the list and the row's position.
                    return new Object[] {list, i};
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object[] found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Also reached when nothing in a visible view matches.
        return null;
    }

    private static boolean shows(View view, String text) {
        // A TextView matches only on its whole text, compared exactly.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        // A group matches if any descendant does; other views never match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
