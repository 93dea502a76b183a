package com.melmelio.jCommand_ControlPoint;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the file host of a content-service server, http://<server ip>:54321/ (part of the
 * UPnP stand-in): a GET answers the file that the upnp.servers file gives the server for that path
 * ("files": {path: text}), or 404. One host listens on each server's address (loopback only) from
 * the first stack that names it on; each new stack replaces the files.
 */
final class ContentServiceHost {
  private static final Map<String, HttpServer> hosts = new HashMap<>();
  private static volatile Map<String, Map<String, String>> files = new HashMap<>();

  private ContentServiceHost() {
  }

  /** Serves these files, by server IP address and path. */
  static synchronized void serve(Map<String, Map<String, String>> filesByIp) {
    files = filesByIp;
    for (String ip : filesByIp.keySet()) {
      if (!ip.startsWith("127.") || hosts.containsKey(ip)) continue;
      try {
        HttpServer host = HttpServer.create(new InetSocketAddress(ip, 54321), 0);
        host.createContext("/", exchange -> {
          String file = files.getOrDefault(ip, new HashMap<>()).get(exchange.getRequestURI().getPath().substring(1));
          byte[] body = (file == null) ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
          exchange.sendResponseHeaders((file == null) ? 404 : 200, (body.length == 0) ? -1 : body.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
          }
        });
        host.start();
        hosts.put(ip, host);
      } catch (IOException e) {
        throw new UncheckedIOException("content-service host " + ip + ":54321", e);
      }
    }
  }
}
