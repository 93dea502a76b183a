package com.melmelio.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The README's start command: runs the app in its host and prints what its screen shows.
 * mvn -B test -Dtest=StartApp -Dgateware.devices=stubs/devices.json [-Dhost.seconds=30]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ActivityController<?> app = AppHost.launch(Duration.ofSeconds(Long.getLong("host.seconds", 30)));
        System.out.println("---- screen ----\n" + AppHost.screen(app.get()) + "----------------");
    }
}
