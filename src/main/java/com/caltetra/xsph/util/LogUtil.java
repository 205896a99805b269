/*
 * Logs at info level; a null message is written as the text null.
 */
package com.caltetra.xsph.util;

import android.util.Log;

public class LogUtil {

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
