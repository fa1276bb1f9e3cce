/*
 * Checks the settings screen and the home screen's start-up behaviour against the in-process
 * backend: the shown user and version, update offers, the APK download and install intent, cache
 * clearing, log-out, feedback, permission denial and the back key. Tests set backend state through
 * `store`, log in, navigate with clicks, and follow screen changes through the activity's queue of
 * started intents. `next` and `started` read that queue, and `PaymentJobsTest` also uses them, so
 * callers clear the queue before the click whose intent they want.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the rest: open settings (X1), the version check (X2), clear the cache (X3), log out
 * (X4), feedback (X5), the permission request and the double back press (X7).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Opens the screen that `from` started last, failing when it is another one. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest queued intent, so any intents queued before the click must have been
        // cleared.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Opens the screen with the captured intent, so the extras the app put there reach it.
        return Screens.open(cls, i);
    }

    /** The next intent `from` started whose class or action is `name` (null: none). */
    static Intent started(Activity from, String name) {
        // Consumes the queue until a match; intents before the match are lost to later calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // An implicit intent has no component, so the class name is compared only when one is
            // set.
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Logs in from the launcher, then Me → 系统设置. */
    private OwnerSettingsActivity settings() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        // The owner tab's view arrives later, so the test waits for its settings entry.
        assertTrue(Screens.idleUntil(() -> home.findViewById(R.id.system_set) != null));
        // Drops intents queued so far, so `next` sees only the settings screen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.system_set).performClick();
        return next(home, OwnerSettingsActivity.class);
    }

    private static Dialog clickOk() {
        // The app's dialogs here use their own `dialog_ok` button rather than an alert's positive
        // button.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_ok).performClick();
        return d;
    }

    @Test
    public void settingsShowTheUserAndTheVersion() {
        OwnerSettingsActivity s = settings();
        TextView name = s.findViewById(R.id.user_name);
        TextView version = s.findViewById(R.id.version_s);
        // The user name and the version label are both filled by replies that arrive later.
        assertTrue(Screens.idleUntil(() -> "zhangsan".equals(name.getText().toString()) && version.getText().length() > 0));
        assertEquals("已是最新版本", version.getText().toString());
        // The installed version is 2.0.37; with the backend's default data the label says it is
        // current.
        assertEquals("当前版本:2.0.37", ((TextView) s.findViewById(R.id.version_n)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedInSettingsAndForcedOnHome() {
        // Raises the backend's versions above the installed 2.0.37.
        store.db.getAsJsonObject("app").addProperty("andro_lastest_version", "2.3.8");
        store.db.getAsJsonObject("app").addProperty("andro_lest_vesion", "2.3.8");
        OwnerSettingsActivity s = settings();
        TextView version = s.findViewById(R.id.version_s);
        assertTrue(Screens.idleUntil(() -> "可更新".equals(version.getText().toString())));
        // HomeActivity's own check on start shows the forced update dialog.
        assertTrue(Screens.idleUntil(() -> {
            // May show after the settings screen is open, so it is polled for.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("版本过低，请下载最新版本");
        }));
    }

    @Test
    public void aTwoPartVersionIsOfferedInSettingsAndForcedOnHome() {
        // A two-part "2.4" must still compare as newer than the three-part 2.0.37.
        store.db.getAsJsonObject("app").addProperty("andro_lastest_version", "2.4");
        store.db.getAsJsonObject("app").addProperty("andro_lest_vesion", "2.4");
        OwnerSettingsActivity s = settings();
        TextView version = s.findViewById(R.id.version_s);
        assertTrue(Screens.idleUntil(() -> "可更新".equals(version.getText().toString())));
        assertTrue(Screens.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("版本过低，请下载最新版本");
        }));
    }

    @Test
    public void theUpdateFromSettingsDownloadsTheApkAndStartsItsInstall() throws Exception {
        store.db.getAsJsonObject("app").addProperty("andro_lastest_version", "2.3.8");
        // The bytes are arbitrary; only a byte-for-byte match after download is checked.
        byte[] apk = "PK jzjy 2.3.8".getBytes("UTF-8");
        store.files.put("/data/app/jzjy.apk", apk);
        OwnerSettingsActivity s = settings();
        TextView version = s.findViewById(R.id.version_s);
        assertTrue(Screens.idleUntil(() -> "可更新".equals(version.getText().toString())));
        s.findViewById(R.id.version).performClick();
        Intent[] install = new Intent[1];
        // `started` drains the queue until the install's VIEW intent appears.
        assertTrue(Screens.idleUntil(() -> (install[0] = started(s, Intent.ACTION_VIEW)) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is exposed through a `FileProvider` whose authority is the package name plus
        // ".fileprovider".
        assertEquals("content://" + s.getPackageName() + ".fileprovider/download/update.apk", install[0].getDataString());
        // The downloaded file is saved under the app's external files directory with the same
        // bytes the backend served.
        org.junit.Assert.assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new java.io.File(s.getExternalFilesDir(null), "update.apk").toPath()));
    }

    @Test
    public void anAccountDeletedMeanwhileIsSentBackToLoginWhenHomeComesBack() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // Marks the account deleted after login succeeded.
        store.user(1).addProperty("isdel", 1);
        // Calls `onStart` directly, as if home came back to the foreground, which re-runs its
        // account check.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        assertTrue(Screens.idleUntil(home::isFinishing));
        assertNotNull(started(home, LoginActivity.class.getName()));
    }

    @Test
    public void clearTheCache() {
        OwnerSettingsActivity s = settings();
        // Seeds one cached entry so that clearing has something to remove.
        CacheSpUtils.setCacheByString(s, "http://edu.example/cached", "[{\"id\":1}]");
        s.findViewById(R.id.cleancache).performClick();
        Dialog d = clickOk();
        // The dialog closes on OK.
        assertFalse(d.isShowing());
        Screens.idleUntil(() -> true);
        // A cleared key reads back as an empty string.
        assertEquals("", CacheSpUtils.getCacheByString(s, "http://edu.example/cached"));
        // The label shows the size measured after the clear.
        assertEquals(CacheSpUtils.getCacheSize(s), ((TextView) s.findViewById(R.id.cache_size)).getText().toString());
        // the login survives a cache clean
        assertNotNull(PreferenceUtil.getInstance(s).getString("oauth_token", null));
    }

    @Test
    public void logOut() {
        OwnerSettingsActivity s = settings();
        s.findViewById(R.id.exit_btn).performClick();
        clickOk();
        next(s, LoginActivity.class);
        // Log-out clears the token and resets the uid to 0, but keeps the user name.
        assertNull(PreferenceUtil.getInstance(s).getString("oauth_token", null));
        assertEquals(0, PreferenceUtil.getInstance(s).getInt("uid", 0));
        assertEquals("zhangsan", PreferenceUtil.getInstance(s).getString("username", null));
    }

    @Test
    public void sendFeedback() {
        OwnerSettingsActivity s = settings();
        s.findViewById(R.id.fakui).performClick();
        OwnerFankuiActivity f = next(s, OwnerFankuiActivity.class);
        // An empty submit is refused on the device, before any request.
        f.findViewById(R.id.confirm_btn).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.fankui_content)).setText("视频加载太慢");
        f.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
        // The feedback screen closes after a successful submit.
        assertTrue(f.isFinishing());
        assertEquals(1, store.table("feedback").size());
        assertEquals("视频加载太慢", store.table("feedback").get(0).getAsJsonObject().get("content").getAsString());
        // Stored under the logged-in user's id.
        assertEquals(1, store.table("feedback").get(0).getAsJsonObject().get("uid").getAsInt());
    }

    @Test
    public void homeAsksForPermissionsAndOffersSettingsWhenDenied() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // Home requests permissions as it starts, and the request includes the camera.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        assertNotNull(req);
        assertTrue(java.util.Arrays.asList(req.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        int[] results = new int[req.requestedPermissions.length];
        // Denies every permission in the request.
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("在设置-应用-权限中开始电话权限，以保证功能的正常使用", shadowOf(d).getMessage().toString());
        // The dialog's positive button opens the system page for this app's details.
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> true);
        Intent i = started(home, android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertNotNull(i);
        assertEquals("package:" + home.getPackageName(), i.getDataString());
    }

    @Test
    public void theFirstBackPressOnlyWarns() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // The first back press is consumed (returns true) and only shows a toast.
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
