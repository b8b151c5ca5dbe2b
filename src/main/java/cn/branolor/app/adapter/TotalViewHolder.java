/*
 * Shows the home totals as three animated counters for projects, amount and users. The constructor
 * sets each counter so it does not start by itself, and bind sets their end values. Only the first
 * bind of each holder starts the animation.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeTotal;

import com.github.premnirmal.textcounter.CounterView;

class TotalViewHolder extends BaseRecyclerViewHolder {
    private CounterView tvProject;
    private CounterView tvAmount;
    private CounterView tvUser;
    private boolean alreadyShown = false;


    public TotalViewHolder(View itemView) {
        super(itemView);
        tvProject =(CounterView) itemView.findViewById(R.id.textView2);
        tvProject.setAutoStart(false);
        // Each tick comes every 5 units of the counter's interval. The project counter adds 100
        // per tick, and the amount and user counters add 500.
        tvProject.setIncrement(100);
        tvProject.setTimeInterval(5);
        tvAmount =(CounterView) itemView.findViewById(R.id.textView3);
        tvAmount.setAutoStart(false);
        tvAmount.setIncrement(500);
        tvAmount.setTimeInterval(5);
        tvUser = (CounterView)itemView.findViewById(R.id.textView4);
        tvUser.setAutoStart(false);
        tvUser.setIncrement(500);
        tvUser.setTimeInterval(5);
    }


    public void bind(HomeTotal homeTotal, Context context) {
        tvProject.setEndValue(homeTotal.getProjectCnt());
        // The amount is shown in units of ten thousand.
        tvAmount.setEndValue(homeTotal.getAmount()/10000);
        tvUser.setEndValue(homeTotal.getUserCnt());
        // After the first bind, later binds only set end values and do not call start again.
        if(!alreadyShown){
            alreadyShown=true;
            tvProject.start();
            tvAmount.start();
            tvUser.start();
        }
    }
}
