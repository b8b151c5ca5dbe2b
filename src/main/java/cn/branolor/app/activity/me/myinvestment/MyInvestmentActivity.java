/*
 * Shows MyInvestmentFragment alone, passing on the "investment_type" string that newIntent stores.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.MyInvestmentFragment;

public class MyInvestmentActivity extends DMBaseFragmentActivity {
    public static Intent newIntent(Context context, String type){
        Intent in = new Intent(context,MyInvestmentActivity.class);
        in.putExtra("investment_type",type);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // Uses the same extra key as MyInvestment2Activity, so both screens can be started with
        // the same type value.
        return MyInvestmentFragment.newInstance(getIntent().getStringExtra("investment_type"));
    }
}
