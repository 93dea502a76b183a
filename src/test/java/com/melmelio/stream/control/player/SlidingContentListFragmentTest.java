/*
 * Builds a device file whose third entry has a playing playback link and a three-song queue at
 * position 0. It launches the app on that file and opens the queue dialog from the handle's
 * playlist button. The one test then takes the dialog through a jump, a removal in edit mode and a
 * drag by the reorder handle. After each step it checks the titles and which row shows the
 * equalizer. The titles and playing helpers read the dialog's list adapter directly.
 */
package com.melmelio.stream.control.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.host.AppHost;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.DynamicListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The zone's song queue, opened from the mini player: listed, a jump to a song, a song removed, a
 * song moved by its handle.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingContentListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void theQueueListsJumpsAndRemoves() throws Exception {
        // The sample zone, playing the first of its three songs.
        JSONArray songs = new JSONArray();
        for (String title : new String[] {"First", "Second", "Third"}) {
            // The same URL serves as the song's uri and as its single res entry's uri.
            String uri = "http://127.0.0.1/" + title + ".mp3";
            songs.put(new JSONObject().put("uri", uri).put("info", new JSONObject().put("id", title).put("title", title)
                    .put("class", "object.item.audioItem.musicTrack")
                    .put("res", new JSONArray().put(new JSONObject().put("uri", uri).put("protocolInfo", "http-get:*:audio/mpeg:*")))));
        }
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // Index 2 is the third sample entry; the playback and queue links are appended to its
        // links.
        devices.getJSONObject(2).getJSONArray("links")
                .put(new JSONObject("{rt:'gw.r.playback', href:'playback', state:'playing'}"))
                .put(new JSONObject().put("rt", "gw.r.songqueue").put("href", "songqueue").put("position", 0).put("version", 1).put("songs", songs));
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        System.setProperty("gateware.devices", file.getAbsolutePath());
        FragmentActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        // The handle's fragment, found by type among the activity's fragments.
        Fragment handle = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SlidingHandleFragment).findFirst().get();
        handle.getView().findViewById(R.id.menu_playlist).performClick();
        AppHost.run(Duration.ofSeconds(1));
        // The queue is the handle's first child fragment; it shows its list in a dialog.
        SlidingContentListFragment queue = (SlidingContentListFragment) handle.getChildFragmentManager().getFragments().get(0);
        ListView list = queue.getDialog().findViewById(android.R.id.list);
        assertEquals(List.of("First", "Second", "Third"), titles(list));
        assertEquals(0, playing(list));

        // Clicking position 2 jumps to Third.
        list.performItemClick(null, 2, 2);
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(2, playing(list));

        // Edit mode, then the first song's remove button.
        queue.getDialog().findViewById(R.id.edit).performClick();
        AppHost.run(Duration.ofMillis(100));
        // The attached first row's remove button, checked for a real size before the click.
        View clear = list.getChildAt(0).findViewById(R.id.clear);
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        clear.performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(List.of("Second", "Third"), titles(list));
        // Removing First shifts Third from index 2 to 1, and the equalizer moves with it.
        assertEquals(1, playing(list));

        // A touch on the first row's handle starts its drag; the drag crosses onto the second row.
        View row = list.getChildAt(0), reorder = row.findViewById(R.id.reorder), next = list.getChildAt(1);
        // The handle's horizontal centre in list coordinates is the row's left, plus the handle's
        // left, plus half its width; the y on the next line is built the same way.
        float x = row.getLeft() + reorder.getLeft() + reorder.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, row.getTop() + reorder.getTop() + reorder.getHeight() / 2f, 0));
        // The touch alone must make this list the one being dragged.
        assertSame(list, DynamicListView.getDraggedList());
        // The system's drag events, the row's position as the clip's label (as the list sends it).
        ClipDescription dragged = new ClipDescription("0", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            // Every event is placed at the vertical centre of the second row, Third.
            list.dispatchDragEvent(DragEvent.obtain(action, x, next.getTop() + next.getHeight() / 2f, 0, 0, 0, null, dragged, null, null, null, true));
        }
        AppHost.run(Duration.ofSeconds(1));
        // Dropping Second on Third's row swaps them; Third, still playing, is now at index 0.
        assertEquals(List.of("Third", "Second"), titles(list));
        assertEquals(0, playing(list));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Yields an empty list when the adapter is null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((Media) list.getAdapter().getItem(i)).cdsInfo.getTitle());
        }
        return titles;
    }

    /** The row that shows the equalizer, -1 if none. */
    private static int playing(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row view for each position and checks the equalizer frame in it.
            if (adapter.getView(i, null, list).findViewById(R.id.equalizer_animator_frame).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }
}
