/*
 * Stand-in for the app's server: a small HTTP server on loopback that answers what ServerApi sends
 * with {"code","msg","data"}. Its state lives in memory, seeded from seed.json beside this file.
 * This class is the core: routing, the envelope, keyCode and token checks, the state and the files
 * it serves. Each
 * area class (Session, Home, ...) registers its own endpoints through on(path, endpoint).
 */
package com.jalnodex.HSD.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jalnodex.HSD.util.ParamsUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HsdServer {

    /** Answers one request: returns the data object of a code 0 answer, or throws Refusal. */
    public interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    /** A failure the app shows: code 1 (msg toasted), 2 (an order rule refused) and so on. */
    public static final class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The base address the server answers at, e.g. "http://localhost:18765/". */
    public final String baseUrl;
    /** The seeded data, changed in place by the endpoints: tables are arrays of objects. */
    final JsonObject db;
    /** Issued keyCodes and the userId each is bound to ("" before a login). */
    final Map<String, String> keys = new HashMap<>();
    /** The last SMS code "sent" to each mobile; read by tests from any thread. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Paths whose next request is answered HTTP 503 (set through /test/fail). */
    private final Set<String> failing = new HashSet<>();
    /** Paths whose next requests are refused with code 1, once for each time listed (set through /test/refuse). */
    private final List<String> refusing = new ArrayList<>();
    /** Files served as they are, by path: the packages of the app's versions. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;

    private HsdServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        try (Reader in = new InputStreamReader(HsdServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            // Addresses in the seed are written relative to the server as "${server}".
            db = JsonParser.parseString(text.toString().replace("${server}", baseUrl)).getAsJsonObject();
        }
        Session.register(this);
        Home.register(this);
        More.register(this);
        Account.register(this);
        Orders.register(this);
        Merchants.register(this);
        URI uri = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", this::handle);
        http.createContext("/download/", this::download);
    }

    /** Starts a server at baseUrl's host and port; throws if the address is in use. */
    public static HsdServer start(String baseUrl) throws IOException {
        HsdServer server = new HsdServer(baseUrl);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the endpoint that answers path (e.g. "/api/key"). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Serves body as the file at path (e.g. "/download/hsd-1.0.apk"). */
    public void file(String path, byte[] body) {
        files.put(path, body);
    }

    /** The rows of a seeded table, e.g. rows("merchants"). */
    public List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : db.getAsJsonArray(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The rows whose member name reads value, e.g. where(rows("areas"), "cityCode", "200"). */
    public static List<JsonObject> where(List<JsonObject> rows, String name, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (text(row, name).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Issues a new keyCode, bound to no user yet. */
    String newKey() {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, "");
        return key;
    }

    /** A JSON object of alternating names and values (String, Number, Boolean or JsonElement). */
    public static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** A member of a row as text, "" when absent. */
    public static String text(JsonObject row, String name) {
        JsonElement e = row.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // All requests are answered on the server's one dispatcher thread, so the state needs no locks.
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream body = exchange.getRequestBody()) {
            parse(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        if (path.equals("/test/fail") || path.equals("/test/refuse")) {
            // a test's own switch: the next request of that path fails as a broken network would,
            // or is refused as a server that can't serve it now
            (path.equals("/test/fail") ? failing : refusing).add(params.get("path"));
            endpoint = p -> object();
        } else if (endpoint == null || failing.remove(path)) {
            byte[] bytes = (endpoint == null ? "not found" : "unavailable").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(endpoint == null ? 404 : 503, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonObject answer;
        String keyCode = params.get("keyCode");
        try {
            if (refusing.remove(path)) {
                throw new Refusal(1, "服务繁忙，请稍后再试");
            }
            // A missing key is fine; an unknown one must be fetched again, except by the key request.
            if (keyCode != null && !keyCode.isEmpty() && !keys.containsKey(keyCode) && !path.equals("/api/key")) {
                throw new Refusal(88, "keyCode无效");
            }
            String token = params.get("token");
            if (token != null && !token.isEmpty()) {
                Map<String, String> signed = new HashMap<>(params);
                signed.remove("token");
                signed.remove("keyCode");
                if (!token.equals(ParamsUtils.createToken(signed))) {
                    throw new Refusal(1, "签名错误");
                }
            }
            answer = object("code", 0, "msg", "", "data", endpoint.answer(params));
        } catch (Refusal r) {
            answer = object("code", r.code, "msg", r.getMessage(), "data", null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a file with its length, or fails as handle does for an unknown or failing path. */
    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = files.get(path);
        int status = body == null ? 404 : failing.remove(path) ? 503 : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status == 200) {
                out.write(body);
            }
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
