/*
 * Shows a full-screen splash with a two-second countdown, then opens MainActivity and closes
 * itself. onCreate posts the first tick, the handler shows and animates each new value, and
 * tickCountdown lowers the count and does the hand-off when it reaches zero.
 */
package com.caltetra.xsph.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caltetra.xsph.MainActivity;
import com.caltetra.xsph.R;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Seconds left on the splash; only tickCountdown changes it.
     */
    private int countdown = 2;
    private TextView textView;
    private Animation textAnimation;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick re-posts itself a second later until the count reaches 0, so the shown
            // value goes 2 to 1 at one second and to 0 at two seconds.
            if(msg.what == 0){
                textView.setText(tickCountdown()+"");
                if (countdown > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

                // 开启动画
                textAnimation.reset();
                textView.startAnimation(textAnimation);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置该Activity全屏无通知栏(必须在setContentView()上面执行)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        textView = findViewById(R.id.textView);

        // 加载动画
        textAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_text);

        // The first tick fires one second after creation, so the initial value stays on screen for
        // that second.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * The count is decremented before it is returned, so the caller shows the new value. At 0 it
     * starts MainActivity and finishes, and the handler stops re-posting.
     */
    private int tickCountdown() {
        countdown--;
        if(countdown == 0){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return countdown;
    }
}
