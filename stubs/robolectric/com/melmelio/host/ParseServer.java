// Stands in for the Parse server of the voice-assistant accounts (its REST API, at the app's setting
// parse_server_url): the accounts come from a JSON file (an array of users with their "password");
// sign-up adds one (error 202 for a taken username), log in checks the password (error 101
// otherwise) and opens a session, users/me answers the session's user (error 209 without one), log
// out closes it, a password reset needs a known email (error 205), installations are created and
// updated, and the cloud function resendVerifyEmail answers EMAIL_VERIFIED or INVALID_USER (error
// 141) or sends the link. Every request is kept as "METHOD path body", in order, for tests.
package com.melmelio.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.parse.ParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseServer implements AutoCloseable {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Accounts by username, each with its password. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String root;
    private int objects;

    /** Serves the accounts of the file (null: none) at the URL parse_server_url names. */
    public ParseServer(File accountsFile) throws IOException, JSONException {
        if (accountsFile != null) {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(accountsFile.toPath()), UTF_8));
            for (int i = 0; i < list.length(); i++) {
                accounts.put(list.getJSONObject(i).getString("username"), list.getJSONObject(i));
            }
        }
        URI url = URI.create(System.getProperty("parse_server_url"));
        root = url.getPath().replaceFirst("/$", "");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort()), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            try {
                answer(exchange, exchange.getRequestMethod() + " " + path.substring(root.length()),
                        body.isEmpty() ? new JSONObject() : new JSONObject(body));
            } catch (JSONException e) {
                send(exchange, 400, new JSONObject().toString());
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange, String request, JSONObject body) throws IOException, JSONException {
        JSONObject session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Parse-Session-Token")));
        if (request.equals("POST /login")) {
            JSONObject account = accounts.get(body.optString("username"));
            if (account == null || !account.getString("password").equals(body.optString("password"))) {
                error(exchange, 404, ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
            } else {
                send(exchange, 200, open(account).toString());
            }
        } else if (request.equals("POST /users")) {
            if (accounts.containsKey(body.optString("username"))) {
                error(exchange, 400, ParseException.USERNAME_TAKEN, "Account already exists for this username.");
                return;
            }
            String time = now();
            JSONObject account = new JSONObject(body.toString()).put("objectId", "u" + ++objects).put("emailVerified", false)
                    .put("createdAt", time).put("updatedAt", time);
            accounts.put(body.getString("username"), account);
            JSONObject user = open(account);
            send(exchange, 201, new JSONObject().put("objectId", user.get("objectId")).put("createdAt", time)
                    .put("sessionToken", user.get("sessionToken")).toString());
        } else if (request.equals("GET /users/me")) {
            if (session == null) {
                error(exchange, 400, ParseException.INVALID_SESSION_TOKEN, "Invalid session token");
            } else {
                send(exchange, 200, session.toString());
            }
        } else if (request.equals("POST /logout")) {
            sessions.remove(String.valueOf(exchange.getRequestHeaders().getFirst("X-Parse-Session-Token")));
            send(exchange, 200, "{}");
        } else if (request.equals("POST /requestPasswordReset")) {
            if (find(body.optString("email")) == null) {
                error(exchange, 400, ParseException.EMAIL_NOT_FOUND, "No user found with email " + body.optString("email") + ".");
            } else {
                send(exchange, 200, "{}");
            }
        } else if (request.equals("POST /functions/resendVerifyEmail")) {
            JSONObject account = find(body.optString("email"));
            if (account == null || account.optBoolean("emailVerified")) {
                error(exchange, 400, ParseException.SCRIPT_ERROR, account == null ? "INVALID_USER" : "EMAIL_VERIFIED");
            } else {
                send(exchange, 200, new JSONObject().put("result", "sent").toString());
            }
        } else if (request.equals("POST /classes/_Installation")) {
            send(exchange, 201, new JSONObject().put("objectId", "i" + ++objects).put("createdAt", now()).toString());
        } else if (request.startsWith("PUT /classes/_Installation/")) {
            send(exchange, 200, new JSONObject().put("updatedAt", now()).toString());
        } else {
            error(exchange, 404, 119, "unsupported");
        }
    }

    /** The time of the request, as Parse gives a date. */
    private static String now() {
        return DATE.format(Instant.now());
    }

    /**
     * The account's user as Parse answers a log in (its dates, or the request's time where it has
     * none), with a new session.
     */
    private JSONObject open(JSONObject account) throws JSONException {
        String time = now();
        JSONObject user = new JSONObject(account.toString()).put("createdAt", account.optString("createdAt", time))
                .put("updatedAt", account.optString("updatedAt", time))
                .put("sessionToken", "r:" + account.getString("objectId") + "-" + ++objects);
        user.remove("password");
        sessions.put(user.getString("sessionToken"), user);
        return user;
    }

    private JSONObject find(String email) {
        for (JSONObject account : accounts.values()) {
            if (account.optString("email").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException, JSONException {
        send(exchange, status, new JSONObject().put("code", code).put("error", message).toString());
    }

    private static void send(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] body = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
