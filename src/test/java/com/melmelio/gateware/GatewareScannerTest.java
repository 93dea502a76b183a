/*
 * Runs a GatewareScanner under Robolectric against the device file named by the gateware.devices
 * system property. Before each test, startScan sets that property and builds the scanner. Its
 * callbacks set the started and stopped flags, keep the devices found by name in arrival order,
 * and collect updated devices. startScan then starts the scan and idles the main looper so that
 * the callbacks posted there have run. The tests check what the scan reported, that a shutdown
 * ends in onStopped, and that powering on a light answers success and sends one update.
 */
package com.melmelio.gateware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gateway scan as ControlPointService runs it, against the stand-in and stubs/devices.json. */
@RunWith(RobolectricTestRunner.class)
public class GatewareScannerTest {
    /**
     * The LinkedHashMap keeps the order in which onScan reported the devices; a repeated name
     * would replace the value but keep its first position.
     */
    private final Map<String, IGWDevice> found = new LinkedHashMap<>();
    private final List<IGWDevice> updated = new ArrayList<>();
    private boolean started;
    private boolean stopped;
    private GatewareScanner scanner;

    @Before
    public void startScan() {
        // The property must be set before the scanner is built and started.
        System.setProperty("gateware.devices", "stubs/devices.json");
        // 0: no gateway config file to copy; the stand-in reads none.
        scanner = new GatewareScanner(RuntimeEnvironment.getApplication(), new HashSet<>(), 0) {
            public void onStarted() { started = true; }
            public void onStopping(boolean byUser) { }
            public void onStopped(boolean byUser) { stopped = true; }
            public void onScan(IGWDevice device) { found.put(device.getName(), device); }
            public void onDeviceRemoved(IGWDevice device) { }
            public void onDeviceUpdate(IGWDevice device) { updated.add(device); }
        };
        scanner.startScan();
        // idle runs every task already posted to the main looper, so the callbacks delivered there
        // have happened before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScanReportsTheZoneWithItsTwoSpeakersAndTheLightThenStops() {
        assertTrue(started);
        // Both speakers are reported before the zone that groups them, and the light comes last.
        assertEquals(Arrays.asList("Left speaker", "Right speaker", "Living room", "Desk lamp"), new ArrayList<>(found.keySet()));
        IRenderingZoneDevice zone = (IRenderingZoneDevice) found.get("Living room");
        assertTrue(zone.isReachable());
        assertEquals(2, zone.getSpeakers().length);
        // Of the zone's two speakers, the first reported, "Left speaker", is the master.
        assertEquals("Left speaker", zone.getMasterSpeaker().getName());
        assertTrue(found.get("Desk lamp") instanceof ILightDevice);

        // The stop callbacks also arrive through the main looper, so stopped is only true after
        // the next idle.
        scanner.shutdownGateware(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stopped);
    }

    @Test
    public void aLightPoweredOnAnswersSuccessAndShowsOn() {
        ILightDevice light = (ILightDevice) found.get("Desk lamp");
        List<JSONObject> answers = new ArrayList<>();
        // onError fails the test with the gateway's message instead of letting the answer list
        // stay empty.
        light.powerOn(new GWListener() {
            public void onSuccess(JSONObject json) { answers.add(json); }
            public void onError(int errorcode, String errormessage) { fail(errormessage); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(SwitchBinaryState.On, light.getPowerState());
        // Exactly one update is reported, for the light itself, so powerOn reports the change
        // through onDeviceUpdate as well as through its listener.
        assertEquals(Arrays.asList(light), updated);
    }
}
