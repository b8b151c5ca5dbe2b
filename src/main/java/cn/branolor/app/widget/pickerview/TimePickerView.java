/*
 * Builds a bottom date picker on BasePickerView whose year, month and day wheels are run by
 * WheelTime, showing today when first built. setRange and setTime update the wheels; onClick
 * passes WheelTime.getDate to the listener only for the submit button, then dismisses the panel
 * for either button.
 */
package cn.branolor.app.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.widget.pickerview.view.BasePickerView;
import cn.branolor.app.widget.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker (year, month, day) shown from the bottom. "确定" hands the date to the listener
 * and closes it; "取消" only closes it.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        findViewById(R.id.pv_btn_submit).setOnClickListener(this);
        findViewById(R.id.pv_btn_cancel).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.pv_timepicker));
        // setTime(null) fills the year wheel from the default year range and moves all three
        // wheels to today.
        setTime(null);
    }

    public void setRange(int startYear, int endYear) {
        wheelTime.setRange(startYear, endYear);
    }

    /**
     * Shows date, or today when it is null.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar.MONTH is 0-based, which matches the month wheel's index, while DAY_OF_MONTH
        // starts at 1 and WheelTime subtracts one; the 15th of March gives (year, 2, 15), putting
        // the month wheel on its third item, 3.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pv_btn_submit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getDate());
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
