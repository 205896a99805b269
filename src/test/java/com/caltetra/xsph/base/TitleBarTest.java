/*
 * Exercises the title bar methods of BaseActivity through ServicesActivity: the title text and the
 * back, close, refresh, text and image actions, each shown with a listener and hidden with a false
 * flag.
 */
package com.caltetra.xsph.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetra.xsph.R;
import com.caltetra.xsph.view.ServicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /**
     * Incremented by the shared listener; JUnit makes a new instance per test, so it starts at 0.
     */
    private int clicks;

    /** Asserts that the view shows and passes its click to the listener. */
    private void assertShownAndClickable(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        // Compared with the count before the click, so the checks can run one after another with
        // one listener.
        int before = clicks;
        view.performClick();
        assertEquals(before + 1, clicks);
    }

    @Test
    public void titleTextButtonsAndOperations() {
        BaseActivity activity = Robolectric.setupActivity(ServicesActivity.class);
        View.OnClickListener count = v -> clicks++;
        TextView title = activity.findViewById(R.id.title_text_tv);
        assertEquals("设置服务器地址", title.getText().toString());
        // An empty title is ignored and the previous text stays.
        activity.setTitleText("");
        assertEquals("设置服务器地址", title.getText().toString());
        activity.setTitleText(R.string.app_name);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());

        View back = activity.findViewById(R.id.back_layout);
        activity.setBack(true, count);
        assertShownAndClickable(back);
        // Passing false hides the view even when a listener is given.
        activity.setBack(false, count);
        assertEquals(View.GONE, back.getVisibility());

        View close = activity.findViewById(R.id.close_layout);
        activity.setClose(true, count);
        assertShownAndClickable(close);
        // The close action also has an overload without a listener.
        activity.setClose(false);
        assertEquals(View.GONE, close.getVisibility());

        View ref = activity.findViewById(R.id.ref_layout);
        activity.setRef(true, count);
        assertShownAndClickable(ref);
        activity.setRef(false, null);
        assertEquals(View.GONE, ref.getVisibility());

        View textOperation = activity.findViewById(R.id.operation_text_layout);
        TextView operationText = activity.findViewById(R.id.operation_text);
        activity.setTextOperation(true, "编辑", count);
        assertEquals("编辑", operationText.getText().toString());
        assertShownAndClickable(textOperation);
        // The string resource overload replaces the earlier text.
        activity.setTextOperation(true, R.string.ok, count);
        assertEquals(activity.getString(R.string.ok), operationText.getText().toString());
        activity.setTextOperation(false, "编辑", null);
        assertEquals(View.GONE, textOperation.getVisibility());

        View imgOperation = activity.findViewById(R.id.operation_img_layout);
        activity.setImgOperation(true, R.drawable.ic_ref, count);
        // Only checks that some drawable was set, not which one.
        assertNotNull(((ImageView) activity.findViewById(R.id.operation_img)).getDrawable());
        assertShownAndClickable(imgOperation);
        // A zero resource with a false flag is accepted when hiding.
        activity.setImgOperation(false, 0, null);
        assertEquals(View.GONE, imgOperation.getVisibility());
    }
}
