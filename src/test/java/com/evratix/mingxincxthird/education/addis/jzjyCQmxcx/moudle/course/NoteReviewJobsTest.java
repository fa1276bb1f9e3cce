/*
 * Drives the note and review screens through taps against the in-process backend, then checks both
 * the list rows and the rows the server wrote to the store. Tests open a course's details screen,
 * a bare host for a single tab, or the Me tab as a given user, then write, like and comment. Row
 * helpers find rows by their text rather than by position, skip header and footer positions, and
 * throw AssertionError listing the rows seen when a text is absent. The last group swaps server
 * actions for throwing handlers through Backend.on and checks that each screen shows its te_wu
 * view. One of these tests also checks that no NoteActivity thread outlives the closed notes
 * screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.NoteCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerNoteActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The notes and reviews jobs N1-N4, from a course's details screen and the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class NoteReviewJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    // ---- helpers ----

    /** Logs in, opens the course tab and taps the course's row: its details screen. */
    private CoursesDetailsActivity course(String user, String title) {
        HomeActivity home = Screens.login(user, "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        ListView[] lv = new ListView[1];
        // The one-element array lets the lambda hand back the list it found. The wait passes once
        // a shown list has the title somewhere in its joined rows.
        assertTrue(Screens.idleUntil(() -> (lv[0] = shownList(home.getWindow().getDecorView())) != null
                && String.join("|", rows(lv[0])).contains(title)));
        // The row click only records an intent. next waits for that intent and Screens.open builds
        // the details screen from it.
        tapRow(lv[0], title);
        return Screens.open(CoursesDetailsActivity.class, next(home));
    }

    /** N1's path: the details screen's "more" menu, then 笔记. */
    private NoteActivity notes(String user, String title) {
        CoursesDetailsActivity cda = course(user, title);
        cda.findViewById(R.id.tv_more).performClick();
        // The more button's popup is Robolectric's latest popup window, and its tv_pop_biji entry
        // starts NoteActivity.
        PopupWindow more = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_pop_biji).performClick();
        return Screens.open(NoteActivity.class, next(cda));
    }

    /** The shown list with id listview (the tabs' fragments each have one). */
    private static ListView shownList(View v) {
        // Lists that are not shown are skipped, because hidden tab fragments still hold a view
        // with this id. The depth-first search returns the first shown match.
        if (v instanceof ListView && v.getId() == R.id.listview && v.isShown()) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = shownList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        // Polls because a screen may be started only after a reply arrives. Fails with "no screen
        // started" if no intent ever comes.
        assertTrue("no screen started", Screens.idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
        return i[0];
    }

    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        if (a == null) return out;
        // Positions run from the header count up to the count minus the footers, so only data rows
        // are read. Each row becomes its texts joined by spaces.
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            out.add(String.join(" ", Screens.texts(a.getView(p, null, lv))));
        }
        return out;
    }

    private static View rowView(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            View row = a.getView(p, null, lv);
            if (String.join(" ", Screens.texts(row)).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + rows(lv));
    }

    private static void tapRow(ListView lv, String text) {
        ListAdapter a = lv.getAdapter();
        for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
            View row = a.getView(p, null, lv);
            if (String.join(" ", Screens.texts(row)).contains(text)) {
                // Passes the row's position and the adapter's item id, so the screen's listener
                // gets the same arguments as a real tap.
                lv.performItemClick(row, p, a.getItemId(p));
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(lv));
    }

    private static String votes(ListView lv, String review) {
        // The shown vote count of the first review row whose text contains review.
        return ((TextView) rowView(lv, review).findViewById(R.id.zan_count)).getText().toString();
    }

    private static boolean toast(String text) {
        // Waits until the latest toast equals text exactly.
        return Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in and shows the tab that make builds on a bare screen whose "data" is course 1: no screen shows these tabs. */
    private static Activity courseTab(java.util.function.Function<Activity, android.support.v4.app.Fragment> make) {
        Screens.login("zhangsan", "123456");
        // Only the id is set on the Courses object put under "data", so the tab sees course 1 with
        // every other field left at its default.
        Courses course = new Courses();
        course.setId(1);
        android.support.v4.app.FragmentActivity host = Screens.open(android.support.v4.app.FragmentActivity.class, new Intent().putExtra("data", course));
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, make.apply(host)).commitNow();
        return host;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject last(String table) {
        JsonArray t = store.table(table);
        // The table's last element, which is the most recently added row. On an empty table,
        // get(-1) throws.
        return t.get(t.size() - 1).getAsJsonObject();
    }

    // ---- N1 ----

    @Test
    public void readAndWriteACoursesNotes() {
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        // Two notes on this course are visible to user 1 before anything is written.
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        assertTrue(rows(lv).get(0).contains("第一章小结") && rows(lv).get(1).contains("Java环境变量"));

        n.findViewById(R.id.ll_note).performClick();
        PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = w.getContentView();
        ((EditText) form.findViewById(R.id.et_title)).setText("面向对象");
        ((EditText) form.findViewById(R.id.et_contents)).setText("封装、继承、多态");
        // The saved note appears at the top of the list. The server's row holds the contents as
        // description, kzid 1, is_open 1 with the checkbox left as it was, and uid 1.
        form.findViewById(R.id.iv_ok).performClick();
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 3));
        assertTrue(rows(lv).get(0).contains("面向对象"));
        // The form popup closes once the note has been saved.
        assertFalse(w.isShowing());
        JsonObject note = last("notes");
        assertEquals("封装、继承、多态", note.get("description").getAsString());
        assertEquals(1, note.get("kzid").getAsInt());
        assertEquals(1, note.get("is_open").getAsInt());
        assertEquals(1, note.get("uid").getAsInt());
    }

    // ---- N2 ----

    @Test
    public void openANoteLikeItAndCommentOnIt() {
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        tapRow(lv, "Java环境变量");
        NoteCommentActivity c = Screens.open(NoteCommentActivity.class, next(n));
        assertEquals("JAVA_HOME要指向JDK根目录。", text(c, R.id.contents));
        // A note with no replies opens with 0 likes, shows the te_wu view and reads "0人评论".
        assertEquals("0", text(c, R.id.zan_count));
        assertTrue(Screens.idleUntil(() -> c.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
        assertEquals("0人评论", text(c, R.id.comment_count));

        // Tapping the like count raises it to 1 on screen and raises help_count in note 1's stored
        // row.
        c.findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> "1".equals(text(c, R.id.zan_count))));
        assertEquals(1, store.find("notes", "id", "1").get("help_count").getAsInt());

        ((EditText) c.findViewById(R.id.edittext)).setText("环境变量改完要重开终端");
        c.findViewById(R.id.send_btn).performClick();
        // The reply appears in the list and raises both the shown and the stored comment counts to
        // 1. The stored reply points at note 1 and user 1.
        assertTrue(toast("评论成功"));
        ListView replies = c.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(replies).size() == 1));
        assertTrue(rows(replies).get(0).contains("环境变量改完要重开终端"));
        assertEquals("1人评论", text(c, R.id.comment_count));
        JsonObject r = last("note_replies");
        assertEquals(1, r.get("note_id").getAsInt());
        assertEquals(1, r.get("uid").getAsInt());
        assertEquals(1, store.find("notes", "id", "1").get("comment_count").getAsInt());
    }

    @Test
    public void aNoteOpenedWithSeveralCommentsCountsThemAll() {
        // A second reply to note 2 is added under the store's lock. Together with the reply
        // already seeded, the note opens with 2 replies and "2人评论".
        JsonObject reply = new JsonObject();
        reply.addProperty("id", 2);
        reply.addProperty("note_id", 2);
        reply.addProperty("uid", 1);
        reply.addProperty("content", "字节码与平台无关。");
        reply.addProperty("ctime", 1765210000);
        synchronized (store) { // the server reads its tables under this lock
            store.table("note_replies").add(reply);
        }
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        tapRow(lv, "第一章小结");
        NoteCommentActivity c = Screens.open(NoteCommentActivity.class, next(n));
        ListView replies = c.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rows(replies).size() == 2));
        assertEquals("2人评论", text(c, R.id.comment_count));
    }

    @Test
    public void aNoteWrittenInTheNotesTabKeepsItsPrivateChoice() {
        // The note form inside NoteFragment, shown on a bare host. Unchecking isOpen must store
        // is_open 0.
        Activity host = courseTab(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.NoteFragment::getInstance);
        host.findViewById(R.id.ll_note).performClick();
        View form = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.et_title)).setText("私人笔记");
        ((EditText) form.findViewById(R.id.et_contents)).setText("只给自己看");
        ((CheckBox) form.findViewById(R.id.isOpen)).setChecked(false);
        form.findViewById(R.id.iv_ok).performClick();
        assertTrue(Screens.idleUntil(() -> "私人笔记".equals(last("notes").get("title").getAsString())));
        assertEquals(0, last("notes").get("is_open").getAsInt());
    }

    @Test
    public void theQuestionsTabAsTheSystemRebuildsItShowsItsList() {
        // the constructor that the system calls
        Activity host = courseTab(a -> new com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.AskFragment());
        ListView list = host.findViewById(R.id.tiwen_listview);
        // Passes once the tab has either set a list adapter or shown its te_wu view.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null || host.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aClosedCoursesReviewsTabIsNotHandedToTheNextCourse() {
        CoursesDetailsActivity first = course("zhangsan", "Android开发实战");
        first.findViewById(R.id.dianping).performClick();
        android.support.v4.app.Fragment reviews = Screens.shownPage(first);
        assertTrue(reviews instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment);
        Screens.closeAll();
        CoursesDetailsActivity next = course("zhangsan", "Java程序设计基础");
        next.findViewById(R.id.dianping).performClick();
        android.support.v4.app.Fragment shown = Screens.shownPage(next);
        assertTrue(shown instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment);
        // Each details screen must build its own reviews fragment, which is why identity is
        // compared and not just type.
        assertFalse("the closed screen's fragment came back", shown == reviews);
    }

    // ---- N3 ----

    @Test
    public void seeMyNotes() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        Screens.idleUntil(() -> true);
        home.findViewById(R.id.note_block).performClick();
        OwnerNoteActivity o = Screens.open(OwnerNoteActivity.class, next(home));
        ListView lv = o.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        String all = String.join("|", rows(lv));
        // My notes shows two rows, 职业道德要点 and 第一章小结, and leaves out Java环境变量.
        assertTrue(all, all.contains("职业道德要点") && all.contains("第一章小结") && !all.contains("Java环境变量"));
        tapRow(lv, "职业道德要点");
        Intent i = next(o);
        assertEquals(NoteCommentActivity.class.getName(), i.getComponent().getClassName());
        // The note opens in NoteCommentActivity by its id, which is 3 for 职业道德要点.
        assertEquals(3, i.getIntExtra("id", 0));
    }

    // ---- N4 ----

    @Test
    public void reviewACourseOnceBoughtAndVoteOnAReview() {
        CoursesDetailsActivity cda = course("zhangsan", "Android开发实战");
        cda.findViewById(R.id.dianping).performClick();
        Screens.idleUntil(() -> true);
        View tab = com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment.getInstance(cda).getView();
        ListView lv = tab.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> lv.getAdapter() != null));
        // No review of course 2 is listed at first, although the reviews table holds 3 rows in
        // all.
        assertEquals(0, rows(lv).size());

        tab.findViewById(R.id.ll_comment).performClick();
        PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = w.getContentView();
        ((RatingBar) form.findViewById(R.id.grade)).setRating(4);
        ((EditText) form.findViewById(R.id.et_contents)).setText("项目很完整");
        form.findViewById(R.id.iv_ok).performClick();
        // Without a purchase the server refuses the review, and the table stays at 3 rows.
        assertTrue(toast("没有购买课程，无法点评"));
        assertEquals(3, store.table("reviews").size());

        JsonObject p = new JsonObject();
        p.addProperty("uid", 1);
        p.addProperty("kind", "course");
        p.addProperty("target", 2);
        // A purchase row for user 1 and course 2 is added, and the same still-open form is
        // submitted again.
        store.table("purchases").add(p);
        form.findViewById(R.id.iv_ok).performClick();
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 1));
        assertTrue(rows(lv).get(0).contains("项目很完整"));
        JsonObject rv = last("reviews");
        assertEquals(4, rv.get("star").getAsInt());
        assertEquals(2, rv.get("kzid").getAsInt());
        // With this single review of 4 stars, the course's stored video_score becomes 4.
        assertEquals(4, store.find("courses", "id", "2").get("video_score").getAsInt());

        rowView(lv, "项目很完整").findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> votes(lv, "项目很完整").equals("1")));
        // rv is the row object held in the store, so vote_count is read live. The first tap gives
        // 1 vote, and the second tap takes it back to 0.
        assertEquals(1, rv.get("vote_count").getAsInt());
        rowView(lv, "项目很完整").findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> votes(lv, "项目很完整").equals("0")));
        assertEquals(0, rv.get("vote_count").getAsInt());
    }

    // ---- rules ----

    @Test
    public void aPrivateNoteIsSeenOnlyByItsWriter() {
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        n.findViewById(R.id.ll_note).performClick();
        View form = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.et_title)).setText("私人笔记");
        ((EditText) form.findViewById(R.id.et_contents)).setText("只给自己看");
        ((CheckBox) form.findViewById(R.id.isOpen)).setChecked(false);
        // The private note still shows in its writer's list (3 rows) and is stored with is_open 0.
        form.findViewById(R.id.iv_ok).performClick();
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 3));
        assertEquals(0, last("notes").get("is_open").getAsInt());
        Screens.closeAll();

        // Another user opening the same course sees only the two public notes.
        NoteActivity other = notes("lisi", "Java程序设计基础");
        ListView ol = other.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(ol).size() == 2));
        assertFalse(String.join("|", rows(ol)).contains("私人笔记"));
    }

    @Test
    public void aLikeAfterTheListReloadsCountsForTheTappedRowsNote() {
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        n.findViewById(R.id.ll_note).performClick();
        View form = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.et_title)).setText("面向对象");
        ((EditText) form.findViewById(R.id.et_contents)).setText("封装、继承、多态");
        form.findViewById(R.id.iv_ok).performClick();
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 3));

        // After the reload the new note sits on top. Liking the 第一章小结 row must reach note 2,
        // taking it from 1 to 2, while note 1 and the new note stay at 0.
        rowView(lv, "第一章小结").findViewById(R.id.zan_count).performClick();
        assertTrue(Screens.idleUntil(() -> store.find("notes", "id", "2").get("help_count").getAsInt() == 2));
        assertEquals(0, store.find("notes", "id", "1").get("help_count").getAsInt());
        assertEquals(0, last("notes").get("help_count").getAsInt());
    }

    @Test
    public void aNoteIsLikedOncePerUser() {
        // lisi has already found note 2 helpful (seed).
        NoteActivity n = notes("lisi", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        // This user's second like of note 2 is refused with the 已经赞过 toast, and help_count stays
        // at 1.
        rowView(lv, "第一章小结").findViewById(R.id.zan_count).performClick();
        assertTrue(toast("已经赞过"));
        assertEquals(1, store.find("notes", "id", "2").get("help_count").getAsInt());
    }

    // ---- a failing server ----

    @Test
    public void theNotesScreenShowsItsNoteWhenTheServerFails() {
        // Every Video/render request now throws on the server. The notes screen must fall back to
        // its te_wu view.
        Backend.on("Video/render", (r, st) -> { throw new IllegalStateException("server down"); });
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        assertTrue(Screens.idleUntil(() -> n.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theNotesScreenResumedOfflineLeavesNoRetryThreadOnceClosed() {
        // Records the matching threads that exist before the screen opens. The final check passes
        // the same set, so only threads started afterwards are counted.
        java.util.Set<Thread> before = Screens.threadsOf(NoteActivity.class, java.util.Collections.emptySet());
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        // goOffline returns the action that restores the network, and the finally block runs it so
        // later tests have a network again.
        Runnable online = Screens.goOffline();
        try {
            // Resumes the screen twice while offline. Once all screens are closed, no NoteActivity
            // thread may remain.
            Screens.resumeAgain(n);
            Screens.resumeAgain(n);
            Screens.closeAll();
            assertTrue(Screens.idleUntil(() -> Screens.threadsOf(NoteActivity.class, before).isEmpty()));
        } finally {
            online.run();
        }
    }

    @Test
    public void aNotesCommentsShowTheirNoteWhenTheServerFails() {
        // Only the note detail action fails, so the notes list still loads while the comments
        // screen shows te_wu.
        Backend.on("Video/noteDetail", (r, st) -> { throw new IllegalStateException("server down"); });
        NoteActivity n = notes("zhangsan", "Java程序设计基础");
        ListView lv = n.findViewById(R.id.note_listview);
        assertTrue(Screens.idleUntil(() -> rows(lv).size() == 2));
        tapRow(lv, "Java环境变量");
        NoteCommentActivity c = Screens.open(NoteCommentActivity.class, next(n));
        assertTrue(Screens.idleUntil(() -> c.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theReviewsTabShowsItsNoteWhenTheServerFails() {
        CoursesDetailsActivity cda = course("zhangsan", "Android开发实战");
        // The failing handler is installed after the details screen has opened, so the reviews
        // tab's request is the one that meets it.
        Backend.on("Video/render", (r, st) -> { throw new IllegalStateException("server down"); });
        cda.findViewById(R.id.dianping).performClick();
        Screens.idleUntil(() -> true);
        View tab = com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment.getInstance(cda).getView();
        assertTrue(Screens.idleUntil(() -> tab.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }
}
