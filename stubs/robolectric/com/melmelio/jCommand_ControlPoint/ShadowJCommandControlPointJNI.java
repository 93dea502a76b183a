package com.melmelio.jCommand_ControlPoint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native UPnP control-point library jCommand_ControlPoint (no .so here): a
 * Robolectric shadow of the few natives the stack's command loop needs. The stack runs, its command
 * queue is empty unless a test fills it, and the command ids are distinct. It finds no devices.
 * Every other native keeps Robolectric's default (0, false, null).
 */
@Implements(jCommand_ControlPointJNI.class)
public class ShadowJCommandControlPointJNI {
  /** Native addresses of the pending commands, handed out in order by getCommandToHandle(OnStop). */
  public static final Deque<Long> pendingCommands = new ArrayDeque<>();
  /** Command id of each native command address (0 when absent). */
  public static final Map<Long, Long> commandIds = new HashMap<>();
  /** Commands that one of their own completion handlers takes. */
  public static final Set<Long> takenByCompletionHandler = new HashSet<>();
  /** Commands reported back through UPnPStack.handledCommand, in order. */
  public static final List<Long> handledCommands = new ArrayList<>();
  /** How many times waitCommand() still reports a new command. */
  public static int wakeUps;

  public static void reset() {
    pendingCommands.clear();
    commandIds.clear();
    takenByCompletionHandler.clear();
    handledCommands.clear();
    wakeUps = 0;
  }

  @Implementation
  protected static boolean UPnPStack_isRunning(long jarg1, UPnPStack jarg1_) {
    return true;
  }

  @Implementation
  protected static boolean UPnPStack_waitCommand(long jarg1, UPnPStack jarg1_) {
    return wakeUps-- > 0;
  }

  @Implementation
  protected static long UPnPStack_getCommandToHandle(long jarg1, UPnPStack jarg1_) {
    Long command = pendingCommands.poll();
    return command == null ? 0 : command;
  }

  @Implementation
  protected static long UPnPStack_getCommandToHandleOnStop(long jarg1, UPnPStack jarg1_) {
    return UPnPStack_getCommandToHandle(jarg1, jarg1_);
  }

  @Implementation
  protected static void UPnPStack_handledCommand(long jarg1, UPnPStack jarg1_, long jarg2, UPnPCommand jarg2_) {
    handledCommands.add(jarg2);
  }

  @Implementation
  protected static long UPnPCommand_mCommandID_get(long jarg1, UPnPCommand jarg1_) {
    Long id = commandIds.get(jarg1);
    return id == null ? 0 : id;
  }

  @Implementation
  protected static boolean UPnPCommand_ExecuteCommandCompletedActionHandlers(long jarg1, UPnPCommand jarg1_) {
    return takenByCompletionHandler.contains(jarg1);
  }

  // The command ids are distinct #defines of the native library; 0 is none of them.
  @Implementation protected static int UPNP_CMD_CS_UPDATEID_get() { return 1; }
  @Implementation protected static int UPNP_CMD_CS_UPDATING_get() { return 2; }
  @Implementation protected static int UPNP_CMD_CS_CONTENTSERVERADDED_get() { return 3; }
  @Implementation protected static int UPNP_CMD_CS_CONTENTSERVERREMOVED_get() { return 4; }
  @Implementation protected static int UPNP_CMD_CS_PROTOCOLINFO_get() { return 5; }
  @Implementation protected static int UPNP_CMD_CS_BROWSE2_get() { return 6; }
  @Implementation protected static int UPNP_CMD_CS_ISAUTHORIZED_get() { return 7; }
  @Implementation protected static int UPNP_CMD_CS_SEARCH_get() { return 8; }
  @Implementation protected static int UPNP_CMD_CS_SUBSCRIBE_get() { return 9; }
  @Implementation protected static int UPNP_CMD_CS_UNSUBSCRIBE_get() { return 10; }
  @Implementation protected static int UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE_get() { return 11; }
  @Implementation protected static int UPNP_CMD_CS_ISVALIDATED_get() { return 12; }
  @Implementation protected static int UPNP_CMD_CS_FREEFORMQUERY_get() { return 13; }
  @Implementation protected static int UPNP_CMD_RETRIEVEBROWSEINTOCACHE_get() { return 14; }
  @Implementation protected static int UPNP_CMD_RETRIEVEURLINTOCACHE_get() { return 15; }
  @Implementation protected static int UPNP_CMD_DEVICEALIVE_get() { return 16; }
  @Implementation protected static int UPNP_CMD_XSERVICEMANAGER_GETPROPERTY_get() { return 17; }
  @Implementation protected static int UPNP_CMD_XSERVICEMANAGER_SETPROPERTY_get() { return 18; }
  @Implementation protected static int UPNP_CMD_XSERVICEMANAGER_PERFORMACTION_get() { return 19; }
}
