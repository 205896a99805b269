/*
 * Checks that the server address screen shows the current base URL and changes it from a preset or
 * from typed text, and that screens built afterwards use the new one.
 */
package com.caltetra.xsph.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.caltetra.xsph.HomeTest;
import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;
import com.caltetra.xsph.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesActivityTest {

    /**
     * Captured when the test instance is created, before the test changes the global.
     */
    private final String defaultUrl = AppConfig.baseUrl;

    @After
    public void restoreAddress() {
        // AppConfig.baseUrl is static, so without this the changed address would carry into later
        // tests.
        AppConfig.baseUrl = defaultUrl;
    }

    @Test
    public void presetAndTypedAddressesSetBaseUrl() {
        ServicesActivity activity = Robolectric.setupActivity(ServicesActivity.class);
        assertEquals(defaultUrl, ((TextView) activity.findViewById(R.id.dq_ym)).getText().toString());

        TextView preset = activity.findViewById(R.id.test5_tv);
        preset.performClick();
        assertEquals(preset.getText().toString(), AppConfig.baseUrl);

        ((EditText) activity.findViewById(R.id.ed_ym)).setText("https://m.shop.example/");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("https://m.shop.example/", AppConfig.baseUrl);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The home screen built after the change loads from the new address.
        assertEquals("https://m.shop.example/home/index/phindex",
                HomeTest.page(main.getSupportFragmentManager().getFragments().get(0)).getLastLoadedUrl());

        ((EditText) activity.findViewById(R.id.ed_ym)).setText("");
        // Empty input leaves the address as it was.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("https://m.shop.example/", AppConfig.baseUrl);
    }
}
