package com.drarovan.branolor.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarovan.branolor.R;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.singleton.FragmentFactory;

public class DMBaseFragmentActivity02 extends DMBaseActivity {

    BaseFragment targetFragment;

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context, String fragmentName) {
        Intent in = new Intent(context, DMBaseFragmentActivity02.class);
        in.putExtra("fragment_type", fragmentName);
        return in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmbase_fragment);
        // The fragment is chosen by the "fragment_type" extra set in newIntent. If the activity
        // was started without that extra, FragmentFactory is given null.
        targetFragment = FragmentFactory.getFragment(getIntent().getStringExtra("fragment_type"));
        fragmentManager.beginTransaction().add(R.id.id_content, targetFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the hosted fragment, so targetFragment must already
        // have been set in onCreate.
        targetFragment.onActivityResult(requestCode, resultCode, data);
    }
}
