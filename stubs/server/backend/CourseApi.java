// Part of the backend stand-in (see Backend.java): courses, albums and lecturers (mods Video, Album,
// Teacher) with their collections, cart and purchases, plus the Youtu playback calls (last
// position, progress reports, video address). Notes, questions and reviews: QaApi.
package backend;

import static backend.Backend.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CourseApi {
    static void register() {
        // ---- Video: categories, lists, search, detail ----
        on("Video/getVideoGroup", (r, s) -> {
            String scope = r.get("cateId").equals("1") ? "course" : r.get("cateId").equals("2") ? "album" : "";
            JsonArray out = new JsonArray();
            for (JsonObject c : rows(s, "video_categories")) {
                String cs = str(c, "scope");
                if (!scope.isEmpty() && !cs.equals("both") && !cs.equals(scope)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("zy_video_category_id", c.get("zy_video_category_id").getAsInt());
                o.addProperty("title", str(c, "title"));
                out.add(o);
            }
            return ok(out);
        });
        on("NewVideo/videoList", CourseApi::videoList);
        on("Video/videoList", CourseApi::videoList);
        on("Video/strSearch", (r, s) -> {
            JsonObject u = who(r, s);
            String q = r.get("str").trim();
            JsonArray out = new JsonArray();
            for (JsonObject c : publicCourses(s)) {
                if (q.isEmpty() || str(c, "video_title").contains(q) || str(c, "video_intro").contains(q)) out.add(courseRow(s, c, u));
            }
            return ok(out);
        });
        on("Video/tagSearch", (r, s) -> {
            JsonObject u = who(r, s);
            JsonObject tag = s.find("tags", "id", r.get("tagid"));
            JsonArray out = new JsonArray();
            if (tag != null) {
                for (JsonObject c : publicCourses(s)) {
                    if (hasTag(c, str(tag, "name"))) out.add(courseRow(s, c, u));
                }
            }
            return ok(out);
        });
        on("Video/videoInfo", (r, s) -> {
            JsonObject c = s.find("courses", "id", r.get("id"));
            if (c == null) return fail(2, "课程不存在");
            return ok(courseRow(s, c, who(r, s)));
        });
        on("Video/getFreeTime", (r, s) -> ok(s.db.getAsJsonObject("course_config").get("free_time").getAsInt()));
        on("Video/getCatalog", (r, s) -> catalog(r, s));
        on("Video/getCatalog1", (r, s) -> catalog(r, s));
        on("NewVideo/getPublicCourseDetail", (r, s) -> catalog(r, s));

        // ---- Video: collections, cart, purchases ----
        on("Video/collect", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            int sctype = r.getInt("sctype");
            String id = r.get("source_id");
            if (sctype == 1 ? s.find("albums", "id", id) == null
                    : sctype == 2 ? s.find("courses", "id", id) == null : sctype != 6 || s.find("lives", "live_id", id) == null) {
                return fail(2, "收藏的内容不存在");
            }
            JsonObject have = collection(s, uid(u), sctype, id);
            if (r.get("type").equals("1")) {
                if (have != null) return fail(0, "已收藏");
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid(u));
                o.addProperty("sctype", sctype);
                o.addProperty("source_id", Integer.parseInt(id.trim()));
                o.addProperty("ctime", Store.now());
                s.table("collections").add(o);
                return fail(0, "收藏成功");
            }
            if (have != null) s.table("collections").remove(have);
            return fail(0, "取消收藏成功");
        });
        on("Video/getCollectVideoList", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject o : rows(s, "collections")) {
                if (int_(o, "uid") != uid(u) || int_(o, "sctype") != 2) continue;
                JsonObject c = s.find("courses", "id", str(o, "source_id"));
                if (c != null) out.add(courseRow(s, c, u));
            }
            return ok(out);
        });
        on("Video/addVideoMerge", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonObject c = s.find("courses", "id", r.get("vid"));
            if (c == null) return fail(2, "课程不存在");
            if (bought(s, u, c)) return fail(2, "您已购买该课程");
            for (JsonObject o : rows(s, "cart")) {
                if (int_(o, "uid") == uid(u) && int_(o, "vid") == int_(c, "id")) return fail(2, "该课程已在购物车中");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId("cart", "id"));
            o.addProperty("uid", uid(u));
            o.addProperty("vid", int_(c, "id"));
            o.addProperty("price", int_(c, "price"));
            o.addProperty("ctime", Store.now());
            s.table("cart").add(o);
            return reply(0, "加入购物车成功", true);
        });
        on("Video/merge", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject o : rows(s, "cart")) {
                if (int_(o, "uid") != uid(u)) continue;
                JsonObject c = s.find("courses", "id", str(o, "vid"));
                if (c == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", int_(o, "id"));
                row.addProperty("price", int_(o, "price"));
                row.addProperty("is_buy", bought(s, u, c) ? 1 : 0);
                row.add("video_info", courseRow(s, c, u));
                out.add(row);
            }
            return ok(out);
        });
        on("Video/delVideoMerges", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            Set<String> ids = idSet(r.get("videoIds"));
            if (ids.isEmpty()) return fail(2, "请选择要删除的课程");
            for (JsonObject o : rows(s, "cart")) {
                if (int_(o, "uid") == uid(u) && ids.contains(str(o, "vid"))) s.table("cart").remove(o);
            }
            return reply(0, "删除成功", true);
        });
        on("Video/buyVideos", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            List<JsonObject> toBuy = new ArrayList<>();
            int total = 0;
            for (String id : idSet(r.get("vids"))) {
                JsonObject c = s.find("courses", "id", id);
                if (c == null) return fail(-1, "课程不存在");
                if (bought(s, u, c)) continue;
                toBuy.add(c);
                total += int_(c, "price");
            }
            if (toBuy.isEmpty()) return fail(-1, "您已购买所选课程");
            if (!pay(u, total)) return fail(-1, "余额不足，请先充值");
            for (JsonObject c : toBuy) {
                purchase(s, u, "course", int_(c, "id"), int_(c, "price"), str(c, "video_title"));
                c.addProperty("video_order_count", int_(c, "video_order_count") + 1);
                for (JsonObject o : rows(s, "cart")) {
                    if (int_(o, "uid") == uid(u) && int_(o, "vid") == int_(c, "id")) s.table("cart").remove(o);
                }
            }
            return reply(1, "购买成功", true);
        });
        on("Video/getBuyVideosList", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject p : rows(s, "purchases")) {
                if (int_(p, "uid") != uid(u) || !str(p, "kind").equals("course")) continue;
                JsonObject c = s.find("courses", "id", str(p, "target"));
                if (c != null) out.add(courseRow(s, c, u));
            }
            return ok(out);
        });
        on("Video/getBuyVideosList2", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject p : rows(s, "purchases")) {
                if (int_(p, "uid") != uid(u) || !str(p, "kind").equals("course")) continue;
                JsonObject c = s.find("courses", "id", str(p, "target"));
                if (c == null) continue;
                JsonObject last = null;
                for (JsonObject g : rows(s, "progress")) {
                    if (int_(g, "uid") == uid(u) && int_(g, "vid") == int_(c, "id") && (last == null || lng(g, "utime") > lng(last, "utime"))) last = g;
                }
                JsonObject sec = last != null ? s.find("sections", "zy_video_section_id", str(last, "sid")) : firstSection(s, int_(c, "id"));
                JsonObject o = new JsonObject();
                o.addProperty("cover", str(c, "cover"));
                o.addProperty("vid", str(c, "id"));
                o.addProperty("video_title", str(c, "video_title"));
                o.addProperty("zy_video_section_id", sec == null ? "0" : str(sec, "zy_video_section_id"));
                o.addProperty("title", sec == null ? "" : str(sec, "title"));
                out.add(o);
            }
            return ok(out);
        });

        on("Video/getAttrImage", (r, s) -> {
            JsonObject a = s.find("attaches", "id", r.get("aid"));
            byte[] f = a == null ? null : s.files.get("/" + str(a, "path"));
            return f != null ? f : s.placeholderPng();
        });

        // ---- Album ----
        on("Album/getAlbumList", (r, s) -> {
            JsonObject u = who(r, s);
            int cate = r.getInt("cateId");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject a : rows(s, "albums")) {
                if (cate == 0 || int_(a, "category") == cate) all.add(a);
            }
            all.sort(Comparator.comparingLong((JsonObject a) -> lng(a, "ctime")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject a : page(all, r, 0)) out.add(albumRow(s, a, u));
            return ok(out);
        });
        on("Album/albumView", (r, s) -> {
            JsonObject a = s.find("albums", "id", r.get("id"));
            if (a == null) return fail(2, "专辑不存在");
            return ok(albumRow(s, a, who(r, s)));
        });
        on("Album/getAlbumTag", (r, s) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(s, "tags")) {
                int count = 0;
                for (JsonObject c : rows(s, "courses")) if (hasTag(c, str(t, "name"))) count++;
                for (JsonObject a : rows(s, "albums")) if (hasTag(a, str(t, "name"))) count++;
                for (JsonObject q : rows(s, "questions")) {
                    if (q.has("tags") && q.get("tags").isJsonArray()) {
                        for (JsonElement e : q.getAsJsonArray("tags")) {
                            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "tag_id") : e.getAsString();
                            if (id.equals(str(t, "id"))) count++;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", int_(t, "id"));
                o.addProperty("name", str(t, "name"));
                o.addProperty("count", count);
                out.add(o);
            }
            return ok(out);
        });
        on("Album/getCatalog", (r, s) -> {
            JsonObject a = s.find("albums", "id", r.get("id"));
            if (a == null) return fail(2, "专辑不存在");
            JsonObject u = who(r, s);
            JsonArray out = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("courses")) {
                JsonObject g = new JsonObject();
                JsonObject c = s.find("courses", "id", e.getAsString());
                if (c == null) continue;
                g.addProperty("title", str(c, "video_title"));
                JsonArray child = new JsonArray();
                for (JsonObject sec : sections(s, int_(c, "id"))) if (int_(sec, "pid") != 0) child.add(publicChild(s, sec, u));
                g.add("child", child);
                out.add(g);
            }
            return ok(out);
        });
        on("Album/getBuyAlbumsList", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject p : rows(s, "purchases")) {
                if (int_(p, "uid") != uid(u) || !str(p, "kind").equals("album")) continue;
                JsonObject a = s.find("albums", "id", str(p, "target"));
                if (a != null) all.add(a);
            }
            JsonArray out = new JsonArray();
            for (JsonObject a : r.get("page").isEmpty() ? all : page(all, r, 10)) out.add(albumRow(s, a, u));
            return ok(out);
        });
        on("Album/getCollectAlbumsList", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonArray out = new JsonArray();
            for (JsonObject o : rows(s, "collections")) {
                if (int_(o, "uid") != uid(u) || int_(o, "sctype") != 1) continue;
                JsonObject a = s.find("albums", "id", str(o, "source_id"));
                if (a != null) out.add(albumRow(s, a, u));
            }
            return ok(out);
        });
        on("Album/buyOperating", (r, s) -> {
            JsonObject u = s.caller(r);
            if (u == null) return fail(-1, "请先登录");
            JsonObject a = s.find("albums", "id", r.get("id"));
            if (a == null) return fail(-1, "专辑不存在");
            if (albumBought(s, u, a) && int_(a, "price") > 0) return fail(-1, "您已购买该专辑");
            if (!pay(u, int_(a, "price"))) return fail(-1, "余额不足，请先充值");
            purchase(s, u, "album", int_(a, "id"), int_(a, "price"), str(a, "album_title"));
            a.addProperty("album_order_count", int_(a, "album_order_count") + 1);
            return reply(1, "购买成功", true);
        });

        // ---- Teacher ----
        on("Teacher/getTeacherList", (r, s) -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : page(rows(s, "lecturers"), r, 0)) out.add(lecturerRow(s, t));
            return ok(out);
        });
        on("Teacher/searchTeacher", (r, s) -> {
            String name = r.get("name").trim();
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(s, "lecturers")) if (str(t, "name").contains(name)) out.add(lecturerRow(s, t));
            return ok(out);
        });
        on("Teacher/getTeacher", (r, s) -> {
            JsonObject t = s.find("lecturers", "id", r.get("teacher_id"));
            if (t == null) return fail(2, "讲师不存在");
            return ok(lecturerRow(s, t));
        });
        on("Teacher/teacherVideoList", (r, s) -> {
            JsonObject t = s.find("lecturers", "id", r.get("teacher_id"));
            if (t == null) return fail(2, "讲师不存在");
            JsonObject u = who(r, s);
            JsonArray out = new JsonArray();
            for (JsonObject c : publicCourses(s)) if (int_(c, "teacher_id") == int_(t, "id")) out.add(courseRow(s, c, u));
            return ok(out);
        });
        on("Teacher/groupTeacherList", (r, s) -> {
            JsonObject a = s.find("albums", "id", r.get("id"));
            if (a == null) return fail(2, "专辑不存在");
            Set<String> seen = new LinkedHashSet<>();
            JsonArray out = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("courses")) {
                JsonObject c = s.find("courses", "id", e.getAsString());
                JsonObject t = c == null ? null : s.find("lecturers", "id", str(c, "teacher_id"));
                if (t != null && seen.add(str(t, "id"))) out.add(lecturerRow(s, t));
            }
            return ok(out);
        });

        // ---- Youtu: playback of a section ----
        on("Youtu/getPlayTime", (r, s) -> {
            JsonObject u = s.user(r.getInt("uid"));
            // Callers split the payload before they look at the code (CoursesDetailsMineActivity.getLastTime2).
            if (u == null) return reply(1, "用户信息已失效，请重新登录", Backend.b64("canverify:0|isfaceverify:0|playtime:0|mintime:0|maxtime:0"
                    + "|isdel:0|free:0|status:0|iscapture:0|address:"));
            JsonObject sec = s.find("sections", "zy_video_section_id", r.get("sid"));
            JsonObject c = sec == null ? null : s.find("courses", "id", str(sec, "vid"));
            JsonObject conf = conf(s, c);
            u.addProperty("section_start", Store.now()); // face checks passed from now on count for this section
            String canverify = "0", stop = "0", msg = "ok";
            int isdel = 0, pos = 0;
            int termid = ClassApi.termParam(r);
            if (c == null || int_(sec, "pid") == 0) {
                canverify = "该课程已删除";
                isdel = 1;
            } else if (termid > 0) {
                String why = ClassApi.whyNotStudy(s, uid(u), termid, int_(c, "id"));
                if (why != null) {
                    stop = "1";
                    msg = why;
                }
            }
            JsonObject g = c == null ? null : progress(s, uid(u), int_(sec, "zy_video_section_id"));
            boolean trial = c != null && termid == 0 && int_(c, "price") > 0 && !bought(s, u, c);
            if (g != null && !trial) pos = int_(g, "pos");
            if (termid == 0 && c == null) stop = "-1";
            String addr = sec == null || !stop.equals("0") ? "" : str(sec, "video_address");
            if (!stop.equals("0")) pos = 0;
            String payload = "canverify:" + canverify + "|isfaceverify:" + int_(conf, "isfaceverify")
                    + "|playtime:" + pos + "|mintime:" + int_(conf, "capture_min") + "|maxtime:" + int_(conf, "capture_max")
                    + "|isdel:" + isdel + "|free:" + (trial ? int_(conf, "free_time") : 0) + "|status:" + stop
                    + "|iscapture:" + int_(conf, "iscapture") + "|address:" + Backend.b64(addr);
            return reply(0, msg, Backend.b64(payload));
        });
        on("Youtu/getVideoAddress", (r, s) -> {
            JsonObject u = s.user(r.getInt("uid"));
            if (u == null) return fail(1, "请先登录");
            JsonObject sec = s.find("sections", "zy_video_section_id", r.get("sid"));
            JsonObject c = sec == null ? null : s.find("courses", "id", str(sec, "vid"));
            if (c == null || int_(sec, "pid") == 0 || str(sec, "video_address").isEmpty()) return fail(2, "视频不存在");
            int termid = ClassApi.termParam(r);
            if (termid > 0) {
                String why = ClassApi.whyNotStudy(s, uid(u), termid, int_(c, "id"));
                if (why != null) return fail(-1, why);
            } else if (int_(c, "public") != 1 && !ClassApi.inTermCourse(s, uid(u), int_(c, "id"))) {
                return fail(-1, "该课程仅对学期学员开放");
            }
            JsonObject d = new JsonObject();
            d.addProperty("video_addr", Backend.b64(str(sec, "video_address")));
            return ok(d);
        });
        on("Youtu/videoplayTime", (r, s) -> {
            String[] f = Backend.unb64(r.get("data")).split("\\|");
            int played = num(field(f, 0, "0"));
            JsonObject u = s.user(num(field(f, 2, "0")));
            int sid = num(field(f, 4, "0"));
            int termid = num(field(f, 7, "0"));
            JsonObject sec = s.find("sections", "zy_video_section_id", String.valueOf(sid));
            JsonObject c = sec == null ? null : s.find("courses", "id", str(sec, "vid"));
            if (u == null) return fail(1, "请先登录");
            if (c == null || int_(sec, "pid") == 0) return fail(2, "视频不存在");
            String why = termid > 0 ? ClassApi.whyNotStudy(s, uid(u), termid, int_(c, "id")) : null;
            if (why != null) return fail(-1, why);
            if (termid == 0 && int_(c, "price") > 0 && !bought(s, u, c)) {
                played = Math.min(played, s.db.getAsJsonObject("course_config").get("free_time").getAsInt());
            }
            JsonObject g = progress(s, uid(u), sid);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("uid", uid(u));
                g.addProperty("sid", sid);
                g.addProperty("vid", int_(c, "id"));
                g.addProperty("termid", termid);
                g.addProperty("watched", 0);
                g.addProperty("is_over", 0);
                s.table("progress").add(g);
            }
            g.addProperty("pos", played);
            g.addProperty("watched", Math.max(int_(g, "watched"), played));
            g.addProperty("utime", Store.now());
            if (termid > 0) g.addProperty("termid", termid);
            double secs = Double.parseDouble(str(sec, "class_time")) * 60;
            if (secs > 0 && int_(g, "watched") >= secs - 10) g.addProperty("is_over", 1);
            ExamApi.record(s, uid(u), int_(c, "id"), sid);
            JsonObject conf = conf(s, c), d = new JsonObject();
            boolean checked = false;
            for (JsonObject k : rows(s, "face_checks")) {
                if (int_(k, "uid") == uid(u) && str(k, "ismatch").equals("true") && lng(k, "time") >= lng(u, "section_start")) checked = true;
            }
            // The check is asked for when the play time reaches the capture window (seconds) and none has passed since the section started.
            boolean ask = int_(conf, "iscapture") == 1 && played >= int_(conf, "capture_min") && played <= int_(conf, "capture_max") && !checked;
            d.addProperty("isfaceverify", ask ? "1" : "0");
            int[] check = termid > 0 ? ClassApi.pendingChecks(s, uid(u), termid) : new int[2];
            // Reasons only for a rejected confirmation (the app shows them as "审核未通过"); none is reviewed here.
            String faceWhy = "";
            String signWhy = "";
            d.addProperty("checkFace", check[0]);
            d.addProperty("checkSign", check[1]);
            d.addProperty("checkSignReason", signWhy);
            d.addProperty("checkFaceReason", faceWhy);
            JsonObject o = reply(0, "ok", d);
            o.addProperty("checkFaceReason", faceWhy);
            return o;
        });
    }

    // ---- replies ----

    /** The envelope with the text in both msg and message (callers read one or the other). */
    static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = Store.reply(code, msg, data);
        o.addProperty("message", msg);
        return o;
    }

    static JsonObject ok(Object data) { return reply(0, "ok", data); }

    static JsonObject fail(int code, String msg) { return reply(code, msg, null); }

    // ---- lists ----

    static Object videoList(Backend.Req r, Store s) {
        JsonObject u = who(r, s);
        int pType = r.getInt("pType"), cate = r.getInt("cateId");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : publicCourses(s)) {
            if (cate != 0 && int_(c, "video_category") != cate) continue;
            if (pType == 1 && int_(c, "price") != 0 || pType == 2 && int_(c, "price") == 0) continue;
            all.add(c);
        }
        String order = r.get("orderBy");
        Comparator<JsonObject> cmp;
        if (order.startsWith("sale")) cmp = Comparator.comparingInt(c -> int_(c, "video_order_count"));
        else if (order.startsWith("comt")) cmp = Comparator.comparingInt(c -> count(s, "reviews", 1, int_(c, "id")));
        else cmp = Comparator.comparingLong((JsonObject c) -> lng(c, "listingtime")).reversed();
        if (order.endsWith("desc")) cmp = cmp.reversed();
        all.sort(cmp);
        JsonArray out = new JsonArray();
        for (JsonObject c : page(all, r, 0)) out.add(courseRow(s, c, u));
        return ok(out);
    }

    static List<JsonObject> page(List<JsonObject> all, Backend.Req r, int fixed) {
        int size = fixed > 0 ? fixed : r.getInt("count");
        if (size <= 0) return all;
        int p = Math.max(1, r.getInt("page"));
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A course's chapters and sections with this user's progress (public catalog shape). */
    static JsonObject catalog(Backend.Req r, Store s) {
        JsonObject c = s.find("courses", "id", r.get("id"));
        if (c == null) return fail(2, "课程不存在");
        JsonObject u = who(r, s);
        JsonArray out = new JsonArray();
        JsonObject group = null;
        for (JsonObject sec : sections(s, int_(c, "id"))) {
            if (int_(sec, "pid") == 0) {
                group = new JsonObject();
                group.addProperty("title", str(sec, "title"));
                group.add("child", new JsonArray());
                out.add(group);
            } else if (group != null) {
                group.getAsJsonArray("child").add(publicChild(s, sec, u));
            }
        }
        if (out.size() == 0) {
            group = new JsonObject();
            group.addProperty("title", str(c, "video_title"));
            group.add("child", new JsonArray());
            out.add(group);
        }
        return ok(out);
    }

    static JsonObject publicChild(Store s, JsonObject sec, JsonObject u) {
        JsonObject g = u == null ? null : progress(s, uid(u), int_(sec, "zy_video_section_id"));
        JsonObject o = new JsonObject();
        o.addProperty("zy_video_section_id", int_(sec, "zy_video_section_id"));
        o.addProperty("vid", int_(sec, "vid"));
        o.addProperty("pid", int_(sec, "pid"));
        o.addProperty("title", str(sec, "title"));
        o.addProperty("video_address", str(sec, "video_address"));
        o.addProperty("is_over", g == null ? "0" : str(g, "is_over"));
        o.addProperty("playtime", g == null ? "0" : str(g, "watched"));
        o.addProperty("class_time", str(sec, "class_time"));
        return o;
    }

    /** Sections of a course in catalog order: each chapter followed by its children. */
    static List<JsonObject> sections(Store s, int vid) {
        List<JsonObject> chapters = new ArrayList<>(), out = new ArrayList<>();
        for (JsonObject sec : rows(s, "sections")) if (int_(sec, "vid") == vid && int_(sec, "pid") == 0) chapters.add(sec);
        chapters.sort(Comparator.comparingInt(o -> int_(o, "sort")));
        for (JsonObject ch : chapters) {
            out.add(ch);
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject sec : rows(s, "sections")) if (int_(sec, "pid") == int_(ch, "zy_video_section_id")) kids.add(sec);
            kids.sort(Comparator.comparingInt(o -> int_(o, "sort")));
            out.addAll(kids);
        }
        return out;
    }

    /** course_config with the course's own settings (its course_config) over it. */
    static JsonObject conf(Store s, JsonObject c) {
        JsonObject conf = s.db.getAsJsonObject("course_config").deepCopy();
        if (c != null && c.has("course_config")) {
            for (java.util.Map.Entry<String, JsonElement> e : c.getAsJsonObject("course_config").entrySet()) conf.add(e.getKey(), e.getValue());
        }
        return conf;
    }

    static JsonObject firstSection(Store s, int vid) {
        for (JsonObject sec : sections(s, vid)) if (int_(sec, "pid") != 0) return sec;
        return null;
    }

    static JsonObject progress(Store s, int uid, int sid) {
        for (JsonObject g : rows(s, "progress")) if (int_(g, "uid") == uid && int_(g, "sid") == sid) return g;
        return null;
    }

    static List<JsonObject> publicCourses(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(s, "courses")) if (int_(c, "public") == 1) out.add(c);
        return out;
    }

    // ---- rows ----

    /** A Courses row (bean Courses.setData) with this user's buy/collect state. */
    static JsonObject courseRow(Store s, JsonObject c, JsonObject u) {
        int id = int_(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("video_title", str(c, "video_title"));
        o.addProperty("video_intro", str(c, "video_intro"));
        o.addProperty("imageurl", str(c, "cover"));
        o.addProperty("videoImgUrl", str(c, "cover"));
        o.addProperty("cover", str(c, "cover"));
        o.addProperty("big_ids", str(c, "cover"));
        JsonObject first = firstSection(s, id);
        o.addProperty("video_address", first == null ? "" : str(first, "video_address"));
        o.addProperty("video_category", int_(c, "video_category"));
        o.addProperty("video_order_count", int_(c, "video_order_count"));
        o.addProperty("price", int_(c, "price"));
        boolean buy = bought(s, u, c);
        o.addProperty("isBuy", buy ? 1 : 0);
        o.addProperty("is_play_all", buy || int_(c, "price") == 0 ? "1" : "0");
        o.addProperty("video_collect_count", countCollections(s, 2, id));
        o.addProperty("video_comment_count", count(s, "reviews", 1, id));
        o.addProperty("video_question_count", count(s, "course_questions", 1, id));
        o.addProperty("video_note_count", count(s, "notes", 1, id));
        o.addProperty("video_score", score(s, 1, id));
        for (String k : new String[] {"ctime", "utime", "listingtime"}) o.addProperty(k, str(c, k));
        o.addProperty("uctime", str(c, "utime"));
        o.addProperty("teacher_id", str(c, "teacher_id"));
        o.addProperty("iscollect", u != null && collection(s, uid(u), 2, String.valueOf(id)) != null ? 1 : 0);
        o.addProperty("str_tag", str(c, "str_tag"));
        o.addProperty("allow_review", str(c, "allow_review"));
        o.addProperty("required", str(c, "required"));
        return o;
    }

    /** An Album row (bean Special) with this user's buy/collect state. */
    static JsonObject albumRow(Store s, JsonObject a, JsonObject u) {
        int id = int_(a, "id"), lessons = 0;
        for (JsonElement e : a.getAsJsonArray("courses")) {
            for (JsonObject sec : sections(s, e.getAsInt())) if (int_(sec, "pid") != 0) lessons++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("album_title", str(a, "album_title"));
        o.addProperty("album_intro", str(a, "album_intro"));
        o.addProperty("album_score", score(s, 2, id));
        o.addProperty("album_order_count", int_(a, "album_order_count"));
        o.addProperty("album_question_count", count(s, "course_questions", 2, id));
        o.addProperty("video_cont", lessons);
        o.addProperty("big_ids", str(a, "cover"));
        o.addProperty("cover", str(a, "cover"));
        o.addProperty("price", int_(a, "price"));
        JsonObject price = new JsonObject();
        price.addProperty("price", int_(a, "price"));
        o.add("mzprice", price);
        o.add("money_data", price.deepCopy());
        o.addProperty("iscollect", u != null && collection(s, uid(u), 1, String.valueOf(id)) != null ? 1 : 0);
        o.addProperty("is_play_all", albumBought(s, u, a) ? "1" : "0");
        o.addProperty("str_tag", str(a, "str_tag"));
        o.addProperty("ctime", str(a, "ctime"));
        return o;
    }

    static JsonObject lecturerRow(Store s, JsonObject t) {
        int courses = 0;
        for (JsonObject c : publicCourses(s)) if (int_(c, "teacher_id") == int_(t, "id")) courses++;
        JsonObject o = new JsonObject();
        o.addProperty("id", int_(t, "id"));
        o.addProperty("teacher_id", int_(t, "id"));
        o.addProperty("name", str(t, "name"));
        o.addProperty("intro", str(t, "intro"));
        o.addProperty("inro", str(t, "intro"));
        o.addProperty("head_img", str(t, "headimg"));
        o.addProperty("headimg", str(t, "headimg"));
        o.addProperty("video_count", courses);
        return o;
    }

    // ---- purchases, collections, counters ----

    static boolean bought(Store s, JsonObject u, JsonObject c) {
        if (u == null || c == null) return false;
        if (hasPurchase(s, uid(u), "course", int_(c, "id"))) return true;
        for (JsonObject a : rows(s, "albums")) {
            if (int_(a, "price") > 0 && hasPurchase(s, uid(u), "album", int_(a, "id"))) {
                for (JsonElement e : a.getAsJsonArray("courses")) if (e.getAsInt() == int_(c, "id")) return true;
            }
        }
        return false;
    }

    static boolean albumBought(Store s, JsonObject u, JsonObject a) {
        if (a == null) return false;
        return int_(a, "price") == 0 || u != null && hasPurchase(s, uid(u), "album", int_(a, "id"));
    }

    static boolean hasPurchase(Store s, int uid, String kind, int target) {
        for (JsonObject p : rows(s, "purchases")) {
            if (int_(p, "uid") == uid && str(p, "kind").equals(kind) && int_(p, "target") == target) return true;
        }
        return false;
    }

    /** Takes price from the user's balance; false when it isn't enough. */
    static boolean pay(JsonObject u, int price) {
        double balance = Double.parseDouble(str(u, "balance").isEmpty() ? "0" : str(u, "balance"));
        if (balance < price) return false;
        u.addProperty("balance", String.format(java.util.Locale.ROOT, "%.2f", balance - price));
        return true;
    }

    static void purchase(Store s, JsonObject u, String kind, int target, int price, String title) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid(u));
        p.addProperty("kind", kind);
        p.addProperty("target", target);
        p.addProperty("price", price);
        p.addProperty("title", title);
        p.addProperty("ctime", Store.now());
        s.table("purchases").add(p);
    }

    static JsonObject collection(Store s, int uid, int sctype, String id) {
        for (JsonObject o : rows(s, "collections")) {
            if (int_(o, "uid") == uid && int_(o, "sctype") == sctype && str(o, "source_id").equals(id.trim())) return o;
        }
        return null;
    }

    static int countCollections(Store s, int sctype, int id) {
        int n = 0;
        for (JsonObject o : rows(s, "collections")) if (int_(o, "sctype") == sctype && int_(o, "source_id") == id) n++;
        return n;
    }

    static int count(Store s, String table, int kztype, int kzid) {
        int n = 0;
        for (JsonObject o : rows(s, table)) if (int_(o, "kztype") == kztype && int_(o, "kzid") == kzid) n++;
        return n;
    }

    /** Average review star, as an integer 0-5. */
    static int score(Store s, int kztype, int kzid) {
        int n = 0, sum = 0;
        for (JsonObject o : rows(s, "reviews")) {
            if (int_(o, "kztype") == kztype && int_(o, "kzid") == kzid) {
                n++;
                sum += int_(o, "star");
            }
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    static boolean hasTag(JsonObject o, String name) {
        for (String t : str(o, "str_tag").split(",")) if (t.trim().equals(name)) return true;
        return false;
    }

    // ---- small helpers ----

    /** The caller by token when one is sent, else by the uid parameter; null when unknown. */
    static JsonObject who(Backend.Req r, Store s) {
        if (!r.get("oauth_token").isEmpty()) return s.caller(r);
        return r.getInt("uid") > 0 ? s.user(r.getInt("uid")) : null;
    }

    /** A snapshot of a table's rows (safe to change the table while iterating). */
    static List<JsonObject> rows(Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    static int uid(JsonObject u) { return u.get("uid").getAsInt(); }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int int_(JsonObject o, String k) {
        try { return (int) Double.parseDouble(str(o, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static long lng(JsonObject o, String k) {
        try { return Long.parseLong(str(o, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static Set<String> idSet(String list) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : list.split(",")) if (id.trim().matches("\\d+")) out.add(String.valueOf(Integer.parseInt(id.trim())));
        return out;
    }

    static String field(String[] f, int i, String def) {
        if (i >= f.length) return def;
        int colon = f[i].indexOf(':');
        return colon < 0 ? f[i] : f[i].substring(colon + 1);
    }

    private CourseApi() {}
}
