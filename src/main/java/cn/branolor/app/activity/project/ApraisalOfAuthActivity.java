/*
 * Shows a static screen: onCreate sets a fixed title, layoutId supplies its layout, and
 * newInstance returns an intent for this class.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;

public class ApraisalOfAuthActivity extends DMBaseActivity {
    public static Intent newInstance(Context context, String projectId){
        return new Intent(context, ApraisalOfAuthActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("认证评价");
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_apraisal_of_auth;
    }
}
