/*
 * Checks that awControlPointImpl keeps one entry per UDN in its device list and reports each add
 * and each removal to its listener. setUp builds a new instance through its declared no-argument
 * constructor, made accessible by reflection. It then installs a listener that writes every
 * callback into events as a short string. Each test calls AddDevice and RemoveDevice, then
 * compares the device list, the getDeviceByUDN lookup and the event log.
 */
package com.melmelio.controlpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmelio.controlpoint.modules.awDevice;
import com.melmelio.controlpoint.modules.awDeviceListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The control point's device list: one entry per UDN, and the listener hears of each change.
 */
@RunWith(RobolectricTestRunner.class)
public class awControlPointImplTest {
  private awControlPointImpl controlPoint;
  /**
   * Callbacks in arrival order, written as "added X" or "removed X" with X from
   * TestDevice.toString; JUnit 4 creates a new test instance for each test method, so the log
   * starts empty in each test.
   */
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    // A fresh stack without getInstance(), whose Init() would start the notify thread.
    Constructor<awControlPointImpl> constructor = awControlPointImpl.class.getDeclaredConstructor();
    constructor.setAccessible(true);
    controlPoint = constructor.newInstance();
    // The listener is set before any device is added, so the log holds every callback.
    controlPoint.setDeviceListener(new awDeviceListener() {
      @Override
      public void onDeviceAdded(awDevice device) {
        events.add("added " + device);
      }

      @Override
      public void onDeviceRemoved(awDevice device) {
        // Also records whether the device is still listed while the listener runs.
        events.add("removed " + device + (controlPoint.getDeviceByUDN(device.getUniqueId()) == device ? " (listed)" : ""));
      }
    });
  }

  @Test
  public void addingADeviceWithAKnownUdnReplacesTheOldEntry() {
    awDevice first = new TestDevice("uuid:1", "first");
    awDevice other = new TestDevice("uuid:2", "other");
    // The device again has the same UDN as first, so adding it must replace first rather than add
    // a second entry.
    awDevice again = new TestDevice("uuid:1", "again");

    controlPoint.AddDevice(first);
    controlPoint.AddDevice(other);
    controlPoint.AddDevice(again);

    // The replacement goes to the end of the list, not into first's old slot: [first] becomes
    // [first, other], then first is dropped and again appended, giving [other, again].
    assertEquals(Arrays.asList(other, again), controlPoint.getDeviceList());
    assertSame(again, controlPoint.getDeviceByUDN("uuid:1"));
    // "removed first (listed)" shows that the old entry is still found by its UDN while the
    // listener runs, and that its removal is reported before the new device's add.
    assertEquals(Arrays.asList("added first", "added other", "removed first (listed)", "added again"), events);
  }

  @Test
  public void removeDeviceDropsTheEntryAfterTellingTheListener() {
    awDevice device = new TestDevice("uuid:1", "device");
    // The list is taken before the add, so the later isEmpty check passes only if getDeviceList
    // returns the live list rather than a copy.
    List<awDevice> live = controlPoint.getDeviceList();
    controlPoint.AddDevice(device);

    controlPoint.RemoveDevice("uuid:1");
    // An unknown UDN adds no event and throws nothing; the log still holds only two entries.
    controlPoint.RemoveDevice("uuid:unknown");

    assertTrue(live.isEmpty());
    assertNull(controlPoint.getDeviceByUDN("uuid:1"));
    assertEquals(Arrays.asList("added device", "removed device (listed)"), events);
  }

  /**
   * A minimal awDevice with a fixed UDN and name; toString returns the name so that the event
   * strings read "added first".
   */
  private static class TestDevice implements awDevice {
    private final String udn;
    private final String name;

    TestDevice(String udn, String name) {
      this.udn = udn;
      this.name = name;
    }

    @Override public void close() {}
    @Override public String getDeviceType() { return "test"; }
    @Override public String getFriendlyName() { return name; }
    @Override public String getIcon() { return null; }
    @Override public String getIpAddress() { return null; }
    @Override public String getUniqueId() { return udn; }
    @Override public String toString() { return name; }
  }
}
