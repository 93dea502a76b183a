/*
 * Checks that a zone chosen in RendererDialogFragment is handed to the fragment that holds it as a
 * child. Opener implements the selection listener and keeps whatever it receives. The dialog is
 * added through the opener's child fragment manager, so the opener is its parent. The test then
 * calls onRenderingZoneSelected directly instead of tapping a row.
 */
package com.melmelio.stream.control.zoning;

import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.gateware.renderingzone.RenderingZoneDevice;
import com.melmelio.stream.control.stack.RenderingZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererDialogFragmentTest {
    public static class Opener extends Fragment implements OnRenderingZoneSelectedListener {
        /**
         * Stays null unless the dialog relays a selection.
         */
        RenderingZone picked;
        public void onRenderingZoneSelected(RenderingZone renderingZone) { picked = renderingZone; }
    }

    @Test
    public void thePickedZoneGoesToTheFragmentThatOpenedTheDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        Opener opener = new Opener();
        activity.getSupportFragmentManager().beginTransaction().add(opener, "opener").commitNow();
        // The opener is only created, so the dialog is too: no list, just the relay.
        RendererDialogFragment dialog = RendererDialogFragment.instantiate("Play to");
        opener.getChildFragmentManager().beginTransaction().add(dialog, "dialog").commitNow();
        // A zone built from JSON holding only the name field, with every other argument null.
        RenderingZone zone = new RenderingZone(new RenderingZoneDevice(new JSONObject().put("n", "Living room"), null, null), null);

        dialog.onRenderingZoneSelected(zone);

        // assertSame requires the very object passed to the dialog, not an equal one.
        assertSame(zone, opener.picked);
    }
}
