/*
 * Serves a fixed list of fragments to a ViewPager, with optional tab titles matched by index;
 * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager.
 */
package cn.branolor.app.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Pages over a fixed list of fragments; with titles, page i is titled titles[i] (for TabLayout).
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // An empty title list, so getPageTitle returns null for every page.
        this(fm, fragments, Collections.<String>emptyList());
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, and getCount reads the size on each call, so a change
        // to the list is seen the next time the pager asks.
        mFragments = fragments;
        mTitles = titles;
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
        // A titles list shorter than the fragments gives null for the remaining pages instead of
        // failing.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
