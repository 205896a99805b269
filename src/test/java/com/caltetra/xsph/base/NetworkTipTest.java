/*
 * Checks that the web screen and the first home page show an offline tip that follows the
 * simulated connection state.
 */
package com.caltetra.xsph.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;
import com.caltetra.xsph.view.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTipTest {

    /**
     * Offline is modelled as no active network; the broadcast tells listening receivers to
     * recheck, and draining the main looper delivers it before the asserts run.
     */
    private void setNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTipFollowsNetwork(View root) {
        // The tip is not in the view tree until the first loss of connection.
        assertNull(root.findViewById(R.id.net_error_tip_layout));
        setNetwork(false);
        // Found once and reused, so later asserts prove the same view is toggled rather than
        // replaced.
        View tip = root.findViewById(R.id.net_error_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        setNetwork(true);
        assertEquals(View.GONE, tip.getVisibility());
        setNetwork(false);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void webScreenShowsTipWhileOffline() {
        // The url extra gives the web screen a page to load.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "https://www.shop.example/home/news/1")).setup().get();
        assertTipFollowsNetwork(activity.getWindow().getDecorView());
    }

    @Test
    public void homePageShowsTipWhileOffline() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first fragment's view is used because it holds the page shown at startup.
        assertTipFollowsNetwork(main.getSupportFragmentManager().getFragments().get(0).getView());
    }
}
