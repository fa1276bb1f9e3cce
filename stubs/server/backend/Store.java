// Part of the backend stand-in (see Backend.java): the in-memory store, loaded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Store {
    /** The seed's tables (users, courses, ...), changed by every write. */
    public final JsonObject db;
    /** token -> uid, and token -> secret, of the logins issued. */
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, String> secrets = new HashMap<>();
    /** phone -> the last SMS code 'sent' (no SMS gateway: a test reads it here) and when. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Long> smsTimes = new HashMap<>();
    /** Served files (uploaded faces), by path under /data/. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] png;

    private Store(JsonObject db) { this.db = db; }

    /** Every stubs/server/seed*.json, their tables side by side. */
    static Store load() throws IOException {
        JsonObject db = new JsonObject();
        try (java.util.stream.Stream<Path> seeds = Files.list(Paths.get("stubs", "server"))) {
            for (Path seed : (Iterable<Path>) seeds.sorted()::iterator) {
                String name = seed.getFileName().toString();
                if (!name.startsWith("seed") || !name.endsWith(".json")) continue;
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) db.add(e.getKey(), e.getValue());
            }
        }
        return new Store(db);
    }

    public static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data == null) o.add("data", com.google.gson.JsonNull.INSTANCE);
        else if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else if (data instanceof Boolean) o.addProperty("data", (Boolean) data);
        else if (data instanceof Number) o.addProperty("data", (Number) data);
        else o.addProperty("data", String.valueOf(data));
        return o;
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    public int nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    public JsonObject user(int uid) { return find("users", "uid", String.valueOf(uid)); }

    /** The caller by oauth_token (and its secret), or null. */
    public JsonObject caller(Backend.Req r) {
        Integer uid = tokens.get(r.get("oauth_token"));
        if (uid == null || !secrets.get(r.get("oauth_token")).equals(r.get("oauth_token_secret"))) return null;
        return user(uid);
    }

    /** A user by user name, phone or e-mail. */
    public JsonObject account(String name) {
        if (name == null || name.isEmpty()) return null;
        for (String key : new String[] {"uname", "phone", "email"}) {
            JsonObject u = find("users", key, name);
            if (u != null) return u;
        }
        return null;
    }

    public String[] issueToken(int uid) {
        String token = hex(16), secret = hex(16);
        tokens.put(token, uid);
        secrets.put(token, secret);
        return new String[] {token, secret};
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when code is the one sent to phone within 10 minutes. */
    public boolean smsMatches(String phone, String code) {
        Long t = smsTimes.get(phone);
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone))
                && t != null && System.currentTimeMillis() - t < 10 * 60 * 1000L;
    }

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static long now() { return System.currentTimeMillis() / 1000; }

    /** The image served for any picture the store has no file for: a small solid PNG. */
    synchronized byte[] placeholderPng() throws IOException {
        if (png == null) {
            int w = 32, h = 32;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) { raw.write(0x5a); raw.write(0xb1); raw.write(0xff); }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[8192];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            png = out.toByteArray();
        }
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
