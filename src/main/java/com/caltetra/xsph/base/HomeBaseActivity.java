/*
 * Base class for the home screen. onCreate requests a window without a title and colors the status
 * bar before setting the home layout. It then puts the subclass layout into the container and
 * calls findViews, then setListeners. It has no title bar and no connectivity tip, its default
 * status bar color is transparent, and resume, stop and destroy are logged through LogUtil.
 */
package com.caltetra.xsph.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caltetra.xsph.R;
import com.caltetra.xsph.util.LogUtil;

public abstract class HomeBaseActivity extends AppCompatActivity {
    //含有整个界面的父布局
    private FrameLayout containerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestFeature throws once content has been
        // added.
        initStatusBar();
        setContentView(R.layout.activity_home);
        // Because the content frame is still empty when initStatusBar runs, its child lookup finds
        // nothing, so the container is fitted to system windows here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setFitsSystemWindows(findViewById(R.id.container_layout), true);
        }
        bindViews();
        initHook();
        findViews(savedInstanceState);
        setListeners();

    }

    private void initHook() {

    }


    private void bindViews() {
        containerLayout = findViewById(R.id.container_layout);
        // Attaching to the container lets subclass findViewById calls find the inflated views.
        LayoutInflater.from(this).inflate(getLayoutId(),containerLayout,true);
    }

    /**
     * 设置状态栏样式
     */
    private void initStatusBar(){

        // 去除标题栏
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //设置状态栏颜色
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();

            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(getStatusBarColor()));

            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            // Before setContentView this child is null, so the fitting step is skipped and
            // onCreate does it afterwards.
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, true);
            }

        }

    }

    /**
     * 通过重写该函数来改变状态栏的颜色
     * @return 颜色的资源ID
     */
    public int getStatusBarColor(){

        // Subclasses may override this; transparent lets home content show behind the status bar.
        return android.R.color.transparent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle transitions are logged under a fixed tag.
        LogUtil.logInfo("HomeBaseActivity", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logInfo("HomeBaseActivity", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logInfo("HomeBaseActivity", "onResume");
    }

    /**
     * 获取当前的布局的文件ID，该布局会被加载到容器布局中
     * @return 布局文件的ID
     */
    public abstract int getLayoutId();


    /**
     * 调用/实例化控件，这里是控件的入口
     * @param savedInstanceState Bundle
     */
    public abstract void findViews(Bundle savedInstanceState);

    /**
     * 控件设置数据后对控件添加事件的监听
     */
    public abstract void setListeners();


}
