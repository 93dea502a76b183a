package com.melmelio.stream.control.zoning;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.host.AppHost;
import com.melmelio.host.ShadowJawGatewareJNI;
import com.melmelio.stream.control.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The speaker shortcuts of the current zone, opened from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerShortcutFragmentTest {

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void theLightRowSwitchesTheSpeakersLight() throws Exception {
        System.setProperty("gateware.devices", new File("src/test/resources/com/melmelio/stream/control/zoning/two-zones.json").getAbsolutePath());
        FragmentActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        activity.findViewById(R.id.zone_setting).performClick();
        AppHost.run(Duration.ofSeconds(1));
        Fragment shortcuts = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpeakersShortcutDialogFragment).findFirst().get();
        // The zone's one page is Left speaker's, whose light is "Left speaker light".
        ImageButton onOff = shortcuts.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lighting_on_off);

        onOff.performClick();
        AppHost.run(Duration.ofSeconds(1));

        assertEquals(1, ShadowJawGatewareJNI.stored("/v1/devices/light-speaker-left/switch").getInt("value"));
        assertEquals(1, onOff.getDrawable().getLevel());
    }
}
