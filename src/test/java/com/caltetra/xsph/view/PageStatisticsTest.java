/*
 * Checks the order of Umeng page and session calls made by the web screens and the home screen, by
 * shadowing MobclickAgent with a recorder that forwards each call to the real method.
 */
package com.caltetra.xsph.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;

import com.caltetra.xsph.MainActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric only shadows classes in packages it instruments, so the Umeng package is listed
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageStatisticsTest.RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class PageStatisticsTest {

    /** Records each call, then hands it on to the real Umeng agent. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static and never reset automatically; the test clears it between its two parts.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onPageStart(String page) {
            calls.add("start " + page);
            // @Direct calls the original method body and bypasses this shadow, so recording does
            // not recurse.
            reflector(Agent.class).onPageStart(page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            calls.add("end " + page);
            reflector(Agent.class).onPageEnd(page);
        }

        @Implementation
        protected static void onResume(Context context) {
            calls.add("resume");
            reflector(Agent.class).onResume(context);
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("pause");
            reflector(Agent.class).onPause(context);
        }
    }

    /**
     * Reflector view of the real MobclickAgent statics, used by the shadow to reach the original
     * code.
     */
    @ForType(MobclickAgent.class)
    interface Agent {
        @Static @Direct void onPageStart(String page);
        @Static @Direct void onPageEnd(String page);
        @Static @Direct void onResume(Context context);
        @Static @Direct void onPause(Context context);
    }

    @Test
    public void webScreensReportPagesOnResumeAndPause() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", WebActivityTest.PAGE);
        Robolectric.buildActivity(WebActivity.class, web).setup().pause();
        Robolectric.buildActivity(SignWebActivity.class).setup().pause();
        // Each web screen starts its page before resuming the session and ends it before pausing;
        // SignWebActivity reports the same page name as WebActivity.
        assertEquals(Arrays.asList("start WebActivity", "resume", "end WebActivity", "pause",
                "start WebActivity", "resume", "end WebActivity", "pause"), RecordingMobclickAgent.calls);

        RecordingMobclickAgent.calls.clear();
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The home screen reports one page per fragment, hidden ones included, and makes no
        // session resume or pause calls of its own.
        assertEquals(Arrays.asList("start WebFragment", "start WebFragment", "start WebFragment",
                "end WebFragment", "end WebFragment", "end WebFragment"), RecordingMobclickAgent.calls);
    }
}
