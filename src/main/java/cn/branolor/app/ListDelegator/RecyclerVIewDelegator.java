/*
 * Connects a RecyclerView and a BaseRecycerAdapter to PageLoader's paging. The constructor first
 * installs the layout, the empty picture and the scroll listener through watch, then appends the
 * loading footer, then sets the adapter. The hooks replace, extend and count the adapter's rows,
 * and page 1's total is passed on to an OnFirstLoad listener. Row clicks arrive as items through
 * OnItemClickListener, and the command can be swapped for later loads.
 */
package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.DividerItemDecoration;
import cn.branolor.app.backend.command.base.Command;

import java.util.List;

/**
 * Pages a command's list into a RecyclerView: pull to refresh loads page 1, scrolling to the end
 * loads the next page until a page comes back short or the total is reached. An empty list shows
 * the empty picture; errors go to DMNetErrorHandler. The paging itself is PageLoader's.
 */
public class RecyclerVIewDelegator<T> extends PageLoader<T> {

    private RecyclerView mRecyclerView;
    private BaseRecycerAdapter<T> mAdapter;
    private DividerItemDecoration mDivider;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnFirstLoad mOnFirstLoad;

    public RecyclerVIewDelegator(RecyclerView recyclerView, SwipeRefreshLayout swipeLayout, Context context,
                                 Command<T> command, final BaseRecycerAdapter<T> adapter) {
        super(swipeLayout, context, command);
        mRecyclerView = recyclerView;
        mAdapter = adapter;

        // watch has to come before setAdapter, as PageLoader requires. It also creates mEmptyPic,
        // which setEmptyListPicResId relies on.
        watch(mRecyclerView);
        mAdapter.addFootView(mFooter.getView());
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports a position. The listener field is read at click time, so it can be
        // set or replaced after construction.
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
     * mEmptyPic is non-null here because the constructor already called watch.
     */
    public void setEmptyListPicResId(int picResId) {
        mEmptyPic.setPicResId(picResId);
    }

    /**
     * Gap between rows, in dp.
     */
    public void setDividerHeight(int height) {
        // Only one divider is kept. The old one is removed first so that repeated calls don't
        // stack gaps.
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }
        // Converts dp to px, rounding to the nearest pixel. For example, 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.0, which becomes 8.
        int px = (int) (height * mContext.getResources().getDisplayMetrics().density + 0.5f);
        mDivider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, px);
        mRecyclerView.addItemDecoration(mDivider);
    }

    public void setCommand(Command<T> command) {
        // Used from the next page request on. Rows already loaded stay until a refresh replaces
        // them.
        mCommand = command;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFirstLoad(OnFirstLoad onFirstLoad) {
        mOnFirstLoad = onFirstLoad;
    }

    @Override
    void setFirstPage(List<T> page) {
        mAdapter.setDataToAdapter(page);
    }

    @Override
    void appendPage(List<T> page) {
        mAdapter.addData(page);
    }

    @Override
    int loadedCount() {
        return mAdapter.getDataList().size();
    }

    @Override
    void onFirstPageLoaded(int total) {
        // Called only after page 1 has been set and the footer updated, with the total from the
        // answer.
        if (mOnFirstLoad != null) {
            mOnFirstLoad.onSucess(total);
        }
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(T item);
    }

    public interface OnFirstLoad {
        void onSucess(int total);
    }
}
