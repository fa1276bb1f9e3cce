/*
 * Drives the "my classes" tab with Robolectric against a backend started before each test, and
 * checks both what the screens show and what the backend's Store tables record. Static helpers log
 * in, find a term row, tap a course in its strip, tap a section and confirm dialogs by their text.
 * Tests usually chain them as terms, then openCourse, then tapSection, then confirm. Tests also
 * read the shared Store, or edit its rows directly, to stage server-side state such as a
 * registered face or an exam status. Screens.closeAll after every test ends whatever screens were
 * opened.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.Store;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.VideoViewMineFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.document.FileDisplayActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.PaperDetailsNewActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SectionChildBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My classes (tab 1): the jobs M1-M6, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ClassJobsTest {
    /**
     * The store returned by Backend.start for the current test. Tests read its tables to see what
     * the app sent, and add or change rows to stage what the server answers next.
     */
    private Store store;

    @Before
    public void server() throws Exception {
        store = Backend.start();
    }

    @After
    public void close() {
        // Ends every screen the test opened so that screens and fragment singletons from one test
        // don't linger into the next.
        Screens.closeAll();
    }

    // ---- helpers ----

    /** Logs in and waits for tab 1's term list (the default tab) to show the term. */
    static ListView terms(String user, String termname) {
        // Every user in these tests shares the password "123456".
        Screens.login(user, "123456");
        // Read right after login because the doc comment above says tab 1 is the default tab, so
        // its fragment is the one showing.
        ListView list = CourseMineFragmentNew.getInstance().getView().findViewById(R.id.listview);
        // The message names the term, so a failed wait tells which term never appeared.
        assertTrue("term " + termname, Screens.idleUntil(() -> Screens.texts(list).contains(termname)));
        return list;
    }

    /** The shown row of the term in the term list. */
    static View termRow(ListView list, String termname) {
        // Only rows laid out as children are searched, so a term outside the visible area is not
        // found and ends in the AssertionError. The tall screen set by @Config gives room for more
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the term title view exactly, unlike the contains checks on Screens.texts
            // used elsewhere.
            if (termname.equals(((TextView) row.findViewById(R.id.course_title_term)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + termname);
    }

    /** Taps a course of the term's course strip and opens the screen the app starts. */
    static CoursesDetailsMineActivity openCourse(ListView list, String termname, String course) {
        AdapterView<?> strip = termRow(list, termname).findViewById(R.id.course_class_list);
        // The strip fills after the row does. The result of the wait is not checked, so a strip
        // that stays empty falls through to the AssertionError.
        Screens.idleUntil(() -> strip.getChildCount() > 0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View c = strip.getChildAt(i);
            if (Screens.texts(c).contains(course)) {
                // Position and id are both passed as i.
                strip.performItemClick(c, i, i);
                // next finds the intent among those started by the list's Activity, and
                // Screens.open then builds the course screen from that intent.
                return Screens.open(CoursesDetailsMineActivity.class, next(list, CoursesDetailsMineActivity.class));
            }
        }
        throw new AssertionError("no course " + course);
    }

    /** The next screen started for cls (other starts, e.g. HomeActivity's permission request, are passed over). */
    static Intent next(View v, Class<?> cls) {
        // A one-element array, because a local captured by the lambda must be effectively final
        // but the intent still has to be handed back.
        Intent[] n = new Intent[1];
        Screens.idleUntil(() -> {
            Intent i;
            // Drains started intents one at a time. Non-matching intents are consumed too, so a
            // later call cannot find them.
            while ((i = shadowOf((Activity) v.getContext()).getNextStartedActivity()) != null) {
                // Intents without a component, such as implicit ones, are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    n[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no " + cls.getSimpleName() + " started", n[0]);
        return n[0];
    }

    /** Waits for the section list and taps the section titled so. */
    static void tapSection(CoursesDetailsMineActivity a, String title) {
        // The section list is looked up under the id expandableListView but handled as a plain
        // ListView.
        ListView sections = a.findViewById(R.id.expandableListView);
        assertTrue(Screens.idleUntil(() -> Screens.texts(sections).contains(title)));
        for (int i = 0; i < sections.getChildCount(); i++) {
            // The assertion above fails if the title never appears. If it appears only in a row
            // that is not laid out, this loop taps nothing.
            if (Screens.texts(sections.getChildAt(i)).contains(title)) {
                sections.performItemClick(sections.getChildAt(i), i, i);
                return;
            }
        }
    }

    /** Waits for a shown dialog with the text and taps its OK button. */
    static void confirm(String text) {
        Dialog[] d = new Dialog[1];
        // The assignment inside the lambda keeps the dialog found on the last poll, and that
        // dialog's OK button is tapped.
        assertTrue("dialog " + text, Screens.idleUntil(() -> (d[0] = dialog(text)) != null));
        d[0].findViewById(R.id.dialog_ok).performClick();
        Screens.idleUntil(() -> true);
    }

    /**
     * Walks the shown dialogs from the newest back, so the most recent matching dialog wins. Only
     * dialogs still showing count. Texts are joined with newlines, so a phrase that sits within
     * one view matches. Returns null when nothing matches, and callers poll until it isn't null.
     */
    static Dialog dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && String.join("\n", Screens.texts(d.getWindow().getDecorView())).contains(text)) return d;
        }
        return null;
    }

    /**
     * Only the latest toast is compared, and the text must match exactly, so an earlier toast that
     * was replaced does not count.
     */
    static boolean toast(String text) {
        return Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the progress row for the given user id and section id, or null when there is none
     * yet.
     */
    JsonObject progress(int uid, int sid) {
        synchronized (store) { // the server writes its tables under this lock
            for (JsonElement e : store.table("progress")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("uid").getAsInt() == uid && g.get("sid").getAsInt() == sid) return g;
            }
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void m1MyClassesForThisTermAndTheLast() {
        // zhangsan's current-term list is the starting point for most of the class tests.
        ListView list = terms("zhangsan", "2026年秋季学期");
        List<String> now = Screens.texts(list);
        assertTrue(now.contains("职业道德与法规"));
        assertTrue(now.contains("2026年消防安全培训班"));
        // The purchase label in the current list comes from the unpaid term.
        assertTrue(now.contains("立即购买"));
        // The current tab lists only current terms, so the spring term is absent.
        assertFalse(now.contains("2026年春季学期"));

        View home = CourseMineFragmentNew.getInstance().getView();
        // last_term switches the same list to past terms.
        home.findViewById(R.id.last_term).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("2026年春季学期")));
        View past = termRow(list, "2026年春季学期");
        assertFalse(Screens.texts(list).contains("2026年秋季学期"));
        assertTrue(Screens.texts(past).contains("企业管理基础"));
        // A past term's row hides both the online-exam button and the booking button.
        assertFalse(past.findViewById(R.id.course_test_term).isShown());
        assertFalse(past.findViewById(R.id.course_appointment_term).isShown());
    }

    @Test
    public void m2StudyAClassVideoToItsEndThenTheNextSection() {
        // Both storage permissions are granted to the application before any screen opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = terms("zhangsan", "2026年秋季学期");
        CoursesDetailsMineActivity a = openCourse(list, "2026年秋季学期", "职业道德与法规");
        ListView sections = a.findViewById(R.id.expandableListView);
        tapSection(a, "1. 职业道德概述");
        // Before playback the section already shows 50% from the stored progress.
        assertTrue(Screens.texts(sections).contains("50%"));
        // The player asks about downloading without wifi before it plays. Confirming that dialog
        // lets playback start.
        confirm("是否打开无wifi时播放下载功能？");
        io.vov.vitamio.widget.VideoView video = a.findViewById(R.id.buffer);
        assertTrue(Screens.idleUntil(() -> video.getVideoURI() != null && video.getCurrentPosition() > 0));
        assertEquals("http://edu.example:8030/data/video/602.mp4", video.getVideoURI().toString());
        // 300,000 ms is 300 s. With 50% shown, the section runs 600 s, which is why idling five
        // more minutes reaches its end.
        assertEquals(300_000, video.getCurrentPosition());

        // Watch the remaining five minutes: the section is reported, then the next one opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Section 603 is a document, so the next section opens in FileDisplayActivity rather than
        // the player.
        Intent doc = next(sections, FileDisplayActivity.class);
        assertEquals("603", ((SectionChildBean) doc.getSerializableExtra("document")).getZy_video_section_id());
        // User 1 is zhangsan. Section 602 is now marked as finished.
        assertEquals(1, progress(1, 602).get("is_over").getAsInt());
        assertTrue(Screens.texts(sections).contains("100%"));
    }

    @Test
    public void m2LeavingAClassVideoReopensItWhereItWasLeft() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CoursesDetailsMineActivity a = openCourse(terms("zhangsan", "2026年秋季学期"), "2026年秋季学期", "职业道德与法规");
        tapSection(a, "3. 案例分析");
        confirm("是否打开无wifi时播放下载功能？");
        io.vov.vitamio.widget.VideoView video = a.findViewById(R.id.buffer);
        assertTrue(Screens.idleUntil(() -> video.isPlaying()));
        // Advances the main looper by 135 s of simulated play time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(135));
        Screens.closeAll(); // the course screen is left while 3. plays
        // The stored position is in whole seconds: 135.
        assertTrue(Screens.idleUntil(() -> progress(1, 604) != null && progress(1, 604).get("pos").getAsInt() == 135));

        CoursesDetailsMineActivity again = openCourse(terms("zhangsan", "2026年秋季学期"), "2026年秋季学期", "职业道德与法规");
        tapSection(again, "3. 案例分析");
        io.vov.vitamio.widget.VideoView reopened = again.findViewById(R.id.buffer);
        assertTrue(Screens.idleUntil(() -> reopened.isPlaying()));
        // getCurrentPosition is in milliseconds. Integer division by 1000 compares whole seconds,
        // so anything from 135,000 to 135,999 ms passes.
        assertEquals(135, reopened.getCurrentPosition() / 1000);
    }

    @Test
    public void m2TheFaceCheckInAClassVideosCaptureWindowThenPlayAfterARefusedAndAPassedCheck() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A face is registered for user 1 before the course opens, so the face check has an image
        // to compare against.
        registerFace(1, new byte[] {1, 2, 3});
        CoursesDetailsMineActivity a = openCourse(terms("zhangsan", "2026年秋季学期"), "2026年秋季学期", "岗位技能提升");
        tapSection(a, "1. 技能要点"); // captures between 60 s and 120 s of play
        confirm("是否打开无wifi时播放下载功能？");
        io.vov.vitamio.widget.VideoView video = a.findViewById(R.id.buffer);
        assertTrue(Screens.idleUntil(() -> video.isPlaying()));
        // 90 s falls inside the 60 s to 120 s capture window noted on the section.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        a.timer_number = 59; // the screen's one-minute play-time report is due (its Timer counts real seconds)
        confirm("人脸验证与抓拍照片将在系统后台存储");
        org.robolectric.shadows.ShadowActivity.IntentForResult check;
        // Skips any other activity started for a result until the face-check camera screen is
        // found. The loop stops at null if that screen never started.
        do {
            check = shadowOf(a).getNextStartedActivityForResult();
        } while (check != null && !check.intent.getComponent().getClassName().equals(CamerFacecheckActivity.class.getName()));
        assertNotNull("no face check", check);
        // The intent carries the subject id 702 and the 90 s play time reached.
        assertEquals(702, check.intent.getIntExtra("subjectid", 0));
        assertEquals(90, check.intent.getIntExtra("playtime", 0));

        shadowOf(a).receiveResult(check.intent, 2, new Intent()); // refused
        // A refused check shows this toast and leaves the video paused.
        assertEquals("您需要验证之后才能观看该视频或文档", ShadowToast.getTextOfLatestToast());
        assertFalse(video.isPlaying());
        // The old Uri is kept so that a reload shows up as a different Uri object.
        android.net.Uri before = video.getVideoURI();
        shadowOf(a).receiveResult(check.intent, 1, new Intent()); // passed: the section loads again, left paused
        // != compares identity, so any new Uri counts as a reload even if it points to the same
        // address. The position must be back at 90,000 ms, which is 90 s.
        assertTrue(Screens.idleUntil(() -> video.getVideoURI() != before && video.getCurrentPosition() == 90_000));
        assertFalse(video.isPlaying());
        long t = android.os.SystemClock.uptimeMillis();
        // A touch on the video makes the media controller show its buttons.
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)); // the controller shows
        // Only VideoViewMineFragment instances are checked and tapped. If none is attached, the
        // loop asserts nothing, but the isPlaying check below still fails.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoViewMineFragment) {
                assertTrue(((VideoViewMineFragment) f).mc.mPauseButton.isShown());
                ((VideoViewMineFragment) f).mc.mPauseButton.performClick(); // play
            }
        }
        assertTrue(video.isPlaying());
    }

    @Test
    public void m2AClassShowsOnlyItsSectionsPageOnceTheScreenIsRecreated() {
        // Reuses the intent from a real tap, so the rebuilt screen gets the same extras.
        Intent course = openCourse(terms("zhangsan", "2026年秋季学期"), "2026年秋季学期", "职业道德与法规").getIntent();
        Screens.closeAll();
        // Builds the activity through an ActivityController so the test can recreate it directly.
        org.robolectric.android.controller.ActivityController<CoursesDetailsMineActivity> c =
                org.robolectric.Robolectric.buildActivity(CoursesDetailsMineActivity.class, course).setup();
        try {
            // The xiangqing view is tapped before recreating, so the test sees which page survives
            // recreation.
            c.get().findViewById(R.id.xiangqing).performClick();
            c.recreate();
            assertEquals(2, c.get().getSupportFragmentManager().getFragments().size()); // the player and the sections
            assertTrue(Screens.shownPage(c.get()) instanceof com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialSectionMineFragment);
        } finally {
            // Runs even when an assertion fails. This controller's activity was built after
            // Screens.closeAll, so it is torn down here.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void m3ReadADocumentSection() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = terms("zhangsan", "2026年秋季学期");
        CoursesDetailsMineActivity a = openCourse(list, "2026年秋季学期", "职业道德与法规");
        tapSection(a, "2. 法规条文（文档）");
        // The section list's Activity is the one that starts FileDisplayActivity.
        FileDisplayActivity f = Screens.open(FileDisplayActivity.class, next(a.findViewById(R.id.expandableListView), FileDisplayActivity.class));
        TextView status = f.findViewById(R.id.file_status);
        // Waits until the download finishes and the status names the saved file.
        assertTrue(Screens.idleUntil(() -> status.getText().toString().equals("文档已下载：603.doc")));
        assertTrue(f.findViewById(R.id.file_open).isShown());
        f.findViewById(R.id.file_open).performClick();
        Intent view = shadowOf(f).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme()); // a file link throws on Android 7 and later
        // Opening the content Uri proves that a provider serves the file.
        assertNotNull(f.getContentResolver().openInputStream(view.getData()));
    }

    @Test
    public void m4BookAnOfflineExamThenSeeItsTimePlaceAndScores() {
        // lisi's term is finished, so its row offers booking.
        ListView list = terms("lisi", "2026年秋季学期");
        View row = termRow(list, "2026年秋季学期");
        TextView book = row.findViewById(R.id.course_appointment_term);
        assertEquals("预约考试", book.getText().toString());
        book.performClick();
        AppointmentTestActivity a = Screens.open(AppointmentTestActivity.class, next(list, AppointmentTestActivity.class));
        ListView slots = a.findViewById(R.id.listview_appiont);
        assertTrue(Screens.idleUntil(() -> Screens.texts(slots).contains("第一场 线下考试（理论）")));
        // Picks the first slot, the one shown above.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        a.findViewById(R.id.make_sure).performClick();
        assertTrue(toast("预约成功"));
        // Index 1 because the bookings table already holds one row. examsNeedFinishedCoursework
        // checks that its size stays at 1.
        JsonObject b = store.table("exam_bookings").get(1).getAsJsonObject();
        assertEquals(2, b.get("uid").getAsInt());
        assertEquals(1, b.get("extimescheduleId").getAsInt());

        // The school confirms the booking, then enters the scores.
        JsonObject member = store.table("term_members").get(3).getAsJsonObject();
        // The row is edited in place. The term list is then closed and reopened below so the app
        // fetches it again.
        member.addProperty("xianxiakaoshizhuangtai", 2);
        Screens.closeAll();
        list = terms("lisi", "2026年秋季学期");
        termRow(list, "2026年秋季学期").findViewById(R.id.course_appointment_term).performClick();
        assertTrue(Screens.idleUntil(() -> dialog("考试地点：培训中心301考场") != null));
        assertTrue(String.join("\n", Screens.texts(dialog("考试地点").getWindow().getDecorView())).contains("考试时间：2027-01-10 09:00"));

        // Status 3 together with both scores makes the same button show the score dialog instead.
        member.addProperty("xianxiakaoshizhuangtai", 3);
        member.addProperty("wrscore", "90");
        member.addProperty("operscorename", "合格");
        Screens.closeAll();
        list = terms("lisi", "2026年秋季学期");
        termRow(list, "2026年秋季学期").findViewById(R.id.course_appointment_term).performClick();
        assertTrue(Screens.idleUntil(() -> dialog("考试成绩：90,实操成绩：合格") != null));
    }

    @Test
    public void m5StartTheTermsOnlineExam() {
        ListView list = terms("lisi", "2026年秋季学期");
        TextView exam = termRow(list, "2026年秋季学期").findViewById(R.id.course_test_term);
        assertEquals("我要考试", exam.getText().toString());
        exam.performClick();
        Intent paper = next(list, PaperDetailsNewActivity.class);
        TestListData test = (TestListData) paper.getSerializableExtra("test");
        // The exam id and term id are carried as strings.
        assertEquals("1", test.getExam_id());
        assertEquals("1", test.getTermid());
    }

    /** Opens SignByFaceActivity as the app starts it, with the front camera's surface up, and takes the picture. */
    static SignByFaceActivity takeFacePicture(Intent intent) {
        // A front camera is registered with ShadowCamera before the screen opens, so the activity
        // finds one.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        SignByFaceActivity f = Screens.open(SignByFaceActivity.class, intent);
        android.view.SurfaceView surface = f.findViewById(R.id.sf_tp);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Calls each registered callback's surfaceCreated by hand, as the system would when the
        // surface appears.
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        f.findViewById(R.id.tp_tp).performClick();
        // Reads the private camera field by reflection so its autofocus callback can be fired with
        // success.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(f, "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        return f;
    }

    /** The user's registered face (A9) is the photo given. */
    void registerFace(int uid, byte[] photo) {
        // The user record holds the path without a leading slash, while the files map is keyed
        // with one.
        store.user(uid).addProperty("face_img", "data/upload/face/" + uid + ".jpg");
        store.files.put("/data/upload/face/" + uid + ".jpg", photo);
    }

    @Test
    public void m6ConfirmTheFinishedTermByFaceThenBySignature() {
        // Loading lisi's finished term brings up the finished-term dialog without any tap.
        terms("lisi", "2026年秋季学期");
        assertNotNull(dialog("(2026年秋季学期)已学完"));
        confirm("是否进行人脸验证和电子签名");
        Intent byFace = next(CourseMineFragmentNew.getInstance().getView(), SignByFaceActivity.class);
        assertEquals("1", byFace.getStringExtra("termid"));
        SignByFaceActivity f = takeFacePicture(byFace);
        // The bytes just captured are registered as user 2's face, so the comparison on submit
        // matches.
        byte[] photo = org.robolectric.util.ReflectionHelpers.getField(f, "bytes");
        registerFace(2, photo);
        f.findViewById(R.id.tj_tp).performClick();
        assertTrue(toast("人脸验证成功"));
        JsonObject c = store.table("term_confirms").get(0).getAsJsonObject();
        // The stored path is built from uid then term id: 2_1.
        assertEquals("data/upload/termface/2_1.jpg", c.get("face").getAsString());

        // tp_tp's context is the face screen, which starts the signature screen.
        SignBySignActivity s = Screens.open(SignBySignActivity.class, next(f.findViewById(R.id.tp_tp), SignBySignActivity.class));
        View pad = s.findViewById(R.id.signature_pad);
        long t = android.os.SystemClock.uptimeMillis();
        // A down, move and up sequence draws one stroke, so the pad has something to save.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 120, 30, 0));
        s.findViewById(R.id.save_button).performClick();
        assertTrue(toast("签名成功"));
        // c is the row fetched before signing. Reading sign from it relies on the server adding
        // the field to that same row.
        assertEquals("data/upload/termsign/2_1.jpg", c.get("sign").getAsString());
        assertTrue(store.files.get("/data/upload/termsign/2_1.jpg").length > 0);
    }

    // ---- rules ----

    @Test
    public void anUnpaidTermCantBeStudiedAndPayingLeavesItUnpaid() {
        // The unpaid training term is opened from zhangsan's current list.
        ListView list = terms("zhangsan", "2026年消防安全培训班");
        CoursesDetailsMineActivity a = openCourse(list, "2026年消防安全培训班", "消防安全培训");
        // Confirming the purchase dialog places an order.
        confirm("您还没有购买2026年消防安全培训班，购买后才能学习");
        // 立即购买 made a WeChat order; the stand-in pays nothing.
        assertTrue(Screens.idleUntil(() -> store.table("orders").size() > 0));
        // Takes the newest order.
        JsonObject order = store.table("orders").get(store.table("orders").size() - 1).getAsJsonObject();
        assertEquals(2, order.get("target").getAsInt());
        assertEquals("unpaid", order.get("status").getAsString());
        // No purchase is recorded, so the term stays unpaid.
        assertEquals(0, store.table("purchases").size());

        // Tapping a section of the unpaid term shows the purchase dialog again.
        tapSection(a, "1. 消防器材使用");
        assertTrue(Screens.idleUntil(() -> dialog("您还没有购买2026年消防安全培训班") != null));
        // No video is loaded and no progress row exists for section 802.
        assertEquals(null, ((io.vov.vitamio.widget.VideoView) a.findViewById(R.id.buffer)).getVideoURI());
        assertEquals(null, progress(1, 802));
    }

    @Test
    public void aFullPageOfTermsKeepsItsRowsWhenNoMoreComeAndTheLastTermTabStartsAtItsFirstPage() {
        for (int i = 0; i < 3; i++) { // five current terms, one full page
            // deepCopy, so changing termid on the copy leaves term 1's row untouched. Two existing
            // terms plus three copies (termid 11 to 13) make five.
            JsonObject t = store.find("terms", "termid", "1").deepCopy();
            t.addProperty("termid", 11 + i);
            t.addProperty("termname", "加开学期" + i);
            store.table("terms").add(t);
            JsonObject m = store.find("term_members", "termid", "1").deepCopy();
            m.addProperty("termid", 11 + i);
            store.table("term_members").add(m);
        }
        ListView list = terms("zhangsan", "2026年秋季学期");
        View home = CourseMineFragmentNew.getInstance().getView();
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("加开学期2")));
        // Asks for a second page. That page is empty, and the five rows already shown must stay.
        assertTrue(refresh.autoLoadMore());
        assertTrue(Screens.idleUntil(() -> !refresh.isLoading()));
        assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("2026年秋季学期", "2026年消防安全培训班", "加开学期0", "加开学期1", "加开学期2")));

        // Switching to past terms must list from their first page, so the spring term appears.
        home.findViewById(R.id.last_term).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("2026年春季学期")));
    }

    @Test
    public void aHistoryTermCantBeWatched() {
        ListView list = terms("zhangsan", "2026年秋季学期");
        CourseMineFragmentNew.getInstance().getView().findViewById(R.id.last_term).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("2026年春季学期")));
        CoursesDetailsMineActivity a = openCourse(list, "2026年春季学期", "企业管理基础");
        tapSection(a, "1. 管理学概论");
        // The toast is read right after the tap, without waiting.
        assertEquals("历史学期不能观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examsNeedFinishedCoursework() {
        ListView list = terms("zhangsan", "2026年秋季学期");
        View row = termRow(list, "2026年秋季学期");
        row.findViewById(R.id.course_test_term).performClick();
        assertEquals("请先完成学期课程学习再试！", ShadowToast.getTextOfLatestToast());
        // Reset, so the second check cannot pass on the first toast.
        ShadowToast.reset();
        row.findViewById(R.id.course_appointment_term).performClick();
        assertEquals("请先完成学期课程学习再试！", ShadowToast.getTextOfLatestToast());

        // The server refuses the booking too (the screen as the list opens it).
        Intent open = new Intent(CourseMineFragmentNew.getInstance().getActivity(), AppointmentTestActivity.class);
        // The same extras the list passes: type 0 and term id "1".
        open.putExtra("type", 0);
        open.putExtra("termid", "1");
        AppointmentTestActivity a = Screens.open(AppointmentTestActivity.class, open);
        ListView slots = a.findViewById(R.id.listview_appiont);
        // The two slots are rows of the adapter.
        assertTrue(Screens.idleUntil(() -> slots.getChildCount() == 2));
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        a.findViewById(R.id.make_sure).performClick();
        assertTrue(toast("请先完成本学期课程学习"));
        // The refused booking adds no row, so the table keeps its one existing booking.
        assertEquals(1, store.table("exam_bookings").size());
    }

    @Test
    public void theFaceMustMatchTheRegisteredOne() {
        // Logs in without waiting for the term list, since only the face screen is used here.
        Screens.login("lisi", "123456");
        Intent open = new Intent(CourseMineFragmentNew.getInstance().getActivity(), SignByFaceActivity.class);
        open.putExtra("termid", "1");
        open.putExtra("sign", true);
        SignByFaceActivity f = takeFacePicture(open);
        f.findViewById(R.id.tj_tp).performClick();
        // No face is registered yet.
        assertTrue(toast("您还没有注册人脸"));

        // The registered bytes differ from the captured photo, so the check fails.
        registerFace(2, new byte[] {1, 2, 3});
        f.findViewById(R.id.tj_tp).performClick();
        assertTrue(toast("人脸验证未通过，请重新拍照"));
        // No confirm row has gained a face after either attempt.
        for (JsonElement c : store.table("term_confirms")) assertFalse(c.getAsJsonObject().has("face"));
    }
}
