/*
 * Checks the sign page screen: its start page, in-place loading of links, pull to refresh, and how
 * login links and the back button end it.
 */
package com.caltetra.xsph.view;

import static com.caltetra.xsph.view.WebActivityTest.inner;
import static com.caltetra.xsph.view.WebActivityTest.nextUrl;
import static com.caltetra.xsph.view.WebActivityTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caltetra.xsph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignWebActivityTest {

    @Test
    public void signPageSendsLoginOutAndLoadsOtherLinksInPlace() {
        SignWebActivity activity = Robolectric.setupActivity(SignWebActivity.class);
        WebView inner = inner(activity.getWindow().getDecorView());
        // Started with no extras, it still loads a fixed page carrying an open_id query.
        assertEquals("https://www.shop.example/home/product/sign?open_id=OPEN_ID_PLACEHOLDER",
                shadowOf(inner).getLastLoadedUrl());

        assertTrue(route(inner, "https://www.shop.example/home/product/sign?day=2"));
        // The parameter is joined with & because the link already has a query.
        assertEquals("https://www.shop.example/home/product/sign?day=2&golds_source=app", shadowOf(inner).getLastLoadedUrl());
        // Loading in place starts no new screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebActivityTest.pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout));
        // The pull reloads the current page once.
        assertEquals(1, shadowOf(inner).getReloadInvocations());

        assertFalse(activity.isFinishing());
        assertTrue(route(inner, "https://www.shop.example/home/login/index"));
        // A login link is handed to a new WebActivity and this screen finishes.
        assertEquals("https://www.shop.example/home/login/index", nextUrl(activity, WebActivity.class));
        assertTrue(activity.isFinishing());

        SignWebActivity other = Robolectric.setupActivity(SignWebActivity.class);
        other.findViewById(R.id.back_layout).performClick();
        // With no page history, back finishes the screen.
        assertTrue(other.isFinishing());
    }
}
