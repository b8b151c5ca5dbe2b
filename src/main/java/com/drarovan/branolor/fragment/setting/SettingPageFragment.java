/*
 * A settings menu whose rows open other screens, clear cached data or log the user out. The
 * fragment is the click listener both for the rows and for the buttons in the share dialog, so
 * onClick routes both by view id. Screens open through DMBaseFragmentActivity02 with a string key
 * naming the fragment to show. Logout calls the server first and clears local state only after it
 * succeeds.
 */
package com.drarovan.branolor.fragment.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.MainActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.CacheUtils;
import com.drarovan.branolor.helpers.ChatManager;
import com.drarovan.branolor.model.Wrappers.UserLogOutMWrapper;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;

/**
 * 类/接口注释
 * 描述：设置页面
 */

public class SettingPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 设置
     */
    private RelativeLayout rela_message_setting;// 消息
    private RelativeLayout rela_account_password;
    private RelativeLayout rela_clear_cache;
    private RelativeLayout rela_feed_back;
    private RelativeLayout rela_about_app;
    private RelativeLayout rela_log_out;

    /**
     * cache
     */
    private TextView tv_cache;

    /**
     * Holds the share dialog built by showCustomDialog; the share cases in onClick dismiss it, so
     * they depend on that dialog having been built.
     */
    private AlertDialog alertDialog_share;


    @Override
    protected void findViewByIDS() {
        rela_message_setting = (RelativeLayout) myFindViewsById(R.id.rela_message_setting);
        rela_account_password = (RelativeLayout) myFindViewsById(R.id.rela_account_password);
        rela_clear_cache = (RelativeLayout) myFindViewsById(R.id.rela_clear_cache);
        tv_cache = (TextView) myFindViewsById(R.id.tv_cache);
        rela_feed_back = (RelativeLayout) myFindViewsById(R.id.rela_feed_back);
        rela_about_app = (RelativeLayout) myFindViewsById(R.id.rela_about_app);
        rela_log_out = (RelativeLayout) myFindViewsById(R.id.rela_log_out);
    }

    public SettingPageFragment() {
        // Required empty public constructor
    }

    public static SettingPageFragment newInstance() {
        SettingPageFragment fragment = new SettingPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_setting, inflater, container, savedInstanceState);
        setTitle("设置");
        initShowCacheSize();
        initOnclick();
        return mView;
    }



    /**
     * 显示本地缓存大小
     */
    private void initShowCacheSize() {
        // Any exception while measuring the cache shows "0K" instead of propagating out of
        // onCreateView.
        try {
            tv_cache.setText(CacheUtils.getTotalCacheSize(mContext));
        } catch (Exception e) {
            tv_cache.setText("0K");
            e.printStackTrace();
        }
    }

    /**
     * 设置点击 事件
     */
    private void initOnclick() {
        rela_message_setting.setOnClickListener(this);
        rela_clear_cache.setOnClickListener(this);
        rela_feed_back.setOnClickListener(this);
        rela_account_password.setOnClickListener(this);
        rela_about_app.setOnClickListener(this);
        rela_log_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Page rows and share buttons meet in this switch because both register this fragment as
        // their listener.
        switch (v.getId()) {
            case R.id.tv_share_circle://分享朋友圈
                DMToast.show("分享朋友圈 ");
                alertDialog_share.dismiss();
                break;

            case R.id.tv_share_wechat://分享微信
                DMToast.show("分享微信 ");
                alertDialog_share.dismiss();
                break;

            case R.id.tv_share_weibo://分享微博
                DMToast.show("分享微博 ");
                alertDialog_share.dismiss();
                break;

            case R.id.rela_invite_friends://邀请好友

                showCustomDialog();
                break;

            case R.id.rela_account_password://账号与安全
                // The string key tells DMBaseFragmentActivity02 which fragment to show.
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_account_setting"));
                break;

            case R.id.rela_message_setting://消息设置
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_message_setting"));
                break;

            case R.id.rela_clear_cache://清除缓存
                // The toast appears before clearing runs. Both the app cache and the Glide image
                // cache are cleared, then the size label is measured again.
                DMToast.show("清除完毕");
                CacheUtils.clearAllCache(mContext);
                CacheUtils.deleteGlideCache(mContext);
                initShowCacheSize();
                break;

            case R.id.rela_feed_back://意见反馈
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_feed_back"));
                break;

            case R.id.rela_about_app://关于
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_about_us"));
                break;
            case R.id.rela_log_out://退出
                logOut();
                break;

        }
    }

    /**
     * 弹窗：邀请好友
     */
    public void showCustomDialog() {

        LayoutInflater factory = LayoutInflater.from(mContext);
        // This local View shadows the alertDialog_share field, so the built dialog is stored
        // through this. for onClick to dismiss.
        View alertDialog_share = factory.inflate(R.layout.content_setting_share,
                null);// 得到加载view

        // The three share buttons report to this fragment's onClick, where each shows a toast and
        // dismisses the dialog.
        DMApplication.MyFindViewsById(alertDialog_share, R.id.tv_share_circle).setOnClickListener(this);

        DMApplication.MyFindViewsById(alertDialog_share, R.id.tv_share_wechat).setOnClickListener(this);

        DMApplication.MyFindViewsById(alertDialog_share, R.id.tv_share_weibo).setOnClickListener(this);

        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(alertDialog_share);

        this.alertDialog_share = builder.create();
        this.alertDialog_share.show();


    }

    private void logOut() {
        // On success outManage ends the local session; on failure DMNetErrorHandler handles the
        // error and no local data is cleared.
        new UserManager()
                .logOut(new Response.Listener<UserLogOutMWrapper>() {
                    @Override
                    public void onResponse(UserLogOutMWrapper response) {
                        outManage();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //错误处理
                        DMNetErrorHandler errorHandler = new DMNetErrorHandler();
                        errorHandler.handleError(error, getActivity());
                    }
                }, this);

    }

    /**
     * 退出成功处理
     */
    private void outManage() {
        // The chat SDK is logged out and user data cleared before MainActivity starts. The final
        // step casts the host activity to DMBaseActivity, so this fragment must be hosted by one.
        DMToast.show("退出成功");

         // 退出聊天
        ChatManager.getInstance().SDKLogout();
        // 清空数据
        DMApplication.clearAllUserData();
        // 跳转到 首页
        startActivity(MainActivity.newIntent(mContext));
        ((DMBaseActivity)getActivity()).closeAllctivity();// 销毁所有相关的上下文

    }

}
