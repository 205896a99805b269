/*
 * Lets the user choose the server base address. It shows the current AppConfig.baseUrl. Tapping
 * one of three preset text views overwrites that static field, and so does the OK button when the
 * input is not empty. The title and back button come from BaseActivity's title bar setters.
 */
package com.caltetra.xsph.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetra.xsph.R;
import com.caltetra.xsph.base.BaseActivity;
import com.caltetra.xsph.util.AppConfig;

public class ServicesActivity extends BaseActivity {

    private TextView testTextView;
    private TextView test5TextView;
    private TextView wwwTextView;
    private TextView currentDomainText;
    private EditText domainEditText;
    private Button okButton;

    //获取当前的布局的文件ID
    @Override
    public int getLayoutId() {
        // Inflated by BaseActivity into its container before findViews runs.
        return R.layout.activity_services;
    }


    //调用/实例化控件，这里是控件的入口
    @Override
    public void findViews(Bundle savedInstanceState) {


        //设置返回按钮的监听器
        setBack(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置标题
        setTitleText("设置服务器地址");

        domainEditText = findViewById(R.id.ed_ym);
        testTextView = findViewById(R.id.test_tv);
        test5TextView = findViewById(R.id.test5_tv);
        wwwTextView = findViewById(R.id.www_tv);
        currentDomainText = findViewById(R.id.dq_ym);
        okButton = findViewById(R.id.btn_ok);

        //显示当前域名
        currentDomainText.setText(AppConfig.baseUrl);
    }

    //控件设置数据后对控件添加事件的监听
    @Override
    public void setListeners() {

        testTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset address is whatever text the layout gives this view, and the new
                // value affects only code that reads baseUrl afterwards.
                AppConfig.baseUrl = testTextView.getText().toString();
            }
        });

        test5TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.baseUrl = test5TextView.getText().toString();
            }
        });

        wwwTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.baseUrl = wwwTextView.getText().toString();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; the text is stored exactly as typed, without trimming.
                if (!TextUtils.isEmpty(domainEditText.getText())) {
                    AppConfig.baseUrl = domainEditText.getText().toString();
                }
            }
        });

    }
}
