/*
 * Hosts the cancel-investment fragment for one project and one investment. newIntent stores both
 * ids under the literal keys "project_id" and "investment_id", and getFragment reads them back
 * under the same keys.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.CancleInvestmentFragment;

/**
 * 取消投资
 */
public class CancleInvestmentActivity extends DMBaseFragmentActivity {
    public static Intent newIntent(Context context, String projectId, String investId){
        Intent in = new Intent(context,CancleInvestmentActivity.class);
        in.putExtra("project_id",projectId);
        in.putExtra("investment_id",investId);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // The keys here must match newIntent's spelling exactly; a missing extra reaches the
        // fragment as null.
        String projectId = getIntent().getStringExtra("project_id");
        String investId = getIntent().getStringExtra("investment_id");
        return CancleInvestmentFragment.newInstance(projectId,investId);
    }
}
