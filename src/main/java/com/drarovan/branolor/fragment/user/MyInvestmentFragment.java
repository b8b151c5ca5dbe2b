/*
 * Hosts five investment-list tabs in a ViewPager, and each tab is a MyInvestmentTypeFragment for
 * type "0" to "4". Tab titles and child fragments sit in two lists matched by position. The
 * "investment_type" argument given to newInstance picks the first visible tab.
 */
package com.drarovan.branolor.fragment.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarovan.branolor.R;
import com.drarovan.branolor.adapter.base.pageradapter.BaseFragmentStatePagerAdapter;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.singleton.DMApplication;

import java.util.ArrayList;
import java.util.List;

public class MyInvestmentFragment extends BaseFragment {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private String currentType;

    private BaseFragmentStatePagerAdapter pagerAdapter;
    /**
     * Tab titles in page order; entry i labels mFragments entry i, so both lists must keep the
     * same order and size.
     */
    private List<String> mTitles = new ArrayList<String>() {
        {
            add(DMApplication.getContext().getString(R.string.my_invest_type_all));
            add(DMApplication.getContext().getString(R.string.my_confirm_deal));
            add(DMApplication.getContext().getString(R.string.my_wait_pay));
            add(DMApplication.getContext().getString(R.string.my_sign_deal));
            add(DMApplication.getContext().getString(R.string.my_change_stock));
        }
    };
    /**
     * One child list per type code, with type "0" at page 0 through type "4" at page 4;
     * initCurrentPage relies on this mapping.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>() {
        {
            add(MyInvestmentTypeFragment.newInstance("0"));
            add(MyInvestmentTypeFragment.newInstance("1"));
            add(MyInvestmentTypeFragment.newInstance("2"));
            add(MyInvestmentTypeFragment.newInstance("3"));
            add(MyInvestmentTypeFragment.newInstance("4"));
        }
    };

    @Override
    protected void findViewByIDS() {
        mViewPager = (ViewPager) myFindViewsById(R.id.viewpager_my_investment);
        mTabLayout = (TabLayout) myFindViewsById(R.id.tablayout_my_investment);
    }

    public MyInvestmentFragment() {
    }

    public static MyInvestmentFragment newInstance(String type) {
        MyInvestmentFragment fragment = new MyInvestmentFragment();
        Bundle args = new Bundle();
        args.putString("investment_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_investment, inflater, container, savedInstanceState);
        setTitle(getString(R.string.my_invest));
        initViews();
        // Runs after initViews because setCurrentItem needs the pager adapter already set.
        initCurrentPage();
        return mView;
    }

    private void initViews() {
        pagerAdapter = new BaseFragmentStatePagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 with five pages keeps every tab's fragment alive, so switching tabs does
        // not rebuild its list.
        mViewPager.setOffscreenPageLimit(5);
        // Scrollable mode lets five titles overflow the screen width instead of being squeezed.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    private void initCurrentPage() {
        // Codes "0" to "4" select the matching page; any other value leaves the pager on its first
        // page. A null value makes the string switch throw NullPointerException.
        currentType = getArguments().getString("investment_type");
        switch (currentType) {
            case "0":
                mViewPager.setCurrentItem(0);
                break;
            case "1":
                mViewPager.setCurrentItem(1);
                break;
            case "2":
                mViewPager.setCurrentItem(2);
                break;
            case "3":
                mViewPager.setCurrentItem(3);
                break;
            case "4":
                mViewPager.setCurrentItem(4);
                break;
        }
    }
}
