/*
 * Robolectric tests for lecturer screens: browsing and searching the lecturer list, lecturer
 * details, a lecturer's course list and how that list handles errors and the network. A backend
 * starts before each test, and screens close after it. Backend.on replaces a route's handler so a
 * test can count requests or make them fail, and settle waits briefly to see whether a second
 * request comes.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lecturer jobs L1 and L2 (L3, a course's lecturers, is in CourseJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class LecturerJobsTest {
    @Before
    public void server() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Builds the row through the adapter's getView instead of reading laid-out children, so rows
     * outside the visible area count too. Returns false while there is no adapter or it has too
     * few items.
     */
    private static boolean rowShows(ListView l, int pos, String text) {
        return l.getAdapter() != null && l.getAdapter().getCount() > pos
                && Screens.texts(l.getAdapter().getView(pos, null, l)).contains(text);
    }

    @Test
    public void browseAndSearchLecturersThenOpenOne() throws Exception {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // HomeActivity's own tab switch with its LECTURER index (5), which no button sets
        Field tab = HomeActivity.class.getDeclaredField("tab_index");
        tab.setAccessible(true);
        tab.setInt(home, 5);
        home.setTabIndex();
        assertTrue(Screens.idleUntil(() -> LecturerFragment.getInstance().getView() != null));
        ListView l = LecturerFragment.getInstance().getView().findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rowShows(l, 3, "赵明")));

        ((EditText) LecturerFragment.getInstance().getView().findViewById(R.id.et_search)).setText("李");
        // rows sit between the list's header and footer
        assertTrue(Screens.idleUntil(() -> l.getAdapter().getCount() == 3 && rowShows(l, 1, "李晓燕")));
        // Adapter position 1 is the first lecturer after the header. The id passed is 0.
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(LecturerDetailsActivity.class.getName(), details.getComponent().getClassName());
        LecturerDetailsActivity d = Screens.open(LecturerDetailsActivity.class, details);
        ListView courses = d.findViewById(R.id.listview);
        // The chosen lecturer's details list two courses.
        assertTrue(Screens.idleUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2));
        assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("李晓燕"));
    }

    @Test
    public void theSearchScreenFindsLecturersByName() {
        Screens.login("zhangsan", "123456");
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.SearchActivity s = Screens.open(
                com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.SearchActivity.class,
                new Intent().putExtra("type", 4)); // 1 albums, 2 courses, 3 Q&A, any other lecturers
        ((EditText) s.findViewById(R.id.edit_text)).setText("李");
        s.findViewById(R.id.search).performClick();
        ListView l = s.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> rowShows(l, 0, "李晓燕")));
        // Exactly one adapter item, the single match.
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test
    public void aLecturersCoursesOpenTheCourse() {
        Screens.login("zhangsan", "123456");
        // Opens the page of lecturer id 2.
        LecturerHomePageActivity a = Screens.open(LecturerHomePageActivity.class, new Intent().putExtra("id", 2));
        ListView l = a.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2));
        // Either order is accepted.
        assertTrue(rowShows(l, 0, "Android开发实战") || rowShows(l, 1, "Android开发实战"));
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CoursesDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The course's teacher id, "2" as a string, matches the id extra.
        assertEquals("2", ((Courses) next.getSerializableExtra("data")).getTeacher_id());
    }

    /** Idles for a short while, or until the route is asked more than once. */
    private static void settle(int[] asked) {
        // A 500 ms wall-clock deadline, not looper time.
        long until = System.currentTimeMillis() + 500;
        Screens.idleUntil(() -> asked[0] > 1 || System.currentTimeMillis() > until);
    }

    @Test
    public void aFailingCourseListShowsTheErrorAndIsNotAskedAgain() {
        Screens.login("zhangsan", "123456");
        int[] asked = {0};
        // The handler throws, so every request to this route fails.
        Backend.on("Teacher/teacherVideoList", (r, s) -> {
            asked[0]++;
            throw new IllegalStateException("down");
        });
        LecturerHomePageActivity a = Screens.open(LecturerHomePageActivity.class, new Intent().putExtra("id", 2));
        TextView note = a.findViewById(R.id.tv_wu);
        // tv_wu becomes visible once the failure is handled.
        assertTrue(Screens.idleUntil(() -> note.getVisibility() == View.VISIBLE));
        settle(asked);
        // Only one request was made after the failure.
        assertEquals(1, asked[0]);
    }

    @Test
    public void openedOfflineTheCourseListIsAskedOnceWhenTheNetworkReturns() throws Exception {
        Screens.login("zhangsan", "123456");
        int[] asked = {0};
        Backend.on("Teacher/teacherVideoList", (r, s) -> {
            asked[0]++;
            return Store.reply(0, "ok", new com.google.gson.JsonArray());
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LecturerHomePageActivity a = Screens.open(LecturerHomePageActivity.class, new Intent().putExtra("id", 2));
        // Waits 200 ms of real time while offline before restoring the network.
        Thread.sleep(200);
        shadowOf(cm).setActiveNetworkInfo(online);
        ListView l = a.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> l.getAdapter() != null));
        settle(asked);
        // One request in total: none while offline and only one after the network returns.
        assertEquals(1, asked[0]);
    }
}
