// Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1,
// ports 80 and 8030, serving the main server (mod=MainServer) and the sub-server API
// (index.php?app=api&mod=..&act=..) from an in-memory store seeded from seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs a loopback HTTP server on ports 80 and 8030 that answers from an in-memory Store. Paths
 * under /data/ return the stored file bytes, or a placeholder PNG when none is stored. Any other
 * path is parsed into a Req (query, form or multipart fields) and routed by "mod/act" to a Handler
 * registered through on(). start() must run first: it loads the store, clears and re-registers
 * every route, and stops any server an earlier start left in the system properties before binding.
 * Handlers run while holding the store's lock, so two handlers do not run at once on the same
 * store. A missing route gives a 404 and a thrown exception gives a 500, each with a JSON reply.
 */
public final class Backend {
    /** The request's parameters: query and body merged; uploaded files by field name. */
    public static final class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String get(String k) { return params.getOrDefault(k, ""); }
        public int getInt(String k) { try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return 0; } }
    }

    public interface Handler { Object handle(Req r, Store s) throws Exception; }

    static final Map<String, Handler> HANDLERS = new HashMap<>();
    public static final String HOST = "http://edu.example:8030/";

    public static void on(String modAct, Handler h) { HANDLERS.put(modAct, h); }

    private static Store store;

    public static Store store() { return store; }

    /** (Re)starts the server on 127.0.0.1:80 and :8030 with a fresh store from the seed. */
    public static synchronized Store start() throws IOException {
        Map<Object, Object> props = System.getProperties();
        store = Store.load();
        // Registered anew on each start, so a route that a test replaces with on() lasts for that test.
        HANDLERS.clear();
        AccountApi.register();
        CourseApi.register();
        ClassApi.register();
        OwnerApi.register();
        PayApi.register();
        QaApi.register();
        ExamApi.register();
        for (int port : new int[] {80, 8030}) {
            Object old = props.remove("backend.server." + port);
            if (old instanceof HttpServer) ((HttpServer) old).stop(0);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            props.put("backend.server." + port, server);
        }
        return store;
    }

    static void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Store s = store;
            if (path.startsWith("/data/")) {
                byte[] file;
                synchronized (s) { file = s.files.get(path); }
                if (file == null) file = s.placeholderPng();
                type = "image/png";
                body = file;
            } else {
                Req r = parse(ex);
                String key = r.get("mod") + "/" + r.get("act");
                Handler h = HANDLERS.get(key);
                Object reply;
                if (h == null) {
                    status = 404;
                    reply = Store.reply(404, "no such api: " + key, null);
                } else {
                    synchronized (s) { reply = h.handle(r, s); }
                }
                body = (reply instanceof byte[]) ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Store.reply(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] data = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            multipart(data, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (data.length > 0) {
            form(new String(data, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Lenient: values may arrive unencoded (a bare '%' or '+' in a password stays as it is). */
    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void multipart(byte[] data, String boundary, Req r) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) r.files.put(m.group(1), bytes);
            else r.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The app's payload form: Base64 of "v1|v2|...". */
    public static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String unb64(String s) {
        return new String(Base64.getMimeDecoder().decode(s.replace(' ', '+').replaceAll("\\s", "")), StandardCharsets.UTF_8);
    }

    static JsonElement json(Object o) { return o instanceof JsonElement ? (JsonElement) o : new JsonObject(); }

    private Backend() {}
}
