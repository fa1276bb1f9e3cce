// Part of the backend stand-in (see Backend.java): "my classes" (mod NewVideo): terms with their
// courses and progress, offline-exam slots and bookings, and the end-of-term face/signature check.
package backend;

import static backend.Backend.on;
import static backend.CourseApi.fail;
import static backend.CourseApi.int_;
import static backend.CourseApi.ok;
import static backend.CourseApi.reply;
import static backend.CourseApi.rows;
import static backend.CourseApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers the NewVideo routes for a user's terms. These cover current or past term lists, a
 * term's courses, and a course's sections with per-lesson percentages, plus offline exam slots and
 * bookings and the end-of-term face and signature images. Progress comes from Count.of, which
 * walks each term course's sections, counts only video lessons (pid not 0, docutype 0), splits
 * them into major and elective, and sums their seconds. A term counts as finished once it has any
 * lesson and every major lesson is over, and as past when its out_time string sorts before today's
 * yyyy-MM-dd. whyNotStudy applies the membership, term-course, not-past and purchase rules in that
 * order. doSubscribe checks membership, an offline exam, purchase, no earlier booking, finished
 * coursework, the slot's term and its capacity, then adds a booking and sets the member's exam
 * state to 1. A face image is accepted only when its bytes equal the user's stored face file.
 */
final class ClassApi {
    static final String[] EXAM_STATE = {"预约考试", "查看预约", "考试信息", "查看成绩"};

    static void register() {
        on("NewVideo/getUserTermList", (r, s) -> {
            int uid = r.getInt("uid");
            if (s.user(uid) == null) return fail(-1, "请先登录");
            boolean past = r.getInt("type") == 1;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : rows(s, "term_members")) {
                JsonObject t = term(s, int_(m, "termid"));
                if (int_(m, "uid") == uid && t != null && isPast(t) == past) mine.add(t);
            }
            mine.sort((a, b) -> str(b, "begin_time").compareTo(str(a, "begin_time")));
            JsonArray out = new JsonArray();
            for (JsonObject t : CourseApi.page(mine, r, 5)) out.add(termRow(s, uid, t));
            return ok(out);
        });
        on("NewVideo/getMyTermCourse", (r, s) -> {
            JsonObject t = term(s, r.getInt("termid"));
            if (t == null || member(s, r.getInt("uid"), int_(t, "termid")) == null) return fail(2, "您未加入该学期");
            return ok(termCourses(s, r.getInt("uid"), t, Count.of(s, r.getInt("uid"), t)));
        });
        on("NewVideo/getTermCourseDetail", (r, s) -> {
            int uid = r.getInt("uid");
            JsonObject t = term(s, r.getInt("termid"));
            JsonObject course = t == null ? null : termCourse(t, r.getInt("vid"));
            if (s.user(uid) == null) return fail(2, "请先登录");
            if (course == null || member(s, uid, int_(t, "termid")) == null) return fail(2, "您未加入该学期或课程不存在");
            Count n = Count.of(s, uid, t);
            JsonObject d = new JsonObject();
            d.addProperty("yingxue_zongshu", int_(t, "by_minutes") == 1 ? String.valueOf(n.minutes) : "0");
            d.addProperty("yixue_zongshu", String.valueOf(n.learnedMinutes));
            d.addProperty("bixiu_yixue", String.valueOf(n.majorDone));
            d.addProperty("bixiu_zongshu", String.valueOf(n.major));
            d.addProperty("xuanxiu_yixue", String.valueOf(n.electiveDone));
            d.addProperty("xuanxiu_zongshu", String.valueOf(n.elective));
            JsonObject c = s.find("courses", "id", str(course, "vid"));
            JsonArray child = new JsonArray();
            for (JsonObject sec : CourseApi.sections(s, int_(c, "id"))) {
                if (int_(sec, "pid") != 0) child.add(termChild(s, uid, t, course, c, sec));
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", str(c, "video_title"));
            group.add("child", child);
            JsonArray groups = new JsonArray();
            groups.add(group);
            d.add("data", groups);
            if (!purchased(s, uid, t)) return reply(-1, "您还没有购买" + str(t, "termname") + "，购买后才能学习", d);
            return ok(d);
        });

        // ---- offline exam ----
        on("NewVideo/getexameScheduleList", (r, s) -> {
            JsonArray out = new JsonArray();
            for (JsonObject slot : rows(s, "exam_slots")) {
                if (int_(slot, "termid") == r.getInt("termid")) out.add(slotRow(s, slot));
            }
            return ok(out);
        });
        on("NewVideo/getSubscribedList", (r, s) -> {
            JsonArray out = new JsonArray();
            JsonObject b = booking(s, r.getInt("uid"), r.getInt("termid"));
            if (b != null) out.add(slotRow(s, s.find("exam_slots", "extimescheduleId", str(b, "extimescheduleId"))));
            return ok(out);
        });
        on("NewVideo/doSubscribe", (r, s) -> {
            int uid = r.getInt("uid");
            JsonObject t = term(s, r.getInt("termid"));
            JsonObject m = t == null ? null : member(s, uid, int_(t, "termid"));
            JsonObject slot = s.find("exam_slots", "extimescheduleId", r.get("extimescheduleId"));
            if (m == null) return reply(2, "您未加入该学期", "您未加入该学期");
            if (int_(t, "xianxiakaoshi") <= 0) return reply(2, "本学期没有线下考试", "本学期没有线下考试");
            if (!purchased(s, uid, t)) return reply(2, "请先购买本学期课程", "请先购买本学期课程");
            if (booking(s, uid, int_(t, "termid")) != null || int_(m, "xianxiakaoshizhuangtai") > 0) return reply(2, "已预约", "已预约");
            if (!finished(s, uid, t)) return reply(2, "请先完成本学期课程学习", "请先完成本学期课程学习");
            if (slot == null || int_(slot, "termid") != int_(t, "termid")) return reply(2, "预约时段不存在", "预约时段不存在");
            if (booked(s, slot) >= int_(slot, "capacity")) return reply(2, "名额已满", "名额已满");
            JsonObject b = new JsonObject();
            b.addProperty("uid", uid);
            b.addProperty("termid", int_(t, "termid"));
            b.addProperty("extimescheduleId", int_(slot, "extimescheduleId"));
            b.addProperty("ctime", Store.now());
            s.table("exam_bookings").add(b);
            m.addProperty("xianxiakaoshizhuangtai", 1);
            return reply(1, "预约成功", "预约成功");
        });
        on("NewVideo/getExamScheduleInfo", (r, s) -> {
            JsonArray out = new JsonArray();
            JsonObject b = booking(s, r.getInt("uid"), r.getInt("termid"));
            JsonObject slot = b == null ? null : s.find("exam_slots", "extimescheduleId", str(b, "extimescheduleId"));
            if (slot != null) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"begintime", "exroomaddress", "remindcontent"}) o.addProperty(k, str(slot, k));
                out.add(o);
            }
            return ok(out);
        });

        // ---- end-of-term confirmation ----
        on("NewVideo/saveSignNFaceForTerm", (r, s) -> {
            int uid = r.getInt("uid");
            JsonObject u = s.user(uid);
            JsonObject t = term(s, r.getInt("termid"));
            if (u == null) return fail(-1, "请先登录");
            if (t == null || member(s, uid, int_(t, "termid")) == null) return fail(-1, "您未加入该学期");
            if (!finished(s, uid, t)) return fail(-1, "本学期课程尚未学完");
            JsonObject c = confirm(s, uid, int_(t, "termid"));
            byte[] face = AccountApi.decodeImage(r.get("faceImg"));
            byte[] sign = AccountApi.decodeImage(r.get("signImg"));
            if (face != null && face.length > 0) {
                byte[] mine = s.files.get("/" + str(u, "face_img"));
                if (mine == null) return fail(-1, "您还没有注册人脸");
                if (!Arrays.equals(mine, face)) return fail(-1, "人脸验证未通过，请重新拍照");
                String path = "data/upload/termface/" + uid + "_" + int_(t, "termid") + ".jpg";
                s.files.put("/" + path, face);
                c.addProperty("face", path);
                c.addProperty("face_time", Store.now());
                return reply(0, "人脸", true);
            }
            if (sign != null && sign.length > 0) {
                String path = "data/upload/termsign/" + uid + "_" + int_(t, "termid") + ".jpg";
                s.files.put("/" + path, sign);
                c.addProperty("sign", path);
                c.addProperty("sign_time", Store.now());
                return reply(0, "签名", true);
            }
            return fail(-1, "没有图片");
        });
    }

    // ---- rules used by the playback calls ----

    /** The termid a playback call carries, 0 when none ("null", "", "0"). */
    static int termParam(Backend.Req r) { return CourseApi.num(r.get("termid")); }

    /** Why uid may not study course vid in term termid now, or null when they may. */
    static String whyNotStudy(Store s, int uid, int termid, int vid) {
        JsonObject t = term(s, termid);
        if (t == null || member(s, uid, termid) == null) return "您未加入该学期";
        if (termCourse(t, vid) == null) return "该课程不属于本学期";
        if (isPast(t)) return "往期课程已结束，无法观看";
        if (!purchased(s, uid, t)) return "您还没有购买" + str(t, "termname") + "，购买后才能学习";
        return null;
    }

    /** True when course vid belongs to a current term uid may study. */
    static boolean inTermCourse(Store s, int uid, int vid) {
        for (JsonObject m : rows(s, "term_members")) {
            if (int_(m, "uid") == uid && whyNotStudy(s, uid, int_(m, "termid"), vid) == null) return true;
        }
        return false;
    }

    /** {checkFace, checkSign}: 1 when the term's coursework is done and that confirmation is missing. */
    static int[] pendingChecks(Store s, int uid, int termid) {
        JsonObject t = term(s, termid);
        if (t == null || member(s, uid, termid) == null || !finished(s, uid, t)) return new int[2];
        JsonObject c = findConfirm(s, uid, termid);
        return new int[] {
            int_(t, "check_face") == 1 && str(c, "face").isEmpty() ? 1 : 0,
            int_(t, "check_sign") == 1 && str(c, "sign").isEmpty() ? 1 : 0};
    }

    // ---- terms ----

    static JsonObject term(Store s, int termid) { return s.find("terms", "termid", String.valueOf(termid)); }

    static JsonObject member(Store s, int uid, int termid) {
        for (JsonObject m : rows(s, "term_members")) if (int_(m, "uid") == uid && int_(m, "termid") == termid) return m;
        return null;
    }

    static JsonObject termCourse(JsonObject t, int vid) {
        for (JsonElement e : t.getAsJsonArray("courses")) if (int_(e.getAsJsonObject(), "vid") == vid) return e.getAsJsonObject();
        return null;
    }

    static boolean isPast(JsonObject t) {
        return str(t, "out_time").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** Free, or bought (a Payment order or a purchase row of kind term). */
    static boolean purchased(Store s, int uid, JsonObject t) {
        JsonObject m = member(s, uid, int_(t, "termid"));
        return int_(t, "isFree") == 1 || int_(m, "isPurchased") == 1 || CourseApi.hasPurchase(s, uid, "term", int_(t, "termid"));
    }

    static boolean finished(Store s, int uid, JsonObject t) {
        Count n = Count.of(s, uid, t);
        return n.major + n.elective > 0 && n.majorDone == n.major;
    }

    static String outTime(Store s, int uid, JsonObject t) {
        if (!str(t, "chargeType").equals("1")) {
            for (JsonObject p : rows(s, "purchases")) {
                if (int_(p, "uid") == uid && str(p, "kind").equals("term") && int_(p, "target") == int_(t, "termid")) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(CourseApi.lng(p, "ctime") * 1000);
                    cal.add(Calendar.MONTH, int_(t, "limitMonth"));
                    return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                }
            }
        }
        return str(t, "out_time");
    }

    /** A Term row (bean CourseMineNew) for uid. */
    static JsonObject termRow(Store s, int uid, JsonObject t) {
        JsonObject m = member(s, uid, int_(t, "termid"));
        Count n = Count.of(s, uid, t);
        boolean minutes = int_(t, "by_minutes") == 1;
        int state = Math.max(0, Math.min(3, int_(m, "xianxiakaoshizhuangtai")));
        int[] check = pendingChecks(s, uid, int_(t, "termid"));
        JsonObject o = new JsonObject();
        o.addProperty("termid", str(t, "termid"));
        o.addProperty("termname", str(t, "termname"));
        o.addProperty("learn_sum", String.valueOf(n.majorDone + n.electiveDone));
        o.addProperty("bixiu_zongshu", String.valueOf(n.major));
        o.addProperty("bixiu_yixue", String.valueOf(n.majorDone));
        o.addProperty("xuanxiu_zongshu", String.valueOf(n.elective));
        o.addProperty("xuanxiu_yixue", String.valueOf(n.electiveDone));
        o.addProperty("yingxue_shijian", minutes ? String.valueOf(n.minutes) : "0");
        o.addProperty("yixue_shijian", String.valueOf(n.learnedMinutes));
        o.addProperty("bixiu_zongshijian", String.valueOf(n.majorMinutes));
        o.addProperty("bixiu_yixueshijian", String.valueOf(n.majorLearnedMinutes));
        o.addProperty("zaixiankaoshi", int_(t, "zaixiankaoshi"));
        o.addProperty("xianxiakaoshi", int_(t, "xianxiakaoshi"));
        o.addProperty("xianxiakaoshizhuangtai", state);
        o.addProperty("xianxiakaoshizhuangtaicontent", EXAM_STATE[state]);
        o.addProperty("didfinishmission", finished(s, uid, t) ? "1" : "0");
        o.addProperty("wrscore", str(m, "wrscore"));
        o.addProperty("operscorename", str(m, "operscorename"));
        o.addProperty("isFree", int_(t, "isFree"));
        o.addProperty("cost", t.get("cost").getAsDouble());
        o.addProperty("isPurchased", purchased(s, uid, t) && int_(t, "isFree") != 1 ? 1 : 0);
        o.addProperty("begin_time", str(t, "begin_time"));
        o.addProperty("out_time", outTime(s, uid, t));
        o.addProperty("chargeType", str(t, "chargeType"));
        o.addProperty("limitMonth", str(t, "limitMonth"));
        o.addProperty("checkFace", check[0]);
        o.addProperty("checkSign", check[1]);
        // Reasons are for a confirmation the school rejected (the app then says "审核未通过"); none is reviewed here.
        o.addProperty("checkFaceReason", "");
        o.addProperty("checkSignReason", "");
        o.addProperty("allow_review", str(t, "allow_review"));
        int passed = str(t, "exam_id").isEmpty() ? 3 : ExamApi.passedState(s, uid, int_(t, "exam_id"));
        o.addProperty("user_had_passed", passed == 3 && !str(m, "user_had_passed").isEmpty() ? str(m, "user_had_passed") : String.valueOf(passed));
        o.addProperty("exam_id", str(t, "exam_id"));
        o.add("keshixinxi", termCourses(s, uid, t, n));
        return o;
    }

    static JsonArray termCourses(Store s, int uid, JsonObject t, Count n) {
        JsonArray out = new JsonArray();
        JsonObject u = s.user(uid);
        for (JsonElement e : t.getAsJsonArray("courses")) {
            JsonObject c = s.find("courses", "id", str(e.getAsJsonObject(), "vid"));
            if (c == null) continue;
            int total = 0, done = 0;
            for (JsonObject sec : CourseApi.sections(s, int_(c, "id"))) {
                if (!lesson(sec)) continue;
                total++;
                JsonObject g = CourseApi.progress(s, uid, int_(sec, "zy_video_section_id"));
                if (int_(g, "is_over") == 1) done++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("termid", str(t, "termid"));
            o.addProperty("xxzs", String.valueOf(n.elective));
            o.addProperty("imageurl", str(c, "cover"));
            o.addProperty("video_title", str(c, "video_title"));
            o.addProperty("yixuekeshishu", String.valueOf(done));
            o.addProperty("zongkeshishu", String.valueOf(total));
            o.addProperty("iscollect", u != null && CourseApi.collection(s, uid, 2, str(c, "id")) != null ? 1 : 0);
            o.addProperty("video_score", CourseApi.score(s, 1, int_(c, "id")));
            o.addProperty("video_intro", str(c, "video_intro"));
            out.add(o);
        }
        return out;
    }

    /** A section of a term course (bean SectionChildBean), playtime as a percentage. */
    static JsonObject termChild(Store s, int uid, JsonObject t, JsonObject course, JsonObject c, JsonObject sec) {
        JsonObject g = CourseApi.progress(s, uid, int_(sec, "zy_video_section_id"));
        double secs = Double.parseDouble(str(sec, "class_time")) * 60;
        int pct = int_(g, "is_over") == 1 ? 100 : secs <= 0 ? 0 : (int) Math.min(99, int_(g, "watched") * 100 / secs);
        JsonObject o = new JsonObject();
        o.addProperty("zy_video_section_id", str(sec, "zy_video_section_id"));
        o.addProperty("title", str(sec, "title"));
        o.addProperty("pid", str(sec, "pid"));
        o.addProperty("vid", str(c, "id"));
        o.addProperty("cid", str(c, "video_category"));
        o.addProperty("eid", "0");
        o.addProperty("wid", "0");
        o.addProperty("sort", str(sec, "sort"));
        o.addProperty("class_time", str(sec, "class_time"));
        o.addProperty("company_id", str(c, "company_id"));
        o.addProperty("l_class", "0");
        o.addProperty("l_buy", "0");
        o.addProperty("ispublicsource", "0");
        o.addProperty("playtime", pct + "%");
        o.addProperty("isover", int_(g, "is_over") == 1 ? "1" : "0");
        o.addProperty("ismajor", str(course, "ismajor"));
        // A document section carries its file's address where a video would (the app plays neither without one).
        o.addProperty("video_address", lesson(sec) ? str(sec, "video_address") : str(sec, "url_address"));
        o.addProperty("type", "1");
        o.addProperty("url_address", str(sec, "url_address"));
        o.addProperty("v_title", str(c, "video_title"));
        o.addProperty("termid", str(t, "termid"));
        o.addProperty("docutype", str(sec, "docutype").isEmpty() ? "0" : str(sec, "docutype"));
        return o;
    }

    /** Lessons that count towards the coursework: video sections (documents are read, not timed). */
    static boolean lesson(JsonObject sec) { return int_(sec, "pid") != 0 && int_(sec, "docutype") == 0; }

    /** Lesson counts and minutes of a term for a user. */
    static final class Count {
        int major, majorDone, elective, electiveDone, minutes, learnedMinutes, majorMinutes, majorLearnedMinutes;

        static Count of(Store s, int uid, JsonObject t) {
            Count n = new Count();
            double all = 0, learned = 0, majorAll = 0, majorLearned = 0;
            for (JsonElement e : t.getAsJsonArray("courses")) {
                boolean major = str(e.getAsJsonObject(), "ismajor").equals("1");
                for (JsonObject sec : CourseApi.sections(s, int_(e.getAsJsonObject(), "vid"))) {
                    if (!lesson(sec)) continue;
                    JsonObject g = CourseApi.progress(s, uid, int_(sec, "zy_video_section_id"));
                    boolean over = int_(g, "is_over") == 1;
                    double secs = Double.parseDouble(str(sec, "class_time")) * 60;
                    double got = over ? secs : Math.min(secs, int_(g, "watched"));
                    all += secs;
                    learned += got;
                    if (major) {
                        n.major++;
                        if (over) n.majorDone++;
                        majorAll += secs;
                        majorLearned += got;
                    } else {
                        n.elective++;
                        if (over) n.electiveDone++;
                    }
                }
            }
            n.minutes = (int) Math.round(all / 60);
            n.learnedMinutes = (int) (learned / 60);
            n.majorMinutes = (int) Math.round(majorAll / 60);
            n.majorLearnedMinutes = (int) (majorLearned / 60);
            return n;
        }
    }

    // ---- exam slots ----

    static JsonObject slotRow(Store s, JsonObject slot) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(slot, "extimescheduleId"));
        for (String k : new String[] {"extimescheduleId", "termid", "begindate", "enddate", "content", "begintime", "exroomaddress", "remindcontent"}) {
            o.addProperty(k, str(slot, k));
        }
        o.addProperty("capacity", int_(slot, "capacity"));
        o.addProperty("remain", Math.max(0, int_(slot, "capacity") - booked(s, slot)));
        return o;
    }

    static int booked(Store s, JsonObject slot) {
        int n = 0;
        for (JsonObject b : rows(s, "exam_bookings")) if (int_(b, "extimescheduleId") == int_(slot, "extimescheduleId")) n++;
        return n;
    }

    static JsonObject booking(Store s, int uid, int termid) {
        for (JsonObject b : rows(s, "exam_bookings")) if (int_(b, "uid") == uid && int_(b, "termid") == termid) return b;
        return null;
    }

    static JsonObject findConfirm(Store s, int uid, int termid) {
        for (JsonObject c : rows(s, "term_confirms")) if (int_(c, "uid") == uid && int_(c, "termid") == termid) return c;
        return null;
    }

    static JsonObject confirm(Store s, int uid, int termid) {
        JsonObject c = findConfirm(s, uid, termid);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("termid", termid);
            s.table("term_confirms").add(c);
        }
        return c;
    }

    private ClassApi() {}
}
