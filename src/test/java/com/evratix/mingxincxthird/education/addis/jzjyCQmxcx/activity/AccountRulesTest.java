/*
 * Checks the rules behind the account screens: code checks on the server, the re-registration
 * limit, disabled accounts and replies that land after a screen closed. Each test starts the
 * backend and keeps its Store, then either opens a screen with a prepared intent or seeds the
 * Store directly. It acts on one view, waits for the resulting toast or value, and checks that no
 * next screen was started. Helpers drain earlier started intents, type text and click a next
 * button found by its label.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: codes, the re-registration limit, disabled accounts, replies after a screen closed. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Store store;

    @Before
    public void server() throws Exception {
        // Runs before every test; assertions read the Store it returns.
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void registeringWithAWrongCodeFetchesTheHostThenShowsTheServersError() {
        // A fresh install: the registration asks the main server for the host first.
        EmailRegisterActivity r = Screens.open(EmailRegisterActivity.class, null);
        // Opened with no intent, directly on the registration form.
        type(r, R.id.email, "13900000041");
        type(r, R.id.real_name, "钱七");
        type(r, R.id.idcard, "110101199404041234");
        type(r, R.id.pwd, "qian123");
        type(r, R.id.repwd, "qian123");
        // A code typed without ever requesting one for this number.
        type(r, R.id.ver_code_edit, "000000");
        r.findViewById(R.id.checkBox).performClick();
        r.findViewById(R.id.reg_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Although the registration failed, the host fetched first is kept.
        assertEquals(Backend.HOST, ChuYouApp.getHost());
        // No account exists for the number afterwards.
        assertNull(store.account("13900000041"));
    }

    @Test
    public void theLoggedInUserKeepsItsAreaWhenUpdated() throws Exception {
        Screens.login("zhangsan", "123456");
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper db =
                com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Reads the logged-in user from the local database, changes its area and location, and
        // writes it back with updateUser.
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User me = db.getLoginedUser();
        me.setArea(7);
        me.setLocation("北京 朝阳区");
        db.updateUser(me);
        // A fresh read must return the new area.
        assertEquals(7, db.getLoginedUser().getArea());
    }

    @Test
    public void anAlreadyRegisteredPhoneCannotRegisterAgain() {
        // type 0 opens GetPhoneCode for registration; 13800000001 is user 1's phone, already
        // registered.
        Intent i = new Intent().putExtra("phone_number", "13800000001").putExtra("type", 0);
        GetPhoneCode g = Screens.open(GetPhoneCode.class, i);
        g.findViewById(R.id.send_code).performClick();
        assertTrue(Screens.idleUntil(() -> store.smsCodes.containsKey("13800000001")));
        type(g, R.id.mes_code, store.smsCodes.get("13800000001"));
        clickNext(g);
        assertTrue(Screens.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        // The server's refusal keeps the flow on this screen.
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    @Test
    public void anUnknownPhoneCannotResetAPassword() {
        GetPwdByPhoneActivity p = Screens.open(GetPwdByPhoneActivity.class, null);
        type(p, R.id.phone, "13900000051");
        clickNext(p);
        assertTrue(Screens.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void theFaceCanBeReRegisteredOnlyOnceAWeek() {
        Screens.login("zhangsan", "123456");
        dropStarted();
        // Seeds a stored face and a re-registration 3600 before Store.now(), inside seven days
        // whether that clock counts seconds or milliseconds.
        store.user(1).addProperty("face_img", "data/upload/face/1_old.jpg");
        store.user(1).addProperty("reface_time", Store.now() - 3600);
        // as OwnerFragment opens it for a user with a face
        OwnerRenlianzhuceActivity ora = Screens.open(OwnerRenlianzhuceActivity.class,
                new Intent().putExtra("face_img", "data/upload/face/1_old.jpg"));
        // Opened with a face_img extra, the click tries to re-register and is refused.
        ora.findViewById(R.id.check_photo).performClick();
        assertTrue(Screens.idleUntil(() -> "七天内只能重新注册一次人脸".equals(ShadowToast.getTextOfLatestToast())));
        // No photo screen was started.
        assertNull(shadowOf(ora).getNextStartedActivity());
    }

    @Test
    public void aDisabledAccountIsSentBackToLogin() {
        Screens.login("zhangsan", "123456");
        // Disables the account on the server after the session was saved on the device.
        store.user(1).addProperty("isdel", 1);
        Screens.closeAll();
        dropStarted();
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.guest_login).performClick();
        HomeActivity again = Screens.open(HomeActivity.class, shadowOf(login).getNextStartedActivity());
        // HomeActivity finishes after learning that the account is disabled.
        assertTrue(Screens.idleUntil(again::isFinishing));
        Intent next;
        // Skips started intents without a component, such as the permission request, until one
        // names a screen.
        do {
            next = shadowOf(again).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCountsReplyThatLandsAfterTheOwnerTabClosedIsStillCached() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        home.getSupportFragmentManager().executePendingTransactions(); // the tab opens and asks for its counts
        Screens.closeAll(); // the user leaves before the replies land
        // The cache key joins MyConfig.OWNER_DATA_COUNT() and the token string.
        String counts = MyConfig.OWNER_DATA_COUNT() + Utils.getTokenString(home);
        // The reply still reaches CacheSpUtils after the tab and its activity closed; home is used
        // here only to reach the cache and the token.
        assertTrue(Screens.idleUntil(() -> !CacheSpUtils.getCacheByString(home, counts).isEmpty()));
    }

    /** Forgets the screens the earlier session started (HomeActivity's permission request). */
    private static void dropStarted() {
        // Loops until the application reports no more started intents.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The layouts' "下一步" buttons are wired by android:onClick and have no id. */
    private static void clickNext(Activity a) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Collects every view in the window that matches the text.
        a.getWindow().getDecorView().findViewsWithText(found, "下一步", android.view.View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; an empty list makes get(0) throw and fails the test.
        found.get(0).performClick();
    }
}
