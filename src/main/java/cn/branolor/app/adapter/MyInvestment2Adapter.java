package cn.branolor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.branolor.app.adapter.pageradapter.BaseFragmentPagerAdapter;

/**
 * Pages of MyInvestment2Activity; page i is titled titles[i] (for TabLayout).
 */
public class MyInvestment2Adapter extends BaseFragmentPagerAdapter {

    public MyInvestment2Adapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
