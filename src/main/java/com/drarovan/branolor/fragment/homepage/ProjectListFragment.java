/*
 * Shows a paged list of projects fetched through ProjectManager, where pull-to-refresh reloads
 * page 1 and scrolling to the bottom appends the next page. Both loaders send the same query
 * fields (keyword, cityID, industryID, projectType), and onActivityResult replaces them with what
 * the search or filter screen returns before reloading from page 1. currentIndex holds the next
 * page number to request and moves forward only when a response succeeds. The LoadingFooter state
 * decides whether another page may be requested. onResume redraws the rows when a signed-in user
 * appears or disappears.
 */
package com.drarovan.branolor.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.MainActivity;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.activity.project.ProjectFilterActivity;
import com.drarovan.branolor.activity.project.ProjectSearchActivity;
import com.drarovan.branolor.adapter.base.ProjectListAdapter;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.project.Project;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.widget.LoadingFooter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_REGION = "region";
    public static final String KEY_INDUSTRY = "industry";
    public static final String KEY_STATUS = "status";
    public static final int REQUEST_CODE = 1;
    /**
     * Page size sent with every request; a response with fewer items than this marks the end of
     * the data.
     */
    private static final int pageSize = 10;

    private ListView mListView;
    private ProjectListAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadingFooter mFooter;
    /**
     * Starts as "99", the same value reloadDataByKeyword restores; only the filter result replaces
     * it with another value.
     */
    private String projectType = "99";
    /**
     * Next 1-based page to request: loadFirstPage sets 1, and each successful response adds one,
     * so after the first page arrives the next scroll asks for page "2".
     */
    private int currentIndex = 0;
    private ProjectManager manager;

    /**
     * Stays null until the search or filter screen returns, and is sent to the manager as it is.
     */
    private String keyword = null;
    private String cityID = null;
    private String industryID = null;

    private TextView tvTitle;
    private TextView tvFilter;
    private ImageButton imgBtnSearch;

    /**
     * Whether a signed-in user was present at the last onResume, so the rows are redrawn only when
     * that changes.
     */
    boolean isLogin = false;

    public static ProjectListFragment newInstance() {
        ProjectListFragment mFragment = new ProjectListFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_project_list, inflater, container, savedInstanceState);
        initViews();
        // initViews must run first because it creates manager and mAdapter, which loadFirstPage
        // uses straight away.
        loadFirstPage();
        return mView;
    }

    @Override
    protected void findViewByIDS() {
        mRefreshLayout = (SwipeRefreshLayout) myFindViewsById(R.id.swipe);
        mListView = (ListView) myFindViewsById(R.id.listview);
        imgBtnSearch = (ImageButton) myFindViewsById(R.id.toolbar_btn_search);
        tvTitle = (TextView) myFindViewsById(R.id.toolbar_title_center);
        tvFilter = (TextView) myFindViewsById(R.id.tv_filter);
    }

    private void initViews() {

        tvTitle.setText(getActivity().getResources().getString(R.string.project_title));
        mFooter = new LoadingFooter(getActivity());
        mRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new ProjectListAdapter(getActivity(), new ArrayList<Project>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != mListView.getAdapter().getCount()) {
                    // The clicked row's Project supplies the id and stage for the detail page; the
                    // host activity is cast to MainActivity to start it.
                    Project clickedProject = (Project) mListView.getAdapter().getItem(position);
                    MainActivity activity = (MainActivity) getActivity();
                    activity.startActivity(WebPageActivity.newProjectDetailIntent(activity,
                            clickedProject.getId(), clickedProject.getStage()));
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //没数据的时候不让刷新
                boolean enable = false;
                // Pull-to-refresh stays off unless the list has real rows beyond its headers and
                // footers, so an empty list cannot be refreshed this way.
                if (mListView != null && mListView.getChildCount() > mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()) {
                    boolean firstItemVisible = (mListView.getFirstVisiblePosition() == 0) ? true : false;
                    //没滑动的时候才能刷新
                    if (firstItemVisible) {
                        View v = mListView.getChildAt(0);
                        // With no child view the offset falls back to the top padding, so the
                        // check below passes. Otherwise refresh is enabled only when the first row
                        // sits exactly at the padding, meaning the list is scrolled fully to the
                        // top.
                        int offset = (v == null) ? view.getPaddingTop() : v.getTop();
                        Logger.d("offset:" + offset + "  paddingtop:" + view.getPaddingTop());
                        if (offset == view.getPaddingTop()) {
                            enable = true;
                        }
                    }
                }

                Logger.d("List Delegator refreshlayout enabled = " + enable);
                mRefreshLayout.setEnabled(enable);

                // onScroll fires many times, so no new request is made while one is in flight
                // (Loading) or after the last page (TheEnd).
                if (mFooter.getState() == LoadingFooter.State.Loading || mFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // totalItemCount includes the footer. For example, with 10 rows plus the footer
                // and all 11 visible, 0 + 11 >= 11 loads the next page. mAdapter.getCount() > 0
                // keeps a lone footer from triggering a load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && mAdapter.getCount() > 0) {
                    loadNextPage();
                }
            }
        });
        mListView.addFooterView(mFooter.getView());

        manager = new ProjectManager();

        imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ProjectSearchActivity.newInstance(getActivity()), REQUEST_CODE);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selection indexes the filter screen last returned, so it can open
                // with them.
                startActivityForResult(ProjectFilterActivity.newInstance(getActivity(), positions), REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    private void beginRefreshAnimation() {
        // Posted to the view's message queue rather than called directly, so it runs on the UI
        // thread after pending work such as layout.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void endRefreshAnimation() {
        // The spinner stops 1000 ms after the call rather than at once.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void loadFirstPage() {
        // The page index resets at once, but the adapter contents change only when the response or
        // error arrives.
        currentIndex = 1;

        manager.getProjectList(projectType, cityID, industryID, keyword, "" + currentIndex, pageSize + "",
                new Response.Listener<DMListReqRetWrapper<Project>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<Project> response) {
                        List<Project> projectList = response.getDataList();
                        mAdapter.setData(projectList);
                        currentIndex++;
                        // For example, 7 items (< 10) sets TheEnd and stops further loads. Exactly
                        // 10 sets Idle, so one more request may come back empty and then set
                        // TheEnd.
                        if (projectList.size() < pageSize) {
                            mFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mFooter.setState(LoadingFooter.State.Idle);
                        }
                        // The data was replaced, so the list returns to the top.
                        mListView.smoothScrollToPosition(0);
                        endRefreshAnimation();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure clears the list and sets TheEnd, so scrolling requests nothing
                        // more until the first page is loaded again.
                        mAdapter.setData(new ArrayList<Project>());
                        mFooter.setState(LoadingFooter.State.TheEnd);
                        endRefreshAnimation();
                    }
                }, this);
    }

    private void loadNextPage() {
        // Set before the request so that onScroll calls during the request return early.
        mFooter.setState(LoadingFooter.State.Loading);

        manager.getProjectList(projectType, cityID, industryID, keyword, "" + currentIndex, pageSize + "",
                new Response.Listener<DMListReqRetWrapper<Project>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<Project> response) {
                        List<Project> projectList = response.getDataList();
                        mAdapter.addData(projectList);
                        // Advanced only on success. After a failure the index stays the same, so
                        // the next scroll asks for the same page again.
                        currentIndex++;
                        if (projectList.size() < pageSize) {
                            mFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure puts the footer back to Idle, which lets the next scroll
                        // retry.
                        mFooter.setState(LoadingFooter.State.Idle);
                        endRefreshAnimation();
                    }
                }, this);
    }

    private void reloadDataByKeyword(String keyword) {
        this.keyword = keyword;
        // A keyword search drops any filter by resetting industry and city to "0" and the type to
        // "99".
        this.industryID = "0";
        this.projectType = "99";
        this.cityID = "0";
        beginRefreshAnimation();
        loadFirstPage();
    }

    private void reloadDataByFilter(Intent data) {
        // A filter result clears the keyword and takes the three ids from the result extras; any
        // missing extra becomes null.
        this.keyword = "";
        industryID = data.getStringExtra(KEY_INDUSTRY);
        projectType = data.getStringExtra(KEY_STATUS);
        cityID = data.getStringExtra(KEY_REGION);

        beginRefreshAnimation();
        loadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:

                // A null result intent leaves the list as it is. The result code is not checked,
                // only whether data exists.
                if (null != data) {
                    String keyword = data.getStringExtra("keyword");
                    // A "keyword" extra marks a result from the search screen; without one the
                    // result is treated as a filter result.
                    if (keyword != null) {
                        reloadDataByKeyword(keyword);
                    } else {
                        positions = data.getIntArrayExtra("key_positions");
                        if (null == positions) {
                            // Falls back to all-zero selections when the filter screen returned
                            // none.
                            positions = new int[]{0, 0, 0};
                        }
                        reloadDataByFilter(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The three filter selection indexes, all zero by default. They are stored from filter results
     * and passed back when the filter screen opens.
     */
    private int[] positions = new int[]{0, 0, 0};

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is notified only on a change between logged out and logged in, and isLogin
        // records the new state so later resumes do nothing.
        if (DMApplication.getmMyselfUser() != null && !isLogin) {
            isLogin = true;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (isLogin && DMApplication.getmMyselfUser() == null) {
            isLogin = false;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
