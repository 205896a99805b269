/*
 * Checks that MzpProgressView draws its line across a share of the screen width, fades out and
 * hides itself at 100, and sizes itself through measureDimension. The mdpi qualifier sets density
 * to 1, so the 1080dp width is 1080 pixels.
 */
package com.caltetra.xsph.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MzpProgressViewTest {

    /** Records the end and stroke of the line that the view draws. */
    static class LineCanvas extends Canvas {
        float stopX;
        float stroke;

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            this.stopX = stopX;
            stroke = paint.getStrokeWidth();
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void drawsShareOfScreenWidthAndFadesOutAtHundred() {
        MzpProgressView view = new MzpProgressView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        LineCanvas canvas = new LineCanvas();

        view.setProgress(45);
        view.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 45 percent of 1080 gives 1080 * 45 / 100 = 486.
        assertEquals(486f, canvas.stopX, 0f);
        assertEquals(20f, canvas.stroke, 0f);
        // Below 100 the view stays visible even after a second of main-looper time.
        assertEquals(View.VISIBLE, view.getVisibility());

        view.setProgress(100);
        view.draw(canvas);
        assertEquals(1080f, canvas.stopX, 0f);
        // Advancing the looper 300 ms lets the fade reach alpha 0 and the view become GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(View.GONE, view.getVisibility());

        // EXACTLY returns the spec size (200 over 500); AT_MOST returns the smaller of the two
        // (300, then 400); UNSPECIFIED returns the desired size of 500.
        assertEquals(200, view.measureDimension(500, MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY)));
        assertEquals(300, view.measureDimension(300, MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST)));
        assertEquals(400, view.measureDimension(500, MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST)));
        assertEquals(500, view.measureDimension(500, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));
    }
}
