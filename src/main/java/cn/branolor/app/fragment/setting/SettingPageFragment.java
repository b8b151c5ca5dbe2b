/*
 * Runs the settings menu: it shows the cache size, opens other screens from each row, clears the
 * cache and logs the user out. onCreateView inflates the layout, fills in the cache size and then
 * registers this fragment as the click listener for eight rows, so a single onClick dispatches on
 * the view id. The three buttons of the share dialog built in showCustomDialog also route to
 * onClick, and each of them dismisses the dialog kept in alertDialog_share. Logout clears local
 * user data, closes all activities and returns to the main screen whether the server call succeeds
 * or fails.
 */
package cn.branolor.app.fragment.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.accreditation.MyAccreditationActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.CacheUtils;
import cn.branolor.app.model.Wrappers.UserLogOutMWrapper;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.message.PushAgent;

public class SettingPageFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rela_message_setting;
    private RelativeLayout rela_account_password;
    private RelativeLayout rela_clear_cache;
    private TextView       tv_cache;
    private RelativeLayout rela_feed_back;
    private RelativeLayout rela_about_app;
    private RelativeLayout rela_log_out;
    private RelativeLayout rela_address_manager;
    private RelativeLayout rela_renzheng;
    /**
     * Set by showCustomDialog; the share cases in onClick dismiss it, so they rely on that dialog
     * having been shown first.
     */
    private AlertDialog alertDialog_share ;

    @Override
    protected void findViewByIDS() {
        rela_message_setting = (RelativeLayout) myFindViewsById(R.id.rela_message_setting);
        rela_account_password = (RelativeLayout) myFindViewsById(R.id.rela_account_password);
        rela_clear_cache = (RelativeLayout) myFindViewsById(R.id.rela_clear_cache);
        tv_cache = (TextView) myFindViewsById(R.id.tv_cache);
        rela_feed_back = (RelativeLayout) myFindViewsById(R.id.rela_feed_back);
        rela_about_app = (RelativeLayout) myFindViewsById(R.id.rela_about_app);
        rela_log_out = (RelativeLayout) myFindViewsById(R.id.rela_log_out);
        rela_address_manager = (RelativeLayout) myFindViewsById(R.id.rela_account_address);
        rela_renzheng = (RelativeLayout) myFindViewsById(R.id.rela_account_my_renzheng);
    }

    public static SettingPageFragment newInstance() {

        SettingPageFragment fragment = new SettingPageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_my_setting, inflater, container, savedInstanceState);
        //修改标题
        setTitle("设置");
        // Shows the size before any row can be clicked; the clear-cache row calls this again to
        // refresh the label.
        initShowCacheSize();
        initOnclick();

        return mView;
    }

    /**
     * If reading the cache size throws, the label shows "0K" instead of keeping the layout's
     * default text.
     */
    private void initShowCacheSize() {
        try {
            tv_cache.setText(CacheUtils.getTotalCacheSize(mContext));

        } catch (Exception e) {
            tv_cache.setText("0K");
            e.printStackTrace();
        }
    }

    /**
     * Passing the fragment itself as the listener sends every row to the one onClick below.
     */
    private void initOnclick() {
        rela_message_setting.setOnClickListener(this);
        rela_clear_cache.setOnClickListener(this);
        rela_feed_back.setOnClickListener(this);
        rela_account_password.setOnClickListener(this);
        rela_about_app.setOnClickListener(this);
        rela_log_out.setOnClickListener(this);
        rela_address_manager.setOnClickListener(this);
        rela_renzheng.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // An id that matches no case is ignored.
        switch (v.getId()) {
            // The three share ids are reached only through the listeners that showCustomDialog
            // attaches to the dialog's buttons.
            case R.id.tv_share_circle:
                DMToast.show("分享朋友圈 ");
                alertDialog_share.dismiss();
                break ;
            case R.id.tv_share_wechat:
                DMToast.show("分享微信 ");
                alertDialog_share.dismiss();
                break ;
            case R.id.tv_share_weibo:
                DMToast.show("分享微博 ");
                alertDialog_share.dismiss();
                break ;
            case R.id.rela_invite_friends: {
                showCustomDialog();
            }
            break;
            case R.id.rela_account_password: {
                // Every row except certification opens the same host activity and passes a string
                // key that differs for each row.
                startActivity( DMBaseFragmentActivity02.newIntent( mContext , "fragment_account_setting" ) );
            }
            break;
            case R.id.rela_message_setting: {
                startActivity( DMBaseFragmentActivity02.newIntent( mContext , "fragment_message_setting" ) );
            }
            break;
            case R.id.rela_account_my_renzheng: {
                Intent intent_mAccreditation = new Intent(getActivity(), MyAccreditationActivity.class);
                startActivity(intent_mAccreditation);
            }
            break;
            case R.id.rela_account_address: {
                startActivity( DMBaseFragmentActivity02.newIntent( mContext , "fragment_shop_adress_main" ) );
            }
            break;
            case R.id.rela_clear_cache: {
                // The toast is shown before clearing; re-reading the size afterwards updates the
                // label to the cleared state.
                DMToast.show("清除完毕");
                CacheUtils.clearAllCache(mContext);
                initShowCacheSize();
            }
            break;
            case R.id.rela_feed_back: {
                startActivity( DMBaseFragmentActivity02.newIntent( mContext , "fragment_feed_back" ) );
            }
            break;
            case R.id.rela_about_app: {
                startActivity( DMBaseFragmentActivity02.newIntent( mContext , "fragment_about_us" ) );
            }
            break;
            case R.id.rela_log_out: {
                logOut();
            }
            break;
        }
    }

    /**
     * Inflates the share layout and makes this fragment the click listener for its three buttons;
     * each call creates a new dialog and replaces the one in alertDialog_share.
     */
    public void showCustomDialog() {
        View dialogView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.content_setting_share, null);
        View share_circle   = DMApplication.MyFindViewsById(dialogView, R.id.tv_share_circle);
        View share_wechat   = DMApplication.MyFindViewsById(dialogView, R.id.tv_share_wechat);
        View share_weibo  = DMApplication.MyFindViewsById(dialogView, R.id.tv_share_weibo);
        share_circle.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_weibo.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        alertDialog_share = builder.create();
        alertDialog_share.show();
    }

    /**
     * Both callbacks call clearUserInfo, so the user is logged out locally even when the server
     * request fails; on failure the error is reported after local data is cleared.
     */
    private void logOut() {
        UserApi.getInstance()
               .logOut(new Response.Listener<UserLogOutMWrapper>() {
                   @Override
                   public void onResponse(UserLogOutMWrapper response) {
                       clearUserInfo();
                   }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       clearUserInfo();
                       new DMNetErrorHandler().handleError(error, getActivity());
                   }
               }, this);
    }

    /**
     * The order matters: stored user data is cleared first, then every open activity is closed,
     * and only after that is a fresh main screen started.
     */
    private void clearUserInfo() {
        // 清除登录信息 并且取消umeng推送
        DMToast.show("退出成功");
        DMApplication.clearAllUserData();
        // The cast needs the hosting activity to be a DMBaseActivity; any other host throws a
        // ClassCastException here.
        DMBaseActivity activity =  (DMBaseActivity) getActivity() ;
        activity.closeAllctivity();
        startActivity(MainActivity.newIntent(mContext));
        // Turns off push delivery for this device after logout, passing no callback.
        PushAgent.getInstance(getContext()).disable(null);
    }
}
