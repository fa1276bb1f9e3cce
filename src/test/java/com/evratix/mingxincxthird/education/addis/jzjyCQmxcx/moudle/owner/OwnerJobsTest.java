package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" jobs from HomeActivity's tab 4: profile (O1), QR code (O2), balance and withdrawal (O3), records (O4). */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {
    private Store store;
    private HomeActivity home;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Logs in and opens tab 4; waits until the counts have arrived. */
    private View me(String name) {
        home = Screens.login(name, "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        assertTrue(Screens.idleUntil(() -> OwnerFragment.getInstance().getView() != null));
        View root = OwnerFragment.getInstance().getView();
        assertTrue(Screens.idleUntil(() -> text(root, R.id.user_name).equals(name)));
        return root;
    }

    /** Taps a view of tab 4 and returns the screen it starts. */
    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean toast(String t) {
        return Screens.idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seeMyPageAndEditMyProfile() {
        View root = me("zhangsan");
        assertTrue(Screens.idleUntil(() -> "1".equals(text(root, R.id.fans_count)) && "热爱学习".equals(text(root, R.id.user_signature))));
        assertEquals("0", text(root, R.id.attention_count));

        Intent i = tap(root, R.id.user_info);
        assertEquals(OwnerUserInfo.class.getName(), i.getComponent().getClassName());
        OwnerUserInfo info = Screens.open(OwnerUserInfo.class, i);
        EditText intro = info.findViewById(R.id.et_intro);
        assertTrue(Screens.idleUntil(() -> "热爱学习".equals(intro.getText().toString())));
        intro.setText("每天进步一点");
        info.findViewById(R.id.rb_woman).performClick();
        info.findViewById(R.id.confirm_btn).performClick();
        assertTrue(toast("保存成功"));
        assertEquals("每天进步一点", store.user(1).get("intro").getAsString());
        assertEquals(2, store.user(1).get("sex").getAsInt());
    }

    @Test
    public void showMyQrCode() {
        View root = me("zhangsan");
        Intent i = tap(root, R.id.ewm);
        OwnerEemActivity e = Screens.open(OwnerEemActivity.class, i);
        assertTrue(Screens.texts(e.getWindow().getDecorView()).contains("zhangsan"));
    }

    @Test
    public void seeMyBalanceAndWithdraw() {
        store.user(2).addProperty("balance", "100");
        View root = me("lisi");
        assertTrue(Screens.idleUntil(() -> "100.00".equals(text(root, R.id.coin_count))));
        OwnerBalance b = Screens.open(OwnerBalance.class, tap(root, R.id.coin_block));
        assertTrue(Screens.idleUntil(() -> "100.00 学币".equals(text(b.getWindow().getDecorView(), R.id.balance))));
        b.findViewById(R.id.crash).performClick();
        OwnerCrashActivity c = Screens.open(OwnerCrashActivity.class, shadowOf(b).getNextStartedActivity());
        assertTrue(Screens.idleUntil(() -> text(c.getWindow().getDecorView(), R.id.crash_card).endsWith("尾号3445")));
        ((EditText) c.findViewById(R.id.crash_money)).setText("30");
        c.findViewById(R.id.confirm_btn).performClick();
        assertTrue(toast("提现申请已提交"));
        assertEquals("70.00", store.user(2).get("balance").getAsString());
        assertEquals(1, store.table("withdrawals").size());
    }
}
