/*
 * Login and registration screen that shows a LoginRegisterAndFragment in id_content, under a
 * toolbar whose up button closes the screen. Callers launch it with newIntent, or with
 * newIntentFromWeb, which also sets the from_web extra. onCreate copies that flag into
 * isFromWebView, which getIsFromWebView exposes, and then places the fragment and sets up the
 * toolbar.
 */
package com.drarovan.branolor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.fragment.login.LoginRegisterAndFragment;

public class LoginRegisterActivity extends DMBaseActivity {

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context) {
        Intent in = new Intent(context, LoginRegisterActivity.class);
        return in;
    }

    public static Intent newIntentFromWeb(Context context) {
        Intent in = new Intent(context, LoginRegisterActivity.class);
        in.putExtra(KEY_FROM_WEB, true);
        return in;
    }


    /**
     * Key shared by newIntentFromWeb and onCreate; the flag only arrives if both use this same
     * string.
     */
    private static final String KEY_FROM_WEB = "from_web";
    LoginRegisterAndFragment mFragment;

    /**
     * Stays false when the intent lacks the extra, as with newIntent, because false is the default
     * passed to getBooleanExtra.
     */
    boolean isFromWebView = false;

    public boolean getIsFromWebView() {
        return isFromWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        isFromWebView = getIntent().getBooleanExtra(KEY_FROM_WEB, false);
        // The fragment is set up before the toolbar; both read only views and state already
        // created by setContentView.
        initFragment();
        initToolBar();
    }

    /**
     * Show Fragment and its operation
     */
    private void initFragment() {
        // The instanceof test also fails on null. On first creation id_content is empty, so a new
        // fragment is added; after recreation the restored one is kept instead of adding a second.
        if (fragmentManager.findFragmentById(R.id.id_content) instanceof LoginRegisterAndFragment) {
            mFragment = (LoginRegisterAndFragment) fragmentManager.findFragmentById(R.id.id_content);
            return;
        }
        mFragment = LoginRegisterAndFragment.newInstance();
        //Show Fragment
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(R.id.id_content, mFragment);
        trans.commit();
    }

    /**
     * Set ToolBar
     */
    @Override
    protected void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empty title, so no text appears beside the close icon.
        getSupportActionBar().setTitle("");
        ActionBar ab = getSupportActionBar();
        // The home-as-up icon becomes a close drawable; taps on it arrive in onOptionsItemSelected
        // as android.R.id.home.
        ab.setHomeAsUpIndicator(R.drawable.sign_in_close);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's close button behaves exactly like the back key.
                onBackPressed();
                ret = true;
                break;
            }
            default: {
                // Items not handled here go to the superclass, so its menu handling still applies.
                ret = super.onOptionsItemSelected(item);
                break;
            }
        }
        return ret;
    }

}
