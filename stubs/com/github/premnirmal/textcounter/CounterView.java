// Stand-in for TextCounter's CounterView (library not served): a TextView that counts from 0 up to the
// end value, adding the increment every time interval (ms), and then shows the end value. With
// auto-start (the default) counting begins when the view is attached; otherwise on start().
package com.github.premnirmal.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CounterView extends TextView {

    private boolean autoStart = true;
    private float increment = 1;
    private long timeInterval = 5;
    private float endValue;
    private float currentValue;
    private boolean counting;

    private final Runnable countTask = new Runnable() {
        @Override
        public void run() {
            currentValue = Math.min(currentValue + increment, endValue);
            showValue(currentValue);
            counting = currentValue < endValue;
            if (counting) {
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void start() {
        removeCallbacks(countTask);
        currentValue = 0;
        showValue(currentValue);
        if (increment <= 0) {
            // Nothing to count with: show the end at once.
            currentValue = endValue;
            showValue(endValue);
            return;
        }
        counting = true;
        post(countTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(countTask);
        if (counting) {
            // A count cut off by leaving the window ends on its end value.
            counting = false;
            currentValue = endValue;
            showValue(endValue);
        }
        super.onDetachedFromWindow();
    }

    private void showValue(float value) {
        if (value == (long) value) {
            setText(String.valueOf((long) value));
        } else {
            setText(String.valueOf(value));
        }
    }
}
