/*
 * Reads the current display metrics and returns width and height in pixels, which follow the
 * current orientation.
 */
package com.caltetra.xsph.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * 屏幕尺寸，单位像素
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
