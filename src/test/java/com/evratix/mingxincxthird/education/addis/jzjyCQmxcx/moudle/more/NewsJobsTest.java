/*
 * Checks the news tab under Robolectric against a local Backend whose Store holds the server's
 * tables. Tests log in through Screens, switch the home screen to the news fragment, and wait with
 * Screens.idleUntil for replies before checking tabs, list rows or the started activity against
 * Store rows. server() runs before each test and keeps the Store in a field, and close() shuts all
 * screens afterwards. Some tests replace a route with Backend.on to hold back or fail its reply,
 * or cut the category table down before logging in again.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read news by category and open an article (X6). */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Backend data for the current test, set in server() and read by the assertions to learn what
     * a screen ought to show.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Collects, in table order, the titles of news rows whose cid equals the given id; it is the
     * expected content of one category page and is empty when no row matches.
     */
    private List<String> titlesOf(String cid) {
        List<String> out = new ArrayList<>();
        synchronized (store) { // the server writes its tables under this lock
            for (JsonElement e : store.table("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("cid").getAsString().equals(cid)) out.add(n.get("title").getAsString());
            }
        }
        return out;
    }

    @Test
    public void readNewsByCategoryAndOpenAnArticle() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // This bottom button brings up the fragment holding the category tabs, which shown() then
        // finds as the visible fragment.
        home.findViewById(R.id.home_bottom_lecturer).performClick();
        View root = InfoListFragment.class.cast(shown(home)).getView();
        RadioGroup tabs = root.findViewById(R.id.order_tab);
        // Tabs are built only once the category reply arrives, so the test waits for one tab per
        // row of news_categories rather than counting at once.
        assertTrue(Screens.idleUntil(() -> tabs.getChildCount() == store.table("news_categories").size()));
        assertEquals("行业资讯", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Tapping the tab at index 1 must move the pager to page 1.
        tabs.getChildAt(1).performClick();
        ViewPager pager = root.findViewById(R.id.lv_new);
        assertEquals(1, pager.getCurrentItem());
        // Asks the pager's adapter for the fragment of page 1 so its own list view can be read.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = page.getView().findViewById(R.id.lv_new);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        List<String> shown = new ArrayList<>();
        // Each row is built through the adapter with no recycled view, so every row's title is
        // read even when the ListView has not laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        }
        // Page 1 is compared with news rows of cid "2": the sizes must match and every expected
        // title must appear, in any order.
        List<String> expected = titlesOf("2");
        assertEquals(expected.size(), shown.size());
        assertTrue(shown.containsAll(expected));

        // Empties the queue of started intents so the one read next belongs to the row tap.
        shadowOf(home).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoDetailsActivity.class.getName(), i.getComponent().getClassName());
        // The id extra is looked up in the news table to reach the row the detail screen should
        // show.
        JsonObject article = store.find("news", "id", i.getStringExtra("id"));
        assertEquals(shown.get(0), article.get("title").getAsString());
        // Read count before the detail screen loads; its load must raise this stored value by
        // exactly one, checked last.
        int reads = article.get("readcount").getAsInt();

        InfoDetailsActivity d = Screens.open(InfoDetailsActivity.class, i);
        TextView title = d.findViewById(R.id.tv_content_title);
        assertTrue(Screens.idleUntil(() -> shown.get(0).equals(title.getText().toString())));
        String body = ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        // The stored text is HTML, so it is rendered with Html.fromHtml and trimmed before the
        // containment check; the shown body is the failure message.
        assertTrue(body, body.contains(android.text.Html.fromHtml(article.get("text").getAsString()).toString().trim()));
        // The loading view must be hidden once the content is in.
        assertEquals(View.GONE, d.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(reads + 1, article.get("readcount").getAsInt());
    }

    @Test
    public void categoriesReadEarlierShowWhenTheServerLaterHasNone() {
        // Taken before the table is emptied, because the second login must still show this many
        // tabs.
        int count = store.table("news_categories").size();
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_lecturer).performClick();
        RadioGroup tabs = InfoListFragment.class.cast(shown(home)).getView().findViewById(R.id.order_tab);
        assertTrue(Screens.idleUntil(() -> tabs.getChildCount() == count));
        // Closing every screen first means the next login asks the server again and now gets no
        // categories, so any tabs it shows come from the earlier read.
        Screens.closeAll();

        while (store.table("news_categories").size() > 0) store.table("news_categories").remove(0);
        HomeActivity again = Screens.login("zhangsan", "123456");
        again.findViewById(R.id.home_bottom_lecturer).performClick();
        RadioGroup cached = InfoListFragment.class.cast(shown(again)).getView().findViewById(R.id.order_tab);
        assertTrue(Screens.idleUntil(() -> cached.getChildCount() == count));
        assertEquals("行业资讯", ((TextView) cached.getChildAt(1)).getText().toString());
    }

    @Test
    public void aCategoryTabTappedBeforeOpensItsPageAgainAfterTheNextLogin() {
        // Two rounds, each from a fresh login: the second checks that the tab tapped in the first
        // round still switches the pager after the screens were closed and reopened.
        for (int round = 0; round < 2; round++) {
            Screens.closeAll();
            HomeActivity home = Screens.login("zhangsan", "123456");
            home.findViewById(R.id.home_bottom_lecturer).performClick();
            View root = InfoListFragment.class.cast(shown(home)).getView();
            RadioGroup tabs = root.findViewById(R.id.order_tab);
            assertTrue(Screens.idleUntil(() -> tabs.getChildCount() == store.table("news_categories").size()));
            tabs.getChildAt(1).performClick();
            assertEquals(1, ((ViewPager) root.findViewById(R.id.lv_new)).getCurrentItem());
        }
    }

    @Test
    public void aSingleCategoryReadAgainStaysOneTab() {
        while (store.table("news_categories").size() > 1) store.table("news_categories").remove(1);
        // With news_categories cut to its first row, both rounds must end with one tab, so reading
        // the same category again must not add a second tab.
        for (int round = 0; round < 2; round++) {
            Screens.closeAll();
            HomeActivity home = Screens.login("zhangsan", "123456");
            home.findViewById(R.id.home_bottom_lecturer).performClick();
            RadioGroup tabs = InfoListFragment.class.cast(shown(home)).getView().findViewById(R.id.order_tab);
            // A bounded wait of about 1.5 seconds that ends early only if a second tab shows up;
            // its result is ignored and the assertion below decides.
            long end = System.currentTimeMillis() + 1500;
            Screens.idleUntil(() -> tabs.getChildCount() > 1 || System.currentTimeMillis() > end);
            assertEquals(1, tabs.getChildCount());
        }
    }

    @Test
    public void categoriesThatArriveAfterTheAppClosedAreLeftAlone() throws Exception {
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        // The category route blocks until the screens are closed (or five seconds pass), so its
        // reply reaches the app only after closeAll; the test passes if that late reply raises
        // nothing.
        Backend.on("News/getCate", (r, s) -> {
            asked.countDown();
            closed.await(5, java.util.concurrent.TimeUnit.SECONDS);
            return "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"zy_topic_category_id\":\"1\",\"title\":\"平台公告\"}]}";
        });
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_lecturer).performClick();
        // Runs pending main-thread work so the category request goes out.
        Screens.idleUntil(() -> true);
        assertTrue(asked.await(5, java.util.concurrent.TimeUnit.SECONDS));
        Screens.closeAll();
        closed.countDown();
        long until = System.currentTimeMillis() + 2000; // let the late reply arrive
        Screens.idleUntil(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void aCategoryPickedBeforeAnyNewsArrivedLoadsThatCategory() {
        // Records each cid the list route is asked for; synchronized because the route's handler
        // adds to it while the test reads it.
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<>());
        // Every list request fails, so no news ever loads and the empty note tv_new_wu becomes
        // visible.
        Backend.on("News/getList", (r, s) -> {
            asked.add(r.get("cid"));
            throw new IllegalStateException("server down");
        });
        Screens.login("zhangsan", "123456");
        InfoListActivity a = Screens.open(InfoListActivity.class, null);
        a.findViewById(R.id.tv_more).performClick();
        ListView pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_zixun_pop);
        // Waits for both the popup's three category rows and the empty note, so the pick below
        // happens before any news has arrived.
        assertTrue(Screens.idleUntil(() -> pop.getAdapter() != null && pop.getAdapter().getCount() == 3
                && a.findViewById(R.id.tv_new_wu).getVisibility() == View.VISIBLE));
        // Picking popup row 1 must send a list request for cid "2".
        pop.performItemClick(pop.getAdapter().getView(1, null, pop), 1, 1);
        assertTrue(Screens.idleUntil(() -> asked.contains("2")));
    }

    /**
     * Runs pending main-thread work, then returns the first visible fragment in the support
     * FragmentManager's list, or null if none is visible.
     */
    private static Fragment shown(HomeActivity h) {
        Screens.idleUntil(() -> true);
        for (Fragment f : h.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }
}
