/*
 * Checks that the launcher shows the login form, and that a guest who follows an earlier password
 * login reaches HomeActivity, whose five bottom tabs each show their own fragment. The backend is
 * started before each test and every screen is closed after it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import backend.Backend;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseSpecialFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.CourseMineFragmentNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.InfoListFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.MoreOnlineTestFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, guest entry and HomeActivity's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void server() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity a = Screens.open(LoginActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_name).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.password).getVisibility());
        // Screens.texts gathers the texts under the decor view; the login button is found by its
        // label.
        assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("登录"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.guest_login).getVisibility());
    }

    @Test
    public void guestEntryOpensHomeAndEachTabShowsItsFragment() {
        // A guest needs the host that an earlier login saved.
        Screens.login("zhangsan", "123456");
        // Closes the screens of that login before the guest flow starts.
        Screens.closeAll();
        LoginActivity login = Screens.open(LoginActivity.class, null);
        login.findViewById(R.id.guest_login).performClick();
        // The guest button starts HomeActivity directly.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity h = Screens.open(HomeActivity.class, home);
        // tabs and fragments are parallel arrays: clicking the tab at index i must show the
        // fragment class at the same index.
        int[] tabs = {R.id.home_bottom_course, R.id.home_bottom_qa, R.id.home_bottom_more, R.id.home_bottom_lecturer, R.id.home_bottom_owner};
        Class<?>[] fragments = {CourseSpecialFragment.class, CourseMineFragmentNew.class, MoreOnlineTestFragment.class, InfoListFragment.class, OwnerFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            h.findViewById(tabs[i]).performClick();
            // Called with a condition that already holds, before the fragments are inspected.
            Screens.idleUntil(() -> true);
            Fragment shown = null;
            // The last visible fragment in the manager's list is taken as the one shown.
            for (Fragment f : h.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f;
            }
            // The message names the index of the tab that failed.
            assertNotNull("tab " + i, shown);
            assertEquals(fragments[i], shown.getClass());
        }
    }
}
