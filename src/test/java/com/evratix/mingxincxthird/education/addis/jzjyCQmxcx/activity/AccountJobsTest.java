/*
 * Drives the app's account screens end to end under Robolectric and checks each outcome twice: on
 * the device, through toasts, views and started intents, and on the server, through the Store that
 * Backend.start() returns before every test. Each test opens a screen through Screens, fills and
 * clicks its views, then follows the chain of screens with next(), which waits until the current
 * activity has started another and hands back that intent. Shared helpers type text, find buttons
 * by their label, read the SMS codes the Store recorded and take a photo with the PhotoCamera
 * shadow that @Config installs for every test here. The Store field is replaced by each @Before
 * call, and Screens.closeAll() runs after each test.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import com.google.gson.JsonObject;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerChangePwd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs: log in with a password (A1), enter as a guest (A2), log in through WeChat, QQ
 * or Weibo (A3), register (A4, A5), reset the password by phone (A6) or e-mail (A7), change it
 * (A8), register the face (A9), and HomeActivity's daily re-check (A10).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountJobsTest.PhotoCamera.class)
public class AccountJobsTest {
    /**
     * Server-side state for the current test; assertions read its tokens, users, bindings table,
     * uploaded files and sent SMS codes.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        // Runs before every test; the Store it returns replaces the previous test's one in this
        // field.
        store = Backend.start();
    }

    @After
    public void close() {
        // JUnit runs this after each test, whether it passed or failed.
        Screens.closeAll();
    }

    @Test
    public void logInWithPasswordOpensHome() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        assertTrue(home.findViewById(R.id.home_bottom_owner).isShown());
        // A token mapped to uid 1 shows the server issued a session for this account.
        assertTrue(store.tokens.containsValue(1));
    }

    @Test
    public void homeShowsOneTabPageAlsoOnceTheScreenIsRecreated() {
        // Keeps the intent HomeActivity was opened with after login, then closes the login's
        // screens so the activity built below is the one under test.
        Intent home = Screens.login("zhangsan", "123456").getIntent();
        Screens.closeAll();
        // Built through Robolectric directly rather than Screens so the test holds the controller
        // and can call recreate() on it.
        org.robolectric.android.controller.ActivityController<HomeActivity> c =
                org.robolectric.Robolectric.buildActivity(HomeActivity.class, home).setup();
        try {
            c.get().findViewById(R.id.home_bottom_owner).performClick();
            // Recreation restores the fragments the manager held; the screen must still end up
            // showing a single tab page.
            c.recreate();
            Screens.idleUntil(() -> true);
            java.util.List<android.support.v4.app.Fragment> pages = c.get().getSupportFragmentManager().getFragments();
            assertEquals(2, pages.size()); // the last tab's page, then the default tab's
            assertTrue(pages.get(1) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.CourseMineFragmentNew);
            // After recreation the default tab's page is the visible one and the restored
            // owner-tab page stays hidden.
            assertTrue(pages.get(1).isVisible() && !pages.get(0).isVisible());
        } finally {
            // Tears down the activity this test built itself, also when an assertion above failed.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        LoginActivity a = Screens.open(LoginActivity.class, null);
        ((EditText) a.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) a.findViewById(R.id.password)).setText("654321");
        a.findViewById(R.id.login_btn).performClick();
        // The error text comes from the server's reply, so the test waits for the toast rather
        // than reading it at once.
        assertTrue(Screens.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No screen started and no token stored: a rejected login leaves the user on
        // LoginActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(store.tokens.isEmpty());
    }

    @Test
    public void aGuestOnAFreshInstallIsSentBackToLogin() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.guest_login).performClick();
        // Opens the intent the guest button started; with no host saved yet, HomeActivity finishes
        // at once.
        HomeActivity home = Screens.open(HomeActivity.class, next(login));
        assertTrue(home.isFinishing());
        Intent back = next(home);
        if (back.getComponent() == null) back = next(home); // its permission request
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void changeThePassword() {
        Screens.login("zhangsan", "123456");
        OwnerChangePwd c = Screens.open(OwnerChangePwd.class, null);
        ((EditText) c.findViewById(R.id.et_old_pwd)).setText("123456");
        ((EditText) c.findViewById(R.id.et_new_pwd)).setText("abc123");
        ((EditText) c.findViewById(R.id.et_confirm_pwd)).setText("abc124");
        // With a mismatched confirmation the check happens on the device: the toast is read at
        // once, without waiting.
        c.findViewById(R.id.confirm_btn).performClick();
        assertEquals("新密码和确认密码不相同", ShadowToast.getTextOfLatestToast());

        ((EditText) c.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        c.findViewById(R.id.confirm_btn).performClick();
        // A matching confirmation goes to the server, and the success toast follows its reply.
        assertTrue(Screens.idleUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
        // The Store keeps Store.hash of a password, so the new one is compared in hashed form.
        assertEquals(Store.hash("abc123"), store.user(1).get("password").getAsString());
    }

    @Test
    public void weChatLoginOnAFreshInstallFetchesTheHostBindsAPhoneThenLogsIn() {
        // A fresh install: no host saved yet.
        LoginActivity a = Screens.open(LoginActivity.class, null);
        // The button with id renren_login starts the weixin login, as the logintype extra below
        // shows.
        a.findViewById(R.id.renren_login).performClick();
        Intent bind = next(a);
        assertEquals(PhoneRegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("weixin", bind.getStringExtra("logintype"));
        PhoneRegisterActivity p = Screens.open(PhoneRegisterActivity.class, bind);
        // registerByPhone returns the LoginActivity intent carrying the new phone; opening it logs
        // in and starts HomeActivity.
        LoginActivity auto = Screens.open(LoginActivity.class, registerByPhone(p, "13900000061", "wxuser", "wx1234"));
        assertEquals(HomeActivity.class.getName(), next(auto).getComponent().getClassName());
        // The uid of the account just created, checked again after the second login.
        int uid = store.account("13900000061").get("uid").getAsInt();

        // A second WeChat login on the same device, now that the account is bound to a phone.
        Screens.closeAll();
        LoginActivity again = Screens.open(LoginActivity.class, null);
        again.findViewById(R.id.renren_login).performClick();
        HomeActivity home = Screens.open(HomeActivity.class, next(again));
        // HomeActivity stays open, so the first run saved the host and the session it needs.
        assertFalse(home.isFinishing());
        // The uid saved in preferences is the account the first run created.
        assertEquals(uid, PreferenceUtil.getInstance(again).getInt("uid", 0));
    }

    @Test
    public void qqLoginOfANewAccountBindsAPhoneThenLogsIn() {
        loggedInBefore();
        LoginActivity a = Screens.open(LoginActivity.class, null);
        a.findViewById(R.id.qq_login).performClick();
        Intent bind = next(a);
        assertEquals("qzone", bind.getStringExtra("logintype"));
        PhoneRegisterActivity p = Screens.open(PhoneRegisterActivity.class, bind);
        // The email_reg view is hidden when PhoneRegisterActivity is opened for a third-party
        // binding.
        assertEquals(View.GONE, p.findViewById(R.id.email_reg).getVisibility());
        LoginActivity auto = Screens.open(LoginActivity.class, registerByPhone(p, "13900000011", "qquser", "qq1234"));
        assertEquals(HomeActivity.class.getName(), next(auto).getComponent().getClassName());
        // The first row of the bindings table links the qzone login to the uid the phone
        // registration created.
        JsonObject b = store.table("bindings").get(0).getAsJsonObject();
        assertEquals("qzone", b.get("type").getAsString());
        assertEquals("13900000011", store.user(b.get("uid").getAsInt()).get("phone").getAsString());

        Screens.closeAll();
        LoginActivity again = Screens.open(LoginActivity.class, null);
        again.findViewById(R.id.qq_login).performClick();
        // With the binding stored, the same QQ login starts HomeActivity directly.
        assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(b.get("uid").getAsInt(), PreferenceUtil.getInstance(again).getInt("uid", 0));
    }

    @Test
    public void weiboLoginOfANewAccountAsksForAPhone() {
        loggedInBefore();
        LoginActivity a = Screens.open(LoginActivity.class, null);
        a.findViewById(R.id.sina_weibo_login).performClick();
        Intent bind = next(a);
        assertEquals(PhoneRegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("sina", bind.getStringExtra("logintype"));
        // The third-party token handed on to the phone binding carries the sina_ prefix.
        assertTrue(bind.getStringExtra("token").startsWith("sina_"));
    }

    @Test
    public void registerWithMobileIdCardAndSmsCode() {
        // A fresh install: no host saved yet.
        LoginActivity login = Screens.open(LoginActivity.class, null);
        // The register button opens EmailRegisterActivity, whose email field here takes a mobile
        // number.
        login.findViewById(R.id.register_btn).performClick();
        EmailRegisterActivity r = Screens.open(EmailRegisterActivity.class, next(login));
        type(r, R.id.email, "13900000021");
        type(r, R.id.real_name, "王五");
        type(r, R.id.idcard, "110101199303031234");
        type(r, R.id.pwd, "wang123");
        type(r, R.id.repwd, "wang124");
        // Ticking the checkbox is not enough while the two passwords differ: the code button stays
        // disabled.
        r.findViewById(R.id.checkBox).performClick();
        assertFalse(r.findViewById(R.id.ver_code_btn).isEnabled());

        type(r, R.id.repwd, "wang123");
        // With every field filled, the box ticked and the passwords equal, the code button is
        // enabled.
        assertTrue(r.findViewById(R.id.ver_code_btn).isEnabled());
        r.findViewById(R.id.ver_code_btn).performClick();
        // The code is read back from the Store's record of SMS codes sent to this number.
        type(r, R.id.ver_code_edit, sms("13900000021"));
        r.findViewById(R.id.reg_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        // Advances the main looper's clock by one second, so work posted with a delay up to then
        // runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent auto = shadowOf(r).getNextStartedActivity();
        // The intent back to login carries flag 0 and the phone as the name; opening LoginActivity
        // with it reaches HomeActivity below.
        assertEquals(0, auto.getIntExtra("flag", -1));
        assertEquals("13900000021", auto.getStringExtra("name"));
        // The server stored the real name and ID card number typed into the form.
        JsonObject u = store.account("13900000021");
        assertEquals("王五", u.get("realname").getAsString());
        assertEquals("110101199303031234", u.get("idcard").getAsString());
        assertEquals(HomeActivity.class.getName(), next(Screens.open(LoginActivity.class, auto)).getComponent().getClassName());
    }

    @Test
    public void theConfirmationTypedBeforeThePasswordStillEnablesTheCodeButton() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.register_btn).performClick();
        EmailRegisterActivity r = Screens.open(EmailRegisterActivity.class, next(login));
        type(r, R.id.email, "13900000022");
        type(r, R.id.real_name, "王五");
        type(r, R.id.idcard, "110101199303031234");
        // The confirmation is typed first; the button's state must still update when the password
        // field changes afterwards.
        type(r, R.id.repwd, "wang123");
        type(r, R.id.pwd, "wang123");
        r.findViewById(R.id.checkBox).performClick();
        assertTrue(r.findViewById(R.id.ver_code_btn).isEnabled());
    }

    @Test
    public void registerByPhoneCode() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.register_btn).performClick();
        EmailRegisterActivity r = Screens.open(EmailRegisterActivity.class, next(login));
        // EmailRegisterActivity's phone_reg view leads into the phone registration flow.
        r.findViewById(R.id.phone_reg).performClick();
        PhoneRegisterActivity p = Screens.open(PhoneRegisterActivity.class, next(r));
        LoginActivity auto = Screens.open(LoginActivity.class, registerByPhone(p, "13900000031", "zhaoliu", "zhao123"));
        assertEquals(HomeActivity.class.getName(), next(auto).getComponent().getClassName());
        // The account is looked up by user name; its stored password is the hash of the one typed
        // on PhoneRegDone.
        assertEquals(Store.hash("zhao123"), store.find("users", "uname", "zhaoliu").get("password").getAsString());
    }

    @Test
    public void resetThePasswordByPhoneCode() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.forget_pwd).performClick();
        GetPwdByPhoneActivity byPhone = Screens.open(GetPwdByPhoneActivity.class, next(login));
        type(byPhone, R.id.phone, "13800000001");
        byText(byPhone, "下一步").performClick();
        Intent code = next(byPhone);
        // type 1 opens GetPhoneCode for a reset; AccountRulesTest opens it with type 0 for
        // registration.
        assertEquals(1, code.getIntExtra("type", 0));
        GetPhoneCode g = Screens.open(GetPhoneCode.class, code);
        g.findViewById(R.id.send_code).performClick();
        type(g, R.id.mes_code, sms("13800000001"));
        byText(g, "下一步").performClick();
        GetPwdDone done = Screens.open(GetPwdDone.class, next(g));
        type(done, R.id.et_pwd, "Qh+7&2026");
        type(done, R.id.et_confirm_pwd, "Qh+7&2027");
        byText(done, "完成").performClick();
        // Differing passwords are rejected on the device, so the toast is read without waiting.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

        type(done, R.id.et_confirm_pwd, "Qh+7&2026");
        byText(done, "完成").performClick();
        // On success GetPwdDone returns to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(done).getComponent().getClassName());
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.hash("Qh+7&2026"), store.user(1).get("password").getAsString());
        // Logging in with the new password shows the reset took effect on the server.
        Screens.login("zhangsan", "Qh+7&2026");
    }

    @Test
    public void askForAPasswordResetByEmail() {
        loggedInBefore();
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.forget_pwd).performClick();
        GetPwdByPhoneActivity byPhone = Screens.open(GetPwdByPhoneActivity.class, next(login));
        byPhone.findViewById(R.id.get_email).performClick();
        GetPwdByEmailActivity e = Screens.open(GetPwdByEmailActivity.class, next(byPhone));
        e.findViewById(R.id.next_btn).performClick();
        // An empty address is flagged as an error on the EditText itself rather than by a toast.
        assertEquals("邮箱不能为空！", ((EditText) e.findViewById(R.id.email)).getError().toString());

        type(e, R.id.email, "lisi@edu.example");
        e.findViewById(R.id.next_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast())));
        // After the request succeeds the screen finishes itself.
        assertTrue(e.isFinishing());
        // The address belongs to user 2, whose record now holds a reset_link.
        assertTrue(store.user(2).has("reset_link"));
    }

    @Test
    public void registerThenReRegisterMyFace() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        shadowOf(home).getNextStartedActivity(); // its permission request
        home.findViewById(R.id.home_bottom_owner).performClick();
        // The owner tab builds its views after the click, so the test waits until the renlianzhuce
        // view exists.
        Screens.idleUntil(() -> home.findViewById(R.id.renlianzhuce) != null);
        home.findViewById(R.id.renlianzhuce).performClick();
        OwnerRenlianzhuceActivity ora = Screens.open(OwnerRenlianzhuceActivity.class, next(home));
        Button photo = (Button) ora.findViewById(R.id.check_photo);
        // Without a registered face the button offers the first registration.
        assertEquals("拍照注册", photo.getText().toString());
        photo.performClick();
        // The photo screen is started for a result; Robolectric does not run it, so the test opens
        // it itself and hands its result back below.
        org.robolectric.shadows.ShadowActivity.IntentForResult take = shadowOf(ora).getNextStartedActivityForResult();
        TakePicturectivity t = takePhoto(take.intent);
        shadowOf(ora).receiveResult(take.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // Once a face is stored the button switches to re-registration.
        assertEquals("重新注册", photo.getText().toString());
        JsonObject u = store.user(1);
        // The upload is stored under a slash plus the face_img path, and its bytes must equal the
        // square JPEG that PhotoCamera.face() rebuilds.
        assertArrayEquals(PhotoCamera.face(), store.files.get("/" + u.get("face_img").getAsString()));

        // With a face present, clicking again first asks for confirmation in a dialog.
        photo.performClick();
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent again = shadowOf(ora).getNextStartedActivity();
        // Confirming starts the photo screen again, now with the boolean flag extra set.
        assertTrue(again.getBooleanExtra("flag", false));
        takePhoto(again);
        // A re-registration records reface_time, the field whose recent value blocks another one
        // in AccountRulesTest.
        assertTrue(store.user(1).has("reface_time"));
    }

    @Test
    public void homeReChecksTheAccountAfterADay() {
        loggedInBefore();
        Activity any = Screens.open(LoginActivity.class, null);
        PreferenceUtil prefs = PreferenceUtil.getInstance(any);
        // 25 hours before now in milliseconds (25 × 3600 × 1000 = 90,000,000), so more than a day
        // has passed; the L keeps the product in long.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs.saveLong("lastDate", dayAgo);
        // A different host is set so the test can see HomeActivity replace it with the one the
        // re-check returns.
        ChuYouApp.setHost("http://demo.example:8030/");
        any.findViewById(R.id.guest_login).performClick();
        Screens.open(HomeActivity.class, next(any));
        // The re-check moves lastDate forward past the stored value.
        assertTrue(Screens.idleUntil(() -> prefs.getLong("lastDate", 0L) > dayAgo));
        // Both the in-memory host and the one saved in preferences end up as Backend.HOST.
        assertEquals(Backend.HOST, ChuYouApp.getHost());
        assertEquals(Backend.HOST, prefs.getString("host", null));
    }

    /** A device on which zhangsan logged in before: the host is saved (third-party login, e-mail reset and HomeActivity need it). */
    private static void loggedInBefore() {
        Screens.login("zhangsan", "123456");
        Screens.closeAll();
        // Drains every intent the application recorded as started, so they are not taken for
        // screens started later.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what that session started
        }
    }

    /** Phone, code and user name through PhoneRegisterActivity, GetPhoneCode and PhoneRegDone; the LoginActivity intent that follows. */
    private Intent registerByPhone(PhoneRegisterActivity p, String phone, String name, String pwd) {
        type(p, R.id.phone_number, phone);
        p.findViewById(R.id.get_phone_code).performClick();
        GetPhoneCode g = Screens.open(GetPhoneCode.class, next(p));
        // Pressing next before any code was requested only prompts for the code, and that toast is
        // read at once.
        byText(g, "下一步").performClick();
        assertEquals("请输入收到的短信验证码", ShadowToast.getTextOfLatestToast());
        // Now a code is sent, and it is read back from the Store.
        g.findViewById(R.id.send_code).performClick();
        type(g, R.id.mes_code, sms(phone));
        byText(g, "下一步").performClick();
        PhoneRegDone d = Screens.open(PhoneRegDone.class, next(g));
        type(d, R.id.user_name, name);
        type(d, R.id.pwd, pwd);
        d.findViewById(R.id.done_btn).performClick();
        // PhoneRegDone hands on to LoginActivity with the phone as the name extra.
        Intent login = next(d);
        assertEquals(phone, login.getStringExtra("name"));
        return login;
    }

    /** Opens TakePicturectivity as its caller did, lets the system create its surface, takes the photo and waits for the screen to finish. */
    private TakePicturectivity takePhoto(Intent intent) {
        TakePicturectivity t = Screens.open(TakePicturectivity.class, intent);
        SurfaceView surface = (SurfaceView) t.findViewById(R.id.take_surface);
        // Robolectric's SurfaceView shadow keeps a fake holder that records the callbacks the
        // activity registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        // Calls surfaceCreated on each of them, as the system would once the surface exists.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        t.findViewById(R.id.take_btn).performClick();
        // The failure message carries the latest toast, to show why the screen did not finish.
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), Screens.idleUntil(t::isFinishing));
        return t;
    }

    private String sms(String phone) {
        // Waits until the Store holds a code for this number; on failure the message shows the
        // latest toast.
        assertTrue("no SMS code; toast: " + ShadowToast.getTextOfLatestToast(), Screens.idleUntil(() -> store.smsCodes.containsKey(phone)));
        return store.smsCodes.get(phone);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign to a captured local variable.
        Intent[] n = new Intent[1];
        assertTrue("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(),
                Screens.idleUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null));
        return n[0];
    }

    /** The shown view whose text is text (buttons wired by android:onClick have no id). */
    private static View byText(Activity a, String text) {
        // Searches the whole window, starting at the decor view.
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        return v;
    }

    private static View find(View v, String text) {
        // Exact match on the whole text; any TextView subclass, such as a Button, can match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Depth-first in child order, returning the first match, so the earliest view in the tree
        // wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Null when neither this view nor any descendant shows the text.
        return null;
    }

    /** The device's front camera: Robolectric's camera, giving the same photo each time. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Cached after first use in a static field shared by every test in the JVM, so every
         * picture and every face() call start from the same bytes.
         */
        static byte[] photo;

        /**
         * synchronized so two first calls cannot each build the bitmap.
         */
        static synchronized byte[] photo() {
            if (photo == null) {
                // 240 × 320 filled with a single colour, then compressed as JPEG at quality 90.
                Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                b.eraseColor(Color.rgb(200, 160, 140));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                photo = out.toByteArray();
            }
            return photo;
        }

        /** The bytes TakePicturectivity uploads for the photo: square, JPEG quality 40. */
        static byte[] face() {
            // Decodes the cached photo and crops the centred square: for 240 × 320, side = 240, x
            // offset (240 − 240) / 2 = 0, y offset (320 − 240) / 2 = 40.
            Bitmap b = android.graphics.BitmapFactory.decodeByteArray(photo(), 0, photo().length);
            int side = Math.min(b.getWidth(), b.getHeight());
            Bitmap sq = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            sq.compress(Bitmap.CompressFormat.JPEG, 40, out);
            return out.toByteArray();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Hands the cached photo only to the JPEG callback, with null as its camera argument;
            // the shutter and raw callbacks are never called.
            if (jpeg != null) jpeg.onPictureTaken(photo(), null);
        }
    }
}
