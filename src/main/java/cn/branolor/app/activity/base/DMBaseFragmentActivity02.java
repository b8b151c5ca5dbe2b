/*
 * Generic host that picks its fragment by name. newIntent packs a fragment type string, and
 * optionally an argument Bundle, into the intent. On first creation, onCreate passes both to
 * FragmentFactory to build the fragment and adds it to id_content; after recreation, the fragment
 * already there is reused. Activity results are forwarded to that fragment, and each onStart hides
 * the toolbar through the base class.
 */
package cn.branolor.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branolor.app.R;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.singleton.FragmentFactory;

public class DMBaseFragmentActivity02 extends DMBaseActivity {

    /**
     * Fragment shown in id_content. onCreate sets it, either from the fragment manager or from
     * FragmentFactory, and onActivityResult reads it.
     */
    BaseFragment targetFragment;

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context, String fragmentName) {
        Intent in = new Intent(context, DMBaseFragmentActivity02.class);
        in.putExtra("fragment_type", fragmentName);
        return in;
    }

    /**
     * As above; args reach the fragment the type names.
     */
    public static Intent newIntent(Context context, String fragmentName, Bundle args) {
        Intent in = newIntent(context, fragmentName);
        in.putExtra("fragment_args", args);
        return in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmbase_fragment);
        // After a configuration change the fragment manager restores the previous fragment into
        // id_content. Looking it up first avoids adding a duplicate on top of it.
        targetFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.id_content);
        if (targetFragment == null) {
            // When newIntent was called without args, getBundleExtra returns null and that null is
            // passed to the factory.
            targetFragment = FragmentFactory.getFragment(getIntent().getStringExtra("fragment_type"), getIntent().getBundleExtra("fragment_args"));
            fragmentManager.beginTransaction().add(R.id.id_content, targetFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also handed to the hosted fragment, so a fragment that started another
        // activity through this host still receives the reply. targetFragment was assigned in
        // onCreate, which runs before any result is delivered.
        targetFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideToolbarUnderFragmentBar();
    }
}
