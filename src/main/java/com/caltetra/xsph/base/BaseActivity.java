/*
 * Provides a shared activity shell. onCreate sets the base layout with its title bar and colors
 * the status bar. It then inflates the subclass layout from getLayoutId into the container,
 * registers a connectivity receiver, and calls the subclass hooks findViews and setListeners in
 * that order. The title bar setters show, hide and wire the back, close, refresh and operation
 * areas that bindViews looked up. Connectivity broadcasts go through updateNetErrorTip, which
 * inflates the network error stub on first need and then toggles it. The receiver is unregistered
 * in onDestroy, and BaseFragment reuses the same static tip helper.
 */
package com.caltetra.xsph.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetra.xsph.R;

public abstract class BaseActivity extends AppCompatActivity {

    //Title区域
    private RelativeLayout backLayout;
    private TextView titleTextView;
    private RelativeLayout refLayout;
    private RelativeLayout closeLayout;

    private RelativeLayout operationTextLayout;
    private RelativeLayout operationImgLayout;
    private ImageView operationImageView;
    private TextView operationTextView;

    private RelativeLayout titleLayout;
    //含有整个界面的父布局
    private FrameLayout containerLayout;
    //网络异常提示布局
    private ViewStub netErrorViewStub;
    /**
     * Holds whatever the layout lookup finds; if that is null, the view inflated from the stub on
     * the first disconnect is stored here, so updateNetErrorTip can tell whether inflation already
     * happened.
     */
    private RelativeLayout netErrorTipLayout;

    //广播接收对象
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Exposes the title bar root so subclasses can change it directly, for example to hide the
     * whole bar.
     */
    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews, whose findViewById calls look inside this base layout.
        setContentView(R.layout.activity_base);
        // Runs after setContentView so the content frame already holds the base layout's root,
        // which initStatusBar then marks as fitting system windows.
        initStatusBar();
        bindViews();
        initHook();
        // Runs after bindViews, so the subclass layout is already inside the container and the
        // title bar fields are set; setListeners runs last so it can rely on the views found here.
        findViews(savedInstanceState);
        setListeners();

    }

    /**
     * Called between bindViews and findViews and currently does nothing.
     */
    private void initHook() {

    }


    private void bindViews() {
        titleLayout = findViewById(R.id.title_layout);
        operationTextLayout = findViewById(R.id.operation_text_layout);
        refLayout = findViewById(R.id.ref_layout);
        operationImgLayout = findViewById(R.id.operation_img_layout);
        operationImageView = findViewById(R.id.operation_img);
        operationTextView = findViewById(R.id.operation_text);
        titleTextView= findViewById(R.id.title_text_tv);
        backLayout = findViewById(R.id.back_layout);
        closeLayout = findViewById(R.id.close_layout);
        netErrorViewStub = findViewById(R.id.net_error_vs);
        netErrorTipLayout = findViewById(R.id.net_error_tip_layout);
        containerLayout = findViewById(R.id.container_layout);
        // Passing true attaches the subclass layout to containerLayout, which lets subclass
        // findViewById calls find its views through the activity.
        LayoutInflater.from(this).inflate(getLayoutId(),containerLayout,true);
        // The receiver stays registered from onCreate until onDestroy.
        registerConnectivityReceiver();
    }


    /**
     * 设置页面标题
     * @param titleContent 标题内容
     */
    public void setTitleText(String titleContent){
        // A null or empty title is ignored and the previous text stays; for example, a page that
        // reports an empty title leaves the old title in place.
        if(!TextUtils.isEmpty(titleContent)){
            titleTextView.setText(titleContent);
        }
    }

    /**
     * 是否显示返回按钮
     * @param isShow 是否显示
     * @param onClickListener 点击事件
     */
    public void setBack(boolean isShow,View.OnClickListener onClickListener){
        if(backLayout!=null) {
            if (isShow) {
                backLayout.setVisibility(View.VISIBLE);
            } else {
                backLayout.setVisibility(View.GONE);
            }
            // The listener is set even when the area is hidden; passing null leaves the area with
            // no click handler.
            backLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 是否显示关闭按钮
     * @param isShow 是否显示
     * @param onClickListener 点击事件
     */
    public void setClose(boolean isShow, View.OnClickListener onClickListener){
        if(closeLayout!=null) {
            if (isShow) {
                closeLayout.setVisibility(View.VISIBLE);
            } else {
                closeLayout.setVisibility(View.GONE);
            }
            closeLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 是否显示刷新按钮
     * @param isShow 是否显示
     * @param onClickListener 点击事件
     */
    public void setRef(boolean isShow, View.OnClickListener onClickListener){
        if(refLayout!=null) {
            if (isShow) {
                refLayout.setVisibility(View.VISIBLE);
            } else {
                refLayout.setVisibility(View.GONE);
            }
            refLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 是否显示关闭按钮
     * @param isShow 是否显示
     */
    public void setClose(boolean isShow){
        // Only changes visibility and keeps any listener set earlier by the three-argument
        // overload; WebActivity relies on this to reveal the close area later.
        if(closeLayout!=null) {
            if (isShow) {
                closeLayout.setVisibility(View.VISIBLE);
            } else {
                closeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置图片类型的操作按钮
     * @param isShow 是否显示
     * @param resId 图片资源ID
     * @param onClickListener 点击事件
     */
    public  void setImgOperation(boolean isShow, int resId, View.OnClickListener onClickListener){

        if(operationImgLayout!=null) {
            if (isShow) {
                operationImgLayout.setVisibility(View.VISIBLE);
                // The image is replaced only when showing; hiding keeps the last image for the
                // next show.
                operationImageView.setImageResource(resId);
            } else {
                operationImgLayout.setVisibility(View.GONE);
            }
            operationImgLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置文本类型的操作按钮
     * @param isShow 是否显示
     * @param resId String的资源ID
     * @param onClickListener 点击事件
     */
    public void setTextOperation(boolean isShow, int resId, View.OnClickListener onClickListener){
        if(operationTextLayout!=null) {
            if (isShow) {
                operationTextLayout.setVisibility(View.VISIBLE);
                // The id is resolved through resources, so an id that is not a string resource
                // throws Resources.NotFoundException.
                operationTextView.setText(getResources().getString(resId));
            } else {
                operationTextLayout.setVisibility(View.GONE);
            }
            operationTextLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置文本类型的操作按钮
     * @param isShow 是否显示
     * @param content 内容
     * @param onClickListener 点击事件
     */
    public void setTextOperation(boolean isShow, String content, View.OnClickListener onClickListener){
        if(operationTextLayout!=null) {
            if (isShow) {
                operationTextLayout.setVisibility(View.VISIBLE);
                operationTextView.setText(content);
            } else {
                operationTextLayout.setVisibility(View.GONE);
            }
            operationTextLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置title名称
     * @param resId 资源ID
     */
    public void setTitleText(int resId) {
        // Unlike the String overload, there is no empty check here; the resolved string is always
        // set.
        titleTextView.setText(getResources().getString(resId));
    }


    /**
     * 设置状态栏样式
     */
    private void initStatusBar(){


        //设置状态栏颜色
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Runs only on API 21 and above; older devices keep the theme's status bar.
            Window window = getWindow();

            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    |WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // getStatusBarColor returns a color resource id, resolved here to the actual color
            // value.
            window.setStatusBarColor(getResources().getColor(getStatusBarColor()));

            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the root of the base layout; fitting it to
            // system windows keeps the title bar below the colored status bar.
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

        // Subclasses override this to return another color resource id.
        return R.color.colorPrimary;
    }

    /**
     * 监听网络变化
     */
    private class ConnectivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the returned layout back so the stub is inflated once; a ViewStub cannot be
            // inflated a second time after it replaces itself.
            netErrorTipLayout = updateNetErrorTip(context, netErrorViewStub, netErrorTipLayout);
        }
    }

    /**
     * 无网络时显示网络异常提示（首次显示时加载ViewStub），网络恢复后隐藏
     * @return 网络异常提示布局，尚未加载时为null
     */
    static RelativeLayout updateNetErrorTip(Context context, ViewStub viewStub, RelativeLayout tipLayout) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected below.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // Example: the first broadcast reports connected with no tip yet, so nothing is inflated
        // and null is returned. A later disconnect inflates the stub and shows it, and a reconnect
        // hides that same layout.
        if (tipLayout == null && !connected) {
            tipLayout = (RelativeLayout) viewStub.inflate();
        }
        if (tipLayout != null) {
            tipLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
        }
        return tipLayout;
    }

    /**
     * 注册广播事件
     */
    private void registerConnectivityReceiver(){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterConnectivityReceiver(){
        // Guards against a call made before registration created the receiver.
        if(connectivityReceiver!=null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in bindViews during onCreate.
        unregisterConnectivityReceiver();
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
