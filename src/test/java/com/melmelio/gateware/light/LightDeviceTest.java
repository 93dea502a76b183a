/*
 * Builds LightDevice objects from hand-made JSON messages and checks the reference, the resource
 * list, the supported features and the brightness that it derives from the message's links.
 */
package com.melmelio.gateware.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightDeviceTest {

    /**
     * Builds a light message with an rt, an href and a name; each resource type becomes a link
     * whose href is "/light/1/" plus the type, and JSONObject.append creates the "links" array on
     * its first call.
     */
    private static JSONObject light(String... resourceTypes) throws Exception {
        JSONObject message = new JSONObject().put("rt", "oic.d.light").put("href", "/light/1").put("n", "Desk");
        for (String rt : resourceTypes) {
            message.append("links", new JSONObject().put("rt", rt).put("href", "/light/1/" + rt));
        }
        return message;
    }

    @Test
    public void theLightSupportsWhatItsLinksList() throws Exception {
        LightDevice colour = new LightDevice(light("oic.r.colour.rgb", "gw.r.light.temperature"), null, null);
        assertEquals("/light/1", colour.getReference());
        // Two links in the message give two resources.
        assertEquals(2, colour.getResourceList().size());
        assertTrue(colour.supportColorRGB());
        assertTrue(colour.supportTemperature());

        // A light whose only link is dimming supports neither RGB colour nor colour temperature.
        LightDevice dimmable = new LightDevice(light("oic.r.light.dimming"), null, null);
        assertFalse(dimmable.supportColorRGB());
        assertFalse(dimmable.supportTemperature());
    }

    @Test
    public void theBrightnessIsReadWithinADimmingRangeThatStartsAboveZero() throws Exception {
        JSONObject message = light("oic.r.light.dimming");
        // The expected 50 is the setting 60 minus the range's lower bound 10; over the span of 100
        // from 10 to 110 this is also 50 percent, so a lower bound of 0 could not tell these
        // readings apart.
        message.getJSONArray("links").getJSONObject(0).put("dimmingSetting", 60).put("range", new JSONArray("[10, 110]"));
        assertEquals(50, new LightDevice(message, null, null).getBrightness());
    }
}
