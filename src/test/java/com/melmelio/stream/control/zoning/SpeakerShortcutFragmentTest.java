/*
 * Opens the current zone's speaker shortcut dialog and checks its light switch, its standby button
 * and the release of its light controllers. openShortcuts sets the device file, launches the app
 * and opens the dialog from the zone settings button. Light switches are read back from the
 * resources stored by ShadowJawGatewareJNI. The power state comes from a DocumentHost that serves
 * the speakers' API on two local addresses. A button's drawable level shows the state: 1 when on,
 * 0 when off.
 */
package com.melmelio.stream.control.zoning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.host.ShadowJawGatewareJNI;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.lighting.LightController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The speaker shortcuts of the current zone, opened from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerShortcutFragmentTest {

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    /** Starts the app on the devices of this file and opens the current zone's shortcuts. */
    private static Fragment openShortcuts(String devices) throws Exception {
        // Set before launch, because the app reads its devices at start-up.
        System.setProperty("gateware.devices", new File(devices).getAbsolutePath());
        FragmentActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        activity.findViewById(R.id.zone_setting).performClick();
        AppHost.run(Duration.ofSeconds(1));
        // If the dialog did not open, findFirst is empty and get throws.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpeakersShortcutDialogFragment).findFirst().get();
    }

    @Test
    public void theLightRowSwitchesTheSpeakersLight() throws Exception {
        Fragment shortcuts = openShortcuts("src/test/resources/com/melmelio/stream/control/zoning/two-zones.json");
        // The zone's one page is Left speaker's, whose light is "Left speaker light".
        ImageButton onOff = shortcuts.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lighting_on_off);

        onOff.performClick();
        AppHost.run(Duration.ofSeconds(1));

        // The click writes 1 to the speaker light's switch resource, and the button's level
        // follows to 1.
        assertEquals(1, ShadowJawGatewareJNI.stored("/v1/devices/light-speaker-left/switch").getInt("value"));
        assertEquals(1, onOff.getDrawable().getLevel());
    }

    @Test
    public void theStandbyButtonShowsTheStateItSwitchedTo() throws Exception {
        // The sample zone's speakers are on.
        try (DocumentHost api = DocumentHost.speakers(null, "127.0.0.2", "127.0.0.3")) {
            // Both speakers of the sample zone report power on, so the button should start at
            // level 1.
            for (String ip : new String[] {"127.0.0.2", "127.0.0.3"}) {
                api.put(ip, "/System/PowerState.json", "{\"status\": \"passed\", \"response_code\": 200, \"power\": {\"state\": true}}");
            }
            ImageButton standby = openShortcuts("stubs/devices.json").getView().findViewById(R.id.standby_on_off);
            // The button stays hidden until the power state is known.
            AppHost.runUntil(() -> standby.getVisibility() == View.VISIBLE);
            assertEquals(1, standby.getDrawable().getLevel());

            standby.performClick();
            // Waits for the level to change rather than for a fixed time.
            AppHost.runUntil(() -> standby.getDrawable().getLevel() != 1);

            assertEquals(0, standby.getDrawable().getLevel());
        }
    }

    @Test
    public void aSpeakerUpdateAndClosingReleaseTheLightControllers() throws Exception {
        // A temporary copy, so that rewriting it leaves the shared sample file untouched.
        File devices = File.createTempFile("devices", ".json");
        devices.deleteOnExit();
        Path path = devices.toPath();
        Files.copy(Path.of("src/test/resources/com/melmelio/stream/control/zoning/two-zones.json"), path, StandardCopyOption.REPLACE_EXISTING);
        DialogFragment shortcuts = (DialogFragment) openShortcuts(devices.getPath());
        Fragment page = shortcuts.getChildFragmentManager().getFragments().get(0);
        // Reads the page's private controller by reflection, so renaming that field breaks this
        // test.
        LightController first = ReflectionHelpers.getField(page, "mLightController");
        assertTrue(first.isConnectedOrConnecting());

        // Left speaker is reported again, still reachable.
        Files.writeString(path, Files.readString(path).replaceFirst("\"rc\": 1", "\"rc\": 1, \"fw\": \"2\""));
        // Gives the app time to reread the changed file. The update should give the page a new
        // controller and disconnect the old one.
        AppHost.run(Duration.ofSeconds(2));
        LightController second = ReflectionHelpers.getField(page, "mLightController");
        assertNotSame(first, second);
        assertFalse(first.isConnectedOrConnecting());

        // Closing the dialog must also disconnect the controller that replaced the first one.
        shortcuts.dismiss();
        AppHost.run(Duration.ofSeconds(1));
        assertFalse(second.isConnectedOrConnecting());
    }
}
