/*
 * Lets the user choose between two account kinds, person or organisation, and then starts the
 * matching verification screen. The two tap handlers set the isOrg flag and swap the highlight
 * colours and check marks. The confirm handler sends a role code to the server through
 * UserManager. Only on success does it open a DMBaseFragmentActivity02 page, chosen by that flag
 * and by the read state kept in the shared UserConfig, and then it writes a new read type back
 * into that config. Errors are shown through ErrorUtils and leave this screen as it was.
 */
package com.drarovan.branolor.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.model.user.UserConfig;
import com.drarovan.branolor.singleton.DMApplication;
import com.orhanobut.logger.Logger;

public class AuthPickActivity extends DMBaseActivity {

    ImageView imgPersonCheck;
    ImageView imgOrgCheck;

    /**
     * Starts false, so confirming before either option is tapped takes the person path.
     */
    boolean isOrg = false;
    View viewPerson;
    View viewOrg;

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, AuthPickActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_pick);
        setTitle("");
        initViews();
    }

    private void initViews() {
        viewPerson = findViewById(R.id.layout_person);
        viewOrg = findViewById(R.id.layout_org);
        imgPersonCheck = (ImageView) findViewById(R.id.imageView12);
        imgOrgCheck = (ImageView) findViewById(R.id.imageView13);
    }

    public void onPersonClick(View v) {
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
        final UserConfig userConfig = DMApplication.getuserConfig();
        Logger.e("是否阅读  " + userConfig.isReadSurvey() + "   阅读类型  " + userConfig.getReadType());
        // Nothing changes locally until the server accepts the role. This screen is not finished,
        // so it stays under the page it opens.
        if (isOrg) {
            UserManager userManager = new UserManager();
            // Organisation path: sends role code "2". On success it opens the org auth fragment
            // and stores read type "2".
            userManager.chooseRole("2", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_org_auth"));
                    setReadTypeSurvey("2");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        } else {
            UserManager userManager = new UserManager();
            // Person path: sends role code "0". The target page is decided when the response
            // arrives, from the config fetched at click time.
            userManager.chooseRole("0", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // A read survey with type "1" goes straight to real-name auth. Any other
                    // state, for example type "2" left by an earlier organisation pick, opens the
                    // investor page and sets type "1".
                    if (userConfig.isReadSurvey() && userConfig.getReadType().equals("1")) {
                        startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_realname_auth"));
                    } else {
                        startActivity(DMBaseFragmentActivity02.newIntent(AuthPickActivity.this, "fragment_invest_person"));
                        setReadTypeSurvey("1");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }

    }

    /**
     * Fetches the shared config again, changes only the read type and stores it back, so later
     * reads through DMApplication see the new value.
     */
    private void setReadTypeSurvey(String type) {
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setReadType(type);
        DMApplication.setUserConfig(userConfig);
    }
}
