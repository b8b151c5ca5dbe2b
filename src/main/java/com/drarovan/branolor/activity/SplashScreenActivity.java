/*
 * Shows the launch screen for two seconds after each resume, then opens the walkthrough on the
 * first launch or the main tabs on later launches, and finishes itself.
 */
package com.drarovan.branolor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;

/**
 * SplashScreenActivity继承自DMBaseActivity，用于显示启动界面
 * 默认显示欢迎
 * 一段时间后跳转到引导页（首次启动）或MainActivity（标签页部分）
 */
public class SplashScreenActivity extends DMBaseActivity {
    /**
     * 获取应用启动标志：true表示是第一次启动
     */
    public static final String KEY_LAUNCH = "first_launch";


    /**
     * 欢迎界面显示的时间
     */
    private static final int TIME_DISPLAY = 2000;
    /**
     * 界面是否处于前台
     */
    private boolean mResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }



    @Override
    protected void onResume() {
        // mResume is set before posting, so the delayed task navigates only if the activity has
        // not been paused in the meantime; onPause clears it.
        mResume = true;
        new Handler().postDelayed(new Runnable() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void run() {
                if (SplashScreenActivity.this != null && mResume) {
                    Intent intent=new Intent();
                    SharedPreferences sp = getSharedPreferences("Launch", Context.MODE_PRIVATE);
                    // The flag lives in the private "Launch" preferences and defaults to true, so
                    // a fresh install counts as a first launch.
                    Boolean isFirst = sp.getBoolean(KEY_LAUNCH, true);
                    if(isFirst){
                        // The flag is written with commit, which is synchronous, before the
                        // walkthrough opens, so later launches go straight to MainActivity even if
                        // the walkthrough is left early.
                        sp.edit().putBoolean(KEY_LAUNCH, false).commit();
                        intent = WalkThroughActivity.newIntent(SplashScreenActivity.this);
                        startActivity(intent);
                        // Both branches finish, so pressing back on the next screen does not
                        // return here.
                        finish();
                    }else{
                        intent = MainActivity.newIntent(SplashScreenActivity.this);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, TIME_DISPLAY);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mResume = false;
        super.onPause();
    }


}
