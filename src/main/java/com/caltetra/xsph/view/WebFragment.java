/*
 * Shows one web page, given by the "url" argument, in an X5 web view under a title bar. findViews
 * finds the views, persists cookies and installs the web clients, and setListeners then wires
 * clicks, scrolling and refresh onto the fields findViews filled. Link taps go through
 * shouldOverrideUrlLoading, which loads some in place and opens the rest in a new WebActivity,
 * using appendSourceParam to tag shop links. Page start and finish drive the swipe spinner, and
 * both the swipe gesture and refresh() reload the page.
 */
package com.caltetra.xsph.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;
import com.caltetra.xsph.base.BaseFragment;
import com.caltetra.xsph.tbs.X5WebView;
import com.caltetra.xsph.util.AppConfig;
import com.caltetra.xsph.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class WebFragment extends BaseFragment implements MainActivity.RefreshCallback {

    Animation pageAnimation;

    private TextView titleText;
    private ImageView refreshIcon;
    private ImageView payIcon;
    private RelativeLayout backLayout;
    private ImageView titleIcon;
    private RelativeLayout refreshContainer;

    private SwipeRefreshLayout refreshLayout;
    private X5WebView webView;

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void findViews(View v, Bundle savedInstanceState) {
        // Cookie data is written to storage before loading, through the sync manager below API 21
        // and through flush() from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        // getArguments() must be non-null and carry "url"; newInstance sets no arguments, so the
        // caller has to supply them.
        final String pageUrl = getArguments().getString("url");
        LogUtil.logInfo("WebFragment", pageUrl);
        // Only the key's presence matters here: any non-null "home_flag" picks the icon over the
        // text title.
        String homeFlag = getArguments().getString("home_flag");

        titleText = v.findViewById(R.id.title_text_tv);
        refreshIcon = v.findViewById(R.id.ref_iv);
        payIcon = v.findViewById(R.id.title_iv);
        backLayout = v.findViewById(R.id.back_layout);
        titleIcon = v.findViewById(R.id.title_iv);
        refreshContainer = v.findViewById(R.id.ref_layout);
        webView = v.findViewById(R.id.web_view);

        // 首页会隐藏文字，显示图标
        if (homeFlag != null) {
            titleText.setVisibility(View.GONE);
            titleIcon.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
        }

        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // This runs after each history change, so the back button shows exactly when the
                // view has a page to go back to.
                if (view.canGoBack()) {
                    backLayout.setVisibility(View.VISIBLE);
                } else {
                    backLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                refreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 给url加上?golds_source=app
                boolean handled = true;

                // This tests pageUrl, the fragment's starting page, not the tapped url, so when
                // the start page is on that host every link loads in place and none gets the
                // source tag.
                if(pageUrl.contains("ztg.zhongan.com")){
                    view.loadUrl(url);
                }else if (url.equals(AppConfig.baseUrl + "home/index/phindex")
                        || url.equals(AppConfig.baseUrl + "home/information/index.html")
                        || url.equals(AppConfig.baseUrl + "home/user/index.html")) {
                    view.loadUrl(url);
                } else if (url.contains("product/index")) {
                    view.loadUrl(appendSourceParam(url));
                } else if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", appendSourceParam(url));
                    startActivity(intent);
                } else {
                    // An empty url is left to the web view by returning false; every other branch
                    // returns true, so the view does not load the url itself.
                    handled = false;
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                refreshLayout.setRefreshing(false);

                if (pageAnimation != null) {
                    pageAnimation.cancel();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                titleText.setText(s);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }
        });

        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        // Swipe-to-refresh starts off and is turned on only by the scroll callback when the page
        // sits at its top.
        refreshLayout.setEnabled(false);
        refreshLayout.setNestedScrollingEnabled(false);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // name.
        MobclickAgent.onPageStart("WebFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebFragment");
    }

    @Override
    public void setListeners() {

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        webView.setOnScrollChangedCallback(new X5WebView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                // A pull can refresh only at exactly y == 0; anywhere else the gesture scrolls the
                // page instead.
                if (y == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        payIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "https://www.pay.example/pay/android");
                startActivity(intent);
            }
        });

        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SignWebActivity with no url extra.
                Intent intent = new Intent(getContext(), SignWebActivity.class);
                startActivity(intent);
            }
        });
    }


    private String appendSourceParam(String url) {
        if (url.contains("golds_source=app")) {
            return url;
        }
        URL aURL = null;
        try {
            aURL = new URL(url);
            if (aURL.getHost().contains("www.shop.example") ||
                    aURL.getHost().equals("www.shop.example")) {
                String file = aURL.getFile();
                file = (String) TextUtils.concat(file, aURL.getQuery() == null ? "?" : "&", "golds_source=app");
                url = (String) TextUtils.concat(aURL.getProtocol(), "://", aURL.getHost(), file);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reloads the current page, the same action as the swipe gesture, for callers that hold this
     * fragment as a MainActivity.RefreshCallback.
     */
    @Override
    public void refresh() {
        webView.reload();
    }
}
