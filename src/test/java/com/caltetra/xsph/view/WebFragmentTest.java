/*
 * Checks through Robolectric how the web fragments in MainActivity react to their WebView
 * callbacks and links. Each test builds a fresh MainActivity and reaches a fragment's view and
 * inner WebView through the helpers statically imported from WebActivityTest. WebView events are
 * simulated by calling the clients that the Robolectric shadow stored, so each test depends on the
 * fragment having installed those clients during setup.
 */
package com.caltetra.xsph.view;

import static com.caltetra.xsph.view.WebActivityTest.inner;
import static com.caltetra.xsph.view.WebActivityTest.nextUrl;
import static com.caltetra.xsph.view.WebActivityTest.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * Returns the root view of the fragment at this position in the fragment manager's list, so
     * the indexes depend on the order in which MainActivity adds its fragments.
     */
    private static View page(MainActivity main, int index) {
        return main.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void titleBackButtonAndPullToRefreshFollowThePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = page(main, 0);
        // On the first fragment the title image shows and the text title is hidden; the second
        // fragment shows the reverse.
        assertEquals(View.VISIBLE, home.findViewById(R.id.title_iv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.title_text_tv).getVisibility());

        View information = page(main, 1);
        WebView inner = inner(information);
        assertEquals(View.GONE, information.findViewById(R.id.title_iv).getVisibility());
        // Fires the title callback by hand, since the shadow WebView never loads a page.
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, "资讯");
        assertEquals("资讯", ((TextView) information.findViewById(R.id.title_text_tv)).getText().toString());

        View back = information.findViewById(R.id.back_layout);
        assertEquals(View.GONE, back.getVisibility());
        // The flag must be set before the history callback fires, because the back button's
        // visibility is checked only after that callback has run.
        shadowOf(inner).setCanGoBack(true);
        shadowOf(inner).getWebViewClient().doUpdateVisitedHistory(inner, "https://www.shop.example/home/news/1.html", false);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        shadowOf(inner).setCanGoBack(false);
        shadowOf(inner).getWebViewClient().doUpdateVisitedHistory(inner, "https://www.shop.example/home/information/index.html", false);
        assertEquals(View.GONE, back.getVisibility());

        SwipeRefreshLayout refresh = information.findViewById(R.id.swipe_refresh_layout);
        // Refresh starts disabled at scroll 0 and is enabled only after a scroll change ends at
        // the top; a change to 300 keeps it disabled.
        assertFalse(refresh.isEnabled());
        inner.scrollTo(0, 300);
        assertFalse(refresh.isEnabled());
        inner.scrollTo(0, 0);
        assertTrue(refresh.isEnabled());
        WebActivityTest.pullToRefresh(refresh);
        assertEquals(1, shadowOf(inner).getReloadInvocations());
    }

    @Test
    public void routesLinksAndOpensPayAndSignScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = page(main, 0);
        WebView inner = inner(home);

        assertTrue(route(inner, "https://www.shop.example/home/user/index.html"));
        assertEquals("https://www.shop.example/home/user/index.html", shadowOf(inner).getLastLoadedUrl());
        // A link missing the marker gets golds_source=app with "?" when it has no query, and with
        // "&" after an existing query such as id=5.
        assertTrue(route(inner, "https://www.shop.example/home/product/index"));
        assertEquals("https://www.shop.example/home/product/index?golds_source=app", shadowOf(inner).getLastLoadedUrl());
        assertTrue(route(inner, "https://www.shop.example/home/product/index?id=5"));
        assertEquals("https://www.shop.example/home/product/index?id=5&golds_source=app", shadowOf(inner).getLastLoadedUrl());
        // This link opens a new WebActivity with the marked URL instead of loading in place.
        assertTrue(route(inner, "https://www.shop.example/home/news/1.html"));
        assertEquals("https://www.shop.example/home/news/1.html?golds_source=app", nextUrl(main, WebActivity.class));
        // An empty URL is not handled, so route returns false.
        assertFalse(route(inner, ""));

        home.findViewById(R.id.title_iv).performClick();
        assertEquals("https://www.pay.example/pay/android", nextUrl(main, WebActivity.class));
        home.findViewById(R.id.ref_layout).performClick();
        // Only a new SignWebActivity is expected here; the returned URL is not checked.
        nextUrl(main, SignWebActivity.class);
    }
}
