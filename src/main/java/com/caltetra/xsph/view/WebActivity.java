/*
 * Hosts a web page opened from the url intent extra and decides, in shouldOverrideUrlLoading, how
 * each navigation is handled. Payment pages load in place with a Referer header, app schemes open
 * external apps, and APK links ask before opening. Other links either load in place or open a new
 * WebActivity, depending on order ids, the login page, and whether host and path match the current
 * page. addAppSourceParam tags shop-host URLs before they load. The back button walks web history
 * before finishing, the close area is revealed after in-place loads, the refresh area opens
 * SignWebActivity, and pull to refresh works only while the page is scrolled to the top.
 */
package com.caltetra.xsph.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;
import com.caltetra.xsph.base.BaseActivity;
import com.caltetra.xsph.tbs.X5WebView;
import com.caltetra.xsph.util.DialogUtil;
import com.caltetra.xsph.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private X5WebView webView;
    private ImageView refreshImage;


    Animation loadingAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Holds the url extra read in findViews, which is loaded once as the first page.
     */
    String url;
    //调用/实例化控件，这里是控件的入口
    @Override
    public void findViews(Bundle savedInstanceState) {

        webView = findViewById(R.id.web_view);

        refreshImage = findViewById(R.id.ref_iv);

        // Shared across payment navigations; each one overwrites the Referer entry before loading.
        final Map<String,String> headers = new HashMap<String,String>();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, final String targetUrl) {
                // Starts as true and becomes false only when launching an external app throws or a
                // URL fails to parse, which lets the web view load the URL itself.
                boolean handled = true;
                LogUtil.logInfo("WebActivity", targetUrl);
                if (targetUrl.contains("wx.tenpay.com")) {
                    String scheme = TextUtils.substring(targetUrl, 0, TextUtils.indexOf(targetUrl, ":"));
                    headers.put("Referer", scheme + "://www.shop.example");
                    // Loads the payment page in place, sending a Referer built from the target's
                    // scheme and the shop host.
                    view.loadUrl(targetUrl, headers);
                } else {

                    try {
                        //打开微信支付等其他方式的链接
                        if (targetUrl.startsWith("weixin://") || targetUrl.startsWith("alipays://")
                                || targetUrl.startsWith("intent://") || targetUrl.startsWith("mqqapi://")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(targetUrl);
                            intent.setData(uri);
                            // If no installed app handles the URI, startActivity throws; the catch
                            // below returns false so the web view handles the URL itself.
                            startActivity(intent);
                            return handled;
                        }
                    } catch (Exception e) {
                        return false;
                    }

                    // A URL equal to this literal skips every branch and is reported as handled,
                    // so nothing loads.
                    if (!targetUrl.equals("javascipt:void(0)")) {

                        //下载提示
                        if (targetUrl.contains(".apk")){
                            DialogUtil.showDialog(WebActivity.this, "正在离开示例商城进行下载", "确定", "取消", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Uri uri = Uri.parse(targetUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }else {

                            // The original URL of the page currently shown, used to compare host,
                            // path and login state with the target.
                            final String originalUrlText = view.getOriginalUrl();


                            // Product index links load in place with the source parameter, and the
                            // close area is revealed so the user can leave directly.
                            if (targetUrl.contains("home/product/index")) {
                                view.loadUrl(addAppSourceParam(targetUrl));
                                setClose(true);

                            } else {

                                try {
                                    // If either URL fails to parse, the catch below sets handled
                                    // to false, so the web view loads the target itself.
                                    URL originalUrl = new URL(originalUrlText);
                                    URL currentUrl = new URL(targetUrl);

                                    // Links whose query mentions order_id load in place unchanged,
                                    // with the back area hidden and close shown, so only close
                                    // leaves the page.
                                    if (!TextUtils.isEmpty(currentUrl.getQuery()) && currentUrl.getQuery().contains("order_id")) {
                                        setBack(false, null);
                                        setClose(true);
                                        view.loadUrl(targetUrl);
                                    } else if (!TextUtils.isEmpty(originalUrlText) && originalUrlText.contains("login/index")) {
                                        // When the current page is the login page and its query
                                        // contains the whole target URL, MainActivity opens with
                                        // jump set to user_reg instead of loading; other links
                                        // from the login page load in place.
                                        if (originalUrl.getQuery() != null && originalUrl.getQuery().contains(targetUrl)) {
                                            Intent intent = new Intent(WebActivity.this, MainActivity.class);
                                            intent.putExtra("jump", "user_reg");
                                            startActivity(intent);
                                        } else {
                                            view.loadUrl(addAppSourceParam(targetUrl));
                                            setClose(true);
                                        }
                                    } else {
                                        // Same host with a different path opens a new WebActivity,
                                        // while the same path loads in place; for example, /a?x=1
                                        // to /a?x=2 stays, and /a to /b opens a new screen.
                                        if (originalUrl.getHost().equals(currentUrl.getHost())) {
                                            if (!originalUrl.getPath().equals(currentUrl.getPath())) {
                                                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                                                intent.putExtra("url", addAppSourceParam(targetUrl));
                                                startActivity(intent);
                                            } else {
                                                view.loadUrl(addAppSourceParam(targetUrl));

                                                setClose(true);
                                            }
                                        } else {
                                            // A link to a different host always opens in a new
                                            // WebActivity with the source parameter added when it
                                            // applies.
                                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                                            intent.putExtra("url", addAppSourceParam(targetUrl));
                                            startActivity(intent);
                                        }
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    handled = false;
                                }
                            }
                        }
                    }
                }

                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // swipeRefreshLayout is assigned just after loadUrl in findViews; these callbacks
                // run later on the main thread.
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                swipeRefreshLayout.setRefreshing(false);

                // Only cancels the animation when one has been set.
                if (null != loadingAnimation) {
                    loadingAnimation.cancel();
                }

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
                setTitleText(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });


        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // Loads the page passed in the url extra; link navigations from it go through the client
        // above.
        webView.loadUrl(url);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // 禁止嵌套滑动
        swipeRefreshLayout.setNestedScrollingEnabled(false);
    }

    //控件设置数据后对控件添加事件的监听
    @Override
    public void setListeners() {

        //只有滚动到顶部时才允许下拉刷新
        webView.setOnScrollChangedCallback(new X5WebView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int scrollY) {
                // Example: at scrollY 0 the refresh gesture is enabled, and at scrollY 120 it is
                // disabled, so scrolling up inside the page does not trigger a reload.
                if (scrollY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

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
                // Walks back through the web view's history first, and finishes only when there is
                // no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        //监听关闭事件
        setClose(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes regardless of web history; the close area starts hidden, and the later
                // setClose(true) calls reveal it with this listener kept.
                finish();
            }
        });

        //点击刷新按钮区域打开SignWebActivity
        setRef(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh area opens the sign page rather than reloading the current one.
                Intent intent = new Intent(WebActivity.this, SignWebActivity.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Same tagging as SignWebActivity: for a shop-host URL without the parameter, x=1 becomes
     * x=1&golds_source=app, and a URL with no query gets ?golds_source=app. Unparsable URLs come
     * back unchanged.
     */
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
