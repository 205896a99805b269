/*
 * Builds and immediately shows a two-button alert, returning it so the caller can dismiss it
 * later.
 */
package com.caltetra.xsph.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    /**
     * 显示带确定、取消按钮的提示框
     */
    public static AlertDialog showDialog(Context context, String message, String positiveText, String negativeText,
                                         boolean cancelable, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        // With cancelable false, back and outside taps leave the dialog up, so only the buttons
        // close it.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .show();
    }
}
