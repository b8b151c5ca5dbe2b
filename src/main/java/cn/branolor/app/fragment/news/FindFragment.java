/*
 * Hosts two tabs, the project list and the activity list, in a ViewPager tied to a TabLayout,
 * above a help banner that opens a web page. onCreateView finds the views, then fills titleList
 * and fragmentList in matching order, and after that initTab builds the FindTabAdapter from both
 * lists. Index i of one list has to match index i of the other. The child pages go through
 * getChildFragmentManager, so they belong to this fragment. A page-change listener hides the
 * banner on the second tab and shows it on every other.
 */
package cn.branolor.app.fragment.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs: ProjectFragment, ActiveFragment
 */
public class FindFragment extends BaseFragment {

    private RelativeLayout rl_notify;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;

    /**
     * This stays empty because initView looks its views up directly on mView.
     */
    @Override
    protected void findViewByIDS() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.activity_find,inflater, container, savedInstanceState);
        initView(mView);
        addTitle();
        addFragment();
        initTab();
        return mView;
    }


    public static FindFragment newInstance() {
        return new FindFragment();
    }

    private void initView(View view) {
        rl_notify = (RelativeLayout) view.findViewById(R.id.find_rl_notify);
        tabLayout = (TabLayout) view.findViewById(R.id.find_tl);
        viewPager = (ViewPager) view.findViewById(R.id.find_vp);
        // A tap on the banner opens a fixed help page in WebPageActivity, with an empty second
        // string.
        rl_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WebPageActivity.newIntent(getActivity(), "https://www.site.example/static/discover_help", ""));
            }
        });
    }

    private void addTitle() {
        titleList = new ArrayList<>();
        titleList.add("项目");
        titleList.add("活动");
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // The numbers given here are stored by each child as its "stateType" argument.
        fragmentList.add(ProjectFragment.newInstance(0));
        fragmentList.add(ActiveFragment.newInstance(2));
    }

    private void initTab() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so the
        // adapter built from titleList decides what the user sees.
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));

        // Child fragments are used so that the pages are managed inside this fragment rather than
        // by the hosting activity.
        FindTabAdapter adapter = new FindTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // For example, selecting "活动" at index 1 hides the banner, and going back to index
                // 0 shows it again.
                if (i == 1) {
                    rl_notify.setVisibility(View.GONE);
                } else {
                    rl_notify.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
