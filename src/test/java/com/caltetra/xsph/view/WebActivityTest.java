/*
 * Checks how WebActivity routes each link a page asks to open, through the client of the system
 * web view, along with payment handling, the login redirect, the title bar and pull to refresh.
 * The static helpers are also used by other tests: they find the inner web view, trigger routing
 * or a refresh directly, and read the url extra of the next started screen.
 */
package com.caltetra.xsph.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;
import com.caltetra.xsph.tbs.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static final String PAGE = "https://www.shop.example/home/news/index.html";

    /** The system web view that the TBS view wraps; its client is the screen's own, wrapped by TBS. */
    public static WebView inner(View root) {
        return (WebView) ((X5WebView) root.findViewById(R.id.web_view)).getView();
    }

    public static boolean route(WebView inner, String url) {
        // Calls the client directly, as a page navigation would; true means the screen handled the
        // link itself instead of letting the web view load it.
        return shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, url);
    }

    /** What a pull on the refresh layout calls. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        // Reads the layout's private mListener field, so this depends on that support library
        // field name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    static WebActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Also removes the intent from Robolectric's queue, so a later null check sees only newer
     * starts.
     */
    static String nextUrl(android.app.Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void routesLinksByHostAndPath() {
        WebActivity activity = start(PAGE);
        WebView inner = inner(activity.getWindow().getDecorView());
        assertEquals(PAGE, shadowOf(inner).getLastLoadedUrl());

        // The cart link on the same host opens a new screen, with golds_source=app added after a
        // question mark because the link had no query.
        assertTrue(route(inner, "https://www.shop.example/home/cart/index.html"));
        assertEquals("https://www.shop.example/home/cart/index.html?golds_source=app", nextUrl(activity, WebActivity.class));
        assertTrue(route(inner, "https://m.partner.example/home/news/index.html"));
        // A link on another host also opens a new screen, with no parameter added.
        assertEquals("https://m.partner.example/home/news/index.html", nextUrl(activity, WebActivity.class));
        // Neither link changed the current page.
        assertEquals(PAGE, shadowOf(inner).getLastLoadedUrl());

        // The close action is hidden on the first page and appears once a link loads in place.
        assertEquals(View.GONE, activity.findViewById(R.id.close_layout).getVisibility());
        // The same path with a query loads in place, joining the parameter with &.
        assertTrue(route(inner, PAGE + "?page=2"));
        assertEquals(PAGE + "?page=2&golds_source=app", shadowOf(inner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_layout).getVisibility());

        assertTrue(route(inner, "https://www.shop.example/home/product/index?id=5"));
        assertEquals("https://www.shop.example/home/product/index?id=5&golds_source=app", shadowOf(inner).getLastLoadedUrl());
        // A link that already has golds_source is loaded as given, not tagged twice.
        assertTrue(route(inner, "https://www.shop.example/home/product/index?golds_source=app&id=6"));
        assertEquals("https://www.shop.example/home/product/index?golds_source=app&id=6", shadowOf(inner).getLastLoadedUrl());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_layout).getVisibility());
        // The order detail link loads unchanged in place and hides the back action.
        assertTrue(route(inner, "https://www.shop.example/home/order/detail?order_id=9"));
        assertEquals("https://www.shop.example/home/order/detail?order_id=9", shadowOf(inner).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.back_layout).getVisibility());
        // None of the in-place loads started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void routesPaymentAppSchemesAndDownloads() {
        WebActivity activity = start(PAGE);
        WebView inner = inner(activity.getWindow().getDecorView());

        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        // The payment page loads in place with a Referer header of the site's origin, without the
        // trailing slash.
        assertTrue(route(inner, pay));
        assertEquals(pay, shadowOf(inner).getLastLoadedUrl());
        assertEquals("https://www.shop.example", shadowOf(inner).getLastAdditionalHttpHeaders().get("Referer"));

        // A non-web scheme is handed to the system as a view intent with the link as its data.
        assertTrue(route(inner, "weixin://wap/pay?prepayid=1"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", app.getDataString());

        String apk = "https://www.shop.example/download/shop.apk";
        // An apk link asks for confirmation first and starts nothing while the dialog is open.
        assertTrue(route(inner, apk));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog handles its button clicks through a posted message, so the looper is drained
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancelling dismisses the dialog and starts no download.
        assertNull(shadowOf(activity).getNextStartedActivity());

        route(inner, apk);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
        // Confirming starts a view intent for the apk, and the web view stays on the payment page.
        assertEquals(pay, shadowOf(inner).getLastLoadedUrl());
    }

    @Test
    public void loginPageSendsItsRedirectTargetToUserHome() {
        String user = "https://www.shop.example/home/user/index.html";
        // The login page's redirect query names the user home page.
        WebActivity activity = start("https://www.shop.example/home/login/index?redirect=" + user);
        WebView inner = inner(activity.getWindow().getDecorView());

        assertTrue(route(inner, user));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Reaching the redirect target opens the home screen with the jump extra that
        // MainActivity.handleJump uses to show the user tab.
        assertEquals("user_reg", home.getStringExtra("jump"));

        assertTrue(route(inner, "https://www.shop.example/home/login/register"));
        // Other links from the login page load in place with the parameter and reveal the close
        // action.
        assertEquals("https://www.shop.example/home/login/register?golds_source=app", shadowOf(inner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_layout).getVisibility());
    }

    @Test
    public void titleBackCloseSignAndPullToRefresh() {
        WebActivity activity = start(PAGE);
        WebView inner = inner(activity.getWindow().getDecorView());

        // The page title reported through the chrome client becomes the title bar text.
        shadowOf(inner).getWebChromeClient().onReceivedTitle(inner, "资讯");
        assertEquals("资讯", ((TextView) activity.findViewById(R.id.title_text_tv)).getText().toString());

        activity.findViewById(R.id.ref_layout).performClick();
        // The refresh action opens SignWebActivity with no url extra.
        assertEquals(null, nextUrl(activity, SignWebActivity.class));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        // Scrolled down, pull to refresh is disabled; back at the top it is enabled again.
        inner.scrollTo(0, 300);
        assertFalse(refresh.isEnabled());
        inner.scrollTo(0, 0);
        assertTrue(refresh.isEnabled());
        pullToRefresh(refresh);
        assertEquals(1, shadowOf(inner).getReloadInvocations());

        shadowOf(inner).setCanGoBack(true);
        activity.findViewById(R.id.back_layout).performClick();
        // With history, back goes back one page and keeps the screen open; without it, back
        // finishes the screen.
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(inner).setCanGoBack(false);
        activity.findViewById(R.id.back_layout).performClick();
        assertTrue(activity.isFinishing());

        WebActivity other = start(PAGE);
        // Close finishes the screen even on a fresh start.
        other.findViewById(R.id.close_layout).performClick();
        assertTrue(other.isFinishing());
    }
}
