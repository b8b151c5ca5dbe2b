package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * The paging the list delegators share: pull to refresh loads page 1, the end of the list coming
 * into view loads the next page until a page comes back short or the total is reached. Only the
 * latest request's answer counts. A LoadingFooter shows the loading and the end, the spinner shows
 * while page 1 loads, errors go to DMNetErrorHandler.
 * <p>
 * A subclass puts the footer into its list, tells the loader when the user scrolls and when the
 * end of the list is in view, and gives the hooks below for its adapter.
 */
abstract class PageLoader<T> {

    static final int PAGE_SIZE = 10;

    private final SwipeRefreshLayout mSwipeLayout;
    final Context mContext;
    Command<T> mCommand;
    final LoadingFooter mFooter;
    /** The empty-list picture of a RecyclerView delegator (see watch); null for a ListView. */
    EmptyPicDecoration mEmptyPic;

    /** Next page to load. */
    private int mPage = 1;
    private boolean mLoading;
    private boolean mEnd;
    /** A next page failed: wait for the user to scroll before trying again. */
    private boolean mFailed;
    /** Tells apart the answer of the latest request from older ones. */
    private int mRequestSeq;

    PageLoader(SwipeRefreshLayout swipeLayout, Context context, Command<T> command) {
        mSwipeLayout = swipeLayout;
        mContext = context;
        mCommand = command;
        mFooter = new LoadingFooter(context);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }

    /** Replaces the rows with page 1 (null when the answer had no list). */
    abstract void setFirstPage(List<T> page);

    /** Adds a next page after the rows (null when the answer had no list). */
    abstract void appendPage(List<T> page);

    /** Number of rows loaded. */
    abstract int loadedCount();

    /** Shows or hides the empty state: the empty picture where the list has one. */
    void showEmpty(boolean empty) {
        if (mEmptyPic != null) {
            mEmptyPic.setShow(empty);
        }
    }

    /** Page 1 has been set and the footer updated. */
    void onFirstPageLoaded(int total) {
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

    /** The user moved the list: a next page that failed may be tried again. */
    final void userScrolled() {
        mFailed = false;
    }

    /** The end of the list is in view: loads the next page unless the last one failed. */
    final void endInView() {
        if (!mFailed) {
            loadNextPage();
        }
    }

    /**
     * For a RecyclerView delegator: a linear layout unless the list has one, the empty picture
     * (mEmptyPic) and the scroll listener that loads the next page. Call before the adapter is set.
     */
    final void watch(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        mEmptyPic = new EmptyPicDecoration(mContext, recyclerView);
        recyclerView.addItemDecoration(mEmptyPic);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    userScrolled();
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= loadedCount() - 1) {
                    endInView();
                }
            }
        });
    }

    private void loadFirstPage() {
        mFailed = false;
        request(1, true);
    }

    private void loadNextPage() {
        if (mLoading || mEnd || loadedCount() == 0) {
            return;
        }
        mFooter.setState(LoadingFooter.State.Loading);
        request(mPage, false);
    }

    /**
     * Asks the command for a page; the answer replaces the rows (page 1) or is added after them.
     * An answer to an older request than the latest one is dropped.
     */
    private void request(int page, final boolean first) {
        final int seq = ++mRequestSeq;
        mLoading = true;
        mCommand.execute(page, PAGE_SIZE, new Response.Listener<DMListReqRetWrapper<T>>() {
            @Override
            public void onResponse(DMListReqRetWrapper<T> response) {
                if (seq != mRequestSeq) {
                    return;
                }
                List<T> list = response.getDataList();
                if (first) {
                    setFirstPage(list);
                    mPage = 2;
                } else {
                    appendPage(list);
                    mPage++;
                }
                pageLoaded(list, response.getTotal());
                if (first) {
                    onFirstPageLoaded(response.getTotal());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (!first) {
                    mFailed = true;
                }
                loadFailed(error);
            }
        });
    }

    private void pageLoaded(List<T> page, int total) {
        mLoading = false;
        mSwipeLayout.setRefreshing(false);
        int loaded = loadedCount();
        mEnd = page == null || page.size() < PAGE_SIZE || (total > 0 && loaded >= total);
        mFooter.setState(mEnd && loaded > 0 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        showEmpty(loaded == 0);
    }

    private void loadFailed(VolleyError error) {
        mLoading = false;
        mSwipeLayout.setRefreshing(false);
        mFooter.setState(LoadingFooter.State.Idle);
        showEmpty(loadedCount() == 0);
        new DMNetErrorHandler().handleError(error, mContext);
    }
}
