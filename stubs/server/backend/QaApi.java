// Part of the backend stand-in (see Backend.java): Q&A (mod Wenda), course questions, notes and
// reviews (Video render/addNote/noteDetail/addQuestion/questionDetail/tongwen/doreviewvote/addReview)
// and following users (User follow/unfollow).
package backend;

import static backend.Backend.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QaApi {
    static void register() {
        on("Wenda/getCate", (r, s) -> {
            JsonArray d = new JsonArray();
            for (JsonObject c : rows(s, "wenda_categories")) d.add(c.deepCopy());
            return ok(1, "ok", d);
        });
        on("Wenda/getWendaList", (r, s) -> {
            JsonObject me = who(r, s);
            int cate = r.getInt("wdtype"), type = r.getInt("type");
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "questions")) {
                if (cate != 0 && i(q, "typeid") != cate) continue;
                if (type == 3 && i(q, "comment_count") > 0) continue;
                qs.add(q);
            }
            sortQuestions(qs, type == 2);
            return ok(0, "ok", list(page(qs, r.getInt("page"), r.getInt("count")), q -> wendaRow(s, q, me)));
        });
        on("Wenda/sevendayHot", (r, s) -> {
            JsonObject me = who(r, s);
            int cate = r.getInt("wdtype");
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "questions")) {
                if (cate != 0 && i(q, "typeid") != cate) continue;
                if (l(q, "ctime") >= Store.now() - 7 * 24 * 3600) qs.add(q);
            }
            sortQuestions(qs, true);
            return ok(0, "ok", list(page(qs, r.getInt("page"), r.getInt("count")), q -> wendaRow(s, q, me)));
        });
        on("Wenda/detail", (r, s) -> {
            JsonObject q = s.find("questions", "id", r.get("wid"));
            if (q == null) return ok(2, "问题不存在", null);
            q.addProperty("browse_count", i(q, "browse_count") + 1);
            return ok(0, "ok", wendaRow(s, q, who(r, s)));
        });
        on("Wenda/wendaComment", (r, s) -> {
            List<JsonObject> as = new ArrayList<>();
            for (JsonObject a : rows(s, "answers")) {
                if (a.get("wid").getAsString().equals(r.get("wid")) && i(a, "pid") == 0) as.add(a);
            }
            return ok(0, "ok", list(page(as, r.getInt("page"), r.getInt("count")), a -> answerRow(s, a)));
        });
        on("Wenda/doWendaComment", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject q = s.find("questions", "id", r.get("wid"));
            if (q == null) return ok(2, "问题不存在", null);
            if (r.get("content").trim().isEmpty()) return ok(2, "回答内容不能为空", null);
            addAnswer(s, me, i(q, "id"), 0, r.get("content").trim());
            OwnerApi.addCommentToMe(s, uid(me), i(q, "uid"), r.get("content").trim(), str(q, "title"));
            q.addProperty("comment_count", i(q, "comment_count") + 1);
            return ok(0, "回答成功", true);
        });
        on("Wenda/getSonComment", (r, s) -> {
            JsonArray d = new JsonArray();
            for (JsonObject a : rows(s, "answers")) {
                if (a.get("pid").getAsString().equals(r.get("id"))) d.add(answerRow(s, a));
            }
            return ok(0, "ok", d);
        });
        on("Wenda/doSonComment", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = s.find("answers", "id", r.get("id"));
            if (a == null || i(a, "pid") != 0) return ok(2, "回答不存在", null);
            if (r.get("content").trim().isEmpty()) return ok(2, "回复内容不能为空", null);
            addAnswer(s, me, i(a, "wid"), i(a, "id"), r.get("content").trim());
            JsonObject q = s.find("questions", "id", a.get("wid").getAsString());
            OwnerApi.addCommentToMe(s, uid(me), i(q, "uid"), r.get("content").trim(), str(q, "title"));
            a.addProperty("comment_count", i(a, "comment_count") + 1);
            return ok(0, "回复成功", true);
        });
        on("Wenda/dopraise", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject a = s.find("answers", "id", r.get("id"));
            if (a == null) return ok(2, "回答不存在", null);
            if (!like(s, me, 4, i(a, "id"))) return ok(2, "已经赞过", null);
            a.addProperty("help_count", i(a, "help_count") + 1);
            return ok(0, "点赞成功", true);
        });
        on("Wenda/wendaCommentDesc", (r, s) -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JsonObject a : rows(s, "answers")) {
                if (i(a, "pid") == 0) counts.merge(i(a, "uid"), 1, Integer::sum);
            }
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((x, y) -> y.getValue() - x.getValue());
            JsonArray d = new JsonArray();
            for (Map.Entry<Integer, Integer> e : ranked) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", e.getKey());
                o.addProperty("uname", uname(s, e.getKey()));
                o.addProperty("userface", face(e.getKey()));
                o.addProperty("count", e.getValue());
                d.add(o);
            }
            return ok(0, "ok", d);
        });
        on("Wenda/strSearch", (r, s) -> {
            JsonObject me = who(r, s);
            String str = r.get("str").trim();
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "questions")) {
                if ((str(q, "title").contains(str) || str(q, "description").contains(str))) qs.add(q);
            }
            if (qs.isEmpty()) return ok(1, "没有相关问答", null);
            sortQuestions(qs, false);
            return ok(0, "ok", list(qs, q -> wendaRow(s, q, me)));
        });
        on("Wenda/tagSearch", (r, s) -> {
            JsonObject me = who(r, s);
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "questions")) {
                if (q.has("tags") && q.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(r.getInt("tagid")))) qs.add(q);
            }
            sortQuestions(qs, false);
            return ok(0, "ok", list(qs, q -> wendaRow(s, q, me)));
        });
        on("Wenda/getWendaByCourse", (r, s) -> {
            int order = r.getInt("order");
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "course_questions")) {
                if (order == 3 && i(q, "comment_count") > 0) continue;
                qs.add(q);
            }
            sortQuestions(qs, order == 2);
            return ok(0, "ok", list(page(qs, r.getInt("page"), r.getInt("count")), q -> courseQaRow(s, q)));
        });
        on("Wenda/getWenda", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject q : rows(s, "questions")) if (i(q, "uid") == uid(me)) qs.add(q);
            sortQuestions(qs, false);
            return ok(0, "ok", list(qs, q -> wendaRow(s, q, me)));
        });
        on("Wenda/getAnswer", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject a : rows(s, "answers")) {
                JsonObject q = s.find("questions", "id", a.get("wid").getAsString());
                // Answers only: a reply under an answer does not answer the question.
                if (i(a, "uid") == uid(me) && i(a, "pid") == 0 && q != null && !qs.contains(q)) qs.add(q);
            }
            sortQuestions(qs, false);
            return ok(0, "ok", list(qs, q -> wendaRow(s, q, me)));
        });
        on("Wenda/delWenda", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject q = s.find("questions", "id", r.get("id"));
            if (q == null) return ok(2, "问题不存在", null);
            if (i(q, "uid") != uid(me)) return ok(2, "只能删除自己的问题", null);
            s.table("questions").remove(q);
            for (Iterator<JsonElement> it = s.table("answers").iterator(); it.hasNext(); ) {
                if (i(it.next().getAsJsonObject(), "wid") == i(q, "id")) it.remove();
            }
            return ok(0, "删除成功", true);
        });
        on("Wenda/postWenda", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            if (s.find("wenda_categories", "zy_wenda_category_id", r.get("typeid")) == null) return ok(2, "请选择问题分类", null);
            String content = r.get("content").trim();
            if (content.isEmpty()) return ok(2, "问题内容不能为空", null);
            JsonArray tags = new JsonArray();
            for (String t : r.get("tags").split(",")) {
                if (t.trim().isEmpty()) continue;
                if (s.find("tags", "id", t.trim()) == null) return ok(2, "标签不存在", null);
                tags.add(Integer.parseInt(t.trim()));
            }
            if (tags.size() > 3) return ok(2, "最多选择3个标签", null);
            String plain = content.replaceAll("<[^>]*>", "");
            JsonObject q = newQuestion(s, "questions", me, plain.length() > 30 ? plain.substring(0, 30) : plain, content);
            q.addProperty("typeid", r.getInt("typeid"));
            q.add("tags", tags);
            q.addProperty("browse_count", 0);
            return ok(0, "发布成功", i(q, "id"));
        });

        on("Video/render", (r, s) -> {
            JsonObject me = who(r, s);
            int kztype = r.getInt("kztype"), kzid = r.getInt("kzid"), type = r.getInt("type");
            String table = type == 1 ? "course_questions" : type == 2 ? "reviews" : "notes";
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : rows(s, table)) {
                if (i(o, "kztype") != kztype || i(o, "kzid") != kzid) continue;
                if (type == 3 && i(o, "is_open") != 1 && (me == null || i(o, "uid") != uid(me))) continue;
                items.add(o);
            }
            sortQuestions(items, false);
            JsonArray d = new JsonArray();
            for (JsonObject o : items) {
                JsonObject row = type == 1 ? courseQaRow(s, o) : type == 2 ? reviewRow(s, o, me) : noteRow(s, o);
                row.addProperty("username", uname(s, i(o, "uid")));
                d.add(row);
            }
            return ok(0, "ok", d);
        });
        on("Video/addNote", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            String content = r.get("content").trim();
            if (content.isEmpty()) return ok(2, "内容不能为空", null);
            if (r.getInt("pid") > 0) {
                JsonObject n = s.find("notes", "id", r.get("pid"));
                if (n == null || (i(n, "is_open") != 1 && i(n, "uid") != uid(me))) return ok(2, "笔记不存在", null);
                JsonObject c = new JsonObject();
                c.addProperty("id", s.nextId("note_replies", "id"));
                c.addProperty("note_id", i(n, "id"));
                c.addProperty("uid", uid(me));
                c.addProperty("content", content);
                c.addProperty("ctime", Store.now());
                s.table("note_replies").add(c);
                n.addProperty("comment_count", i(n, "comment_count") + 1);
                OwnerApi.addCommentToMe(s, uid(me), i(n, "uid"), content, str(n, "title"));
                return ok(0, "回复成功", i(c, "id"));
            }
            int kztype = r.getInt("kztype"), kzid = r.getInt("kzid");
            if (source(s, kztype, kzid) == null) return ok(2, "课程不存在", null);
            if (r.get("title").trim().isEmpty()) return ok(2, "标题不能为空", null);
            JsonObject n = new JsonObject();
            n.addProperty("id", s.nextId("notes", "id"));
            n.addProperty("uid", uid(me));
            n.addProperty("kztype", kztype);
            n.addProperty("kzid", kzid);
            n.addProperty("title", r.get("title").trim());
            n.addProperty("description", content);
            n.addProperty("is_open", r.params.containsKey("is_open") ? r.getInt("is_open") : 1);
            n.addProperty("ctime", Store.now());
            n.addProperty("help_count", 0);
            n.addProperty("comment_count", 0);
            s.table("notes").add(n);
            count(s, kztype, kzid, "note_count", 1);
            return ok(0, "添加成功", i(n, "id"));
        });
        on("Video/noteDetail", (r, s) -> {
            JsonArray d = new JsonArray();
            for (JsonObject c : rows(s, "note_replies")) {
                if (!c.get("note_id").getAsString().equals(r.get("pid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", i(c, "id"));
                o.addProperty("uid", i(c, "uid"));
                o.addProperty("ctime", String.valueOf(l(c, "ctime")));
                o.add("userinfo", userinfo(s, i(c, "uid")));
                o.addProperty("note_description", str(c, "content"));
                d.add(o);
            }
            if (d.size() == 0) return ok(1, "暂无评论", null);
            return ok(0, "ok", d);
        });
        on("Video/addQuestion", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            String content = r.get("content").trim();
            if (content.isEmpty()) return ok(2, "内容不能为空", null);
            if (r.getInt("pid") > 0) {
                JsonObject q = s.find("course_questions", "id", r.get("pid"));
                if (q == null) return ok(2, "问题不存在", null);
                JsonObject a = new JsonObject();
                a.addProperty("id", s.nextId("question_replies", "id"));
                a.addProperty("qid", i(q, "id"));
                a.addProperty("uid", uid(me));
                a.addProperty("description", content);
                a.addProperty("ctime", Store.now());
                s.table("question_replies").add(a);
                q.addProperty("comment_count", i(q, "comment_count") + 1);
                OwnerApi.addCommentToMe(s, uid(me), i(q, "uid"), content, str(q, "title"));
                return ok(0, "回复成功", i(a, "id"));
            }
            int kztype = r.getInt("kztype"), kzid = r.getInt("kzid");
            if (source(s, kztype, kzid) == null) return ok(2, "课程不存在", null);
            if (r.get("title").trim().isEmpty()) return ok(2, "标题不能为空", null);
            JsonObject q = newQuestion(s, "course_questions", me, r.get("title").trim(), content);
            q.addProperty("kztype", kztype);
            q.addProperty("kzid", kzid);
            count(s, kztype, kzid, "question_count", 1);
            return ok(0, "提问成功", i(q, "id"));
        });
        on("Video/questionDetail", (r, s) -> {
            JsonArray d = new JsonArray();
            for (JsonObject a : rows(s, "question_replies")) {
                if (a.get("qid").getAsString().equals(r.get("pid"))) d.add(answerRow(s, a));
            }
            return ok(0, "ok", d);
        });
        on("Video/tongwen", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            int type = r.getInt("type");
            JsonObject o = type == 1 ? s.find("course_questions", "id", r.get("rid")) : type == 3 ? s.find("notes", "id", r.get("rid")) : null;
            if (o == null) return ok(2, "内容不存在", null);
            if (!like(s, me, type, i(o, "id"))) return ok(2, "已经赞过", null);
            o.addProperty("help_count", i(o, "help_count") + 1);
            return ok(0, "点赞成功", true);
        });
        on("Video/doreviewvote", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            JsonObject rv = s.find("reviews", "id", r.get("kzid"));
            if (rv == null) return ok(2, "点评不存在", null);
            JsonObject vote = vote(s, uid(me), i(rv, "id"));
            if (r.getInt("type") == 0) {
                if (vote != null) return ok(2, "已经赞过", null);
                vote = new JsonObject();
                vote.addProperty("uid", uid(me));
                vote.addProperty("review_id", i(rv, "id"));
                s.table("review_votes").add(vote);
                rv.addProperty("vote_count", i(rv, "vote_count") + 1);
                return ok(0, "点赞成功", true);
            }
            if (vote == null) return ok(2, "还没有赞过", null);
            s.table("review_votes").remove(vote);
            rv.addProperty("vote_count", Math.max(0, i(rv, "vote_count") - 1));
            return ok(0, "已取消点赞", true);
        });
        on("Video/addReview", (r, s) -> {
            JsonObject me = s.caller(r);
            if (me == null) return ok(2, "请先登录", null);
            int kztype = r.getInt("kztype"), kzid = r.getInt("kzid"), star = r.getInt("score");
            JsonObject src = source(s, kztype, kzid);
            if (src == null) return ok(2, "课程不存在", null);
            if (!bought(s, uid(me), kztype, kzid)) return ok(2, kztype == 2 ? "没有购买专辑，无法点评" : "没有购买课程，无法点评", null);
            if (r.get("content").trim().isEmpty()) return ok(2, "点评内容不能为空", null);
            if (star < 1 || star > 5) return ok(2, "请选择评分", null);
            JsonObject rv = new JsonObject();
            rv.addProperty("id", s.nextId("reviews", "id"));
            rv.addProperty("uid", uid(me));
            rv.addProperty("kztype", kztype);
            rv.addProperty("kzid", kzid);
            rv.addProperty("description", r.get("content").trim());
            rv.addProperty("star", star);
            rv.addProperty("ctime", Store.now());
            rv.addProperty("vote_count", 0);
            s.table("reviews").add(rv);
            int sum = 0, n = 0;
            for (JsonObject o : rows(s, "reviews")) {
                if (i(o, "kztype") == kztype && i(o, "kzid") == kzid) { sum += i(o, "star"); n++; }
            }
            src.addProperty(kztype == 2 ? "album_score" : "video_score", sum / n);
            count(s, kztype, kzid, "comment_count", 1);
            return ok(0, "点评成功", i(rv, "id"));
        });

        on("User/follow", (r, s) -> follow(r, s, true));
        on("User/unfollow", (r, s) -> follow(r, s, false));
    }

    static JsonObject follow(Backend.Req r, Store s, boolean on) {
        JsonObject me = s.caller(r);
        if (me == null) return ok(2, "请先登录", null);
        JsonObject other = s.user(r.getInt("user_id"));
        if (other == null) return ok(2, "用户不存在", null);
        if (uid(other) == uid(me)) return ok(2, "不能关注自己", null);
        JsonObject f = followRow(s, uid(me), uid(other));
        if (on && f == null) {
            f = new JsonObject();
            f.addProperty("uid", uid(me));
            f.addProperty("fuid", uid(other));
            f.addProperty("ctime", Store.now());
            s.table("follows").add(f);
        } else if (!on && f != null) {
            s.table("follows").remove(f);
        }
        JsonObject d = new JsonObject();
        d.addProperty("following", on ? 1 : 0);
        d.addProperty("follower", followRow(s, uid(other), uid(me)) != null ? 1 : 0);
        return ok(0, on ? "关注成功" : "已取消关注", d);
    }

    static JsonObject followRow(Store s, int uid, int fuid) {
        for (JsonObject f : rows(s, "follows")) if (i(f, "uid") == uid && i(f, "fuid") == fuid) return f;
        return null;
    }

    /** A question as the Wenda lists and the Qa bean read it. */
    static JsonObject wendaRow(Store s, JsonObject q, JsonObject me) {
        JsonObject o = new JsonObject();
        int uid = i(q, "uid");
        o.addProperty("id", i(q, "id"));
        o.addProperty("uid", uid);
        o.addProperty("uname", uname(s, uid));
        o.addProperty("userface", face(uid));
        o.addProperty("typeid", i(q, "typeid"));
        o.addProperty("wd_title", str(q, "title"));
        o.addProperty("wd_description", str(q, "description"));
        o.addProperty("wd_browse_count", i(q, "browse_count"));
        o.addProperty("wd_comment_count", String.valueOf(i(q, "comment_count")));
        o.addProperty("wd_help_count", i(q, "help_count"));
        o.addProperty("ctime", fmt(l(q, "ctime")));
        JsonArray tags = new JsonArray();
        if (q.has("tags")) {
            for (JsonElement t : q.getAsJsonArray("tags")) {
                JsonObject tag = s.find("tags", "id", t.getAsString());
                if (tag == null) continue;
                JsonObject to = new JsonObject();
                to.addProperty("tag_id", t.getAsInt());
                to.addProperty("name", str(tag, "name"));
                tags.add(to);
            }
        }
        o.add("tags", tags);
        o.addProperty("follow_state", me != null && followRow(s, uid(me), uid) != null ? 1 : 0);
        return o;
    }

    /** A course or album question as render type 1, getWendaByCourse and CourseQa read it. */
    static JsonObject courseQaRow(Store s, JsonObject q) {
        JsonObject o = new JsonObject();
        int uid = i(q, "uid");
        o.addProperty("id", i(q, "id"));
        o.addProperty("uid", uid);
        o.addProperty("uname", uname(s, uid));
        o.addProperty("userface", face(uid));
        o.addProperty("qst_title", str(q, "title"));
        o.addProperty("qst_description", str(q, "description"));
        o.addProperty("qst_help_count", i(q, "help_count"));
        o.addProperty("qst_comment_count", i(q, "comment_count"));
        o.addProperty("qst_collect_count", i(q, "collect_count"));
        o.addProperty("recommend", i(q, "recommend"));
        o.addProperty("kztype", i(q, "kztype"));
        o.addProperty("kzid", i(q, "kzid"));
        o.addProperty("ctime", fmt(l(q, "ctime")));
        o.addProperty("strtime", fmt(l(q, "ctime")));
        return o;
    }

    static JsonObject reviewRow(Store s, JsonObject rv, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(rv, "id"));
        o.addProperty("uid", i(rv, "uid"));
        o.addProperty("review_description", str(rv, "description"));
        o.addProperty("strtime", fmt(l(rv, "ctime")));
        o.addProperty("isvote", me != null && vote(s, uid(me), i(rv, "id")) != null ? 1 : 0);
        o.addProperty("review_vote_count", i(rv, "vote_count"));
        o.addProperty("star", i(rv, "star"));
        o.addProperty("userface", face(i(rv, "uid")));
        return o;
    }

    /** A note as render type 3 (and a "my notes" list) reads it. */
    static JsonObject noteRow(Store s, JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(n, "id"));
        o.addProperty("uid", i(n, "uid"));
        o.addProperty("uname", uname(s, i(n, "uid")));
        o.addProperty("note_title", str(n, "title"));
        o.addProperty("note_description", str(n, "description"));
        o.addProperty("strtime", fmt(l(n, "ctime")));
        o.addProperty("note_help_count", String.valueOf(i(n, "help_count")));
        o.addProperty("note_comment_count", String.valueOf(i(n, "comment_count")));
        o.addProperty("userface", face(i(n, "uid")));
        JsonObject src = source(s, i(n, "kztype"), i(n, "kzid"));
        o.addProperty("video_title", src == null ? "" : str(src, i(n, "kztype") == 2 ? "album_title" : "video_title"));
        o.addProperty("is_open", i(n, "is_open"));
        return o;
    }

    /** An answer (or a reply under one) with the keys of the answer and reply adapters. */
    static JsonObject answerRow(Store s, JsonObject a) {
        JsonObject o = new JsonObject();
        int uid = i(a, "uid");
        o.addProperty("id", i(a, "id"));
        o.addProperty("uid", uid);
        o.addProperty("description", str(a, "description"));
        o.addProperty("qst_description", str(a, "description"));
        o.addProperty("ctime", String.valueOf(l(a, "ctime")));
        o.addProperty("userface", face(uid));
        o.add("userinfo", userinfo(s, uid));
        o.addProperty("comment_count", i(a, "comment_count"));
        o.addProperty("help_count", i(a, "help_count"));
        return o;
    }

    static JsonObject newQuestion(Store s, String table, JsonObject me, String title, String content) {
        JsonObject q = new JsonObject();
        q.addProperty("id", s.nextId(table, "id"));
        q.addProperty("uid", uid(me));
        q.addProperty("title", title);
        q.addProperty("description", content);
        q.addProperty("ctime", Store.now());
        q.addProperty("help_count", 0);
        q.addProperty("comment_count", 0);
        s.table(table).add(q);
        return q;
    }

    static JsonObject addAnswer(Store s, JsonObject me, int wid, int pid, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("answers", "id"));
        a.addProperty("wid", wid);
        a.addProperty("pid", pid);
        a.addProperty("uid", uid(me));
        a.addProperty("description", content);
        a.addProperty("ctime", Store.now());
        a.addProperty("help_count", 0);
        a.addProperty("comment_count", 0);
        s.table("answers").add(a);
        return a;
    }

    /** Records one like of (type, id) by the user; false when it was there already. */
    static boolean like(Store s, JsonObject me, int type, int id) {
        for (JsonObject o : rows(s, "helpful_marks")) {
            if (i(o, "uid") == uid(me) && i(o, "type") == type && i(o, "rid") == id) return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid(me));
        o.addProperty("type", type);
        o.addProperty("rid", id);
        s.table("helpful_marks").add(o);
        return true;
    }

    static JsonObject vote(Store s, int uid, int reviewId) {
        for (JsonObject v : rows(s, "review_votes")) if (i(v, "uid") == uid && i(v, "review_id") == reviewId) return v;
        return null;
    }

    /** The course (kztype 1) or album (kztype 2) a question, note or review is about. */
    static JsonObject source(Store s, int kztype, int kzid) {
        return s.find(kztype == 2 ? "albums" : "courses", "id", String.valueOf(kzid));
    }

    /** Keeps a course's (video_*) or album's (album_*) counter in step, where the row has one. */
    static void count(Store s, int kztype, int kzid, String key, int delta) {
        JsonObject src = source(s, kztype, kzid);
        String k = (kztype == 2 ? "album_" : "video_") + key;
        if (src != null && src.has(k)) src.addProperty(k, Math.max(0, i(src, k) + delta));
    }

    /** True when the course or album is free, or the user bought it (or, for a course, an album or term holding it). */
    static boolean bought(Store s, int uid, int kztype, int kzid) {
        JsonObject src = source(s, kztype, kzid);
        if (src == null) return false;
        if (src.has("price") && src.get("price").getAsDouble() == 0) return true;
        for (JsonObject p : rows(s, "purchases")) {
            if (i(p, "uid") != uid) continue;
            String kind = str(p, "kind");
            int target = i(p, "target");
            if (kind.equals(kztype == 2 ? "album" : "course") && target == kzid) return true;
            if (kztype == 1 && kind.equals("album") && contains(s.find("albums", "id", String.valueOf(target)), "courses", kzid)) return true;
            if (kztype == 1 && kind.equals("term") && contains(s.find("terms", "termid", String.valueOf(target)), "courses", kzid)) return true;
        }
        return kztype == 1 && ExamApi.termOfCourse(s, uid, kzid) != null;
    }

    /** True when o[key] is an array holding id, as a number or as an object with id/vid. */
    static boolean contains(JsonObject o, String key, int id) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) return false;
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.isJsonPrimitive() && e.getAsInt() == id) return true;
            if (e.isJsonObject() && (i(e.getAsJsonObject(), "id") == id || i(e.getAsJsonObject(), "vid") == id)) return true;
        }
        return false;
    }

    // ---- small helpers, shared with ExamApi ----

    /** The reply with the text in both msg and message (callers read one or the other). */
    static JsonObject ok(int code, String msg, Object data) {
        JsonObject o = Store.reply(code, msg, data);
        o.addProperty("message", msg);
        return o;
    }

    /** The caller by token, else by the uid parameter; null when neither names a user. */
    static JsonObject who(Backend.Req r, Store s) {
        JsonObject me = s.caller(r);
        return me != null ? me : s.user(r.getInt("uid"));
    }

    static List<JsonObject> rows(Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    interface Row { JsonObject of(JsonObject o); }

    static JsonArray list(List<JsonObject> items, Row f) {
        JsonArray d = new JsonArray();
        for (JsonObject o : items) d.add(f.of(o));
        return d;
    }

    /** One page (1-based) of count items; everything when count is 0. */
    static List<JsonObject> page(List<JsonObject> all, int page, int count) {
        if (count <= 0) return all;
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + count));
    }

    /** Newest first; hot = by browse + comment count, then newest. */
    static void sortQuestions(List<JsonObject> qs, boolean hot) {
        Comparator<JsonObject> newest = (a, b) -> Long.compare(l(b, "ctime"), l(a, "ctime")) != 0
                ? Long.compare(l(b, "ctime"), l(a, "ctime")) : i(b, "id") - i(a, "id");
        if (hot) qs.sort(Comparator.<JsonObject>comparingInt(q -> -(i(q, "browse_count") + i(q, "comment_count"))).thenComparing(newest));
        else qs.sort(newest);
    }

    static JsonObject userinfo(Store s, int uid) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("uname", uname(s, uid));
        u.addProperty("avatar_middle", face(uid));
        u.addProperty("avatar_small", face(uid));
        return u;
    }

    static String uname(Store s, int uid) {
        JsonObject u = s.user(uid);
        return u == null ? "" : u.get("uname").getAsString();
    }

    static String face(int uid) { return Backend.HOST + "data/avatar/" + uid + ".png"; }

    static int uid(JsonObject u) { return u.get("uid").getAsInt(); }

    static int i(JsonObject o, String k) {
        try { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; } catch (RuntimeException e) { return 0; }
    }

    static long l(JsonObject o, String k) {
        try { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; } catch (RuntimeException e) { return 0; }
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String fmt(long secs) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000)); }

    private QaApi() {}
}
