package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import backend.Backend;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): brings the server stand-in up, opens the manifest's launcher under
 * Robolectric, saves a screenshot and prints what the screen shows. Not a test of jobs; run it
 * with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void launcher() throws Exception {
        Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity a = Robolectric.buildActivity(cls, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
        long settled = System.currentTimeMillis() + 1000;
        Screens.idleUntil(() -> System.currentTimeMillis() > settled);
        File shot = Screens.screenshot(a, "launcher");
        System.out.println("launcher: " + cls.getName());
        System.out.println("screenshot: " + shot.getAbsolutePath());
        System.out.println("the screen shows: " + Screens.texts(a.getWindow().getDecorView()));
    }
}
