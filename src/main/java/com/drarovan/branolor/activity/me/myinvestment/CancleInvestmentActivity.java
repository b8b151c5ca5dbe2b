/*
 * Screen for cancelling an investment. newIntent stores the project id and investment id under
 * project_id and investment_id, and getFragment reads them back to build CancleInvestmentFragment.
 */
package com.drarovan.branolor.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.CancleInvestmentFragment;

public class CancleInvestmentActivity extends DMBaseFragmentActivity{

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context, String projectId, String investId) {
        Intent in = new Intent(context, CancleInvestmentActivity.class);
        in.putExtra("project_id", projectId);
        in.putExtra("investment_id", investId);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // These keys must match the ones newIntent writes; a mismatch gives null ids without any
        // error here.
        String projectId = getIntent().getStringExtra("project_id");
        String investId = getIntent().getStringExtra("investment_id");
        return CancleInvestmentFragment.newInstance(projectId, investId);
    }
}
