/*
 * Home page screen that shows a single HomePageFragment in main_view. onCreate inflates the
 * layout, and initViews adds the fragment only when none has been restored there; newIntent gives
 * callers the launch intent.
 */
package com.drarovan.branolor.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarovan.branolor.R;
import com.drarovan.branolor.fragment.homepage.HomePageFragment;

/*************************************************************
 * 主页模板简单版
 */
public class HomeSampleActivity extends AppCompatActivity {


    private HomePageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_sample);

        initViews();
    }

    private void initViews() {
        // Checks for a fragment the fragment manager may have restored after recreation. The add
        // below then runs only when there is none, and mFragment ends up pointing at the fragment
        // actually on screen.
        mFragment = (HomePageFragment) getSupportFragmentManager().findFragmentById(R.id.main_view);
        if (mFragment == null) {
            mFragment = HomePageFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.main_view, mFragment).commit();
        }
    }

    public static Intent newIntent(Context context) {
        return  new Intent(context, HomeSampleActivity.class);
    }

}
