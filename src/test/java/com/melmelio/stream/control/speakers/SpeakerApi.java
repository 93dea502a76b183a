package com.melmelio.stream.control.speakers;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a speaker's HTTP JSON API on 127.0.0.1:34000: a GET answers the document given for
 * its path (404 and {} without one); a POST's body is kept by path and answered with {}.
 */
final class SpeakerApi implements AutoCloseable {
    final Map<String, String> documents = new ConcurrentHashMap<>();
    final Map<String, String> posted = new ConcurrentHashMap<>();
    private final HttpServer server;

    SpeakerApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 34000), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = documents.get(path);
            if ("POST".equals(exchange.getRequestMethod())) {
                posted.put(path, new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                answer = "{}";
            }
            byte[] body = (answer == null ? "{}" : answer).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
