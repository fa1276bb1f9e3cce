/*
 * Drives the course screens end to end against the in-process backend. Each test logs in, reaches
 * the course list or a course's details screen through taps, acts on it, and then checks both the
 * shown views and the rows in the store's tables. The Store returned by Backend.start in @Before
 * is the data the server answers from, so tests seed rows into it before opening screens and read
 * rows back under its lock. Asynchronous results are awaited with Screens.idleUntil inside
 * assertTrue. @After closes all screens so one test's activities do not carry into the next.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.ClassifyActivity;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.List;
import java.time.Duration;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.VideoViewFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.SearchActivity;
import com.umeng.socialize.ShareAction;
import android.os.Looper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course jobs C1-C6 from tab 0, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Logs in and opens tab 0; returns the course list once its first page has arrived. */
    private HomeActivity courseTab(int rows) {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        // An adapter may be present before the page has arrived, so the wait also checks the row
        // count. Every caller here expects 5 rows for the first page of seeded courses.
        assertTrue(Screens.idleUntil(() -> list(home) != null && list(home).getAdapter() != null && list(home).getAdapter().getCount() == rows));
        return home;
    }

    private static ListView list(HomeActivity home) {
        View v = home.findViewById(R.id.listview);
        // Returns null instead of casting when the id is absent or bound to another view type, so
        // courseTab can poll before the tab's layout exists.
        return v instanceof ListView ? (ListView) v : null;
    }

    private static List<String> rowTexts(HomeActivity home) {
        return Screens.texts(list(home));
    }

    @Test
    public void browseCoursesByCategoryRefreshAndLoadMore() {
        // Copies the first seeded course and gives it id 10, a new title and a listing time. This
        // puts one course beyond the first page: the list shows 5 rows first and 6 after load
        // more.
        JsonObject extra = store.db.getAsJsonArray("courses").get(0).getAsJsonObject().deepCopy();
        extra.addProperty("id", 10);
        extra.addProperty("video_title", "数据库原理");
        extra.addProperty("listingtime", "1700000000");
        store.table("courses").add(extra);
        HomeActivity home = courseTab(5);
        assertTrue(rowTexts(home).contains("Python数据分析"));
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // Load more appends the next page to the same adapter. The count going from 5 to 6 shows
        // the copied course arrived on the second page.
        refresh.autoLoadMore();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 6));

        // the category buttons the server sent
        assertTrue(Screens.idleUntil(() -> home.findViewById(2) != null));
        // The view with id 2 is one of those buttons. After the tap, the list holds only that
        // category's single course.
        home.findViewById(2).performClick();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1));
        assertTrue(rowTexts(home).contains("财务会计入门"));

        // A refresh must keep the chosen category. The wait requires both that the count is still
        // 1 and that refreshing has ended, so it cannot pass before the reload finishes.
        refresh.autoRefresh();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1 && !refresh.isRefreshing()));

        home.findViewById(R.id.fenlei_btn).performClick();
        // The category button starts ClassifyActivity with type 1, while the search button in the
        // next test uses type 2.
        Intent classify = shadowOf(home).getNextStartedActivity();
        assertEquals(1, classify.getIntExtra("type", 0));
        ClassifyActivity c = Screens.open(ClassifyActivity.class, classify);
        ListView cats = c.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 4));
        // Category row 3 of the 4 is picked by clicking its title view rather than the list item.
        // The home list then shows that category's course, and the chooser screen is finishing.
        cats.getAdapter().getView(3, null, cats).findViewById(R.id.fenlei_title).performClick();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1 && rowTexts(home).contains("安全生产知识")));
        assertTrue(c.isFinishing());
    }

    /** The course's details screen as a tap on its row in tab 0 opens it. */
    private CoursesDetailsActivity openCourse(String title) {
        HomeActivity home = courseTab(5);
        ListView l = list(home);
        // pos stays -1 if no row carries the title. When titles repeat, the last matching row
        // wins.
        int pos = -1;
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (Screens.texts(l.getAdapter().getView(i, null, l)).contains(title)) pos = i;
        }
        // Under Robolectric the item click only records the started intent. Screens.open is what
        // builds the details screen from that intent.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursesDetailsActivity.class.getName(), next.getComponent().getClassName());
        CoursesDetailsActivity cda = Screens.open(CoursesDetailsActivity.class, next);
        ExpandableListView chapters = cda.findViewById(R.id.expandableListView);
        // Waits for both the chapter adapter and a non-empty buy button text, so callers get a
        // screen whose chapters and purchase button have been filled in.
        assertTrue(Screens.idleUntil(() -> chapters.getExpandableListAdapter() != null
                && ((TextView) cda.findViewById(R.id.shopping_button)).getText().length() > 0));
        return cda;
    }

    /** Taps section (group, child) of the chapter list. */
    private static void tapSection(CoursesDetailsActivity cda, int group, int child) {
        ExpandableListView chapters = cda.findViewById(R.id.expandableListView);
        // The group is expanded first so that its child has a position in the flat list before
        // getFlatListPosition is asked for it.
        chapters.expandGroup(group);
        int flat = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = chapters.getExpandableListAdapter().getChildView(group, child, false, null, chapters);
        // Passing the child's flat position and id makes the click reach the list's child-click
        // handling with the same arguments a real tap would give.
        chapters.performItemClick(row, flat, chapters.getExpandableListAdapter().getChildId(group, child));
    }

    private static VideoViewFragment player(CoursesDetailsActivity cda) {
        // The details screen hosts the player as a support fragment. This returns null when no
        // VideoViewFragment is attached.
        for (android.support.v4.app.Fragment f : cda.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoViewFragment) return (VideoViewFragment) f;
        }
        return null;
    }

    private static String playing(CoursesDetailsActivity cda) {
        android.net.Uri u = player(cda).mVideoView.getVideoURI();
        // Stays null until a section's video has been set, which lets tests assert that nothing
        // played.
        return u == null ? null : u.toString();
    }

    @Test
    public void searchCoursesByTextOpensTheCourse() {
        HomeActivity home = courseTab(5);
        home.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(2, search.getIntExtra("type", 0));
        SearchActivity a = Screens.open(SearchActivity.class, search);
        ((EditText) a.findViewById(R.id.edit_text)).setText("Android");
        a.findViewById(R.id.search).performClick();
        ListView l = a.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1));
        // The result header quotes the search term inside the corner quotes.
        assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("“Android”相关视频"));
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CoursesDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the chosen course as a serialized Courses object under
        // "data".
        assertEquals("Android开发实战", ((com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses) next.getSerializableExtra("data")).getVideo_title());
    }

    @Test
    public void openACourseShowsChaptersPriceAndLecturer() {
        CoursesDetailsActivity cda = openCourse("Android开发实战");
        List<String> shown = Screens.texts(cda.getWindow().getDecorView());
        assertTrue(shown.contains("￥ 100"));
        assertTrue(shown.contains("立即购买"));
        // Chapter titles come from the sections table. The expected title is read from the section
        // whose vid is "2", this course's id, so the check follows the seed rather than a fixed
        // string.
        assertTrue(shown.toString(), shown.contains(store.find("sections", "vid", "2").get("title").getAsString()));
        // The details tab loads the lecturer list and the description. The wait looks for the
        // lecturer's name in the first lecturer row.
        cda.findViewById(R.id.xiangqing).performClick();
        assertTrue(Screens.idleUntil(() -> {
            ListView lecturers = cda.findViewById(R.id.lecturer_listview);
            return lecturers != null && lecturers.getAdapter() != null
                    && Screens.texts(lecturers.getAdapter().getView(0, null, lecturers)).contains("李晓燕");
        }));
        assertTrue(Screens.texts(cda.getWindow().getDecorView()).contains("通过完整项目掌握Android应用开发。"));
    }

    @Test
    public void aCourseShowsOnlyItsChaptersPageOnceTheScreenIsRecreated() {
        // Only the intent of a normally opened screen is kept. The screen is then rebuilt from it
        // with an ActivityController, so recreate can be driven directly.
        Intent course = openCourse("Android开发实战").getIntent();
        Screens.closeAll();
        org.robolectric.android.controller.ActivityController<CoursesDetailsActivity> c =
                org.robolectric.Robolectric.buildActivity(CoursesDetailsActivity.class, course).setup();
        try {
            c.get().findViewById(R.id.xiangqing).performClick();
            // After switching to the details tab, recreate restores the fragments the manager
            // saved. Exactly two must come back, and the shown page must be the chapters page.
            c.recreate();
            assertEquals(2, c.get().getSupportFragmentManager().getFragments().size()); // the player and the chapters
            assertTrue(Screens.shownPage(c.get()) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialSectionFragment);
        } finally {
            // The finally block tears the controller's screen down even when an assertion fails.
            c.pause().stop().destroy();
        }
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task due in that
        // time. The tests below use this as elapsed playback time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns user 1's progress row for section sid, or null when there is none.
     */
    private JsonObject progress(int sid) {
        synchronized (store) { // the server writes its tables under this lock
            for (com.google.gson.JsonElement e : store.table("progress")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("uid").getAsInt() == 1 && g.get("sid").getAsInt() == sid) return g;
            }
        }
        return null;
    }

    @Test
    public void watchASectionFromItsLastPositionAndReportPlayTime() {
        CoursesDetailsActivity cda = openCourse("Java程序设计基础");
        // Chapter 0, child 1 plays video 103. The player must start at 300 seconds, that section's
        // last position.
        tapSection(cda, 0, 1);
        assertTrue(Screens.idleUntil(() -> "http://edu.example:8030/data/video/103.mp4".equals(playing(cda))));
        assertTrue(Screens.idleUntil(() -> player(cda).mVideoView.isPlaying()));
        assertEquals(300, player(cda).mVideoView.getCurrentPosition() / 1000);
        idleFor(60);
        // the next section (confirmed, as a video is on): the one left is reported with its position
        tapSection(cda, 1, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Screens.idleUntil(() -> "http://edu.example:8030/data/video/105.mp4".equals(playing(cda))));
        // 300 s at the start plus 60 s of looper time means section 103's reported position must
        // be at least 360. The newly chosen section 105 starts at 0.
        assertTrue(Screens.idleUntil(() -> progress(103).get("pos").getAsInt() >= 360));
        assertEquals(0, player(cda).mVideoView.getCurrentPosition() / 1000);
    }

    @Test
    public void leavingASectionReopensItWhereItWasLeft() {
        CoursesDetailsActivity cda = openCourse("Java程序设计基础");
        tapSection(cda, 1, 0);
        assertTrue(Screens.idleUntil(() -> player(cda).mVideoView.isPlaying()));
        // 135 s of playback, then leaving the screen while the video plays, must store position
        // 135 for section 105. Reopening the course must seek back to that position.
        idleFor(135);
        Screens.closeAll(); // the course screen is left while 2.1 plays
        assertTrue(Screens.idleUntil(() -> progress(105) != null && progress(105).get("pos").getAsInt() == 135));
        CoursesDetailsActivity again = openCourse("Java程序设计基础");
        tapSection(again, 1, 0);
        assertTrue(Screens.idleUntil(() -> player(again).mVideoView.isPlaying()));
        assertEquals(135, player(again).mVideoView.getCurrentPosition() / 1000);
    }

    @Test
    public void collectAndUncollectACourse() {
        CoursesDetailsActivity cda = openCourse("Python数据分析");
        View like = cda.findViewById(R.id.like_btn);
        like.performClick();
        // The store changes before the reply reaches the screen, so both are waited for.
        assertTrue(Screens.idleUntil(() -> CourseApiView.collected(store, 1, 5)
                && shadowOf(like.getBackground()).getCreatedFromResId() == R.mipmap.like_pressed));
        like.performClick();
        assertTrue(Screens.idleUntil(() -> !CourseApiView.collected(store, 1, 5)
                && shadowOf(like.getBackground()).getCreatedFromResId() == R.mipmap.like));
    }

    @Test
    public void shareACourse() {
        CoursesDetailsActivity cda = openCourse("Python数据分析");
        cda.findViewById(R.id.tv_more).performClick();
        // The more button shows a PopupWindow, which Robolectric keeps as the application's latest
        // popup.
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_pop_fenxiang).performClick();
        // The share reports failure under test, yet ShareAction.lastShare still records what was
        // sent: the course title and a link ending in its id, 5.
        assertTrue(Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("分享失败啦")));
        assertEquals("Python数据分析", ShareAction.lastShare.title);
        assertTrue(ShareAction.lastShare.targetUrl.endsWith("&id=5"));
    }

    // ---- rules ----

    @Test
    public void aPaidCoursePlaysOnlyItsTrialUntilBought() {
        // Course 2 is not bought, so after 301 s of looper time the player has stopped and the buy
        // bar is shown.
        CoursesDetailsActivity cda = openCourse("Android开发实战");
        tapSection(cda, 0, 0);
        assertTrue(Screens.idleUntil(() -> player(cda).mVideoView.isPlaying()));
        idleFor(301);
        assertTrue(cda.findViewById(R.id.tv_buy).isShown());
        assertTrue(!player(cda).mVideoView.isPlaying());
        Screens.closeAll();

        JsonObject p = new JsonObject();
        p.addProperty("uid", 1);
        p.addProperty("kind", "course");
        p.addProperty("target", 2);
        // A purchase row for user 1 with kind course and target 2 marks course 2 as bought. It is
        // added after the screens close, so the reopened screen reads it and shows the bought
        // label with uninterrupted playback.
        store.table("purchases").add(p);
        CoursesDetailsActivity bought = openCourse("Android开发实战");
        assertTrue(Screens.idleUntil(() -> Screens.texts(bought.getWindow().getDecorView()).contains("已购买")));
        tapSection(bought, 0, 0);
        assertTrue(Screens.idleUntil(() -> player(bought).mVideoView.isPlaying()));
        idleFor(301);
        assertTrue(player(bought).mVideoView.isPlaying());
        assertTrue(!bought.findViewById(R.id.tv_buy).isShown());
    }

    @Test
    public void theFaceCheckComesBeforeTheVideo() {
        // User 1 gets a stored face image before the course opens.
        store.user(1).addProperty("face_img", "face/1.jpg");
        CoursesDetailsActivity cda = openCourse("安全生产知识"); // its videos need the face check
        tapSection(cda, 0, 0);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("知道了")));
        Dialog notice = ShadowDialog.getLatestDialog();
        clickText(notice.getWindow().getDecorView(), "知道了");
        org.robolectric.shadows.ShadowActivity.IntentForResult check = shadowOf(cda).getNextStartedActivityForResult();
        assertEquals(CamerFacecheckActivity.class.getName(), check.intent.getComponent().getClassName());
        // The check screen is started for a result and gets subject id 402, the section whose
        // video is 402.mp4, plus 0 under "jsonArray". No video has been set yet.
        assertEquals(402, check.intent.getIntExtra("subjectid", 0));
        assertEquals(0, check.intent.getIntExtra("jsonArray", -1));
        assertEquals(null, playing(cda));

        // Result code 2 gives the toast and still no video. Result code 1 then starts section
        // 402's video.
        shadowOf(cda).receiveResult(check.intent, 2, new Intent());
        assertEquals("您需要验证之后才能观看该视频", ShadowToast.getTextOfLatestToast());
        assertEquals(null, playing(cda));
        shadowOf(cda).receiveResult(check.intent, 1, new Intent());
        assertTrue(Screens.idleUntil(() -> "http://edu.example:8030/data/video/402.mp4".equals(playing(cda))));
    }

    @Test
    public void aDeletedCourseDoesNotPlay() {
        CoursesDetailsActivity cda = openCourse("Python数据分析");
        // Section 502's pid is changed to 0 after the chapters have loaded. Tapping that section
        // must then give the deleted-course toast instead of playback.
        store.find("sections", "zy_video_section_id", "502").addProperty("pid", 0);
        tapSection(cda, 0, 0);
        assertTrue(Screens.idleUntil(() -> " 该课程已删除".equals(ShadowToast.getTextOfLatestToast())));
        // Two more seconds of looper time confirm that no video starts after the toast.
        idleFor(2);
        assertEquals(null, playing(cda));
    }

    /**
     * Searches depth first from root and clicks a TextView whose text equals text exactly. Return
     * only ends that branch, so sibling branches are still searched and every matching TextView in
     * the tree gets clicked.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) clickText(((android.view.ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The store's collections of a user. */
    static final class CourseApiView {
        /**
         * True when the collections table holds a row with this uid, sctype 2 and source_id equal
         * to course. The lock is the one the server holds while writing, so the scan never sees a
         * half-written table.
         */
        static boolean collected(Store s, int uid, int course) {
            synchronized (s) { // the server writes its tables under this lock
                for (com.google.gson.JsonElement e : s.table("collections")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("uid").getAsInt() == uid && o.get("sctype").getAsInt() == 2 && o.get("source_id").getAsInt() == course) return true;
                }
            }
            return false;
        }
    }
}
