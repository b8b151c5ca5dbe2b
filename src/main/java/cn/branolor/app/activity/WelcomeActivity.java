/*
 * Keeps the launch screen up for at least two seconds while it requests splash data, then moves on
 * to a splash, walkthrough or main screen. onCreate starts the TIME_DISPLAY timer and the request
 * at the same time. Each side sets its own flag and posts to handler, which navigates only once
 * both flags are set. A failed request also sets loadComplete, so the app still moves on, just
 * without a splash. For example, a reply at 500 ms waits for the 2000 ms timer, while a reply at
 * 3500 ms navigates at 3500 ms.
 */
package cn.branolor.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.model.SplashInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WelcomeActivity extends DMBaseActivity {

    /**
     * Minimum display time in milliseconds; when it runs out, the timer sets countComplete.
     */
    private static final int TIME_DISPLAY = 2000;

    private boolean loadComplete = false;
    private boolean countComplete = false;
    /**
     * Stays null unless a successful reply has at least one item, and a null or empty value skips
     * the splash screen.
     */
    private String splashUrl;
    private String splashLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppConfig();
        getSplashInfo();
    }

    private void getSplashInfo() {
        AppApi.getInstance().getSplashInfo(new Response.Listener<DMListReqRetWrapper<SplashInfo>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<SplashInfo> response) {
                // Volley delivers this callback on the main thread, as handler does, so the flag
                // is already set when the posted message is handled.
                loadComplete = true;
                onManageSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadComplete = true;
                new DMNetErrorHandler().handleError(error, DMBaseActivity.mContext);
                handler.sendEmptyMessage(0);
            }
        }, this);
    }

    private void onManageSuccess(DMListReqRetWrapper<SplashInfo> response) {
        // Only the first list item is used; an empty list leaves splashUrl null, and the handler
        // then falls through to actionGotoNewPage.
        if (response.getDataList().size() > 0) {
            SplashInfo item = response.getDataList().get(0);
            splashUrl = item.getUrl();
            splashLink = item.getLink();
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }


    private void initAppConfig() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countComplete = true;
                handler.sendEmptyMessage(0);
            }
        }, TIME_DISPLAY);
    }


    /**
     * Both the timer and the request callbacks post here, and navigation happens only when a
     * message finds both flags set and the screen has not been left already.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If both sides post before either message runs, two messages can pass the flag test,
            // and isFinishing stops the later one from navigating a second time.
            if (loadComplete && countComplete && !isFinishing()) {
                if (splashUrl != null && splashUrl.length() > 0) {
                    Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
                    intent.putExtra("splashUrl", splashUrl);
                    intent.putExtra("splashLink", splashLink);
                    startActivity(intent);
                    onBackPressed();
                } else {
                    actionGotoNewPage();
                }
            }
        }
    };

    private void actionGotoNewPage() {
        /**
         * 偏好设置，是否第一次进入欢迎页
         */
        SharedPreferences sp = getSharedPreferences("Launch", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install sees the walkthrough once; commit writes
        // false synchronously before navigating, and later launches open MainActivity.
        Boolean isFirst = sp.getBoolean("first_launch", true);
        Intent intent;
        if (isFirst) {
            sp.edit().putBoolean("first_launch", false).commit();
            intent = WalkThroughActivity.newIntent(WelcomeActivity.this);
        } else {
            intent = MainActivity.newIntent(WelcomeActivity.this);
        }
        startActivity(intent);
        onBackPressed();
    }
}
