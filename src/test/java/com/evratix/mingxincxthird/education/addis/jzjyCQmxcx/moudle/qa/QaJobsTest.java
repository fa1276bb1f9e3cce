/*
 * Drives the Q&A screens end to end under Robolectric against an in-process backend. Each test
 * logs in, walks from the Me tab to a Q&A screen by clicking views and opening the intents they
 * start, then checks both what the lists show and what the backend's Store tables hold afterwards.
 * The Store from Backend.start() in the @Before method is shared by the helpers, which read its
 * tables directly, under the store's lock where they iterate. The helpers chain in a fixed order:
 * fromMe logs in and returns the started intent, qaList opens QaActivity with it and waits for a
 * first page, and next, rows and tapRow let tests move from screen to screen. The last tests
 * replace endpoints through Backend.on to check how screens handle a failing server.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.AskCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerQaActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Q&A jobs Q1-Q6, reached from the Me tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {
    /**
     * The backend's data, replaced before every test and once more inside the expired-login test;
     * helpers read it directly rather than through the app.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        // A fresh backend per test, so answers, follows and questions one test adds are not seen
        // by the next.
        store = Backend.start();
    }

    @After
    public void close() {
        // Runs after every test, passed or failed, before the next test's backend starts.
        Screens.closeAll();
    }

    // ---- helpers ----

    /** Logs in as zhangsan, opens the Me tab and taps one of its entries; the screen it starts. */
    private Intent fromMe(int entry) {
        // The Me tab sits behind home_bottom_owner; callers pass the entry id (courses_block or
        // qa_block).
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        // The condition is true at once; the call is made for its idling, so the tab switch
        // settles before the entry is looked up.
        Screens.idleUntil(() -> true);
        home.findViewById(entry).performClick();
        // The entry's click only starts a screen; the caller opens the returned intent itself
        // through Screens.open.
        return next(home);
    }

    /** The Q&A list as the Me tab opens it, with its first page loaded. */
    private QaActivity qaList() {
        // The Q&A list is reached through the courses_block entry of the Me tab.
        QaActivity qa = Screens.open(QaActivity.class, fromMe(R.id.courses_block));
        ListView lv = qa.findViewById(R.id.listview);
        // Waits for both an adapter and at least one data row, so tests can call rows(lv).get(0)
        // at once.
        assertTrue(Screens.idleUntil(() -> lv.getAdapter() != null && rows(lv).size() > 0));
        return qa;
    }

    private static Intent next(Activity a) {
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be read once; polling also covers screens started after an asynchronous
        // reply.
        assertTrue("no screen started", Screens.idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
        return i[0];
    }

    /** What each row of a list shows (header and footer rows left out). */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // Without an adapter yet the result is empty, so callers polling rows(lv).size() just see
        // 0.
        if (a == null) return out;
        // Only data positions are read: with 1 header, 3 items and 1 footer the count is 5 and p
        // runs 1, 2, 3.
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            // A new row view is built for each position, so this reads the adapter's data, not
            // what is currently laid out on screen.
            out.add(String.join(" ", Screens.texts(a.getView(p, null, lv))));
        }
        return out;
    }

    /** Taps the row showing text, as the user would. */
    private static void tapRow(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            View row = a.getView(p, null, lv);
            if (String.join(" ", Screens.texts(row)).contains(text)) {
                // Clicks through the list with the adapter's position and id so its
                // OnItemClickListener runs as for a real tap; only the first matching row is
                // tapped.
                lv.performItemClick(row, p, a.getItemId(p));
                return;
            }
        }
        // No row matched; the message lists every row so a failure shows what the list held.
        throw new AssertionError("no row with " + text + " in " + rows(lv));
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one; tests call
        // ShadowToast.reset() before expecting the same text twice.
        return Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView or subclass such as EditText, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject row(String table, String key, int value) {
        // Store.find takes the value as a string, hence the conversion of the int.
        return store.find(table, key, String.valueOf(value));
    }

    /**
     * True when the follows table has a row with this uid following fuid, both compared as ints.
     */
    private boolean follows(int uid, int fuid) {
        synchronized (store) { // the server writes its tables under this lock
            for (JsonElement e : store.table("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("uid").getAsInt() == uid && f.get("fuid").getAsInt() == fuid) return true;
            }
        }
        return false;
    }

    private JsonObject last(String table) {
        // The newest row is read as the table's last element; on an empty table t.get(-1) throws.
        com.google.gson.JsonArray t = store.table(table);
        return t.get(t.size() - 1).getAsJsonObject();
    }

    // ---- Q1 ----

    @Test
    public void browseQuestionsNewestHotUnansweredAndByCategory() {
        QaActivity qa = qaList();
        ListView lv = qa.findViewById(R.id.listview);
        // Default order: the first row is the newest question.
        assertTrue(rows(lv).get(0).contains("数据分析课里两种都用到了"));

        qa.findViewById(R.id.hot).performClick();
        // The size check comes first because get(0) on an empty list while the list reloads would
        // throw.
        assertTrue(Screens.idleUntil(() -> rows(lv).size() > 0 && rows(lv).get(0).contains("比较字符串的时候")));

        qa.findViewById(R.id.reply).performClick();
        // The reply filter leaves exactly two questions, in the order checked next.
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        assertTrue(rows(lv).get(0).contains("数据分析课里") && rows(lv).get(1).contains("学期考试没通过"));

        qa.findViewById(R.id.classify_btn).performClick();
        // The classify button starts QaClassifyActivity, opened here from its intent.
        QaClassifyActivity c = Screens.open(QaClassifyActivity.class, next(qa));
        android.widget.GridView gv = c.findViewById(R.id.gv);
        // The browse category grid has six cells.
        assertTrue(Screens.idleUntil(() -> gv.getAdapter().getCount() == 6));
        gv.getAdapter().getView(1, null, gv).performClick(); // 编程技术
        // The title on QaActivity changes as soon as the cell is tapped and is checked at once,
        // while the rows arrive later.
        assertEquals("编程技术", text(qa, R.id.title));
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2
                && rows(lv).get(0).contains("数据分析课里") && rows(lv).get(1).contains("比较字符串的时候")));
    }

    @Test
    public void theWeeksHotListAndTheHonourList() {
        // Question 2 is set one day old (24 * 3600 seconds before Store.now()); the weekly hot
        // list below then holds exactly one question.
        row("questions", "id", 2).addProperty("ctime", Store.now() - 24 * 3600);
        QaActivity qa = qaList();
        qa.findViewById(R.id.classify_btn).performClick();
        QaClassifyActivity c = Screens.open(QaClassifyActivity.class, next(qa));
        android.widget.GridView gv = c.findViewById(R.id.gv);
        assertTrue(Screens.idleUntil(() -> gv.getAdapter().getCount() == 6));

        // Cell 4 starts QaHotActivity from the classify screen, not from QaActivity.
        gv.getAdapter().getView(4, null, gv).performClick(); // 一周热门
        QaHotActivity hot = Screens.open(QaHotActivity.class, next(c));
        ListView hl = hot.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(hl).size() > 0));
        assertEquals(1, rows(hl).size());
        assertTrue(rows(hl).get(0).contains("怎么安排学习时间"));

        // A second classify screen, opened with an empty Intent carrying no extras.
        QaClassifyActivity c2 = Screens.open(QaClassifyActivity.class, new Intent());
        android.widget.GridView gv2 = c2.findViewById(R.id.gv);
        assertTrue(Screens.idleUntil(() -> gv2.getAdapter().getCount() == 6));
        gv2.getAdapter().getView(5, null, gv2).performClick(); // 光荣榜
        QaHonorActivity honor = Screens.open(QaHonorActivity.class, next(c2));
        ListView ol = honor.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(ol).size() == 2));
        // Honour rows read rank, user name and answer count: lisi with two answers ranks above
        // zhangsan with one.
        assertEquals("1 lisi 2个回答", rows(ol).get(0));
        assertEquals("2 zhangsan 1个回答", rows(ol).get(1));
    }

    // ---- Q2 ----

    @Test
    public void searchQuestionsByTextAndOpenOne() {
        QaActivity qa = qaList();
        qa.findViewById(R.id.search_btn).performClick();
        SearchActivity s = Screens.open(SearchActivity.class, next(qa));
        ((EditText) s.findViewById(R.id.edit_text)).setText("区块链");
        s.findViewById(R.id.search).performClick();
        // No question matches 区块链, so te_wu becomes visible.
        assertTrue(Screens.idleUntil(() -> s.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));

        ((EditText) s.findViewById(R.id.edit_text)).setText("equals");
        s.findViewById(R.id.search).performClick();
        ListView lv = s.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() > 0));
        assertEquals(1, rows(lv).size());
        // The heading repeats the query inside quotes.
        assertEquals("“equals”相关问答", text(s, R.id.recommend));

        tapRow(lv, "比较字符串的时候");
        Intent details = next(s);
        // The started screen's class is checked before it is opened.
        assertEquals(QaDetailsActivity.class.getName(), details.getComponent().getClassName());
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, details);
        assertTrue(Screens.idleUntil(() -> Screens.texts(d.getWindow().getDecorView()).contains("Java中==和equals有什么区别？")));

        // no match after a hit: the note covers the old rows
        ((EditText) s.findViewById(R.id.edit_text)).setText("量子纠缠");
        s.findViewById(R.id.search).performClick();
        View none = s.findViewById(R.id.te_wu);
        assertTrue(Screens.idleUntil(() -> none.getVisibility() == View.VISIBLE));
        ViewGroup frame = (ViewGroup) lv.getParent();
        // The note and the list share a parent and the note comes later among its children, so it
        // is drawn on top of the list.
        assertTrue(frame == none.getParent() && frame.indexOfChild(none) > frame.indexOfChild(lv));
        // An opaque background keeps the old rows from showing through the note.
        assertTrue(none.getBackground() != null && none.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
    }

    @Test
    public void searchQuestionsByTag() {
        QaActivity qa = qaList();
        qa.findViewById(R.id.search_btn).performClick();
        SearchActivity s = Screens.open(SearchActivity.class, next(qa));
        android.widget.GridView tags = s.findViewById(R.id.mark_gridview);
        // The tag grid must be visible and hold six tags before a tag is read.
        assertTrue(Screens.idleUntil(() -> tags.getVisibility() == View.VISIBLE && tags.getAdapter().getCount() == 6));
        // Each cell's clickable view is R.id.mark, not the cell itself.
        View tag = tags.getAdapter().getView(1, null, tags).findViewById(R.id.mark);
        assertEquals("编程", ((TextView) tag).getText().toString());
        tag.performClick();

        ListView lv = s.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() > 0));
        // The 编程 tag yields the same two questions, in the same order, as the 编程技术 category.
        assertEquals(2, rows(lv).size());
        assertTrue(rows(lv).get(0).contains("数据分析课里") && rows(lv).get(1).contains("比较字符串的时候"));
    }

    // ---- Q3 ----

    @Test
    public void postAQuestionWithCategoryAndTags() {
        QaActivity qa = qaList();
        qa.findViewById(R.id.publish).performClick();
        QaPublish p = Screens.open(QaPublish.class, next(qa));
        android.widget.GridView gv = p.findViewById(R.id.gv);
        // The publish screen's category grid has four cells.
        assertTrue(Screens.idleUntil(() -> gv.getAdapter().getCount() == 4));
        gv.getAdapter().getView(2, null, gv).performClick(); // 考试认证
        android.widget.GridView tags = p.findViewById(R.id.mark_gridview);
        assertTrue(Screens.idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 6));
        tags.getAdapter().getView(4, null, tags).findViewById(R.id.mark).performClick(); // 安全

        ((EditText) p.findViewById(R.id.content_edit)).setText("补考需要重新预约吗？");
        p.findViewById(R.id.publish).performClick();
        // Success shows this toast and finishes the publish screen.
        assertTrue(toast("发布问答成功"));
        assertTrue(p.isFinishing());

        JsonObject q = last("questions");
        assertEquals("补考需要重新预约吗？", q.get("description").getAsString());
        // Category cell 2 is saved as typeid 3 and tag cell 4 as tag id 5, one above the grid
        // position in both cases.
        assertEquals(3, q.get("typeid").getAsInt());
        assertEquals("[5]", q.get("tags").toString());
        // uid 1 is the logged-in zhangsan.
        assertEquals(1, q.get("uid").getAsInt());
        ListView lv = qa.findViewById(R.id.listview);
        // Back on the list, QaActivity has switched to the new question's category, with the new
        // question first of two rows.
        assertEquals("考试认证", text(qa, R.id.title));
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2 && rows(lv).get(0).contains("补考需要重新预约吗？")));
    }

    // ---- Q4 ----

    @Test
    public void readAQuestionAnswerItAndFollowTheAsker() {
        QaActivity qa = qaList();
        ListView lv = qa.findViewById(R.id.listview);
        tapRow(lv, "怎么安排学习时间");
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, next(qa));
        ListView answers = d.findViewById(R.id.qa_answer_list);
        assertTrue(Screens.idleUntil(() -> rows(answers).size() == 1));
        assertTrue(rows(answers).get(0).contains("每天固定一小时"));
        // Waits for the attention button's text, which arrives after the screen loads.
        assertTrue(Screens.idleUntil(() -> "关注".equals(text(d, R.id.attention))));

        ((EditText) d.findViewById(R.id.edittext)).setText("番茄工作法很有用");
        d.findViewById(R.id.send_btn).performClick();
        assertTrue(Screens.idleUntil(() -> rows(answers).size() == 2));
        // Sending clears the input field.
        assertEquals("", text(d, R.id.edittext));
        JsonObject a = last("answers");
        assertEquals("番茄工作法很有用", a.get("description").getAsString());
        // The new answer carries wid 2, and question 2's comment_count becomes 2.
        assertEquals(2, a.get("wid").getAsInt());
        assertEquals(2, row("questions", "id", 2).get("comment_count").getAsInt());

        d.findViewById(R.id.attention).performClick();
        assertTrue(Screens.idleUntil(() -> "取消关注".equals(text(d, R.id.attention))));
        // Following stores a follows row from user 1 to user 2; tapping again deletes it and the
        // button returns to 关注.
        assertTrue(follows(1, 2));
        d.findViewById(R.id.attention).performClick();
        assertTrue(Screens.idleUntil(() -> "关注".equals(text(d, R.id.attention))));
        assertFalse(follows(1, 2));
    }

    @Test
    public void aQuestionShowsOneContentPageAlsoOnceTheScreenIsRecreated() {
        QaActivity qa = qaList();
        tapRow(qa.findViewById(R.id.listview), "怎么安排学习时间");
        // Built with an ActivityController so the test can call recreate(); it must then pause,
        // stop and destroy it itself in the finally block.
        org.robolectric.android.controller.ActivityController<QaDetailsActivity> d =
                org.robolectric.Robolectric.buildActivity(QaDetailsActivity.class, next(qa)).setup();
        try {
            d.recreate();
            // After recreation exactly one fragment is attached, not a restored one plus a new
            // one.
            assertEquals(1, d.get().getSupportFragmentManager().getFragments().size());
            ListView answers = d.get().findViewById(R.id.qa_answer_list);
            assertTrue(Screens.idleUntil(() -> rows(answers).size() == 1));
        } finally {
            d.pause().stop().destroy();
        }
    }

    // ---- Q5 ----

    @Test
    public void openAnAnswerReplyToItAndLikeIt() {
        QaActivity qa = qaList();
        tapRow(qa.findViewById(R.id.listview), "比较字符串的时候");
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, next(qa));
        ListView answers = d.findViewById(R.id.qa_answer_list);
        assertTrue(Screens.idleUntil(() -> rows(answers).size() == 2));
        tapRow(answers, "字面量字符串");
        QaSecondDetailsActivity s = Screens.open(QaSecondDetailsActivity.class, next(d));
        assertEquals("字面量字符串会进常量池，所以==有时也是true，但不要依赖它。", text(s, R.id.contents));
        assertEquals("lisi", text(s, R.id.name));
        // The answer starts with no likes.
        assertEquals("0", text(s, R.id.zan_count));

        s.findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> "1".equals(text(s, R.id.zan_count))));
        // Liking raises answer 2's help_count in the store as well as the label.
        assertEquals(1, row("answers", "id", 2).get("help_count").getAsInt());

        ((EditText) s.findViewById(R.id.edittext)).setText("受教了");
        s.findViewById(R.id.send_btn).performClick();
        assertTrue(toast("回复成功"));
        ListView replies = s.findViewById(R.id.listview);
        // The reply count label reads 1人评论 once the reply list reloads.
        assertTrue(Screens.idleUntil(() -> "1人评论".equals(text(s, R.id.comment_count))));
        assertTrue(rows(replies).get(0).contains("受教了"));
        JsonObject r = last("answers");
        // A reply is stored in the answers table with pid 2, the answer replied to, and uid 1.
        assertEquals(2, r.get("pid").getAsInt());
        assertEquals(1, r.get("uid").getAsInt());
    }

    @Test
    public void openACourseQuestionReplyToItAndAskTheSame() {
        Screens.login("zhangsan", "123456");
        // AskCommentActivity's caller (AskListAdapter in AskFragment) is on no screen: open it
        // with the extras that adapter passes for course question 1.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AskCommentActivity.class);
        i.putExtra("userName", "zhangsan");
        i.putExtra("id", 1);
        i.putExtra("askTitle", "JDK和JRE有什么区别？");
        i.putExtra("askDescription", "安装时应该选哪个？");
        i.putExtra("strtime", "2025-12-08 02:13");
        i.putExtra("zan", "0");
        i.putExtra("askCommentCount", "1");
        i.putExtra("userFace", "");
        AskCommentActivity a = Screens.open(AskCommentActivity.class, i);
        ListView replies = a.findViewById(R.id.listview);
        // Course question 1 has one reply before the test adds its own.
        assertTrue(Screens.idleUntil(() -> rows(replies).size() == 1));
        assertTrue(rows(replies).get(0).contains("开发用JDK"));

        ((EditText) a.findViewById(R.id.edittext)).setText("谢谢解答");
        a.findViewById(R.id.send_btn).performClick();
        assertTrue(toast("回复成功"));
        assertTrue(Screens.idleUntil(() -> rows(replies).size() == 2));
        assertEquals("谢谢解答", last("question_replies").get("description").getAsString());

        a.findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> "1".equals(text(a, R.id.zan_count))));
        // Liking raises help_count on course_questions row 1, the id passed as the extra.
        assertEquals(1, row("course_questions", "id", 1).get("help_count").getAsInt());
    }

    // ---- Q6 ----

    @Test
    public void seeMyQuestionsAndMyAnswers() {
        // The qa_block entry opens OwnerQaActivity, whose first list holds the user's two
        // questions.
        OwnerQaActivity o = Screens.open(OwnerQaActivity.class, fromMe(R.id.qa_block));
        ListView questions = o.findViewById(R.id.question_listview);
        assertTrue(Screens.idleUntil(() -> rows(questions).size() == 2));
        assertTrue(rows(questions).get(0).contains("数据分析课里") && rows(questions).get(1).contains("比较字符串的时候"));

        // radioButton2 switches to the answers list.
        o.findViewById(R.id.radioButton2).performClick();
        ListView answers = o.findViewById(R.id.answer_listview);
        assertTrue(Screens.idleUntil(() -> rows(answers).size() == 1));
        assertTrue(rows(answers).get(0).contains("怎么安排学习时间"));
        // Tapping the only answer row starts QaDetailsActivity.
        answers.performItemClick(answers.getAdapter().getView(0, null, answers), 0, 0);
        Intent d = next(o);
        assertEquals(QaDetailsActivity.class.getName(), d.getComponent().getClassName());
    }

    // ---- rules ----

    @Test
    public void aGuestIsSentToLoginAndAnExpiredLoginCannotPost() throws Exception {
        QaActivity qa = qaList();
        tapRow(qa.findViewById(R.id.listview), "怎么安排学习时间");
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, next(qa));
        // The server forgets the login (restart): answering and following are refused.
        store = Backend.start();
        ((EditText) d.findViewById(R.id.edittext)).setText("我也想知道");
        d.findViewById(R.id.send_btn).performClick();
        assertTrue(toast("请先登录"));
        // Reset so the second 请先登录 must come from a new toast, not the one left by the answer.
        ShadowToast.reset();
        d.findViewById(R.id.attention).performClick();
        assertTrue(toast("请先登录"));
        // The answers table still holds 4 rows, so the refused answer was not stored.
        assertEquals(4, store.table("answers").size());
        assertFalse(follows(1, 2));

        // Logged out, the app itself sends the user to the login screen.
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil.getInstance(d).remove("oauth_token");
        // With the token removed, the same button starts LoginActivity instead of reaching the
        // server.
        d.findViewById(R.id.send_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
    }

    @Test
    public void anAnswerIsLikedOncePerUser() {
        QaActivity qa = qaList();
        tapRow(qa.findViewById(R.id.listview), "比较字符串的时候");
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, next(qa));
        ListView answers = d.findViewById(R.id.qa_answer_list);
        assertTrue(Screens.idleUntil(() -> rows(answers).size() == 2));
        tapRow(answers, "equals比较的是内容");
        QaSecondDetailsActivity s = Screens.open(QaSecondDetailsActivity.class, next(d));
        // This answer starts at 1 like; the second like by the same user is refused with 已经赞过, and
        // both label and help_count stay at 1.
        assertEquals("1", text(s, R.id.zan_count));
        s.findViewById(R.id.zan_count).performClick();
        assertTrue(toast("已经赞过"));
        assertEquals("1", text(s, R.id.zan_count));
        assertEquals(1, row("answers", "id", 1).get("help_count").getAsInt());
    }

    // ---- a failing server ----

    @Test
    public void theTagsOfANewQuestionSayTheyFailedWhenTheServerFails() {
        QaActivity qa = qaList();
        // Backend.on replaces this endpoint's handler; throwing makes the tag request fail.
        Backend.on("Album/getAlbumTag", (r, st) -> { throw new IllegalStateException("server down"); });
        qa.findViewById(R.id.publish).performClick();
        Screens.open(QaPublish.class, next(qa));
        // The tag fragment is reached through MarkFragment.getInstance(2); its textView1 must show
        // the failure text.
        TextView note = MarkFragment.getInstance(2).getView().findViewById(R.id.textView1);
        assertTrue(Screens.idleUntil(() -> "获取标签失败".equals(note.getText().toString())));
    }

    @Test
    public void theSearchScreenAsksForItsTagsOnceWhenTheServerFails() {
        QaActivity qa = qaList();
        // An AtomicInteger because the handler may run on a different thread from the test.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        Backend.on("Album/getAlbumTag", (r, st) -> {
            asked.incrementAndGet();
            throw new IllegalStateException("server down");
        });
        qa.findViewById(R.id.search_btn).performClick();
        Screens.open(SearchActivity.class, next(qa));
        // One request arrives, and the next assertion expects idleUntil to give up with no second
        // one, so a failed load is not repeated.
        assertTrue(Screens.idleUntil(() -> asked.get() == 1));
        assertFalse(Screens.idleUntil(() -> asked.get() > 1));
    }

    @Test
    public void theSearchScreenOpenedOfflineShowsItsTagsOnceTheNetworkIsBack() {
        QaActivity qa = qaList();
        qa.findViewById(R.id.search_btn).performClick();
        Intent search = next(qa);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The screen is created while no network is active and the network is restored right
        // after; the tags must still appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchActivity s = Screens.open(SearchActivity.class, search);
        shadowOf(cm).setActiveNetworkInfo(online);
        android.widget.GridView tags = s.findViewById(R.id.mark_gridview);
        assertTrue(Screens.idleUntil(() -> tags.getVisibility() == View.VISIBLE && tags.getAdapter().getCount() == 6));
    }
}
