/*
 * Shows the home screen totals for projects, amount and users as three counting animations. The
 * constructor sets each counter's step and tick but turns off auto start. bind sets the target
 * values and starts all three counters only on the first call. Later binds change only the end
 * values.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeTotal;

import com.github.premnirmal.textcounter.CounterView;

/**
 * 首页统计的 viewholder
 */
class TotalViewHolder extends BaseRecyclerViewHolder{

    private CounterView tvProject;
    private CounterView tvAmount;
    private CounterView tvUser;

    // 滚动动画只播放一次
    private boolean alreadyShown = false;

    public TotalViewHolder(View itemView) {
        super(itemView);
        tvProject = ((CounterView) itemView.findViewById(R.id.textView2));
        // Auto start is off so counting waits for bind to set real end values.
        tvProject.setAutoStart(false);
        tvProject.setIncrement(100);
        // 动画时间间隔
        tvProject.setTimeInterval(5);

        tvAmount = ((CounterView) itemView.findViewById(R.id.textView3));
        tvAmount.setAutoStart(false);
        tvAmount.setIncrement(500);
        tvAmount.setTimeInterval(5);

        tvUser = ((CounterView) itemView.findViewById(R.id.textView4));
        tvUser.setAutoStart(false);
        tvUser.setIncrement(500);
        tvUser.setTimeInterval(5);
    }

    public void bind(HomeTotal homeTotal, Context context) {

        // 设置滚动停止的值大小
        tvProject.setEndValue(homeTotal.getProjectCnt());
        // The amount is scaled to units of ten thousand before display.
        tvAmount.setEndValue(homeTotal.getAmount() / 10000);
        tvUser.setEndValue(homeTotal.getUserCnt());

        // 如果还没有滚动过
        if (!alreadyShown) {
            // The flag is set before starting, so every later bind skips the restart even while
            // the first run is still counting.
            alreadyShown = true;
            tvProject.start();
            tvAmount.start();
            tvUser.start();
        }
    }
}
