// Stands in for the outside HTTP JSON hosts: each speaker's API (http://<speaker ip>:34000, the
// devices file's routes.main.ip), a new speaker's access point during setup (setup_ap_host: its plain
// web server on port 80, which answers the network scan, and its API on 34000) and, over TLS on port
// 443, the clouds that the code names (stubs/hosts maps their names to this machine). It serves the
// documents of a folder: a folder per host (a speaker's address, a cloud's name), in it a file per
// path ("/System/DeviceInfo.json", "/system/diagnostic" as system/diagnostic.json). A file may hold
// several JSON documents one after another: they are answered in turn, the last one staying (a
// device's progress), each with its ETag; a GET whose If-None-Match is the current one waits
// briefly for a change, as a long poll. A PUT or POST stores its JSON body (or its form's values)
// and its query's values into the document of its path, each where the document holds its name,
// which later GETs answer, and is answered with that document and, unless the document gives its
// own, the command's status as a device gives it ("status": "passed", "response_code": 200). A
// DELETE drops the document of its path or, under a list, the list's entries holding the path's
// last segment, and answers what remains. Every request is kept, in order, for tests.
// A plain socket: the warranty requests carry a header whose name the code hides, sent with an
// empty name, which com.sun.net.httpserver turns away.
package com.melmelio.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.melmelio.stream.control.ConnectionUtils;

public final class DocumentHost implements AutoCloseable {
    /** How long a GET whose If-None-Match is current waits for a change. */
    private static final long LONG_POLL_MS = 1000;

    /** A request as it came: method, host, path with its query, headers and body. */
    public static final class Request {
        public final String method, host, target, body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String host, String target, String body) {
            this.method = method;
            this.host = host;
            this.target = target;
            this.body = body;
        }

        public String path() {
            return URI.create(target).getPath();
        }

        public String header(String name) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + target + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** A path's documents, answered in turn; version is its ETag (sent for a sequence only). */
    private static final class Document {
        final List<Object> sequence = new ArrayList<>();
        int index;
        int version = 1;

        Object current() {
            return sequence.get(index);
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Documents by host, then by path (ending in .json). */
    private final Map<String, Map<String, Document>> hosts = new LinkedHashMap<>();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();

    /** Each speaker's API on port 34000 of its address: root's folders and the given addresses. */
    public static DocumentHost speakers(File root, String... addresses) throws IOException {
        return new DocumentHost(root, 34000, null, addresses);
    }

    /**
     * The clouds over TLS on port 443, at the addresses that stubs/hosts gives their names, with
     * the certificate that the build makes (the system property cloud.keystore).
     */
    public static DocumentHost clouds(File root, String... names) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return new DocumentHost(root, 443, tls, names);
    }

    /**
     * A new speaker's access point at setup_ap_host: its plain web server on port 80 (the network
     * scan, ApScanner) and its API on port 34000, both answering the documents of folder (a file
     * per path, as a speaker's folder; null: none).
     */
    public static DocumentHost accessPoint(File folder) throws IOException {
        DocumentHost host = new DocumentHost(null, 34000, null, ConnectionUtils.DEFAULT_HOST);
        host.listen(InetAddress.getByName(ConnectionUtils.DEFAULT_HOST), 80, null);
        if (folder != null) {
            host.load(ConnectionUtils.DEFAULT_HOST, folder);
        }
        return host;
    }

    private DocumentHost(File root, int port, SSLContext tls, String... names) throws IOException {
        List<String> all = new ArrayList<>(List.of(names));
        File[] folders = root == null ? null : root.listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            all.add(folder.getName());
            load(folder.getName(), folder);
        }
        List<InetAddress> bound = new ArrayList<>();
        for (String name : all) {
            InetAddress address = InetAddress.getByName(name);
            if (!bound.contains(address)) {
                bound.add(address);
                listen(address, port, tls);
            }
        }
    }

    /** Gives host the documents of the folder's files, a path each. */
    private void load(String host, File folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String path = "/" + folder.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                set(host, path, parse(new String(Files.readAllBytes(file), UTF_8)));
            }
        }
    }

    private void listen(InetAddress address, int port, SSLContext tls) throws IOException {
        ServerSocket server = tls == null ? new ServerSocket(port, 50, address)
                : tls.getServerSocketFactory().createServerSocket(port, 50, address);
        servers.add(server);
        Thread accept = new Thread(() -> accept(server), "DocumentHost " + address.getHostAddress() + ":" + port);
        accept.setDaemon(true);
        accept.start();
        acceptors.add(accept);
    }

    /** Gives the path of host its documents (JSON texts), answered in turn. */
    public void put(String host, String path, String... documents) {
        List<Object> values = new ArrayList<>();
        for (String document : documents) {
            values.addAll(parse(document));
        }
        set(host, path, values);
    }

    private synchronized void set(String host, String path, List<Object> values) {
        Document document = new Document();
        document.sequence.addAll(values);
        Document old = hosts.computeIfAbsent(host.toLowerCase(), h -> new LinkedHashMap<>()).put(key(path), document);
        document.version = old == null ? 1 : old.version + 1;
        notifyAll();
    }

    /** The last request of this method on this path (any host), or null. */
    public Request last(String method, String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).method.equals(method) && requests.get(i).path().equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private static String key(String path) {
        return path.endsWith(".json") ? path : path + ".json";
    }

    private static List<Object> parse(String text) {
        List<Object> values = new ArrayList<>();
        JSONTokener tokener = new JSONTokener(text);
        try {
            while (tokener.nextClean() != 0) {
                tokener.back();
                values.add(tokener.nextValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return values;
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> {
                    try (socket) {
                        answer(socket.getInputStream(), socket.getOutputStream(), socket.getLocalAddress());
                    } catch (IOException | RuntimeException gone) {
                    }
                });
                thread.setDaemon(true);
                thread.start();
            } catch (IOException closed) {
            }
        }
    }

    private void answer(InputStream in, OutputStream out, InetAddress local) throws IOException {
        String[] line = line(in).split(" ");
        if (line.length < 2) {
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        int length = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            String name = colon < 0 ? header : header.substring(0, colon).trim();
            String value = colon < 0 ? "" : header.substring(colon + 1).trim();
            headers.put(name, value);
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            }
        }
        String host = headers.getOrDefault("Host", local.getHostAddress()).replaceFirst(":\\d+$", "").toLowerCase();
        Request request = new Request(line[0], host, line[1], new String(in.readNBytes(length), UTF_8));
        request.headers.putAll(headers);
        requests.add(request);
        URI uri = URI.create(request.target);
        int status = 200;
        String etag = null;
        Object answer;
        synchronized (this) {
            Map<String, Document> documents = hosts.computeIfAbsent(host, h -> new LinkedHashMap<>());
            Document document = documents.get(key(uri.getPath()));
            try {
                if (request.method.equals("GET")) {
                    if (document != null && document.sequence.size() > 1
                            && String.valueOf(document.version).equals(request.header("If-None-Match"))) {
                        wait(LONG_POLL_MS);
                        document = documents.get(key(uri.getPath()));
                    }
                    if (document == null) {
                        status = 404;
                        answer = new JSONObject();
                    } else {
                        answer = document.current();
                        etag = document.sequence.size() > 1 ? String.valueOf(document.version) : null;
                        if (document.index < document.sequence.size() - 1) {
                            document.index++;
                            document.version++;
                        }
                    }
                } else if (request.method.equals("PUT") || request.method.equals("POST")) {
                    String body = request.body, query = uri.getRawQuery();
                    if (String.valueOf(request.header("Content-Type")).startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
                        // A form's values are taken as a query's.
                        query = query == null ? body : query + "&" + body;
                        body = "";
                    }
                    Object stored = store(document == null ? null : document.current(), body, query);
                    set(host, uri.getPath(), List.of(stored));
                    answer = stored;
                    if (stored instanceof JSONObject && !((JSONObject) stored).has("status")) {
                        answer = new JSONObject(stored.toString()).put("status", "passed").put("response_code", 200);
                    }
                } else if (request.method.equals("DELETE")) {
                    answer = delete(host, documents, uri.getPath());
                    status = answer == null ? 404 : 200;
                    answer = answer == null ? new JSONObject() : answer;
                } else {
                    status = 405;
                    answer = new JSONObject();
                }
            } catch (JSONException | InterruptedException e) {
                status = 400;
                answer = new JSONObject();
            }
        }
        byte[] body = answer.toString().getBytes(UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8"
                + (etag == null ? "" : "\r\nETag: " + etag) + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
        out.write(body);
        out.flush();
    }

    /**
     * The document after a write: the body's members and the query's values over the old one's, each
     * where the old one holds its name (at its top or, failing that, in one of its member objects),
     * else at its top.
     */
    private static Object store(Object old, String body, String query) throws JSONException {
        Object value = body.isBlank() ? new JSONObject() : parse(body).get(0);
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject stored = old instanceof JSONObject ? new JSONObject(old.toString()) : new JSONObject();
        for (Iterator<String> names = ((JSONObject) value).keys(); names.hasNext(); ) {
            String name = names.next();
            holder(stored, name).put(name, ((JSONObject) value).get(name));
        }
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            String text = URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", UTF_8);
            String name = URLDecoder.decode(nameValue[0], UTF_8);
            holder(stored, name).put(name, text.matches("true|false|-?\\d+(\\.\\d+)?")
                    ? new JSONTokener(text).nextValue() : text);
        }
        return stored;
    }

    /**
     * The object of the document that holds the name: the document itself, or the first of its
     * member objects, at any depth, that does; the document when none does.
     */
    private static JSONObject holder(JSONObject document, String name) {
        for (Iterator<String> names = document.keys(); !document.has(name) && names.hasNext(); ) {
            Object member = document.opt(names.next());
            JSONObject holder = member instanceof JSONObject ? holder((JSONObject) member, name) : document;
            if (holder.has(name)) {
                return holder;
            }
        }
        return document;
    }

    /** Drops the path's document, or the entries of its parent's list that hold its last segment. */
    private Object delete(String host, Map<String, Document> documents, String path) throws JSONException {
        if (documents.remove(key(path)) != null) {
            notifyAll();
            return new JSONObject();
        }
        String id = path.substring(path.lastIndexOf('/') + 1);
        Document parent = documents.get(key(path.substring(0, path.lastIndexOf('/'))));
        if (parent == null || !(parent.current() instanceof JSONArray)) {
            return null;
        }
        JSONArray list = (JSONArray) parent.current(), rest = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            Object entry = list.get(i);
            boolean holds = false;
            for (Iterator<String> names = entry instanceof JSONObject ? ((JSONObject) entry).keys() : null;
                    names != null && names.hasNext(); ) {
                holds |= id.equals(((JSONObject) entry).opt(names.next()).toString());
            }
            if (!holds) {
                rest.put(entry);
            }
        }
        set(host, path.substring(0, path.lastIndexOf('/')), List.of(rest));
        return rest;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.write(c);
        }
        return line.toString(UTF_8).trim();
    }

    @Override
    public void close() throws IOException {
        for (ServerSocket server : servers) {
            server.close();
        }
        // A closed socket frees its port only once the thread blocked in its accept has left it.
        for (Thread accept : acceptors) {
            try {
                accept.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
