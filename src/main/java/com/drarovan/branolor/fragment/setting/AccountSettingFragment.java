/*
 * Shows the signed-in user's account settings. Each onResume shows a progress dialog and fetches
 * the account detail with the stored user's access token and openid; on success initviews fills
 * the username and phone, lets initAuth set up the real-name and investor authentication rows, and
 * wires the phone, password and shipping-address rows to open DMBaseFragmentActivity02 with a
 * string key. On error only the dialog is hidden. Real-name status "9" shows the name and ID card
 * with no arrow and no click; any other status shows an unverified label whose tap either shows a
 * wait message or opens AuthPickActivity. Investor status "1" counts as verified.
 */
package com.drarovan.branolor.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.activity.user.AuthPickActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.Wrappers.UserAccountDetailWrapper;
import com.drarovan.branolor.model.user.UserAccountDetailM;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.orhanobut.logger.Logger;

public class AccountSettingFragment extends BaseFragment {

    private TextView tv_username;
    private RelativeLayout rela_phone;
    private TextView tv_phone;
    private RelativeLayout rela_relaname_auth;
    private TextView tv_relaname_auth;
    private RelativeLayout rela_invester_auth;
    private TextView tv_invester_auth;
    private RelativeLayout rela_reset_password;
    private RelativeLayout rela_shipping_adress;
    private ImageView iv_relaname_indicator;
    private ImageView iv_invester_indicator;

    @Override
    protected void findViewByIDS() {
        tv_username = (TextView) myFindViewsById(R.id.tv_username);
        rela_phone = (RelativeLayout) myFindViewsById(R.id.rela_phone);
        tv_phone = (TextView) myFindViewsById(R.id.tv_phone);
        rela_relaname_auth = (RelativeLayout) myFindViewsById(R.id.rela_relaname_auth);
        tv_relaname_auth = (TextView) myFindViewsById(R.id.tv_relaname_auth);
        iv_relaname_indicator = (ImageView) myFindViewsById(R.id.iv_relaname_indicator);
        rela_invester_auth = (RelativeLayout) myFindViewsById(R.id.rela_invester_auth);
        tv_invester_auth = (TextView) myFindViewsById(R.id.tv_invester_auth);
        iv_invester_indicator = (ImageView) myFindViewsById(R.id.iv_invester_indicator);
        rela_reset_password = (RelativeLayout) myFindViewsById(R.id.rela_account_password);
        rela_shipping_adress = (RelativeLayout) myFindViewsById(R.id.rela_shipping_adress);
    }

    public static AccountSettingFragment newInstance() {
        AccountSettingFragment fragment = new AccountSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_account_info, inflater, container, savedInstanceState);
        setTitle("账户设置");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the screen when returning from the phone, password,
        // address or authentication screens started here.
        getData();
    }

    private void getData() {
        DMProgressBar.showProgressDialog(mContext);
        // A signed-in user must already be stored; its access token and openid identify the
        // account to the request.
        final UserM user = DMApplication.getmMyselfUser();
        new UserManager().getAccountDetail(user.getAccess_token(), user.getOpenid(),
                new Response.Listener<UserAccountDetailWrapper>() {
                    @Override
                    public void onResponse(UserAccountDetailWrapper response) {
                        // Both callbacks hide the progress dialog; on error the screen keeps
                        // whatever it showed before.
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


    /**
     * Row listeners are attached only after a successful response, so until then the rows do
     * nothing; each later response sets them again, replacing the previous ones.
     */
    private void initviews(UserAccountDetailWrapper response) {
        final UserAccountDetailM userInfo = response.getData();
        tv_username.setText(userInfo.getUsername());
        tv_phone.setText(userInfo.getMobile());
        initAuth(userInfo);

        rela_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row opens the same host activity, which is told which screen to show by a
                // string key.
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_modify_phone_01"));
            }
        });
        rela_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_change_password"));
            }
        });
        rela_shipping_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_shop_adress_main"));
            }
        });
    }

    private void initAuth(final UserAccountDetailM userInfo) {
        // The status must be non-null here, as equals is called on it; "9" is the only value shown
        // as verified.
        if (userInfo.getAuthStatus().equals("9")) {
            //已认证
            tv_relaname_auth.setText(userInfo.getRealname() + " " + userInfo.getIdcard());
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_relaname_indicator.setVisibility(View.GONE);
            // Clears any listener set by an earlier response in which the user was still
            // unverified.
            rela_relaname_auth.setOnClickListener(null);
        } else {
            //未认证
            tv_relaname_auth.setText("未认证");
            tv_relaname_auth.setTextColor(getResources().getColor(R.color.blue_special));
            iv_relaname_indicator.setVisibility(View.VISIBLE);
            rela_relaname_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "2" only shows a wait message; any other status reaches the branch
                    // that opens AuthPickActivity.
                    if ("2".equals(userInfo.getAuthStatus())) {
                        DMToast.show("审核中，请耐心等待");
                    } else if (!"0".equals(userInfo.getAuthStatus()) ||
                            !"9".equals(userInfo.getAuthStatus())) {
                        startActivity(AuthPickActivity.newInstance(mContext));
                    }
                }
            });
        }

        // The investor status must also be non-null here; every value other than "1" shows the
        // unverified label and opens AuthPickActivity on tap.
        if (userInfo.getQaStatus().equals("1")) {
            //已认证
            tv_invester_auth.setText("已认证");
            tv_invester_auth.setTextColor(getResources().getColor(R.color.gray_text));
            iv_invester_indicator.setVisibility(View.GONE);
        } else {
            //未认证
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
