package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.widget.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Pages a command's list into a ListView: pull to refresh loads page 1, scrolling to the end
 * loads the next page until a page comes back short or the total is reached. A LoadingFooter
 * under the list shows the loading and the end; errors go to DMNetErrorHandler.
 */
public class ListDelegator<T> {

    private static final int PAGE_SIZE = 10;

    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private Command<T> mCommand;
    private DMListAdapter<T> mAdapter;
    private LoadingFooter mFooter;

    /** Next page to load. */
    private int mPage = 1;
    private boolean mLoading;
    private boolean mEnd;
    /** A next page failed: wait for the user to scroll before trying again. */
    private boolean mFailed;
    /** Tells apart the answer of the latest request from older ones. */
    private int mRequestSeq;

    public ListDelegator(ListView listView, SwipeRefreshLayout swipeLayout, Context context,
                         Command<T> command, DMListAdapter<T> adapter) {
        mListView = listView;
        mSwipeLayout = swipeLayout;
        mContext = context;
        mCommand = command;
        mAdapter = adapter;

        mFooter = new LoadingFooter(context);
        mListView.addFooterView(mFooter.getView(), null, false);
        // Set again so that the list shows the footer on every version.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    mFailed = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mFailed && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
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
                mAdapter.setData(list);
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
        if (mLoading || mEnd || mAdapter.getCount() == 0) {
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
        int loaded = mAdapter.getCount();
        mEnd = page == null || page.size() < PAGE_SIZE || (total > 0 && loaded >= total);
        mFooter.setState(mEnd && loaded > 0 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
    }

    private void loadFailed(VolleyError error) {
        mLoading = false;
        mSwipeLayout.setRefreshing(false);
        mFooter.setState(LoadingFooter.State.Idle);
        new DMNetErrorHandler().handleError(error, mContext);
    }
}
