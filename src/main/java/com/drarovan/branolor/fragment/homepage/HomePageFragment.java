/*
 * Shows the home screen as one RecyclerView backed by a HomePageAdapter, with pull-to-refresh.
 * Loading is a strict chain of requests: banner, notice, total, star, project, news, then comment.
 * Each success stores its section in the adapter and starts the next request. A failure logs the
 * error and ends the refresh spinner, so later sections are not requested in that round. A pull
 * gesture replaces the adapter before reloading, while startRefresh keeps the current adapter and
 * scrolls to the top.
 */
package com.drarovan.branolor.fragment.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.adapter.base.HomePageAdapter;
import com.drarovan.branolor.backend.netmanager.home.HomeManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.model.home.HomeBanner;
import com.drarovan.branolor.model.home.HomeComment;
import com.drarovan.branolor.model.home.HomeNews;
import com.drarovan.branolor.model.home.HomeNotice;
import com.drarovan.branolor.model.home.HomeProject;
import com.drarovan.branolor.model.home.HomeStar;
import com.drarovan.branolor.model.home.HomeTotal;
import com.orhanobut.logger.Logger;

public class HomePageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private boolean isFirstTime = true;
    /**
     * A single manager serves every request in the chain.
     */
    private HomeManager manager = new HomeManager();

    private HomePageAdapter mAdapter;
    private HomePageAdapter fakeAdapter;
    private RecyclerView mRecyclerView;

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home_sample, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        //初始化swipe refresh layout
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_layout);
        mRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(this);

        //获取reyclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Starts empty; sections are filled one by one as responses arrive.
        mAdapter = new HomePageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //开始读取数据
        beginRefresh();
        loadBannerData();
    }

    /**
     * 开始刷新的方法 包括慢慢滚到第一个元素  和刷新数据的动画
     */
    public void startRefresh() {
        // Keeps the current adapter, so old sections stay visible until each is replaced by its
        // new response.
        beginRefresh();
        mRecyclerView.smoothScrollToPosition(0);
        loadBannerData();
    }

    /**
     * 开始刷新
     * 延迟显示滑动刷新动画
     */
    private void beginRefresh() {
        // The 200 ms delay stays shorter than endRefresh's 500 ms. Even if the chain fails at once
        // (t=0), the spinner turns on at 200 ms and off at 500 ms, so it never stays stuck on.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        }, 200);
    }

    private void endRefresh() {
        // Delayed 500 ms so a fast load still shows the spinner briefly, for example turning it
        // off at 800 ms when the chain ends at 300 ms.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    // 加载数据的几个方法  成功后RecyclerView设置数据  同时向下一级请求

    private void loadBannerData() {
        // First link of the chain; the success handler starts loadNoticeData.
        manager.getHomeBanner(
                new Response.Listener<HomeBanner.HomeBannerRequestData>() {
                    @Override
                    public void onResponse(HomeBanner.HomeBannerRequestData response) {
                        Logger.d(response.getData().toString());
                        mAdapter.setBanners(response.getData());
                        loadNoticeData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The null check only guards the log call; endRefresh runs in every case
                        // and the chain stops here.
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadNoticeData() {
        manager.getHomeNotice(
                new Response.Listener<HomeNotice.HomeNoticeRequestData>() {
                    @Override
                    public void onResponse(HomeNotice.HomeNoticeRequestData response) {
                        Logger.d(response.getData().toString());
                        mAdapter.setNotices(response.getData());
                        loadTotalData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadTotalData() {
        manager.getHomeTotal(
                new Response.Listener<HomeTotal.HomeTotalRequestData>() {
                    @Override
                    public void onResponse(HomeTotal.HomeTotalRequestData response) {
                        mAdapter.setTotal(response.getData());
                        loadStarData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadStarData() {
        manager.getHomeStar(
                new Response.Listener<HomeStar.HomeStarRequestData>() {
                    @Override
                    public void onResponse(HomeStar.HomeStarRequestData response) {
                        Logger.d(response.toString());
                        mAdapter.setStars(response.getData());
                        loadProjectData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadProjectData() {
        manager.getHomeProject(
                new Response.Listener<DMListReqRetWrapper<HomeProject>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<HomeProject> response) {
                        // List responses use getDataList, while the single-object wrappers above
                        // use getData.
                        mAdapter.setProjects(response.getDataList());
                        loadNewsData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadNewsData() {
        manager.getHomeNews(
                new Response.Listener<HomeNews.HomeNewsRequestData>() {
                    @Override
                    public void onResponse(HomeNews.HomeNewsRequestData response) {
                        Logger.d(response.toString());
                        mAdapter.setNews(response.getData());
                        loadCommentData();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    private void loadCommentData() {
        manager.getHomeComment(
                new Response.Listener<DMListReqRetWrapper<HomeComment>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<HomeComment> response) {
                        Logger.d(response.toString());
                        mAdapter.setComments(response.getDataList());
                        // This is the only success path that stops the spinner, because it is the
                        // last link in the chain.
                        endRefresh();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Logger.e(error.toString());
                        }
                        endRefresh();
                    }
                }, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A new adapter drops the previous data, so the sections reappear one by one. No
        // beginRefresh call is needed, because the swipe gesture already shows the spinner.
        mAdapter = new HomePageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        loadBannerData();
    }
}
