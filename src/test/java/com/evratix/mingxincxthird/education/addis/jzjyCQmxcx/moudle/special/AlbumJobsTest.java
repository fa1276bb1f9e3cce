package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import backend.Backend;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album job S1 from tab 0's album switch. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    @Before
    public void server() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private static ListView albums(HomeActivity home) {
        return SpecialListFragment.getInstance() == null || SpecialListFragment.getInstance().getView() == null ? null
                : (ListView) SpecialListFragment.getInstance().getView().findViewById(R.id.listview);
    }

    @Test
    public void browseAlbumsByCategoryAndOpenOne() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        Screens.idleUntil(() -> home.findViewById(R.id.tv_special) != null);
        home.findViewById(R.id.tv_special).performClick();
        assertTrue(Screens.idleUntil(() -> albums(home) != null && albums(home).getAdapter() != null && albums(home).getAdapter().getCount() >= 2));
        ListView l = albums(home);
        int first = 1; // after the list's header row
        assertTrue(Screens.texts(l.getAdapter().getView(first, null, l)).contains("职场必修专辑"));

        home.findViewById(R.id.fenlei_btn).performClick();
        Intent classify = shadowOf(home).getNextStartedActivity();
        assertEquals(2, classify.getIntExtra("type", 0));
        ClassifyActivity c = Screens.open(ClassifyActivity.class, classify);
        ListView cats = c.findViewById(R.id.listview);
        assertTrue(Screens.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 3));
        cats.getAdapter().getView(1, null, cats).findViewById(R.id.fenlei_title).performClick();
        assertTrue(Screens.idleUntil(() -> l.getAdapter().getCount() == 3
                && Screens.texts(l.getAdapter().getView(first, null, l)).contains("Java全栈学习专辑")));

        l.performItemClick(l.getAdapter().getView(first, null, l), first, first);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Java全栈学习专辑", ((Special) details.getSerializableExtra("data")).getAlbum_title());
    }
}
