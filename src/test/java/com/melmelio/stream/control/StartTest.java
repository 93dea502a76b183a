package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melmelio.host.AppHost;
import com.melmelio.stream.control.speakers.SetupWizardActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The start job: the launcher ends on the main screen once the gateway reports a reachable zone. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    private Activity start(String devicesFile) throws Exception {
        System.setProperty("gateware.devices", devicesFile);
        return AppHost.launch(Duration.ofSeconds(10)).get();
    }

    @Test
    public void aReachableZoneUnlocksTheMainScreen() throws Exception {
        Activity activity = start(new File("stubs/devices.json").getAbsolutePath());

        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        // The app names a zone by its master speaker and the others.
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("Left speaker + Right speaker"));
    }

    @Test
    public void theAppHearsTheGatewayAfterAnotherOfItsScreensCloses() throws Exception {
        File devices = folder.newFile("devices.json");
        Files.copy(Paths.get("stubs/devices.json"), devices.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity activity = start(devices.getAbsolutePath());
        // The wizard, as every screen of the app's own, binds the service and unbinds it as it closes.
        Robolectric.buildActivity(SetupWizardActivity.class).setup().pause().stop().destroy();

        // The gateway reports the speaker renamed.
        Files.write(devices.toPath(), new String(Files.readAllBytes(devices.toPath())).replace("Left speaker", "Orchard Room").getBytes());
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Orchard Room + Right speaker"));

        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("Orchard Room + Right speaker"));
    }

    @Test
    public void withoutDevicesTheSplashKeepsSearching() throws Exception {
        File empty = folder.newFile("devices.json");
        Files.write(empty.toPath(), "[]".getBytes());
        Activity activity = start(empty.getAbsolutePath());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_searching).getVisibility());
        assertFalse(AppHost.screen(activity).contains("Left speaker"));
    }
}
