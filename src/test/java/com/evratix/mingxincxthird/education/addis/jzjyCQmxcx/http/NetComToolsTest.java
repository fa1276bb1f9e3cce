/*
 * Sends two JSON GET requests through the shared NetComTools instance: one to an action the test
 * server answers, one to an action it lacks. Each callback is recorded in order as whether it ran
 * on the main looper, followed by the reply's code or "error". The test waits until the first
 * entry exists before sending the second request, so the two results always arrive in a fixed
 * order.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.Screens;

/** The screens' JSON requests: a reply reaches OnReceive, a failure OnError, both on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetComToolsTest {
    @Test
    public void repliesAndErrorsReachTheListenerOnTheMainThread() throws Exception {
        Backend.start();
        final List<String> got = new ArrayList<>();
        JsonDataListener listener = new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject json) {
                // optInt yields 0 when the reply has no code field, so "code 0" here does not by
                // itself prove the field was sent.
                got.add((Looper.myLooper() == Looper.getMainLooper()) + " code " + json.optInt("code"));
            }

            @Override
            public void OnError(String error) {
                got.add((Looper.myLooper() == Looper.getMainLooper()) + " error");
            }
        };
        NetComTools tools = NetComTools.getInstance(RuntimeEnvironment.getApplication());
        tools.getNetJson("http://edu.example:8030/index.php?app=api&mod=Youtu&act=getTime", listener);
        assertTrue(Screens.idleUntil(() -> got.size() == 1));
        tools.getNetJson("http://edu.example:8030/index.php?app=api&mod=Nothing&act=here", listener);
        assertTrue(Screens.idleUntil(() -> got.size() == 2));
        // The expected text is List.toString of the two entries. A leading "true" means that
        // callback ran on the main looper.
        assertEquals("[true code 0, true error]", got.toString());
    }
}
