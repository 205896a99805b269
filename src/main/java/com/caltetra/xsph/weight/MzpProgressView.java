/*
 * Draws a horizontal progress bar whose length is a share of the screen width, and fades the view
 * out and hides it once the bar reaches full width. setProgress turns a progress value out of 100
 * into a pixel width and asks for a redraw. onDraw draws the line along the top edge and starts
 * the fade when the bar is full. Both constructors read the screen size once and build the paint
 * from it.
 */
package com.caltetra.xsph.weight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.caltetra.xsph.util.DisplayUtil;
import com.caltetra.xsph.util.MathUtils;

public class MzpProgressView extends View {

    private Paint paint;
    private int screenWidth;
    private int progressWidth;

    private int measuredHeight;
    private int measuredWidth;
    private Point screenSize;

    public MzpProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenSize = DisplayUtil.getScreenSize(getContext());
        screenWidth = screenSize.x;
        initPaint();
    }

    /**
     * When the fade ends the view is GONE, so it no longer draws or takes layout space until it is
     * made visible again.
     */
    private void fadeOutAndHide() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        oa.setDuration(300);
        oa.start();
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    public MzpProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenSize = DisplayUtil.getScreenSize(getContext());
        screenWidth = screenSize.x;
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, progressWidth, 0, paint);
        // Full width marks the end of loading, and the fade starts here rather than in
        // setProgress.
        if (progressWidth >= screenWidth) {
            fadeOutAndHide();
        }
    }

    private void initPaint() {
        waitMillis(5);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Stroke thickness follows the screen width in pixels: 1080 or more gives 20, 700 to 1079
        // gives 15 (a 720-wide screen gets 15), and below 700 gives 7.
        if (screenSize.x >= 1080) {
            paint.setStrokeWidth(20);
        } else if (screenSize.x < 1080 && screenSize.x >= 700) {
            paint.setStrokeWidth(15);
        } else {
            paint.setStrokeWidth(7);
        }
        paint.setColor(Color.parseColor("#2b2b2b"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureDimension(screenSize.x, widthMeasureSpec);
        // Without an exact size from the parent, the view defaults to the full screen width and a
        // third of the screen height.
        measuredHeight = measureDimension(screenSize.y / 3, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at it (a default of 1080 with a
     * limit of 600 gives 600), and UNSPECIFIED keeps the default.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public void waitMillis(long ms) {

    }

    public void setProgress(int progress) {
        double divide = MathUtils.divide(progress, 100.0, 2);
        double mulResult = MathUtils.multiply(screenWidth, divide);
        progressWidth = (int) mulResult;
        // postInvalidate lets this be called off the UI thread; the new width appears at the next
        // onDraw.
        postInvalidate();

    }
}
