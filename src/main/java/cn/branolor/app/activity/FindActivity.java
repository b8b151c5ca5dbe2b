/*
 * Builds a screen of three swipeable tabs, each tab pairing a fragment with a title at the same
 * list index. onCreate fills the title list, then the fragment list, then wires both into the tab
 * bar and pager.
 */
package cn.branolor.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.fragment.news.ActiveFragment;
import cn.branolor.app.fragment.news.FindTabAdapter;
import cn.branolor.app.fragment.news.NewsPagerFragment;
import cn.branolor.app.fragment.news.ProjectFragment;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends DMBaseActivity {

    @BindView(R.id.find_tl)
    TabLayout tabLayout;

    @BindView(R.id.find_vp)
    ViewPager viewPager;

    private TextView tv_title;
    private FindTabAdapter adapter;
    private List<Fragment> fragmentList;
    private List<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order is required because initTab reads titleList by index and hands both lists to
        // the adapter, so both must be filled before it runs.
        addTitle();
        addFragment();
        initTab();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_find;
    }

    private void addTitle() {
        titleList = new ArrayList<>();
        titleList.add("项目");
        titleList.add("咨询");
        titleList.add("活动");
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // Each newInstance argument equals the fragment's position in fragmentList, 0 to 2.
        ProjectFragment fragment_project = ProjectFragment.newInstance(0);
        NewsPagerFragment fragment_news = NewsPagerFragment.newInstance(1);
        ActiveFragment fragment_active = ActiveFragment.newInstance(2);
        fragmentList.add(0, fragment_project);
        fragmentList.add(1, fragment_news);
        fragmentList.add(2, fragment_active);
    }

    private void initTab() {
        // Scrollable mode lets tab labels take their natural width instead of being squeezed to
        // fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        adapter = new FindTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager keeps tab selection and page swipes in step and fills the tabs from
        // the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
