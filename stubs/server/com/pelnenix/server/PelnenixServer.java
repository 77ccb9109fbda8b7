/*
 * Stand-in for the project's API server, which is not available here: the endpoints the SDK calls on
 * Foundation.baseOdinUrl (remote configuration, terms of service, OAuth and user accounts, push
 * registration), the legacy API under /legacy/ (Foundation.baseUrlForLegacyAPI) and the remote log
 * sink (LogSink). Plain JDK HTTP on loopback, state kept in memory, seeded from stubs/server/data.
 * Tests call start() in-process; the start command runs main().
 */
package com.pelnenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PelnenixServer {

    private static PelnenixServer instance;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int port;
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "server-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final LogSink logSink;
    private final Accounts accounts;
    /** "app" and "foundation": the configuration JSON each loader gets. */
    private final Map<String, String> configurations = new ConcurrentHashMap<>();
    private final JsonObject tosDocuments;
    private volatile int latestTos;
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /** Starts the server and the log sink once per JVM; later calls return the running instance. */
    public static synchronized PelnenixServer start() throws IOException {
        if (instance == null) {
            instance = new PelnenixServer(Integer.getInteger("pelnenix.server.port", 8089),
                    new File(System.getProperty("pelnenix.server.data", "stubs/server/data")));
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.threads.shutdown();
            instance.logSink.close();
            instance = null;
        }
    }

    public static void main(String[] args) throws IOException {
        PelnenixServer server = start();
        System.out.println("server stand-in at " + server.baseUrl() + ", log sink at "
                + server.logSink.file());
    }

    private PelnenixServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        JsonObject remote = readJson("remote-configuration.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : remote.entrySet()) {
            configurations.put(e.getKey(), GSON.toJson(e.getValue()));
        }
        tosDocuments = readJson("tos.json").getAsJsonObject();
        latestTos = tosDocuments.get("version").getAsInt();
        accounts = new Accounts(this, readJson("users.json").getAsJsonArray(),
                Long.getLong("pelnenix.server.tokenLifetime", 3600));
        logSink = new LogSink(Integer.getInteger("pelnenix.logsink.port", 8090),
                new File(System.getProperty("pelnenix.logsink.file", "target/logsink.log")));
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            logSink.close();
            throw e;
        }
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- read-only views and test controls ----

    public String baseUrl() {
        return "http://localhost:" + port + "/";
    }

    public int latestTosVersion() {
        return latestTos;
    }

    /** Publishes a new terms version: every user must accept it again. Returns the new version. */
    public synchronized int publishTos() {
        return ++latestTos;
    }

    /** email -> accepted terms version (absent: none accepted). */
    public Map<String, Integer> acceptedTos() {
        return accounts.acceptedTos();
    }

    /** Emails that asked for a password reset, in order. */
    public List<String> passwordResets() {
        return accounts.passwordResets();
    }

    /** registrationId -> {registrationId, userId, appId} of current push registrations. */
    public Map<String, Map<String, String>> registrations() {
        return Collections.unmodifiableMap(registrations);
    }

    /** Push reports in arrival order, each {messageId, event}. */
    public List<Map<String, String>> reports() {
        return Collections.unmodifiableList(reports);
    }

    /** Every access token issued so far is expired from now on (refresh tokens stay valid). */
    public void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Lifetime in seconds (expires_in) of the access tokens issued from now on. */
    public void setTokenLifetime(long seconds) {
        accounts.setLifetime(seconds);
    }

    /** Replaces the configuration ("app" or "foundation") that remote-configuration answers. */
    public void setConfiguration(String loader, String json) {
        configurations.put(loader, json);
    }

    public List<String> logLines() throws IOException {
        return logSink.lines();
    }

    /** Waits until a line containing text reached the sink file; false on timeout. */
    public boolean awaitLogLine(String text, long timeoutMs) throws IOException, InterruptedException {
        return logSink.await(text, timeoutMs);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Call(ex));
        } catch (Reply failure) {
            reply = failure;
        } catch (RuntimeException e) {
            reply = Reply.error(500, "500", String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=UTF-8");
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(Call c) throws Reply, IOException {
        String route = c.method + " " + c.path;
        switch (route) {
            case "GET /v1/tos/_/latest":
                return Reply.envelope(latestTos());
            case "POST /v1/my/tos":
                return acceptTos(c);
            case "POST /v1/push/register":
                return register(c);
            case "POST /v1/push/unregister":
                registrations.remove(c.required("registrationId"));
                return Reply.envelope(JsonNull.INSTANCE);
            case "POST /v1/push/report":
                return report(c);
            default:
        }
        if (c.method.equals("GET") && c.path.startsWith("/v1/remote-configuration/")) {
            return remoteConfiguration(c.path.substring("/v1/remote-configuration/".length()));
        }
        if (c.method.equals("GET") && c.path.startsWith("/documents/")) {
            return document(c.path.substring("/documents/".length()));
        }
        Reply reply = accounts.route(route, c);
        if (reply == null) {
            throw Reply.error(404, "404", "no such endpoint: " + route);
        }
        return reply;
    }

    /** The Foundation loader's version string ends in "_Foundation"; any other is the app's. */
    private Reply remoteConfiguration(String appIdAndVersion) throws Reply {
        int dash = appIdAndVersion.indexOf('-');
        if (dash <= 0 || dash == appIdAndVersion.length() - 1) {
            throw Reply.error(400, "10", "expected {appId}-{version}");
        }
        String loader = appIdAndVersion.endsWith("_Foundation") ? "foundation" : "app";
        JsonObject result = new JsonObject();
        result.addProperty("configuration", withBase(configurations.get(loader)));
        return Reply.envelope(result);
    }

    private JsonArray latestTos() {
        JsonObject tos = new JsonObject();
        tos.addProperty("version", latestTos);
        tos.addProperty("termsOfUseUrl", baseUrl() + "documents/" + tosDocuments.get("termsOfUse").getAsString());
        tos.addProperty("privacyUrl", baseUrl() + "documents/" + tosDocuments.get("privacy").getAsString());
        JsonArray list = new JsonArray();
        list.add(tos);
        return list;
    }

    private Reply acceptTos(Call c) throws Reply {
        ServerUser user = accounts.requireUser(c);
        int version;
        try {
            version = Integer.parseInt(c.required("tosDocumentId"));
        } catch (NumberFormatException e) {
            throw Reply.error(400, "10", "tosDocumentId is not a number");
        }
        if (version < 1 || version > latestTos) {
            throw Reply.error(400, "10", "no terms of service version " + version);
        }
        user.acceptedTos = version;
        return Reply.envelope(JsonNull.INSTANCE);
    }

    /** Gate for signed-in requests: a user who has not accepted the latest terms gets 403, code "17". */
    void requireLatestTos(ServerUser user) throws Reply {
        if (user.acceptedTos == null || user.acceptedTos < latestTos) {
            throw Reply.error(403, "17", "terms of service version " + latestTos + " not accepted");
        }
    }

    private Reply document(String name) throws Reply, IOException {
        File file = new File(dataDir, name);
        if (!name.matches("[\\w.-]+\\.html") || !file.isFile()) {
            throw Reply.error(404, "404", "no such document: " + name);
        }
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Reply(200, "text/html", withBase(html).replace("{version}", String.valueOf(latestTos)));
    }

    private Reply register(Call c) throws Reply {
        Map<String, String> registration = new LinkedHashMap<>();
        registration.put("registrationId", c.required("registrationId"));
        registration.put("userId", c.param("userId"));
        registration.put("appId", c.required("appId"));
        registrations.put(registration.get("registrationId"), registration);
        return Reply.envelope(JsonNull.INSTANCE);
    }

    private Reply report(Call c) throws Reply {
        String event = c.required("event");
        if (!event.equals("received") && !event.equals("actioned")) {
            throw Reply.error(400, "10", "event must be received or actioned");
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("messageId", c.required("messageId"));
        report.put("event", event);
        reports.add(report);
        return Reply.envelope(JsonNull.INSTANCE);
    }

    /** Data files write this server's own address as {base}. */
    private String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    private JsonElement readJson(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8));
    }

    /** One request: method, path, headers and the parameters of its JSON or form body. */
    static final class Call {
        final String method;
        final String path;
        private final HttpExchange ex;
        private final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else if (!body.isEmpty()) {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String required(String name) throws Reply {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw Reply.error(400, "10", name + " is missing");
            }
            return value;
        }
    }

    /** A response; thrown as an exception for error answers. */
    static final class Reply extends Exception {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            super(null, null, false, false);
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject body) {
            return new Reply(status, "application/json", GSON.toJson(body));
        }

        /** {"result": result, "nextPage": null, "errors": []} */
        static Reply envelope(JsonElement result) {
            JsonObject body = new JsonObject();
            body.add("result", result);
            body.add("nextPage", JsonNull.INSTANCE);
            body.add("errors", new JsonArray());
            return json(200, body);
        }

        /** Error answer: the envelope with one error, plus optional top-level fields (e.g. "Error"). */
        static Reply error(int status, String code, String message, String... extra) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            JsonObject body = new JsonObject();
            body.add("result", JsonNull.INSTANCE);
            body.add("nextPage", JsonNull.INSTANCE);
            body.add("errors", new JsonArray());
            body.getAsJsonArray("errors").add(error);
            for (int i = 0; i + 1 < extra.length; i += 2) {
                (extra[i].equals("entity") ? error : body).addProperty(extra[i], extra[i + 1]);
            }
            return json(status, body);
        }
    }
}
