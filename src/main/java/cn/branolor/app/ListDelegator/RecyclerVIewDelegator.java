package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.DividerItemDecoration;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Pages a command's list into a RecyclerView: pull to refresh loads page 1, scrolling to the end
 * loads the next page until a page comes back short or the total is reached. An empty list shows
 * the empty picture; errors go to DMNetErrorHandler.
 */
public class RecyclerVIewDelegator<T> {

    private static final int PAGE_SIZE = 10;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private Command<T> mCommand;
    private BaseRecycerAdapter<T> mAdapter;
    private LoadingFooter mFooter;
    private EmptyPicDecoration mEmptyDecoration;
    private DividerItemDecoration mDivider;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnFirstLoad mOnFirstLoad;

    /** Next page to load. */
    private int mPage = 1;
    private boolean mLoading;
    private boolean mEnd;
    /** A next page failed: wait for the user to scroll before trying again. */
    private boolean mFailed;
    /** Tells apart the answer of the latest request from older ones. */
    private int mRequestSeq;

    public RecyclerVIewDelegator(RecyclerView recyclerView, SwipeRefreshLayout swipeLayout, Context context,
                                 Command<T> command, final BaseRecycerAdapter<T> adapter) {
        mRecyclerView = recyclerView;
        mSwipeLayout = swipeLayout;
        mContext = context;
        mCommand = command;
        mAdapter = adapter;

        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        mFooter = new LoadingFooter(context);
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
        mAdapter.setOnItemClickListener(new BaseRecycerAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(mAdapter.getItem(position));
                }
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

    public void setEmptyListPicResId(int picResId) {
        mEmptyDecoration.setPicResId(picResId);
        mRecyclerView.invalidate();
    }

    /**
     * Gap between rows, in dp.
     */
    public void setDividerHeight(int height) {
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        int px = (int) (height * mContext.getResources().getDisplayMetrics().density + 0.5f);
        mDivider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, px);
        mRecyclerView.addItemDecoration(mDivider);
    }

    public void setCommand(Command<T> command) {
        mCommand = command;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFirstLoad(OnFirstLoad onFirstLoad) {
        mOnFirstLoad = onFirstLoad;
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
                List<T> list = response.getDataList();
                mAdapter.setDataToAdapter(list);
                mPage = 2;
                pageLoaded(list, response.getTotal());
                if (mOnFirstLoad != null) {
                    mOnFirstLoad.onSucess(response.getTotal());
                }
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
                List<T> list = response.getDataList();
                mAdapter.addData(list);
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

    private void pageLoaded(List<T> page, int total) {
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

    public interface OnItemClickListener<T> {
        void OnItemClick(T item);
    }

    public interface OnFirstLoad {
        void onSucess(int total);
    }
}
