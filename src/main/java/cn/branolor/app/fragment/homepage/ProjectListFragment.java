/*
 * Shows a paged, filterable list of projects with pull-to-refresh and load-more on scroll.
 * onCreateView builds the views and requests page 1; scrolling to the bottom calls loadNextPage,
 * and pulling down, a search result or a filter result resets the query fields and calls
 * loadFirstPage again. currentIndex holds the next page to request, and the footer state decides
 * whether a scroll may start another request. loadGeneration lets next-page callbacks tell whether
 * a newer first-page load has replaced their list. onResume redraws the rows when the current
 * user's login state has changed.
 */
package cn.branolor.app.fragment.homepage;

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

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.project.ProjectFilterActivity;
import cn.branolor.app.activity.project.ProjectSearchActivity;
import cn.branolor.app.adapter.base.ProjectListAdapter;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 项目展示页面
 */
public class ProjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Search and filter activities are both started with this code, so onActivityResult tells
     * their results apart by whether a "keyword" extra is present.
     */
    public static final int REQUEST_CODE = 1;      //startForResult requestCode
    /**
     * Extra keys read by reloadDataByFilter from the filter activity's result.
     */
    public static final String KEY_INDUSTRY = "industry";
    public static final String KEY_STATUS = "status";
    public static final String KEY_REGION = "region";
    public static final String KEY_KEYWORD = "keyword";

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private ProjectListAdapter mAdapter;
    private LoadingFooter mFooter;

    private ProjectApi manager;

    /**
     * A response with fewer items than this marks the end of the list, e.g. 7 items moves the
     * footer to TheEnd.
     */
    private static final int pageSize = 10;
    /**
     * Starting query value, and the value a keyword search resets it to.
     */
    private String projectType = "99";
    /**
     * 1-based number of the next page to request: loadFirstPage sets it to 1, and each successful
     * response adds 1, so after page 1 loads the next request asks for "2".
     */
    private int currentIndex = 0;
    /**
     * Incremented on each first-page load so next-page responses for an earlier list are ignored.
     */
    private int loadGeneration = 0;
    /**
     * Null until a search or filter sets them; a keyword search sets city and industry to "0", and
     * a filter sets the keyword to "".
     */
    private String keyword = null;
    private String cityID = null;
    private String industryID = null;

    /**
     * Login state seen at the last onResume, compared against the current user to detect a change.
     */
    boolean isLogin = false;

    private ImageButton imgBtnSearch;
    private TextView tvTitle, tvFilter;
    /**
     * Three selection indices passed to the filter activity and replaced by its "key_position"
     * result, falling back to zeros when absent.
     */
    private int[] positions = new int[]{0, 0, 0};

    public static ProjectListFragment newInstance() {

        return new ProjectListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_project_list, inflater, container, savedInstanceState);

        // initViews creates mAdapter and mFooter, which loadFirstPage and its callbacks use, so it
        // must run first.
        initViews();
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
                // The footer was added with addFooterView, so the adapter count includes it as the
                // last position; with 10 projects the count is 11 and a tap on position 10 is
                // ignored.
                if (position != mListView.getAdapter().getCount() - 1) {
                    Project clickedProject = (Project) mListView.getAdapter().getItem(position);
                    MainActivity activity = (MainActivity) getActivity();
                    activity.startActivity(WebPageActivity.newProjectDetailIntent(activity, clickedProject.getId(), clickedProject.getStage(), clickedProject.getType()));

                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Pull-to-refresh stays disabled unless at least one project row is laid out
                // beyond headers and footers.
                if (mListView != null && mListView.getChildCount() > mListView.getFooterViewsCount() + mListView.getHeaderViewsCount()) {
                    // chapter 1: check whether listview is at the first item.
                    boolean isFirstItemAtTop = (mListView.getFirstVisiblePosition() == 0);
                    // chapter 2: check whether the first item is totally displayed.
                    if (isFirstItemAtTop) {
                        View v = mListView.getChildAt(0);
                        // With no first child the offset counts as aligned with the top padding.
                        int offset = (v == null) ? view.getPaddingTop() : v.getTop();
                        Logger.d("offset:" + offset + "  paddingtop:" + view.getPaddingTop());
                        // Refresh is enabled only when the first row sits exactly at the top
                        // padding, so a downward swipe mid-list scrolls instead of refreshing.
                        if (offset == view.getPaddingTop()) {
                            enable = true;
                        }
                    }
                }
                Logger.d("List Delegator refreshlayout enabled = " + enable);
                mRefreshLayout.setEnabled(enable);

                // 如果自己正在请求则为空 如果滑到底部，没有更多的item了
                // 就取消这次加载，否则继续加载
                if (mFooter.getState() == LoadingFooter.State.Loading || mFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                } else {
                    // The total includes the footer, so with 10 rows plus footer, firstVisibleItem
                    // 3 and visibleItemCount 8 reach 11 and trigger a load; the zero checks keep
                    // an empty list from requesting.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (totalItemCount != 0)
                            && (mAdapter.getCount() > 0)) {
                        loadNextPage();
                        return;
                    }
                }
            }
        });
        mListView.addFooterView(mFooter.getView());

        manager = ProjectApi.getInstance();

        imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both launches share REQUEST_CODE; the filter activity also gets the current
                // positions.
                startActivityForResult(ProjectSearchActivity.newInstance(getActivity()), REQUEST_CODE);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ProjectFilterActivity.newInstance(getActivity(), positions), REQUEST_CODE);
            }
        });

    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so beginRefreshAnimation is not called
        // here.
        loadFirstPage();
    }

    private void beginRefreshAnimation() {
        // Posted to the layout's message queue rather than set directly, so it runs on the UI
        // thread after pending view work.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void endRefreshAnimation() {
        // The spinner is kept for one second after a response before it is hidden.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void loadFirstPage() {
        currentIndex = 1;
        // Bumping the generation makes any next-page callback still in flight return early, e.g.
        // one sent at generation 3 is discarded once a filter moves it to 4.
        loadGeneration++;
        manager.getProjectList(projectType, cityID, industryID, keyword, currentIndex + "", pageSize + "",
                new Response.Listener<DMListReqRetWrapper<Project>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<Project> response) {
                        List<Project> projectList = response.getDataList();
                        // A first page replaces the adapter's data rather than appending, and
                        // currentIndex then becomes 2.
                        mAdapter.setData(projectList);
                        currentIndex++;
                        if (projectList.size() < pageSize) {
                            mFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mFooter.setState(LoadingFooter.State.Idle);
                        }
                        mListView.smoothScrollToPosition(0);
                        endRefreshAnimation();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first page clears the list and sets TheEnd, so scrolling makes
                        // no requests until the next first-page load.
                        mAdapter.setData(new ArrayList<Project>());
                        mFooter.setState(LoadingFooter.State.TheEnd);
                        endRefreshAnimation();
                    }
                }, this);
    }

    private void loadNextPage() {
        MobclickAgent.onEvent(DMApplication.getContext(), "refresh");

        // Setting Loading before the request blocks the scroll listener from starting another one.
        mFooter.setState(LoadingFooter.State.Loading);
        // Captured so the callbacks can compare it with loadGeneration when they run.
        final int generation = loadGeneration;

        manager.getProjectList(projectType, cityID, industryID, keyword, currentIndex + "", pageSize + "",
                new Response.Listener<DMListReqRetWrapper<Project>>() {
                    @Override
                    public void onResponse(DMListReqRetWrapper<Project> response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        List<Project> projectList = response.getDataList();
                        // Appends to the rows already shown, unlike the first-page replace.
                        mAdapter.addData(projectList);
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
                        if (generation != loadGeneration) {
                            return;
                        }
                        // currentIndex is not advanced on failure, so the footer returns to Idle
                        // and the next scroll to the bottom retries the same page.
                        mFooter.setState(LoadingFooter.State.Idle);
                        endRefreshAnimation();
                    }
                }, this);
    }

    private void reloadDataByKeyword(String newKeyword) {
        // A keyword search resets the industry, city and type filters before reloading.
        keyword = newKeyword;
        industryID = "0";
        projectType = "99";
        cityID = "0";
        // The spinner is started by hand here because the reload does not come from a swipe.
        beginRefreshAnimation();
        loadFirstPage();
    }

    private void reloadDataByFilter(Intent data) {
        keyword = "";
        // getStringExtra gives null for a missing extra, so an absent key leaves that filter null.
        industryID = data.getStringExtra(KEY_INDUSTRY);
        projectType = data.getStringExtra(KEY_STATUS);
        cityID = data.getStringExtra(KEY_REGION);
        beginRefreshAnimation();
        loadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE is handled, and the choice rests on the extras alone, whatever
        // resultCode is; null data does nothing.
        switch (requestCode) {
            case REQUEST_CODE: {
                if (data != null) {
                    String newKeyword = data.getStringExtra("keyword");
                    // A non-null keyword marks a search result; otherwise the intent is treated as
                    // a filter result.
                    if (newKeyword != null) {
                        reloadDataByKeyword(newKeyword);
                    } else {
                        positions = data.getIntArrayExtra("key_position");
                        if (positions == null) positions = new int[]{0, 0, 0};
                        reloadDataByFilter(data);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time spans the visible period.
        MobclickAgent.onPageStart("项目列表页");

        // The adapter is redrawn only when login state flips in either direction; the null check
        // covers a resume before initViews has run.
        if (DMApplication.getmMyselfUser() != null && !isLogin) {
            isLogin = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (isLogin && DMApplication.getmMyselfUser() == null) {
            isLogin = false;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目列表页");
    }
}
