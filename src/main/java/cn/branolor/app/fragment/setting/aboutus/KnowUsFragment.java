/*
 * Shows a static "about us" screen. After createView, onCreateView runs four setup steps in a
 * fixed order. It gives focus to the header image. It fills a three-entry year tag strip whose
 * selected tag picks the year description text. It fills a grid with eight fixed entries. The tag
 * click listener and the initial selection both go through changeYearText, so the text always
 * follows the chosen tag.
 */
package cn.branolor.app.fragment.setting.aboutus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.knowusListAdapter;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.AbsViewUtils;
import cn.branolor.app.model.KnowUsM;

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
    private TagAdapter<String> fieldAdapter;
    private knowusListAdapter konwusAdapter;


    @Override
    protected void findViewByIDS() {
        iv_know_us = (ImageView) myFindViewsById(R.id.iv_know_us);
        tagFlowLayout = (TagFlowLayout) myFindViewsById(R.id.taglayout_year);
        tv_knowus_year = (TextView) myFindViewsById(R.id.tv_knowus_year);
        gv_invester = (GridView) myFindViewsById(R.id.gv_invester);
    }


    /**
     * The arguments Bundle is left empty because the screen takes no parameters.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        createView(R.layout.fragment_know_us, inflater, container,
                savedInstanceState);
        setTitle("了解我们");
        initRequestFocus();
        initTagLayout();
        initGridview();
        return mView;
    }

    /**
     * The image is made focusable, including in touch mode, before the focus request, because
     * requestFocus does nothing on a view that cannot take focus. This way the first focus lands
     * on the image instead of another focusable view.
     */
    private void initRequestFocus() {
        iv_know_us.setFocusable(true);
        iv_know_us.setFocusableInTouchMode(true);
        iv_know_us.requestFocus();
    }

    /**
     * Entries appear in the grid in the order they are added. The first four carry a name and a
     * title, and the last four carry only a name with an empty second string.
     */
    private void initGridview() {
        List<KnowUsM> items = new ArrayList<KnowUsM>();
        KnowUsM one = new KnowUsM(R.drawable.aboutus_i1li, "周明远", "挖财网董事长兼CEO");
        items.add(one);
        KnowUsM two = new KnowUsM(R.drawable.aboutus_i2peng, "吴建平", "恒生电子董事长");
        items.add(two);
        KnowUsM three = new KnowUsM(R.drawable.aboutus_i3wan, "郑海涛", "瑞茂通董事长");
        items.add(three);
        KnowUsM fore = new KnowUsM(R.drawable.aboutus_i4chen, "孙立新", "城南书生");
        items.add(fore);
        // 合作伙伴

        KnowUsM five = new KnowUsM(R.drawable.aboutus_huaxin, "华新集团", "");
        items.add(five);
        KnowUsM six = new KnowUsM(R.drawable.aboutus_fupu, "复补投资", "");
        items.add(six);

        KnowUsM seven = new KnowUsM(R.drawable.aboutus_dingju, "鼎聚投资", "");
        items.add(seven);
        KnowUsM eightt = new KnowUsM(R.drawable.aboutus_dapeng, "达蓬资本", "");
        items.add(eightt);
        // The adapter is attached to the grid before setData is called, so the data reaches a grid
        // that is already bound.
        konwusAdapter = new knowusListAdapter(mContext);
        gv_invester.setAdapter(konwusAdapter);
        konwusAdapter.setData(items);
        // The height helper is called last, after the data is set, so the grid's children exist
        // when they are measured.
        AbsViewUtils.setGridViewHeightBasedOnChildren(gv_invester, 3);
    }

    private void initTagLayout() {
        // The label index here is the position that onTagClick and changeYearText receive: 0 is
        // "2014", 1 is "2015" and 2 is "2016".
        fieldAdapter = new TagAdapter<String>(new String[]{"2014", "2015", "2016"}) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with tagFlowLayout as parent but attachToRoot false gives the TextView
                // the parent's layout params without adding it. The flow layout adds the returned
                // view itself.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.knowus_textview, tagFlowLayout,
                        false);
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

        // The first tag is preselected and its text shown right away, so the initial highlight and
        // the description match before any tap.
        fieldAdapter.setSelectedList(0);
        changeYearText(0);


    }

    /**
     * Maps a tag position to its year string. For example, tapping "2015" gives position 1, which
     * shows know_us_year_2015. Any position outside 0 to 2 leaves the current text unchanged.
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
            default:
                break;

        }
    }
}
