/*
 * Hosts three web pages as fragments in one frame, keeps all of them alive and only toggles which
 * one is shown when a tab is tapped. findViews builds or recovers the fragments, shows the first
 * tab and handles any jump request. setListeners reads the tabs array that findViews fills, so
 * findViews must run first. A jump extra of user_reg, at launch or through onNewIntent, brings the
 * user tab forward.
 */
package com.caltetra.xsph;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltetra.xsph.base.HomeBaseActivity;
import com.caltetra.xsph.util.AppConfig;
import com.caltetra.xsph.view.WebFragment;

/**
 * 首页：首页、资讯、我的 三个网页标签
 */
public class MainActivity extends HomeBaseActivity {

    /**
     * 让页面重新加载
     */
    public interface RefreshCallback {
        void refresh();
    }

    /**
     * Paths appended to AppConfig.baseUrl, each also used as its fragment's tag; their order must
     * match the tab views built in findViews.
     */
    private static final String[] PAGES = {"home/index/phindex", "home/information/index.html", "home/user/index.html"};
    /**
     * Index of the third entry of PAGES and of tab_user.
     */
    private static final int USER_TAB = 2;

    private final WebFragment[] fragments = new WebFragment[PAGES.length];
    private View[] tabs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_information), findViewById(R.id.tab_user)};
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < PAGES.length; i++) {
            // 恢复时沿用已保存的页面
            fragments[i] = (WebFragment) fragmentManager.findFragmentByTag(PAGES[i]);
            // Only missing pages are added, so a restore never stacks a second copy under the same
            // tag.
            if (fragments[i] == null) {
                Bundle args = new Bundle();
                args.putString("url", AppConfig.baseUrl + PAGES[i]);
                if (i == 0) {
                    // Only the first page gets this flag.
                    args.putString("home_flag", "home");
                }
                fragments[i] = WebFragment.newInstance();
                fragments[i].setArguments(args);
                ft.add(R.id.fragment_frame, fragments[i], PAGES[i]);
            }
        }
        // The adds and selectTab's show and hide go out as two commits in that order, so every
        // fragment exists before it is hidden.
        ft.commit();
        selectTab(0);
        handleJump(getIntent());
    }

    @Override
    public void setListeners() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this one instead of the launch
        // intent.
        setIntent(intent);
        handleJump(intent);
    }

    /**
     * 登录后跳转到“我的”并刷新
     */
    private void handleJump(Intent intent) {
        // Comparing from the constant keeps a missing extra, which reads as null, from throwing.
        if ("user_reg".equals(intent.getStringExtra("jump"))) {
            selectTab(USER_TAB);
            // 尚未创建的页面会在创建时加载
            if (fragments[USER_TAB].getView() != null) {
                fragments[USER_TAB].refresh();
            }
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        ft.commit();
    }
}
