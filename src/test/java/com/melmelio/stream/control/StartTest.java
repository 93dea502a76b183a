package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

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
import java.net.InetAddress;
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
    public void aHomeNetworkAddressOf192_168_0_213UnlocksTheMainScreenAtTheFirstNetworkCheck() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        Activity activity = AppHost.launch(Duration.ZERO).get();
        // The home router gave the phone 192.168.0.213; a speaker's own access point gives 192.168.0.20 to .29.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.0.213"));
        // The app looks at the network 1.5 s after it starts: on a home network it waits for no speaker's access point.
        AppHost.run(Duration.ofSeconds(2));

        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("Left speaker + Right speaker"));
    }

    @Test
    public void onAFreshInstallTheFirstOfTwoZonesFoundIsTheCurrentOne() throws Exception {
        File devices = folder.newFile("devices.json");
        Files.write(devices.toPath(), "[]".getBytes());
        Activity activity = start(devices.getAbsolutePath());
        // Both zones come on while the app searches; the gateway reports them in the file's order, Living room first.
        Files.copy(Paths.get("src/test/resources/com/melmelio/stream/control/zoning/two-zones.json"), devices.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        AppHost.run(Duration.ofSeconds(2));

        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        // The app names a zone by its speakers: Living room's is the Left speaker.
        assertEquals("Left speaker", ((TextView) activity.findViewById(R.id.show_rendering_zone_btn)).getText().toString());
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
