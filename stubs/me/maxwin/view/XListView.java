// Stand-in for XListView (library not served): a ListView with a pull-down refresh header and a
// load-more footer. Pulling the list down past the header height and letting go calls
// IXListViewListener.onRefresh() until stopRefresh(); with setPullLoadEnable(true) a tap on the footer,
// or pulling up at the end of the list, calls onLoadMore() until stopLoadMore().
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RESISTANCE = 1.8f;
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final TextView headerView;
    private final TextView footerView;
    private final int headerRefreshHeight;
    private IXListViewListener listener;
    private float lastY = -1;
    private int headerHeight;
    private int footerPull;
    private boolean refreshing;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    private boolean footerAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerRefreshHeight = (int) (60 * density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (14 * density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in last, so it stays below the rows.
        if (!footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    /**
     * This stub has no setPullRefreshEnable or setRefreshTime, both of which the library's
     * XListView offers, so pull-to-refresh is always on here.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loadingMore = false;
        footerView.setText("查看更多");
        // A list row keeps its place when hidden, so a disabled footer gets no height instead.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView.getLayoutParams();
        lp.height = enable ? AbsListView.LayoutParams.WRAP_CONTENT : 0;
        footerView.setLayoutParams(lp);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        // The header drops to zero height at once here. The library's XListView scrolls it back
        // with a Scroller animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("查看更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / PULL_RESISTANCE));
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    footerPull = Math.max(0, (int) (footerPull - deltaY / PULL_RESISTANCE));
                    footerView.setText(footerPull > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight > headerRefreshHeight) {
                        refreshing = true;
                        setHeaderHeight(headerRefreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                footerPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        if (refreshing) {
            headerView.setText("正在加载...");
        } else {
            headerView.setText(headerHeight > headerRefreshHeight ? "松开刷新数据" : "下拉刷新");
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
    }
}
