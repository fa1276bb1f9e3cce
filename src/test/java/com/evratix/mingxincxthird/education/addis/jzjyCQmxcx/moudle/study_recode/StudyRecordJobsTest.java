/*
 * Robolectric tests drive the study-record screens against a backend started before each test,
 * whose Store they read and change directly. Most tests log in, open the record screen from the Me
 * tab through records, then wait on adapter-built rows or on intents the screens start. One test
 * plays a section for 90 simulated seconds and then looks for that time in the records. Another
 * moves user 2 to another company before checking the statistics and both leaderboards. Screens
 * are closed after each test.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseSpecialFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Study records: see them and resume a video (R1), statistics and leaderboards (R2). */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordJobsTest {
    /**
     * Backend data for the current test: one test reads the collections table and another edits
     * user 2.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test gets the Store of its own start.
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Logs in and opens "学习记录" from the Me tab. */
    private OwnerStudyRecodeMineActivity records(String user) {
        HomeActivity h = Screens.login(user, "123456");
        h.findViewById(R.id.home_bottom_owner).performClick();
        Screens.idleUntil(() -> h.findViewById(R.id.study_recode) != null);
        // getNextStartedActivity hands out queued intents one at a time, so the queue is emptied
        // here and the call after the click returns only the study_recode intent.
        while (shadowOf(h).getNextStartedActivity() != null) { } // what HomeActivity opened by itself
        h.findViewById(R.id.study_recode).performClick();
        Intent i = shadowOf(h).getNextStartedActivity();
        // The target is checked before opening, so a wrong route fails here rather than inside
        // Screens.open.
        assertEquals(OwnerStudyRecodeMineActivity.class.getName(), i.getComponent().getClassName());
        return Screens.open(OwnerStudyRecodeMineActivity.class, i);
    }

    /**
     * Builds each row with no recycled view and reads its aname TextView; an empty adapter gives
     * an empty list.
     */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.aname)).getText().toString());
        }
        return out;
    }

    @Test
    public void studyRecordsResumeTheVideo() {
        records("zhangsan");
        ListView days = XxjlFragment.getInstance().getView().findViewById(R.id.listview);
        // The day list fills after a load, so the test waits for at least one day.
        assertTrue(Screens.idleUntil(() -> days.getAdapter().getCount() > 0));
        View day = days.getAdapter().getView(0, null, days);
        // Each day row holds its own nested ListView of studied items.
        ListView rows = day.findViewById(R.id.listview);
        List<String> all = new ArrayList<>();
        // Ends as the first row whose texts include 公共课程. The assertion below proves such a row
        // exists, so it is no longer -1 when clicked.
        int open = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            List<String> t = Screens.texts(rows.getAdapter().getView(i, null, rows));
            all.addAll(t);
            if (t.contains("公共课程") && open < 0) open = i;
        }
        assertTrue(all.toString(), all.contains("2026年春季学期") && all.contains("公共课程"));
        // Time is shown as minutes'seconds"; 5'0" is 300 s, just as 90 s later shows as 1'30".
        assertTrue(all.toString(), all.contains("学习总时长:5'0\""));

        // Position and id are both passed as the row index.
        rows.performItemClick(rows.getAdapter().getView(open, null, rows), open, open);
        Intent i = shadowOf(XxjlFragment.getInstance().getActivity()).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(CoursesDetailsActivity.class.getName(), i.getComponent().getClassName());
        // Vid 1 and Sid 103 are the ids this record must resume.
        assertEquals(1, i.getIntExtra("Vid", 0));
        assertEquals(103, i.getIntExtra("Sid", 0));
        assertTrue(i.getStringExtra("path").length() > 0);
    }

    @Test
    public void theRecordsShowOnlyTheirRecordPageOnceTheScreenIsRecreated() {
        Intent records = records("zhangsan").getIntent();
        // The first screen is closed so the rebuilt one is the only record screen.
        Screens.closeAll();
        org.robolectric.android.controller.ActivityController<OwnerStudyRecodeMineActivity> c =
                org.robolectric.Robolectric.buildActivity(OwnerStudyRecodeMineActivity.class, records).setup();
        try {
            // The info tab is chosen before recreate; afterwards only the visible XxjlFragment may
            // remain, so the tab choice must not survive and no page may be added twice.
            c.get().findViewById(R.id.tab_info).performClick();
            c.recreate();
            Screens.idleUntil(() -> true);
            List<android.app.Fragment> pages = c.get().getFragmentManager().getFragments();
            assertEquals(1, pages.size());
            assertTrue(pages.get(0) instanceof XxjlFragment && pages.get(0).isVisible());
        } finally {
            // This controller was built with Robolectric, not Screens.open, so it is torn down
            // here in pause, stop, destroy order.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aTermCourseOpenedFromTheRecordsIsCollectedAsItsCourse() {
        records("zhangsan");
        ListView days = XxjlFragment.getInstance().getView().findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> days.getAdapter().getCount() > 0));
        ListView rows = days.getAdapter().getView(0, null, days).findViewById(R.id.listview);
        int open = -1;
        // There is no break, so open ends as the last matching row.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (Screens.texts(rows.getAdapter().getView(i, null, rows)).contains("1. 职业道德概述")) open = i;
        }
        rows.performItemClick(rows.getAdapter().getView(open, null, rows), open, open);
        Intent i = shadowOf(XxjlFragment.getInstance().getActivity()).getNextStartedActivity();
        assertEquals(CoursesDetailsMineActivity.class.getName(), i.getComponent().getClassName());
        // Both values are checked in one string: termid is a String extra ("1") and Vid an int
        // (6).
        assertEquals("1 6", i.getStringExtra("termid") + " " + i.getIntExtra("Vid", 0));
        CoursesDetailsMineActivity a = Screens.open(CoursesDetailsMineActivity.class, i);
        ListView sections = a.findViewById(R.id.expandableListView);
        assertTrue(Screens.idleUntil(() -> Screens.texts(sections).contains("1. 职业道德概述")));
        // The new collection is expected to be appended, so its index equals the old size.
        int before = store.table("collections").size();
        a.findViewById(R.id.like_btn).performClick();
        assertTrue(Screens.idleUntil(() -> store.table("collections").size() == before + 1));
        JsonObject c = store.table("collections").get(before).getAsJsonObject();
        // Gson prints a string primitive with quotes, so "1 2 6" holds only if uid, sctype and
        // source_id are stored as numbers; source_id 6 matches the Vid of the course opened above.
        assertEquals("1 2 6", c.get("uid") + " " + c.get("sctype") + " " + c.get("source_id"));
    }

    @Test
    public void aSectionStudiedAppearsInTheRecordsWithTheTimeOfStudy() {
        // zhangsan watches 2.1 of Java程序设计基础, never studied before, for 90 s from tab 0 and leaves it.
        HomeActivity h = Screens.login("zhangsan", "123456");
        // Drains HomeActivity's own intents so the next intent read comes from the course click.
        while (shadowOf(h).getNextStartedActivity() != null) { } // what HomeActivity opened by itself
        h.findViewById(R.id.home_bottom_course).performClick();
        Screens.idleUntil(() -> CourseSpecialFragment.getInstance().getView() != null);
        ListView courses = CourseSpecialFragment.getInstance().getView().findViewById(R.id.listview);
        // Waits for the full list of 5 courses, so the search below sees every row.
        assertTrue(Screens.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 5));
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            View row = courses.getAdapter().getView(i, null, courses);
            if (Screens.texts(row).contains("Java程序设计基础")) courses.performItemClick(row, i, i);
        }
        CoursesDetailsActivity cda = Screens.open(CoursesDetailsActivity.class, shadowOf(h).getNextStartedActivity());
        ExpandableListView chapters = cda.findViewById(R.id.expandableListView);
        // Group 1 is the second chapter, whose child 0 is section 2.1.
        assertTrue(Screens.idleUntil(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() == 2));
        chapters.expandGroup(1);
        // performItemClick needs the flat list position; with group 0 collapsed and group 1
        // expanded it is 2 (group 0, group 1, child 0).
        int flat = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(1, 0, false, null, chapters), flat, 0);
        io.vov.vitamio.widget.VideoView video = cda.findViewById(R.id.buffer);
        assertTrue(Screens.idleUntil(() -> video.isPlaying()));
        // Advances the main looper clock by 90 s while the video plays, which the records should
        // show as 1'30".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Taken just before leaving the video; together with after, it covers a minute boundary
        // crossed while the records load.
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Screens.closeAll();

        records("zhangsan");
        ListView days = XxjlFragment.getInstance().getView().findViewById(R.id.listview);
        List<String> studied = new ArrayList<>();
        assertTrue(Screens.idleUntil(() -> {
            // Each poll rebuilds the list, so texts from earlier polls are not counted twice.
            studied.clear();
            // The adapter may be null or empty until the records arrive.
            if (days.getAdapter() == null || days.getAdapter().getCount() == 0) return false;
            ListView rows = days.getAdapter().getView(0, null, days).findViewById(R.id.listview);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                List<String> t = Screens.texts(rows.getAdapter().getView(i, null, rows));
                if (t.contains("2.1 变量与数据类型")) studied.addAll(t);
            }
            return !studied.isEmpty();
        }));
        String after = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        assertTrue(studied.toString(), studied.contains("学习总时长:1'30\""));
        assertTrue(studied.toString(), studied.contains("最后学习时间:" + before) || studied.contains("最后学习时间:" + after));
    }

    @Test
    public void studyStatisticsAndBothLeaderboards() {
        // Setting company_id to "2" moves lisi to another company before zhangsan's statistics are
        // loaded.
        store.user(2).addProperty("company_id", "2"); // lisi works elsewhere
        OwnerStudyRecodeMineActivity a = records("zhangsan");
        a.findViewById(R.id.tab_info).performClick();
        Screens.idleUntil(() -> XxxxFragment.getInstance().getView() != null);
        View root = XxxxFragment.getInstance().getView();
        TextView done = root.findViewById(R.id.tx_ac_fx_ywcks);
        // The statistics arrive after a load, so this waits until the first value has text.
        assertTrue(Screens.idleUntil(() -> done.getText().length() > 0));
        assertEquals("30分钟", done.getText().toString());
        // Durations read X小时Y分钟: 85 minutes is 1小时25分钟, 60 minutes keeps 0分钟, and under an hour
        // drops the hour part.
        assertEquals("1小时25分钟", ((TextView) root.findViewById(R.id.tx_ac_fx_zxxks)).getText().toString());
        assertEquals("5分钟", ((TextView) root.findViewById(R.id.tx_ac_fx_bxks)).getText().toString());
        assertEquals("1小时0分钟", ((TextView) root.findViewById(R.id.tx_ac_fx_yxks)).getText().toString());

        android.support.v4.view.ViewPager pages = root.findViewById(R.id.vp_fg_fc_ct);
        // The ranking tab moves the pager to item 1.
        root.findViewById(R.id.tx_ac_fg_ypm).performClick();
        assertEquals(1, pages.getCurrentItem());
        List<ListView> boards = new ArrayList<>();
        assertTrue(Screens.idleUntil(() -> {
            boards.clear();
            // Each ViewPager child holds one board; the wait lasts until both pages exist and both
            // lists have adapters.
            for (int i = 0; i < pages.getChildCount(); i++) boards.add(pages.getChildAt(i).findViewById(R.id.lt_fg_fc_ct));
            return boards.size() == 2 && boards.get(0).getAdapter() != null && boards.get(1).getAdapter() != null;
        }));
        // After lisi's move, the first board lists only 张三, while the second still ranks 李四 above
        // 张三.
        assertEquals(List.of("张三"), names(boards.get(0)));
        assertEquals(List.of("李四", "张三"), names(boards.get(1)));
    }
}
