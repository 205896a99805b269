/*
 * Checks that the home screen loads all three pages at startup, switches them by tab and, on a
 * user_reg jump, shows and reloads the user page.
 */
package com.caltetra.xsph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caltetra.xsph.view.WebActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Shadow of the system web view inside a fragment's view; the fragment's view must already
     * exist.
     */
    public static ShadowWebView page(Fragment fragment) {
        return shadowOf(WebActivityTest.inner(fragment.getView()));
    }

    @Test
    public void showsThreePagesSwitchesTabsAndReloadsUserPageAfterLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The fragment list follows the order of the adds, so its indexes match PAGES.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        assertEquals("https://www.shop.example/home/index/phindex", page(pages.get(0)).getLastLoadedUrl());
        assertEquals("https://www.shop.example/home/information/index.html", page(pages.get(1)).getLastLoadedUrl());
        assertEquals("https://www.shop.example/home/user/index.html", page(pages.get(2)).getLastLoadedUrl());
        assertFalse(pages.get(0).isHidden());
        // All pages load at startup even though only the first is shown.
        assertTrue(pages.get(2).isHidden());

        main.findViewById(R.id.tab_information).performClick();
        // Tab clicks commit asynchronously, so the main looper is drained before visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());
        assertTrue(main.findViewById(R.id.tab_information).isSelected());

        ShadowWebView user = page(pages.get(2));
        // Counted from the current value, so earlier reloads do not matter; the jump must add
        // exactly one.
        int reloads = user.getReloadInvocations();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("jump", "user_reg"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(pages.get(2).isHidden());
        assertTrue(pages.get(1).isHidden());
        assertEquals(reloads + 1, user.getReloadInvocations());
    }
}
