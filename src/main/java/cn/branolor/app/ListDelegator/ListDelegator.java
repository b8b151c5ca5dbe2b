package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.backend.command.base.Command;

import java.util.List;

/**
 * Pages a command's list into a ListView: pull to refresh loads page 1, scrolling to the end
 * loads the next page until a page comes back short or the total is reached. A LoadingFooter
 * under the list shows the loading and the end; errors go to DMNetErrorHandler. The paging itself
 * is PageLoader's.
 */
public class ListDelegator<T> extends PageLoader<T> {

    private ListView mListView;
    private DMListAdapter<T> mAdapter;

    public ListDelegator(ListView listView, SwipeRefreshLayout swipeLayout, Context context,
                         Command<T> command, DMListAdapter<T> adapter) {
        super(swipeLayout, context, command);
        mListView = listView;
        mAdapter = adapter;

        mListView.addFooterView(mFooter.getView(), null, false);
        // Set again so that the list shows the footer on every version.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    userScrolled();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    endInView();
                }
            }
        });
    }

    @Override
    void setFirstPage(List<T> page) {
        mAdapter.setData(page);
    }

    @Override
    void appendPage(List<T> page) {
        mAdapter.addData(page);
    }

    @Override
    int loadedCount() {
        return mAdapter.getCount();
    }
}
