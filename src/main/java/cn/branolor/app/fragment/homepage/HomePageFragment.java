/*
 * Displays the home feed in a RecyclerView backed by HomePageAdapter, inside a SwipeRefreshLayout.
 * Loading is a chain of seven HomeApi requests: banner, notice, total, star, project, news and
 * comment. Each success hands its data to the adapter and starts the next request, so they run one
 * at a time in that order. Any failure logs the error, ends the refresh indicator and stops the
 * chain. startRefresh and onRefresh both restart the chain from the banner, and onResume and
 * onPause report the page start and end to MobclickAgent.
 */
package cn.branolor.app.fragment.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.R;
import cn.branolor.app.adapter.HomePageAdapter;
import cn.branolor.app.backend.api.HomeApi;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.model.home.HomeNews;
import cn.branolor.app.model.home.HomeNotice;
import cn.branolor.app.model.home.HomeProject;
import cn.branolor.app.model.home.HomeStar;
import cn.branolor.app.model.home.HomeTotal;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * Define the first module's implementation
 * A lot data to display
 * => request api
 * => adapter assembles these data and adds them to the view
 */
public class HomePageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //下拉刷新
    private SwipeRefreshLayout mRefreshLayout;
    //first time
    private boolean isFirstTime = true;

    /**
     * onRefresh replaces this field, and the callbacks read the field when they fire, so later
     * steps of a chain write into whichever adapter is current.
     */
    private HomePageAdapter mAdapter;
    private HomePageAdapter fakeAdapter;
    private RecyclerView mRecyclerView;


    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_sample, container, false);

        initViews(view);

        return view;
    }

    /**
     * The refresh layout and adapter must be set before loadBannerData, because the spinner calls
     * and the response callbacks use these fields.
     */
    private void initViews(View view) {
        //1. swipe refresh layout
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_layout);
        mRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(this);

        //2. recyclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mAdapter = new HomePageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The spinner turns on 200 ms later through postDelayed, while the first request starts
        // immediately.
        beginRefresh();//begin refresh
        loadBannerData();//Home module fragment init specific data
    }


    /**
     * start refresh the home screen
     */
    public void startRefresh() {
        beginRefresh();
        // Scrolls back to the first item while the chain reloads every section.
        mRecyclerView.smoothScrollToPosition(0);
        loadBannerData();//Home module fragment init specific data
    }



    /**
     * 开始刷新
     */
    private void beginRefresh() {
        // Posting to the layout runs setRefreshing on the UI thread after the delay, not at the
        // time of the call.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        }, 200);
    }

    /**
     * 结束刷新
     */
    private void endRefresh() {
        // The 500 ms delay is longer than the 200 ms in beginRefresh, so an end requested after a
        // begin always runs after it. For example, if the banner fails at 50 ms, the begin runs at
        // 200 ms and the end at 550 ms, which leaves the spinner off.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * init process
     * banner --> notice --> total --> star --> project --> news --> comment
     * each step hands its data to the adapter and starts the next one
     *
     * Init process one
     * banner data
     */
    private void loadBannerData() {
        HomeApi.getInstance().getHomeBanner(new Response.Listener<HomeBanner.HomeBannerRequestData>() {
            @Override
            public void onResponse(HomeBanner.HomeBannerRequestData response) {
                Logger.d(response.getData().toString());
                // Each successful step fills one adapter section and then calls the next loader,
                // and this call order is the display order of the chain.
                mAdapter.setBanners(response.getData());
                loadNoticeData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is null-checked only for logging; the refresh ends in either case, and
                // the later steps are not started.
                if (error != null) {
                    Logger.e(error.toString());
                }
                endRefresh();
            }
        }, this);
    }

    /**
     * Init process two
     * notice data
     */
    private void loadNoticeData() {
        HomeApi.getInstance().getHomeNotice(new Response.Listener<HomeNotice.HomeNoticeRequestData>() {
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

    /**
     * Init process three
     * total data
     */
    private void loadTotalData() {
        HomeApi.getInstance().getHomeTotal(new Response.Listener<HomeTotal.HomeTotalRequestData>() {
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

    /**
     * Init process four
     * star data
     */
    private void loadStarData() {
        HomeApi.getInstance().getHomeStar(new Response.Listener<HomeStar.HomeStarRequestData>() {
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

    /**
     * Init process five
     * project data
     */
    private void loadProjectData() {
        HomeApi.getInstance().getHomeProject(new Response.Listener<DMListReqRetWrapper<HomeProject>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<HomeProject> response) {
                // Project and comment responses are list wrappers, so they are read through
                // getDataList rather than getData.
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

    /**
     * Init process six
     * news data
     */
    private void loadNewsData() {
        HomeApi.getInstance().getHomeNews(new Response.Listener<HomeNews.HomeNewsRequestData>() {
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

    /**
     * Init process seven
     * comment data
     */
    private void loadCommentData() {
        HomeApi.getInstance().getHomeComment(new Response.Listener<DMListReqRetWrapper<HomeComment>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<HomeComment> response) {
                Logger.d(response.toString());
                mAdapter.setComments(response.getDataList());
                // Only this last step ends the refresh on success, so the spinner keeps turning
                // through all seven requests.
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
        // The same page name is used here and in onResume, so the start and end reports pair up
        // for each visible period.
        super.onPause();
        //stop the SDK timer
        MobclickAgent.onPageEnd("主页");
    }

    @Override
    public void onResume() {
        super.onResume();
        //start the SDK timer
        MobclickAgent.onPageStart("主页");
    }


    /**
     * Called by SwipeRefreshLayout when the user pulls down. A new adapter is swapped in first, so
     * the restarted chain fills a fresh adapter instead of the previous one.
     */
    @Override
    public void onRefresh() {

        mAdapter = new HomePageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        loadBannerData();
    }

}
