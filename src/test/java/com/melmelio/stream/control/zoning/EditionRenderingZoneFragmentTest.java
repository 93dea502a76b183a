package com.melmelio.stream.control.zoning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melmelio.host.AppHost;
import com.melmelio.stream.control.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Editing the current zone from a long press on the zone button. */
@RunWith(RobolectricTestRunner.class)
public class EditionRenderingZoneFragmentTest {

    @After
    public void clearDevices() {
        System.clearProperty("gateware.devices");
    }

    @Test
    public void removingASpeakerLeavesTheZoneWithTheOthers() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        FragmentActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        activity.findViewById(R.id.show_rendering_zone_btn).performLongClick();
        AppHost.run(Duration.ofSeconds(1));
        EditionRenderingZoneFragment edition = (EditionRenderingZoneFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditionRenderingZoneFragment).findFirst().get();
        ListView members = edition.getDialog().findViewById(android.R.id.list);
        View master = members.getChildAt(0);
        View other = members.getChildAt(1);
        assertEquals("Left speaker", ((TextView) master.findViewById(R.id.text)).getText().toString());
        // The master can't be taken out of its own zone.
        assertFalse(master.findViewById(android.R.id.checkbox).isEnabled());

        other.findViewById(android.R.id.checkbox).performClick();
        AppHost.run(Duration.ofSeconds(1));
        edition.dismiss();
        activity.findViewById(R.id.action_devices).performClick();
        AppHost.run(Duration.ofSeconds(1));

        // The Devices tab lists the zone with its members, as the gateway reports them.
        RecyclerView zones = activity.findViewById(R.id.container).findViewById(android.R.id.list);
        ViewGroup livingRoom = zones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_text_lyt);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < livingRoom.getChildCount(); i++) {
            shown.add(((TextView) livingRoom.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Left speaker"), shown);
    }
}
