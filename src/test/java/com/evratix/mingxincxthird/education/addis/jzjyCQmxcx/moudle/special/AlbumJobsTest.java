/*
 * Drives the album screens under Robolectric against the in-process backend: browsing albums from
 * tab 0's album switch, an album's catalog, details, video trial and purchase, and the lists of
 * bought albums and courses. Tests reach screens by clicking and opening the intents they start,
 * then check both the views and the Store tables, which helpers read under the store's lock.
 * Helpers build on each other: albumIntent yields the intent for a named album, albumWithCatalog
 * and buyDialog open it and wait for its data, and tapSection with playFor drive the video player.
 * Purchases are seeded straight into the purchases table through bought, and Backend.on replaces
 * endpoints to test failure paths.
 */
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
import android.widget.ExpandableListView;
import backend.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album jobs: S1 from tab 0's album switch, S2 the album's screen, S3 my bought albums and courses. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    /**
     * The backend's data, replaced before every test; helpers read and seed its tables directly.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        // A fresh backend per test, so seeded purchases, balances and collections don't carry
        // over.
        store = Backend.start();
    }

    @After
    public void close() {
        // Runs after every test, passed or failed.
        Screens.closeAll();
    }

    /**
     * Null until SpecialListFragment has an instance with a view, so callers can poll it without a
     * NullPointerException.
     */
    private static ListView albums(HomeActivity home) {
        return SpecialListFragment.getInstance() == null || SpecialListFragment.getInstance().getView() == null ? null
                : (ListView) SpecialListFragment.getInstance().getView().findViewById(R.id.listview);
    }

    @Test
    public void browseAlbumsByCategoryAndOpenOne() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        // tv_special is only found once tab 0's views exist, hence the wait before clicking it.
        Screens.idleUntil(() -> home.findViewById(R.id.tv_special) != null);
        home.findViewById(R.id.tv_special).performClick();
        // At least 2 rows: the header plus at least one album.
        assertTrue(Screens.idleUntil(() -> albums(home) != null && albums(home).getAdapter() != null && albums(home).getAdapter().getCount() >= 2));
        ListView l = albums(home);
        int first = 1; // after the list's header row
        assertTrue(Screens.texts(l.getAdapter().getView(first, null, l)).contains("职场必修专辑"));

        home.findViewById(R.id.fenlei_btn).performClick();
        Intent classify = shadowOf(home).getNextStartedActivity();
        // The category button starts ClassifyActivity with type 2.
        assertEquals(2, classify.getIntExtra("type", 0));
        ClassifyActivity c = Screens.open(ClassifyActivity.class, classify);
        ListView cats = c.findViewById(R.id.listview);
        // The album category list has three entries.
        assertTrue(Screens.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 3));
        // The click goes to the title view inside the row, not the row.
        cats.getAdapter().getView(1, null, cats).findViewById(R.id.fenlei_title).performClick();
        // Category 1 narrows the same list to a count of 3, header included, with Java全栈学习专辑
        // first.
        assertTrue(Screens.idleUntil(() -> l.getAdapter().getCount() == 3
                && Screens.texts(l.getAdapter().getView(first, null, l)).contains("Java全栈学习专辑")));

        // The item id passed equals the position.
        l.performItemClick(l.getAdapter().getView(first, null, l), first, first);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent carries the tapped album as a Special under "data".
        assertEquals("Java全栈学习专辑", ((Special) details.getSerializableExtra("data")).getAlbum_title());
    }

    /** Tab 0 → the album switch → the album's row: the intent SpecialListFragment sends. */
    private Intent albumIntent(String title) {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        Screens.idleUntil(() -> home.findViewById(R.id.tv_special) != null);
        home.findViewById(R.id.tv_special).performClick();
        assertTrue(Screens.idleUntil(() -> albums(home) != null && albums(home).getAdapter() != null && albums(home).getAdapter().getCount() >= 2));
        ListView l = albums(home);
        // Starts at 1 to skip the header and stops at the first match; with no match nothing is
        // clicked and getNextStartedActivity returns null.
        for (int i = 1; i < l.getAdapter().getCount(); i++) {
            if (Screens.texts(l.getAdapter().getView(i, null, l)).contains(title)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
                break;
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void viewAnAlbumsCatalogLecturersAndCollectIt() {
        SpecialDetailsActivity a = Screens.open(SpecialDetailsActivity.class, albumIntent("Java全栈学习专辑"));
        assertEquals("Java全栈学习专辑", ((android.widget.TextView) a.findViewById(R.id.title_bar)).getText().toString());
        ExpandableListView catalog = a.findViewById(R.id.expandableListView);
        // Three groups: one per course of the album.
        assertTrue(Screens.idleUntil(() -> catalog.getExpandableListAdapter() != null && catalog.getExpandableListAdapter().getGroupCount() == 3));
        // one group per course of the album, with that course's sections
        assertTrue(Screens.texts(catalog).toString(), Screens.texts(catalog).contains("Java程序设计基础"));
        assertTrue(Screens.texts(catalog).toString(), Screens.texts(catalog).contains("1.1 Java简介"));
        // Group 2 is read through its group view, built from the adapter by index.
        assertTrue(Screens.texts(catalog.getExpandableListAdapter().getGroupView(2, false, null, catalog)).contains("Python数据分析"));

        // The xiangqing tab shows the details page, whose lecturer list fills once its data
        // arrives.
        a.findViewById(R.id.xiangqing).performClick();
        assertTrue(Screens.idleUntil(() -> {
            ListView lecturers = a.findViewById(R.id.lecturer_listview);
            return lecturers != null && lecturers.getAdapter() != null && lecturers.getAdapter().getCount() >= 2;
        }));
        assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("Java、Android与Python课程合集。"));
        // While the details page shows, the catalog is hidden.
        assertTrue(!catalog.isShown());
        a.findViewById(R.id.study_button).performClick(); // 开始学习: back to the catalog
        Screens.idleUntil(catalog::isShown);
        assertTrue(catalog.isShown());

        a.findViewById(R.id.like_btn).performClick();
        // Collecting stores a collections row for user 1 and album 1.
        assertTrue(Screens.idleUntil(() -> collected(1, 1)));
    }

    @Test
    public void anAlbumShowsOnlyItsCatalogPageOnceTheScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<SpecialDetailsActivity> c =
                org.robolectric.Robolectric.buildActivity(SpecialDetailsActivity.class, albumIntent("Java全栈学习专辑")).setup();
        try {
            // The details page is shown before recreate, yet afterwards only one fragment, the
            // catalog page, is present.
            c.get().findViewById(R.id.xiangqing).performClick();
            c.recreate();
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
            assertTrue(Screens.shownPage(c.get()) instanceof SpecialSectionFragment);
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** The album's screen with its catalog and details arrived (is_play_all and the trial's length come with them). */
    private SpecialDetailsActivity albumWithCatalog(String title) {
        SpecialDetailsActivity a = Screens.open(SpecialDetailsActivity.class, albumIntent(title));
        ExpandableListView catalog = a.findViewById(R.id.expandableListView);
        assertTrue(Screens.idleUntil(() -> catalog.getExpandableListAdapter() != null));
        // Nothing is asserted here: the condition only lets one second of real time pass while
        // idling, so later replies can land.
        long end = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
        return a;
    }

    /** Taps section (group, child) of the catalog, group 0 being the one shown open. */
    private static void tapSection(SpecialDetailsActivity a, int child, String title) {
        ExpandableListView catalog = a.findViewById(R.id.expandableListView);
        // Group 0's child row is built from the adapter to check its title before tapping.
        android.view.View row = catalog.getExpandableListAdapter().getChildView(0, child, false, null, catalog);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).contains(title));
        // Flat position 1 + child: group 0's own row takes position 0, so child 1 sits at position
        // 2.
        catalog.performItemClick(row, 1 + child, child);
    }

    private static void playFor(int seconds) {
        // Moves the main looper's clock ahead by the given seconds, running any messages due in
        // that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    @Test
    public void watchAnAlbumsSection() {
        SpecialDetailsActivity a = albumWithCatalog("职场必修专辑");
        // 开始学习 returns the screen to the catalog before a section is tapped.
        a.findViewById(R.id.study_button).performClick(); // 开始学习
        tapSection(a, 1, "1.2 借贷记账法");
        io.vov.vitamio.widget.VideoView player = a.findViewById(R.id.buffer);
        assertEquals("http://edu.example:8030/data/video/303.mp4", String.valueOf(player.getVideoURI()));
        playFor(400); // a free album plays on past the trial's length
        assertTrue(player.isPlaying());
        // No buy prompt is shown for a free album.
        assertTrue(!a.findViewById(R.id.tv_buy).isShown());
    }

    @Test
    public void aPaidAlbumPlaysOnlyItsTrialUntilBought() {
        SpecialDetailsActivity a = albumWithCatalog("Java全栈学习专辑");
        tapSection(a, 0, "1.1 Java简介");
        io.vov.vitamio.widget.VideoView player = a.findViewById(R.id.buffer);
        // Section 1.1 of the paid album plays its own video.
        assertEquals("http://edu.example:8030/data/video/102.mp4", String.valueOf(player.getVideoURI()));
        playFor(290); // the trial: free_time 300 s
        assertTrue(player.isPlaying());
        // 290 + 15 = 305 s, past the 300 s trial, so playback stops and the purchase note shows.
        playFor(15);
        assertTrue(!player.isPlaying());
        assertTrue(Screens.texts(a.findViewById(R.id.ll)).contains("试看结束，购买后可观看完整视频"));
        Screens.closeAll();

        // The album is seeded as bought between closing and reopening, so the new screen sees the
        // purchase.
        bought("album", 1);
        a = albumWithCatalog("Java全栈学习专辑");
        tapSection(a, 0, "1.1 Java简介");
        player = a.findViewById(R.id.buffer);
        // Once bought, 400 s of playing keeps the video running.
        playFor(400);
        assertTrue(player.isPlaying());
        assertTrue(!a.findViewById(R.id.tv_buy).isShown());
    }

    @Test
    public void aTrialLeftBeforeItsEndLeavesNoPreviewCheckBehind() {
        SpecialDetailsActivity a = albumWithCatalog("Java全栈学习专辑");
        tapSection(a, 0, "1.1 Java简介");
        playFor(5);
        // Reads the activity's private handler field by reflection; message 0 is the pending trial
        // check.
        android.os.Handler check = org.robolectric.util.ReflectionHelpers.getField(a, "handler");
        assertTrue(check.hasMessages(0));
        Screens.closeAll();
        // Closing the screens must remove that message so it cannot run after the activity is
        // gone.
        assertTrue(!check.hasMessages(0));
    }

    @Test
    public void anAlbumOpenedOfflineLeavesNoRetryThreadOnceClosed() {
        Intent album = albumIntent("Java全栈学习专辑");
        // Threads of SpecialDetailsActivity already running are recorded so only new ones are
        // counted.
        java.util.Set<Thread> before = Screens.threadsOf(SpecialDetailsActivity.class, java.util.Collections.emptySet());
        // The returned Runnable restores the network and runs in finally, so later tests start
        // online.
        Runnable online = Screens.goOffline();
        try {
            Screens.open(SpecialDetailsActivity.class, album);
            // Opening offline starts exactly one new thread for the screen.
            assertEquals(1, Screens.threadsOf(SpecialDetailsActivity.class, before).size());
            Screens.closeAll();
            assertTrue(Screens.idleUntil(() -> Screens.threadsOf(SpecialDetailsActivity.class, before).isEmpty()));
        } finally {
            online.run();
        }
    }

    /**
     * True when this user has a collections row with sctype 1 and the album as source_id.
     */
    private boolean collected(int uid, int album) {
        synchronized (store) { // the server writes its tables under this lock
            for (com.google.gson.JsonElement e : store.table("collections")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                if (o.get("uid").getAsInt() == uid && o.get("sctype").getAsInt() == 1 && o.get("source_id").getAsInt() == album) return true;
            }
        }
        return false;
    }

    /** The album's screen with its details arrived; then its buy button opens the dialog once the balance shows. */
    private android.app.Dialog buyDialog(String title) {
        SpecialDetailsActivity a = Screens.open(SpecialDetailsActivity.class, albumIntent(title));
        ExpandableListView catalog = a.findViewById(R.id.expandableListView);
        assertTrue(Screens.idleUntil(() -> catalog.getExpandableListAdapter() != null));
        long end = System.currentTimeMillis() + 1000; // the album's details (its price) arrive with the catalog
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
        a.findViewById(R.id.shopping_button).performClick();
        // The latest dialog is taken as the buy dialog; waits until its balance ends in 学币.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView balance = d.findViewById(R.id.balance);
        assertTrue(Screens.idleUntil(() -> balance.getText().toString().endsWith("学币")));
        return d;
    }

    /**
     * Targets of this user's purchases of kind album, in table order.
     */
    private java.util.List<Integer> boughtAlbums(int uid) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        synchronized (store) { // the server writes its tables under this lock
            for (com.google.gson.JsonElement e : store.table("purchases")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                // Course purchases share this table and are skipped by kind.
                if (o.get("uid").getAsInt() == uid && o.get("kind").getAsString().equals("album")) out.add(o.get("target").getAsInt());
            }
        }
        return out;
    }

    @Test
    public void buyAnAlbumWithTheBalance() {
        // The balance is stored as a string, as the assertions read it back.
        store.user(1).addProperty("balance", "200");
        android.app.Dialog d = buyDialog("Java全栈学习专辑");
        // The price shows as 150学币 while the balance is formatted with two decimals, 200.00学币.
        assertEquals("150学币", ((android.widget.TextView) d.findViewById(R.id.pay_money)).getText().toString());
        assertEquals("200.00学币", ((android.widget.TextView) d.findViewById(R.id.balance)).getText().toString());
        ((android.widget.CheckBox) d.findViewById(R.id.agree)).setChecked(true);
        d.findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "购买成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(java.util.Collections.singletonList(1), boughtAlbums(1));
        // 200 - 150 = 50, stored back as the string 50.00.
        assertEquals("50.00", store.user(1).get("balance").getAsString());
        // A successful purchase also dismisses the dialog.
        assertTrue(!d.isShowing());
    }

    @Test
    public void anAlbumIsNotBoughtWithTooLowABalanceOrWithoutAgreeing() {
        store.user(1).addProperty("balance", "200");
        android.app.Dialog d = buyDialog("Java全栈学习专辑");
        // Without ticking agree the purchase is refused at once with 无法购买.
        d.findViewById(R.id.confirm).performClick();
        assertEquals("无法购买", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Screens.closeAll();

        // 149.99 is one cent below the 150 price, so even with agreement the purchase is refused.
        store.user(1).addProperty("balance", "149.99");
        d = buyDialog("Java全栈学习专辑");
        ((android.widget.CheckBox) d.findViewById(R.id.agree)).setChecked(true);
        d.findViewById(R.id.confirm).performClick();
        assertEquals("无法购买", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A second of real time passes so a late server write would show in the checks below.
        long end = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(boughtAlbums(1).isEmpty());
        assertEquals("149.99", store.user(1).get("balance").getAsString());
    }

    /**
     * Appends a purchase row for user 1 directly to the store, without going through the app.
     */
    private void bought(String kind, int target) {
        com.google.gson.JsonObject p = new com.google.gson.JsonObject();
        p.addProperty("uid", 1);
        p.addProperty("kind", kind);
        p.addProperty("target", target);
        store.table("purchases").add(p);
    }

    @Test
    public void seeMyBoughtCoursesAndAlbums() {
        bought("course", 2);
        bought("album", 1);
        // Nothing in the app hosts this list (its host UserHomeActivity is itself unhosted): a screen holds it as that host does.
        Screens.login("zhangsan", "123456");
        // A bare FragmentActivity opened with a null intent hosts the fragment; commitNow attaches
        // it at once so its views can be found.
        android.support.v4.app.FragmentActivity host = Screens.open(android.support.v4.app.FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.SpecialCoursesOrders()).commitNow();
        ListView courses = host.findViewById(R.id.courses_listview);
        ListView albums = host.findViewById(R.id.special_listview);
        assertTrue(Screens.idleUntil(() -> albums.getAdapter() != null && courses.getAdapter() != null));
        // One course and one album bought, so each list holds exactly one row.
        assertEquals(1, courses.getAdapter().getCount());
        assertTrue(Screens.texts(courses.getAdapter().getView(0, null, courses)).contains("Android开发实战"));
        assertEquals(1, albums.getAdapter().getCount());
        assertTrue(Screens.texts(albums.getAdapter().getView(0, null, albums)).contains("Java全栈学习专辑"));
        assertTrue(Screens.texts(host.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我购买的课程", "我购买的专辑")));

        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), album.getComponent().getClassName());
        // The album intent carries Special id 1, the seeded purchase.
        assertEquals(1, ((Special) album.getSerializableExtra("data")).getId());
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        Intent course = shadowOf(host).getNextStartedActivity();
        // The course intent carries a Courses bean under "data".
        assertEquals("Android开发实战", ((com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses) course.getSerializableExtra("data")).getVideo_title());
    }

    @Test
    public void aMalformedBoughtAlbumShowsTheFailureAndIsNotAskedAgain() {
        bought("course", 2);
        int[] asked = {0};
        // Each call counts the request; the reply's data holds a string where an album object is
        // expected.
        Backend.on("Album/getBuyAlbumsList", (r, s) -> {
            asked[0]++;
            return "{\"code\":0,\"msg\":\"ok\",\"data\":[\"x\"]}";
        });
        Screens.login("zhangsan", "123456");
        android.support.v4.app.FragmentActivity host = Screens.open(android.support.v4.app.FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.SpecialCoursesOrders()).commitNow();
        // The malformed reply ends in this failure toast.
        assertTrue(Screens.idleUntil(() -> "获取服务器数据失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // Exactly one request, so the failure is not retried.
        assertEquals(1, asked[0]);
    }

    @Test
    public void myAlbumsScreenOpensTheAlbumTapped() {
        bought("album", 1);
        bought("album", 2);
        Screens.login("zhangsan", "123456");
        // Declared, opened by nothing: with no extras.
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerSpecialActivity mine =
                Screens.open(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerSpecialActivity.class, null);
        ListView l = mine.findViewById(R.id.special_listview);
        assertTrue(Screens.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 4)); // with the list's header and footer
        int first = 1; // after the header row
        assertTrue(Screens.texts(l.getAdapter().getView(first, null, l)).contains("Java全栈学习专辑"));
        // The item id comes from the adapter for this position.
        l.performItemClick(l.getAdapter().getView(first, null, l), first, l.getAdapter().getItemId(first));
        // The started intent is read from the application's shadow.
        Intent details = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Java全栈学习专辑", ((Special) details.getSerializableExtra("data")).getAlbum_title());
    }

    /** Opens my albums screen as myAlbumsScreenOpensTheAlbumTapped does and waits for its empty label. */
    private static boolean myAlbumsShowTheEmptyLabel() {
        Screens.login("zhangsan", "123456");
        android.app.Activity mine = Screens.open(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerSpecialActivity.class, null);
        // True once empty_data becomes visible on my albums screen.
        return Screens.idleUntil(() -> mine.findViewById(R.id.empty_data).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void myAlbumsScreenShowsItsNoteWhenTheServerFails() {
        // The endpoint throws an IOException, so the request fails.
        Backend.on("Album/getBuyAlbumsList", (r, s) -> { throw new java.io.IOException("down"); });
        assertTrue(myAlbumsShowTheEmptyLabel());
    }

    @Test
    public void myAlbumsScreenShowsItsNoteWhenTheReplyHasNullData() {
        // A success reply whose data is null must also show the empty label.
        Backend.on("Album/getBuyAlbumsList", (r, s) -> Store.reply(0, "ok", null));
        assertTrue(myAlbumsShowTheEmptyLabel());
    }
}
