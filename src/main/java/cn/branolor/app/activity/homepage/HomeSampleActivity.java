/*
 * Hosts a single HomePageFragment in R.id.main_view and reports pause and resume to MobclickAgent
 * analytics. On re-creation it reuses the fragment the fragment manager restored instead of
 * stacking a second copy.
 */
package cn.branolor.app.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.branolor.app.R;
import cn.branolor.app.fragment.homepage.HomePageFragment;

import com.umeng.analytics.MobclickAgent;

public class HomeSampleActivity extends AppCompatActivity {
    private HomePageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sample);
        initViews();
    }

    private void initViews() {
        mFragment = (HomePageFragment) this.getSupportFragmentManager().findFragmentById(R.id.main_view);
        if (mFragment == null) {
            mFragment = HomePageFragment.newInstance();
            // A new fragment is added only when none was restored.
            this.getSupportFragmentManager().beginTransaction().add(R.id.main_view, mFragment).commit();
        }
    }

    /**
     * Builds an explicit intent for this activity from any context.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, HomeSampleActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPause is paired with the onResume report so analytics can time the visible
        // session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
