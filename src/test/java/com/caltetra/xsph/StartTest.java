/*
 * Checks the welcome screen's countdown against simulated time: it shows 2, then 1, then at 0
 * starts the home screen and finishes.
 */
package com.caltetra.xsph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caltetra.xsph.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void countsDownThenOpensMainActivity() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        TextView count = welcome.findViewById(R.id.textView);
        assertEquals("2", count.getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", count.getText().toString());
        // One second in, nothing has been started or finished yet.
        assertFalse(welcome.isFinishing());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity also removes the intent from Robolectric's queue.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("0", count.getText().toString());

        // Two more seconds leave the text at 0, so the countdown neither runs past zero nor
        // restarts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", count.getText().toString());
    }
}
