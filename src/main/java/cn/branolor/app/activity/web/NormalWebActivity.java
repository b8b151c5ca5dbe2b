/*
 * Web page screen whose URL and title travel as intent extras written by newInstance and read back
 * by the two getter overrides; onGenerate gives it a white status bar.
 */
package cn.branolor.app.activity.web;

import android.content.Context;
import android.content.Intent;

import cn.branolor.app.R;
import cn.branolor.app.activity.web.base.BaseWebActiivity;

public class NormalWebActivity extends BaseWebActiivity {
    @Override
    public String getTargetUrl() {
        return getIntent().getStringExtra("target_url");
    }

    @Override
    public String getTargetTitle() {
        return getIntent().getStringExtra("target_title");
    }

    /**
     * The extras are keyed target_url and target_title; a null argument comes back as null from
     * the matching getter.
     */
    public static Intent newInstance(Context context, String targetUrl, String targetTitle) {
        Intent i = new Intent(context, NormalWebActivity.class);
        i.putExtra("target_url", targetUrl);
        i.putExtra("target_title", targetTitle);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected void onGenerate() {
        setStatusBarColor(R.color.white);
    }
}
