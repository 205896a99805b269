/*
 * Shows a fixed sign page in the X5 web view inside the BaseActivity shell. Navigations are loaded
 * in place, with an app source parameter added for the shop host. URLs containing login also start
 * WebActivity with that URL and finish this screen. Page start and finish toggle the swipe refresh
 * spinner, and received titles become the title bar text. Resume and pause report to MobclickAgent
 * under the same page name WebActivity uses.
 */
package com.caltetra.xsph.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.caltetra.xsph.R;
import com.caltetra.xsph.base.BaseActivity;
import com.caltetra.xsph.tbs.X5WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class SignWebActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private X5WebView webView;

    //获取当前的布局的文件ID
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the page name WebActivity, so statistics for both screens are counted under one
        // name.
        MobclickAgent.onPageStart("WebActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
        MobclickAgent.onPause(this);
    }

    //调用/实例化控件，这里是控件的入口
    @Override
    public void findViews(Bundle savedInstanceState) {

        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing login is handed to WebActivity with the original, unmodified
                // URL.
                if (url.contains("login")) {
                    Intent intent = new Intent(SignWebActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                    finish();
                }
                view.loadUrl(addAppSourceParam(url));
                // Returning true stops the web view from loading the URL itself, since it was
                // loaded explicitly above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // swipeRefreshLayout is assigned at the end of findViews; page callbacks arrive
                // later on the main thread, after that assignment.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title replaces the title bar text, and null or empty titles are
                // ignored by setTitleText.
                setTitleText(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });

        webView.loadUrl("https://www.shop.example/home/product/sign?open_id=OPEN_ID_PLACEHOLDER");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull to refresh is disabled, so the spinner only reflects page loading driven by the web
        // view client.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
    }

    //控件设置数据后对控件添加事件的监听
    @Override
    public void setListeners() {

        //监听下拉刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        //监听返回事件
        setBack(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        //监听关闭事件
        setClose(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //隐藏刷新按钮
        setRef(false, null);

    }


    private String addAppSourceParam(String url) {
        if (!url.contains("golds_source=app")) {
            URL uri;
            try {
                uri = new URL(url);
                if (uri.getHost().contains("www.shop.example") || uri.getHost().equals("www.shop.example")) {
                    String path = TextUtils.concat(uri.getFile(), uri.getQuery() == null ? "?" : "&", "golds_source=app").toString();
                    url = TextUtils.concat(uri.getProtocol(),"://", uri.getHost(), path).toString();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }


}
