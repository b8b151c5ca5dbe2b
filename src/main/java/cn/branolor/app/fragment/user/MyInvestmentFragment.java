/*
 * Hosts the "my investments" screen: a scrollable TabLayout bound to a ViewPager with five
 * MyInvestmentTypeFragment pages, one per type "0" to "4". The titles come from string resources
 * in the same order. onCreateView first sets up the toolbar, then builds the pager, then selects
 * the page named by the "investment_type" argument. The pager must have its adapter before
 * initCurrentPage calls setCurrentItem.
 */
package cn.branolor.app.fragment.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.adapter.pageradapter.BaseFragmentStatePagerAdapter;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.singleton.DMApplication;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的>我的投资（Fragment）
 */
public class MyInvestmentFragment extends Fragment{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * The page at index i is built with type "i", so indices, type strings and mTitles must stay
     * in the same order.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>() {// 分页页面
        {
            add(MyInvestmentTypeFragment.newInstance("0"));
            add(MyInvestmentTypeFragment.newInstance("1"));
            add(MyInvestmentTypeFragment.newInstance("2"));
            add(MyInvestmentTypeFragment.newInstance("3"));
            add(MyInvestmentTypeFragment.newInstance("4"));
        }
    };
    /**
     * Titles are read through DMApplication's context while this field is initialised, so that
     * context must exist before the fragment is constructed.
     */
    private List<String> mTitles = new ArrayList<String>() {// 分页标题
        {
            add(DMApplication.getContext().getString(R.string.my_invest_type_all));
            add(DMApplication.getContext().getString(R.string.my_confirm_deal));
            add(DMApplication.getContext().getString(R.string.my_wait_pay));
            add(DMApplication.getContext().getString(R.string.my_sign_deal));
            add(DMApplication.getContext().getString(R.string.my_change_stock));
        }
    };
    private BaseFragmentStatePagerAdapter pagerAdapter;

    /**
     * Holds the "investment_type" argument; initCurrentPage reads it only to choose the starting
     * tab.
     */
    private String currentType;// 当前item的类型，用于传值展示

    private View mView;

    private TextView tv_title;
    private ImageView iv_back;
    private RelativeLayout rl_league;

    /**
     * The type "0" to "4" picks the tab that opens first.
     */
    public static MyInvestmentFragment newInstance(String type) {
        MyInvestmentFragment fragment = new MyInvestmentFragment();
        Bundle args = new Bundle();
        args.putString("investment_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_my_investment);
        mTabLayout = (TabLayout) view.findViewById(R.id.tablayout_my_investment);
        tv_title = (TextView) view.findViewById(R.id.toolbar_title_center);// toolbar样式处理
        tv_title.setText("我的投资");
        rl_league = (RelativeLayout) view.findViewById(R.id.rl_league_prject);
        // The league-project entry is hidden in the layout and shown only on this screen.
        rl_league.setVisibility(View.VISIBLE);
        iv_back = (ImageView) view.findViewById(R.id.toolbar_btn_back);
        iv_back.setOnClickListener(new View.OnClickListener() {// 返回键
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        rl_league.setOnClickListener(new View.OnClickListener() {// 联盟项目
            @Override
            public void onClick(View v) {
                Logger.e("联盟项目点击");
                // Opens the league-project screen through DMBaseFragmentActivity02, keyed by the
                // string "fragment_league_project".
                startActivity(DMBaseFragmentActivity02.newIntent(getActivity(), "fragment_league_project"));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_investment, container, false);
        // The toolbar and pager views are looked up first; initViews and initCurrentPage use
        // mViewPager.
        initView(mView);
        initViews();
        initCurrentPage();
        return mView;
    }

    /**
     * 使用 TabLayout 和 ViewPager 相关技术.
     */
    private void initViews() {
        // This fragment's child manager hosts these pages, not the activity's manager.
        pagerAdapter = new BaseFragmentStatePagerAdapter(getChildFragmentManager(),
                mTitles, mFragments);
        // The adapter gets the same lists, so tab order follows mTitles and mFragments.
        mViewPager.setAdapter(pagerAdapter);
        // 预加载全部五个分页
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);// 关联ViewPager
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);// 传入adapter
    }

    /**
     * 根据类型，调整到对应的pager界面.
     */
    private void initCurrentPage() {
        // A missing argument gives null here, and a switch on a null String throws
        // NullPointerException.
        currentType = getArguments().getString("investment_type");

        // Each case maps type "n" to page n, so "2" opens the third tab. Any other value leaves
        // the pager on its current item.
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

            default:
                break;
        }
    }
}
