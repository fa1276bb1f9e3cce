// Part of the backend stand-in (see Backend.java): online tests (mod Exam, Youtu/getExamVerifyInfo),
// liveness checks (mod LiveVerify), study records and study statistics / leaderboards (mod User).
package backend;

import static backend.Backend.on;
import static backend.QaApi.face;
import static backend.QaApi.i;
import static backend.QaApi.l;
import static backend.QaApi.ok;
import static backend.QaApi.rows;
import static backend.QaApi.str;
import static backend.QaApi.uid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExamApi {
    static final String UNANSWERED = "未填";
    static final String[] ACTIONS = {"请抬头", "请低头", "请向左转头", "请向右转头"};

    static void register() {
        on("Exam/getCategory", (r, s) -> {
            if (s.caller(r) == null) return ok(2, "请先登录", null);
            JsonArray d = new JsonArray();
            for (JsonObject c : rows(s, "exam_categories")) d.add(c.deepCopy());
            return ok(0, "ok", d);
        });
        on("Exam/getExamList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            String cate = r.get("category_id"), termid = r.get("termid"), title = r.get("title").trim();
            boolean mine = r.getInt("user_exam") == 1;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : rows(s, "exams")) {
                if (!visible(s, uid(me), e)) continue;
                if (!cate.isEmpty() && !cate.equals("0") && !cate.equals(str(e, "exam_categoryid"))) continue;
                if (!termid.isEmpty() && !termid.equals("0") && !termid.equals(str(e, "termid"))) continue;
                if (!title.isEmpty() && !str(e, "exam_name").contains(title)) continue;
                if (mine && !r.get("exam_id").isEmpty() && !r.get("exam_id").equals(str(e, "exam_id"))) continue;
                if (mine && r.get("exam_id").isEmpty() && attempts(s, uid(me), i(e, "exam_id")).isEmpty()) continue;
                list.add(e);
            }
            int count = r.getInt("count") > 0 ? r.getInt("count") : 10;
            return ok(1, "ok", QaApi.list(QaApi.page(list, r.getInt("page"), count), e -> examRow(s, uid(me), e)));
        });
        on("Exam/getExamInfo", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject e = s.find("exams", "exam_id", r.get("id"));
            if (e == null || !visible(s, uid(me), e)) return ok(2, "考试不存在", null);
            JsonObject d = examRow(s, uid(me), e);
            JsonObject open = unsubmitted(s, uid(me), i(e, "exam_id"));
            String why = forbid(s, uid(me), e);
            d.addProperty("user_exam_forbid", why == null ? "0" : "1");
            d.addProperty("has_unSubmit_exam", open != null ? "1" : "0");
            d.addProperty("user_time", open == null || l(open, "start_time") == 0 ? "0" : String.valueOf(Store.now() - l(open, "start_time")));
            return ok(1, why == null ? "ok" : why, d);
        });
        on("Exam/getNewQuestionInfo", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject e = s.find("exams", "exam_id", r.get("exam_id"));
            if (e == null || !visible(s, uid(me), e)) return ok(2, "考试不存在", null);
            JsonObject a = unsubmitted(s, uid(me), i(e, "exam_id"));
            if (a == null) {
                String why = forbid(s, uid(me), e);
                if (why != null) return ok(2, why, null);
                a = new JsonObject();
                a.addProperty("user_exam_id", s.nextId("exam_attempts", "user_exam_id"));
                a.addProperty("uid", uid(me));
                a.addProperty("exam_id", i(e, "exam_id"));
                a.addProperty("paper_id", i(e, "paper_id"));
                a.addProperty("user_exam_number", String.valueOf(attempts(s, uid(me), i(e, "exam_id")).size() + 1));
                a.addProperty("ctime", Store.now());
                a.addProperty("start_time", 0);
                a.addProperty("submitted", 0);
                a.add("answers", new JsonObject());
                s.table("exam_attempts").add(a);
            }
            return ok(1, "ok", paperInfo(s, e, a));
        });
        on("Exam/startExamDo", (r, s) -> {
            JsonObject me = QaApi.who(r, s);
            JsonObject a = me == null ? null : attempt(s, uid(me), r.getInt("exam_id"), r.get("exam_number"));
            if (a == null || i(a, "submitted") == 1) return ok(2, "没有未完成的考试", null);
            JsonObject e = s.find("exams", "exam_id", a.get("exam_id").getAsString());
            if (l(a, "start_time") == 0) a.addProperty("start_time", Store.now());
            long total = i(e, "exam_total_time") * 60L;
            if (total == 0) return ok(0, "ok", "0");
            long left = total - (Store.now() - l(a, "start_time"));
            if (left <= 0) {
                submit(s, a, e);
                return ok(2, "考试时间已到，试卷已自动提交", null);
            }
            return ok(0, "ok", String.valueOf(left));
        });
        on("Exam/getExamRecodeTime", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = unsubmitted(s, uid(me), r.getInt("exam_id"));
            if (a == null || l(a, "start_time") == 0) return ok(0, "ok", new JsonArray());
            JsonObject e = s.find("exams", "exam_id", a.get("exam_id").getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("ctime", l(a, "start_time"));
            d.addProperty("time", Math.max(0, i(e, "exam_total_time") * 60L - (Store.now() - l(a, "start_time"))));
            return ok(0, "ok", d);
        });
        on("Exam/doUploadAnswer", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = s.find("exam_attempts", "user_exam_id", r.get("user_exam_id"));
            if (a == null || i(a, "uid") != uid(me) || i(a, "submitted") == 1) return ok(2, "没有未完成的考试", null);
            JsonObject q = question(s, i(a, "paper_id"), r.getInt("question_id"));
            if (q == null) return ok(2, "试题不存在", null);
            saveAnswer(a, i(q, "question_id"), r.get("answer"), r.get("attach_id"));
            JsonObject d = new JsonObject();
            d.addProperty("user_score", score(q, r.get("answer")));
            return ok(0, "ok", d);
        });
        on("Exam/addAttach", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            byte[] img = r.files.get("face");
            if (img == null || img.length == 0) return ok(2, "没有图片", null);
            int id = s.nextId("exam_attaches", "id");
            String path = "data/upload/exam/" + id + ".jpg";
            s.files.put("/" + path, img);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uid", uid(me));
            o.addProperty("path", path);
            s.table("exam_attaches").add(o);
            JsonArray d = new JsonArray();
            d.add(String.valueOf(id));
            return ok(0, "上传成功", d);
        });
        on("Exam/doUserExam", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = attempt(s, uid(me), r.getInt("exam_id"), r.get("user_exam_number"));
            if (a == null || i(a, "submitted") == 1) return ok(2, "没有未完成的考试", null);
            JsonObject e = s.find("exams", "exam_id", a.get("exam_id").getAsString());
            for (String item : r.get("question_list").split("\\+")) {
                int d1 = item.indexOf('-'), d2 = item.lastIndexOf('-');
                if (d1 <= 0) continue;
                String qid = item.substring(0, d1).trim();
                String answer = d2 > d1 ? item.substring(d1 + 1, d2) : item.substring(d1 + 1);
                String attach = d2 > d1 ? item.substring(d2 + 1) : "";
                if (qid.matches("\\d+") && question(s, i(a, "paper_id"), Integer.parseInt(qid)) != null) {
                    saveAnswer(a, Integer.parseInt(qid), answer, attach);
                }
            }
            submit(s, a, e);
            JsonObject d = new JsonObject();
            d.addProperty("user_score", String.valueOf(i(a, "score")));
            d.addProperty("exam_passing_grade", str(e, "exam_passing_grade"));
            d.addProperty("exam_publish_result_tm", str(e, "exam_publish_result_tm"));
            d.addProperty("exam_publish_result_tm_mode", str(e, "exam_publish_result_tm_mode"));
            // A passed term exam asks for the term's end confirmations (face / signature) still missing.
            JsonObject term = i(e, "termid") == 0 || i(a, "passed") != 1 ? null : s.find("terms", "termid", str(e, "termid"));
            JsonObject conf = null;
            for (JsonObject c : rows(s, "term_confirms")) if (i(c, "uid") == uid(me) && str(c, "termid").equals(str(e, "termid"))) conf = c;
            boolean face = term != null && i(term, "check_face") == 1 && str(conf, "face").isEmpty();
            boolean sign = term != null && i(term, "check_sign") == 1 && str(conf, "sign").isEmpty();
            d.addProperty("checkFace", face ? "1" : "0");
            d.addProperty("checkSign", sign ? "1" : "0");
            d.addProperty("checkFaceReason", face ? "学期考试已通过，请完成人脸确认" : "");
            d.addProperty("checkSignReason", sign ? "学期考试已通过，请完成签名确认" : "");
            return ok(0, "提交成功", d);
        });
        on("Exam/getUserExamList", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonArray d = new JsonArray();
            for (JsonObject a : attempts(s, uid(me), r.getInt("examid"))) {
                if (i(a, "submitted") != 1) continue;
                JsonObject o = new JsonObject();
                o.addProperty("user_exam_id", str(a, "user_exam_id"));
                o.addProperty("user_id", str(a, "uid"));
                o.addProperty("user_exam", str(a, "exam_id"));
                o.addProperty("user_paper", str(a, "paper_id"));
                o.addProperty("user_exam_number", str(a, "user_exam_number"));
                o.addProperty("user_exam_time", String.valueOf(l(a, "submit_time")));
                o.addProperty("user_exam_score", String.valueOf(i(a, "score")));
                o.addProperty("user_total_score", String.valueOf(i(a, "score")));
                o.addProperty("user_total_date", String.valueOf(l(a, "total_date")));
                o.addProperty("user_right_count", String.valueOf(i(a, "right")));
                o.addProperty("user_error_count", String.valueOf(i(a, "error")));
                o.addProperty("user_exam_is_del", "0");
                o.addProperty("user_essay_question", String.valueOf(i(a, "essay_score")));
                o.addProperty("has_subject_question", hasEssay(s, i(a, "paper_id")) ? "1" : "0");
                d.add(o);
            }
            return ok(0, "ok", d);
        });
        on("Exam/newUserExamInfo", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = attempt(s, uid(me), r.getInt("exam_id"), r.get("test_number"));
            if (a == null || i(a, "submitted") != 1) return ok(0, "ok", new JsonArray());
            return ok(0, "ok", paperInfo(s, s.find("exams", "exam_id", a.get("exam_id").getAsString()), a));
        });
        on("Exam/finishAllMission", (r, s) -> {
            String termid = r.get("termid");
            return ok(0, "ok", termid.isEmpty() || termid.equals("0") || termFinished(s, r.getInt("uid"), termid) ? "1" : "0");
        });
        on("Youtu/getExamVerifyInfo", (r, s) -> {
            JsonObject u = QaApi.who(r, s);
            if (u == null) return ok(-1, "用户不存在", null);
            JsonObject c = s.db.has("exam_verify") && s.db.getAsJsonObject("exam_verify").has(str(u, "company_id"))
                    ? s.db.getAsJsonObject("exam_verify").getAsJsonObject(str(u, "company_id")) : new JsonObject();
            String data = "checkstatus:" + i(c, "checkstatus") + "|face_trytime:" + i(c, "face_trytime")
                    + "|mintime:" + i(c, "mintime") + "|maxtime:" + i(c, "maxtime") + "|unused:0"
                    + "|arrearage:" + i(c, "arrearage") + "|capture_mode:" + i(c, "capture_mode");
            return ok(0, i(c, "arrearage") == 1 ? "您的单位已欠费，请联系管理员" : "ok", Backend.b64(data));
        });

        on("LiveVerify/getMoveward", (r, s) -> {
            Map<String, String> p = fields(r.get("param"));
            JsonObject u = s.user(num(p.get("uid")));
            JsonArray texts = new JsonArray(), ids = new JsonArray();
            if (u == null) return liveReply(ok(0, "用户不存在", texts), ids);
            List<Integer> pick = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
            Collections.shuffle(pick);
            JsonObject check = new JsonObject();
            check.addProperty("uid", uid(u));
            JsonArray actions = new JsonArray();
            for (int id : pick.subList(0, 2)) {
                texts.add(ACTIONS[id - 1]);
                ids.add(String.valueOf(id));
                actions.add(id);
            }
            check.add("actions", actions);
            check.add("passed", new JsonArray());
            check.addProperty("fails", 0);
            check.addProperty("time", Store.now());
            JsonObject old = s.find("live_checks", "uid", String.valueOf(uid(u)));
            if (old != null) s.table("live_checks").remove(old);
            s.table("live_checks").add(check);
            return liveReply(ok(0, "ok", texts), ids);
        });
        on("LiveVerify/moveHead", (r, s) -> {
            Map<String, String> p = fields(r.get("param"));
            int number = num(p.get("number"));
            JsonObject check = s.find("live_checks", "uid", String.valueOf(num(p.get("uid"))));
            JsonObject u = s.user(num(p.get("uid")));
            int status;
            if (check == null || u == null) {
                status = -2;
            } else {
                byte[] img = AccountApi.decodeImage(p.getOrDefault("faceimg", ""));
                byte[] faceImg = s.files.get("/" + str(u, "face_img"));
                boolean match = img != null && faceImg != null && Arrays.equals(img, faceImg);
                JsonArray actions = check.getAsJsonArray("actions"), passed = check.getAsJsonArray("passed");
                int step = Math.max(0, (number - 1) / 2);
                JsonObject log = new JsonObject();
                log.addProperty("uid", uid(u));
                log.addProperty("termid", p.getOrDefault("termid", ""));
                log.addProperty("subjectid", p.getOrDefault("subjectid", ""));
                log.addProperty("playtime", p.getOrDefault("playtime", ""));
                log.addProperty("ismatch", match);
                log.addProperty("time", Store.now());
                s.table("face_checks").add(log);
                if (match) {
                    if (step < actions.size() && !passed.contains(actions.get(step))) passed.add(actions.get(step));
                    status = passed.size() >= actions.size() ? 1 : 0;
                    if (status == 1) s.table("live_checks").remove(check);
                } else {
                    check.addProperty("fails", i(check, "fails") + 1);
                    status = i(check, "fails") > actions.size() * 2 ? -3 : -1;
                    if (status == -3) s.table("live_checks").remove(check);
                }
            }
            return ok(0, String.valueOf(number), Backend.b64("status:" + status));
        });

        on("User/addRecord", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            if (s.find("courses", "id", r.get("vid")) == null) return ok(2, "课程不存在", null);
            record(s, uid(me), r.getInt("vid"), r.getInt("sid"));
            return ok(0, "ok", true);
        });
        on("User/getRecord", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            List<JsonObject> recs = new ArrayList<>();
            for (JsonObject o : rows(s, "study_records")) if (i(o, "uid") == uid(me)) recs.add(o);
            recs.sort((x, y) -> Long.compare(l(y, "utime"), l(x, "utime")));
            JsonArray d = new JsonArray();
            for (JsonObject o : recs) {
                JsonObject course = s.find("courses", "id", str(o, "vid"));
                if (course == null) continue;
                JsonObject sec = section(s, i(o, "sid"));
                JsonObject term = termOfCourse(s, uid(me), i(o, "vid"));
                JsonObject p = progress(s, uid(me), i(o, "sid"));
                JsonObject row = new JsonObject();
                row.addProperty("term_id", term == null ? "0" : str(term, "termid"));
                row.addProperty("type_title", term == null ? "公开课" : str(term, "termname"));
                row.addProperty("sid", i(o, "sid"));
                row.addProperty("vid", i(o, "vid"));
                row.addProperty("is_over", String.valueOf(i(p, "is_over")));
                row.addProperty("playtime", String.valueOf(i(p, "watched")));
                row.addProperty("utime", String.valueOf(l(o, "utime")));
                row.add("video_info", course.deepCopy());
                JsonObject vs = new JsonObject();
                vs.addProperty("title", str(sec, "title"));
                vs.addProperty("video_address", str(sec, "video_address"));
                row.add("video_section", vs);
                d.add(row);
            }
            return ok(1, "ok", d);
        });
        on("User/StudyInfo", (r, s) -> {
            JsonObject u = QaApi.who(r, s);
            if (u == null) return ok(2, "用户不存在", null);
            int[] all = new int[4], crt = new int[4];
            for (JsonObject t : userTerms(s, uid(u))) {
                int[] m = termMinutes(s, uid(u), t);
                boolean current = current(t);
                for (int k = 0; k < 4; k++) {
                    all[k] += m[k];
                    if (current) crt[k] += m[k];
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("total", all[0] + all[2]);
            d.addProperty("mustTotal", all[0]);
            d.addProperty("shouldTotal", all[0] + all[2]);
            d.addProperty("mustLearned", all[1]);
            d.addProperty("shouldLearned", all[1] + all[3]);
            d.addProperty("totalLearnedTime", learnedMinutes(s, uid(u)));
            d.addProperty("crtLearned", crt[1]);
            d.addProperty("crtShouldLearn", crt[0]);
            d.addProperty("totalLearned", all[1]);
            d.addProperty("totalShouldLearn", all[0]);
            d.addProperty("userFace", face(uid(u)));
            return ok(0, "ok", d);
        });
        on("User/leaderboardCompany", (r, s) -> leaderboard(s, QaApi.who(r, s), true));
        on("User/leaderboardall", (r, s) -> leaderboard(s, QaApi.who(r, s), false));
    }

    // ---- exams ----

    /** Standalone exams for everyone; a term's exam only for users of that term. */
    static boolean visible(Store s, int uid, JsonObject e) {
        return i(e, "termid") == 0 || enrolment(s, uid, str(e, "termid")) != null;
    }

    /** Why the user may not start a new attempt now, or null. */
    static String forbid(Store s, int uid, JsonObject e) {
        long now = Store.now();
        if (now < time(str(e, "exam_begin_time"))) return "考试尚未开始";
        if (time(str(e, "exam_end_time")) > 0 && now > time(str(e, "exam_end_time"))) return "考试已经结束";
        if (i(e, "termid") != 0 && !termFinished(s, uid, str(e, "termid"))) return "您还未学完当前学期的规定内容，请学完后再试";
        int done = submitted(s, uid, i(e, "exam_id"));
        if (i(e, "exam_times_mode") > 0 && done >= i(e, "exam_times_mode")) return "您的作答次数已用完";
        if ("0".equals(str(e, "exam_passing_again_flg")) && passedState(s, uid, i(e, "exam_id")) == 1) return "您已通过该考试";
        return null;
    }

    static JsonObject examRow(Store s, int uid, JsonObject e) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"exam_id", "paper_id", "exam_name", "exam_describe", "termid", "exam_categoryid",
                "exam_times_mode", "exam_total_time", "exam_begin_time", "exam_end_time", "exam_passing_grade",
                "exam_publish_result_tm_mode", "exam_publish_result_tm", "exam_passing_again_flg", "exam_status"}) {
            o.addProperty(k, str(e, k));
        }
        JsonObject cat = s.find("exam_categories", "exam_category_id", str(e, "exam_categoryid"));
        o.addProperty("exam_category_name", str(cat, "exam_category_name"));
        int score = 0, n = 0;
        for (JsonObject q : questions(s, i(e, "paper_id"))) { score += i(q, "point"); n++; }
        o.addProperty("score_sum", score);
        o.addProperty("content_sum", n);
        o.addProperty("test_number", submitted(s, uid, i(e, "exam_id")));
        o.addProperty("count", submitted(s, uid, i(e, "exam_id")));
        o.addProperty("user_had_passed", String.valueOf(passedState(s, uid, i(e, "exam_id"))));
        o.addProperty("is_test", i(e, "is_test"));
        return o;
    }

    /** The paper as QuestionInfoNew reads it, with the attempt's answers (and marks once submitted). */
    static JsonObject paperInfo(Store s, JsonObject e, JsonObject a) {
        JsonObject paper = s.find("papers", "paper_id", str(e, "paper_id"));
        boolean done = i(a, "submitted") == 1;
        JsonObject answers = a.getAsJsonObject("answers"), marks = a.has("marks") ? a.getAsJsonObject("marks") : new JsonObject();
        JsonArray qlist = new JsonArray(), alist = new JsonArray(), problems = new JsonArray();
        int total = 0;
        for (JsonElement pe : paper.getAsJsonArray("problems")) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject po = new JsonObject();
            po.addProperty("problem_id", str(p, "problem_id"));
            po.addProperty("problem_title", str(p, "problem_title"));
            po.addProperty("problem_comment", str(p, "problem_comment"));
            po.addProperty("problem_score", str(p, "problem_score"));
            po.addProperty("problem_type", str(p, "problem_type"));
            problems.add(po);
            for (JsonElement qe : p.getAsJsonArray("questions")) {
                JsonObject q = qe.getAsJsonObject();
                String qid = str(q, "question_id");
                JsonObject ans = answers.has(qid) ? answers.getAsJsonObject(qid) : null;
                String userAnswer = ans == null ? "" : str(ans, "answer");
                total += i(q, "point");
                JsonObject o = new JsonObject();
                o.addProperty("question_id", qid);
                o.addProperty("question_type", str(q, "question_type"));
                o.addProperty("paper_problem_id", str(p, "problem_id"));
                o.addProperty("question_content", str(q, "question_content"));
                o.addProperty("question_qsn_guide", str(q, "question_qsn_guide"));
                o.addProperty("paper_content_point", String.valueOf(i(q, "point")));
                o.addProperty("question_answer", str(q, "answer"));
                o.addProperty("user_answer", userAnswer);
                // img_info is left out: ZhuGuanTi reads a list there as the answer's local photo paths and
                // shows its add-a-photo cell only when there is none.
                JsonArray attach = new JsonArray();
                if (ans != null && ans.has("attach")) attach = ans.getAsJsonArray("attach");
                o.add("attach_id", attach);
                if (q.has("options")) {
                    JsonArray opts = new JsonArray();
                    int k = 0;
                    for (JsonElement oe : q.getAsJsonArray("options")) {
                        String letter = String.valueOf((char) ('A' + k++));
                        JsonObject opt = new JsonObject();
                        opt.addProperty("option_id", qid + "_" + letter);
                        opt.addProperty("option_content", oe.getAsString());
                        opt.addProperty("is_right", str(q, "answer").contains(letter) ? "1" : "0");
                        opts.add(opt);
                    }
                    o.add("option_list", opts);
                    o.addProperty("question_option_count", opts.size());
                } else {
                    o.addProperty("question_option_count", i(q, "blanks") > 0 ? i(q, "blanks") : 1);
                }
                float mark = marks.has(qid) ? marks.get(qid).getAsFloat() : (done ? score(q, userAnswer) : 0);
                o.addProperty("is_user_answer_right", done && mark >= i(q, "point") && i(q, "point") > 0 ? "1" : "0");
                o.addProperty("user_score", done ? mark : 0);
                qlist.add(o);
                JsonObject ua = new JsonObject();
                ua.addProperty("user_question_id", qid);
                ua.addProperty("user_question_answer", userAnswer.isEmpty() ? UNANSWERED : userAnswer);
                alist.add(ua);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("user_exam_id", str(a, "user_exam_id"));
        d.addProperty("user_exam_number", str(a, "user_exam_number"));
        d.addProperty("paper_id", str(e, "paper_id"));
        d.addProperty("score", total);
        d.addProperty("count", qlist.size());
        d.addProperty("exam_total_time", i(e, "exam_total_time"));
        d.addProperty("hideAnalysis", str(e, "hideAnalysis").isEmpty() ? "0" : str(e, "hideAnalysis"));
        d.addProperty("exam_passing_grade", str(e, "exam_passing_grade"));
        d.addProperty("user_total_score", i(a, "score"));
        d.addProperty("user_right_count", i(a, "right"));
        d.addProperty("user_error_count", i(a, "error"));
        d.addProperty("user_total_date", String.valueOf(l(a, "total_date")));
        d.addProperty("user_exam_time", String.valueOf(l(a, "ctime")));
        d.addProperty("user_exam_passed", done ? String.valueOf(i(a, "passed")) : "3");
        d.addProperty("user_essay_question", done ? String.valueOf(i(a, "essay_score")) : "-1");
        d.add("question_list", qlist);
        d.add("user_answer_list", alist);
        d.add("paper_problems", problems);
        return d;
    }

    static void saveAnswer(JsonObject a, int qid, String answer, String attach) {
        JsonObject ans = new JsonObject();
        ans.addProperty("answer", answer == null || answer.equals("null") || answer.equals(UNANSWERED) ? "" : answer.trim());
        JsonArray ids = new JsonArray();
        for (String id : attach == null ? new String[0] : attach.split(",")) {
            if (id.trim().matches("[1-9]\\d*")) ids.add(id.trim());
        }
        ans.add("attach", ids);
        a.getAsJsonObject("answers").add(String.valueOf(qid), ans);
    }

    /** Marks the attempt against the stored answers: objective questions now, essays wait (-1). */
    static void submit(Store s, JsonObject a, JsonObject e) {
        JsonObject answers = a.getAsJsonObject("answers");
        JsonObject marks = new JsonObject();
        int right = 0, error = 0;
        boolean essay = false;
        for (JsonObject q : questions(s, i(a, "paper_id"))) {
            String qid = str(q, "question_id");
            if (i(q, "question_type") == 5) { essay = true; continue; }
            String ans = answers.has(qid) ? str(answers.getAsJsonObject(qid), "answer") : "";
            int sc = score(q, ans);
            marks.addProperty(qid, sc);
            if (sc > 0) right++; else error++;
        }
        a.add("marks", marks);
        a.addProperty("right", right);
        a.addProperty("error", error);
        a.addProperty("essay_score", essay ? -1 : 0);
        a.addProperty("submitted", 1);
        a.addProperty("submit_time", Store.now());
        a.addProperty("total_date", Store.now() - (l(a, "start_time") > 0 ? l(a, "start_time") : l(a, "ctime")));
        total(s, a, e);
    }

    /** Sums the marks into the attempt's score and sets passed (2 while an essay waits for marking). */
    static void total(Store s, JsonObject a, JsonObject e) {
        int sum = 0;
        boolean pending = false;
        JsonObject marks = a.getAsJsonObject("marks");
        for (JsonObject q : questions(s, i(a, "paper_id"))) {
            if (marks.has(str(q, "question_id"))) sum += marks.get(str(q, "question_id")).getAsInt();
            else if (i(q, "question_type") == 5) pending = true;
        }
        a.addProperty("score", sum);
        a.addProperty("passed", pending ? 2 : sum >= i(e, "exam_passing_grade") ? 1 : 0);
    }

    /** Marks one essay answer of a submitted attempt (the marking itself has no API in the app). */
    public static void markEssay(Store s, int userExamId, int questionId, int score) {
        JsonObject a = s.find("exam_attempts", "user_exam_id", String.valueOf(userExamId));
        JsonObject q = question(s, i(a, "paper_id"), questionId);
        a.getAsJsonObject("marks").addProperty(String.valueOf(questionId), Math.max(0, Math.min(score, i(q, "point"))));
        int essays = 0;
        boolean pending = false;
        for (JsonObject p : questions(s, i(a, "paper_id"))) {
            if (i(p, "question_type") != 5) continue;
            if (a.getAsJsonObject("marks").has(str(p, "question_id"))) essays += a.getAsJsonObject("marks").get(str(p, "question_id")).getAsInt();
            else pending = true;
        }
        a.addProperty("essay_score", pending ? -1 : essays);
        total(s, a, s.find("exams", "exam_id", str(a, "exam_id")));
    }

    /** Points for an objective answer: single/true-false by letter, multiple as a set, fill-in blank by blank. */
    static int score(JsonObject q, String answer) {
        String right = str(q, "answer"), ans = answer == null ? "" : answer.trim();
        int type = i(q, "question_type");
        boolean ok;
        if (type == 5 || ans.isEmpty()) ok = false;
        else if (type == 2) ok = letters(right).equals(letters(ans));
        else if (type == 4) {
            String[] want = right.split(",", -1), got = ans.split(",", -1);
            ok = want.length == got.length;
            for (int k = 0; ok && k < want.length; k++) ok = want[k].trim().equalsIgnoreCase(got[k].trim());
        } else ok = right.equalsIgnoreCase(ans);
        return ok ? i(q, "point") : 0;
    }

    static String letters(String s) {
        char[] c = s.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    static List<JsonObject> questions(Store s, int paperId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject paper = s.find("papers", "paper_id", String.valueOf(paperId));
        if (paper == null) return out;
        for (JsonElement p : paper.getAsJsonArray("problems")) {
            for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) out.add(q.getAsJsonObject());
        }
        return out;
    }

    static JsonObject question(Store s, int paperId, int qid) {
        for (JsonObject q : questions(s, paperId)) if (i(q, "question_id") == qid) return q;
        return null;
    }

    static boolean hasEssay(Store s, int paperId) {
        for (JsonObject q : questions(s, paperId)) if (i(q, "question_type") == 5) return true;
        return false;
    }

    static List<JsonObject> attempts(Store s, int uid, int examId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows(s, "exam_attempts")) if (i(a, "uid") == uid && i(a, "exam_id") == examId) out.add(a);
        return out;
    }

    static JsonObject unsubmitted(Store s, int uid, int examId) {
        for (JsonObject a : attempts(s, uid, examId)) if (i(a, "submitted") == 0) return a;
        return null;
    }

    /** The attempt by its number, else the open one. */
    static JsonObject attempt(Store s, int uid, int examId, String number) {
        for (JsonObject a : attempts(s, uid, examId)) if (str(a, "user_exam_number").equals(number)) return a;
        return number.isEmpty() ? unsubmitted(s, uid, examId) : null;
    }

    static int submitted(Store s, int uid, int examId) {
        int n = 0;
        for (JsonObject a : attempts(s, uid, examId)) if (i(a, "submitted") == 1) n++;
        return n;
    }

    /** 1 passed, 2 being marked, 0 failed, 3 not taken. */
    static int passedState(Store s, int uid, int examId) {
        int state = 3;
        for (JsonObject a : attempts(s, uid, examId)) {
            if (i(a, "submitted") != 1) continue;
            int p = i(a, "passed");
            if (p == 1) return 1;
            if (p == 2 || state == 3) state = p;
        }
        return state;
    }

    static long time(String text) {
        try {
            return text.isEmpty() ? 0 : new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text).getTime() / 1000;
        } catch (ParseException ex) {
            return 0;
        }
    }

    // ---- liveness ----

    /** "k:v|k:v|..." from the Base64 param. */
    static Map<String, String> fields(String param) {
        Map<String, String> m = new HashMap<>();
        try {
            for (String f : Backend.unb64(param).split("\\|")) {
                int c = f.indexOf(':');
                if (c > 0) m.put(f.substring(0, c).trim(), f.substring(c + 1));
            }
        } catch (IllegalArgumentException e) {
            // not Base64: no fields
        }
        return m;
    }

    static int num(String v) {
        try { return Integer.parseInt(v == null ? "" : v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** getMoveward pairs the action texts (data) with their ids in an array under msg. */
    static JsonObject liveReply(JsonObject reply, JsonArray ids) {
        reply.add("msg", ids);
        return reply;
    }

    // ---- terms and study progress (courses, sections, terms and progress come from the course store) ----

    /** Adds or updates the user's study record of a section, studied now. */
    static void record(Store s, int uid, int vid, int sid) {
        JsonObject rec = null;
        for (JsonObject o : rows(s, "study_records")) {
            if (i(o, "uid") == uid && i(o, "vid") == vid && i(o, "sid") == sid) rec = o;
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("uid", uid);
            rec.addProperty("vid", vid);
            rec.addProperty("sid", sid);
            s.table("study_records").add(rec);
        }
        rec.addProperty("utime", Store.now());
    }

    static JsonObject section(Store s, int sid) { return s.find("sections", "zy_video_section_id", String.valueOf(sid)); }

    static JsonObject progress(Store s, int uid, int sid) {
        for (JsonObject p : rows(s, "progress")) if (i(p, "uid") == uid && i(p, "sid") == sid) return p;
        return null;
    }

    /** The user's membership of a term, or null. */
    static JsonObject enrolment(Store s, int uid, String termid) {
        for (JsonObject m : rows(s, "term_members")) if (i(m, "uid") == uid && str(m, "termid").equals(termid)) return m;
        return null;
    }

    static List<JsonObject> userTerms(Store s, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows(s, "terms")) if (enrolment(s, uid, str(t, "termid")) != null) out.add(t);
        return out;
    }

    static JsonObject termOfCourse(Store s, int uid, int vid) {
        for (JsonObject t : userTerms(s, uid)) if (QaApi.contains(t, "courses", vid)) return t;
        return null;
    }

    static boolean current(JsonObject t) {
        long now = Store.now(), end = time(str(t, "out_time"));
        return now >= time(str(t, "begin_time")) && (end == 0 || now <= end);
    }

    /** The term's course ids with their required flag (array items are ids or {id|vid, ismajor}). */
    static Map<Integer, Boolean> termCourses(JsonObject t) {
        Map<Integer, Boolean> out = new HashMap<>();
        if (t == null || !t.has("courses")) return out;
        for (JsonElement e : t.getAsJsonArray("courses")) {
            if (e.isJsonPrimitive()) out.put(e.getAsInt(), true);
            else {
                JsonObject c = e.getAsJsonObject();
                out.put(c.has("vid") ? i(c, "vid") : i(c, "id"), !c.has("ismajor") || i(c, "ismajor") == 1);
            }
        }
        return out;
    }

    /** Minutes of a term: {required, required learned, optional, optional learned}. */
    static int[] termMinutes(Store s, int uid, JsonObject t) {
        int[] m = new int[4];
        Map<Integer, Boolean> courses = termCourses(t);
        for (JsonObject sec : rows(s, "sections")) {
            Boolean required = courses.get(i(sec, "vid"));
            if (required == null || !lesson(sec)) continue;
            double secs = sec.has("class_time") ? sec.get("class_time").getAsDouble() * 60 : 0;
            JsonObject p = progress(s, uid, i(sec, "zy_video_section_id"));
            int k = required ? 0 : 2;
            m[k] += (int) Math.round(secs / 60);
            m[k + 1] += (int) ((i(p, "is_over") == 1 ? secs : Math.min(secs, l(p, "watched"))) / 60);
        }
        return m;
    }

    /** A lesson (not a chapter) to be watched (not a document). */
    static boolean lesson(JsonObject sec) { return i(sec, "pid") != 0 && i(sec, "docutype") == 0; }

    /** Every required lesson of the term's courses studied to the end. */
    static boolean termFinished(Store s, int uid, String termid) {
        JsonObject t = s.find("terms", "termid", termid);
        if (t == null || enrolment(s, uid, termid) == null) return false;
        Map<Integer, Boolean> courses = termCourses(t);
        for (JsonObject sec : rows(s, "sections")) {
            if (!lesson(sec) || !Boolean.TRUE.equals(courses.get(i(sec, "vid")))) continue;
            if (i(progress(s, uid, i(sec, "zy_video_section_id")), "is_over") != 1) return false;
        }
        return true;
    }

    /** All the user's watched time in minutes. */
    static int learnedMinutes(Store s, int uid) {
        long secs = 0;
        for (JsonObject p : rows(s, "progress")) if (i(p, "uid") == uid) secs += l(p, "watched");
        return (int) (secs / 60);
    }

    static JsonObject leaderboard(Store s, JsonObject me, boolean company) {
        if (me == null) return ok(2, "用户不存在", null);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : rows(s, "users")) {
            if (!company || str(u, "company_id").equals(str(me, "company_id"))) users.add(u);
        }
        users.sort((x, y) -> learnedMinutes(s, uid(y)) - learnedMinutes(s, uid(x)));
        JsonArray d = new JsonArray();
        for (JsonObject u : users) {
            JsonObject o = new JsonObject();
            o.addProperty("aname", str(u, "realname").isEmpty() ? str(u, "uname") : str(u, "realname"));
            o.addProperty("userFace", face(uid(u)));
            o.add("phone", u.has("phone") ? u.get("phone") : JsonNull.INSTANCE);
            o.addProperty("learncount", String.valueOf(learnedMinutes(s, uid(u))));
            d.add(o);
        }
        return ok(0, "ok", d);
    }

    private ExamApi() {}
}
