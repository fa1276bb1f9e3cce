/*
 * Drives the app's purchase screens end to end against the in-process backend started by
 * `Backend.start()`, then checks both what the screens show and the rows the backend stores. Each
 * test logs in, walks to a buy button the way a user would (or opens the cart directly), and
 * confirms through the shared buy dialog opened by `buyDialog`. Helpers either poll the main
 * looper with `Screens.idleUntil` until an asynchronous reply shows up, or use `settle` when the
 * check is that nothing changed. Backend state lives in `store`, and the WeChat request is read
 * from the static `WXAPIFactory.lastSentReq`.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.CourseMineFragmentNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.ZhiBoDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying: a course with 学币 (P1), a term with WeChat Pay (P2), a live course (P4), a recharge (P5),
 * the shopping cart (P6). WeChat Pay never completes here and balances start at 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
        // `lastSentReq` is static and the WeChat tests wait for it to become non-null, so a
        // request left over from an earlier test would end that wait before this test's request is
        // sent.
        WXAPIFactory.lastSentReq = null;
    }

    @After
    public void close() {
        // Runs after each test, whether it passed or failed.
        Screens.closeAll();
    }

    // ---- helpers ----

    private List<JsonObject> rows(String table, String key, int value) {
        // Linear scan of a backend table that keeps the rows whose integer `key` equals `value`
        // and skips rows lacking the key; for example, `rows("purchases", "uid", 1)` yields user
        // 1's purchases.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == value) out.add(o);
        }
        return out;
    }

    private String balance(int uid) {
        // Balances are compared as strings, so the tests also check formatting: a seeded "150"
        // reads back as "50.00" once the server rewrites it after a purchase.
        return store.user(uid).get("balance").getAsString();
    }

    /** The row of the list whose texts hold `text`, clicked as the user would; -1 if none shows up. */
    private static int clickRow(ListView list, String text) {
        // One-element array so the polling lambda can report the index it found.
        int[] at = {-1};
        Screens.idleUntil(() -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (Screens.texts(a.getView(i, null, list)).contains(text)) { at[0] = i; return true; }
            }
            return false;
        });
        // The freshly built row view is passed with its position as both position and id, which
        // fires the list's item-click listener as a tap would.
        if (at[0] >= 0) list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        return at[0];
    }

    /** Course tab → the course's row → its details, as CourseFragment opens them. */
    private CoursesDetailsActivity courseDetails(String title) {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_course).performClick();
        Screens.idleUntil(() -> CourseFragment.getInstance().getView() != null);
        // `next` takes the oldest queued started intent, so intents queued during login must be
        // dropped first or `next` would see those instead of the details screen.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(clickRow(CourseFragment.getInstance().getView().findViewById(R.id.listview), title) >= 0);
        return SettingsJobsTest.next(home, CoursesDetailsActivity.class);
    }

    /** Opens the buy dialog from `button` once the balance has arrived; returns it. */
    private static Dialog buyDialog(View button) {
        button.performClick();
        // Assumes the dialog that the click just showed is the most recent one.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView balance = d.findViewById(R.id.balance);
        // The balance line is filled by a reply that arrives later, so callers read the dialog
        // only after it ends with the currency suffix.
        assertTrue(Screens.idleUntil(() -> balance.getText().toString().endsWith("学币")));
        return d;
    }

    /** Lets the replies already asked for arrive (one second of the main looper). */
    private static void settle() {
        // A fixed wall-clock second, used where a test asserts that something did not change and
        // so there is no condition to wait for.
        long end = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
    }

    // ---- P1 ----

    @Test
    public void enrolInACourseWithTheBalance() {
        // 150 covers the 100 price with 50 left over.
        store.user(1).addProperty("balance", "150");
        CoursesDetailsActivity c = courseDetails("Android开发实战");
        Button buy = c.findViewById(R.id.shopping_button);
        // The button label comes from a reply that arrives later, so the test waits for the
        // buyable state before clicking.
        assertTrue(Screens.idleUntil(() -> "立即购买".equals(buy.getText().toString())));
        Dialog d = buyDialog(buy);
        assertEquals("100学币", ((TextView) d.findViewById(R.id.pay_money)).getText().toString());
        // The dialog shows the balance with two decimals even though it was seeded as "150".
        assertEquals("150.00学币", ((TextView) d.findViewById(R.id.balance)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screens.idleUntil(() -> "已购买".equals(buy.getText().toString())));
        // 150 − 100 = 50.00, written back by the server.
        assertEquals("50.00", balance(1));
        assertEquals(1, rows("purchases", "uid", 1).size());
        assertEquals(2, rows("purchases", "uid", 1).get(0).get("target").getAsInt());
    }

    @Test
    public void tooLowABalanceIsRefused() {
        // One cent below the 100 price.
        store.user(1).addProperty("balance", "99.99");
        CoursesDetailsActivity c = courseDetails("Android开发实战");
        Button buy = c.findViewById(R.id.shopping_button);
        assertTrue(Screens.idleUntil(() -> "立即购买".equals(buy.getText().toString())));
        buyDialog(buy).findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast())));
        // Gives any late reply time to arrive, so the unchanged label below is not just a reply
        // still pending.
        settle();
        assertEquals("立即购买", buy.getText().toString());
        assertEquals("99.99", balance(1));
        assertTrue(rows("purchases", "uid", 1).isEmpty());
    }

    // ---- P2 ----

    @Test
    public void buyingATermWithWeChatMakesAnOrderThatStaysUnpaid() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_qa).performClick();
        // The tab swaps fragments inside home, so the test waits until the visible one is the
        // expected type.
        Screens.idleUntil(() -> CourseMineFragmentNew.class.isInstance(visible(home)));
        ListView list = visible(home).getView().findViewById(R.id.listview);
        // Holder for the matching row view, so the polling lambda can hand it back.
        View[] row = {null};
        assertTrue(Screens.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (Screens.texts(v).contains("2026年消防安全培训班")) { row[0] = v; return true; }
            }
            return false;
        }));
        Button pay = row[0].findViewById(R.id.btn_pay_purchar);
        assertEquals("立即购买", pay.getText().toString());
        pay.performClick();
        // The pay click ends by handing a request to the WeChat stub; nothing ever answers it.
        assertTrue(Screens.idleUntil(() -> WXAPIFactory.lastSentReq != null));

        List<JsonObject> orders = rows("orders", "target", 2);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("term", order.get("kind").getAsString());
        assertEquals("300.00", order.get("fee").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // The prepay id stored on the order is the one handed to WeChat, which ties the unpaid
        // order to that request.
        assertEquals(order.get("prepayid").getAsString(), ((PayReq) WXAPIFactory.lastSentReq).prepayId);
        // Nothing pays: the reloaded row still offers the purchase.
        View again = list.getAdapter().getView(indexOf(list, "2026年消防安全培训班"), null, list);
        // Gives the row reload time to finish before its label is read.
        settle();
        assertEquals("立即购买", ((Button) again.findViewById(R.id.btn_pay_purchar)).getText().toString());
        // An unpaid order creates no purchase.
        assertTrue(rows("purchases", "uid", 1).isEmpty());
    }

    /**
     * Same match as `clickRow`, but a single pass with no waiting and no click.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /**
     * Returns the first visible support fragment, or null while none is visible.
     */
    private static android.support.v4.app.Fragment visible(HomeActivity h) {
        for (android.support.v4.app.Fragment f : h.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    // ---- P4 ----

    /** Me → 收藏 → the lives tab → a collected live course. */
    private ZhiBoDetailsActivity collectedLive(String title) {
        // Seeded before login so that the collect screen's first load already contains this entry.
        JsonObject c = new JsonObject();
        c.addProperty("uid", 1);
        c.addProperty("sctype", 6);
        c.addProperty("source_id", 2);
        c.addProperty("ctime", Store.now());
        store.table("collections").add(c);
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        assertTrue(Screens.idleUntil(() -> home.findViewById(R.id.collect_block) != null));
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.collect_block).performClick();
        OwnerCollectActivity collect = SettingsJobsTest.next(home, OwnerCollectActivity.class);
        // Switches the collect screen to the lives tab before the row is searched for.
        collect.findViewById(R.id.radioButton1).performClick();
        assertTrue(clickRow(collect.findViewById(R.id.special_listview), title) >= 0);
        return SettingsJobsTest.next(collect, ZhiBoDetailsActivity.class);
    }

    @Test
    public void enrolInALiveCourse() {
        // The balance equals the price: the next assertion's "0.00" shows 60 − 60.
        store.user(1).addProperty("balance", "60");
        ZhiBoDetailsActivity z = collectedLive("Android实战直播课");
        Button buy = z.findViewById(R.id.shopping_button);
        assertEquals("立即购买", buy.getText().toString());
        buyDialog(buy).findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0.00", balance(1));
        assertEquals(1, rows("purchases", "uid", 1).size());
        assertEquals("live", rows("purchases", "uid", 1).get(0).get("kind").getAsString());
    }

    @Test
    public void aLiveCourseAboveTheBalanceIsRefused() {
        // No balance is seeded here, so the live course's price is above it.
        ZhiBoDetailsActivity z = collectedLive("Android实战直播课");
        buyDialog(z.findViewById(R.id.shopping_button)).findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(rows("purchases", "uid", 1).isEmpty());
    }

    // ---- P5 ----

    @Test
    public void rechargeMakesAnUnpaidOrderAndTheBalanceStays() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        assertTrue(Screens.idleUntil(() -> home.findViewById(R.id.coin_block) != null));
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.coin_block).performClick();
        OwnerBalance b = SettingsJobsTest.next(home, OwnerBalance.class);
        b.findViewById(R.id.recharge).performClick();
        OwnerRechargeActivity r = SettingsJobsTest.next(b, OwnerRechargeActivity.class);

        ((EditText) r.findViewById(R.id.recharge_money)).setText("0");
        // The amount 0 is rejected on the device: the toast is read at once and no order reaches
        // the backend.
        r.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertTrue(store.table("orders").size() == 0);

        ((EditText) r.findViewById(R.id.recharge_money)).setText("50");
        r.findViewById(R.id.confirm_btn).performClick();
        // WeChat never completes here, so after the order is made the app reports payment as
        // unfinished.
        assertTrue(Screens.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = store.table("orders").get(0).getAsJsonObject();
        assertEquals("recharge", order.get("kind").getAsString());
        assertEquals("50.00", order.get("fee").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(order.get("prepayid").getAsString(), ((PayReq) WXAPIFactory.lastSentReq).prepayId);
        // Still the seeded "0", not a reformatted "0.00", so the server never touched the balance.
        assertEquals("0", balance(1));
    }

    // ---- P6 ----

    @Test
    public void theCartListsSelectsPaysAndDeletes() {
        store.user(1).addProperty("balance", "120");
        Screens.login("zhangsan", "123456");
        // Opened directly rather than by navigation; the login above supplies the session it loads
        // the cart with.
        OwnerShoppingCartActivity cart = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView list = cart.findViewById(R.id.shopping_listview);
        // The backend starts with two cart rows for user 1.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("Android开发实战"));

        // nothing selected
        cart.findViewById(R.id.shopping_button).performClick();
        // Checked before any request, so the toast is there at once.
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());

        // select the second (财务会计入门, 50) and pay with the balance
        list.getAdapter().getView(1, null, list).findViewById(R.id.shopping_check).performClick();
        // Ticks only the second row's checkbox, so the dialog prices that single 50 item.
        Dialog d = buyDialog(cart.findViewById(R.id.shopping_button));
        assertEquals("50学币", ((TextView) d.findViewById(R.id.pay_money)).getText().toString());
        ((android.widget.CheckBox) d.findViewById(R.id.agree)).setChecked(true);
        // Without the agreement ticked, confirm is refused (see
        // `theCartDialogRefusesWithoutAgreementOrBalance`).
        d.findViewById(R.id.confirm).performClick();
        assertTrue(Screens.idleUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast())));
        // The paid item leaves the cart, taking the list from 2 rows to 1.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1));
        // 120 − 50 = 70.00.
        assertEquals("70.00", balance(1));
        assertEquals(3, rows("purchases", "uid", 1).get(0).get("target").getAsInt());

        // select all and delete
        cart.findViewById(R.id.shopping_check).performClick();
        // The bottom bar's checkbox selects every remaining row before the batch delete.
        cart.findViewById(R.id.batch_button).performClick();
        // Confirms the delete prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The empty-cart view appears once the last row is gone.
        assertTrue(Screens.idleUntil(() -> cart.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
        assertTrue(rows("cart", "uid", 1).isEmpty());
    }

    @Test
    public void aSecondCartScreenLeavesTheFirstOnesSelectionAlone() {
        Screens.login("zhangsan", "123456");
        OwnerShoppingCartActivity first = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView list = first.findViewById(R.id.shopping_listview);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        list.getAdapter().getView(1, null, list).findViewById(R.id.shopping_check).performClick();

        // Removing the first cart row before the second screen loads gives that screen one row
        // while the first screen still shows two.
        store.table("cart").remove(0);
        OwnerShoppingCartActivity second = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView other = second.findViewById(R.id.shopping_listview);
        assertTrue(Screens.idleUntil(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1));

        // The first screen still prices only the 50 item it selected, so selection is kept per
        // screen.
        Dialog d = buyDialog(first.findViewById(R.id.shopping_button));
        assertEquals("50学币", ((TextView) d.findViewById(R.id.pay_money)).getText().toString());
    }

    @Test
    public void buyingFromTheEmptiedCartAsksForASelection() {
        Screens.login("zhangsan", "123456");
        OwnerShoppingCartActivity cart = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView list = cart.findViewById(R.id.shopping_listview);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Rows also hold a view with id `shopping_check`, so the test reaches the bar's own
        // checkbox through the batch button's parent.
        View bar = (View) cart.findViewById(R.id.batch_button).getParent();
        bar.findViewById(R.id.shopping_check).performClick();
        bar.findViewById(R.id.batch_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> cart.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(rows("cart", "uid", 1).isEmpty());
        // Once every row is deleted, buy falls back to the no-selection toast.
        bar.findViewById(R.id.shopping_button).performClick();
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartDialogsAgreementCanBeRead() {
        Screens.login("zhangsan", "123456");
        OwnerShoppingCartActivity cart = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView list = cart.findViewById(R.id.shopping_listview);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        cart.findViewById(R.id.shopping_check).performClick();
        TextView agree = buyDialog(cart.findViewById(R.id.shopping_button)).findViewById(R.id.agree);
        // Reads the dialog background behind the agreement text as a solid colour.
        int background = ((android.graphics.drawable.ColorDrawable) ((View) agree.getParent()).getBackground()).getColor();
        // 4.5:1 is the WCAG AA minimum contrast for normal-size text.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(agree.getCurrentTextColor(), background) >= 4.5);
    }

    @Test
    public void theCartDialogRefusesWithoutAgreementOrBalance() {
        Screens.login("zhangsan", "123456");
        OwnerShoppingCartActivity cart = Screens.open(OwnerShoppingCartActivity.class, null);
        ListView list = cart.findViewById(R.id.shopping_listview);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        cart.findViewById(R.id.shopping_check).performClick();
        Dialog d = buyDialog(cart.findViewById(R.id.shopping_button));
        // First refusal: the agreement is not ticked.
        d.findViewById(R.id.confirm).performClick();
        assertEquals("无法购买", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) d.findViewById(R.id.agree)).setChecked(true);
        // Second refusal: the agreement is ticked, but the unseeded balance cannot pay for both
        // items.
        d.findViewById(R.id.confirm).performClick();
        assertEquals("无法购买", ShadowToast.getTextOfLatestToast());
        // Neither refusal removes a cart row or writes a purchase.
        assertEquals(2, rows("cart", "uid", 1).size());
        assertTrue(rows("purchases", "uid", 1).isEmpty());
    }
}
