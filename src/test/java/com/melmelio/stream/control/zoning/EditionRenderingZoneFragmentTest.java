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
import com.melmelio.host.ShadowJawGatewareJNI;
import com.melmelio.stream.control.R;

import org.json.JSONArray;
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
        EditionRenderingZoneFragment edition = openZoneEditor(activity);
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

    @Test
    public void tappingASpeakerNameTogglesItLikeItsCheckBox() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        FragmentActivity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        EditionRenderingZoneFragment edition = openZoneEditor(activity);
        ListView members = edition.getDialog().findViewById(android.R.id.list);
        TextView right = members.getChildAt(1).findViewById(R.id.text);
        assertEquals("Right speaker", right.getText().toString());

        // A member's name: the speaker leaves the zone.
        right.performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(List.of("speaker-left"), zoneMembers());

        // Now a non-member's name: the speaker joins the zone.
        ((TextView) members.getChildAt(1).findViewById(R.id.text)).performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(List.of("speaker-left", "speaker-right"), zoneMembers());
    }

    /** Opens the zone editor as the user does, by a long press on the zone button. */
    private static EditionRenderingZoneFragment openZoneEditor(FragmentActivity activity) {
        activity.findViewById(R.id.show_rendering_zone_btn).performLongClick();
        AppHost.run(Duration.ofSeconds(1));
        return (EditionRenderingZoneFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EditionRenderingZoneFragment).findFirst().get();
    }

    /** The speakers of the sample zone as the gateway holds them after the edits, the master first. */
    private static List<String> zoneMembers() {
        JSONArray links = ShadowJawGatewareJNI.stored("/v1/devices/zone-living").optJSONArray("links");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < links.length(); i++) {
            if ("gw.d.awoxspeaker".equals(links.optJSONObject(i).optString("rt"))) {
                ids.add(links.optJSONObject(i).optString("di"));
            }
        }
        return ids;
    }
}
