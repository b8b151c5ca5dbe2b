/*
 * Lets the user pick one tag in each of three groups (field, project status and region) and opens
 * the filtered investment list with matching request codes. positions holds the chosen index per
 * group: it comes from the caller through newInstance's "key_position" extra, and each tag
 * listener writes back into it. type, industry and region hold the codes derived from those
 * clicks. Reset rebuilds the adapters and restores every default. Confirm packs the codes and
 * positions into a Bundle, sets it as the result and starts the list fragment host.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 项目筛选Activity
 * Class ProjectFilterActivity
 */
public class ProjectFilterActivity extends DMBaseActivity {
    private TagFlowLayout flowLayout1;
    private TagFlowLayout flowLayout2;
    private TagFlowLayout flowLayout3;

    private TagAdapter<String> fieldAdapter;//所属领域
    private TagAdapter<String> statusAdapter;
    private TagAdapter<String> regionAdapter;

    private Button btnReset;
    private Button btnConfirm;

    /**
     * Sent as "status". "99" is what status position 0 and the default branch produce.
     */
    private String type = "99";//项目状态
    /**
     * Holds the decimal form of the clicked field position, so the fourth field tag (position 3)
     * gives "3".
     */
    private String industry = "0";//所属领域(默认为全部)
    /**
     * Sent as "region". "0" matches the first region tag and the default branch.
     */
    private String region = "0";

    /**
     * The field labels in display order. The index here is both the selected position and the
     * industry code sent, so reordering entries changes the codes.
     */
    private int[] fieldIDs = new int[]{
            R.string.project_search_all,
            R.string.project_search_pc,
            R.string.project_search_mobile,
            R.string.project_search_it,
            R.string.project_search_service,
            R.string.project_search_culture,
            R.string.project_search_environment,
            R.string.project_search_power,
            R.string.project_search_biology,
            R.string.project_search_other,
    };
    /**
     * Labels for status positions 0 to 3, matching the cases of the status switch in setAdapters.
     */
    private String[] statussString = {"全部项目","预热项目","合投项目","完成项目"};
    /**
     * Labels for region positions 0 to 5, matching the cases of the region switch in setAdapters.
     */
    private String[] regionsString = {"全部","杭州","上海","广州","深圳","北京"};
    /**
     * Selected index per group, in the order field, status, region. onCreate replaces it with the
     * caller's array.
     */
    private int[] positions = {0,0,0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorPrimary);
        // The extra must be present with at least three entries, because initViews reads indices 0
        // to 2 directly; newInstance is the way to supply it.
        positions = getIntent().getIntArrayExtra("key_position");
        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_project_filter;
    }

    /**
     * Stores the caller's current selections so the groups reopen with the same tags checked.
     */
    public static Intent newInstance(Context context, int[] positions){
        Intent intent = new Intent(context,ProjectFilterActivity.class);
        intent.putExtra("key_position",positions);
        return intent;
    }

    private void initViews() {
        setStatusBarColor(R.color.colorPrimary);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        flowLayout1 = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        flowLayout2 = (TagFlowLayout) findViewById(R.id.id_flowlayout2);
        flowLayout3 = (TagFlowLayout) findViewById(R.id.id_flowlayout3);

        btnReset = (Button) findViewById(R.id.button5);
        btnConfirm = (Button) findViewById(R.id.button6);

        // A limit of one per group makes each group single-choice, so one index per group in
        // positions is enough.
        flowLayout1.setMaxSelectCount(1);
        flowLayout2.setMaxSelectCount(1);
        flowLayout3.setMaxSelectCount(1);

        // The adapters are created here, so this call must come before the selections below are
        // applied.
        setAdapters();

        // set initial status
        fieldAdapter.setSelectedList(positions[0]);
        statusAdapter.setSelectedList(positions[1]);
        regionAdapter.setSelectedList(positions[2]);

        // Redraws each group so the preselected tags show as checked.
        fieldAdapter.notifyDataChanged();
        statusAdapter.notifyDataChanged();
        regionAdapter.notifyDataChanged();


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 清除所选state
                positions = new int[]{0,0,0};
                // Fresh adapters drop the visible selection. Their listeners then write into the
                // new zeroed positions array.
                setAdapters();

                // set initial status
                fieldAdapter.setSelectedList(0);
                statusAdapter.setSelectedList(0);
                regionAdapter.setSelectedList(0);

                // These are the same codes that position 0 of each group produces.
                type = "99";
                industry = "0";
                region = "0";
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 进入可筛选的ListFragment
                Bundle bundle = new Bundle();
                // Marks the list as a search result. The same key is set by ProjectSearchActivity.
                bundle.putBoolean("is_search_list_result", true);
                bundle.putString("industry", industry);
                bundle.putString("region",region);
                bundle.putString("status", type);
                // The positions go back with the codes so the filter can later be reopened with
                // the same choices.
                bundle.putIntArray("key_position",positions);
                // The result is set and the list is started, but this activity is not finished, so
                // it stays under the list.
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_investemnt_list", bundle));
            }
        });


    }

    private void setAdapters() {
        // Resolves each string resource in fieldIDs order, so labels line up with the field
        // positions.
        String[] fileds = new String[fieldIDs.length];
        int i = 0;
        for (int fieldsId : fieldIDs) {
            fileds[i] = getResources().getString(fieldsId);
            i++;
        }

        fieldAdapter = new TagAdapter<String>(fileds) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Passing false inflates the tag with the flow layout's parameters without
                // attaching it, so the adapter's caller adds it.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview, flowLayout1, false);
                tv.setText(s);
                return tv;
            }

        };
        flowLayout1.setAdapter(fieldAdapter);
        flowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position itself is the code: position 0 (all) gives "0", the same as the
                // default.
                industry = "" + position;

                // 设置选择状态
                positions[0] = position;

                return true;
            }
        });

        statusAdapter = new TagAdapter<String>(statussString) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview, flowLayout2, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout2.setAdapter(statusAdapter);
        flowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // 更新状态
                positions[1] = position;

                // Maps the status position to its code: 0 gives "99", 1 gives "5", 2 gives "6", 3
                // gives "8". Any other position falls back to "99".
                switch (position){
                    case 0:
                        type = "99";
                        break;
                    case 1:
                        type = "5";
                        break;
                    case 2:
                        type = "6";
                        break;
                    case 3:
                        type = "8";
                        break;
                    default:
                        type = "99";
                }
                return true;
            }
        });

        regionAdapter = new TagAdapter<String>(regionsString){
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview, flowLayout3, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout3.setAdapter(regionAdapter);
        flowLayout3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // 设置状态
                positions[2] = position;

                // Maps the region position to its code, for example position 2 gives "9". Any
                // position outside 0 to 5 falls back to "0", the same as the first tag.
                switch (position){
                    case 0:
                        region = "0";
                        break;
                    case 1:
                        region = "175";
                        break;
                    case 2:
                        region = "9";
                        break;
                    case 3:
                        region = "289";
                        break;
                    case 4:
                        region = "291";
                        break;
                    case 5:
                        region = "1";
                        break;
                    default:
                        region = "0";
                }
                return true;
            }
        });

    }
}
