// Stands in for the native gateway library jawGateware (the natives of jawGatewareJNI) in the
// Robolectric host: a gateway without network. It reports to RequestObserve("/v1/devices") the
// devices listed in the JSON file named by the system property gateware.devices (an array of device
// state documents; no property or no file: no devices), with a device's "routes" (its address) beside
// its state, and reads the file again each second while it runs: a device added to the file is
// reported added, one taken out removed, one changed in the file updated.
// It answers each PUT, POST and DELETE with 200 and the body, or what the gateway answers (400 when
// the body is no JSON object or names a song the queue lacks), and applies the request, query or
// not, to the addressed device or link as a gateway does:
// - a value sent as a number where the state holds a switch (a boolean, or "mute") becomes a boolean;
// - a playback command becomes the state it leads to (play: playing, pause: paused, stop: stopped,
//   playURI: playing that uri); next, prev and the skips leave the state;
// - a zone's song queue (the file may give it as "songs" in the songqueue link) is changed by add,
//   remove (none given: all), move (?action=move) and position, and listed to ?action=list; the
//   link reports its total, position and a version that counts the changes;
// - a pushuri link answers a file path with a URI on the gateway's own address (the device's
//   Wi-Fi address) and its protocol info;
// - the zone editor's members (the master first) become the zone's speaker links and each
//   member's zone link; speakers left out lose theirs.
// Every device that a request changed is reported again. Like the library's, its answers and
// reports come later: they are posted to the main looper.
package com.melmelio.host;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.melmelio.jawGateware.CGWHandler;
import com.melmelio.jawGateware.CGWObserver;
import com.melmelio.jawGateware.CGWProvider;
import com.melmelio.jawGateware.CGWProviderRequest;
import com.melmelio.jawGateware.CGWRequest;
import com.melmelio.jawGateware.GWRequestResponse;
import com.melmelio.jawGateware.jawGatewareJNI;
import com.melmelio.stream.control.ConnectionUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.LongConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jawGatewareJNI.class)
public class ShadowJawGatewareJNI {
    private static long lastHandle;
    private static final Map<Long, Integer> states = new HashMap<>();
    private static final Map<Long, CGWObserver> observers = new HashMap<>();
    /** Responses by handle, each {uniqueID, status, resultString}; one lives for its callback only. */
    private static final Map<Long, Object[]> responses = new HashMap<>();
    /** The stand-in's copy of the devices: state documents by href, in the file's order. */
    private static Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** The song queue of each zone (by href): its entries as added, {"uri", "info"}. */
    private static final Map<String, List<Object>> queues = new HashMap<>();
    /** The devices file's text when last read (null: no file). */
    private static String fileText;

    /** The states that playback commands lead to; other commands leave the state. */
    private static final Map<String, String> PLAYBACK_STATES = Map.of("play", "playing", "pause", "paused", "stop", "stopped", "playURI", "playing");

    // Values of the stand-in's choosing: distinct handler states, and kGWError_None 0 as callers assume.
    @Implementation public static int kCGWHandlerState_Created_get() { return 0; }
    @Implementation public static int kCGWHandlerState_Ready_get() { return 1; }
    @Implementation public static int kCGWHandlerState_Starting_get() { return 2; }
    @Implementation public static int kCGWHandlerState_Running_get() { return 3; }
    @Implementation public static int kCGWHandlerState_Stopping_get() { return 4; }
    @Implementation public static int kCGWHandlerState_Stopped_get() { return 5; }
    @Implementation public static int kCGWHandlerState_Terminated_get() { return 6; }
    @Implementation public static int kGWError_None_get() { return 0; }
    @Implementation public static int kGWError_InvalidHandler_get() { return 1; }
    @Implementation public static int kGWError_InvalidState_get() { return 2; }
    @Implementation public static int kGWError_InvalidParameter_get() { return 3; }

    @Implementation
    public static long new_CGWHandler(String clientId, String idTag, String attachedModules) {
        devices = new LinkedHashMap<>();
        queues.clear();
        fileText = readFile();
        for (JSONObject device : parse(fileText).values()) {
            admit(device);
        }
        states.put(++lastHandle, kCGWHandlerState_Created_get());
        return lastHandle;
    }

    @Implementation public static long new_CGWObserver() { return ++lastHandle; }
    @Implementation public static long new_CGWRequest__SWIG_0(long handler, CGWHandler h) { return ++lastHandle; }
    @Implementation public static long new_CGWProvider__SWIG_0(long handler, CGWHandler h) { return ++lastHandle; }
    @Implementation public static long new_CGWProviderRequest__SWIG_0(long provider, CGWProvider p) { return ++lastHandle; }
    @Implementation public static long CGWProviderRequest_SWIGUpcast(long request) { return request; }
    @Implementation public static long CGWRequest_GetUniqueID(long request, CGWRequest r) { return request; }
    @Implementation public static long CGWHandler_GetGWHandler(long handler, CGWHandler h) { return handler; }
    @Implementation public static boolean GWPreRegister(long gwHandler) { return true; }
    @Implementation public static boolean CGWHandler_RegisterAll(long handler, CGWHandler h) { return true; }
    @Implementation public static boolean CGWHandler_Register(long handler, CGWHandler h, String types) { return true; }
    @Implementation public static int CGWHandler_GetState(long handler, CGWHandler h) { return states.getOrDefault(handler, 0); }

    @Implementation
    public static int CGWHandler_Init(long handler, CGWHandler h) {
        states.put(handler, kCGWHandlerState_Ready_get());
        return kGWError_None_get();
    }

    @Implementation
    public static int CGWHandler_Start(long handler, CGWHandler h, long observer, CGWObserver o) {
        observers.put(handler, o);
        states.put(handler, kCGWHandlerState_Starting_get());
        later(() -> {
            states.put(handler, kCGWHandlerState_Running_get());
            jawGatewareJNI.SwigDirector_CGWHandler_StartCallback(h, 0);
            watch(handler);
        });
        return kGWError_None_get();
    }

    @Implementation
    public static int CGWHandler_Stop(long handler, CGWHandler h) {
        states.put(handler, kCGWHandlerState_Stopping_get());
        later(() -> {
            states.put(handler, kCGWHandlerState_Stopped_get());
            jawGatewareJNI.SwigDirector_CGWHandler_StopCallback(h);
        });
        return kGWError_None_get();
    }

    @Implementation
    public static void CGWHandler_RequestObserve(long handler, CGWHandler h, String path) {
        if ("/v1/devices".equals(path)) {
            for (JSONObject device : devices.values()) {
                report(handler, "add", device);
            }
        }
    }

    @Implementation
    public static void CGWHandler_RequestPUT(long handler, CGWHandler h, String uri, String body, long request, CGWRequest r) {
        request(handler, "PUT", uri, body, r);
    }

    @Implementation
    public static void CGWHandler_RequestPOST(long handler, CGWHandler h, String uri, String body, long request, CGWRequest r) {
        request(handler, "POST", uri, body, r);
    }

    @Implementation
    public static void CGWHandler_RequestDELETE(long handler, CGWHandler h, String uri, String body, long request, CGWRequest r) {
        request(handler, "DELETE", uri, body, r);
    }

    @Implementation
    public static long GWRequestResponse_uniqueID_get(long response, GWRequestResponse r) {
        return (Long) responses.get(response)[0];
    }

    @Implementation
    public static int GWRequestResponse_status_get(long response, GWRequestResponse r) {
        return (Integer) responses.get(response)[1];
    }

    @Implementation
    public static String GWRequestResponse_resultString_get(long response, GWRequestResponse r) {
        return (String) responses.get(response)[2];
    }

    /**
     * What the stand-in holds at uri, as the requests so far left it: the device (its href) or one
     * of its links (device href + "/" + link href); null when it holds nothing there.
     */
    public static JSONObject stored(String uri) {
        for (JSONObject device : devices.values()) {
            JSONArray links = device.optJSONArray("links");
            if (uri.equals(device.optString("href"))) {
                return device;
            }
            for (int i = 0; links != null && i < links.length(); i++) {
                if (uri.equals(device.optString("href") + "/" + links.optJSONObject(i).optString("href"))) {
                    return links.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * Applies the request, then answers it through its callback with its unique id and 200 (400
     * when a body is no JSON object or a song position is out of the queue) and reports each
     * device that it changed.
     */
    private static void request(long handler, String verb, String uri, String body, CGWRequest request) {
        Map<String, String> before = new HashMap<>();
        for (JSONObject device : devices.values()) {
            before.put(device.optString("href"), device.toString());
        }
        int status = 200;
        String result;
        try {
            result = apply(handler, verb, uri, body);
        } catch (JSONException | IndexOutOfBoundsException e) {
            status = 400;
            result = body;
        }
        long id = request.GetUniqueID();
        int answer = status;
        String text = result;
        later(() -> respond(id, answer, text, response -> {
            if (request instanceof CGWProviderRequest) {
                jawGatewareJNI.SwigDirector_CGWProviderRequest_ProviderRequestCallback((CGWProviderRequest) request, response);
            } else {
                jawGatewareJNI.SwigDirector_CGWRequest_RequestCallback(request, response);
            }
        }));
        for (JSONObject device : devices.values()) {
            if (before.containsKey(device.optString("href")) && !before.get(device.optString("href")).equals(device.toString())) {
                report(handler, "update", device);
            }
        }
    }

    /**
     * The uri's path addresses a device (its href), one of its links (device href + "/" + link
     * href) or a link's link (a pushuri). A DELETE removes a device or a link; a PUT or POST is
     * applied to the link by its type (see the top). Any other uri changes nothing. Returns the
     * answer's text: the body, the song queue or the pushed file's URI.
     */
    private static String apply(long handler, String verb, String uri, String body) throws JSONException {
        String path = String.valueOf(Uri.parse(uri).getPath());
        String action = Uri.parse(uri).getQueryParameter("action");
        for (JSONObject device : devices.values()) {
            String href = device.optString("href");
            JSONArray links = device.optJSONArray("links");
            if (path.equals(href)) {
                if ("DELETE".equals(verb)) {
                    devices.remove(href);
                    report(handler, "remove", device);
                } else {
                    merge(device, new JSONObject(body));
                }
                return body;
            }
            for (int i = 0; links != null && i < links.length(); i++) {
                JSONObject link = links.getJSONObject(i);
                String linkHref = href + "/" + link.optString("href");
                if (path.startsWith(linkHref + "/")) {
                    return push(link, path.substring(linkHref.length() + 1), new JSONObject(body));
                }
                if (!path.equals(linkHref)) {
                    continue;
                }
                if ("DELETE".equals(verb)) {
                    links.remove(i);
                } else if ("gw.r.songqueue".equals(link.optString("rt"))) {
                    return songQueue(href, link, action, new JSONObject(body));
                } else if ("gw.r.playback".equals(link.optString("rt"))) {
                    playback(link, new JSONObject(body));
                } else if ("gw.r.zoneeditor".equals(link.optString("rt"))) {
                    editZone(device, new JSONObject(body).getJSONArray("members"));
                } else {
                    merge(link, new JSONObject(body));
                }
                return body;
            }
        }
        return body;
    }

    /** A value sent as a number where the state holds a switch is stored as the boolean. */
    private static void merge(JSONObject state, JSONObject change) throws JSONException {
        for (Iterator<String> keys = change.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = change.get(key);
            if (value instanceof Number && ("mute".equals(key) || state.opt(key) instanceof Boolean)) {
                value = ((Number) value).intValue() != 0;
            }
            state.put(key, value);
        }
    }

    private static void playback(JSONObject playback, JSONObject change) throws JSONException {
        Object command = change.remove("state");
        if ("playURI".equals(command)) {
            playback.put("track", new JSONObject().put("uri", change.remove("uri")));
        }
        if (command != null && PLAYBACK_STATES.containsKey(command)) {
            playback.put("state", PLAYBACK_STATES.get(command));
        }
        merge(playback, change);
    }

    /** A pushuri link's push link answers a path with its URI on the gateway and its protocol info. */
    private static String push(JSONObject provider, String linkHref, JSONObject body) throws JSONException {
        JSONArray links = provider.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            if ("gw.r.pushuri".equals(link.optString("rt")) && linkHref.equals(link.optString("href"))) {
                String path = body.getString("path");
                String mime = URLConnection.guessContentTypeFromName(path);
                JSONObject res = new JSONObject().put("protocolinfo", "http-get:*:" + (mime != null ? mime : "application/octet-stream") + ":*");
                return new JSONObject().put("uri", "http://" + ownAddress() + path)
                        .put("info", new JSONObject().put("res", new JSONArray().put(res))).toString();
            }
        }
        return body.toString();
    }

    /** The gateway runs on the device: its address is the device's Wi-Fi address. */
    private static String ownAddress() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        return ConnectionUtils.getHostAddress(wifi.getConnectionInfo().getIpAddress());
    }

    /**
     * Lists the zone's queue (action "list"), or moves the songs at the positions given first to
     * the one given last (action "move"), or adds, removes and sets the position as the body says.
     */
    private static String songQueue(String zone, JSONObject link, String action, JSONObject change) throws JSONException {
        List<Object> songs = queues.computeIfAbsent(zone, href -> new ArrayList<>());
        if ("list".equals(action)) {
            return new JSONArray(songs).toString();
        }
        int position = link.optInt("position");
        int count = songs.size();
        List<Object> before = new ArrayList<>(songs);
        if ("move".equals(action)) {
            JSONArray positions = change.getJSONArray("songs_positions");
            List<Object> moved = new ArrayList<>();
            for (int i = 0; i < positions.length() - 1; i++) {
                moved.add(songs.get(positions.getInt(i)));
            }
            Object current = position < count ? songs.get(position) : null;
            songs.removeAll(moved);
            songs.addAll(Math.min(positions.getInt(positions.length() - 1), songs.size()), moved);
            position = Math.max(songs.indexOf(current), 0);
        }
        JSONObject add = change.optJSONObject("add");
        if (add != null) {
            int at = Math.min(add.getInt("position"), songs.size());
            JSONArray added = add.getJSONArray("songs");
            for (int i = 0; i < added.length(); i++) {
                songs.add(at + i, added.get(i));
            }
            position += count > 0 && at <= position ? added.length() : 0;
        }
        JSONArray remove = change.optJSONArray("remove");
        if (remove != null && remove.length() == 0) {
            songs.clear();
            position = 0;
        }
        List<Object> removed = new ArrayList<>();
        for (int i = 0; remove != null && i < remove.length(); i++) {
            removed.add(before.get(remove.getInt(i)));
        }
        for (Object song : removed) {
            position -= songs.indexOf(song) < position ? 1 : 0;
            songs.remove(song);
        }
        position = Math.min(position, Math.max(songs.size() - 1, 0));
        if (change.has("position")) {
            position = change.getInt("position");
        }
        if (!before.equals(songs)) {
            link.put("version", link.optInt("version") + 1);
        }
        link.put("total", songs.size());
        link.put("position", position);
        return change.toString();
    }

    /**
     * The zone's speakers become its master (a member already, else the first member) and the
     * other members; each member's zone link points to the zone, leaving its former zone, and a
     * speaker left out loses its link.
     */
    private static void editZone(JSONObject zone, JSONArray members) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray links = zone.getJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            if (isSpeakerLink(links.getJSONObject(i)) && links.getJSONObject(i).optInt("master") == 1) {
                ids.add(links.getJSONObject(i).optString("di"));
            }
        }
        for (int i = 0; i < members.length(); i++) {
            if (!ids.contains(members.getString(i)) && speaker(members.getString(i)) != null) {
                ids.add(members.getString(i));
            }
        }
        JSONArray zoneLinks = new JSONArray();
        for (String id : ids) {
            zoneLinks.put(new JSONObject().put("rt", "gw.d.awoxspeaker").put("href", speaker(id).optString("href"))
                    .put("di", id).put("master", zoneLinks.length() == 0 ? 1 : 0));
        }
        for (int i = 0; i < links.length(); i++) {
            if (!isSpeakerLink(links.getJSONObject(i))) {
                zoneLinks.put(links.getJSONObject(i));
            }
        }
        zone.put("links", zoneLinks);
        for (JSONObject device : devices.values()) {
            if (!"gw.d.awoxspeaker".equals(device.optString("rt"))) {
                continue;
            }
            String id = device.optString("di");
            JSONArray speakerLinks = new JSONArray();
            JSONArray own = device.optJSONArray("links");
            for (int i = 0; own != null && i < own.length(); i++) {
                JSONObject link = own.getJSONObject(i);
                boolean zoneLink = "gw.d.awoxrenderingzone".equals(link.optString("rt"));
                boolean here = zoneLink && zone.optString("href").equals(link.optString("href"));
                if (!zoneLink || (!here && !ids.contains(id))) {
                    speakerLinks.put(link);
                } else if (!here) {
                    leave(devices.get(link.optString("href")), id);
                }
            }
            if (ids.contains(id)) {
                speakerLinks.put(new JSONObject().put("rt", "gw.d.awoxrenderingzone").put("href", zone.optString("href"))
                        .put("di", zone.optString("di")).put("master", ids.indexOf(id) == 0 ? 1 : 0));
            }
            if (own != null || ids.contains(id)) {
                device.put("links", speakerLinks);
            }
        }
    }

    /** The speaker leaves the zone (its link goes; the zone, if held, keeps the rest). */
    private static void leave(JSONObject zone, String id) {
        JSONArray links = zone != null ? zone.optJSONArray("links") : null;
        for (int i = links != null ? links.length() - 1 : -1; i >= 0; i--) {
            if (isSpeakerLink(links.optJSONObject(i)) && id.equals(links.optJSONObject(i).optString("di"))) {
                links.remove(i);
            }
        }
    }

    private static boolean isSpeakerLink(JSONObject link) {
        return "gw.d.awoxspeaker".equals(link.optString("rt"));
    }

    private static JSONObject speaker(String id) {
        for (JSONObject device : devices.values()) {
            if ("gw.d.awoxspeaker".equals(device.optString("rt")) && id.equals(device.optString("di"))) {
                return device;
            }
        }
        return null;
    }

    /** An observed event as the app reads it: {"event", "href", "message": {"state", "routes"}}. */
    private static void report(long handler, String event, JSONObject device) {
        String result = "{\"event\":\"" + event + "\",\"href\":" + JSONObject.quote(device.optString("href"))
                + ",\"message\":{\"state\":" + device + ",\"routes\":" + device.optJSONObject("routes") + "}}";
        later(() -> respond(0, 200, result, response ->
                jawGatewareJNI.SwigDirector_CGWObserver_ObserveCallback(observers.get(handler), response)));
    }

    private static void respond(long id, int status, String result, LongConsumer callback) {
        long response = ++lastHandle;
        responses.put(response, new Object[] {id, status, result});
        callback.accept(response);
        responses.remove(response);
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * While the handler runs, reads the devices file each second: a device new to it is reported
     * added, one gone removed, one whose entry changed updated (as the file now gives it).
     */
    private static void watch(long handler) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (states.get(handler) != kCGWHandlerState_Running_get()) {
                return;
            }
            String text = readFile();
            if (!Objects.equals(text, fileText)) {
                Map<String, JSONObject> last = parse(fileText);
                Map<String, JSONObject> read = parse(text);
                fileText = text;
                for (String href : new ArrayList<>(devices.keySet())) {
                    if (!read.containsKey(href)) {
                        report(handler, "remove", devices.remove(href));
                    }
                }
                for (JSONObject device : read.values()) {
                    String href = device.optString("href");
                    if (!devices.containsKey(href) || !Objects.equals(String.valueOf(last.get(href)), device.toString())) {
                        String event = devices.containsKey(href) ? "update" : "add";
                        admit(device);
                        report(handler, event, device);
                    }
                }
            }
            watch(handler);
        }, 1000);
    }

    /** Holds the device as the file gives it, its song queue (if any) kept apart. */
    private static void admit(JSONObject device) {
        JSONArray links = device.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if ("gw.r.songqueue".equals(link.optString("rt"))) {
                JSONArray songs = (JSONArray) link.remove("songs");
                List<Object> queue = new ArrayList<>();
                for (int k = 0; songs != null && k < songs.length(); k++) {
                    queue.add(songs.opt(k));
                }
                queues.put(device.optString("href"), queue);
                try {
                    link.put("total", queue.size());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        devices.put(device.optString("href"), device);
    }

    private static String readFile() {
        String path = System.getProperty("gateware.devices");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("gateware.devices: " + path, e);
        }
    }

    /** The file's devices by href, in its order (no text: none). */
    private static Map<String, JSONObject> parse(String text) {
        Map<String, JSONObject> read = new LinkedHashMap<>();
        try {
            JSONArray list = new JSONArray(text != null ? text : "[]");
            for (int i = 0; i < list.length(); i++) {
                read.put(list.getJSONObject(i).optString("href"), list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("gateware.devices: " + System.getProperty("gateware.devices"), e);
        }
        return read;
    }
}
