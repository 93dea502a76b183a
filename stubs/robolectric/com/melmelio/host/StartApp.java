package com.melmelio.host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command: runs the app in its host, a phone's screen, and prints what the
 * screen shows.
 * mvn -B test -Dtest=StartApp -Dgateware.devices=stubs/devices.json [-Dhost.seconds=30]
 * With upnp.servers the UPnP stand-in reports the media servers of that file (stubs/servers.json).
 * With speakers.documents, clouds.documents and parse.accounts it starts the stand-ins of the
 * speakers' API, the clouds and the Parse server on these inputs (stubs/speakers, stubs/clouds,
 * stubs/parse-accounts.json); with access-point.documents, the stand-in of a new speaker's access
 * point at setup_ap_host (stubs/access-point), which the setup wizard reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    /** Before the application starts: it loads the news at once. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        DocumentHost.speakers(given("speakers.documents"));
        DocumentHost.clouds(given("clouds.documents"));
        if (given("access-point.documents") != null) {
            DocumentHost.accessPoint(given("access-point.documents"));
        }
        if (given("parse.accounts") != null) {
            new ParseServer(given("parse.accounts"));
        }
    }

    @Test
    public void run() throws Exception {
        ActivityController<?> app = AppHost.launch(Duration.ofSeconds(Long.getLong("host.seconds", 30)));
        System.out.println("---- screen ----\n" + AppHost.screen(app.get()) + "----------------");
    }

    private static File given(String property) {
        return System.getProperty(property) == null ? null : new File(System.getProperty(property));
    }
}
