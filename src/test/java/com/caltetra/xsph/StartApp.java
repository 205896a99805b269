/*
 * Drives the launcher screen and then the home screen. The launch intent is resolved through the
 * package manager, the resolved screen is built and left to time out, and the screen it requested
 * is built by hand from the recorded intent.
 */
package com.caltetra.xsph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.caltetra.xsph.tbs.X5WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: runs the app under Robolectric, its Android host. It starts the
 * manifest's launcher screen, lets the countdown run out, then prints the screen that shows and the
 * page it loaded. An example, not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Running the class through JUnitCore gives it the Robolectric runner; each failure's trace is
     * printed and the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher activity is taken; with none, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + welcome.getClass().getName());
        // Two seconds of simulated time is what StartTest shows the countdown needs before it
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Robolectric records this intent but does not start it, so the home screen is built from
        // it below.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("screen: " + main.getClass().getName() + (welcome.isFinishing() ? " (splash finished)" : ""));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                X5WebView webView = page.getView().findViewById(R.id.web_view);
                System.out.println("page: " + shadowOf((WebView) webView.getView()).getLastLoadedUrl());
            }
        }
    }
}
