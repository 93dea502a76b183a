package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.stream.control.cloud.WarrantyRegistratorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The warranty of a pair of limited-edition speakers: checked with the warranty host (its setting's
 * name, served by the cloud stand-in) once the Settings tab finds both speakers' information (the
 * speakers' API stand-in), then registered from Settings › Warranty. The speakers' zone is not
 * reachable, so the main screen stays locked. The Settings tab is opened as the bottom bar opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantyTest {
    private static final String WARRANTY = "warranty.example.com";
    private static DocumentHost cloud;
    private static DocumentHost speakers;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startHosts() throws Exception {
        cloud = DocumentHost.clouds(null, WARRANTY);
        speakers = DocumentHost.speakers(null, "127.0.0.2", "127.0.0.3");
        for (String ip : new String[] {"127.0.0.2", "127.0.0.3"}) {
            // Both speakers serve the same document; it is flagged limited_edition.
            speakers.put(ip, "/System/DeviceInfo.json", "{\"device_info\": {\"limited_edition\": true}}");
        }
    }

    @AfterClass
    public static void stopHosts() throws Exception {
        cloud.close();
        speakers.close();
        // The property is set inside the test, and it is cleared only here, after the whole class
        // has run.
        System.clearProperty("gateware.devices");
    }

    private static String speaker(String id, String ip) {
        return "{rt: 'gw.d.awoxspeaker', href: '/v1/devices/" + id + "', n: '" + id + "', di: '" + id + "', rc: 1,"
                + " routes: {main: {ip: '" + ip + "'}}, links: [{rt: 'oic.wk.p', href: 'p', mnmo: 'The_Pearl_Pellegrina'},"
                + " {rt: 'gw.d.awoxrenderingzone', href: '/v1/devices/zone', di: 'zone', master: 1}]},";
    }

    /**
     * Sets the text of the EditText held by the TextInputLayout with the given id.
     */
    private static void fill(Activity form, int field, String text) {
        ((TextInputLayout) form.findViewById(field)).getEditText().setText(text);
    }

    @Test
    public void twoLimitedEditionsAreCheckedThenRegistered() throws Exception {
        File devices = folder.newFile("devices.json");
        // The zone entry, with rc 0 where the speakers have rc 1, comes last, so no speaker's
        // trailing comma ends the array.
        Files.write(devices.toPath(), ("[" + speaker("pearl-1", "127.0.0.2") + speaker("pearl-2", "127.0.0.3")
                + "{rt: 'gw.d.awoxrenderingzone', href: '/v1/devices/zone', n: 'Zone', di: 'zone', rc: 0}]").getBytes());
        System.setProperty("gateware.devices", devices.getPath());
        // The check's answer is stored before launch, because the check can start once the
        // speakers' info is known.
        cloud.put(WARRANTY, "/check", "{\"isWarrantyRegistred\": false}");
        StreamControlActivity activity = AppHost.launch(Duration.ofSeconds(1)).get();
        AppHost.runUntil(() -> activity.getService().getSpeakerModule().getSpeakers().stream()
                .filter(s -> s.getSystemDeviceInfo() != null).count() == 2);

        BottomNavigationView bar = activity.findViewById(R.id.cat_bottom_nav);
        // setSelectedItemId goes through the bar's selection listener, as a tap on the tab would.
        bar.setSelectedItemId(R.id.action_settings);
        AppHost.run(Duration.ofSeconds(1));
        View warranty = activity.findViewById(R.id.warranty_layout);
        // The row is polled rather than read once, because it turns visible only after the /check
        // answer is handled.
        AppHost.runUntil(() -> warranty.getVisibility() == View.VISIBLE);
        // The body lists the speakers' di values in the order of the device file.
        assertEquals("{\"uuids\":[\"pearl-1\",\"pearl-2\"]}", cloud.last("POST", "/check").body);
        // The two speakers give a count of 1, on the row's text badge and again on the Settings
        // tab's badge.
        assertEquals("1", ((TextView) activity.findViewById(R.id.warranty_count_badge)).getText().toString());
        assertEquals(1, bar.getBadge(R.id.action_settings).getNumber());

        warranty.performClick();
        // The click's intent is recorded by the shadow, not launched; the form activity is then
        // built and set up from that intent by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        WarrantyRegistratorActivity form = Robolectric.buildActivity(WarrantyRegistratorActivity.class, next).setup().get();
        fill(form, R.id.name, "Jane");
        fill(form, R.id.email_address, "jane@example.com");
        // The confirmation differs from the email (.org against .com), so the first save must
        // fail.
        fill(form, R.id.confirmation_email_address, "jane@example.org");
        fill(form, R.id.address_postal, "1 Main Street");
        // Ticks the newsletter choice, which the register body later carries as true.
        form.findViewById(R.id.register_newsletter).performClick();
        AppHost.run(Duration.ofMillis(100));
        form.findViewById(R.id.save_warranty).performClick();
        // The mismatch error shows on the confirmation field, and the cloud has received no
        // /register post.
        assertEquals(form.getString(R.string.conf_email_not_match), ((TextInputLayout) form.findViewById(R.id.confirmation_email_address)).getError());
        assertNull(cloud.last("POST", "/register"));

        // Corrected, the form registers; the host then knows the pair as registered.
        fill(form, R.id.confirmation_email_address, "jane@example.com");
        AppHost.run(Duration.ofMillis(100));
        // Both answers change before the save, so /register succeeds and the check that follows it
        // reports the pair as registered.
        cloud.put(WARRANTY, "/register", "{\"isWarrantyRegistred\": true}");
        cloud.put(WARRANTY, "/check", "{\"isWarrantyRegistred\": true}");
        form.findViewById(R.id.save_warranty).performClick();
        // Polls until the form calls finish after the register answer.
        AppHost.runUntil(form::isFinishing);
        // The body adds the form's fields, the newsletter flag and the locale, which is the test
        // environment's en_US.
        assertEquals("{\"uuids\":[\"pearl-1\",\"pearl-2\"],\"name\":\"Jane\",\"email\":\"jane@example.com\","
                + "\"address\":\"1 Main Street\",\"registerNewsletter\":true,\"locale\":\"en_US\"}", cloud.last("POST", "/register").body);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warranty_register_state).getVisibility());
        // With the pair registered, the Settings tab's badge is removed rather than set to zero.
        assertNull(bar.getBadge(R.id.action_settings));
    }
}
