/*
 * Web view from the TBS library that can be declared in layouts and passes each scroll change to
 * one optional listener.
 */
package com.caltetra.xsph.tbs;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * TBS 浏览器控件，可在布局中使用，并回调页面滚动位置
 */
public class X5WebView extends WebView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrollChanged(int x, int y);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new offsets are passed on; the previous ones are dropped.
            scrollListener.onScrollChanged(l, t);
        }
    }
}
