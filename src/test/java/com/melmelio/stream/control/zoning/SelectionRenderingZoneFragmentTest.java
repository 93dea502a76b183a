/*
 * Runs the app on a device file with two playing zones and checks the Devices tab, the zone picker
 * and the pause-all button. Before each test, start sets the device file, launches the app and
 * opens the Devices tab. After each test, clearDevices removes the property. zoneNames reads names
 * through the adapter rather than the row views, so rows that are not laid out still count.
 */
package com.melmelio.stream.control.zoning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Devices tab and the zone picker, with two zones that are playing. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRenderingZoneFragmentTest {

    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // Must be set before launch, because the app reads its devices at start-up.
        System.setProperty("gateware.devices", new File("src/test/resources/com/melmelio/stream/control/zoning/two-zones.json").getAbsolutePath());
        activity = AppHost.launch(Duration.ofSeconds(10)).get();
        activity.findViewById(R.id.action_devices).performClick();
        AppHost.run(Duration.ofSeconds(1));
    }

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    private static List<String> zoneNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Casts the adapter to RenderingZoneAdapter and its items to RenderingZone, so it only
        // works on the zone lists.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((RenderingZone) ((RenderingZoneAdapter) list.getAdapter()).getItem(i)).getRenderingZoneInternal().getName());
        }
        return names;
    }

    @Test
    public void theDevicesTabListsTheZonesAndThePickerMakesOneCurrent() {
        RecyclerView tabList = activity.findViewById(R.id.container).findViewById(android.R.id.list);
        // The tab lists the zones in the file's order.
        assertEquals(List.of("Living room", "Kitchen"), zoneNames(tabList));

        // A short click opens the picker, while a long press on the same button opens the zone
        // editor.
        activity.findViewById(R.id.show_rendering_zone_btn).performClick();
        AppHost.run(Duration.ofSeconds(1));
        RendererDialogFragment picker = (RendererDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RendererDialogFragment).findFirst().get();
        RecyclerView pickerList = picker.getDialog().findViewById(android.R.id.list);
        // Kitchen's position is looked up by name instead of being assumed to be index 1.
        pickerList.findViewHolderForAdapterPosition(zoneNames(pickerList).indexOf("Kitchen")).itemView.performClick();
        AppHost.run(Duration.ofSeconds(1));

        // The current zone is read from the app's service, not from the screen.
        RenderingZone current = ((ControlPointActivity) activity).getService().getRenderingZoneModule().getRenderingZone();
        assertEquals("Kitchen", current.getRenderingZoneInternal().getName());
        // The app names a zone by its speakers.
        assertEquals("Kitchen speaker", ((TextView) activity.findViewById(R.id.show_rendering_zone_btn)).getText().toString());
        // Picking a zone dismisses the picker, so it no longer has a dialog.
        assertNull(picker.getDialog());
    }

    @Test
    public void pauseAllPausesAPlayingZoneAndStopsOneThatCannotPause() throws Exception {
        // A single click acts on both zones at once.
        activity.findViewById(R.id.pause_all_button).performClick();
        AppHost.run(Duration.ofSeconds(1));

        // As the zones report it back.
        RenderingZoneModule zones = ((ControlPointActivity) activity).getService().getRenderingZoneModule();
        assertEquals(PlaybackState.Paused, zones.getRenderingZoneFromId("zone-living").getRenderingZoneInternal().getPlaybackState());
        // The Kitchen zone cannot pause, so it ends stopped rather than paused.
        assertEquals(PlaybackState.Stopped, zones.getRenderingZoneFromId("zone-kitchen").getRenderingZoneInternal().getPlaybackState());
    }
}
