/*
 * Home-list row that cycles through notice titles. bind shows the first title and, when there are
 * two or more, schedules mNext on the text view. Each run of mNext shows the next title and
 * schedules itself again.
 */
package cn.branolor.app.adapter;

import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-list row with the notices: one title at a time, the next every 3 seconds.
 */
class NoticeViewHolder extends BaseRecyclerViewHolder {
    private static final long INTERVAL = 3000;

    private TextView tvNotice;
    private List<HomeNotice> mNotices = new ArrayList<>();
    private int mIndex;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mNotices.size() > 1) {
                // Wraps round, so with 3 notices the index goes 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mNotices.size();
                tvNotice.setText(mNotices.get(mIndex).getTitle());
                tvNotice.postDelayed(this, INTERVAL);
            }
        }
    };

    NoticeViewHolder(View itemView) {
        super(itemView);
        tvNotice = (TextView) itemView.findViewById(R.id.tv_notice);
    }

    void bind(List<HomeNotice> notices) {
        // A recycled holder cancels its earlier cycle first, so two loops never run on one view.
        tvNotice.removeCallbacks(mNext);
        // Null becomes an empty list, which shows blank text and starts no cycle.
        mNotices = notices != null ? notices : new ArrayList<HomeNotice>();
        mIndex = 0;
        tvNotice.setText(mNotices.isEmpty() ? "" : mNotices.get(0).getTitle());
        if (mNotices.size() > 1) {
            tvNotice.postDelayed(mNext, INTERVAL);
        }
    }
}
