package com.melmelio.jCommand_ControlPoint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native UPnP control-point library jCommand_ControlPoint (no .so here): a
 * Robolectric shadow of the natives the app's stack, server module and pages call. The media servers
 * are those of the JSON file named by the system property upnp.servers (none without it): those
 * "discovered" at "start" are reported when the stack starts, the others on a search; the file is
 * read again each second while the stack runs, a server added to it reported as at start, one taken
 * out of it reported removed. Each request (browse, cached browse, search, free-form query) is
 * answered at once with what the file gives:
 * a container's children are the objects whose parentID is its id, in the file's order; a search
 * gives the objects the file lists for its container and text; a query gives the response of the
 * container's first entry whose "match" it holds, and may set or clear state names (which select
 * the objects and entries with "when" or "unless") and report the server updated. The answers are
 * queued, and waitCommand blocks until one is, as the library's command pump does. A server's
 * "files" are served on its address at port 54321 (ContentServiceHost).
 * The media-info objects (CDSInfoBuilder, CDSEntryInfo, CDSResourceInfo and their results) and the
 * JSON values (awJSONObject, awJSONArray, awJSONDocument over org.json) are Java objects behind
 * addresses, as far as the app reaches them.
 * Every other native keeps Robolectric's default (0, false, null).
 */
@Implements(jCommand_ControlPointJNI.class)
public class ShadowJCommandControlPointJNI {
  /** Native addresses of the pending commands, handed out in order by getCommandToHandle(OnStop). */
  public static final Deque<Long> pendingCommands = new ArrayDeque<>();
  /** Command id of each native command address (0 when absent). */
  public static final Map<Long, Long> commandIds = new ConcurrentHashMap<>();
  /** Commands that one of their own completion handlers takes. */
  public static final Set<Long> takenByCompletionHandler = new HashSet<>();
  /** Commands reported back through UPnPStack.handledCommand, in order. */
  public static final List<Long> handledCommands = new ArrayList<>();
  /** Wake-ups waiting for waitCommand(): each queued command adds one, and one call takes them all. */
  public static int wakeUps;
  /** Every free-form query the servers received, as {udn, container, query}. */
  public static final List<String[]> queries = new ArrayList<>();

  /** The newest stack (the only one whose waitCommand blocks), and whether it was started. */
  private static long currentStack;
  private static boolean started;
  /** The servers of the upnp.servers file, in its order. */
  private static final List<Server> servers = new ArrayList<>();
  /** The file's text when last read (null: no file). */
  private static String fileText;

  public static void reset() {
    synchronized (pendingCommands) {
      pendingCommands.clear();
      wakeUps = 0;
      pendingCommands.notifyAll();
    }
    commandIds.clear();
    takenByCompletionHandler.clear();
    handledCommands.clear();
    queries.clear();
  }

  /** A media server of the file: its JSON, its state names, and whether it was reported. */
  private static final class Server {
    final JSONObject json;
    final Set<String> state = new HashSet<>();
    final long address;
    boolean reported;

    Server(JSONObject json) {
      this.json = json;
      address = add(this);
    }

    /** An object or query entry counts unless its "when" state is off or its "unless" state on. */
    boolean shows(JSONObject o) {
      return (!o.has("when") || state.contains(o.optString("when"))) && !(o.has("unless") && state.contains(o.optString("unless")));
    }

    List<JSONObject> list(String name) {
      List<JSONObject> list = new ArrayList<>();
      JSONArray array = json.optJSONArray(name);
      for (int i = 0; array != null && i < array.length(); i++) {
        if (shows(array.optJSONObject(i))) list.add(array.optJSONObject(i));
      }
      return list;
    }

    JSONObject object(String id) {
      for (JSONObject o : list("objects")) {
        if (o.optString("id").equals(id)) return o;
      }
      return null;
    }
  }

  /** A command the stack answers: its id, server, result page (objects) and query fields. */
  private static final class Command {
    final long commandId;
    final Server server;
    final List<JSONObject> page = new ArrayList<>();
    long start, total, max;
    int error;
    String container, query, response;

    Command(long commandId, Server server) {
      this.commandId = commandId;
      this.server = server;
    }

    /** The objects from start, at most count of them, out of all. */
    Command page(List<JSONObject> all, long start, long count) {
      this.start = start;
      max = count;
      total = all.size();
      page.addAll(all.subList((int) Math.min(start, total), (int) Math.min(start + count, total)));
      return this;
    }
  }

  /** Queues the command as the library does an answer: the pump wakes and hands it out. */
  private static long queue(Command command) {
    long address = add(command);
    commandIds.put(address, command.commandId);
    synchronized (pendingCommands) {
      pendingCommands.add(address);
      wakeUps++;
      pendingCommands.notifyAll();
    }
    return address;
  }

  private static void report(Server server) {
    server.reported = true;
    queue(new Command(UPNP_CMD_CS_CONTENTSERVERADDED_get(), server));
  }

  /** A new stack: the servers of the file named by upnp.servers (none without it), none reported, no queries. */
  @Implementation
  protected static long new_UPnPStack__SWIG_1() {
    servers.clear();
    queries.clear();
    fileText = readFile();
    admit(entries(fileText));
    synchronized (pendingCommands) {
      currentStack = add(servers);
      started = false;
      pendingCommands.clear();
      wakeUps = 0;
      pendingCommands.notifyAll();
      return currentStack;
    }
  }

  /** The text of the file named by upnp.servers (null without it). */
  private static String readFile() {
    String path = System.getProperty("upnp.servers");
    try {
      return (path == null) ? null : new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException("upnp.servers: " + path, e);
    }
  }

  /** The servers' entries of the file's text (none for null). */
  private static JSONArray entries(String text) {
    try {
      return new JSONArray((text == null) ? "[]" : text);
    } catch (JSONException e) {
      throw new IllegalStateException("upnp.servers: " + System.getProperty("upnp.servers"), e);
    }
  }

  /** Takes the entries whose udn no server has as new servers, their files served; returns these. */
  private static List<Server> admit(JSONArray entries) {
    List<Server> added = new ArrayList<>();
    Set<String> hosts = new HashSet<>();
    for (int i = 0; i < entries.length(); i++) {
      JSONObject json = entries.optJSONObject(i);
      if (servers.stream().anyMatch(server -> server.json.optString("udn").equals(json.optString("udn")))) continue;
      Server server = new Server(json);
      servers.add(server);
      added.add(server);
      if (json.has("files")) hosts.add(json.optString("ip"));
    }
    ContentServiceHost.serve(hosts);
    return added;
  }

  @Implementation
  protected static void UPnPStack_start_native_stack(long jarg1, UPnPStack jarg1_) {
    synchronized (pendingCommands) {
      started = true;
    }
    reportFoundAtStart(servers);
    watch(jarg1);
  }

  /** Reports the servers that the file says are found at start (the others wait for a search). */
  private static void reportFoundAtStart(List<Server> found) {
    for (Server server : found) {
      if (!"search".equals(server.json.optString("discovered"))) report(server);
    }
  }

  /**
   * While the stack runs, reads the file each second: a server new to it is reported added (or on
   * the next search, as its "discovered" says), one taken out of it removed.
   */
  private static void watch(long stack) {
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if (stack != currentStack) return;
      String text = readFile();
      if (!Objects.equals(text, fileText)) {
        fileText = text;
        JSONArray entries = entries(text);
        Set<String> udns = new HashSet<>();
        for (int i = 0; i < entries.length(); i++) udns.add(entries.optJSONObject(i).optString("udn"));
        for (Server server : new ArrayList<>(servers)) {
          if (udns.contains(server.json.optString("udn"))) continue;
          servers.remove(server);
          if (server.reported) queue(new Command(UPNP_CMD_CS_CONTENTSERVERREMOVED_get(), server));
        }
        reportFoundAtStart(admit(entries));
      }
      watch(stack);
    }, 1000);
  }

  @Implementation
  protected static void UPnPStack_stop(long jarg1, UPnPStack jarg1_) {
    synchronized (pendingCommands) {
      if (jarg1 == currentStack) currentStack = 0;
      pendingCommands.notifyAll();
    }
  }

  /** Reports the servers not reported yet (those the file finds on search). */
  @Implementation
  protected static void UPnPStack_searchDevices(long jarg1, UPnPStack jarg1_) {
    for (Server server : servers) {
      if (!server.reported) report(server);
    }
  }

  @Implementation
  protected static boolean UPnPStack_isRunning(long jarg1, UPnPStack jarg1_) {
    return true;
  }

  /**
   * Blocks until a command was queued since the last call (then true), as the library's pump does;
   * false once the stack stopped or a newer one exists, or when nothing is queued on a stack never
   * started.
   */
  @Implementation
  protected static boolean UPnPStack_waitCommand(long jarg1, UPnPStack jarg1_) {
    synchronized (pendingCommands) {
      try {
        while (wakeUps <= 0 && started && jarg1 == currentStack) pendingCommands.wait();
      } catch (InterruptedException e) {
        return false;
      }
      if (wakeUps <= 0 || jarg1 != currentStack) return false;
      wakeUps = 0;
      return true;
    }
  }

  @Implementation
  protected static long UPnPStack_getCommandToHandle(long jarg1, UPnPStack jarg1_) {
    synchronized (pendingCommands) {
      Long command = pendingCommands.poll();
      return command == null ? 0 : command;
    }
  }

  @Implementation
  protected static long UPnPStack_getCommandToHandleOnStop(long jarg1, UPnPStack jarg1_) {
    return UPnPStack_getCommandToHandle(jarg1, jarg1_);
  }

  @Implementation
  protected static void UPnPStack_handledCommand(long jarg1, UPnPStack jarg1_, long jarg2, UPnPCommand jarg2_) {
    handledCommands.add(jarg2);
  }

  private static long lookUp(String udn) {
    for (Server server : servers) {
      if (server.reported && server.json.optString("udn").equals(udn)) return server.address;
    }
    return 0;
  }

  @Implementation
  protected static long UPnPStack_getDeviceByUDN__SWIG_0(long jarg1, UPnPStack jarg1_, String jarg2, int jarg3, boolean jarg4) {
    return lookUp(jarg2);
  }

  @Implementation
  protected static long UPnPStack_getDeviceByUDN__SWIG_1(long jarg1, UPnPStack jarg1_, String jarg2, int jarg3) {
    return lookUp(jarg2);
  }

  // Values of the stand-in's choosing: the content-server type differs from Any, pages of 50.
  @Implementation protected static int kUPnPDeviceType_Any_get() { return 0; }
  @Implementation protected static int kUPnPDeviceType_ContentServer_get() { return 2; }
  @Implementation protected static int kCmdBrowse_MaxResults_get() { return 50; }
  @Implementation protected static String kCmdBrowse_NoFilter_get() { return "*"; }

  // The proxies of one native object share its address.
  @Implementation protected static long UPnPContentServer_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdContentServerAdded_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdContentServerRemoved_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdContentServerUpdated_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdBrowse2_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdBrowseCached_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long CmdFreeFormQuery_SWIGUpcast(long jarg1) { return jarg1; }

  private static String field(long server, String name) {
    Object device = get(server);
    return (device instanceof Server) ? ((Server) device).json.optString(name) : "";
  }

  @Implementation
  protected static int UPnPDeviceBase_getDeviceType(long jarg1, UPnPDeviceBase jarg1_) {
    return (get(jarg1) instanceof Server) ? kUPnPDeviceType_ContentServer_get() : kUPnPDeviceType_Any_get();
  }

  @Implementation protected static String UPnPDeviceBase_mUDN_get(long jarg1, UPnPDeviceBase jarg1_) { return field(jarg1, "udn"); }
  @Implementation protected static String UPnPDeviceBase_mFriendlyName_get(long jarg1, UPnPDeviceBase jarg1_) { return field(jarg1, "friendlyName"); }
  @Implementation protected static String UPnPDeviceBase_mManufacturerName_get(long jarg1, UPnPDeviceBase jarg1_) { return field(jarg1, "manufacturer"); }
  @Implementation protected static String UPnPDeviceBase_mModelName_get(long jarg1, UPnPDeviceBase jarg1_) { return field(jarg1, "model"); }

  @Implementation
  protected static String UPnPDeviceBase_GetDeviceIconURL__SWIG_2(long jarg1, UPnPDeviceBase jarg1_, long jarg2) {
    String icon = field(jarg1, "icon");
    return icon.isEmpty() ? null : icon;
  }

  /** The server's address stands for its IP address. */
  @Implementation
  protected static long UPnPDeviceBase_GetIPAddress(long jarg1, UPnPDeviceBase jarg1_) {
    return jarg1;
  }

  /** The IPv4 address, its first octet in the lowest byte. */
  @Implementation
  protected static long awIPAddress_GetIPv4Adress(long jarg1) {
    String[] octets = field(jarg1, "ip").split("\\.");
    long ip = 0;
    for (int i = octets.length - 1; i >= 0 && octets.length == 4; i--) ip = (ip << 8) | Long.parseLong(octets[i]);
    return ip;
  }

  @Implementation
  protected static long UPnPCommand_mUniqueID_get(long jarg1, UPnPCommand jarg1_) {
    return jarg1;
  }

  @Implementation
  protected static int UPnPCommand_mError_get(long jarg1, UPnPCommand jarg1_) {
    Object command = get(jarg1);
    return (command instanceof Command) ? ((Command) command).error : 0;
  }

  @Implementation
  protected static long UPnPCommand_getDevice(long jarg1, UPnPCommand jarg1_, int jarg2) {
    Object command = get(jarg1);
    return (command instanceof Command && ((Command) command).server != null) ? ((Command) command).server.address : 0;
  }

  @Implementation
  protected static long CmdContentServerAdded_mContentServer_get(long jarg1, CmdContentServerAdded jarg1_) {
    return UPnPCommand_getDevice(jarg1, null, 0);
  }

  @Implementation
  protected static long CmdContentServerRemoved_mContentServer_get(long jarg1, CmdContentServerRemoved jarg1_) {
    return UPnPCommand_getDevice(jarg1, null, 0);
  }

  /** Children of the container (count > 0) from start, or the object itself (count 0). */
  @Implementation
  protected static long new_CmdBrowse2(long jarg1, UPnPContentServer jarg1_, String jarg2, long jarg3, long jarg4, String jarg5) {
    Server server = get(jarg1);
    return queue(browse(new Command(UPNP_CMD_CS_BROWSE2_get(), server), jarg2, jarg3, jarg4));
  }

  private static Command browse(Command command, String id, long start, long count) {
    Server server = command.server;
    JSONObject object = server.object(id);
    command.error = (object == null) ? 0 : object.optInt("error");
    if (count == 0) return command.page((object == null) ? new ArrayList<>() : Arrays.asList(object), 0, 1);
    List<JSONObject> children = new ArrayList<>();
    for (JSONObject o : server.list("objects")) {
      if (o.optString("parentID").equals(id)) children.add(o);
    }
    return command.page(children, start, count);
  }

  @Implementation protected static long new_UPnPContentServerControlPointModule(long jarg1, UPnPStack jarg1_) { return add(jarg1_); }
  @Implementation protected static long new_UPnPBrowseCacheModule(long jarg1, UPnPStack jarg1_, long jarg2, long jarg3) { return add(jarg1_); }
  @Implementation protected static long UPnPBrowseCacheModule_SWIGUpcast(long jarg1) { return jarg1; }

  /** One page of at most kCmdBrowse_MaxResults children, answered as RETRIEVEBROWSEINTOCACHE. */
  @Implementation
  protected static long UPnPBrowseCacheModule_Browse(long jarg1, UPnPBrowseCacheModule jarg1_, long jarg2, UPnPContentServer jarg2_, int jarg3, String jarg4, long jarg5, String jarg6) {
    return queue(browse(new Command(UPNP_CMD_RETRIEVEBROWSEINTOCACHE_get(), (Server) get(jarg2)), jarg4, jarg5, kCmdBrowse_MaxResults_get()));
  }

  /** The objects the file lists for this container and text, paged as a browse. */
  @Implementation
  protected static long UPnPBrowseCacheModule_Search(long jarg1, UPnPBrowseCacheModule jarg1_, long jarg2, UPnPContentServer jarg2_, int jarg3, String jarg4, String jarg5, long jarg6, String jarg7) {
    Server server = get(jarg2);
    JSONObject containers = server.json.optJSONObject("search");
    JSONArray ids = (containers == null || containers.optJSONObject(jarg4) == null) ? null : containers.optJSONObject(jarg4).optJSONArray(jarg5);
    List<JSONObject> found = new ArrayList<>();
    for (int i = 0; ids != null && i < ids.length(); i++) {
      JSONObject object = server.object(ids.optString(i));
      if (object != null) found.add(object);
    }
    return queue(new Command(UPNP_CMD_RETRIEVEBROWSEINTOCACHE_get(), server).page(found, jarg6, kCmdBrowse_MaxResults_get()));
  }

  @Implementation protected static long CmdBrowseCached_mBrowseResult_get(long jarg1, CmdBrowseCached jarg1_) { return jarg1; }

  private static Command command(long address) {
    return (Command) get(address);
  }

  @Implementation protected static long CmdBrowse2_mResultCount_get(long jarg1, CmdBrowse2 jarg1_) { return command(jarg1).page.size(); }
  @Implementation protected static long CmdBrowse2_mTotalMatches_get(long jarg1, CmdBrowse2 jarg1_) { return command(jarg1).total; }
  @Implementation protected static long CmdBrowse2_mStartIndex_get(long jarg1, CmdBrowse2 jarg1_) { return command(jarg1).start; }
  @Implementation protected static long CmdBrowse2_mMaxResults_get(long jarg1, CmdBrowse2 jarg1_) { return command(jarg1).max; }
  @Implementation protected static long UPnPBrowseResult_mCount_get(long jarg1, UPnPBrowseResult jarg1_) { return command(jarg1).page.size(); }
  @Implementation protected static long UPnPBrowseResult_mTotalMatches_get(long jarg1, UPnPBrowseResult jarg1_) { return command(jarg1).total; }
  @Implementation protected static long UPnPBrowseResult_mStartIndex_get(long jarg1, UPnPBrowseResult jarg1_) { return command(jarg1).start; }

  /** The i-th object of the page as a new builder's entry and resources. */
  private static Builder info(long command, long i) {
    Builder builder = new Builder(new Entry(), new Resources());
    read(builder, command(command).page.get((int) i));
    return builder;
  }

  @Implementation protected static long CmdBrowse2_NewEntryInfo(long jarg1, CmdBrowse2 jarg1_, long jarg2) { return info(jarg1, jarg2).entryAddress; }
  @Implementation protected static long CmdBrowse2_NewResourceInfo(long jarg1, CmdBrowse2 jarg1_, long jarg2) { return info(jarg1, jarg2).resourcesAddress; }
  @Implementation protected static long UPnPBrowseResult_GetEntryInfo(long jarg1, UPnPBrowseResult jarg1_, long jarg2) { return info(jarg1, jarg2).entryAddress; }
  @Implementation protected static long UPnPBrowseResult_GetResourceInfo(long jarg1, UPnPBrowseResult jarg1_, long jarg2) { return info(jarg1, jarg2).resourcesAddress; }

  // A CDSResourceInfo's packed data is the resources themselves.
  @Implementation protected static long CDSResourceInfo_mPackedData_get(long jarg1, CDSResourceInfo jarg1_) { return jarg1; }
  @Implementation protected static long awPackedDataJava_Duplicate(long jarg1) { return add(copy((Resources) get(jarg1))); }
  @Implementation protected static long new_CDSResourceInfo__SWIG_0(long jarg1, long jarg2) { return add(copy((Resources) get(jarg1))); }

  /**
   * Answers with the response of the first query entry of the container whose "match" the query
   * holds ("" when none), applies its "set" and "clear" states, and with "update" then reports the
   * server updated.
   */
  @Implementation
  protected static long new_CmdFreeFormQuery(long jarg1, UPnPContentServer jarg1_, String jarg2, String jarg3, int jarg4) {
    Server server = get(jarg1);
    queries.add(new String[] {server.json.optString("udn"), jarg2, jarg3});
    Command command = new Command(UPNP_CMD_CS_FREEFORMQUERY_get(), server);
    command.container = jarg2;
    command.query = jarg3;
    command.response = "";
    JSONObject answer = null;
    for (JSONObject entry : server.list("queries")) {
      if (entry.optString("container").equals(jarg2) && jarg3.contains(entry.optString("match"))) {
        answer = entry;
        break;
      }
    }
    if (answer != null) {
      command.response = answer.optString("response");
      if (answer.has("set")) server.state.add(answer.optString("set"));
      if (answer.has("clear")) server.state.remove(answer.optString("clear"));
    }
    long address = queue(command);
    if (answer != null && answer.optBoolean("update")) queue(new Command(UPNP_CMD_CS_UPDATEID_get(), server));
    return address;
  }

  @Implementation protected static String CmdFreeFormQuery_mContainerID_get(long jarg1, CmdFreeFormQuery jarg1_) { return command(jarg1).container; }
  @Implementation protected static String CmdFreeFormQuery_mQuery_get(long jarg1, CmdFreeFormQuery jarg1_) { return command(jarg1).query; }
  @Implementation protected static String CmdFreeFormQuery_mResponse_get(long jarg1, CmdFreeFormQuery jarg1_) { return command(jarg1).response; }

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

  // ---- Media info and JSON: native objects by address; delete_* drops the address. ----

  /** Entry, Resources, Builder, a resource's field map, a result array or an org.json value. */
  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final AtomicLong lastAddress = new AtomicLong();

  // The kCDSEntryInfo_* and kCDSResourceInfo_* ids index these JSON names.
  private static final String[] ENTRY_FIELDS = {"id", "parentID", "class", "title", "creator", "album", "genre", "date"};
  private static final String[] RESOURCE_FIELDS = {"uri", "protocolInfo", "duration"};
  private static final int ITEM_ID = 0, PARENT_ID = 1, CLASS = 2, TITLE = 3, CREATOR = 4, ALBUM = 5, GENRE = 6, DATE = 7;
  private static final int URI = 0, PROTOCOL_INFO = 1, DURATION = 2;
  private static final int WILL_NOT = 0, WILL = 1;

  /** A CDSEntryInfo: fields by kCDSEntryInfo_* id, extras as {name, data}. */
  private static final class Entry {
    final Map<Integer, String> info = new HashMap<>();
    final List<String[]> extras = new ArrayList<>();
  }

  /** A CDSResourceInfo: each resource's fields by kCDSResourceInfo_* id, album art as {profile, uri}. */
  private static final class Resources {
    final List<Map<Integer, Object>> list = new ArrayList<>();
    final List<String[]> albumArt = new ArrayList<>();
  }

  /** A CDSInfoBuilder and the addresses of the views it hands out (gone with it). */
  private static final class Builder {
    final Entry entry;
    final Resources resources;
    final long entryAddress;
    final long resourcesAddress;
    final List<Long> resourceAddresses = new ArrayList<>();

    Builder(Entry entry, Resources resources) {
      this.entry = entry;
      this.resources = resources;
      entryAddress = add(entry);
      resourcesAddress = add(resources);
      for (Map<Integer, Object> resource : resources.list) resourceAddresses.add(add(resource));
    }

    long addResource() {
      Map<Integer, Object> resource = new HashMap<>();
      resources.list.add(resource);
      resourceAddresses.add(add(resource));
      return resourceAddresses.get(resourceAddresses.size() - 1);
    }
  }

  private static long add(Object object) {
    long address = lastAddress.incrementAndGet();
    objects.put(address, object);
    return address;
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(long address) {
    return (T) objects.get(address);
  }

  private static Entry copy(Entry entry) {
    Entry copy = new Entry();
    copy.info.putAll(entry.info);
    copy.extras.addAll(entry.extras);
    return copy;
  }

  private static Resources copy(Resources resources) {
    Resources copy = new Resources();
    for (Map<Integer, Object> resource : resources.list) copy.list.add(new HashMap<>(resource));
    copy.albumArt.addAll(resources.albumArt);
    return copy;
  }

  private static void put(JSONObject json, String name, Object value) {
    try {
      json.put(name, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The MIME type (third field) of "protocol:network:mime:info", or null. */
  private static String mime(String protocolInfo) {
    String[] fields = (protocolInfo == null) ? new String[0] : protocolInfo.trim().split(":");
    return (fields.length > 2) ? fields[2] : null;
  }

  @Implementation protected static int kCDSEntryInfo_ItemID_get() { return ITEM_ID; }
  @Implementation protected static int kCDSEntryInfo_ParentID_get() { return PARENT_ID; }
  @Implementation protected static int kCDSEntryInfo_ItemClassName_get() { return CLASS; }
  @Implementation protected static int kCDSEntryInfo_Title_get() { return TITLE; }
  @Implementation protected static int kCDSEntryInfo_Creator_get() { return CREATOR; }
  @Implementation protected static int kCDSEntryInfo_Album_get() { return ALBUM; }
  @Implementation protected static int kCDSEntryInfo_Genre_get() { return GENRE; }
  @Implementation protected static int kCDSEntryInfo_Date_get() { return DATE; }
  @Implementation protected static int kCDSResourceInfo_URI_get() { return URI; }
  @Implementation protected static int kCDSResourceInfo_ProtocolInfo_get() { return PROTOCOL_INFO; }
  @Implementation protected static int kCDSResourceInfo_Duration_get() { return DURATION; }
  @Implementation protected static int kRendererPlayConfidence_WillNot_get() { return WILL_NOT; }

  @Implementation
  protected static long new_CDSInfoBuilder__SWIG_0() {
    return add(new Builder(new Entry(), new Resources()));
  }

  @Implementation
  protected static long new_CDSInfoBuilder__SWIG_2(long jarg1, CDSEntryInfo jarg1_, long jarg2, CDSResourceInfo jarg2_) {
    return add(new Builder(copy((Entry) get(jarg1)), copy((Resources) get(jarg2))));
  }

  @Implementation
  protected static void delete_CDSInfoBuilder(long jarg1) {
    Builder builder = (Builder) objects.remove(jarg1);
    if (builder != null) {
      objects.remove(builder.entryAddress);
      objects.remove(builder.resourcesAddress);
      for (long address : builder.resourceAddresses) objects.remove(address);
    }
  }

  private static void setInfo(long builder, int id, String value) {
    ((Builder) get(builder)).entry.info.put(id, value);
  }

  @Implementation protected static void CDSInfoBuilder_SetTitle(long jarg1, CDSInfoBuilder jarg1_, String jarg2) { setInfo(jarg1, TITLE, jarg2); }
  @Implementation protected static void CDSInfoBuilder_SetCreator(long jarg1, CDSInfoBuilder jarg1_, String jarg2) { setInfo(jarg1, CREATOR, jarg2); }
  @Implementation protected static void CDSInfoBuilder_SetAlbum(long jarg1, CDSInfoBuilder jarg1_, String jarg2) { setInfo(jarg1, ALBUM, jarg2); }
  @Implementation protected static void CDSInfoBuilder_SetItemClassName(long jarg1, CDSInfoBuilder jarg1_, String jarg2) { setInfo(jarg1, CLASS, jarg2); }

  @Implementation
  protected static void CDSInfoBuilder_AddAlbumArtURI(long jarg1, CDSInfoBuilder jarg1_, String jarg2, String jarg3) {
    ((Builder) get(jarg1)).resources.albumArt.add(new String[] {jarg3, jarg2});
  }

  @Implementation
  protected static long CDSInfoBuilder_AddCDSResourceInfo(long jarg1, CDSInfoBuilder jarg1_) {
    return ((Builder) get(jarg1)).addResource();
  }

  @Implementation
  protected static long CDSInfoBuilder_GetCDSResourceInfoBuilder(long jarg1, CDSInfoBuilder jarg1_, long jarg2) {
    List<Long> addresses = ((Builder) get(jarg1)).resourceAddresses;
    return (jarg2 >= 0 && jarg2 < addresses.size()) ? addresses.get((int) jarg2) : 0;
  }

  @Implementation
  protected static long CDSInfoBuilder_GetCDSEntryInfo(long jarg1, CDSInfoBuilder jarg1_) {
    return ((Builder) get(jarg1)).entryAddress;
  }

  @Implementation
  protected static long CDSInfoBuilder_GetCDSResourceInfo(long jarg1, CDSInfoBuilder jarg1_) {
    return ((Builder) get(jarg1)).resourcesAddress;
  }

  /**
   * Writes the entry's fields, "extra", "albumArtURI" and "res". The resources are written whatever
   * addResources says: CdsInfo passes false and still carries its URIs through this JSON.
   */
  @Implementation
  protected static boolean CDSInfoBuilder_ToJSON__SWIG_0(long jarg1, CDSInfoBuilder jarg1_, long jarg2, awJSONObject jarg2_, boolean jarg3) {
    Builder builder = get(jarg1);
    JSONObject json = get(jarg2);
    for (int id = 0; id < ENTRY_FIELDS.length; id++) put(json, ENTRY_FIELDS[id], builder.entry.info.get(id));
    JSONObject extras = new JSONObject();
    for (String[] extra : builder.entry.extras) put(extras, extra[0], extra[1]);
    put(json, "extra", extras);
    JSONArray albumArt = new JSONArray();
    for (String[] art : builder.resources.albumArt) albumArt.put(new JSONArray(Arrays.asList(art)));
    put(json, "albumArtURI", albumArt);
    JSONArray resources = new JSONArray();
    for (Map<Integer, Object> resource : builder.resources.list) {
      JSONObject res = new JSONObject();
      for (int id = 0; id < RESOURCE_FIELDS.length; id++) put(res, RESOURCE_FIELDS[id], resource.get(id));
      resources.put(res);
    }
    put(json, "res", resources);
    return true;
  }

  /** Reads what ToJSON writes, adding to the builder; flatten changes nothing here. */
  @Implementation
  protected static void CDSInfoBuilder_FromJSON__SWIG_0(long jarg1, CDSInfoBuilder jarg1_, long jarg2, awJSONObject jarg2_, boolean jarg3) {
    read((Builder) get(jarg1), (JSONObject) get(jarg2));
  }

  private static void read(Builder builder, JSONObject json) {
    for (int id = 0; id < ENTRY_FIELDS.length; id++) {
      if (json.has(ENTRY_FIELDS[id])) builder.entry.info.put(id, json.optString(ENTRY_FIELDS[id]));
    }
    JSONObject extras = json.optJSONObject("extra");
    for (Iterator<String> names = (extras == null) ? null : extras.keys(); names != null && names.hasNext(); ) {
      String name = names.next();
      builder.entry.extras.add(new String[] {name, extras.optString(name)});
    }
    JSONArray albumArt = json.optJSONArray("albumArtURI");
    for (int i = 0; albumArt != null && i < albumArt.length(); i++) {
      JSONArray art = albumArt.optJSONArray(i);
      builder.resources.albumArt.add(new String[] {art.optString(0), art.optString(1)});
    }
    JSONArray resources = json.optJSONArray("res");
    for (int i = 0; resources != null && i < resources.length(); i++) {
      JSONObject res = resources.optJSONObject(i);
      Map<Integer, Object> resource = get(builder.addResource());
      for (int id = 0; id < RESOURCE_FIELDS.length; id++) {
        if (res.has(RESOURCE_FIELDS[id])) resource.put(id, (id == DURATION) ? (Object) res.optLong(RESOURCE_FIELDS[id]) : res.optString(RESOURCE_FIELDS[id]));
      }
    }
  }

  private static void setResource(long resource, int id, Object value) {
    ((Map<Integer, Object>) get(resource)).put(id, value);
  }

  @Implementation protected static void CDSResourceInfoBuilder_SetURI(long jarg1, CDSResourceInfoBuilder jarg1_, String jarg2) { setResource(jarg1, URI, jarg2); }
  @Implementation protected static void CDSResourceInfoBuilder_SetProtocolInfo(long jarg1, CDSResourceInfoBuilder jarg1_, String jarg2) { setResource(jarg1, PROTOCOL_INFO, jarg2); }
  @Implementation protected static void CDSResourceInfoBuilder_SetDuration(long jarg1, CDSResourceInfoBuilder jarg1_, long jarg2) { setResource(jarg1, DURATION, jarg2); }

  @Implementation
  protected static void delete_CDSEntryInfo(long jarg1) {
    objects.remove(jarg1);
  }

  @Implementation
  protected static boolean CDSEntryInfo_IsContainer(long jarg1, CDSEntryInfo jarg1_) {
    String className = ((Entry) get(jarg1)).info.get(CLASS);
    return className != null && className.startsWith("object.container");
  }

  @Implementation
  protected static String CDSEntryInfo_GetInfoAsCString(long jarg1, CDSEntryInfo jarg1_, long jarg2) {
    // Like the library's string fields, one never set reads as empty.
    return ((Entry) get(jarg1)).info.getOrDefault((int) jarg2, "");
  }

  @Implementation
  protected static long CDSEntryInfo_GetExtraInfoCount(long jarg1, CDSEntryInfo jarg1_) {
    return ((Entry) get(jarg1)).extras.size();
  }

  @Implementation
  protected static String CDSEntryInfo_GetExtraInfoName(long jarg1, CDSEntryInfo jarg1_, int jarg2) {
    return ((Entry) get(jarg1)).extras.get(jarg2)[0];
  }

  @Implementation
  protected static String CDSEntryInfo_GetExtraInfoData(long jarg1, CDSEntryInfo jarg1_, int jarg2) {
    return ((Entry) get(jarg1)).extras.get(jarg2)[1];
  }

  @Implementation
  protected static long CDSEntryInfo_GetExtraInfo(long jarg1, CDSEntryInfo jarg1_, int jarg2) {
    return add(((Entry) get(jarg1)).extras.get(jarg2));
  }

  @Implementation
  protected static long CDSEntryInfo_Clone(long jarg1, CDSEntryInfo jarg1_) {
    return add(copy((Entry) get(jarg1)));
  }

  @Implementation
  protected static void delete_ExtraInfoGetResult(long jarg1) {
    objects.remove(jarg1);
  }

  @Implementation
  protected static String ExtraInfoGetResult_mName_get(long jarg1, ExtraInfoGetResult jarg1_) {
    return ((String[]) get(jarg1))[0];
  }

  @Implementation
  protected static String ExtraInfoGetResult_mData_get(long jarg1, ExtraInfoGetResult jarg1_) {
    return ((String[]) get(jarg1))[1];
  }

  @Implementation
  protected static void delete_CDSResourceInfo(long jarg1) {
    objects.remove(jarg1);
  }

  @Implementation
  protected static long CDSResourceInfo_GetResourceCount(long jarg1, CDSResourceInfo jarg1_) {
    return ((Resources) get(jarg1)).list.size();
  }

  private static Object resourceField(long resources, long index, long id) {
    List<Map<Integer, Object>> list = ((Resources) get(resources)).list;
    return (index >= 0 && index < list.size()) ? list.get((int) index).get((int) id) : null;
  }

  @Implementation
  protected static String CDSResourceInfo_GetInfoAsCString(long jarg1, CDSResourceInfo jarg1_, long jarg2, long jarg3) {
    Object value = resourceField(jarg1, jarg2, jarg3);
    return (value == null) ? null : value.toString();
  }

  @Implementation
  protected static long CDSResourceInfo_GetInfoAsULong(long jarg1, CDSResourceInfo jarg1_, long jarg2, long jarg3) {
    Object value = resourceField(jarg1, jarg2, jarg3);
    return (value instanceof Long) ? (Long) value : 0;
  }

  @Implementation
  protected static int CDSResourceInfo_GetResourceIndexOfURI(long jarg1, CDSResourceInfo jarg1_, String jarg2) {
    List<Map<Integer, Object>> list = ((Resources) get(jarg1)).list;
    for (int i = 0; i < list.size(); i++) {
      if (jarg2 != null && jarg2.equals(list.get(i).get(URI))) return i;
    }
    return -1;
  }

  @Implementation
  protected static long CDSResourceInfo_Clone(long jarg1, CDSResourceInfo jarg1_) {
    return add(copy((Resources) get(jarg1)));
  }

  /**
   * jarg2 is a sink's protocol info, "http-get:*:audio/mpeg:*,...": the first resource whose MIME
   * type it lists (a listed "*" takes any) is chosen; none gives index -1, kRendererPlayConfidence_WillNot.
   */
  @Implementation
  protected static long CDSResourceInfo_GetBestResourceIndex__SWIG_1(long jarg1, CDSResourceInfo jarg1_, String jarg2) {
    List<String> sinkMimes = new ArrayList<>();
    for (String sink : jarg2.split(",")) sinkMimes.add(mime(sink));
    List<Map<Integer, Object>> list = ((Resources) get(jarg1)).list;
    for (int i = 0; i < list.size(); i++) {
      String mime = mime((String) list.get(i).get(PROTOCOL_INFO));
      if (mime != null && (sinkMimes.contains(mime) || sinkMimes.contains("*"))) return add(new int[] {i, WILL});
    }
    return add(new int[] {-1, WILL_NOT});
  }

  @Implementation
  protected static void delete_BestResourceIndexGetResult(long jarg1) {
    objects.remove(jarg1);
  }

  @Implementation
  protected static int BestResourceIndexGetResult_mIndex_get(long jarg1, BestResourceIndexGetResult jarg1_) {
    return ((int[]) get(jarg1))[0];
  }

  @Implementation
  protected static int BestResourceIndexGetResult_mConfidence_get(long jarg1, BestResourceIndexGetResult jarg1_) {
    return ((int[]) get(jarg1))[1];
  }

  /** The first album art whose profile is in the comma-separated jarg2, or none (0). */
  @Implementation
  protected static long CDSResourceInfo_GetThumbnailURI(long jarg1, CDSResourceInfo jarg1_, String jarg2) {
    List<String> profiles = Arrays.asList(jarg2.split(","));
    for (String[] art : ((Resources) get(jarg1)).albumArt) {
      if (profiles.contains(art[0])) return add(art);
    }
    return 0;
  }

  @Implementation
  protected static void delete_ThumbnailGetResult(long jarg1) {
    objects.remove(jarg1);
  }

  @Implementation
  protected static String ThumbnailGetResult_mURI_get(long jarg1, ThumbnailGetResult jarg1_) {
    return ((String[]) get(jarg1))[1];
  }

  // JSON: the address of an awJSONEntry, awJSONObject, awJSONArray or awJSONDocument holds its
  // org.json value (a document its root); upcasts keep the address.
  @Implementation protected static long awJSONObject_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long awJSONArray_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long awJSONDocument_SWIGUpcast(long jarg1) { return jarg1; }
  @Implementation protected static long new_awJSONObject() { return add(new JSONObject()); }
  @Implementation protected static long new_awJSONArray() { return add(new JSONArray()); }
  @Implementation protected static void delete_awJSONObject(long jarg1) { objects.remove(jarg1); }
  @Implementation protected static void delete_awJSONArray(long jarg1) { objects.remove(jarg1); }
  @Implementation protected static void delete_awJSONDocument(long jarg1) { objects.remove(jarg1); }

  /** A text that is no JSON gives a document whose root is null. */
  @Implementation
  protected static long new_awJSONDocument__SWIG_2(String jarg1) {
    try {
      return add(new JSONTokener(jarg1).nextValue());
    } catch (JSONException e) {
      return add(JSONObject.NULL);
    }
  }

  @Implementation
  protected static long awJSONEntry_AsObject(long jarg1, awJSONEntry jarg1_) {
    Object value = get(jarg1);
    return add((value instanceof JSONObject) ? value : new JSONObject());
  }

  @Implementation
  protected static long awJSONEntry_AsArray(long jarg1, awJSONEntry jarg1_) {
    Object value = get(jarg1);
    return add((value instanceof JSONArray) ? value : new JSONArray());
  }

  @Implementation
  protected static void awJSONEntry_Set__SWIG_0(long jarg1, awJSONEntry jarg1_, String jarg2, String jarg3) {
    put((JSONObject) get(jarg1), jarg2, jarg3);
  }

  @Implementation
  protected static String awJSONEntry_ToString__SWIG_0(long jarg1, awJSONEntry jarg1_, boolean jarg2) {
    Object value = get(jarg1);
    try {
      if (jarg2 && value instanceof JSONObject) return ((JSONObject) value).toString(2);
      if (jarg2 && value instanceof JSONArray) return ((JSONArray) value).toString(2);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return String.valueOf(value);
  }
}
