package com.melmelio.stream.control.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The setup wizard for a new speaker, opened from the splash's "Add a new player" when no device
 * is found. The new speaker's access point is the stand-in at setup_ap_host (this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The wizard opened, which goes at the end, as when the user leaves it. */
    private ActivityController<SetupWizardActivity> wizardController;

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
        if (wizardController != null) {
            wizardController.pause().stop().destroy();
        }
    }

    private SetupWizardActivity startWizard(Intent intent) {
        wizardController = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup();
        AppHost.run(Duration.ofSeconds(1));
        return wizardController.get();
    }

    private StreamControlActivity main;
    private ShadowActivity.IntentForResult wizardIntent;
    /** The gateway's devices, none at the start. */
    private File devices;

    private void startApp(Duration runFor) throws Exception {
        devices = folder.newFile("devices.json");
        Files.write(devices.toPath(), "[]".getBytes());
        System.setProperty("gateware.devices", devices.getAbsolutePath());
        main = AppHost.launch(runFor).get();
    }

    private SetupWizardActivity openWizard() throws Exception {
        startApp(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, main.findViewById(R.id.configure_btn).getVisibility());
        main.findViewById(R.id.configure_btn).performClick();
        wizardIntent = shadowOf(main).getNextStartedActivityForResult();
        return startWizard(wizardIntent.intent);
    }

    private static Fragment step(SetupWizardActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tapTile(SetupWizardActivity wizard, int gridId, int position) {
        GridView grid = step(wizard).getView().findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppHost.run(Duration.ofSeconds(1));
    }

    private static void tap(SetupWizardActivity wizard, int id) {
        step(wizard).getView().findViewById(id).performClick();
        AppHost.run(Duration.ofSeconds(1));
    }

    private static String text(SetupWizardActivity wizard, int id) {
        return ((TextView) step(wizard).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aProductsInstructionsLeadToItsConnectionStep() throws Exception {
        SetupWizardActivity wizard = openWizard();
        assertTrue(step(wizard) instanceof SetupWizardActivity.SelectProductFragment);

        // The Pearl collection, then the Akoya.
        tapTile(wizard, R.id.grid_1_cols, 1);
        tapTile(wizard, R.id.grid_2_cols, 2);
        assertEquals("Turn on your THE PEARL AKOYA and wait for the light to blink.", text(wizard, R.id.instructions_text));
        tap(wizard, R.id.button_next);

        // The Pearl has no WPS.
        assertEquals(View.GONE, step(wizard).getView().findViewById(R.id.button_wps).getVisibility());
        tap(wizard, R.id.button_wifi);
        // Wi-Fi asks for the location permission; the user grants it.
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(Duration.ofMillis(100));
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(wizard.getApplication()).grantPermissions(request.requestedPermissions);
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Reset the speaker", text(wizard, R.id.header_title));
        assertEquals("Press the Wi-Fi button of the speaker.", text(wizard, R.id.instructions_text));
        tap(wizard, R.id.button_next);

        // Not on the speaker's network yet: the step asks the user to join it.
        assertTrue(step(wizard) instanceof SetupWizardActivity.WifiConfigurationFragment);
        assertEquals("Choose the Wi-Fi network for the speaker.", text(wizard, R.id.wifi_configuration_msg_1));
        assertEquals(View.VISIBLE, step(wizard).getView().findViewById(R.id.wifi_settings).getVisibility());

        // Back to the connection choice, Ethernet this time: its instructions end on the finalize step.
        wizard.onBackPressed();
        wizard.onBackPressed();
        AppHost.run(Duration.ofSeconds(1));
        tap(wizard, R.id.button_ethernet);
        assertEquals("Plug in the Ethernet cable", text(wizard, R.id.header_title));
        tap(wizard, R.id.button_next);
        assertTrue(step(wizard) instanceof SetupWizardActivity.FinalizeConnectionFragment);
    }

    @Test
    public void closingTheWizardReturnsToTheSearch() throws Exception {
        SetupWizardActivity wizard = openWizard();
        Toolbar toolbar = wizard.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(wizard.isFinishing());
        shadowOf(main).receiveResult(wizardIntent.intent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        AppHost.run(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_searching).getVisibility());
    }

    private static SetupWizardActivity.ScanResult scan(String ssid, String bssid, int channel, int rssi) {
        // As the device's scan reports a network.
        SetupWizardActivity.ScanResult result = new SetupWizardActivity.ScanResult();
        result.ssid = ssid;
        result.bssid = bssid;
        result.channel = channel;
        result.fiveGigaFlag = channel > 26;
        result.rssi = result.level = result.maxLevel = rssi;
        result.capabilities = "WPA2-PSK";
        return result;
    }

    /** Opens the wizard as Settings' "Add a player" does, location allowed, up to its Wi-Fi choice made. */
    private SetupWizardActivity chooseWifiFromSettings() throws Exception {
        startApp(Duration.ofSeconds(1));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SetupWizardActivity wizard = startWizard(new Intent(main, SetupWizardActivity.class));
        tap(wizard, R.id.button_atl3);
        tap(wizard, R.id.button_next);
        tap(wizard, R.id.button_wifi);
        return wizard;
    }

    @Test
    public void turningLocationOffAfterTheWifiChoiceShowsTheLocationSnackbar() throws Exception {
        SetupWizardActivity wizard = chooseWifiFromSettings();
        assertFalse(AppHost.screen(wizard).contains(wizard.getString(R.string.service_location)));

        // The system turns the providers off and says so.
        LocationManager location = (LocationManager) wizard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        wizard.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppHost.run(Duration.ofSeconds(1));
        assertTrue(AppHost.screen(wizard).contains(wizard.getString(R.string.service_location)));

        // Turned on again, and the snackbar goes.
        shadowOf(location).setLocationEnabled(true);
        wizard.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppHost.run(Duration.ofSeconds(1));
        assertFalse(AppHost.screen(wizard).contains(wizard.getString(R.string.service_location)));
        // The wizard goes, and its receiver with it.
        wizardController.pause().stop().destroy();
        wizardController = null;
        assertTrue(shadowOf(wizard.getApplication()).getReceiversForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)).isEmpty());
    }

    @Test
    public void theNetworkListShowsTheStrongestEntryOfEachNetwork() throws Exception {
        SetupWizardActivity wizard = chooseWifiFromSettings();
        tap(wizard, R.id.button_next);
        SetupWizardActivity.WifiConfigurationFragment wifi = (SetupWizardActivity.WifiConfigurationFragment) step(wizard);
        // Two scans; the second hears Home on A louder. Home on E has no channel.
        wifi.mergeScanResult(Arrays.asList(scan("Home", "A", 6, -60), scan("Home", "B", 36, -40),
                scan("Home", "C", 11, -50), scan("Cafe", "D", 1, -70), scan("Home", "E", 0, -30)), true);
        wifi.mergeScanResult(Arrays.asList(scan("Home", "A", 6, -45)), true);
        ListView list = wifi.getView().findViewById(android.R.id.list);

        // As a finished scan fills the list: one row a network, its strongest 2.4 GHz entry.
        List<SetupWizardActivity.ScanResult> shown = wifi.filterListOfScanResult(false);
        wifi.sortResult(shown);
        wifi.updateData(wifi, shown);
        assertEquals("[A, D]", bssids(list));
        // "Show all networks": every entry with a channel, a network's entries together.
        tap(wizard, R.id.display_all_wifi);
        assertEquals("[B, A, C, D]", bssids(list));
    }

    /** The phone joins the network, which gives it the address, and the system says so. */
    private static void join(SetupWizardActivity wizard, String ssid, InetAddress address) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setInetAddress(address);
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) wizard.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        wizard.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
    }

    /**
     * Opens the wizard for the ATL3 whose access point runs this firmware, and gives it Home's
     * password; the step after it is then on screen.
     */
    private SetupWizardActivity giveHomesPassword(DocumentHost ap, String firmware) throws Exception {
        // The new speaker's access point: its API and its scan, which hears Home.
        ap.put(ConnectionUtils.DEFAULT_HOST, "/System/DeviceInfo.json", "{\"device_info\": {\"friendly_name\": \"ATL3_0A1B\","
                + " \"ProductName\": \"ATL3\", \"SoftwareVersion\": \"" + firmware + "\", \"uuid\": \"uuid:atl3-0a1b\"}}");
        ap.put(ConnectionUtils.DEFAULT_HOST, "/ApScanner", "{\"status\": 200, \"APList\": [{\"SSID\": \"Home\", \"BSSID\": \"A\","
                + " \"Channel\": 6, \"RSSI\": -50, \"EncryType\": 3}]}");
        SetupWizardActivity wizard = openWizard();
        shadowOf(wizard.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(wizard, R.id.button_atl3);
        tap(wizard, R.id.button_next);
        tap(wizard, R.id.button_wifi);
        tap(wizard, R.id.button_next);

        // The phone joins the speaker's access point, which gives it an address of its range.
        join(wizard, "ATL3_0A1B", InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 0, 21}));
        SetupWizardActivity.WifiConfigurationFragment wifi = (SetupWizardActivity.WifiConfigurationFragment) step(wizard);
        ListView list = wifi.getView().findViewById(android.R.id.list);
        AppHost.runUntil(() -> list.getAdapter().getCount() > 0);

        // The speaker's scan heard Home; "Show all networks" stays in the list's header.
        assertEquals("[A]", bssids(list));
        AppHost.run(Duration.ofMillis(100));
        assertTrue(wifi.getView().findViewById(R.id.checkbox_all_network).getBottom() <= list.getTop());
        // The user picks Home and types its password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password)).setText("home-secret");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.FinalizeConnectionFragment);
        return wizard;
    }

    @Test
    public void aNetworkWithAPasswordIsSavedAndTheWizardReachesItsLastStep() throws Exception {
        try (DocumentHost ap = DocumentHost.accessPoint(null)) {
            // This firmware asks for no wait.
            SetupWizardActivity wizard = giveHomesPassword(ap, "18.06.01");

            // The user heard the speaker join: the network is kept, encoded, and the last step shows.
            tap(wizard, R.id.button_success);
            assertTrue(step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
            AppHost.run(Duration.ofMillis(100));
            View finish = step(wizard).getView().findViewById(R.id.button_finish);
            assertTrue(finish.isShown() && finish.getGlobalVisibleRect(new Rect()));
            // The ATL3 has no video: the picture shows in its place.
            View picture = step(wizard).getView().findViewById(R.id.image_view);
            assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
            assertEquals(Map.of(StringUtils.encode("Home"), StringUtils.encode("home-secret")),
                    wizard.getSharedPreferences(SetupWizardActivity.PREFS_SSID_AND_PWD, Context.MODE_PRIVATE).getAll());
        }
    }

    @Test
    public void aSpeakerThatWaitsIsFoundBackOnTheHomeNetworkAndRenamed() throws Exception {
        try (DocumentHost ap = DocumentHost.accessPoint(null); DocumentHost api = DocumentHost.speakers(null, "127.0.0.4")) {
            // This firmware makes the wizard wait for the speaker on Home; the speaker controls its updates.
            ap.put(ConnectionUtils.DEFAULT_HOST, "/System/Upgrade/Automatic.json", "{\"status\": \"passed\", \"response_code\": 200, \"enable\": true}");
            SetupWizardActivity wizard = giveHomesPassword(ap, "18.07.01");
            View waiting = step(wizard).getView();
            // The waiting step offers only Cancel.
            assertNull(waiting.findViewById(R.id.button_success));
            assertNull(waiting.findViewById(R.id.button_failure));
            assertTrue(waiting.findViewById(R.id.cancel_action).isShown());

            // The phone is back on Home, where the speaker reports in through the gateway, with no update to make.
            api.put("127.0.0.4", "/Mixer/Capabilities.json", "{\"capabilities\": []}");
            api.put("127.0.0.4", "/System/Upgrade/Check.json", "{\"new_firmware_available\": false}");
            api.put("127.0.0.4", "/System/FriendlyName.json", "{\"status\": \"passed\", \"response_code\": 200, \"FriendlyName\": \"ATL3_0A1B\"}");
            join(wizard, "Home", InetAddress.getLoopbackAddress());
            AppHost.run(Duration.ofSeconds(2));
            Files.write(devices.toPath(), ("[{\"rt\": \"gw.d.awoxspeaker\", \"href\": \"/v1/devices/atl3\", \"n\": \"ATL3_0A1B\","
                    + " \"di\": \"uuid:atl3-0a1b\", \"rc\": 1, \"routes\": {\"main\": {\"ip\": \"127.0.0.4\"}}, \"links\": []}]").getBytes());
            AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.RenamingFragment);

            // The renaming step shows no spinner before Next.
            assertTrue(String.valueOf(step(wizard)), step(wizard) instanceof SetupWizardActivity.RenamingFragment);
            assertFalse(step(wizard).getView().findViewById(R.id.progress_bar_owner).isShown());
            ((EditText) step(wizard).getView().findViewById(R.id.friendly_name)).setText("Orchard Room");
            tap(wizard, R.id.button_next);
            AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.FinalizeFragment);

            assertTrue(step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
            assertEquals("Orchard Room", new JSONObject(api.last("POST", "/System/FriendlyName.json").body).getString("FriendlyName"));
        }
    }

    /**
     * Gives Home's password to the ATL3 that waits and brings it back on Home, in a zone, with no
     * update to make; its renaming step is then on screen.
     */
    private SetupWizardActivity backOnHome(DocumentHost ap, DocumentHost api) throws Exception {
        ap.put(ConnectionUtils.DEFAULT_HOST, "/System/Upgrade/Automatic.json", "{\"status\": \"passed\", \"response_code\": 200, \"enable\": true}");
        SetupWizardActivity wizard = giveHomesPassword(ap, "18.07.01");
        api.put("127.0.0.4", "/System/Upgrade/Check.json", "{\"new_firmware_available\": false}");
        api.put("127.0.0.4", "/System/FriendlyName.json", "{\"status\": \"passed\", \"response_code\": 200, \"FriendlyName\": \"ATL3_0A1B\"}");
        join(wizard, "Home", InetAddress.getLoopbackAddress());
        AppHost.run(Duration.ofSeconds(2));
        Files.write(devices.toPath(), ("[{\"rt\": \"gw.d.awoxspeaker\", \"href\": \"/v1/devices/atl3\", \"n\": \"ATL3_0A1B\","
                + " \"di\": \"uuid:atl3-0a1b\", \"rc\": 1, \"routes\": {\"main\": {\"ip\": \"127.0.0.4\"}},"
                + " \"links\": [{\"rt\": \"gw.d.awoxrenderingzone\", \"href\": \"/v1/devices/zone-a\", \"di\": \"zone-a\", \"master\": 1}]},"
                + " {\"rt\": \"gw.d.awoxrenderingzone\", \"href\": \"/v1/devices/zone-a\", \"n\": \"Zone A\", \"di\": \"zone-a\", \"rc\": 1,"
                + " \"links\": [{\"rt\": \"gw.d.awoxspeaker\", \"href\": \"/v1/devices/atl3\", \"di\": \"uuid:atl3-0a1b\", \"master\": 1}]}]").getBytes());
        AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.RenamingFragment);
        assertTrue(String.valueOf(step(wizard)), step(wizard) instanceof SetupWizardActivity.RenamingFragment);
        AppHost.run(Duration.ofSeconds(1));
        return wizard;
    }

    @Test
    public void aSpeakerWithoutMixerCapabilitiesStillLeavesTheRenamingStep() throws Exception {
        try (DocumentHost ap = DocumentHost.accessPoint(null); DocumentHost api = DocumentHost.speakers(null, "127.0.0.4")) {
            // The speaker answers no /Mixer/Capabilities.json (404).
            SetupWizardActivity wizard = backOnHome(ap, api);
            assertNotNull(api.last("GET", "/Mixer/Capabilities.json"));

            tap(wizard, R.id.button_next);
            AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
            assertTrue(String.valueOf(step(wizard)), step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
        }
    }

    @Test
    public void aListeningPositionThatCannotBeReadIsSkipped() throws Exception {
        try (DocumentHost ap = DocumentHost.accessPoint(null); DocumentHost api = DocumentHost.speakers(null, "127.0.0.4")) {
            // The speaker has the lpac capability but answers no /Mixer/Capability/Lpac.json (404).
            api.put("127.0.0.4", "/Mixer/Capabilities.json", "{\"capabilities\": [\"lpac\"]}");
            SetupWizardActivity wizard = backOnHome(ap, api);

            tap(wizard, R.id.button_next);
            AppHost.runUntil(() -> step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
            assertTrue(String.valueOf(step(wizard)), step(wizard) instanceof SetupWizardActivity.FinalizeFragment);
            assertNotNull(api.last("GET", "/Mixer/Capability/Lpac.json"));
        }
    }

    @Test
    public void aSpeakerThatDoesNotComeBackIsSetUpAgain() throws Exception {
        try (DocumentHost ap = DocumentHost.accessPoint(null)) {
            SetupWizardActivity wizard = giveHomesPassword(ap, "18.07.01");

            // Two minutes without the speaker: OK goes back to the Wi-Fi button's instructions, to try again.
            AppHost.run(Duration.ofSeconds(121));
            AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Speaker not found", ((TextView) retry.findViewById(R.id.alertTitle)).getText().toString());
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.run(Duration.ofSeconds(1));

            assertEquals("Press the Wi-Fi button of the speaker.", text(wizard, R.id.instructions_text));
        }
    }

    private static String bssids(ListView list) {
        List<String> bssids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            bssids.add(((SetupWizardActivity.ScanResult) list.getAdapter().getItem(i)).bssid);
        }
        return bssids.toString();
    }
}
