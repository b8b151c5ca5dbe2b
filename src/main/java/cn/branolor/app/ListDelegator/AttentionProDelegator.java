package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.branolor.app.adapter.base.recycleView.MenuAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.attention.FollowProjectInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * Pages the followed projects into a SwipeMenuRecyclerView through MenuAdapter: pull to refresh
 * loads page 1, scrolling to the end loads the next page until a page comes back short or the
 * total is reached. An empty list shows the empty picture; errors go to DMNetErrorHandler.
 */
public class AttentionProDelegator<T> {

    private static final int PAGE_SIZE = 10;

    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private Command<T> mCommand;
    private MenuAdapter mAdapter;
    private LoadingFooter mFooter;
    private EmptyPicDecoration mEmptyDecoration;

    /** Next page to load. */
    private int mPage = 1;
    private boolean mLoading;
    private boolean mEnd;
    /** A next page failed: wait for the user to scroll before trying again. */
    private boolean mFailed;
    /** Tells apart the answer of the latest request from older ones. */
    private int mRequestSeq;

    public AttentionProDelegator(SwipeMenuRecyclerView recyclerView, SwipeRefreshLayout swipeLayout, Context context,
                                 Command<T> command, MenuAdapter adapter) {
        mRecyclerView = recyclerView;
        mSwipeLayout = swipeLayout;
        mContext = context;
        mCommand = command;
        mAdapter = adapter;

        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        mFooter = new LoadingFooter(context);
        mFooter.getView().setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter.addFootView(mFooter.getView());
        mRecyclerView.setAdapter(mAdapter);
        mEmptyDecoration = new EmptyPicDecoration(context);
        mRecyclerView.addItemDecoration(mEmptyDecoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    mFailed = false;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (!mFailed && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= mAdapter.getDataList().size() - 1) {
                    loadNextPage();
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }

    /**
     * Shows the spinner and loads page 1.
     */
    public void beginHeaderRefreshing() {
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading) {
                    mSwipeLayout.setRefreshing(true);
                }
            }
        });
        loadFirstPage();
    }

    public void setmEmptyListPicResId(int picResId) {
        mEmptyDecoration.setPicResId(picResId);
        mRecyclerView.invalidate();
    }

    /**
     * Takes the row at position out of the list (after the project was unfollowed).
     */
    public void deletereflash(int position) {
        if (position >= 0 && position < mAdapter.getDataList().size()) {
            mAdapter.getDataList().remove(position);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getDataList().isEmpty()) {
                mFooter.setState(LoadingFooter.State.Idle);
            }
            showEmpty();
        }
    }

    private void loadFirstPage() {
        final int seq = ++mRequestSeq;
        mLoading = true;
        mFailed = false;
        mCommand.execute(1, PAGE_SIZE, new Response.Listener<DMListReqRetWrapper<T>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<T> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                List<FollowProjectInfo> list = rows(response);
                mAdapter.getDataList().clear();
                mAdapter.setDataToAdapter(list);
                mAdapter.notifyDataSetChanged();
                mPage = 2;
                pageLoaded(list, response.getTotal());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != mRequestSeq) {
                    return;
                }
                loadFailed(error);
            }
        });
    }

    private void loadNextPage() {
        if (mLoading || mEnd || mAdapter.getDataList().isEmpty()) {
            return;
        }
        final int seq = ++mRequestSeq;
        mLoading = true;
        mFooter.setState(LoadingFooter.State.Loading);
        mCommand.execute(mPage, PAGE_SIZE, new Response.Listener<DMListReqRetWrapper<T>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<T> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                List<FollowProjectInfo> list = rows(response);
                if (list != null) {
                    mAdapter.addData(list);
                }
                mPage++;
                pageLoaded(list, response.getTotal());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != mRequestSeq) {
                    return;
                }
                mFailed = true;
                loadFailed(error);
            }
        });
    }

    /**
     * MenuAdapter holds FollowProjectInfo rows, the only T this delegator is used with.
     */
    @SuppressWarnings("unchecked")
    private List<FollowProjectInfo> rows(DMListReqRetWrapper<T> response) {
        return (List<FollowProjectInfo>) (List<?>) response.getDataList();
    }

    private void pageLoaded(List<FollowProjectInfo> page, int total) {
        mLoading = false;
        mSwipeLayout.setRefreshing(false);
        int loaded = mAdapter.getDataList().size();
        mEnd = page == null || page.size() < PAGE_SIZE || (total > 0 && loaded >= total);
        mFooter.setState(mEnd && loaded > 0 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        showEmpty();
    }

    private void loadFailed(VolleyError error) {
        mLoading = false;
        mSwipeLayout.setRefreshing(false);
        mFooter.setState(LoadingFooter.State.Idle);
        showEmpty();
        new DMNetErrorHandler().handleError(error, mContext);
    }

    private void showEmpty() {
        mEmptyDecoration.setShow(mAdapter.getDataList().isEmpty());
        mRecyclerView.invalidate();
    }
}
