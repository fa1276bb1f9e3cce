/*
 * Checks the message screens: the unread badge on the home screen and the me tab, the message
 * list, private chats, system notices and comments to the user. Each test logs in through Screens,
 * opens a screen from the intent a tap started or from one built by hand, and waits with idleUntil
 * before asserting on shown texts or on Store rows. unread() counts rows straight from the Store
 * to check which messages a screen marks read. Some tests make a route throw with Backend.on to
 * check the note a screen shows when its request fails.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerChatMsgActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerSystemMsg;
import com.google.gson.JsonElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message jobs: the unread badge and the message list (G1); chats, notices and comments to me (G2). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Backend data for the current test, set in server() before each test.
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
     * Returns idleUntil's result, so a caller's assertTrue fails if the text never shows up in the
     * window's views.
     */
    private static boolean shows(Activity a, String t) {
        return Screens.idleUntil(() -> Screens.texts(a.getWindow().getDecorView()).contains(t));
    }

    /**
     * Counts rows whose given column equals uid and whose is_read is 0; the column differs by
     * table (uid for messages and notices, to_uid for letters).
     */
    private int unread(String table, String key, int uid) {
        int n = 0;
        for (JsonElement e : store.table(table)) {
            if (e.getAsJsonObject().get(key).getAsInt() == uid && e.getAsJsonObject().get("is_read").getAsInt() == 0) n++;
        }
        return n;
    }

    @Test
    public void theUnreadBadgeAndTheMessageList() {
        HomeActivity home = Screens.login("zhangsan", "123456");
        // The badge must appear after login alone, before any message screen is opened.
        assertTrue(Screens.idleUntil(() -> home.findViewById(R.id.message_count).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.home_bottom_owner).performClick();
        assertTrue(Screens.idleUntil(() -> OwnerFragment.getInstance().getView() != null));
        View root = OwnerFragment.getInstance().getView();
        // The me tab shows its own unread mark once the count reply is applied.
        assertTrue(Screens.idleUntil(() -> root.findViewById(R.id.iv_msg_tishi).getVisibility() == View.VISIBLE));

        root.findViewById(R.id.msg).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
        MessageActivity m = Screens.open(MessageActivity.class, i);
        assertTrue(shows(m, "学期开课提醒"));
        // Opening the messages marks every kind of mine read, and no one else's.
        assertTrue(Screens.idleUntil(() -> unread("messages", "uid", 1) + unread("notices", "uid", 1) + unread("letters", "to_uid", 1) == 0));
        // The seeded unread message of user 2 must stay unread.
        assertEquals(1, unread("messages", "uid", 2));
    }

    @Test
    public void aPrivateChatShowsTheLettersAndSendsAReply() {
        Screens.login("zhangsan", "123456");
        // As a row of the letter list (MessageNew/index) would open it: the list, the other user, me.
        Intent i = new Intent().putExtra("list_id", "1").putExtra("from_id", "2").putExtra("to_uid", "1");
        OwnerChatMsgActivity c = Screens.open(OwnerChatMsgActivity.class, i);
        assertTrue(shows(c, "周末一起复习吧。"));
        ((EditText) c.findViewById(R.id.et_msg)).setText("好的，周六上午");
        c.findViewById(R.id.send_btn).performClick();
        assertTrue(shows(c, "好的，周六上午"));
        // The reply goes to the other side of the chat, so its stored row has to_uid 2, the
        // from_id the chat was opened with.
        assertEquals(2, store.find("letters", "content", "好的，周六上午").get("to_uid").getAsInt());
    }

    @Test
    public void aPrivateChatShowsOneLetterListAlsoOnceTheScreenIsRecreated() {
        Screens.login("zhangsan", "123456");
        Intent i = new Intent().putExtra("list_id", "1").putExtra("from_id", "2").putExtra("to_uid", "1");
        // Built with an ActivityController rather than Screens.open so the test can call recreate,
        // which rebuilds the activity as a configuration change would.
        org.robolectric.android.controller.ActivityController<OwnerChatMsgActivity> c =
                org.robolectric.Robolectric.buildActivity(OwnerChatMsgActivity.class, i).setup();
        try {
            c.recreate();
            // Exactly one fragment must remain after recreation; a restored fragment plus a newly
            // added one would count two.
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
            assertTrue(shows(c.get(), "周末一起复习吧。"));
        } finally {
            // Ends the activity in finally so it is torn down even when an assertion fails.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void systemNoticesAndCommentsToMe() {
        Screens.login("zhangsan", "123456");
        OwnerSystemMsg n = Screens.open(OwnerSystemMsg.class, null);
        assertTrue(shows(n, "学习过程中将随机进行人脸验证，请在光线充足的环境下学习。"));
        // Showing the notices leaves user 1 with no unread notice.
        assertEquals(0, unread("notices", "uid", 1));

        OwnerCommentActivity c = Screens.open(OwnerCommentActivity.class, null);
        assertTrue(shows(c, "你的回答很有帮助，谢谢！"));
        // A comment not addressed to user 1 must be absent; checked once, with no wait, after the
        // addressed comment appeared.
        assertFalse(Screens.texts(c.getWindow().getDecorView()).contains("笔记写得很清楚。"));
    }

    @Test
    public void theNoticesScreenShowsItsNoteWhenTheServerFails() {
        // The notices request fails with an IOException, and the screen must then show its empty
        // note te_wu.
        Backend.on("Home/notify", (r, s) -> { throw new java.io.IOException("down"); });
        Screens.login("zhangsan", "123456");
        OwnerSystemMsg n = Screens.open(OwnerSystemMsg.class, null);
        assertTrue(Screens.idleUntil(() -> n.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theCommentsScreenShowsItsNoteWhenTheServerFails() {
        // Same as above for the comments request.
        Backend.on("MessageNew/comment", (r, s) -> { throw new java.io.IOException("down"); });
        Screens.login("zhangsan", "123456");
        OwnerCommentActivity c = Screens.open(OwnerCommentActivity.class, null);
        assertTrue(Screens.idleUntil(() -> c.findViewById(R.id.te_wu).getVisibility() == View.VISIBLE));
    }
}
