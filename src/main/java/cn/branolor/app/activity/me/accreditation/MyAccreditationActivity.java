/*
 * Shows the signed-in user's real-name and investor verification rows, and lets the user start
 * verification from a row that is not yet verified. Each onResume shows a progress dialog and
 * fetches account details with the stored user's access token and openid. A reply flows through
 * initviews into initAuth, which fills both rows. Because the fetch repeats on every resume, the
 * rows refresh after the user returns from AuthPickActivity. A failed fetch only logs and hides
 * the dialog, leaving the rows as they were.
 */
package cn.branolor.app.activity.me.accreditation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class MyAccreditationActivity extends DMBaseActivity {

    private RelativeLayout rela_relaname_auth;
    private TextView tv_relaname_auth;

    private RelativeLayout rela_invester_auth;
    private TextView tv_invester_auth;
    private TextView tv_title;
    private ImageView iv_back;

    private ImageView iv_relaname_indicator;
    private ImageView iv_invester_indicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_my_accreditation;
    }

    /**
     * Looks up the views once; initAuth sets their content and click behaviour after each fetch.
     */
    private void initView() {
        rela_relaname_auth = (RelativeLayout) findViewById(R.id.rela_relaname_auth);
        tv_relaname_auth = (TextView) findViewById(R.id.tv_relaname_auth);
        iv_relaname_indicator = (ImageView) findViewById(R.id.iv_relaname_indicator);

        rela_invester_auth = (RelativeLayout) findViewById(R.id.rela_invester_auth);
        tv_invester_auth = (TextView) findViewById(R.id.tv_invester_auth);
        iv_invester_indicator = (ImageView) findViewById(R.id.iv_invester_indicator);

        tv_title = ((TextView) findViewById(R.id.toolbar_title_center));
        tv_title.setText("我的认证");

        iv_back = ((ImageView) findViewById(R.id.toolbar_btn_back));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initviews(UserAccountDetailWrapper response) {
        UserAccountDetailM userInfo = response.getData();
        initAuth(userInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate makes the rows show status changes made on screens
        // opened from here.
        getData();
    }

    private void getData() {
        DMProgressBar.showProgressDialog(this);
        // Reads the current user from the application; its token and openid are passed straight
        // into the request.
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                // The dialog is hidden in both callbacks, so it does not stay open whichever way
                // the request ends.
                DMProgressBar.hideProgressDislog();
                initviews(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    Logger.e(error.toString());
                    DMProgressBar.hideProgressDislog();
            }
        }, this);
    }

    private void initAuth(final UserAccountDetailM userInfo) {
        // An authStatus of "9" counts as verified: the row shows the name and ID number, turns
        // gray, hides its arrow and drops its click listener.
        if (userInfo.getAuthStatus().equals("9")) {
            tv_relaname_auth.setText(userInfo.getRealname()+" "+userInfo.getIdcard());
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_relaname_indicator.setVisibility(View.GONE);
            // Clearing the listener matters because the same views are refilled on every resume
            // and may still hold the listener set while the row was unverified.
            rela_relaname_auth.setOnClickListener(null);
        } else {
            tv_relaname_auth.setText("未认证");
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.blue_special));
            iv_relaname_indicator.setVisibility(View.VISIBLE);
            rela_relaname_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with status "2" only shows a toast; statuses that reach the last
                    // branch open AuthPickActivity.
                    if ("2".equals(userInfo.getAuthStatus())) {
                        DMToast.show("审核中，请耐心等待");
                    }else if ("0".equals(userInfo.getAuthStatus())&&"9".equals(userInfo.getAuthStatus())) {

                    }else{
                        startActivity(AuthPickActivity.newInstance(MyAccreditationActivity.this));
                    }
                }
            });
        }

        // The investor row follows qaStatus: "1" turns it gray and locked, and any other value
        // leaves it tappable so it opens AuthPickActivity.
        if (userInfo.getQaStatus().equals("1")) {
            tv_invester_auth.setText("已认证");
            tv_invester_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_invester_indicator.setVisibility(View.GONE);
            rela_invester_auth.setOnClickListener(null);
        } else {
            tv_invester_auth.setText("未认证");
            tv_invester_auth.setTextColor(getResources().getColor(R.color.blue_special));
            iv_invester_indicator.setVisibility(View.VISIBLE);
            rela_invester_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AuthPickActivity.newInstance(MyAccreditationActivity.this));
                }
            });
        }
    }

}
