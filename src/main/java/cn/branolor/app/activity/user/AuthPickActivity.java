/*
 * Lets the user choose to be certified as a person or an organisation. The public click handlers
 * change isOrg and switch the highlight and tick marks between the two options. onConfirmClick
 * sends role "2" for an organisation or "0" for a person through UserApi. On success it opens a
 * fragment screen chosen by the role and by the survey flags in the app-wide UserConfig, and
 * setReadTypeSurvey writes the read type back to that config.
 */
package cn.branolor.app.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

/**
 * 认证身份选择：个人或机构
 */
public class AuthPickActivity extends DMBaseActivity {

    //界面控件
    ImageView imgPersonCheck;
    ImageView imgOrgCheck;
    View viewPerson;
    View viewOrg;

    /**
     * 当前用户选择
     */
    boolean isOrg = false;

    /**
     * 界面跳转时被调用
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, AuthPickActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the title so the action bar shows no text on this screen.
        setTitle("");
        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_auth_pick;
    }

    /**
     * UI初始化
     */
    private void initViews() {
        // The views are looked up in onCreate so the click handlers below can change them.
        viewPerson = findViewById(R.id.layout_person);
        viewOrg = findViewById(R.id.layout_org);
        imgPersonCheck = (ImageView) findViewById(R.id.imageView12);
        imgOrgCheck = (ImageView) findViewById(R.id.imageView13);
    }

    /**
     * 选择个人
     */
    public void onPersonClick(View v) {
        // isOrg starts as false, so confirming without tapping either option sends the person role
        // "0".
        isOrg = false;
        viewPerson.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        viewOrg.setBackgroundColor(getResources().getColor(R.color.gray_auth));
        imgPersonCheck.setVisibility(View.VISIBLE);
        imgOrgCheck.setVisibility(View.INVISIBLE);
    }

    public void onOrgClick(View v) {
        isOrg = true;
        viewPerson.setBackgroundColor(getResources().getColor(R.color.gray_auth));
        viewOrg.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        imgPersonCheck.setVisibility(View.INVISIBLE);
        imgOrgCheck.setVisibility(View.VISIBLE);
    }

    public void onSkipClick(View v) {
        finish();
    }

    public void onConfirmClick(View v) {

        // This config is read once, before the request; the person success callback checks these
        // same values.
        final UserConfig userConfig = DMApplication.getuserConfig();
        Logger.e("是否阅读  "+userConfig.isReadSurvey()+"   阅读类型  "+userConfig.getReadType());

        if (isOrg) {
            // Role "2" is the organisation role; on success it opens "fragment_org_auth" and sets
            // the read type to "2".
            UserApi.getInstance().chooseRole("2", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //成功，进入机构认证界面
                    startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_org_auth"));
                    //阅读类型设为2
                    setReadTypeSurvey("2");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //失败
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            }, this);
            // Returning here keeps the person request from also being sent.
            return;
        }

        // On success, a survey already read with read type "1" goes straight to
        // "fragment_realname_auth". Any other case, for example read type "2" left over from an
        // earlier organisation choice, opens "fragment_invest_person" and sets the read type to
        // "1".
        UserApi.getInstance().chooseRole("0", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //成功
                //已阅读个人问卷，进入实名认证
                if(userConfig.isReadSurvey()&&userConfig.getReadType().equals("1")){
                    startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_realname_auth"));
                }else {
                    //否则进入个人投资者界面
                    startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_invest_person"));
                    //阅读类型设为1
                    setReadTypeSurvey("1");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }


    /**
     * Reads the shared config, changes only its read type and passes it back to
     * DMApplication.setUserConfig, so later reads see the new type.
     */
    private void setReadTypeSurvey(String type){
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(type);
        DMApplication.setUserConfig(userConfig);
    }
}
