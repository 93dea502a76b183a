/*
 * Tests how UPnPStack turns native command ids into Java command classes, and the command loop of
 * UPnPStackEventNotifier. ShadowJCommandControlPointJNI holds the scripted native side in static
 * state: commandIds maps a command pointer to its id, pendingCommands queues pointers to hand out,
 * takenByCompletionHandler marks pointers claimed elsewhere, and handledCommands records what was
 * reported as handled. setUp resets that state before each test because it outlives the test
 * instance. The tests cover 19 ids through both getters, an id with no dedicated class, an empty
 * queue, and the notifier skipping commands that are already taken.
 */
package com.melmelio.jCommand_ControlPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app tells stack commands apart with instanceof (ServerModule), so UPnPStack must hand each
 * pending command out as the class of its command id; and a UPnPStackEventNotifier must pump the
 * stack's commands.
 */
@RunWith(RobolectricTestRunner.class)
public class UPnPStackTest {
  /**
   * A single pointer value is reused in every round; only the id it maps to changes.
   */
  private static final long COMMAND = 0x1000L;

  @Before
  public void setUp() {
    // The shadow's fields are static, so scripted ids and queued pointers would otherwise carry
    // over from the previous test.
    ShadowJCommandControlPointJNI.reset();
  }

  @Test
  public void pendingCommandIsHandedOutAsTheClassOfItsId() {
    // The LinkedHashMap keeps the failures in table order; two constants with the same value would
    // collapse into one entry, and the later class would win.
    Map<Integer, Class<? extends UPnPCommand>> expected = new LinkedHashMap<>();
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATEID, CmdContentServerUpdated.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATING, CmdContentServerUpdating.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERADDED, CmdContentServerAdded.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERREMOVED, CmdContentServerRemoved.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_PROTOCOLINFO, CmdContentServerProtocolInfo.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_BROWSE2, CmdBrowse2.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_ISAUTHORIZED, CmdIsAuthorized.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_SEARCH, CmdSearch.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_SUBSCRIBE, CmdContentServerSubscribe.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_UNSUBSCRIBE, CmdContentServerUnSubscribe.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE, CmdContentServerMediaReceiverRegistrarUpdated.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_ISVALIDATED, CmdIsValidated.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_CS_FREEFORMQUERY, CmdFreeFormQuery.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEBROWSEINTOCACHE, CmdBrowseCached.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEURLINTOCACHE, CmdRetrieveURLToCache.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_DEVICEALIVE, CmdDeviceAlive.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_GETPROPERTY, CmdXServiceManagerGetProperty.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_SETPROPERTY, CmdXServiceManagerSetProperty.class);
    expected.put(jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_PERFORMACTION, CmdXServiceManagerPerformAction.class);
    // If any two ids shared a value the map would hold fewer than 19 entries, and a mapping would
    // go untested.
    assertEquals("the scripted command ids must be distinct", 19, expected.size());
    UPnPStack stack = new UPnPStack();

    for (Map.Entry<Integer, Class<? extends UPnPCommand>> e : expected.entrySet()) {
      // The id is rewritten before queuing, so both calls in this round resolve the pointer to the
      // current id.
      ShadowJCommandControlPointJNI.commandIds.put(COMMAND, (long) e.getKey());
      // The pointer is queued twice because each round takes one command through
      // getCommandToHandle and another through getCommandToHandleOnStop.
      ShadowJCommandControlPointJNI.pendingCommands.add(COMMAND);
      ShadowJCommandControlPointJNI.pendingCommands.add(COMMAND);

      UPnPCommand running = stack.getCommandToHandle();
      UPnPCommand stopping = stack.getCommandToHandleOnStop();

      assertSame("id " + e.getKey(), e.getValue(), running.getClass());
      assertSame("id " + e.getKey() + " on stop", e.getValue(), stopping.getClass());
    }
  }

  @Test
  public void unknownIdGivesAPlainCommandAndNoPendingCommandGivesNull() {
    UPnPStack stack = new UPnPStack();
    ShadowJCommandControlPointJNI.commandIds.put(COMMAND, 4242L);
    ShadowJCommandControlPointJNI.pendingCommands.add(COMMAND);

    // An id with no dedicated class gives the base UPnPCommand rather than null.
    assertSame(UPnPCommand.class, stack.getCommandToHandle().getClass());
    // The first call used up the only queued pointer, so both of these calls find an empty queue
    // and return null.
    assertNull(stack.getCommandToHandle());
    assertNull(stack.getCommandToHandleOnStop());
  }

  @Test
  public void notifierHandsOverEveryCommandNoCompletionHandlerTookAndReportsEachHandled() {
    final List<Long> handedOver = new ArrayList<>();
    // The override records the native pointer of each command that the loop hands over.
    UPnPStackEventNotifier notifier = new UPnPStackEventNotifier() {
      @Override
      protected void handleCommand(UPnPCommand command) {
        handedOver.add(UPnPCommand.getCPtr(command));
      }
    };
    // Building the stack with the notifier connects the two; the test keeps no reference to the
    // stack.
    new UPnPStack(notifier);
    // One wake-up is scripted, so the loop drains the queue once and its next wait gives up.
    ShadowJCommandControlPointJNI.wakeUps = 1;
    ShadowJCommandControlPointJNI.pendingCommands.addAll(Arrays.asList(1L, 2L, 3L));
    // Pointer 2 counts as claimed by a completion handler, so it must not reach handleCommand.
    ShadowJCommandControlPointJNI.takenByCompletionHandler.add(2L);

    notifier.run(); // returns once waitCommand() gives up

    assertEquals(Arrays.asList(1L, 3L), handedOver);
    // All three pointers, including the one that was taken, are still reported as handled, in
    // queue order.
    assertEquals(Arrays.asList(1L, 2L, 3L), ShadowJCommandControlPointJNI.handledCommands);
  }
}
