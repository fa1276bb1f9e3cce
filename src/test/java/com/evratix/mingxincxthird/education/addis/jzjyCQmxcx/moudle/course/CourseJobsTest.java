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
        assertTrue(Screens.idleUntil(() -> list(home) != null && list(home).getAdapter() != null && list(home).getAdapter().getCount() == rows));
        return home;
    }

    private static ListView list(HomeActivity home) {
        View v = home.findViewById(R.id.listview);
        return v instanceof ListView ? (ListView) v : null;
    }

    private static List<String> rowTexts(HomeActivity home) {
        return Screens.texts(list(home));
    }

    @Test
    public void browseCoursesByCategoryRefreshAndLoadMore() {
        JsonObject extra = store.db.getAsJsonArray("courses").get(0).getAsJsonObject().deepCopy();
        extra.addProperty("id", 10);
        extra.addProperty("video_title", "数据库原理");
        extra.addProperty("listingtime", "1700000000");
        store.table("courses").add(extra);
        HomeActivity home = courseTab(5);
        assertTrue(rowTexts(home).contains("Python数据分析"));
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 6));

        // the category buttons the server sent
        assertTrue(Screens.idleUntil(() -> home.findViewById(2) != null));
        home.findViewById(2).performClick();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1));
        assertTrue(rowTexts(home).contains("财务会计入门"));

        refresh.autoRefresh();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1 && !refresh.isRefreshing()));

        home.findViewById(R.id.fenlei_btn).performClick();
        Intent classify = shadowOf(home).getNextStartedActivity();
        assertEquals(1, classify.getIntExtra("type", 0));
        ClassifyActivity c = Screens.open(ClassifyActivity.class, classify);
        ListView cats = c.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 4));
        cats.getAdapter().getView(3, null, cats).findViewById(R.id.fenlei_title).performClick();
        assertTrue(Screens.idleUntil(() -> list(home).getAdapter().getCount() == 1 && rowTexts(home).contains("安全生产知识")));
        assertTrue(c.isFinishing());
    }
}
