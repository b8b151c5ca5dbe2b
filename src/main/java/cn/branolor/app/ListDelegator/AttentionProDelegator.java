package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.branolor.app.adapter.base.recycleView.MenuAdapter;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.attention.FollowProjectInfo;
import cn.branolor.app.widget.LoadingFooter;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * Pages the followed projects into a SwipeMenuRecyclerView through MenuAdapter: pull to refresh
 * loads page 1, scrolling to the end loads the next page until a page comes back short or the
 * total is reached. An empty list shows the empty picture; errors go to DMNetErrorHandler. The
 * paging itself is PageLoader's.
 */
public class AttentionProDelegator<T> extends PageLoader<T> {

    private SwipeMenuRecyclerView mRecyclerView;
    private MenuAdapter mAdapter;

    public AttentionProDelegator(SwipeMenuRecyclerView recyclerView, SwipeRefreshLayout swipeLayout, Context context,
                                 Command<T> command, MenuAdapter adapter) {
        super(swipeLayout, context, command);
        mRecyclerView = recyclerView;
        mAdapter = adapter;

        watch(mRecyclerView);
        mFooter.getView().setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter.addFootView(mFooter.getView());
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setmEmptyListPicResId(int picResId) {
        mEmptyPic.setPicResId(picResId);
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
            showEmpty(mAdapter.getDataList().isEmpty());
        }
    }

    @Override
    void setFirstPage(List<T> page) {
        mAdapter.getDataList().clear();
        mAdapter.setDataToAdapter(rows(page));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void appendPage(List<T> page) {
        if (page != null) {
            mAdapter.addData(rows(page));
        }
    }

    @Override
    int loadedCount() {
        return mAdapter.getDataList().size();
    }

    /**
     * MenuAdapter holds FollowProjectInfo rows, the only T this delegator is used with.
     */
    @SuppressWarnings("unchecked")
    private List<FollowProjectInfo> rows(List<T> page) {
        return (List<FollowProjectInfo>) (List<?>) page;
    }
}
