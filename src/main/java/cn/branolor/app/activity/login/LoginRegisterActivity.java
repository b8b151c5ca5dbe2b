/*
 * Hosts the login/register fragment under a toolbar with a close icon, and records how the screen
 * was opened. The factory methods set optional extras, which onCreate reads into isFromWebView and
 * flag for the getters to expose. A non-empty flag shows an expiry toast. A flag of exactly
 * "reLogin" makes leaving the screen, by the back key or the close icon, clear other activities,
 * open MainActivity and disable push.
 */
package cn.branolor.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.fragment.login.LoginRegisterAndFragment;
import cn.branolor.app.helpers.StatusBarUtil;
import cn.branolor.app.singleton.DMToast;

import com.umeng.message.PushAgent;

public class LoginRegisterActivity extends DMBaseActivity {
    LoginRegisterAndFragment mFragment;
    //是否从Webview跳转
    boolean isFromWebView = false;
    private final static String KEY_FROM_WEB = "from_web";
    private String flag;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginRegisterActivity.class);
    }
    /**
     * Any non-empty flag triggers the toast in onCreate, but only "reLogin" changes back
     * navigation.
     */
    public static Intent newIntent(Context context, String flag) {
        Intent in = new Intent(context, LoginRegisterActivity.class);
        in.putExtra("flag", flag);
        return in;
    }

    public static Intent newIntentFromWeb(Context context) {
        Intent in = new Intent(context, LoginRegisterActivity.class);
        in.putExtra(KEY_FROM_WEB, true);
        return in;
    }

    /**
     * Returns false until onCreate has read the intent.
     */
    public boolean getIsFromWebView() {
        return isFromWebView;
    }

    public String getFlag() {
        return flag;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromWebView = getIntent().getBooleanExtra(KEY_FROM_WEB, false);
        flag =getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag)) {
            DMToast.show("登录信息已过期，请重新登录");
        }
        initFragment();
        initToolBar();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login_register;
    }

    private void initFragment() {
        // After a configuration change the fragment manager restores the fragment already in
        // id_content, so it is reused instead of a second copy being added.
        if (fragmentManager.findFragmentById(R.id.id_content) instanceof LoginRegisterAndFragment) {
            mFragment = (LoginRegisterAndFragment) fragmentManager.findFragmentById(R.id.id_content);
        } else {
            mFragment = LoginRegisterAndFragment.newInstance();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.add(R.id.id_content, mFragment);
            trans.commit();
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);

    }


    protected void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Clears the default title so the toolbar shows no activity label.
        getSupportActionBar().setTitle("");

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.sign_in_close);
        ab.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The close icon acts as the home button and goes through onBackPressed, so it gets
            // the same reLogin handling as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs only for "reLogin"; these steps happen before the default back handling, which then
        // leaves this screen.
        if ("reLogin".equals(flag)) {
            closeAllctivity();
            startActivity(MainActivity.newIntent(mContext));
            PushAgent.getInstance(this).disable(null);
        }
        super.onBackPressed();
    }
}
