/*
 * Hosts a SignFragment for one investment. newIntent stores the id under "investment_id", and
 * getFragment reads it back to build the fragment it hands to the base class.
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.SignFragment;

/**
 * 签署合同
 */

public class SignActivity extends DMBaseFragmentActivity {


    @Override
    protected Fragment getFragment() {
        return SignFragment.newInstance(getIntent().getStringExtra("investment_id"));
    }

    public static Intent newIntent(Context context, String investId) {
        Intent in = new Intent(context, SignActivity.class);
        in.putExtra("investment_id", investId);
        return in;
    }
}
