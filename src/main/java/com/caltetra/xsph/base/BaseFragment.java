/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the base fragment layout; bindViews
 * then puts the subclass layout into its container and registers a connectivity receiver on the
 * host activity, after which findViews and setListeners run. The receiver feeds the same static
 * BaseActivity.updateNetErrorTip and is unregistered in onDestroyView. The hidden flag is saved
 * and restored so a recreated fragment comes back hidden or shown as before.
 */
package com.caltetra.xsph.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltetra.xsph.R;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    private RelativeLayout netErrorTipLayout;
    private FrameLayout containerLayout;
    private ViewStub netErrorViewStub;
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Requires rootView, so it only works after onCreateView has inflated the base layout; each
     * call registers a fresh receiver.
     */
    public void bindViews() {
        netErrorTipLayout = rootView.findViewById(R.id.net_error_tip_layout);
        containerLayout = rootView.findViewById(R.id.container_layout);
        netErrorViewStub = rootView.findViewById(R.id.net_error_vs);
        LayoutInflater.from(getContext()).inflate(getLayoutId(),containerLayout,true);
        registerConnectivityReceiver();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation, reading the flag that onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null) {
            // 恢复保存的隐藏状态
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment machinery.
        rootView = View.inflate(getContext(), R.layout.fragment_base,null);
        bindViews();
        findViews(rootView,savedInstanceState);
        setListeners();
        return rootView;
    }


    /**
     * 注册广播事件
     */
    private void registerConnectivityReceiver(){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        // Registered on the host activity, so getActivity must be non-null, which holds while the
        // view is being created.
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterConnectivityReceiver(){
        if(connectivityReceiver!=null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on each view teardown, matching the registration made on each view creation.
        unregisterConnectivityReceiver();
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the result back so the fragment's stub is inflated only once.
            netErrorTipLayout = BaseActivity.updateNetErrorTip(context, netErrorViewStub, netErrorTipLayout);
        }
    }

    /**
     * 通过该方法设置布局资源文件
     * @return 布局ID
     */
    public  abstract int getLayoutId();

    /**
     * 设置控件的监听事件，该方法将在findViews()方法之后调用
     */
    public abstract void setListeners();

    /**
     * 通过该方法来获取资源文件，配置相关数据
     * @param view 父组件
     * @param bundle 存储数据
     */
    public abstract void findViews(View view, Bundle bundle);
}
