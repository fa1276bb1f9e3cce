/*
 * Drives the app's online-exam screens end to end under Robolectric, against a backend started
 * fresh for each test whose Store the tests read and edit directly. Helpers log in, open the tests
 * tab, open a paper's details screen from its row and start the exam screen, then choose answers
 * page by page in its pager. Every path runs through the same chain: home tab, paper details, exam
 * screen, report, with assertions on shown texts, dialogs, toasts and started intents. What the
 * server saved is read back through attempt() and ExamJobsTestCounts from the exam_attempts table.
 * The face-check tests also seed exam_verify, a registered face file and a camera shadow that
 * returns a generated JPEG.
 */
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The online test jobs: browse (T1), a paper's rules and attempts (T2), take (T3), report and review (T4), my exams (T6). */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /**
     * Shared by the test and the in-process server; replaced before each test by server(), so
     * edits to it never carry over between tests.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        // Tests change this store's tables (face_trytime, files, users) before the app asks for
        // them, which sets up each case without extra endpoints.
        store = Backend.start();
    }

    @After
    public void close() {
        // Closes every screen a test opened so none of them, or their pending work, reaches the
        // next test.
        Screens.closeAll();
    }

    // ---- area helpers ----

    /** Opens HomeActivity's tests tab and waits for the list. */
    private ListView testsTab(HomeActivity h) {
        // The fragment is reached through getInstance(), so the test waits for its view to exist
        // before it looks up the list; idleUntil's result is asserted so a timeout fails the test.
        h.findViewById(R.id.home_bottom_more).performClick();
        assertTrue(Screens.idleUntil(() -> MoreOnlineTestFragment.getInstance().getView() != null));
        ListView lv = MoreOnlineTestFragment.getInstance().getView().findViewById(R.id.lv_test);
        // Rows come from the backend asynchronously; waiting for at least one row keeps callers
        // from reading an empty adapter.
        assertTrue(Screens.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        return lv;
    }

    /** The first text of each row, as shown. */
    private static List<String> titles(AdapterView<?> lv, int id) {
        // Each row is built through getView with no recycled view, so rows that are not laid out
        // on screen are read too; id picks which TextView is taken.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void clickRow(AdapterView<?> lv, int position) {
        // Clicks a freshly built row view, passing the position as both position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static int rowOf(AdapterView<?> lv, int id, String title) {
        List<String> t = titles(lv, id);
        // Matches by substring and returns the first hit, so a partial title finds a row shown
        // with a bracketed category prefix.
        for (int i = 0; i < t.size(); i++) if (t.get(i).contains(title)) return i;
        // A missing title fails with the full list of shown titles, which makes a wrong seed easy
        // to spot.
        throw new AssertionError(title + " not in " + t);
    }

    private static Intent next(Activity a) {
        // One-element array because the lambda cannot assign a local; getNextStartedActivity also
        // removes the intent from the queue.
        Intent[] n = new Intent[1];
        Screens.idleUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        // idleUntil's result is ignored here, so a timeout returns null and callers assert on it
        // themselves.
        return n[0];
    }

    /** Logs in, opens the tests tab and the paper's details screen from its row. */
    private PaperDetailsNewActivity paper(String user, String title) {
        // Every seeded user logs in with the same password.
        HomeActivity h = Screens.login(user, "123456");
        ListView lv = testsTab(h);
        // Drains the intents HomeActivity started during login, so next(h) below returns only the
        // one the row click starts.
        while (shadowOf(h).getNextStartedActivity() != null) { } // what HomeActivity opened by itself
        clickRow(lv, rowOf(lv, R.id.tv_item_title, title));
        Intent i = next(h);
        assertNotNull("no paper screen", i);
        PaperDetailsNewActivity p = Screens.open(PaperDetailsNewActivity.class, i);
        TextView grade = p.findViewById(R.id.tv_total_grade);
        // The total grade is filled once the paper's details arrive; waiting on it means the
        // screen has loaded before callers read it.
        assertTrue(Screens.idleUntil(() -> grade.getText().length() > 0));
        return p;
    }

    /** Taps the start button and opens the exam screen it starts. */
    private TimorFragmentActivity start(PaperDetailsNewActivity p) {
        p.findViewById(R.id.btn_start).performClick();
        Intent i = next(p);
        // The latest toast goes into the failure message, so a start that the app refused shows
        // its reason.
        assertNotNull("no exam screen; toast: " + ShadowToast.getTextOfLatestToast(), i);
        // Fails if the start led elsewhere, such as to the face-check screen.
        assertEquals(TimorFragmentActivity.class.getName(), i.getComponent().getClassName());
        return Screens.open(TimorFragmentActivity.class, i);
    }

    private static View question(TimorFragmentActivity t, int i) {
        ViewPager vp = t.findViewById(R.id.vp_timor);
        // Reads the fragment's view at index i; callers page to that question first, or use the
        // first page, so the view has been created.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static void choose(TimorFragmentActivity t, int q, int listId, int... options) {
        ((ViewPager) t.findViewById(R.id.vp_timor)).setCurrentItem(q, false);
        ListView lv = question(t, q).findViewById(listId);
        // Options are clicked in the given order; on a multiple-choice list, several clicks select
        // several options.
        for (int o : options) clickRow(lv, o);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a progress dialog has no dialog_text view,
        // so the lookup returns null and so does this method.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_text); // none while a progress dialog shows
        return text == null ? null : text.getText().toString();
    }

    private static void dialogOk() {
        // Assumes the latest dialog is the confirm dialog that has a dialog_ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    private JsonObject attempt(int uid, int examId) {
        JsonObject last = null;
        // Iterating while the server thread appends rows could otherwise see a table in the middle
        // of a write.
        synchronized (store) { // the server writes its tables under this lock
            for (JsonElement e : store.table("exam_attempts")) {
                JsonObject a = e.getAsJsonObject();
                // Keeps the last match, so the latest attempt in table order wins; null when the
                // user has none at that exam.
                if (a.get("uid").getAsInt() == uid && a.get("exam_id").getAsInt() == examId) last = a;
            }
        }
        return last;
    }

    // ---- the jobs ----

    @Test
    public void browseTestsByCategoryAndSearchThem() {
        HomeActivity h = Screens.login("zhangsan", "123456");
        ListView lv = testsTab(h);
        List<String> all = titles(lv, R.id.tv_item_title);
        // Both seeded papers are listed before any filter is applied.
        assertTrue(all.toString(), all.contains("安全生产知识自测") && all.contains("[学期考试]2026年秋季学期期末考试"));

        View root = MoreOnlineTestFragment.getInstance().getView();
        ((EditText) root.findViewById(R.id.txt)).setText("自测");
        root.findViewById(R.id.search).performClick();
        // The search must narrow the list to exactly one title, not just put it first.
        assertTrue(Screens.idleUntil(() -> titles(lv, R.id.tv_item_title).equals(List.of("安全生产知识自测"))));

        ((EditText) root.findViewById(R.id.txt)).setText("");
        root.findViewById(R.id.tv_more).performClick();
        // The category menu is a popup window, found as the application's latest popup rather than
        // inside the fragment.
        ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_zixun_pop);
        clickRow(pop, rowOf(pop, R.id.tv_item_name, "职业技能"));
        assertTrue(Screens.idleUntil(() -> titles(lv, R.id.tv_item_title).equals(List.of("岗位技能测评"))));
    }

    @Test
    public void aPaperShowsItsRulesAndMyAttempts() {
        // This user has already used the paper's only allowed attempt, so the history has one row.
        PaperDetailsNewActivity p = paper("lisi", "岗位技能测评");
        List<String> shown = Screens.texts(p.getWindow().getDecorView());
        // Screens.texts collects every text under the window and containsAll ignores order, so the
        // layout can move without breaking this check.
        assertTrue(shown.toString(), shown.containsAll(List.of("总分:100分", "及格:60分", "可作答：1次", "已做答次数：1/1")));
        ListView history = p.findViewById(R.id.lt_exam_recode);
        assertTrue(Screens.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
        List<String> row = Screens.texts(history.getAdapter().getView(0, null, history));
        // The essay in that attempt is still unmarked, so the total of 40 holds the objective
        // answers alone.
        assertTrue(row.toString(), row.containsAll(List.of("第1次考试", "问答题未批阅！", "考试总得分：40")));
    }

    @Test
    public void takeATestWithEveryKindOfQuestionAndSubmitIt() {
        // With the face check off, tapping start goes straight to the exam screen instead of the
        // camera.
        withoutTheFaceCheck();
        PaperDetailsNewActivity p = paper("lisi", "2026年秋季学期期末考试");
        // A fresh attempt shows the start label; a saved one shows the continue label, as the
        // resume test checks.
        assertEquals("开始答题", ((TextView) p.findViewById(R.id.start_exam)).getText().toString());
        TimorFragmentActivity t = start(p);
        // Pager order in this paper: pages 0 and 1 single choice, 2 multiple choice, 3 true or
        // false, 4 blanks, 5 essay.
        choose(t, 0, R.id.lv_danxuanti, 1);          // B: right
        choose(t, 1, R.id.lv_danxuanti, 0);          // A: wrong
        choose(t, 2, R.id.lv_duoxuanti, 0, 2, 3);    // A,C,D: right
        choose(t, 3, R.id.lv_panduanti, 0);          // 正确: right
        ((ViewPager) t.findViewById(R.id.vp_timor)).setCurrentItem(4, false);
        ListView blanks = question(t, 4).findViewById(R.id.lv);
        String[] words = {"诚实", "守信"};
        // Fills adapter rows 1 and 2 of the blanks list, sending a touch-down to each field before
        // setting its text, in the order a real tap and typing would arrive.
        for (int b = 1; b <= 2; b++) {
            EditText et = blanks.getAdapter().getView(b, null, blanks).findViewById(R.id.et);
            et.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            et.setText(words[b - 1]);
        }
        ((ViewPager) t.findViewById(R.id.vp_timor)).setCurrentItem(5, false);
        // The essay answer is entered in a dialog opened from the answer field, not typed in
        // place.
        question(t, 5).findViewById(R.id.et_daan).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment)).setText("爱岗敬业就是热爱本职工作。");
        input.findViewById(R.id.btn_publish_comment).performClick();
        // Commit saves the answers to the server without submitting; the button label changes once
        // the save succeeds.
        t.findViewById(R.id.btn_commit).performClick();
        assertTrue(Screens.idleUntil(() -> "已提交".equals(((TextView) t.findViewById(R.id.btn_commit)).getText().toString())));

        // Submitting asks for confirmation before the paper is handed in.
        t.findViewById(R.id.btn_submit).performClick();
        assertEquals("确定交卷吗？", dialogText());
        dialogOk();
        Intent report = next(t);
        assertNotNull("no report; toast: " + ShadowToast.getTextOfLatestToast(), report);
        // The logged-in user's attempt at this exam, read straight from the store.
        JsonObject a = attempt(2, 1);
        assertEquals(1, a.get("submitted").getAsInt());
        // The essay adds nothing until it is marked, so 60 comes only from the four right
        // objective answers; one was deliberately wrong.
        assertEquals(60, a.get("score").getAsInt());
        // Answers are keyed by question id as a string; 106 is the essay on page 5.
        assertEquals("爱岗敬业就是热爱本职工作。", a.getAsJsonObject("answers").getAsJsonObject("106").get("answer").getAsString());

        TestReportActivity r = Screens.open(TestReportActivity.class, report);
        assertEquals("60分", ((TextView) r.findViewById(R.id.score)).getText().toString());
        assertEquals("4", ((TextView) r.findViewById(R.id.rightnum)).getText().toString());
        assertEquals("1", ((TextView) r.findViewById(R.id.wrongnum)).getText().toString());
        // wdscore shows the unmarked label rather than a number while the essay waits for marking.
        assertEquals("未批改", ((TextView) r.findViewById(R.id.wdscore)).getText().toString());
    }

    @Test
    public void aFailedStartIsNotAskedAgainAtOnce() {
        withoutTheFaceCheck();
        // Atomic because the endpoint handler runs on the server's thread while the test reads the
        // count.
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        // Every call to the start endpoint is counted and then fails with an IOException.
        Backend.on("Exam/startExamDo", (r, s) -> { calls.incrementAndGet(); throw new java.io.IOException("down"); });
        PaperDetailsNewActivity p = paper("lisi", "2026年秋季学期期末考试");
        p.findViewById(R.id.btn_start).performClick();
        // idleUntil must run out of time without a second call, which shows that the app did not
        // retry on its own.
        assertFalse(Screens.idleUntil(() -> calls.get() > 1));
        assertEquals(1, calls.get());
        assertEquals("初始化试卷失败，请重新尝试", ShadowToast.getTextOfLatestToast());
    }

    /** The seeded face check of company 1's exams turned off, for the tests of other paths. */
    private void withoutTheFaceCheck() {
        // Sets face_trytime to 0 on company 1's verify row; the face-check tests set 1 or 2 there
        // instead.
        store.db.getAsJsonObject("exam_verify").getAsJsonObject("1").addProperty("face_trytime", 0);
    }

    /** The fill colour of option i's mark. */
    private static int mark(ListView lv, int i) {
        android.widget.ImageView iv = lv.getAdapter().getView(i, null, lv).findViewById(R.id.iv_xuanxiang);
        // getCurrent picks the drawable for the view's present state, and the fill colour's
        // default is what gets compared.
        return ((android.graphics.drawable.GradientDrawable) iv.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aChosenOptionIsMarkedApartFromTheOthers() {
        withoutTheFaceCheck();
        TimorFragmentActivity t = start(paper("lisi", "2026年秋季学期期末考试"));
        choose(t, 0, R.id.lv_danxuanti, 1);
        ListView lv = question(t, 0).findViewById(R.id.lv_danxuanti);
        // Two unchosen options share a colour while the chosen one differs, so the check does not
        // depend on the exact colours.
        assertEquals(mark(lv, 0), mark(lv, 2));
        org.junit.Assert.assertNotEquals(mark(lv, 0), mark(lv, 1));
    }

    /** The phone's gallery as MediaStore lists it: one photo file. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test sets the file before
         * any query runs.
         */
        static java.io.File photo;

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with the file path in the DATA column, whatever the uri, projection
            // or selection.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photo.getAbsolutePath()});
            return c;
        }

        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void anEssayAnswerCarriesAPhotoFromTheGalleryAndItsFigureZooms() throws Exception {
        withoutTheFaceCheck();
        Gallery.photo = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "answer.jpg");
        Gallery.photo.getParentFile().mkdirs();
        // Writing the camera shadow's photo bytes lets the upload be compared with photo() later.
        java.nio.file.Files.write(Gallery.photo.toPath(), CameraWithPicture.photo());
        // Registers the provider under MediaStore's authority, so the app's image queries reach
        // Gallery.
        org.robolectric.Robolectric.buildContentProvider(Gallery.class).create(android.provider.MediaStore.AUTHORITY);

        TimorFragmentActivity t = start(paper("lisi", "2026年秋季学期期末考试"));
        ((ViewPager) t.findViewById(R.id.vp_timor)).setCurrentItem(5, false);
        android.widget.GridView photos = question(t, 5).findViewById(R.id.gv_img);
        // Cell 0 of the photo grid opens the picker.
        clickRow(photos, 0); // the add cell
        Intent pick = next(t);
        assertEquals(MultiplePicturesActivity.class.getName(), pick.getComponent().getClassName());
        MultiplePicturesActivity m = Screens.open(MultiplePicturesActivity.class, pick);
        clickRow(m.findViewById(R.id.gv_pictures), 0);
        m.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // The picker's result is handed back by hand, since Robolectric does not deliver activity
        // results by itself.
        shadowOf(t).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The grid now holds the picked photo plus the add cell.
        assertEquals(2, photos.getAdapter().getCount());
        // The photo is uploaded as soon as it is picked, before the answer is committed.
        assertTrue(Screens.idleUntil(() -> store.table("exam_attaches").size() == 1));

        question(t, 5).findViewById(R.id.et_daan).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment)).setText("见附图。");
        input.findViewById(R.id.btn_publish_comment).performClick();
        t.findViewById(R.id.btn_commit).performClick();
        assertTrue(Screens.idleUntil(() -> attempt(2, 1).getAsJsonObject("answers").has("106")));
        JsonObject attach = store.table("exam_attaches").get(0).getAsJsonObject();
        // The answer's attach field is a JSON array holding the uploaded attachment's id as a
        // string.
        assertEquals("[\"" + attach.get("id").getAsString() + "\"]", attempt(2, 1).getAsJsonObject("answers").getAsJsonObject("106").get("attach").toString());
        // Uploaded files are stored under "/" plus the attachment's path, and their bytes must
        // match the photo exactly.
        assertTrue(java.util.Arrays.equals(CameraWithPicture.photo(), store.files.get("/" + attach.get("path").getAsString())));

        // The question's figure shows as a thumbnail; a tap zooms it.
        android.widget.GridView figures = question(t, 5).findViewById(R.id.gv);
        assertEquals(View.VISIBLE, figures.getVisibility());
        figures.getAdapter().getView(0, null, figures).findViewById(R.id.iv).performClick();
        Intent zoom = next(t);
        assertEquals(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.BigNetImageActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom url is the app host followed by the figure's upload path.
        assertEquals(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp.getHost() + "data/upload/exam/106.png", zoom.getStringExtra("url"));
        Activity big = Screens.open(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.BigNetImageActivity.class, zoom);
        big.findViewById(R.id.big_image).performClick();
        // Tapping the large image closes its screen.
        assertTrue(big.isFinishing());
    }

    @Test
    public void myExamsListsOnlyTheExamsIHaveTaken() {
        HomeActivity h = Screens.login("zhangsan", "123456");
        h.findViewById(R.id.home_bottom_owner).performClick();
        Screens.idleUntil(() -> h.findViewById(R.id.kaoshi) != null);
        // Drains intents from login so the next one read comes from the exam entry.
        while (shadowOf(h).getNextStartedActivity() != null) { }
        h.findViewById(R.id.kaoshi).performClick();
        // Read without waiting, because the click starts the screen in the same call.
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(OwnerMoreOnlineTestActivity.class.getName(), i.getComponent().getClassName());
        OwnerMoreOnlineTestActivity o = Screens.open(OwnerMoreOnlineTestActivity.class, i);
        ListView lv = o.findViewById(R.id.lv_test);
        assertTrue(Screens.idleUntil(() -> lv.getAdapter() != null));
        // Only the exam this user has an attempt at is listed, and none of the titles from the
        // tests tab appear.
        assertEquals(List.of("[学期考试]2026年春季学期期末考试"), titles(lv, R.id.tv_item_title));
    }

    @Test
    public void anEssayWaitsForMarkingThenTheScoresAddUpInTheReport() {
        // Marks an essay with 50 points before the paper opens, so the history row reads 40 + 50 =
        // 90.
        ExamApi.markEssay(store, 3, 402, 50);
        PaperDetailsNewActivity p = paper("lisi", "岗位技能测评");
        ListView history = p.findViewById(R.id.lt_exam_recode);
        assertTrue(Screens.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
        View row = history.getAdapter().getView(0, null, history);
        assertTrue(Screens.texts(row).containsAll(List.of("问答题得分：50", "考试总得分：90")));
        row.findViewById(R.id.tv_chakan).performClick();
        Intent i = next(p);
        assertEquals(TestReportActivity.class.getName(), i.getComponent().getClassName());
        TestReportActivity r = Screens.open(TestReportActivity.class, i);
        assertEquals("90分", ((TextView) r.findViewById(R.id.score)).getText().toString());
        assertEquals("50分", ((TextView) r.findViewById(R.id.wdscore)).getText().toString());

        // Review the first question from the report's answer sheet.
        ListView sheet = r.findViewById(R.id.lv_test_report);
        android.widget.GridView grid = sheet.getAdapter().getView(0, null, sheet).findViewById(R.id.gv_timor);
        // Cell 0 in the first group of the answer sheet opens the review screen at the first
        // question.
        clickRow(grid, 0);
        TimorFragmentActivity t = Screens.open(TimorFragmentActivity.class, next(r));
        // Review mode hides the submit button.
        assertEquals(View.GONE, t.findViewById(R.id.btn_submit).getVisibility());
        ListView options = question(t, 0).findViewById(R.id.lv_danxuanti);
        // In review, only the option the user chose has an enabled mark.
        assertTrue(options.getAdapter().getView(1, null, options).findViewById(R.id.iv_xuanxiang).isEnabled()); // my B
        assertFalse(options.getAdapter().getView(0, null, options).findViewById(R.id.iv_xuanxiang).isEnabled());
        assertEquals(View.GONE, question(t, 0).findViewById(R.id.ll_jiexi).getVisibility()); // this exam hides the analysis
    }

    @Test
    public void aTermTestNeedsTheTermsCourseworkFinished() {
        HomeActivity h = Screens.login("zhangsan", "123456");
        ListView lv = testsTab(h);
        while (shadowOf(h).getNextStartedActivity() != null) { }
        clickRow(lv, rowOf(lv, R.id.tv_item_title, "2026年秋季学期期末考试"));
        // The term exam is refused with a dialog because that term's coursework is unfinished, and
        // no screen opens.
        assertTrue(Screens.idleUntil(() -> "您还未学完当前学期的规定内容，请学完后再试".equals(dialogText())));
        assertNull(shadowOf(h).getNextStartedActivity());
    }

    @Test
    public void usedUpAttemptsCannotStartAnother() {
        PaperDetailsNewActivity p = paper("lisi", "岗位技能测评");
        // The start label disappears once every attempt is used.
        assertTrue(Screens.idleUntil(() -> p.findViewById(R.id.start_exam).getVisibility() == View.GONE));
        p.findViewById(R.id.btn_start).performClick();
        assertEquals("您的作答次数已用完", dialogText());
        assertNull(shadowOf(p).getNextStartedActivity());
        // The refused start leaves the attempt count at one.
        assertEquals(1, ExamJobsTestCounts.attempts(store, 2, 4));
    }

    @Test
    public void anUnsubmittedAttemptResumesWithItsSavedAnswers() {
        withoutTheFaceCheck();
        PaperDetailsNewActivity p = paper("zhangsan", "安全生产知识自测");
        TimorFragmentActivity t = start(p);
        choose(t, 0, R.id.lv_panduanti, 0);
        t.findViewById(R.id.btn_commit).performClick();
        // Waits until the answer is saved on the server, because leaving the screen must not lose
        // it.
        assertTrue(Screens.idleUntil(() -> attempt(1, 3).getAsJsonObject("answers").has("301")));
        // Backing out of an unsubmitted attempt asks for confirmation first.
        t.findViewById(R.id.title_back).performClick();
        assertEquals("考试尚未交卷，确定退出吗？", dialogText());
        dialogOk();
        assertTrue(t.isFinishing());
        // Closing all screens makes the paper below open fresh, as after a relaunch.
        Screens.closeAll();

        p = paper("zhangsan", "安全生产知识自测");
        TextView button = p.findViewById(R.id.start_exam);
        // The continue label shows once the saved attempt is found.
        assertTrue(Screens.idleUntil(() -> "继续答题".equals(button.getText().toString())));
        t = start(p);
        // Submits without answering again, so the score of 30 can only come from the answer saved
        // before leaving.
        t.findViewById(R.id.btn_submit).performClick();
        dialogOk();
        assertNotNull(next(t));
        // Resuming reused the saved attempt rather than adding a second row.
        assertEquals(1, ExamJobsTestCounts.attempts(store, 1, 3));
        assertEquals(30, attempt(1, 3).get("score").getAsInt());
    }

    /** Robolectric's camera, whose picture is the same small photo every time. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class CameraWithPicture extends org.robolectric.shadows.ShadowCamera {
        static byte[] photo() {
            // A 64 by 48 bitmap filled with one colour, compressed as JPEG at quality 90.
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff336699);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }

        /**
         * Robolectric injects the real Camera here so callbacks receive the instance the app
         * opened.
         */
        @org.robolectric.annotation.RealObject private android.hardware.Camera real;

        @org.robolectric.annotation.Implementation
        protected void autoFocus(android.hardware.Camera.AutoFocusCallback cb) {
            // Autofocus succeeds at once, inside the call itself.
            cb.onAutoFocus(true, real);
        }

        @org.robolectric.annotation.Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                android.hardware.Camera.PictureCallback jpeg) {
            // Only the JPEG callback is fired; shutter and raw callbacks are ignored.
            if (jpeg != null) jpeg.onPictureTaken(photo(), real);
        }
    }

    /** The photo as the face check sends it: decoded at 1/sample, scaled to 480 wide, turned 270 degrees, JPEG 80. */
    private static byte[] sentFace(int sample) {
        byte[] p = CameraWithPicture.photo();
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inSampleSize = sample;
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeByteArray(p, 0, p.length, o);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // The same factor on both axes keeps the aspect ratio: a 64-wide decode at sample 1 scales
        // by 7.5, and a 32-wide one at sample 2 by 15.
        m.postScale(480f / b.getWidth(), 480f / b.getWidth());
        m.postRotate(270);
        android.graphics.Bitmap r = android.graphics.Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        r.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        byte[] a = out.toByteArray();
        // Integer division, so recompression starts only from 21 KB (21504 bytes).
        if (a.length / 1024 > 20) {
            out.reset();
            // Quality shrinks in proportion to the size: a 40960-byte first pass gives 80 * 20480
            // / 40960 = 40.
            r.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80 * 20480 / a.length, out);
            a = out.toByteArray();
        }
        return a;
    }

    /**
     * zhangsan's face registered as the check will send it, the company's exams checked with the
     * given try count (2 and more: head movements), the self test's start tapped: the check's intent.
     */
    private Intent faceCheckBeforeTheSelfTest(int tries, byte[] face, PaperDetailsNewActivity[] paper) {
        store.db.getAsJsonObject("exam_verify").getAsJsonObject("1").addProperty("face_trytime", tries);
        // Files are keyed with a leading slash while the user's face_img path is stored without
        // one.
        store.files.put("/data/upload/face/1.jpg", face);
        store.user(1).addProperty("face_img", "data/upload/face/1.jpg");
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 1 as front-facing so the check screen finds a front camera.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);

        PaperDetailsNewActivity p = paper[0] = paper("zhangsan", "安全生产知识自测");
        // A wall-clock wait, because nothing on screen shows when the verify settings have
        // arrived.
        long until = System.currentTimeMillis() + 1500; // let the verify settings arrive
        Screens.idleUntil(() -> System.currentTimeMillis() > until);
        p.findViewById(R.id.btn_start).performClick();
        Intent check = next(p);
        assertNotNull(check);
        assertEquals(CamerFacecheckActivity.class.getName(), check.getComponent().getClassName());
        // A start_time of 0 means the attempt has not begun yet.
        assertEquals("the attempt starts only after the check", 0, attempt(1, 3).get("start_time").getAsLong());
        return check;
    }

    /** Opens the check screen and its camera as the surface would. */
    private static CamerFacecheckActivity camera(Intent check) {
        CamerFacecheckActivity c = Screens.open(CamerFacecheckActivity.class, check);
        android.view.SurfaceView sv = c.findViewById(R.id.surface);
        // Robolectric's fake surface does not call its callbacks, so surfaceCreated is called on
        // each one to open the camera.
        for (android.view.SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        return c;
    }

    /** The check passed (result 1) goes back to the paper, which starts the exam. */
    private void examStartsAfter(PaperDetailsNewActivity p, Intent check, CamerFacecheckActivity c) {
        // Result code 1 is the check having passed.
        assertEquals(1, shadowOf(c).getResultCode());
        shadowOf(p).receiveResult(check, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        Intent exam = next(p);
        assertNotNull(exam);
        assertEquals(TimorFragmentActivity.class.getName(), exam.getComponent().getClassName());
        // start_time is set only once the exam actually starts.
        assertTrue(attempt(1, 3).get("start_time").getAsLong() > 0);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = CameraWithPicture.class)
    public void theFaceCheckRunsBeforeTheExamStarts() {
        PaperDetailsNewActivity[] p = new PaperDetailsNewActivity[1];
        Intent check = faceCheckBeforeTheSelfTest(1, sentFace(1), p); // one static check
        CamerFacecheckActivity c = camera(check);
        // The shutter tap captures the shadow camera's photo, which matches the registered face
        // sent at sample 1.
        c.findViewById(R.id.take_picture).performClick();
        assertTrue(Screens.idleUntil(() -> c.isFinishing()));
        examStartsAfter(p[0], check, c);
    }

    @Test
    public void theCompanysExamsCheckTheFaceBeforeTheyStart() {
        // This user has no registered face, so the start must stop at a prompt dialog.
        PaperDetailsNewActivity p = paper("lisi", "2026年秋季学期期末考试"); // lisi has no face registered
        long until = System.currentTimeMillis() + 1500; // let the verify settings arrive
        Screens.idleUntil(() -> System.currentTimeMillis() > until);
        p.findViewById(R.id.btn_start).performClick();
        assertTrue(Screens.idleUntil(() -> "检测到还未注册人脸，是否立即验证？".equals(dialogText())));
        assertNull(shadowOf(p).getNextStartedActivity());
        // The refused start leaves the attempt unstarted.
        assertEquals(0, attempt(2, 1).get("start_time").getAsLong());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = CameraWithPicture.class)
    public void theFaceCheckWithHeadMovementsPassesOnceEveryMovementIsCaptured() {
        // A snapshot of the check screen's existing threads, so that only threads started later
        // are awaited at the end.
        java.util.Set<Thread> before = Screens.threadsOf(CamerFacecheckActivity.class, java.util.Collections.emptySet());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (int raw : new int[] {R.raw.play0, R.raw.play1, R.raw.play2, R.raw.play3, R.raw.play4}) {
            // Each voice prompt gets media info with a 1000 ms duration, so ShadowMediaPlayer can
            // prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        PaperDetailsNewActivity[] p = new PaperDetailsNewActivity[1];
        Intent check = faceCheckBeforeTheSelfTest(2, sentFace(2), p); // tries 2: head movements
        // With two or more tries the check intent carries 1 in its jsonArray extra.
        assertEquals(1, check.getIntExtra("jsonArray", 0));
        CamerFacecheckActivity c = camera(check);
        View panel = c.findViewById(R.id.dialog);
        assertTrue(Screens.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals("即将开始动态验证", ((TextView) panel.findViewById(R.id.dialog_title)).getText().toString());
        // The server's live-check row for user 1 holds the movements it chose; the first two are
        // read so the prompts can be matched.
        JsonObject live = store.find("live_checks", "uid", "1");
        int first = live.getAsJsonArray("actions").get(0).getAsInt(), second = live.getAsJsonArray("actions").get(1).getAsInt();

        panel.findViewById(R.id.dialog_ok).performClick();
        // Runs what the panel's button posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView action = c.findViewById(R.id.time_camer);
        List<String> movements = List.of("请抬头", "请低头", "请向左转头", "请向右转头");
        // Movements are numbered from 1, so each number indexes the prompt list minus one.
        assertEquals(movements.get(first - 1), action.getText().toString());
        // The countdown runs on a java.util.Timer (real seconds): a capture 4 s into each movement.
        assertTrue(Screens.idleUntil(() -> movements.get(second - 1).equals(action.getText().toString())));
        assertTrue(Screens.idleUntil(() -> c.isFinishing()));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // One stored face check per captured movement, and the live-check row is removed once the
        // check passes.
        assertEquals(2, store.table("face_checks").size());
        assertNull(store.find("live_checks", "uid", "1"));
        examStartsAfter(p[0], check, c);
        // Each capture's upload thread ends once its reply is handled.
        assertTrue(Screens.idleUntil(() -> Screens.threadsOf(CamerFacecheckActivity.class, before).isEmpty()));
    }
}

/** Counts a user's attempts at an exam in the store. */
final class ExamJobsTestCounts {
    /**
     * Counts every matching row; unlike attempt(), it does not take the store's lock.
     */
    static int attempts(Store s, int uid, int examId) {
        int n = 0;
        for (JsonElement e : s.table("exam_attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsInt() == uid && a.get("exam_id").getAsInt() == examId) n++;
        }
        return n;
    }
}
