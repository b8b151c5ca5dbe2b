/*
 * Builds a bottom picker panel on BasePickerView with a title and a WheelOptions pair of wheels,
 * forwarding list, selection and cyclic settings to it. Callers set the lists first, then any
 * selection, then show the panel. onClick reads the wheels' indexes only when submit is tapped and
 * a listener is set, and a click on either button then dismisses the panel.
 */
package cn.branolor.app.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.widget.pickerview.view.BasePickerView;
import cn.branolor.app.widget.pickerview.view.WheelOptions;

import java.util.ArrayList;

/**
 * Two-level option picker shown from the bottom. "确定" hands the chosen indexes to the listener
 * and closes it; "取消" only closes it.
 */
public class OptionsPickerView extends BasePickerView implements View.OnClickListener {

    private WheelOptions wheelOptions;
    private TextView tvTitle;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        // Inflating into contentContainer attaches the layout there, so the findViewById calls
        // below, which search that container, find the buttons and wheels.
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        findViewById(R.id.pv_btn_submit).setOnClickListener(this);
        findViewById(R.id.pv_btn_cancel).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.pv_tv_title);
        wheelOptions = new WheelOptions(findViewById(R.id.pv_optionspicker));
    }

    public void setPicker(ArrayList<String> optionsItems, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        wheelOptions.setPicker(optionsItems, options2Items, linkage);
    }

    /**
     * Call after setPicker: when linked, the second list is switched to match option1 before
     * option2 is clamped into it.
     */
    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pv_btn_submit && optionsSelectListener != null) {
            int[] options = wheelOptions.getCurrentItems();
            // The third value is always 0, as WheelOptions has only two wheels.
            optionsSelectListener.onOptionsSelect(options[0], options[1], options[2]);
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
