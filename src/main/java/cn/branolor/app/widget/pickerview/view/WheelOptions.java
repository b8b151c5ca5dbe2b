/*
 * Drives two WheelViews from string lists: setPicker puts the first list on the first wheel and a
 * second-level list on the second. When linked, each time the first wheel settles, its listener
 * replaces the second wheel's list with the one at the same index. setCurrentItems places the
 * first wheel before choosing the second list, so the second index is clamped into the right list.
 */
package cn.branolor.app.widget.pickerview.view;

import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.widget.pickerview.adapter.ArrayWheelAdapter;
import cn.branolor.app.widget.pickerview.lib.WheelView;
import cn.branolor.app.widget.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Two option wheels. Linked, the second shows the list that belongs to the first one's choice;
 * otherwise it shows the first list of the second level.
 */
public class WheelOptions {

    private WheelView wv_option1;
    private WheelView wv_option2;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private boolean linkage;

    public WheelOptions(View view) {
        wv_option1 = (WheelView) view.findViewById(R.id.pv_options1);
        wv_option2 = (WheelView) view.findViewById(R.id.pv_options2);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        this.linkage = linkage;
        mOptions2Items = options2Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<String>(options1Items));
        // Moving to 0 does not call the listener, so setOptions2(0) below fills the second wheel
        // directly.
        wv_option1.setCurrentItem(0);
        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (WheelOptions.this.linkage) {
                    // The new adapter keeps the second wheel's index, clamped to the new list's
                    // length.
                    setOptions2(index);
                }
            }
        });
        setOptions2(0);
        wv_option2.setCurrentItem(0);
    }

    public void setCurrentItems(int option1, int option2) {
        wv_option1.setCurrentItem(option1);
        if (linkage) {
            setOptions2(wv_option1.getCurrentItem());
        }
        wv_option2.setCurrentItem(option2);
    }

    /**
     * The chosen index on each wheel; the third is always 0 (there is no third wheel).
     */
    public int[] getCurrentItems() {
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), 0};
    }

    public void setCyclic(boolean cyclic) {
        wv_option1.setCyclic(cyclic);
        wv_option2.setCyclic(cyclic);
    }

    private void setOptions2(int option1) {
        ArrayList<String> items = null;
        if (mOptions2Items != null && !mOptions2Items.isEmpty()) {
            // Unlinked, or beyond the last second-level list, the first list is used; with no
            // lists at all the second wheel gets an empty adapter.
            items = mOptions2Items.get(linkage && option1 < mOptions2Items.size() ? option1 : 0);
        }
        wv_option2.setAdapter(new ArrayWheelAdapter<String>(items));
    }
}
