/*
 * Shows the news section as tabs whose categories come from the server. onCreateView inflates the
 * layout and ties the ViewPager to the TabLayout through an adapter that reports zero pages while
 * mNewsPagers is null. It then asks NewsApi for the tab titles. When they arrive, one NewsPager is
 * built per title, each starting its own load, and the adapter is notified so the pages appear.
 * The pages are plain views owned by their NewsPager objects, which the inline PagerAdapter adds
 * to and removes from the ViewPager. onResume and onPause bracket analytics page tracking under
 * the same page name.
 */
package cn.branolor.app.fragment.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.R;
import cn.branolor.app.backend.api.NewsApi;
import cn.branolor.app.model.news.NewsTitle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯fragment
 */
public class NewsPagerFragment extends Fragment {

    private static final String TAG = "NewsPagerFragment";

    private ViewPager mViewPager;
    private TabLayout mTabPageIndicator;
    private View view;
    /**
     * This starts empty and is replaced by the server's list in initData.
     */
    private List<NewsTitle> mNewsTitle = new ArrayList<>();
    /**
     * This stays null until the titles arrive, and getCount treats null as zero pages.
     */
    private List<NewsPager> mNewsPagers;

    String typeInfo = "";

    public static NewsPagerFragment newInstance() {
        return new NewsPagerFragment();
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_news_vp);
        mTabPageIndicator = (TabLayout) view.findViewById(R.id.fragment_news_tpi);
        mTabPageIndicator.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_pager, container, false);
        initView(view);
        initViews();
        initData();
        return view;
    }


    public static NewsPagerFragment newInstance(int number) {
        Bundle args = new Bundle();
        args.putInt("stateType", number);
        NewsPagerFragment fragment = new NewsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        NewsApi.getInstance().getTabTitle(
                new Response.Listener<NewsTitle.NewsTitleRequestData>() {
                    @Override
                    public void onResponse(NewsTitle.NewsTitleRequestData response) {
                        Logger.d(String.valueOf(response.getData()));
                        List<NewsTitle> tNewsTitle = response.getData();
                        // A null data list is treated as empty, which leaves mNewsPagers null and
                        // the pager without pages.
                        if (tNewsTitle == null) {
                            tNewsTitle = new ArrayList<>();
                        }
                        System.out.println(tNewsTitle.size());
                        for (int i = 0; i < tNewsTitle.size(); i++) {
                            // Once initNewsPagers notifies the adapter, the TabLayout rebuilds its
                            // tabs from getPageTitle, which gives the same names in the same
                            // order.
                            mTabPageIndicator.addTab(mTabPageIndicator.newTab().setText(tNewsTitle.get(i).getTypeName()));
                        }
                        // The titles must be stored before initNewsPagers, which reads mNewsTitle.
                        mNewsTitle = tNewsTitle;
                        initNewsPagers();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null)
                            Logger.e(error.toString());
                    }
                }, this);
    }



    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return mNewsPagers.get(position).getTypeName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position always returns the same NewsPager view. destroyItem detaches it, so it
            // can be added again later and still keep its loaded list.
            NewsPager newsPager = mNewsPagers.get(position);
            View rootView = newsPager.getView();
            container.addView(rootView);

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mNewsPagers == null ?0:mNewsPagers.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the root view itself, so comparing references is enough.
            return view == object;
        }

    };

    private void initViews() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabPageIndicator.setupWithViewPager(mViewPager);
    }

    private void initNewsPagers() {
        if (mNewsTitle != null && mNewsTitle.size() > 0) {
            // The pagers are built in title order, so page i matches tab i.
            mNewsPagers = new ArrayList<>(mNewsTitle.size());
            for (NewsTitle newsTitle : mNewsTitle) {
                mNewsPagers.add(new NewsPager(this.getContext(), newsTitle));
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资讯页面"); //统计页面
        // Re-notifies on each resume. With no pagers yet, the adapter still reports zero pages.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资讯页面"); //统计页面
    }
}
