/*
 * Builds a static about-us screen with a row of year tags, a text view that shows the selected
 * year's text, and a grid of investor entries. onCreateView runs createView first because each
 * init step reads the view fields. It then moves focus to the top image, sets up the tags with the
 * first year preselected, and fills the grid. The year tags and changeYearText use the same
 * positions, 0 to 2, to pick each string.
 */
package com.drarovan.branolor.fragment.setting.aboutus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.adapter.base.knowusListAdapter;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.AbsViewUtils;
import com.drarovan.branolor.model.KnowUsM;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class KnowUsFragment extends BaseFragment {


    ImageView iv_know_us;
    TagFlowLayout tagFlowLayout;
    TextView tv_knowus_year;
    GridView gv_invester;
    /**
     * Holds the three year labels in display order; a label's index is the position that
     * changeYearText switches on.
     */
    private TagAdapter<String> fieldAdapter;
    private knowusListAdapter konwusAdapter;

    @Override
    protected void findViewByIDS() {
        iv_know_us = (ImageView) myFindViewsById(R.id.iv_know_us);
        tagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.taglayout_year);
        tv_knowus_year = (TextView) myFindViewsById(R.id.tv_knowus_year);
        gv_invester = (GridView) myFindViewsById(R.id.gv_invester);
    }


    public static KnowUsFragment newInstance() {
        KnowUsFragment fragment = new KnowUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_know_us, inflater, container, savedInstanceState);
        setTitle("了解我们");
        // Makes the top image focusable in touch mode and gives it focus, so initial focus lands
        // on the image rather than on a later focusable child.
        initRequestFocus();
        initTagLayout();
        initGridview();
        return mView;
    }

    private void initRequestFocus() {
        iv_know_us.setFocusable(true);
        iv_know_us.setFocusableInTouchMode(true);
        iv_know_us.requestFocus();
    }

    private void initGridview() {
        List<KnowUsM> items = new ArrayList<>();
        items.add(new KnowUsM(R.drawable.aboutus_i1li, "王明", "挖财网董事长兼CEO"));
        items.add(new KnowUsM(R.drawable.aboutus_i2peng, "刘洋", "恒生电子董事长"));
        items.add(new KnowUsM(R.drawable.aboutus_i3wan, "赵磊", "瑞茂通董事长"));
        items.add(new KnowUsM(R.drawable.aboutus_i4chen, "孙杰", "知名投资人"));
        items.add(new KnowUsM(R.drawable.aboutus_huaxin, "华新集团", ""));
        items.add(new KnowUsM(R.drawable.aboutus_fupu, "复补投资", ""));
        items.add(new KnowUsM(R.drawable.aboutus_dingju, "鼎聚投资", ""));
        items.add(new KnowUsM(R.drawable.aboutus_dapeng, "达蓬资本", ""));

        // The adapter is attached before setData, so the grid shows the items as soon as they are
        // set.
        konwusAdapter = new knowusListAdapter(mContext);
        gv_invester.setAdapter(konwusAdapter);
        konwusAdapter.setData(items);
        // Runs after setData, so the adapter already holds all eight entries when the height
        // helper is called.
        AbsViewUtils.setGridViewHeightBasedOnChildren(gv_invester, 3);
    }

    private void initTagLayout() {
        fieldAdapter = new TagAdapter<String>(new String[]{"2014", "2015", "2016"}) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with attachToRoot false returns the TextView itself, which can be cast
                // and handed back for the flow layout to add.
                TextView tv = (TextView) LayoutInflater.from(mContext).
                        inflate(R.layout.knowus_textview, tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(fieldAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                changeYearText(position);
                // Returning true reports the tap as handled.
                return true;
            }
        });

        //默认选中第一个
        fieldAdapter.setSelectedList(0);
        // The listener above only responds to taps, so the text for position 0 is set here
        // directly to match the preselected tag.
        changeYearText(0);
    }

    /**
     * Positions follow the adapter array: tapping the second tag (position 1) shows
     * know_us_year_2015. Any position outside 0 to 2 leaves the current text unchanged.
     */
    private void changeYearText(int positon) {
        switch (positon) {
            case 0:
                tv_knowus_year.setText(getString(R.string.know_us_year_2014));
                break;
            case 1:
                tv_knowus_year.setText(getString(R.string.know_us_year_2015));
                break;
            case 2:
                tv_knowus_year.setText(getString(R.string.know_us_year_2016));
                break;
        }
    }
}
