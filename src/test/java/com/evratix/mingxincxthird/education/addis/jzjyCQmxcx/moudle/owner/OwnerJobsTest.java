/*
 * Covers the me tab of HomeActivity and the screens it opens: profile, QR code, balance and
 * withdrawal, transactions, questions, bank cards, fans and follows, collections and lives, then
 * server rules and failure handling. Tests seed or change Store rows, log in and open the tab
 * through me(), reach each screen by tapping a block and opening the intent that tap started, and
 * wait with idleUntil before checking texts, toasts or Store rows. me() sets the home field, and
 * tap() reads started activities from it, so home must be set first. Some tests swap routes with
 * Backend.on to count or fail requests, or go offline to check that background threads end once
 * screens close.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.ZhiBoDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" jobs from HomeActivity's tab 4 (O1-O8) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {
    private Store store;
    /**
     * Home screen of the current login, set by me() or directly, and read by tap() for started
     * intents.
     */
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
        // A name equal to the login name marks the profile reply as applied, so callers can read
        // the counts at once.
        assertTrue(Screens.idleUntil(() -> text(root, R.id.user_name).equals(name)));
        return root;
    }

    /** Taps a view of tab 4 and returns the screen it starts. */
    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest unread intent off the queue, so an earlier
        // unread start would be returned instead of this tap's.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity a, String t) {
        return Screens.idleUntil(() -> Screens.texts(a.getWindow().getDecorView()).contains(t));
    }

    /** Taps row i of a list as the user would. */
    private static void row(ListView l, int i) {
        // Uses the child at index i as the row's view, so i must be a laid-out child; callers add
        // getHeaderViewsCount to skip headers.
        l.performItemClick(l.getChildAt(i), i, i);
    }

    /** Taps a popup button of the latest popup window (the follow/letter popup). */
    private static void popup(int id) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Fills the text fields of the add-card form; the bank and region are set through picker
     * dialogs, not here.
     */
    private static void fillCard(OwnerAddBankCard add, String number) {
        ((EditText) add.findViewById(R.id.account_name)).setText("张三");
        ((EditText) add.findViewById(R.id.account_number)).setText(number);
        ((EditText) add.findViewById(R.id.account_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.account_address)).setText("上海浦东支行");
    }

    private static void toast(String t) {
        // Waits for the toast, then asserts, so a timeout reports the actual latest toast text.
        Screens.idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(t, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seeMyPageAndEditMyProfile() {
        View root = me("zhangsan");
        // Seeded user 1 has one fan and this signature; attention count 0 means the user follows
        // nobody at the start.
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
        toast("保存成功");
        assertEquals("每天进步一点", store.user(1).get("intro").getAsString());
        // Choosing the woman button is saved as sex 2.
        assertEquals(2, store.user(1).get("sex").getAsInt());
    }

    @Test
    public void showMyQrCode() throws Exception {
        View root = me("zhangsan");
        Intent i = tap(root, R.id.ewm);
        OwnerEemActivity e = Screens.open(OwnerEemActivity.class, i);
        assertTrue(Screens.texts(e.getWindow().getDecorView()).contains("zhangsan"));
        // The QR code must encode the uid and username as the exact text given.
        assertEquals("uid:1|username:zhangsan", qr(e.findViewById(R.id.ewm_img)));
    }

    /** The text of the QR code that the image view shows. */
    private static String qr(android.widget.ImageView v) throws Exception {
        // Requires the image view to hold a BitmapDrawable; any other drawable raises
        // ClassCastException.
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies every pixel as an ARGB int, row after row, which is the layout RGBLuminanceSource
        // reads.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // HybridBinarizer turns luminance into black and white for QRCodeReader; decode throws
        // NotFoundException when no code is found.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source))).getText();
    }

    @Test
    public void seeMyBalanceAndWithdraw() {
        // Set before login, so the tab shows user 2's balance of 100 formatted with two decimals
        // as "100.00".
        store.user(2).addProperty("balance", "100");
        View root = me("lisi");
        assertTrue(Screens.idleUntil(() -> "100.00".equals(text(root, R.id.coin_count))));
        OwnerBalance b = Screens.open(OwnerBalance.class, tap(root, R.id.coin_block));
        assertTrue(Screens.idleUntil(() -> "100.00 学币".equals(text(b.getWindow().getDecorView(), R.id.balance))));
        b.findViewById(R.id.crash).performClick();
        OwnerCrashActivity c = Screens.open(OwnerCrashActivity.class, shadowOf(b).getNextStartedActivity());
        // The withdraw screen is ready once its card line ends with the last four digits of the
        // seeded card.
        assertTrue(Screens.idleUntil(() -> text(c.getWindow().getDecorView(), R.id.crash_card).endsWith("尾号3445")));
        ((EditText) c.findViewById(R.id.crash_money)).setText("30");
        c.findViewById(R.id.confirm_btn).performClick();
        toast("提现申请已提交");
        // Withdrawing 30 from 100 leaves "70.00" and adds exactly one withdrawals row.
        assertEquals("70.00", store.user(2).get("balance").getAsString());
        assertEquals(1, store.table("withdrawals").size());
    }

    @Test
    public void seeMyOrdersAndTransactions() {
        // A purchase by user 1 priced 100 must be listed as a deduction shown as "-100.0学币".
        JsonObject p = new JsonObject();
        p.addProperty("uid", 1);
        p.addProperty("kind", "course");
        p.addProperty("target", 2);
        p.addProperty("price", 100);
        p.addProperty("ctime", 1766000000);
        store.table("purchases").add(p);
        View root = me("zhangsan");
        OwnerTransactionActivity t = Screens.open(OwnerTransactionActivity.class, tap(root, R.id.shopping_cart));
        assertTrue(shows(t, "-100.0学币"));
    }

    @Test
    public void aWithdrawalIsListedAsOneDeduction() {
        JsonObject w = new JsonObject();
        w.addProperty("uid", 1);
        w.addProperty("bank", "中国建设银行");
        w.addProperty("money", "17.50");
        w.addProperty("ctime", 1766000000);
        store.table("withdrawals").add(w);
        View root = me("zhangsan");
        OwnerTransactionActivity t = Screens.open(OwnerTransactionActivity.class, tap(root, R.id.shopping_cart));
        // One withdrawal of 17.50 must appear as one deduction, printed "-17.5学币" with a single
        // decimal.
        assertTrue(shows(t, "-17.5学币")); // with its fraction
    }

    @Test
    public void anAnswerToMyQuestionIsACommentToMe() {
        View root = me("lisi");
        // For this account the courses block opens the question list.
        QaActivity qa = Screens.open(QaActivity.class, tap(root, R.id.courses_block));
        assertTrue(shows(qa, "数据分析课里两种都用到了，什么时候用哪一种？"));
        ListView lv = qa.findViewById(R.id.listview);
        row(lv, lv.getHeaderViewsCount()); // the newest: zhangsan's question
        QaDetailsActivity d = Screens.open(QaDetailsActivity.class, shadowOf(qa).getNextStartedActivity());
        ((EditText) d.findViewById(R.id.edittext)).setText("要改动的用列表，不变的用元组。");
        d.findViewById(R.id.send_btn).performClick();
        // An emptied input box marks the answer as sent before checking that it shows.
        assertTrue(Screens.idleUntil(() -> text(d.getWindow().getDecorView(), R.id.edittext).isEmpty()));
        assertTrue(shows(d, "要改动的用列表，不变的用元组。"));
        Screens.closeAll();

        // Logged in again as the asker, the comments screen must list the answer and the question
        // it answers.
        Screens.login("zhangsan", "123456");
        OwnerCommentActivity c = Screens.open(OwnerCommentActivity.class, null);
        assertTrue(shows(c, "要改动的用列表，不变的用元组。"));
        assertTrue(shows(c, "Python的列表和元组怎么选？"));
    }

    @Test
    public void seeMyBankCardAndAddOne() {
        View root = me("zhangsan");
        OwneBankCard list = Screens.open(OwneBankCard.class, tap(root, R.id.bank_card_block));
        // The note tv_wu means user 1 starts with no card.
        assertTrue(Screens.idleUntil(() -> list.findViewById(R.id.tv_wu).getVisibility() == View.VISIBLE));
        list.findViewById(R.id.add_btn).performClick();
        // The add screen is started for a result; this same intent is later handed to
        // receiveResult to return code 100 to the list.
        Intent i = shadowOf(list).getNextStartedActivityForResult().intent;
        OwnerAddBankCard add = Screens.open(OwnerAddBankCard.class, i);
        fillCard(add, "6222021234567890123");
        // The first tap finds no local lists and fetches them; the pickers open once they are in.
        assertTrue(Screens.idleUntil(() -> {
            add.findViewById(R.id.bank_layout).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        // Picks bank item 1; the stored accounttype below is the bank name at that position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.account_province).performClick();
        // Picks item 1 of the province dialog; the area field must then show the district checked
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("浦东新区", text(add.getWindow().getDecorView(), R.id.account_area));
        add.findViewById(R.id.confirm_btn).performClick();
        toast("添加银行卡成功！");
        JsonObject card = store.find("bank_cards", "uid", "1");
        assertEquals("中国建设银行", card.get("accounttype").getAsString());
        // The chosen district is stored as a number in area.
        assertEquals(723, card.get("area").getAsInt());

        // Sends result code 100 with no data back to the list, which must reload and show the new
        // card's holder.
        shadowOf(list).receiveResult(i, 100, null);
        assertTrue(shows(list, "开户人：张三"));
    }

    @Test
    public void aCardKeepsABranchWithAnAmpersand() {
        View root = me("zhangsan");
        OwneBankCard list = Screens.open(OwneBankCard.class, tap(root, R.id.bank_card_block));
        assertTrue(Screens.idleUntil(() -> list.findViewById(R.id.add_btn).getVisibility() == View.VISIBLE));
        list.findViewById(R.id.add_btn).performClick();
        OwnerAddBankCard add = Screens.open(OwnerAddBankCard.class, shadowOf(list).getNextStartedActivityForResult().intent);
        fillCard(add, "6222021234567890123");
        ((EditText) add.findViewById(R.id.account_address)).setText("A&B支行");
        assertTrue(Screens.idleUntil(() -> {
            add.findViewById(R.id.bank_layout).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.confirm_btn).performClick();
        toast("添加银行卡成功！");
        JsonObject card = store.find("bank_cards", "uid", "1");
        // The whole branch text, ampersand included, must be stored in bankofdeposit.
        assertEquals("A&B支行", card.get("bankofdeposit").getAsString());
    }

    @Test
    public void followFromMyFansSendALetterAndUnfollow() {
        View root = me("zhangsan");
        OwnerFansActivity fans = Screens.open(OwnerFansActivity.class, tap(root, R.id.fans_block));
        assertTrue(shows(fans, "lisi"));
        ListView fl = fans.findViewById(R.id.fans_listview);
        // The first fan row's button opens the follow/letter popup; guanzhu there follows that
        // fan.
        fl.getChildAt(0).findViewById(R.id.attention_btn).performClick();
        popup(R.id.guanzhu);
        toast("关注成功");
        assertTrue(store.find("follows", "uid", "1") != null);

        OwnerAttentionActivity att = Screens.open(OwnerAttentionActivity.class, tap(root, R.id.attention_block));
        assertTrue(shows(att, "lisi"));
        ListView al = att.findViewById(R.id.attention_listview);
        al.getChildAt(0).findViewById(R.id.attention_btn).performClick();
        // The sixin button opens a dialog, found as the latest dialog, for writing a letter.
        popup(R.id.sixin);
        android.app.Dialog letter = ShadowDialog.getLatestDialog();
        ((EditText) letter.findViewById(R.id.letter_content)).setText("明天一起上课");
        letter.findViewById(R.id.letter_send).performClick();
        toast("私信发送成功");
        assertTrue(store.find("letters", "content", "明天一起上课") != null);

        // The same button on a user already followed now unfollows, removing the follows row of
        // uid 1.
        al.getChildAt(0).findViewById(R.id.attention_btn).performClick();
        popup(R.id.guanzhu);
        toast("取消关注成功");
        assertEquals(null, store.find("follows", "uid", "1"));
    }

    @Test
    public void myFansShowTheNoteWhenTheReplyHoldsNoList() {
        View root = me("zhangsan");
        // Swapped after me() so only the fans request gets a reply with code 0 and no list.
        Backend.on("User/user_followers", (r, s) -> "{\"code\":0,\"msg\":\"ok\"}");
        OwnerFansActivity fans = Screens.open(OwnerFansActivity.class, tap(root, R.id.fans_block));
        TextView note = fans.findViewById(R.id.fans_null);
        assertTrue(Screens.idleUntil(() -> note.getVisibility() == View.VISIBLE));
    }

    @Test
    public void seeMyCollectedCoursesAndLives() {
        View root = me("zhangsan");
        OwnerCollectActivity c = Screens.open(OwnerCollectActivity.class, tap(root, R.id.collect_block));
        // The title comes from the Store so the check follows the seeded course 2.
        String course = store.find("courses", "id", "2").get("video_title").getAsString();
        assertTrue(shows(c, course));
        row(c.findViewById(R.id.courses_listview), 0);
        assertEquals(CoursesDetailsActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // radioButton1 switches the collect screen to the lives list.
        c.findViewById(R.id.radioButton1).performClick();
        assertTrue(shows(c, "Java面试题直播讲解"));
        row(c.findViewById(R.id.special_listview), 0);
        assertEquals(ZhiBoDetailsActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seeMyLivesOpenOneAndCollectIt() {
        // A purchase by user 1 of live 2, so its detail screen shows it as bought.
        JsonObject p = new JsonObject();
        p.addProperty("uid", 1);
        p.addProperty("kind", "live");
        p.addProperty("target", 2);
        p.addProperty("price", 60);
        p.addProperty("ctime", 1766000000);
        store.table("purchases").add(p);
        View root = me("zhangsan");
        OwnerZhiBoActivity z = Screens.open(OwnerZhiBoActivity.class, tap(root, R.id.special_block));
        assertTrue(shows(z, "Android实战直播课"));
        row(z.findViewById(R.id.listview), 0);
        ZhiBoDetailsActivity d = Screens.open(ZhiBoDetailsActivity.class, shadowOf(z).getNextStartedActivity());
        assertTrue(shows(d, "已购买"));
        // Collecting must add one row at the old end of collections, whose uid, sctype and
        // source_id joined by spaces read "1 6 2".
        int before = store.table("collections").size();
        d.findViewById(R.id.like_btn).performClick();
        assertTrue(Screens.idleUntil(() -> store.table("collections").size() == before + 1));
        JsonObject c = store.table("collections").get(before).getAsJsonObject();
        assertEquals("1 6 2", c.get("uid") + " " + c.get("sctype") + " " + c.get("source_id"));
    }

    @Test
    public void aLivesTabsShowTheirOwnPagesAlsoOnceTheScreenIsRecreated() {
        View root = me("zhangsan");
        OwnerCollectActivity c = Screens.open(OwnerCollectActivity.class, tap(root, R.id.collect_block));
        c.findViewById(R.id.radioButton1).performClick();
        assertTrue(shows(c, "Java面试题直播讲解"));
        row(c.findViewById(R.id.special_listview), 0);
        // Built with an ActivityController so the live screen can be recreated below.
        org.robolectric.android.controller.ActivityController<ZhiBoDetailsActivity> live =
                org.robolectric.Robolectric.buildActivity(ZhiBoDetailsActivity.class, shadowOf(c).getNextStartedActivity()).setup();
        try {
            live.get().findViewById(R.id.zhibo_course).performClick();
            assertTrue(Screens.shownPage(live.get()) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.fragment.ZhiBoCourseListFragment);
            live.get().findViewById(R.id.xiangqing).performClick();
            assertTrue(Screens.shownPage(live.get()) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment);

            // After recreation there must be two fragments, one per tab with none added twice, and
            // the details page must still be the one shown.
            live.recreate();
            assertEquals(2, live.get().getSupportFragmentManager().getFragments().size());
            assertTrue(Screens.shownPage(live.get()) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment);
        } finally {
            live.pause().stop().destroy();
        }
    }

    // ---- rules ----

    @Test
    public void theServerRefusesAWithdrawalAboveTheBalance() {
        // Balance of 100 at load; it is lowered below the request while the screen is open.
        store.user(2).addProperty("balance", "100");
        View root = me("lisi");
        OwnerBalance b = Screens.open(OwnerBalance.class, tap(root, R.id.coin_block));
        assertTrue(Screens.idleUntil(() -> "100.00 学币".equals(text(b.getWindow().getDecorView(), R.id.balance))));
        b.findViewById(R.id.crash).performClick();
        OwnerCrashActivity c = Screens.open(OwnerCrashActivity.class, shadowOf(b).getNextStartedActivity());
        assertTrue(Screens.idleUntil(() -> text(c.getWindow().getDecorView(), R.id.crash_card).endsWith("尾号3445")));
        // The screen still shows 100; meanwhile the balance went down to 10.
        store.user(2).addProperty("balance", "10.00");
        ((EditText) c.findViewById(R.id.crash_money)).setText("30");
        c.findViewById(R.id.confirm_btn).performClick();
        toast("提现金额不能大于余额");
        // The server refused, so the balance stays "10.00" and no withdrawals row is added.
        assertEquals("10.00", store.user(2).get("balance").getAsString());
        assertEquals(0, store.table("withdrawals").size());
    }

    @Test
    public void aCardIsRefusedWithoutABankOrWhenAnotherUserHoldsIt() {
        View root = me("zhangsan");
        OwneBankCard list = Screens.open(OwneBankCard.class, tap(root, R.id.bank_card_block));
        assertTrue(Screens.idleUntil(() -> list.findViewById(R.id.add_btn).getVisibility() == View.VISIBLE));
        list.findViewById(R.id.add_btn).performClick();
        OwnerAddBankCard add = Screens.open(OwnerAddBankCard.class, shadowOf(list).getNextStartedActivityForResult().intent);
        fillCard(add, "6222020200112233445");
        add.findViewById(R.id.confirm_btn).performClick();
        // Confirming before a bank is picked is refused with this toast.
        toast("请选择开户银行");
        assertTrue(Screens.idleUntil(() -> {
            add.findViewById(R.id.bank_layout).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.confirm_btn).performClick();
        // This card number is already bound to user 2 in the seeded bank_cards, so the add is
        // refused and the table keeps its single row.
        toast("该银行卡已被其他账户绑定");
        assertEquals(1, store.table("bank_cards").size());
        assertEquals(2, store.find("bank_cards", "account", "6222020200112233445").get("uid").getAsInt());
    }

    @Test
    public void aNicknameAnotherUserHasIsRefused() {
        View root = me("zhangsan");
        OwnerUserInfo info = Screens.open(OwnerUserInfo.class, tap(root, R.id.user_info));
        EditText uname = info.findViewById(R.id.et_uname);
        assertTrue(Screens.idleUntil(() -> "zhangsan".equals(uname.getText().toString())));
        // The nickname of user 2 is refused and user 1 keeps the old one.
        uname.setText("lisi");
        info.findViewById(R.id.confirm_btn).performClick();
        toast("该昵称已被使用");
        assertEquals("zhangsan", store.user(1).get("uname").getAsString());
    }

    @Test
    public void anotherUsersPurchasesStayOutOfMyRecords() {
        // A purchase by user 2 must not show in user 1's records: the empty note wu_jl shows and
        // no "-100.0学币" line appears.
        JsonObject p = new JsonObject();
        p.addProperty("uid", 2);
        p.addProperty("kind", "course");
        p.addProperty("target", 2);
        p.addProperty("price", 100);
        p.addProperty("ctime", 1766000000);
        store.table("purchases").add(p);
        View root = me("zhangsan");
        OwnerTransactionActivity t = Screens.open(OwnerTransactionActivity.class, tap(root, R.id.shopping_cart));
        assertTrue(Screens.idleUntil(() -> t.findViewById(R.id.wu_jl).getVisibility() == View.VISIBLE));
        assertFalse(Screens.texts(t.getWindow().getDecorView()).contains("-100.0学币"));
    }

    // ---- a failing server ----

    @Test
    public void myPageAsksOnceForItsCountsAndProfileWhenTheServerFails() {
        // Count how often the failing counts and profile routes are asked.
        java.util.concurrent.atomic.AtomicInteger counts = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.atomic.AtomicInteger profile = new java.util.concurrent.atomic.AtomicInteger();
        Backend.on("User/userContent", (r, s) -> { counts.incrementAndGet(); throw new java.io.IOException("down"); });
        Backend.on("User/show", (r, s) -> { profile.incrementAndGet(); throw new java.io.IOException("down"); });
        home = Screens.login("zhangsan", "123456");
        home.findViewById(R.id.home_bottom_owner).performClick();
        // idleUntil returning false means no retry pushed the counts past one and two during the
        // wait; the exact numbers are then asserted.
        assertFalse(Screens.idleUntil(() -> counts.get() > 1 || profile.get() > 2));
        assertEquals(1, counts.get());
        assertEquals(2, profile.get()); // at the view's creation and at its resume
    }

    @Test
    public void myPageResumedTwiceOfflineLeavesNoRetryThreadOnceClosed() {
        // The threads found with an empty exclusion set form the baseline later passed in, so only
        // threads started during the test count.
        java.util.Set<Thread> before = Screens.threadsOf(OwnerFragment.class, java.util.Collections.emptySet());
        home = Screens.login("zhangsan", "123456");
        // goOffline returns a Runnable that goes back online; it runs in finally so later tests
        // have a network.
        Runnable online = Screens.goOffline();
        try {
            home.findViewById(R.id.home_bottom_owner).performClick();
            Screens.idleUntil(() -> true);
            // Resumes the home screen a second time while offline.
            Screens.resumeAgain(home);
            Screens.closeAll();
            // Once the screens are closed, no thread beyond the baseline may remain.
            assertTrue(Screens.idleUntil(() -> Screens.threadsOf(OwnerFragment.class, before).isEmpty()));
        } finally {
            online.run();
        }
    }

    @Test
    public void myAlbumsRefreshedOfflineLeaveNoWaitThreadOnceClosed() {
        java.util.Set<Thread> before = Screens.threadsOf(OwnerSpecialActivity.class, java.util.Collections.emptySet());
        Screens.login("zhangsan", "123456");
        Runnable online = Screens.goOffline();
        try {
            // Calls the refresh directly while offline; closing the screen afterwards must leave
            // no waiting thread behind.
            Screens.open(OwnerSpecialActivity.class, null).onRefresh();
            Screens.closeAll();
            assertTrue(Screens.idleUntil(() -> Screens.threadsOf(OwnerSpecialActivity.class, before).isEmpty()));
        } finally {
            online.run();
        }
    }

    @Test
    public void myPageScrollsBackToItsTop() {
        me("zhangsan");
        // Called on the class, not an instance; the scroll view of the me tab must be back at
        // scroll Y 0.
        OwnerFragment.scrollToTop();
        assertEquals(0, home.findViewById(R.id.scrollview).getScrollY());
    }

    @Test
    public void theBalanceScreenAsksOnceWhenTheServerFails() {
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        Backend.on("Home/learnc", (r, s) -> { calls.incrementAndGet(); throw new java.io.IOException("down"); });
        Screens.login("lisi", "123456");
        Screens.open(OwnerBalance.class, null);
        // A single request is allowed for the balance screen when its route fails; idleUntil must
        // not see a second.
        assertFalse(Screens.idleUntil(() -> calls.get() > 1));
        assertEquals(1, calls.get());
    }

    @Test
    public void theFollowingScreenShowsItsNoteWhenTheServerFails() {
        Backend.on("User/user_following", (r, s) -> { throw new java.io.IOException("down"); });
        Screens.login("zhangsan", "123456");
        OwnerAttentionActivity att = Screens.open(OwnerAttentionActivity.class, null);
        // When the following request fails, the screen shows its text for following nobody.
        assertTrue(shows(att, "您还没有关注任何人！"));
    }

    @Test
    public void theTransactionsScreenShowsItsNoteWhenTheServerFails() {
        Backend.on("Home/account_pay", (r, s) -> { throw new java.io.IOException("down"); });
        Screens.login("zhangsan", "123456");
        OwnerTransactionActivity t = Screens.open(OwnerTransactionActivity.class, null);
        // When the transactions request fails, the empty note wu_jl becomes visible.
        assertTrue(Screens.idleUntil(() -> t.findViewById(R.id.wu_jl).getVisibility() == View.VISIBLE));
    }
}
