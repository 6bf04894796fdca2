/*
 * Stand-in for the app's own backend (webcall.action, the upload servlets and the file and image
 * hosts), which can't be had here. The *.example host names point at this machine (stubs/hosts, as
 * the tests' jdk.net.hosts.file); this program answers them on ${server.ip}:80, and over https on
 * ${server.ip}:443 (the certificate of the key store that the build makes, javax.net.ssl.keyStore), from
 * data that it keeps in memory. The build starts it beside the tests and the start command (pom.xml,
 * exec-maven-plugin).
 *
 * A message is the "msg" parameter (query or form): Base64 of a JSON object in single quotes,
 * {code, clientVersion, version, device, salt1, salt2, action, paras: [...]}; its action picks the
 * handler. Each part registers its own actions and paths in a class of its own (see PARTS).
 */
package com.raltadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public final class ServerStandIn {

    /** One class a part, each with a static register(ServerStandIn). */
    private static final String[] PARTS = {
            "com.raltadex.server.ExamMessages",
            "com.raltadex.server.DubbingMessages",
            "com.raltadex.server.ImMessages",
            "com.raltadex.server.StartMessages",
            "com.raltadex.server.CoreMessages",
            "com.raltadex.server.PpsMessages",
            "com.raltadex.server.FeaturesMessages",
            "com.raltadex.server.ScreensMessages",
    };

    /** Answers one request. */
    public interface Handler {
        Answer handle(Request request) throws IOException;
    }

    /** What came in: host, path, the query and form parameters, the body, and the decoded message. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final JsonObject message;
        public final String action;
        public final List<String> paras = new ArrayList<>();

        Request(String host, String path, Map<String, String> params, byte[] body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
            this.message = decode(params.get("msg"));
            this.action = message != null && message.has("action") ? message.get("action").getAsString() : null;
            if (message != null && message.has("paras") && message.get("paras").isJsonArray()) {
                JsonArray array = message.getAsJsonArray("paras");
                for (JsonElement e : array) {
                    paras.add(e.isJsonNull() ? null : e.getAsString());
                }
            }
        }

        /** The n-th parameter of the message, or "" where it has fewer. */
        public String para(int n) {
            return n < paras.size() && paras.get(n) != null ? paras.get(n) : "";
        }
    }

    /** What goes back. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer text(String text) {
            return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer json(JsonElement json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> actions = new ConcurrentHashMap<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    /** The data that the server keeps, shared by every part: one table a name, rows of fields. */
    public final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>();

    /** Registers the handler of a message action. */
    public void on(String action, Handler handler) {
        actions.put(action, handler);
    }

    /** Registers the handler of every request whose path starts with the prefix (servlets, files). */
    public synchronized void onPath(String prefix, Handler handler) {
        paths.put(prefix, handler);
    }

    /** The rows of a table, made empty on first use. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    static JsonObject decode(String msg) {
        if (msg == null || msg.isEmpty()) {
            return null;
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(msg.replace(' ', '+')), StandardCharsets.UTF_8);
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(host == null ? "" : host.replaceAll(":\\d+$", ""),
                    exchange.getRequestURI().getPath(), params, body);
            answer = route(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer route(Request request) throws IOException {
        if (request.action != null && actions.containsKey(request.action)) {
            return actions.get(request.action).handle(request);
        }
        Handler best = null;
        int length = -1;
        synchronized (this) {
            for (Map.Entry<String, Handler> e : paths.entrySet()) {
                if (request.path.startsWith(e.getKey()) && e.getKey().length() > length) {
                    best = e.getValue();
                    length = e.getKey().length();
                }
            }
        }
        if (best != null) {
            return best.handle(request);
        }
        System.err.println("server stand-in: no handler for " + request.host + request.path
                + (request.action == null ? "" : " action " + request.action));
        return Answer.notFound();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        ServerStandIn standIn = new ServerStandIn();
        for (String part : PARTS) {
            Class.forName(part).getMethod("register", ServerStandIn.class).invoke(null, standIn);
        }
        String ip = System.getProperty("server.ip", "127.0.0.1");
        int port = Integer.getInteger("server.port", 80);
        HttpServer server = HttpServer.create(new InetSocketAddress(ip, port), 0);
        server.createContext("/", standIn::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/", standIn::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("server stand-in on " + ip + ":" + port);
    }
}
