package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.ExamApi;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerMoreOnlineTestActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online test jobs: browse (T1), a paper's rules and attempts (T2), take (T3), report and review (T4), my exams (T6). */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    // ---- area helpers ----

    /** Opens HomeActivity's tests tab and waits for the list. */
    private ListView testsTab(HomeActivity h) {
        h.findViewById(R.id.home_bottom_more).performClick();
        assertTrue(Screens.idleUntil(() -> MoreOnlineTestFragment.getInstance().getView() != null));
        ListView lv = MoreOnlineTestFragment.getInstance().getView().findViewById(R.id.lv_test);
        assertTrue(Screens.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        return lv;
    }

    /** The first text of each row, as shown. */
    private static List<String> titles(AdapterView<?> lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void clickRow(AdapterView<?> lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static int rowOf(AdapterView<?> lv, int id, String title) {
        List<String> t = titles(lv, id);
        for (int i = 0; i < t.size(); i++) if (t.get(i).contains(title)) return i;
        throw new AssertionError(title + " not in " + t);
    }

    private static Intent next(Activity a) {
        Intent[] n = new Intent[1];
        Screens.idleUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    /** Logs in, opens the tests tab and the paper's details screen from its row. */
    private PaperDetailsNewActivity paper(String user, String title) {
        HomeActivity h = Screens.login(user, "123456");
        ListView lv = testsTab(h);
        clickRow(lv, rowOf(lv, R.id.tv_item_title, title));
        Intent i = next(h);
        assertNotNull("no paper screen", i);
        PaperDetailsNewActivity p = Screens.open(PaperDetailsNewActivity.class, i);
        TextView grade = p.findViewById(R.id.tv_total_grade);
        assertTrue(Screens.idleUntil(() -> grade.getText().length() > 0));
        return p;
    }

    /** Taps the start button and opens the exam screen it starts. */
    private TimorFragmentActivity start(PaperDetailsNewActivity p) {
        p.findViewById(R.id.btn_start).performClick();
        Intent i = next(p);
        assertNotNull("no exam screen; toast: " + ShadowToast.getTextOfLatestToast(), i);
        assertEquals(TimorFragmentActivity.class.getName(), i.getComponent().getClassName());
        return Screens.open(TimorFragmentActivity.class, i);
    }

    private static View question(TimorFragmentActivity t, int i) {
        ViewPager vp = t.findViewById(R.id.vp_timor);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static void choose(TimorFragmentActivity t, int q, int listId, int... options) {
        ((ViewPager) t.findViewById(R.id.vp_timor)).setCurrentItem(q, false);
        ListView lv = question(t, q).findViewById(listId);
        for (int o : options) clickRow(lv, o);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_text)).getText().toString();
    }

    private static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    private JsonObject attempt(int uid, int examId) {
        JsonObject last = null;
        for (JsonElement e : store.table("exam_attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsInt() == uid && a.get("exam_id").getAsInt() == examId) last = a;
        }
        return last;
    }

    // ---- the jobs ----

    @Test
    public void browseTestsByCategoryAndSearchThem() {
        HomeActivity h = Screens.login("zhangsan", "123456");
        ListView lv = testsTab(h);
        List<String> all = titles(lv, R.id.tv_item_title);
        assertTrue(all.toString(), all.contains("安全生产知识自测") && all.contains("[学期考试]2026年秋季学期期末考试"));

        View root = MoreOnlineTestFragment.getInstance().getView();
        ((EditText) root.findViewById(R.id.txt)).setText("自测");
        root.findViewById(R.id.search).performClick();
        assertTrue(Screens.idleUntil(() -> titles(lv, R.id.tv_item_title).equals(List.of("安全生产知识自测"))));

        ((EditText) root.findViewById(R.id.txt)).setText("");
        root.findViewById(R.id.tv_more).performClick();
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_zixun_pop);
        clickRow(pop, rowOf(pop, R.id.tv_item_name, "职业技能"));
        assertTrue(Screens.idleUntil(() -> titles(lv, R.id.tv_item_title).equals(List.of("岗位技能测评"))));
    }
}
