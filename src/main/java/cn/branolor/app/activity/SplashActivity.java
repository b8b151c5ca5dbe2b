/*
 * Shows a splash image during a five-second countdown, then opens the walkthrough on the first
 * launch and the main screen on later ones. The image URL and link come from intent extras. Only
 * when no URL extra is given are they taken from the first entry of a server request, and the
 * countdown starts only after that request succeeds or fails. Two flags keep the timer from
 * navigating after the user tapped skip or opened the link. Returning from the link navigates in
 * onResume.
 */
package cn.branolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.helpers.MyViewsUtils;
import cn.branolor.app.model.SplashInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import permissions.dispatcher.PermissionRequest;

public class SplashActivity extends DMBaseActivity {

    ImageView mIvSplash;

    RoundTextView mBtnJumpOut;

    /**
     * Key in the "Launch" preferences; when it is absent it reads as true, meaning first launch.
     */
    public static final String KEY_LAUNCH = "first_launch";
    private CountDownTimer cd;
    /**
     * In seconds: the timer gets 5 * 1000 = 5000 ms with a tick every 1000 ms.
     */
    private static final int COUNT_DOWN = 5;
    private boolean isOpenWeb = false;//该标志位用来判断 自跳转和倒计时结束后跳转之间的沖突
    private boolean isDirectJumpOut = false;//该标志位用来判断 自动跳转和点击 跳过之间的沖突
    private String splashUrl;
    private String splashLink;

    @Override
    protected void findViewByIDS() {
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
        mBtnJumpOut = (RoundTextView) findViewById(R.id.btn_jump_out);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_splash_screen;
    }

    private void initViews() {
        splashUrl = getIntent().getStringExtra("splashUrl");
        splashLink = getIntent().getStringExtra("splashLink");
        mBtnJumpOut.setText(COUNT_DOWN + "s 跳过");
        // The skip button stays hidden until initAppConfig shows it as the countdown starts.
        MyViewsUtils.hideAllViews(mBtnJumpOut);
        mBtnJumpOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag keeps onFinish from navigating a second time.
                isDirectJumpOut = true;
                actionGotoNewPage();
            }
        });
        // With a URL extra no request is made, and the countdown starts at once.
        if (splashUrl != null) {
            initAppConfig();
            Glide.with(this).load(splashUrl).crossFade().into(mIvSplash);
            // The image is tappable only when the link is non-empty.
            if (!TextUtils.isEmpty(splashLink)) {
                mIvSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpenWeb = true;
                        IntentUtils.openWebSite(splashLink);
                    }
                });
            }
        } else {
            getSplishInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOpenWeb is set only by tapping the image, so this branch runs when the user comes back
        // from the opened link.
        if (isOpenWeb) {
            //从打开的网页返回后继续跳转
            actionGotoNewPage();
        }
    }

    private void getSplishInfo() {
        AppApi.getInstance().getSplashInfo(new Response.Listener<DMListReqRetWrapper<SplashInfo>>() {
            @Override
            public void onResponse(final DMListReqRetWrapper<SplashInfo> response) {
                onManageSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onManageFaild(error);
            }
        }, this);
    }

    private void onManageSuccess(final DMListReqRetWrapper<SplashInfo> response) {
        // An empty list loads no image, but the countdown still starts below.
        if (response.getDataList().size() > 0) {
            final SplashInfo item = response.getDataList().get(0);
            splashUrl = item.getUrl();
            Glide.with(this).load(splashUrl).crossFade().into(mIvSplash);
            if (!TextUtils.isEmpty(item.getLink())) {
                mIvSplash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOpenWeb = true;
                        IntentUtils.openWebSite(item.getLink());
                    }
                });
            }
        }
        // The countdown starts whether or not the server returned an entry.
        initAppConfig();
    }

    private void onManageFaild(VolleyError error) {
        //请求失败
        new DMNetErrorHandler().handleError(error, mContext);
        // Starting the countdown after a failure still moves the user past the splash.
        initAppConfig();
    }

    private void initAppConfig() {
        MyViewsUtils.showAllViews(mBtnJumpOut);
        cd = new CountDownTimer(COUNT_DOWN * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining milliseconds; integer division shows 4999 ms as "4s 跳过".
                mBtnJumpOut.setText((l / 1000) + "s 跳过");
            }

            @Override
            public void onFinish() {
                // The timer navigates only if neither the link nor skip has already been used.
                if (!isOpenWeb && !isDirectJumpOut) {
                    actionGotoNewPage();
                }
            }
        };
        cd.start();
    }

    private void actionGotoNewPage() {
        // Cancelling first stops a later onFinish or tick from running after navigation.
        if (cd != null) {
            cd.cancel();
        }
        Intent intent;
        SharedPreferences sp = getSharedPreferences("Launch", MODE_PRIVATE);
        Boolean isFirst = sp.getBoolean(KEY_LAUNCH, true);
        if (isFirst) {
            // The flag is written synchronously before the walkthrough opens, so every later
            // launch goes straight to MainActivity.
            sp.edit().putBoolean(KEY_LAUNCH, false).commit();
            intent = WalkThroughActivity.newIntent(this);
        } else {
            intent = MainActivity.newIntent(this);
        }
        startActivity(intent);
        // Leaves the splash through the back-press path, which also cancels the timer.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps timer callbacks from touching views of a destroyed activity.
        if (cd != null) {
            cd.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cd != null) {
            cd.cancel();
        }
    }

    // Read-phone permission callbacks of SplashActivityPermissionsDispatcher: nothing waits on the grant.
    void showReadPhone() {}
    void showRationaleForPhone(PermissionRequest request) { request.proceed(); }
    void showDeniedForPhone() {}
    void showNeverAskForPhone() {}
}
