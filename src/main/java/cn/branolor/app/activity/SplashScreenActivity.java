/*
 * Shows the splash layout, then after 2000 ms opens the walkthrough on the first launch or the
 * main screen afterwards, finishing itself either way. The first-launch flag lives in the "Launch"
 * preferences under KEY_LAUNCH and defaults to true. Navigation happens only if the activity is
 * still resumed when the delay ends.
 */
package cn.branolor.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;

public class SplashScreenActivity extends DMBaseActivity {
    private static final int TIME_DISPLAY = 2000;
    public static final String KEY_LAUNCH = "first_launch";
    /**
     * True only between onResume and onPause; a delayed task that finds it false skips navigation.
     */
    private boolean mResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onResume() {
        mResume = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (SplashScreenActivity.this != null && mResume) {
                    Intent intent = new Intent();
                    SharedPreferences sp = getSharedPreferences("Launch", MODE_PRIVATE);
                    Boolean isFirst = sp.getBoolean(KEY_LAUNCH, true);
                    if (isFirst) {
                        // commit writes synchronously, so the flag is stored as false before this
                        // activity finishes and the walkthrough is shown once.
                        sp.edit().putBoolean(KEY_LAUNCH, false).commit();
                        Intent intnt = WalkThroughActivity.newIntent(SplashScreenActivity.this);
                        startActivity(intnt);
                        finish();
                    } else {
                        Intent intnt = MainActivity.newIntent(SplashScreenActivity.this);
                        startActivity(intnt);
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
