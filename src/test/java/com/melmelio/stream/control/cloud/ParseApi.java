package com.melmelio.stream.control.cloud;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Parse server's REST API at URL, holding one verified account (EMAIL,
 * PASSWORD): the login answers its user, or error 101 for another password; any other POST (sign-up,
 * installation, logout) answers a new object; anything else answers {}. Requests are kept as
 * "METHOD path body".
 */
final class ParseApi implements AutoCloseable {
    static final String URL = "http://127.0.0.1:1337/parse/";
    static final String EMAIL = "ann@example.com";
    static final String PASSWORD = "correct-horse";
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    ParseApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1337), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            requests.add(request);
            int status = 200;
            String answer = "{}";
            if (request.startsWith("POST /parse/login ")) {
                if (request.contains("\"password\":\"" + PASSWORD + "\"")) {
                    answer = "{\"objectId\":\"u1\",\"username\":\"" + EMAIL + "\",\"email\":\"" + EMAIL + "\","
                            + "\"emailVerified\":true,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"sessionToken\":\"r:s1\","
                            + "\"createdAt\":\"2024-01-01T00:00:00.000Z\",\"updatedAt\":\"2024-01-01T00:00:00.000Z\"}";
                } else {
                    status = 404;
                    answer = "{\"code\":101,\"error\":\"Invalid username/password.\"}";
                }
            } else if (request.startsWith("POST ")) {
                status = 201;
                answer = "{\"objectId\":\"o" + requests.size() + "\",\"createdAt\":\"2024-01-01T00:00:00.000Z\""
                        + (request.startsWith("POST /parse/users ") ? ",\"sessionToken\":\"r:s2\"}" : "}");
            }
            byte[] body = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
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
