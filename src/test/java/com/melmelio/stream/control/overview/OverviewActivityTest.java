/*
 * Launches the app on the sample devices and catches the onboarding intent it starts for a result.
 * The onboarding is then run twice from that intent: once paged to its last page and started, once
 * skipped. After both, a second launch must start no activity at all, which shows that the
 * finished onboarding is remembered.
 */
package com.melmelio.stream.control.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmelio.host.AppHost;
import com.melmelio.stream.control.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** First-launch onboarding: paged to its end or skipped it ends, and the next launch goes without it. */
@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void theFirstLaunchShowsTheOverviewOnce() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        Activity app = AppHost.launch(Duration.ofSeconds(2)).get();
        // The first launch starts the onboarding for a result.
        Intent overview = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(OverviewActivity.class.getName(), overview.getComponent().getClassName());

        Activity paged = Robolectric.buildActivity(OverviewActivity.class, overview).setup().get();
        ViewPager pager = paged.findViewById(R.id.pager);
        int last = pager.getAdapter().getCount() - 1;
        // Pages 1 to last in order, each given half a second; page 0 is the one shown at start.
        for (int page = 1; page <= last; page++) {
            pager.setCurrentItem(page);
            AppHost.run(Duration.ofMillis(500));
        }
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(last).getView().findViewById(R.id.start_button).performClick();
        assertTrue(paged.isFinishing());

        // A second instance built from the same intent checks the skip button.
        Activity skipped = Robolectric.buildActivity(OverviewActivity.class, overview).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(skipped.isFinishing());

        // Forgets earlier starts so the check below sees only what the second launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppHost.launch(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
