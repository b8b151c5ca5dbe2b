/*
 * Keeps three WheelViews as a date: the year wheel's index counts from startYear, the month's from
 * January as 0, and the day's from the 1st as 0. When the year or month wheel settles, updateDays
 * sizes the day wheel to that month, and the day index is clamped by the new adapter; getDate
 * builds a date from the three indexes.
 */
package cn.branolor.app.widget.pickerview.view;

import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.widget.pickerview.adapter.NumericWheelAdapter;
import cn.branolor.app.widget.pickerview.lib.WheelView;
import cn.branolor.app.widget.pickerview.listener.OnItemSelectedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels. The day wheel follows the month's length.
 */
public class WheelTime {

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /**
     * The year range used until setRange is called; setPicker builds the year wheel from it.
     */
    private int startYear = 1900;
    private int endYear = 2100;

    public WheelTime(View view) {
        wv_year = (WheelView) view.findViewById(R.id.pv_year);
        wv_month = (WheelView) view.findViewById(R.id.pv_month);
        wv_day = (WheelView) view.findViewById(R.id.pv_day);
        wv_year.setLabel("年");
        wv_month.setLabel("月");
        wv_day.setLabel("日");
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wv_year.setOnItemSelectedListener(updateDays);
        wv_month.setOnItemSelectedListener(updateDays);
    }

    /**
     * Shows year (kept within the range), month (0 to 11) and day (from 1).
     */
    public void setPicker(int year, int month, int day) {
        // With 1900 to 2100, a year of 2200 becomes 2100, which is index 200.
        year = Math.max(startYear, Math.min(year, endYear));
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(year - startYear);
        wv_month.setCurrentItem(month);
        // Days are sized for the new year and month before the day is placed, so day 31 asked for
        // February is clamped to the month's last day.
        updateDays();
        wv_day.setCurrentItem(day - 1);
    }

    /**
     * Sets the years on the year wheel, keeping the date shown as far as it fits.
     */
    public void setRange(int startYear, int endYear) {
        // The shown year is read while startYear still holds the old start, because the year is
        // that start plus the wheel index.
        int year = this.startYear + wv_year.getCurrentItem();
        int month = wv_month.getCurrentItem();
        int day = wv_day.getCurrentItem() + 1;
        this.startYear = startYear;
        this.endYear = endYear;
        setPicker(year, month, day);
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // The day wheel may not have followed a month still turning.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(wv_day.getCurrentItem() + 1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTime();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Setting the 1st keeps the calendar from rolling into the next month before
        // getActualMaximum reads this month's length, such as 29 for a leap-year February.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter is replaced only when the length changes; setAdapter then keeps the day
        // index, clamped to the new length.
        if (wv_day.getAdapter() == null || wv_day.getAdapter().getItemsCount() != days) {
            wv_day.setAdapter(new NumericWheelAdapter(1, days));
        }
    }
}
