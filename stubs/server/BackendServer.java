/**
 * Stand-in for the app's backend (config, ad state report, activation token, SLS token and the
 * policy pages): a local HTTP server on 127.0.0.1. Request and answer bodies are Base64 of RC4 with
 * Rc4Codec.key; answers come from stubs/server/config.json, the request and the clock.
 * Run: java -cp <app classes>:<fastjson jar> stubs/server/BackendServer.java [port] [code|garbled]
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.common.Rc4Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String CONFIG_FILE = "stubs/server/config.json";

    /** One request as received: its path and its decrypted body. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static final List<Received> received = new CopyOnWriteArrayList<>();
    private static JSONObject config;
    private static volatile boolean garbled;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) {
            if ("garbled".equals(args[1])) {
                setGarbled(true);
            } else {
                setConfigCode(Integer.parseInt(args[1]));
            }
        }
        start(port);
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/config", ex -> post(ex, BackendServer::answerConfig));
        s.createContext("/state", ex -> post(ex, body -> answer(0, "state received")));
        s.createContext("/active", ex -> post(ex, BackendServer::answerActive));
        s.createContext("/sls-token", ex -> post(ex, BackendServer::answerSlsToken));
        s.createContext("/protocol", ex -> page(ex, "User agreement"));
        s.createContext("/privacy", ex -> page(ex, "Privacy policy"));
        s.start();
        server = s;
        System.out.println("[backend] listening on http://127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- test hooks ----

    /** The config as read from config.json (and changed by the setters); answered on /config. */
    public static synchronized JSONObject config() {
        if (config == null) {
            try {
                config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read " + CONFIG_FILE + " (run from the repo root)", e);
            }
        }
        return config;
    }

    public static synchronized void setConfigCode(int code) {
        config().put("code", code);
    }

    /** Sets one field of the config's data (c00..c14, ds). */
    public static synchronized void setData(String key, Object value) {
        config().getJSONObject("data").put(key, value);
    }

    /** When set, /config answers text that is not Base64 of RC4. */
    public static void setGarbled(boolean value) {
        garbled = value;
    }

    public static List<Received> getRequests() {
        return new ArrayList<>(received);
    }

    public static List<Received> getRequests(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    /** Forgets the requests and the changes: config.json is read again, no garbling. */
    public static synchronized void reset() {
        received.clear();
        config = null;
        garbled = false;
    }

    // ---- answers ----

    private interface Answer {
        String make(String body) throws Exception;
    }

    private static String answerConfig(String body) {
        if (garbled) {
            return "%% not an encrypted answer %%";
        }
        synchronized (BackendServer.class) {
            return encrypt(config().toJSONString());
        }
    }

    private static String answerActive(String body) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("message", "ok");
        json.put("accessToken", sha256(body + "|" + now));
        json.put("advertiserId", sha256(body).substring(0, 16));
        return encrypt(json.toJSONString());
    }

    private static String answerSlsToken(String body) {
        long serverTime = System.currentTimeMillis() / 1000;
        JSONObject token = new JSONObject();
        token.put("accessKeyId", "STS." + sha256(body).substring(0, 16));
        token.put("accessKeySecret", sha256("secret|" + body + "|" + serverTime).substring(0, 30));
        token.put("securityToken", sha256("token|" + body + "|" + serverTime));
        token.put("expiration", serverTime + 3600);
        JSONObject json = new JSONObject();
        json.put("code", 200);
        json.put("serverTime", serverTime);
        json.put("token", token);
        return encrypt(json.toJSONString());
    }

    private static String answer(int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return encrypt(json.toJSONString());
    }

    // ---- plumbing ----

    private static void post(HttpExchange ex, Answer answer) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only");
            return;
        }
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String body;
        try {
            body = Rc4Codec.decryptFromBase64(raw, Rc4Codec.key, "");
        } catch (Exception e) {
            System.out.println("[backend] POST " + path + " undecryptable: " + raw);
            received.add(new Received(path, raw));
            send(ex, 400, "text/plain", "bad body");
            return;
        }
        System.out.println("[backend] POST " + path + " <- " + body);
        received.add(new Received(path, body));
        try {
            send(ex, 200, "text/plain; charset=utf-8", answer.make(body));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void page(HttpExchange ex, String title) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI());
        received.add(new Received(path, ""));
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + title + " of the local test backend.</p></body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String encrypt(String json) {
        try {
            return Rc4Codec.encryptToBase64(json, Rc4Codec.key, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
