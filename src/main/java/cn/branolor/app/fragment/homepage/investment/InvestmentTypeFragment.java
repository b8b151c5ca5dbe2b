/*
 * The project home page: a banner carousel above a tab bar and a ViewPager of four
 * InvestentListFragment pages, one per status code. Banners are fetched asynchronously and shown
 * when the response arrives. The search icon opens ProjectSearchActivity for a result.
 * onActivityResult passes the returned keyword, or else the industry/region filter, to every list
 * page. onResume compares the current login state with isLogin and refreshes all list pages when
 * it has changed.
 */
package cn.branolor.app.fragment.homepage.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.project.ProjectSearchActivity;
import cn.branolor.app.adapter.pageradapter.BaseFragmentPagerAdapter;
import cn.branolor.app.backend.api.HomeApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.WindowsUtils;
import cn.branolor.app.model.extra.TabEntity;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目模块的fragment页面
 */
public class InvestmentTypeFragment extends BaseFragment {

    private ConvenientBanner convenientBanner;
    private CommonTabLayout tab_scroll;
    private ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private ImageView iv_search;
    private ImageView iv_nav;

    /**
     * Indexed by tab position in initViewPager. Only the first mTitles.size() entries are used, so
     * there can be at most five titles.
     */
    private int[] mIconUnselectIds = {
            R.drawable.bottom_project, R.drawable.bottom_information,
            R.drawable.bottom_main, R.drawable.bottom_msg,
            R.drawable.bottom_me};
    private int[] mIconSelectIds = {
            R.drawable.bottom_project_d, R.drawable.bottom_information_d,
            R.drawable.bottom_main_d, R.drawable.bottom_msg_d,
            R.drawable.bottom_me_d};
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    private List<HomeBanner> mBanners = new ArrayList<>();
    /**
     * Login state seen at the last onResume, used to detect logging in or out while the page was
     * away.
     */
    private boolean isLogin = false;//登录状态

    @Override
    protected void findViewByIDS() {
        convenientBanner = (ConvenientBanner) myFindViewsById(R.id.id_convenientBanner);
        CollapsingToolbarLayout collapsing_toolbar = (CollapsingToolbarLayout) myFindViewsById(R.id.collapsing_toolbar);
        int screenWidth = WindowsUtils.getScreenWidth(mContext);
        // The banner is 0.387 of the screen width; a 1080 px wide screen gives (int) 417.96 = 417
        // px.
        int height = (int) (screenWidth * 0.387);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams();
        // The collapsing area is that banner height plus 48 dp for the bar below it.
        layoutParams.height = WindowsUtils.dip2px(48.0F) + height;
        collapsing_toolbar.setLayoutParams(layoutParams);
        mViewPager = (ViewPager) myFindViewsById(R.id.id_viewpager);
        tab_scroll = (CommonTabLayout) myFindViewsById(R.id.tab_scroll);
        iv_search = (ImageView) myFindViewsById(R.id.iv_search);
        iv_nav = (ImageView) myFindViewsById(R.id.iv_nav);
    }

    /**
     * Marks results from ProjectSearchActivity in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    public static InvestmentTypeFragment newInstance() {
        return new InvestmentTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_investment_type_choice, inflater, container, savedInstanceState);
        // initDatas must run before initViewPager, because the tabs and the pager adapter are
        // built from mTitles and mFragments.
        initDatas();
        initViews();
        initBanner();
        initViewPager();
        return mView;
    }

    private void initDatas() {
        // The fields survive the view being recreated. This guard keeps the titles and list
        // fragments from being added twice, and keeps the existing pages.
        if (!mFragments.isEmpty()) {
            return;
        }
        mTitles.add("全部");
        mTitles.add("预热中");
        mTitles.add("合投中");
        mTitles.add("已完成");
        // The order here matches mTitles and the icon arrays, so tab i shows fragment i.
        mFragments.add(InvestentListFragment.newInstance("99"));
        mFragments.add(InvestentListFragment.newInstance("5"));
        mFragments.add(InvestentListFragment.newInstance("6"));
        mFragments.add(InvestentListFragment.newInstance("8"));
    }

    private void initViews() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult with REQUEST_CODE.
                startActivityForResult(ProjectSearchActivity.newInstance(mContext), REQUEST_CODE);
            }
        });
        iv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.crowdfund.example/static/about_index";
                startActivity(WebPageActivity.newIntent(mContext,url));
            }
        });
    }


    private void initBanner() {
        // On failure the error is only logged and the banner stays empty; on success showBanner
        // fills it.
        HomeApi.getInstance().getHomeBanner(new Response.Listener<HomeBanner.HomeBannerRequestData>() {
            @Override
            public void onResponse(HomeBanner.HomeBannerRequestData response) {
                Logger.d(response.getData().toString());
                showBanner(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Logger.e(error.toString());
                }
            }
        }, this);
    }


    /**
     * Creates one banner page view, sized to the same 0.387 width ratio as the collapsing toolbar,
     * and loads its image on update.
     */
    class NetworkImageHolderView implements Holder<HomeBanner> {
        ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_item_home_banner, null);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            int screenWidth = WindowsUtils.getScreenWidth(mContext);
            int height = (int) (screenWidth * 0.387);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, HomeBanner data) {
            // Center-cropped so the image fills the fixed-height view.
            Glide.with(getActivity()).load(data.getMobileImgUrl()).centerCrop().into(imageView);
        }
    }

    private void showBanner(HomeBanner.HomeBannerRequestData response) {
        // Replaced before setPages so the click handler below indexes the same list the carousel
        // shows.
        mBanners = response.getData();
        convenientBanner.setPages(
                new CBViewHolderCreator<InvestmentTypeFragment.NetworkImageHolderView>() {
                    @Override
                    public InvestmentTypeFragment.NetworkImageHolderView createHolder() {
                        return new InvestmentTypeFragment.NetworkImageHolderView();
                    }
                }, mBanners);
        //设置两个点图片作为翻页指示器
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        //设置指示器的方向
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The clicked banner's extra is opened as a web page URL.
                startActivity(WebPageActivity.newIntent(mContext, mBanners.get(position).getExtra(), "聚募"));
            }
        });
        // Auto-advances every 4000 ms.
        convenientBanner.startTurning(4000);
    }

    private void initViewPager() {
        // initViewPager runs on every onCreateView, so the old entries are cleared to avoid
        // duplicate tabs.
        mTabEntities.clear();
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconUnselectIds[i], mIconSelectIds[i]));
        }
        tab_scroll.setTabData(mTabEntities);
        tab_scroll.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab clicks move the pager, and onPageSelected below moves the tab, keeping both
                // in step.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });

        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every list page alive. This way filter changes and
        // refreshes reach pages the user is not viewing.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tab_scroll.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Extra keys the search activity's result is read with; the same strings are the argument keys
     * InvestentListFragment reads.
     */
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_INDUSTRY = "industry";
    public static final String KEY_REGION = "region";
    public static final String KEY_POSITIONS = "key_position";
    public static final String KEY_STATUS = "status";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // A null Intent, such as a cancelled search, changes nothing.
                if (data != null) {
                    String newKeyword = data.getStringExtra(KEY_KEYWORD);
                    // A non-null keyword takes priority. Otherwise the result is treated as an
                    // industry/region filter.
                    if (newKeyword != null) {
                        reloadDataByKeyword(newKeyword);
                    } else {
                        reloadDataByFilter(data);
                    }
                }
                break;
        }
    }

    private void reloadDataByKeyword(String newKeyword) {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof InvestentListFragment) {
                ((InvestentListFragment) fragment).keyChange(newKeyword);
            }
        }
    }

    /**
     * Missing extras come through as null and are passed on as is.
     */
    private void reloadDataByFilter(Intent data) {
        String industryID = data.getStringExtra(InvestmentTypeFragment.KEY_INDUSTRY);
        String cityID = data.getStringExtra(InvestmentTypeFragment.KEY_REGION);
        for (Fragment fragment : mFragments) {
            if (fragment instanceof InvestentListFragment) {
                ((InvestentListFragment) fragment).typeChange(cityID, industryID);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("项目列表页");
        // Refreshes every list only when the state flips. For example, isLogin false with a user
        // now present sets it to true and reloads. Resuming with an unchanged state loads nothing.
        if (DMApplication.getmMyselfUser() != null && !isLogin) {
            isLogin = true;
            for (Fragment fragment : mFragments) {
                if (fragment instanceof InvestentListFragment) {
                    ((InvestentListFragment) fragment).freshData();
                }
            }
        } else if (isLogin && DMApplication.getmMyselfUser() == null) {
            isLogin = false;
            for (Fragment fragment : mFragments) {
                if (fragment instanceof InvestentListFragment) {
                    ((InvestentListFragment) fragment).freshData();
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目列表页");
    }
}
