/*
 * Shows the US-project investor-qualification screen with the reason passed in as "ref_reason",
 * and from onInfoClick opens the investment-process page in a login-required web page.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.helpers.Utils;

/**
 * 美国项目合格投资人资质审核界面
 */
public class UsaProAuthActivity extends DMBaseActivity {

    private String reason;

    //界面成员变量
    private TextView reasonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_usa_auth;
    }

    //UI初始化
    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getString(R.string.usa_project_auth_title));
        reasonText = (TextView) myFindViewsById(R.id.usaReasonTextView1);
        // The reason comes only from the intent extra set by newInstance.
        reasonText.setText(getIntent().getStringExtra("ref_reason"));
    }

    //打开投资流程说明页面
    public void onInfoClick(View v){
        // The page URL is passed through Utils.constructUrlNeedLogin before WebPageActivity opens
        // it with newIntentMustLogin; the method takes a View so it can serve as a click handler.
        String webUrl = Utils.constructUrlNeedLogin("https://www.investhub.example/static/proj_us_intro.html");
        startActivity(WebPageActivity.newIntentMustLogin(this, webUrl, "投资流程"));
    }

    /**
     * 跳页宏
     */
    public static Intent newInstance(Context context, String reason) {
        // Callers pass the reason text that this screen displays.
        Intent intent = new Intent(context, UsaProAuthActivity.class);
        intent.putExtra("ref_reason", reason);
        return intent;
    }

}
