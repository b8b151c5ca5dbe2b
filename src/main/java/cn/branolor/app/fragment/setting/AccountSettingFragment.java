/*
 * Shows the signed-in user's account settings. Each time the fragment resumes it fetches the
 * account detail for the current user's token and openid. It then fills in the username, the phone
 * number and the two verification rows. The view fields are looked up once in findViewByIDS and
 * written only after a successful response, through initviews and initAuth. Those two methods also
 * attach the click handlers that open the phone, password and verification screens. A failed
 * request only logs and closes the progress dialog, so the rows keep what they showed before.
 */
package cn.branolor.app.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class AccountSettingFragment extends BaseFragment {
    private TextView tv_username;
    private RelativeLayout rela_phone;
    private TextView tv_phone;
    private RelativeLayout rela_relaname_auth;
    private TextView tv_relaname_auth;
    private ImageView iv_relaname_indicator;
    private RelativeLayout rela_invester_auth;
    private TextView tv_invester_auth;
    private ImageView iv_invester_indicator;
    private RelativeLayout rela_reset_password;

    @Override
    protected void findViewByIDS() {
        tv_username = myFindViewsById(R.id.tv_username);
        rela_phone = myFindViewsById(R.id.rela_phone);
        tv_phone = myFindViewsById(R.id.tv_phone);
        rela_relaname_auth = myFindViewsById(R.id.rela_relaname_auth);
        tv_relaname_auth = myFindViewsById(R.id.tv_relaname_auth);
        iv_relaname_indicator = myFindViewsById(R.id.iv_relaname_indicator);
        rela_invester_auth = myFindViewsById(R.id.rela_invester_auth);
        tv_invester_auth = myFindViewsById(R.id.tv_invester_auth);
        iv_invester_indicator = myFindViewsById(R.id.iv_invester_indicator);
        rela_reset_password = myFindViewsById(R.id.rela_account_password);
    }

    /**
     * Builds the fragment with an empty argument Bundle, so callers pass nothing in.
     */
    public static AccountSettingFragment newInstance() {
        AccountSettingFragment fragment = new AccountSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        createView(R.layout.fragment_my_account_info,inflater, container, savedInstanceState);
        setTitle("账户设置");
        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The data reloads on every resume, not only on first creation, so a phone number or
        // verification changed in the screens this fragment opens shows up when the user comes
        // back.
        getData();

    }

    private void getData(){
        // Whichever of the two callbacks runs closes the progress dialog opened here. Each path
        // must keep its hide call or the dialog stays up.
        DMProgressBar.showProgressDialog(mContext);
        // getmMyselfUser must return a logged-in user, because the token and openid are read from
        // it straight away.
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail((user.getAccess_token()),(user.getOpenid()), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                DMProgressBar.hideProgressDislog();
                // Views are filled only on success. On error they keep whatever an earlier load
                // put there, or the layout defaults on the first load.
                initviews(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.toString());
                DMProgressBar.hideProgressDislog();
            }
        },this);
    }

    private void initviews(UserAccountDetailWrapper response){
        // response.getData() must be non-null, since every field below is read from it.
        final UserAccountDetailM userInfo = response.getData();
        tv_username.setText(userInfo.getUsername());
        tv_phone.setText(userInfo.getMobile());
        initAuth(userInfo);
        // In this class the phone and password rows get their listeners only here, so they do
        // nothing until the first detail load succeeds. A later resume replaces the listeners with
        // equal ones.
        rela_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_modify_phone_01"));
            }
        });
        rela_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_change_password"));
            }
        });
    }

    //初始化认证相关
    private void initAuth(final UserAccountDetailM userInfo){
        // Status "9" counts as verified, and equals is called on the status, so it must be
        // non-null. The verified row shows the name and ID number in gray, hides the arrow and
        // clears the click listener, so tapping does nothing.
        if(userInfo.getAuthStatus().equals("9")){  //已认证
            tv_relaname_auth.setText(userInfo.getRealname()+" "+userInfo.getIdcard());
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_relaname_indicator.setVisibility(View.GONE);
            rela_relaname_auth.setOnClickListener(null);
        }else{  //未认证
            tv_relaname_auth.setText("未认证");
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.blue_special));
            iv_relaname_indicator.setVisibility(View.VISIBLE);
            // This listener checks the status again at tap time. "2" only shows a toast asking the
            // user to wait, while any other value, for example "1", opens AuthPickActivity.
            rela_relaname_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("2".equals(userInfo.getAuthStatus())) {
                        DMToast.show("审核中，请耐心等待");
                    } else if("0".equals(userInfo.getAuthStatus()) && "9".equals(userInfo.getAuthStatus())){
                    } else {
                        startActivity(AuthPickActivity.newInstance(mContext));
                    }
                }
            });
        }
        // The investor row is driven by qaStatus, which must also be non-null. "1" is verified.
        // Any other value, for example "0", shows the blue unverified text and the arrow, and a
        // tap opens the same AuthPickActivity the real-name row uses.
        if(userInfo.getQaStatus().equals("1")){  //已认证
            tv_invester_auth.setText("已认证");
            tv_invester_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_invester_indicator.setVisibility(View.GONE);
            rela_invester_auth.setOnClickListener(null);
        }else{  //未认证
            tv_invester_auth.setText("未认证");
            tv_invester_auth.setTextColor(getResources().getColor(R.color.blue_special));
            iv_invester_indicator.setVisibility(View.VISIBLE);
            rela_invester_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AuthPickActivity.newInstance(mContext));
                }
            });
        }
    }
}
