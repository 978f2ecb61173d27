/*
 * Replacement for the app's HTTP API server (http://203.0.113.x/reha/...), which can't be had.
 * A small working server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1. The app's
 * fixed addresses reach it through the JVM's proxy setting (http.proxyHost / http.proxyPort), so
 * requests arrive in proxy form with the whole URL; only the path after /reha/ picks the handler.
 * State lives in memory (Store), seeded from seed.json; every answer is computed from it. The
 * path groups live in the *Paths files beside this one.
 */
package reha.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ReplacementServer {

    /** Answers one request from the store. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** A request's path and parameters (query string, urlencoded form, or multipart form). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        /** The raw body (the qiniu upload sends its blocks as such). */
        public byte[] body;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public final Store store;
    /** The paths asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger active = new AtomicInteger();
    private volatile long lastActivity = System.nanoTime();

    public ReplacementServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        AccountPaths.register(this);
        FriendPaths.register(this);
        UploadPaths.register(this);
        ConsultPaths.register(this);
        AccountProfilePaths.register(this);
        ContactsPaths.register(this);
        PatientPaths.register(this);
        PlanPaths.register(this);
        TopicPaths.register(this);
        http.start();
    }

    /** Starts a server on a free port and points the JVM's HTTP proxy setting at it. */
    public static ReplacementServer startAsProxy() throws IOException {
        ReplacementServer server = new ReplacementServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers the handler of a path under /reha/, e.g. "doctor/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** True while a request is being answered or one ended less than {@code millis} ago. */
    public boolean busyWithin(long millis) {
        return active.get() > 0 || System.nanoTime() - lastActivity < millis * 1000000L;
    }

    private void serve(HttpExchange exchange) throws IOException {
        active.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastActivity = System.nanoTime();
            active.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int reha = path.indexOf("/reha/");
        Request request = new Request(reha < 0 ? path : path.substring(reha + "/reha/".length()));
        requests.add(request.path);
        byte[] body = readAll(exchange.getRequestBody());
        request.body = body;
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, request);
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        byte[] answer;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        Handler handler = routes.get(request.path);
        if (handler == null && request.path.startsWith("/")) {
            // the upload's paths carry arguments: /mkblk/<size>, /bput/<ctx>/<offset>, /mkfile/...
            handler = routes.get(request.path.replaceFirst("^(/[^/]*).*", "$1"));
        }
        if (handler == null) {
            byte[] file = store.file(request.path);
            status = file == null ? 404 : 200;
            answer = file == null ? new byte[0] : file;
            contentType = "application/octet-stream";
        } else {
            JsonObject json;
            synchronized (store) {
                json = handler.handle(request);
            }
            answer = json.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // qiniu's client takes an upload answer without a request id for a stranger's and retries
        exchange.getResponseHeaders().set("X-Reqid", String.valueOf(requests.size()));
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
