// Stands in for the native gateway library jawGateware (the natives of jawGatewareJNI) in the
// Robolectric host: a gateway without network. It reports to RequestObserve("/v1/devices") the
// devices listed in the JSON file named by the system property gateware.devices (an array of device
// state documents; no property or no file: no devices), with a device's "routes" (its address) beside
// its state, answers each PUT, POST and DELETE with success, stores the request in its copy of the
// addressed device and reports that device again.
// Like the library's, its callbacks come later: they are posted to the main looper.
package com.melmelio.host;

import android.os.Handler;
import android.os.Looper;

import com.melmelio.jawGateware.CGWHandler;
import com.melmelio.jawGateware.CGWObserver;
import com.melmelio.jawGateware.CGWProvider;
import com.melmelio.jawGateware.CGWProviderRequest;
import com.melmelio.jawGateware.CGWRequest;
import com.melmelio.jawGateware.GWRequestResponse;
import com.melmelio.jawGateware.jawGatewareJNI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
        devices = readDevices();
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
     * Stores the request, then answers it through its callback with its unique id and 200 (400 when
     * a body to merge is no JSON object).
     */
    private static void request(long handler, String verb, String uri, String body, CGWRequest request) {
        int status = 200;
        try {
            store(handler, verb, uri, body);
        } catch (JSONException e) {
            status = 400;
        }
        long id = request.GetUniqueID();
        int answer = status;
        later(() -> respond(id, answer, body, response -> {
            if (request instanceof CGWProviderRequest) {
                jawGatewareJNI.SwigDirector_CGWProviderRequest_ProviderRequestCallback((CGWProviderRequest) request, response);
            } else {
                jawGatewareJNI.SwigDirector_CGWRequest_RequestCallback(request, response);
            }
        }));
    }

    /**
     * The uri addresses a device (its href) or one of its links (device href + "/" + link href). A
     * PUT or POST merges the body into that state, a DELETE removes it; the device is reported. Any
     * other uri changes nothing.
     */
    private static void store(long handler, String verb, String uri, String body) throws JSONException {
        for (JSONObject device : devices.values()) {
            String href = device.optString("href");
            JSONArray links = device.optJSONArray("links");
            if (uri.equals(href)) {
                if ("DELETE".equals(verb)) {
                    devices.remove(href);
                    report(handler, "remove", device);
                } else {
                    merge(device, body);
                    report(handler, "update", device);
                }
                return;
            }
            for (int i = 0; links != null && i < links.length(); i++) {
                if (uri.equals(href + "/" + links.getJSONObject(i).optString("href"))) {
                    if ("DELETE".equals(verb)) {
                        links.remove(i);
                    } else {
                        merge(links.getJSONObject(i), body);
                    }
                    report(handler, "update", device);
                    return;
                }
            }
        }
    }

    private static void merge(JSONObject state, String body) throws JSONException {
        JSONObject change = new JSONObject(body);
        for (Iterator<String> keys = change.keys(); keys.hasNext(); ) {
            String key = keys.next();
            state.put(key, change.get(key));
        }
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

    private static Map<String, JSONObject> readDevices() {
        Map<String, JSONObject> read = new LinkedHashMap<>();
        String path = System.getProperty("gateware.devices");
        if (path == null || !new File(path).isFile()) {
            return read;
        }
        try {
            byte[] text = Files.readAllBytes(new File(path).toPath());
            JSONArray list = new JSONArray(new String(text, StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                read.put(list.getJSONObject(i).optString("href"), list.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("gateware.devices: " + path, e);
        }
        return read;
    }
}
