/*
 * Hosts SignFragment for one investment. newIntent stores the id under "investment_id", and
 * getFragment reads it back to build the fragment.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.SignFragment;

public class SignActivity extends DMBaseFragmentActivity {


    public static Intent newIntent(Context context, String investid) {
        Intent in = new Intent(context, SignActivity.class);
        in.putExtra("investment_id", investid);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // A missing extra gives null, which is passed to SignFragment unchanged.
        return SignFragment.newInstance(getIntent().getStringExtra("investment_id"));
    }
}
