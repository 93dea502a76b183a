package com.melmelio.jCommand_ControlPoint;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the file host of a content-service server, http://<server ip>:54321/ (part of the
 * UPnP stand-in): a GET answers the file that the current upnp.servers file gives the server of that
 * address for the path ("files": {path: text}), or 404. Once started on an address (loopback only)
 * it serves it for the rest of the run, whichever stack or test class loader asked first.
 */
final class ContentServiceHost {
  private static final Set<String> started = new HashSet<>();

  private ContentServiceHost() {
  }

  /** Serves the files of the servers at these addresses. */
  static synchronized void serve(Set<String> ips) {
    for (String ip : ips) {
      if (!ip.startsWith("127.") || !started.add(ip)) continue;
      try {
        HttpServer host = HttpServer.create(new InetSocketAddress(ip, 54321), 0);
        host.createContext("/", exchange -> {
          String file = file(ip, exchange.getRequestURI().getPath().substring(1));
          byte[] body = (file == null) ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
          exchange.sendResponseHeaders((file == null) ? 404 : 200, (body.length == 0) ? -1 : body.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
          }
        });
        host.start();
      } catch (BindException e) {
        // An earlier test class loader's host serves this address, from the same file.
      } catch (IOException e) {
        throw new UncheckedIOException("content-service host " + ip + ":54321", e);
      }
    }
  }

  /** The file at this path of the server at this address in the upnp.servers file, or null. */
  private static String file(String ip, String path) throws IOException {
    String servers = System.getProperty("upnp.servers");
    try {
      JSONArray array = (servers == null) ? new JSONArray() : new JSONArray(new String(Files.readAllBytes(Paths.get(servers)), StandardCharsets.UTF_8));
      for (int i = 0; i < array.length(); i++) {
        JSONObject files = array.getJSONObject(i).optJSONObject("files");
        if (ip.equals(array.getJSONObject(i).optString("ip")) && files != null && files.has(path)) return files.getString(path);
      }
    } catch (JSONException e) {
      throw new IOException(servers, e);
    }
    return null;
  }
}
