/*
 * Shows one fragment, which a subclass supplies through getFragment, in the shared
 * single-container layout. onCreate inflates the layout and then places the fragment, and each
 * onStart asks the base activity to hide its toolbar.
 */
package cn.branolor.app.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.branolor.app.R;

/**
 * From baseactivity
 */
public abstract class DMBaseFragmentActivity extends DMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmbase_fragment);
        // This runs after setContentView, because the id_content container only exists once the
        // layout is inflated.
        initFragment();
    }

    /**
     * Add Fragment
     */
    protected void initFragment() {
        // replace swaps out any fragment already in id_content, so calling initFragment again
        // leaves one fragment there instead of stacking a second. getFragment is asked for a new
        // instance on every call.
        fragmentManager.beginTransaction().replace(R.id.id_content, getFragment()).commit();
    }

    protected abstract Fragment getFragment();

    @Override
    protected void onStart() {
        super.onStart();
        hideToolbarUnderFragmentBar();
    }

}
