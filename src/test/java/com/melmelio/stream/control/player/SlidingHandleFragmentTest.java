package com.melmelio.stream.control.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melmelio.host.AppHost;
import com.melmelio.host.ShadowJawGatewareJNI;
import com.melmelio.stream.control.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The mini player's volume and mute go to the current zone. */
@RunWith(RobolectricTestRunner.class)
public class SlidingHandleFragmentTest {

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void volumeAndMuteReachTheZone() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        View handle = AppHost.launch(Duration.ofSeconds(10)).get().findViewById(R.id.handle_layout);
        SeekBar volume = handle.findViewById(R.id.volume);

        // A tap in the middle of the bar.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            volume.dispatchTouchEvent(MotionEvent.obtain(now, now, action, volume.getWidth() / 2f, volume.getHeight() / 2f, 0));
        }
        handle.findViewById(R.id.mute).performClick();
        AppHost.run(Duration.ofSeconds(1));

        JSONObject audio = ShadowJawGatewareJNI.stored("/v1/devices/zone-living/audio");
        assertNotEquals(30, volume.getProgress());
        assertEquals(volume.getProgress(), audio.getInt("volume"));
        assertNotEquals(false, audio.get("mute"));
    }
}
