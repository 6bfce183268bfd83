/*
 * Shows a splash image, using a smaller one below Honeycomb, and passes control on through
 * SplashHandler and SplashRunnable. A launch that is not the task root finishes at once. Otherwise
 * an upgrade check starts and SplashRunnable is posted to run after 3000 ms.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.report.UpgradeChecker;

/**
 * SplashActivity
 *
 * @brief Splash页面
 */
public class SplashActivity extends Activity {
    private Handler splashHandler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView splash = (ImageView) findViewById(R.id.splash);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            splash.setImageResource(R.drawable.splash_small);
        } else {
            splash.setImageResource(R.drawable.splash);
        }
        splashHandler.sendEmptyMessage(0);
        // 不是任务栈的根页面时直接结束
        if (!isTaskRoot()) {
            finish();
            return;
        }
        
        // 检测更新
        new UpgradeChecker().checkUpgrade(this);
        
        new Handler().postDelayed(new SplashRunnable(this),3000L);
    }
}
