package com.melmelio.stream.control;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for an HTTP JSON host on 127.0.0.1 (the news and warranty clouds, a speaker's API):
 * a GET or POST answers the document given for its path (a GET without one: 404 and {}; a POST
 * without one: {}); a POST's body is kept by path, and every request's method and target (path
 * and query) in order. A plain socket, as com.sun.net.httpserver turns
 * away (400) the warranty requests: their header, whose name the code hides, goes out with an
 * empty name here.
 */
public final class JsonHost implements AutoCloseable {
    public final Map<String, String> documents = new ConcurrentHashMap<>();
    public final Map<String, String> posted = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    /** Port 0: any free port. */
    public JsonHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException closed) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        int length = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        requests.add(request[0] + " " + request[1]);
        String path = URI.create(request[1]).getPath();
        if ("POST".equals(request[0])) {
            posted.put(path, new String(in.readNBytes(length), UTF_8));
        }
        String answer = documents.get(path);
        if (answer == null && "POST".equals(request[0])) {
            answer = "{}";
        }
        byte[] body = (answer == null ? "{}" : answer).getBytes(UTF_8);
        out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: application/json"
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(body);
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.write(c);
        }
        return line.toString(UTF_8).trim();
    }

    String root() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
