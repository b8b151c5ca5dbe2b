package cn.branolor.app.fragment.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.branolor.app.adapter.pageradapter.BaseFragmentPagerAdapter;

/**
 * Tabs of the discover screen; page i is titled titles[i] (for TabLayout).
 */
public class FindTabAdapter extends BaseFragmentPagerAdapter {

    public FindTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
