package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: waiting for the server's replies on the main looper, reading and saving what a screen shows. */
public final class Screens {
    /** Idles the main looper until the condition holds (replies arrive from other threads), at most 10 s. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** The texts of the shown TextViews (buttons and fields too), in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> OPEN = new ArrayList<>();

    /** Opens a screen with the intent the app would send (null: none) and keeps it for closeAll. */
    public static <T extends Activity> T open(Class<T> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent);
        OPEN.add(c);
        return c.setup().get();
    }

    /** Ends every screen that open() made, as the system would (the app's fragments are singletons). */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
        OPEN.clear();
    }

    /**
     * Logs in from the launcher as a user would (name, password, the login button) and opens the
     * HomeActivity that LoginActivity starts; fails when no HomeActivity is started. Started screens
     * are queued app-wide, so one that an earlier screen started (the permission request of an
     * earlier home screen) is passed over, or the login could still be running.
     */
    public static com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity login(String name, String password) {
        com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity a =
                open(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity.class, null);
        ((android.widget.EditText) a.findViewById(R.id.user_name)).setText(name);
        ((android.widget.EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login_btn).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        String home = com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity.class.getName();
        if (!idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && home.equals(next[0].getComponent().getClassName()))) {
            throw new AssertionError("no screen opened after the login; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return open(com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity.class, next[0]);
    }

    /** The one page shown in a details screen's tab container (R.id.details_content), after idling. */
    public static android.support.v4.app.Fragment shownPage(android.support.v4.app.FragmentActivity a) {
        idleUntil(() -> true);
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.details_content) {
                org.junit.Assert.assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** Pauses and resumes a screen that open() made, as leaving it for another app and coming back does. */
    public static void resumeAgain(Activity a) {
        for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
            if (c.get() == a) c.pause().resume();
        }
    }

    /** Takes the network away, so that IsNet reports none; the Runnable gives it back. */
    public static Runnable goOffline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** The live threads that the given class declares (its offline retry threads), less those in before. */
    public static java.util.Set<Thread> threadsOf(Class<?> owner, java.util.Set<Thread> before) {
        java.util.Set<Thread> out = new java.util.HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getName().startsWith(owner.getName() + "$") && !before.contains(t)) out.add(t);
        }
        return out;
    }

    private Screens() {}
}
