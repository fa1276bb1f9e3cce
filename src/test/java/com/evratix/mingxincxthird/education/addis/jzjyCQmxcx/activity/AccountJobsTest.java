package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import backend.Backend;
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

/** The account jobs: log in with a password (A1), change the password (A8). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void logInWithPasswordOpensHome() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        assertTrue(home.findViewById(R.id.home_bottom_owner).isShown());
        assertTrue(store.tokens.containsValue(1));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        LoginActivity a = Screens.open(LoginActivity.class, null);
        ((EditText) a.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) a.findViewById(R.id.password)).setText("654321");
        a.findViewById(R.id.login_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(store.tokens.isEmpty());
    }

    @Test
    public void changeThePassword() {
        Screens.login("zhangsan", "123456");
        OwnerChangePwd c = Screens.open(OwnerChangePwd.class, null);
        ((EditText) c.findViewById(R.id.et_old_pwd)).setText("123456");
        ((EditText) c.findViewById(R.id.et_new_pwd)).setText("abc123");
        ((EditText) c.findViewById(R.id.et_confirm_pwd)).setText("abc124");
        c.findViewById(R.id.confirm_btn).performClick();
        assertEquals("新密码和确认密码不相同", ShadowToast.getTextOfLatestToast());

        ((EditText) c.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        c.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Screens.idleUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Store.hash("abc123"), store.user(1).get("password").getAsString());
    }
}
