/*
 * Same as the fragment pager adapter but built on FragmentStatePagerAdapter, which removes
 * fragments that leave the pager's range and keeps their saved state; titles come first in the
 * constructor.
 */
package cn.branolor.app.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments; page i is titled titles[i] (for TabLayout).
 */
public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mTitles;
    private List<? extends Fragment> mFragments;

    public BaseFragmentStatePagerAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        // titles must not be null, because getPageTitle calls size on it.
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of titles get null.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
