// Part of the backend stand-in (see Backend.java): the "my" pages (profile, counts, fans, notes),
// messages, private letters, comments to me, system notices, feedback, image uploads and news.
package backend;

import static backend.Backend.on;
import static backend.Store.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serves a user's own account data from the in-memory Store. register() binds each endpoint path
 * through Backend.on to a lambda. The lambda finds the caller with s.caller, or in who() by the
 * uid parameter when no oauth_token is sent. It then reads or edits JsonObject rows of Store
 * tables in place and answers through Store.reply with a code, a message and data. Listing notices
 * or comments to me, or loading a letter thread, marks those rows (for a thread, its letters to
 * the caller) as read. Sending a letter empties the thread's hidden list, so a thread deleted by
 * either member shows again. The news endpoints need no caller and answer success with code 1
 * rather than 0.
 */
final class OwnerApi {
    static final String LOGIN = "请先登录";

    static void register() {
        // ---- profile and counts ----
        on("User/show", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject u = r.get("user_id").isEmpty() ? me : s.user(r.getInt("user_id"));
            if (u == null) return reply(1, "用户不存在", null);
            boolean self = uid(u) == uid(me);
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid(u));
            d.addProperty("uname", str(u, "uname"));
            d.addProperty("sex", i(u, "sex"));
            d.addProperty("intro", str(u, "intro"));
            d.addProperty("location", str(u, "location"));
            d.addProperty("avatar_small", avatar(u));
            d.addProperty("avatar_middle", avatar(u));
            d.addProperty("avatar_big", avatar(u));
            d.addProperty("face_img", self ? str(u, "face_img") : "");
            d.addProperty("face_id", self ? str(u, "face_id") : "");
            d.addProperty("following", count(s, "follows", "uid", uid(u)));
            d.addProperty("follower", count(s, "follows", "fuid", uid(u)));
            return reply(0, "ok", d);
        });
        on("User/userContent", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            int uid = uid(me);
            JsonObject d = new JsonObject();
            int courses = 0;
            for (JsonObject p : rows(s, "purchases")) if (i(p, "uid") == uid && str(p, "kind").equals("course")) courses++;
            d.addProperty("videocont", courses);
            d.addProperty("wdcont", count(s, "questions", "uid", uid));
            d.addProperty("note", count(s, "notes", "uid", uid));
            d.addProperty("follow", count(s, "follows", "uid", uid));
            d.addProperty("fans", count(s, "follows", "fuid", uid));
            d.addProperty("card", String.valueOf(count(s, "bank_cards", "uid", uid)));
            d.addProperty("intr", str(me, "intro"));
            d.addProperty("balance", PayApi.money(PayApi.cents(me)));
            d.addProperty("no_read_message", unreadMessages(s, uid));
            d.addProperty("no_read_comment", unread(s, "comments_to_me", "to_uid", uid));
            d.addProperty("no_read_notify", unread(s, "notices", "uid", uid));
            d.addProperty("face_img", str(me, "face_img"));
            return reply(0, "ok", d);
        });
        on("User/saveUserInfo", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            if (r.params.containsKey("uname")) {
                String uname = r.get("uname").trim();
                if (uname.isEmpty()) return reply(1, "昵称不能为空", null);
                JsonObject other = s.find("users", "uname", uname);
                if (other != null && uid(other) != uid(me)) return reply(1, "该昵称已被使用", null);
                me.addProperty("uname", uname);
            }
            if (r.params.containsKey("sex")) me.addProperty("sex", r.getInt("sex") == 2 ? 2 : 1);
            if (r.params.containsKey("intro")) me.addProperty("intro", r.get("intro").trim());
            if (r.params.containsKey("location")) me.addProperty("location", r.get("location").trim());
            if (r.params.containsKey("avatar")) {
                JsonObject a = s.find("attaches", "id", r.get("avatar"));
                if (a == null || i(a, "uid") != uid(me)) return reply(1, "头像图片不存在", null);
                // The avatar address every list shows (data/avatar/<uid>.png) now serves this image.
                s.files.put("/data/avatar/" + uid(me) + ".png", s.files.get("/" + str(a, "path")));
            }
            return reply(0, "保存成功", true);
        });
        on("Attach/uploadImage", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            if (r.files.isEmpty()) return reply(1, "没有图片", null);
            JsonArray ids = new JsonArray();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                if (f.getValue().length == 0) continue;
                int id = s.nextId("attaches", "id");
                String path = "data/upload/attach/" + id + ".jpg";
                s.files.put("/" + path, f.getValue());
                JsonObject a = new JsonObject();
                a.addProperty("id", id);
                a.addProperty("uid", uid(me));
                a.addProperty("path", path);
                a.addProperty("ctime", Store.now());
                s.table("attaches").add(a);
                ids.add(String.valueOf(id));
            }
            if (ids.size() == 0) return reply(1, "没有图片", null);
            return reply(0, "上传成功", ids);
        });
        on("User/uploadIsuue", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            String content = r.get("content").trim();
            if (content.isEmpty()) return reply(1, "反馈内容不能为空", null);
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedback", "id"));
            f.addProperty("uid", uid(me));
            f.addProperty("content", content);
            f.addProperty("ctime", Store.now());
            s.table("feedback").add(f);
            return reply(0, "提交成功", true);
        });

        // ---- fans and follows (the follow pairs are QaApi's User/follow) ----
        on("User/user_followers", (r, s) -> followList(r, s, "fuid", "uid"));
        on("User/user_following", (r, s) -> followList(r, s, "uid", "fuid"));

        // ---- my notes (QaApi's note store) ----
        on("Home/getNoteList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : rows(s, "notes")) if (i(n, "uid") == uid(me)) mine.add(n);
            mine.sort(Comparator.comparingLong((JsonObject n) -> l(n, "ctime")).reversed());
            if (mine.isEmpty()) return reply(1, "您还没有笔记", null);
            JsonArray d = new JsonArray();
            for (JsonObject n : mine) d.add(QaApi.noteRow(s, n));
            return reply(0, "ok", d);
        });

        // ---- personal messages (uid only) ----
        on("NewMessage/getnewmessagecount", (r, s) -> {
            JsonObject u = who(r, s);
            if (u == null) return reply(1, "用户不存在", null);
            int uid = uid(u);
            int n = unreadMessages(s, uid) + unread(s, "comments_to_me", "to_uid", uid) + unread(s, "notices", "uid", uid);
            return reply(0, "ok", String.valueOf(n));
        });
        on("NewMessage/getpersonalmessage", (r, s) -> {
            JsonObject u = who(r, s);
            if (u == null) return reply(1, "用户不存在", null);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : rows(s, "messages")) if (i(m, "uid") == uid(u)) mine.add(m);
            mine.sort(Comparator.comparingLong((JsonObject m) -> l(m, "ctime")).reversed());
            JsonArray d = new JsonArray();
            for (JsonObject m : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(m, "id"));
                o.addProperty("title", str(m, "title"));
                o.addProperty("content", str(m, "content"));
                o.addProperty("createdate", fmt(l(m, "ctime"), "yyyy-MM-dd HH:mm"));
                o.addProperty("is_read", i(m, "is_read"));
                d.add(o);
            }
            return reply(0, "ok", d);
        });
        on("NewMessage/setmsgreaded", (r, s) -> {
            JsonObject u = who(r, s);
            if (u == null) return reply(1, "用户不存在", null);
            int uid = uid(u);
            markRead(s, "messages", "uid", uid);
            if (r.getInt("updatetype") == 0) {
                // 0: every kind of message
                markRead(s, "letters", "to_uid", uid);
                markRead(s, "comments_to_me", "to_uid", uid);
                markRead(s, "notices", "uid", uid);
            }
            return reply(0, "ok", true);
        });

        // ---- system notices and comments to me ----
        on("Home/notify", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            List<JsonObject> mine = mineNewest(s, "notices", "uid", uid(me));
            if (mine.isEmpty()) return reply(1, "暂无系统消息", null);
            JsonArray d = new JsonArray();
            for (JsonObject n : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(n, "id"));
                o.addProperty("title", str(n, "title"));
                o.addProperty("body", str(n, "body"));
                o.addProperty("ctime", String.valueOf(l(n, "ctime")));
                o.addProperty("is_read", i(n, "is_read"));
                d.add(o);
                n.addProperty("is_read", 1);
            }
            return reply(0, "ok", d);
        });
        on("MessageNew/comment", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            List<JsonObject> mine = mineNewest(s, "comments_to_me", "to_uid", uid(me));
            if (mine.isEmpty()) return reply(1, "暂无评论", null);
            JsonArray d = new JsonArray();
            for (JsonObject c : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(c, "id"));
                o.addProperty("uid", i(c, "uid"));
                o.addProperty("ctime", String.valueOf(l(c, "ctime")));
                o.addProperty("info", str(c, "info"));
                o.addProperty("to_comment", str(c, "to_comment"));
                JsonObject author = s.user(i(c, "uid"));
                JsonObject ui = new JsonObject();
                ui.addProperty("uname", author == null ? "" : str(author, "uname"));
                ui.addProperty("avatar_small", avatarOf(i(c, "uid")));
                o.add("uidinfo", ui);
                d.add(o);
                c.addProperty("is_read", 1);
            }
            return reply(0, "ok", d);
        });
        on("MessageNew/delComsg", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject c = s.find("comments_to_me", "id", r.get("id"));
            if (c == null || i(c, "to_uid") != uid(me)) return reply(1, "评论不存在", null);
            s.table("comments_to_me").remove(c);
            return reply(0, "删除成功", true);
        });

        // ---- private letters: letter_lists (members, hidden) and letters ----
        on("MessageNew/index", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonArray d = new JsonArray();
            for (JsonObject list : rows(s, "letter_lists")) {
                if (!has(list, "members", uid(me)) || has(list, "hidden", uid(me))) continue;
                List<JsonObject> msgs = letters(s, i(list, "list_id"));
                if (msgs.isEmpty()) continue;
                JsonObject last = msgs.get(msgs.size() - 1);
                int other = otherMember(list, uid(me));
                JsonObject ou = s.user(other);
                JsonObject o = new JsonObject();
                o.addProperty("list_id", i(list, "list_id"));
                o.addProperty("from_uid", other);
                o.addProperty("to_uid", uid(me));
                o.addProperty("user_name", ou == null ? "" : str(ou, "uname"));
                o.addProperty("user_photo", avatarOf(other));
                o.addProperty("content", str(last, "content"));
                o.addProperty("ctime", fmt(l(last, "mtime"), "yyyy-MM-dd HH:mm"));
                d.add(o);
            }
            return reply(0, "ok", d);
        });
        on("MessageNew/doDelete", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            int done = 0;
            for (String id : r.get("ids").split(",")) {
                JsonObject list = s.find("letter_lists", "list_id", id.trim());
                if (list == null || !has(list, "members", uid(me))) continue;
                if (!has(list, "hidden", uid(me))) list.getAsJsonArray("hidden").add(uid(me));
                done++;
            }
            if (done == 0) return reply(1, "私信不存在", null);
            return reply(0, "删除成功", true);
        });
        on("MessageNew/loadMessage", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject list = s.find("letter_lists", "list_id", r.get("list_id"));
            if (list == null || !has(list, "members", uid(me))) return reply(1, "私信不存在", null);
            List<JsonObject> msgs = letters(s, i(list, "list_id"));
            JsonArray d = new JsonArray();
            for (JsonObject m : msgs.subList(Math.max(0, msgs.size() - 20), msgs.size())) {
                JsonObject o = new JsonObject();
                o.addProperty("message_id", i(m, "id"));
                o.addProperty("from_uid", i(m, "from_uid"));
                o.addProperty("uid", uid(me));
                o.addProperty("content", str(m, "content"));
                o.addProperty("mtime", fmt(l(m, "mtime"), "yyyy-MM-dd HH:mm"));
                JsonObject ui = new JsonObject();
                ui.addProperty("avatar_small", avatarOf(i(m, "from_uid")));
                o.add("user_info", ui);
                d.add(o);
            }
            for (JsonObject m : msgs) if (i(m, "to_uid") == uid(me)) m.addProperty("is_read", 1);
            return reply(0, "ok", d);
        });
        on("MessageNew/doReply", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject list = s.find("letter_lists", "list_id", r.get("id"));
            if (list == null || !has(list, "members", uid(me))) return reply(1, "私信不存在", null);
            String content = r.get("reply_content").trim();
            if (content.isEmpty()) return reply(1, "私信内容不能为空", null);
            addLetter(s, list, uid(me), otherMember(list, uid(me)), content);
            return reply(0, "发送成功", true);
        });
        on("MessageNew/doPost", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return reply(1, LOGIN, null);
            JsonObject to = s.user(r.getInt("to_uid"));
            if (to == null) return reply(1, "用户不存在", null);
            if (uid(to) == uid(me)) return reply(1, "不能给自己发私信", null);
            String content = r.get("content").trim();
            if (content.isEmpty()) return reply(1, "私信内容不能为空", null);
            JsonObject list = null;
            for (JsonObject l : rows(s, "letter_lists")) if (has(l, "members", uid(me)) && has(l, "members", uid(to))) list = l;
            if (list == null) {
                list = new JsonObject();
                list.addProperty("list_id", s.nextId("letter_lists", "list_id"));
                JsonArray members = new JsonArray();
                members.add(uid(me));
                members.add(uid(to));
                list.add("members", members);
                list.add("hidden", new JsonArray());
                s.table("letter_lists").add(list);
            }
            addLetter(s, list, uid(me), uid(to), content);
            return reply(0, "发送成功", i(list, "list_id"));
        });

        // ---- news (no token; success code 1) ----
        on("News/getCate", (r, s) -> {
            JsonArray d = new JsonArray();
            for (JsonObject c : rows(s, "news_categories")) {
                JsonObject o = new JsonObject();
                o.addProperty("zy_topic_category_id", str(c, "zy_topic_category_id"));
                o.addProperty("title", str(c, "title"));
                d.add(o);
            }
            return reply(1, "ok", d.size() == 0 ? null : d);
        });
        on("News/getList", (r, s) -> {
            String cid = r.get("cid").trim();
            boolean all = cid.isEmpty() || cid.equals("null") || cid.equals("0");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : rows(s, "news")) if (all || str(n, "cid").equals(cid)) list.add(n);
            list.sort(r.getInt("order") == 2
                    ? Comparator.comparingInt((JsonObject n) -> i(n, "readcount")).reversed()
                    : Comparator.comparingLong((JsonObject n) -> l(n, "dateline")).reversed());
            int count = r.getInt("count") > 0 ? r.getInt("count") : 10;
            int from = (Math.max(1, r.getInt("page")) - 1) * count;
            JsonArray d = new JsonArray();
            for (int k = from; k < Math.min(list.size(), from + count); k++) d.add(newsRow(list.get(k), false));
            return reply(1, "ok", d.size() == 0 ? null : d);
        });
        on("News/getInfo", (r, s) -> {
            JsonObject n = s.find("news", "id", r.get("id"));
            if (n == null) return reply(2, "资讯不存在", null);
            n.addProperty("readcount", i(n, "readcount") + 1);
            return reply(1, "ok", newsRow(n, true));
        });
    }

    static JsonObject followList(Backend.Req r, Store s, String mineKey, String otherKey) {
        JsonObject me = s.caller(r);
        if (me == null) return reply(1, LOGIN, null);
        JsonArray d = new JsonArray();
        for (JsonObject f : rows(s, "follows")) {
            if (i(f, mineKey) != uid(me)) continue;
            JsonObject u = s.user(i(f, otherKey));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid(u));
            o.addProperty("uname", str(u, "uname"));
            o.addProperty("intro", str(u, "intro"));
            o.addProperty("avatar_small", avatar(u));
            JsonObject st = new JsonObject();
            st.addProperty("following", QaApi.followRow(s, uid(me), uid(u)) != null ? 1 : 0);
            st.addProperty("follower", QaApi.followRow(s, uid(u), uid(me)) != null ? 1 : 0);
            o.add("follow_state", st);
            d.add(o);
        }
        return reply(0, "ok", d);
    }

    static JsonObject newsRow(JsonObject n, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(n, "id"));
        o.addProperty("title", str(n, "title"));
        o.addProperty("image", url(str(n, "image")));
        o.addProperty("readcount", String.valueOf(i(n, "readcount")));
        o.addProperty("dateline", fmt(l(n, "dateline"), "yyyy-MM-dd HH:mm"));
        o.addProperty("desc", str(n, "desc"));
        if (full) o.addProperty("text", str(n, "text"));
        return o;
    }

    static void addLetter(Store s, JsonObject list, int from, int to, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("letters", "id"));
        m.addProperty("list_id", i(list, "list_id"));
        m.addProperty("from_uid", from);
        m.addProperty("to_uid", to);
        m.addProperty("content", content);
        m.addProperty("mtime", Store.now());
        m.addProperty("is_read", 0);
        s.table("letters").add(m);
        list.add("hidden", new JsonArray());
    }

    /** What one user wrote on another's question or note, for the latter's comments to me (MessageNew/comment). */
    static void addCommentToMe(Store s, int from, int to, String info, String toComment) {
        if (from == to) return;
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("comments_to_me", "id"));
        c.addProperty("uid", from);
        c.addProperty("to_uid", to);
        c.addProperty("ctime", Store.now());
        c.addProperty("info", info);
        c.addProperty("to_comment", toComment);
        c.addProperty("is_read", 0);
        s.table("comments_to_me").add(c);
    }

    static List<JsonObject> letters(Store s, int listId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows(s, "letters")) if (i(m, "list_id") == listId) out.add(m);
        out.sort(Comparator.comparingLong((JsonObject m) -> l(m, "mtime")).thenComparingInt(m -> i(m, "id")));
        return out;
    }

    static int otherMember(JsonObject list, int me) {
        for (JsonElement e : list.getAsJsonArray("members")) if (e.getAsInt() != me) return e.getAsInt();
        return me;
    }

    static boolean has(JsonObject o, String key, int id) {
        if (!o.has(key)) return false;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    /** Unread personal messages and private letters. */
    static int unreadMessages(Store s, int uid) {
        return unread(s, "messages", "uid", uid) + unread(s, "letters", "to_uid", uid);
    }

    static int unread(Store s, String table, String key, int uid) {
        int n = 0;
        for (JsonObject o : rows(s, table)) if (i(o, key) == uid && i(o, "is_read") == 0) n++;
        return n;
    }

    static void markRead(Store s, String table, String key, int uid) {
        for (JsonObject o : rows(s, table)) if (i(o, key) == uid) o.addProperty("is_read", 1);
    }

    static List<JsonObject> mineNewest(Store s, String table, String key, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, table)) if (i(o, key) == uid) out.add(o);
        out.sort(Comparator.comparingLong((JsonObject o) -> l(o, "ctime")).reversed());
        return out;
    }

    static int count(Store s, String table, String key, int uid) {
        int n = 0;
        for (JsonObject o : rows(s, table)) if (i(o, key) == uid) n++;
        return n;
    }

    // ---- small helpers, shared with PayApi ----

    /** The caller by token, else by the uid parameter (the uid-only endpoints). */
    static JsonObject who(Backend.Req r, Store s) {
        JsonObject me = s.caller(r);
        return me != null || !r.get("oauth_token").isEmpty() ? me : s.user(r.getInt("uid"));
    }

    static String avatar(JsonObject u) { return avatarOf(uid(u)); }

    static String avatarOf(int uid) { return Backend.HOST + "data/avatar/" + uid + ".png"; }

    static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : Backend.HOST + path;
    }

    static List<JsonObject> rows(Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    static int uid(JsonObject u) { return u.get("uid").getAsInt(); }

    static int i(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; } catch (NumberFormatException e) { return 0; }
    }

    static long l(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; } catch (NumberFormatException e) { return 0; }
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String fmt(long secs, String pattern) { return new SimpleDateFormat(pattern).format(new Date(secs * 1000)); }

    private OwnerApi() {}
}
