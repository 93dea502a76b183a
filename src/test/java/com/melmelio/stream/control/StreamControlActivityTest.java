package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melmelio.host.AppHost;
import com.melmelio.host.ShadowJawGatewareJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The main frame: its bottom tabs and the hardware volume keys. */
@RunWith(RobolectricTestRunner.class)
public class StreamControlActivityTest {

    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        // System properties are global to the JVM, so the path is set before the launch and
        // cleared in clearDevices, keeping it out of later tests.
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        activity = AppHost.launch(Duration.ofSeconds(10)).get();
    }

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void eachBottomTabShowsItsPage() {
        // Each row pairs a bottom tab's menu id with the string resource its page shows as title
        // in current_folder.
        int[][] tabs = {{R.id.action_music, R.string.tabbar_music}, {R.id.action_favorites, R.string.app_favorites},
                {R.id.action_devices, R.string.zones}, {R.id.action_settings, R.string.tabbar_settings}};
        for (int[] tab : tabs) {
            activity.findViewById(tab[0]).performClick();
            // Runs the app for a second, so the tab's fragment transaction has been applied before
            // the title is read.
            AppHost.run(Duration.ofSeconds(1));
            assertEquals(activity.getString(tab[1]), ((TextView) activity.findViewById(R.id.current_folder)).getText().toString());
            // No page of the tabs gives the action bar's list menu.
            assertFalse(((StreamControlActivity) activity).getSettingsButton().isShown());
            // Nor its search, which only the searching pages show.
            assertFalse(((StreamControlActivity) activity).getSearchView().isShown());
        }
    }

    @Test
    public void theVolumeUpKeyRaisesTheZoneByFiveAndShowsIt() throws Exception {
        // Only the key-down event is sent; the assertions expect the volume step from that alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppHost.run(Duration.ofSeconds(1));

        assertEquals(35, ShadowJawGatewareJNI.stored("/v1/devices/zone-living/audio").getInt("volume"));
        // The slider is found under handle_layout, so that another view with the same volume id
        // elsewhere in the activity is not matched.
        SeekBar miniPlayerVolume = activity.findViewById(R.id.handle_layout).findViewById(R.id.volume);
        assertEquals(35, miniPlayerVolume.getProgress());
        // getLatestDialog returns the most recently shown dialog, here the zone's volume pop-up
        // with its name and slider.
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertEquals("Living room", ((TextView) popUp.findViewById(R.id.friendly_name)).getText().toString());
        assertEquals(35, ((SeekBar) popUp.findViewById(R.id.volume)).getProgress());
    }
}
