/*
 * Builds the signed-in user's profile tab: avatar, nickname, balance, points, grade badge, four
 * investment counters and a strip of recently browsed projects, with taps routed to other screens.
 * Each time the tab becomes visible, through onResume or onHiddenChanged(false), actionResume
 * checks that a user is signed in and that isHide is false. It then calls getMyInfo, which fires
 * two requests: a browse-history page and the profile call. The profile reply is split into user,
 * project and account objects. The user object is kept in userInfo, and all three go to setMyInfo,
 * which hands them on to showRedPoint and UserLevelStatusChange.
 */
package cn.branolor.app.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.attention.MyAttentionProjectActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.activity.project.FollowInvestActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.activity.user.PersonalInfoActivity;
import cn.branolor.app.adapter.pageradapter.BrowseHistroyAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.ErrorUtils;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.model.user.MyAccount;
import cn.branolor.app.model.user.MyProject;
import cn.branolor.app.model.user.MyUser;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.HorizontalListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment {

    @BindView(R.id.my_avatar)
    ImageView iv_my_avatar;
    @BindView(R.id.my_name)
    TextView tv_my_name;
    @BindView(R.id.horizontallistvew_history)
    HorizontalListView horizontalListView;
    /**
     * Counter badges for the four investment rows; initView hides all four, and showRedPoint shows
     * each only when its count is nonzero.
     */
    @BindView(R.id.tv_confirm_deal_redpoint)
    RoundTextView tv_confirm_deal_redpoint;
    @BindView(R.id.tv_wait_pay_redpoint)
    RoundTextView tv_wait_pay_redpoint;
    @BindView(R.id.tv_sign_deal_redpoint)
    RoundTextView tv_sign_deal_redpoint;
    @BindView(R.id.tv_change_stock_redpoint)
    RoundTextView tv_change_stock_redpoint;
    @BindView(R.id.me_tv_money)
    TextView tv_money;
    @BindView(R.id.me_tv_score)
    TextView tv_score;
    @BindView(R.id.me_iv_level)
    ImageView iv_level;
    @BindView(R.id.me_tv_level_name)
    RoundTextView tv_levelName;
    //我的历史浏览项目
    private BrowseHistroyAdapter adapter;
    /**
     * Starts true, so onResume alone loads nothing until onHiddenChanged(false) has cleared it
     * once.
     */
    private boolean isHide = true;

    /**
     * Last user parsed by getMyInfo; it stays null until the first successful reply, and
     * clickMyAccount ignores taps while it is null.
     */
    private MyUser userInfo;

    public final static String YOU_DUO = "有多";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The next two calls touch bound view fields, so they follow the layout setup done here.
        createView(R.layout.fragment_me, inflater, container, savedInstanceState);
        initView();
        initHistoryBroswe();
        return mView;
    }

    @Override
    protected void findViewByIDS() {

    }

    private void initView() {
        Utils.setViewsAllGone(tv_confirm_deal_redpoint, tv_wait_pay_redpoint, tv_sign_deal_redpoint, tv_change_stock_redpoint);
    }

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps isHide and the analytics page start and end in step with visibility. Showing the tab
     * also reloads data, because a fragment shown again after being hidden gets no onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHide = true;
            MobclickAgent.onPageEnd("我的页面");
        } else {
            isHide = false;
            MobclickAgent.onPageStart("我的页面");
            actionResume();
        }
    }

    /**
     * Refreshes counts and history when returning from a pushed activity, but only while isHide is
     * false.
     */
    @Override
    public void onResume() {
        super.onResume();
        actionResume();
    }

    @OnClick(R.id.ll_myheader)
    void clickToMorePersonInfo() {
        startActivity(PersonalInfoActivity.newInstance(mContext));
    }

    @OnClick(R.id.my_avatar)
    void clickMyAvatar() {
        // Requires a signed-in user, because the profile URL embeds that user's openid.
        startActivity(WebPageActivity.newIntent(mContext, "https://www.invest-app.example/profile/index/oid/" + DMApplication.getmMyselfUser().getOpenid() + ".html"));
    }

    @OnClick(R.id.my_rl_account)
    void clickMyAccount() {        //账户页点击，需要判断是否填写完实名信息
        if (userInfo == null) {
            return;
        }
        // Branches on the stored auth status: "2" only shows a wait toast, "0" or "1" opens the
        // auth picker, "9" opens the account fragment, and any other value does nothing.
        if (TextUtils.equals("2", userInfo.getAuthStatus())) {
            DMToast.show("审核中，请耐心等待");
        } else if (TextUtils.equals("0", userInfo.getAuthStatus()) || TextUtils.equals("1", userInfo.getAuthStatus())) {
            DMToast.show("请完成实名认证");
            startActivity(AuthPickActivity.newInstance(mContext));
        } else if (TextUtils.equals("9", userInfo.getAuthStatus())) {
            startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_account"));
        }

    }

    @OnClick(R.id.my_rl_score)
    void clickMyScore() {   //我的积分
        startActivity(WebPageActivity.newIntent(mContext, Utils.constructUrlWithLogin("https://www.invest-app.example/member/xp/"), ""));
    }

    @OnClick(R.id.rela_confirm_deal)
    void clickConfirmDeal() {
        // MyInvestmentActivity gets a tab key: "0" for all investments and "1" to "4" for the four
        // counter rows, in the same order as the badges in showRedPoint.
        startActivity(MyInvestmentActivity.newIntent(mContext, "1"));
    }

    @OnClick(R.id.rela_wait_pay)
    void clickWaitPay() {  //待支付款
        startActivity(MyInvestmentActivity.newIntent(mContext, "2"));
    }

    @OnClick(R.id.rela_sign_deal)
    void clickSignDeal() {  //待签合同
        startActivity(MyInvestmentActivity.newIntent(mContext, "3"));
    }

    @OnClick(R.id.rela_change_stock)
    void clickChangeStock() {  //待换受让

        startActivity(MyInvestmentActivity.newIntent(mContext, "4"));
    }

    @OnClick(R.id.rela_my_invest)
    void clickToMyInvest() {
        startActivity(MyInvestmentActivity.newIntent(mContext, "0"));
    }

    @OnClick(R.id.rela_after_invest)
    void clickAfterIvest() {
        startActivity(WebPageActivity.newIntent(mContext, Utils.constructUrlWithLogin("https://www.invest-app.example/After/index.html"), ""));
    }

    @OnClick(R.id.rela_browse_history)
    void clickBrowseHistory() {
        startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_browse_history"));
    }

    @OnClick(R.id.rela_my_setting)
    void clickToSetting() {
        startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_setting"));
        // Clears a static flag on FollowInvestActivity; being static, it is shared by the whole
        // process.
        FollowInvestActivity.canEditAddress = false;
    }

    @OnClick(R.id.rela_browse_attention_project)
    void clickMyAttention() {
        startActivity(MyAttentionProjectActivity.newIntent(mContext));
    }

    @OnClick(R.id.rela_my_vipCenter)
    void clickVipCenter() {
        startActivity(WebPageActivity.newIntent(mContext, Utils.constructUrlWithLogin("https://www.invest-app.example/member/honor/"), ""));
    }

    @OnClick(R.id.iv_youduo)
    void cilckYouDuo() {
        String content_url = "https://www.invest-app.example/thirdpart/";
        // Started through mContext rather than the fragment, unlike the other taps.
        mContext.startActivity(WebPageActivity.newIntent(mContext, content_url));
    }

    private void actionResume() {
        // Skips both requests when nobody is signed in or the tab is hidden.
        if (DMApplication.getmMyselfUser() != null && !isHide) {
            getMyInfo();
        }
    }

    private void initHistoryBroswe() {
        adapter = new BrowseHistroyAdapter(mContext);
        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list. The stage string is parsed to
                // int, so a non-numeric stage throws NumberFormatException here.
                BrowseHistoryM browseHistoryM = adapter.getData().get(position);

                startActivity(WebPageActivity.newProjectDetailIntent(mContext, browseHistoryM.getProjectId(), Integer.parseInt(browseHistoryM.getStage())));
            }
        });
    }

    /**
     * Runs on every getMyInfo call, so the strip is refetched each time the tab becomes visible.
     */
    private void getDataHistoryBrowse() {
        // Page 0 with 5 items, so the strip shows at most five entries; the full list is behind
        // rela_browse_history.
        ProjectApi.getInstance().getBrowseHistoryList(0, 5, new Response.Listener<DMListReqRetWrapper<BrowseHistoryM>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<BrowseHistoryM> response) {
                ViewGroup.LayoutParams params = horizontalListView.getLayoutParams();
                // An empty list collapses the strip and leaves the adapter unchanged.
                if (response.getDataList().size() == 0) {
                    params.height = Utils.Dp2Px(0);
                } else {
                    // Height in dp is converted to pixels; the change takes effect only through
                    // setLayoutParams below.
                    params.height = Utils.Dp2Px(120);
                    adapter.setData(response.getDataList());
                }
                horizontalListView.setLayoutParams(params);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only reported; the strip keeps its earlier height and
                // entries.
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    /**
     * Maps each counter to one badge: getUnSignCnt to confirm-deal, getUnpayCnt to wait-pay,
     * getUnESignCnt to sign-deal and getPaidCnt to change-stock. A count of 3 shows "3", and zero
     * hides the badge.
     */
    private void showRedPoint(MyProject data) {
        if (data.getUnSignCnt() != 0) {
            // Appending "" turns the int into text; passing a bare int to setText would be read as
            // a string resource id.
            tv_confirm_deal_redpoint.setText(data.getUnSignCnt() + "");
            tv_confirm_deal_redpoint.setVisibility(View.VISIBLE);
        } else {
            Utils.setViewsAllGone(tv_confirm_deal_redpoint);
        }

        if (data.getUnpayCnt() != 0) {
            tv_wait_pay_redpoint.setText(data.getUnpayCnt() + "");
            tv_wait_pay_redpoint.setVisibility(View.VISIBLE);
        } else {
            Utils.setViewsAllGone(tv_wait_pay_redpoint);
        }

        if (data.getUnESignCnt() != 0) {
            tv_sign_deal_redpoint.setText(data.getUnESignCnt() + "");
            tv_sign_deal_redpoint.setVisibility(View.VISIBLE);
        } else {
            Utils.setViewsAllGone(tv_sign_deal_redpoint);
        }

        if (data.getPaidCnt() != 0) {
            tv_change_stock_redpoint.setText(data.getPaidCnt() + "");
            tv_change_stock_redpoint.setVisibility(View.VISIBLE);
        } else {
            Utils.setViewsAllGone(tv_change_stock_redpoint);
        }
    }

    /**
     * Shows the balance with a ¥ prefix and comma grouping, the points and the grade name. Grade
     * ids 0 to 7 each pick a badge image, and any other id leaves the previous image in place.
     */
    private void UserLevelStatusChange(MyAccount accountInfoM) {
       tv_money.setText("¥" + MyTextViewUtils.addCommaToNumber(accountInfoM.getUseableBalance()));
        tv_score.setText(accountInfoM.getPoint() + "");
        tv_levelName.setVisibility(View.VISIBLE);
        tv_levelName.setText(accountInfoM.getGradeName());
        switch (accountInfoM.getGradeId()) {
            case 0:
                iv_level.setImageResource(R.drawable.supar_investment_0);
                break;
            case 1:
                iv_level.setImageResource(R.drawable.supar_investment_1);
                break;
            case 2:
                iv_level.setImageResource(R.drawable.supar_investment_2);
                break;
            case 3:
                iv_level.setImageResource(R.drawable.supar_investment_3);
                break;
            case 4:
                iv_level.setImageResource(R.drawable.supar_investment_4);
                break;
            case 5:
                iv_level.setImageResource(R.drawable.supar_investment_5);
                break;
            case 6:
                iv_level.setImageResource(R.drawable.super_investment_6);
                break;
            case 7:
                iv_level.setImageResource(R.drawable.supar_investment_7);
                break;
        }
    }

    /**
     * Callers must make sure a user is signed in, as actionResume does, because the access token
     * is read from that user.
     */
    public void getMyInfo() {
        getDataHistoryBrowse();

        String access_token = DMApplication.getmMyselfUser().getAccess_token();

        UserApi.getInstance().getMyInfo(access_token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tag", response);
                JSONObject user = null;
                JSONObject project = null;
                JSONObject account = null;
                // An empty body shows the same defaults as a network error (¥0.00, 0 points,
                // default grade name) and leaves the avatar, name, badges and userInfo unchanged.
                if (TextUtils.isEmpty(response)) {
                   tv_money.setText("¥0.00");
                    tv_score.setText("0");
                    tv_levelName.setText("小白");
                    tv_levelName.setVisibility(View.VISIBLE);
                } else {
                    try {
                        JSONObject resObject = new JSONObject(response);
                        // data is read as a string and parsed again, which works whether the
                        // server sends it as a nested object or as a JSON-encoded string.
                        String dataStr = resObject.getString("data");
                        JSONObject data = new JSONObject(dataStr);
                        user = data.getJSONObject("user");
                        project = data.getJSONObject("project");
                        account = data.getJSONObject("account");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Gson gson = new Gson();
                    MyUser myUser = gson.fromJson(user.toString(), MyUser.class);
                    MyProject myProject = gson.fromJson(project.toString(), MyProject.class);
                    MyAccount myAccount = gson.fromJson(account.toString(), MyAccount.class);      //account
                    // Stored before the views update, so clickMyAccount sees the new auth status.
                    userInfo = myUser;
                    setMyInfo(myUser, myProject, myAccount);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The shared handler reports the failure; then the same defaults as for an empty
                // reply are shown.
                new DMNetErrorHandler().handleError(error, mContext);
                tv_money.setText("¥0.00");
                tv_score.setText("0");
                tv_levelName.setText("小白");
                tv_levelName.setVisibility(View.VISIBLE);
            }
        }, this);
    }

    private void setMyInfo(MyUser user, MyProject myProject, MyAccount myAccount) {
        // Loads the formatted photo URL as a bitmap, crops it to a circle and shows default_avatar
        // while the image loads.
        Glide.with(mContext).load(ImagePathUtil.formatPath(user.getPhotoUrl())).asBitmap().transform(new CropCircleTransformation(mContext)).placeholder(R.drawable.default_avatar).into(iv_my_avatar);
        tv_my_name.setText(user.getNickname());
        showRedPoint(myProject);
        UserLevelStatusChange(myAccount);
    }
}
