/*
 * Shows three single-choice tag groups (field, status, region), preselects them from the positions
 * the caller passes, and returns the chosen server codes along with the positions. onCreate reads
 * the positions, and then initViews builds the adapters through setAdapters before marking the
 * selected tags. The three code strings and the positions array are shared state. Each tag click
 * and the reset button write to that state, and the confirm button reads it. The caller's array is
 * indexed at 0, 1 and 2 (field, status, region), so it needs at least three entries.
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 项目筛选窗口
 */

public class ProjectFilterActivity extends DMBaseActivity {

    /**
     * Used both for the incoming intent extra and for the positions extra in the result, so the
     * caller can pass the returned array back into newInstance and reopen with the same tags
     * selected.
     */
    public static final String KEY_POSITIONS = "key_positions";


    private TagFlowLayout flowLayout1, flowLayout2, flowLayout3;
    private Button btnReset, btnConfirm;

    /**
     * Replaced with new instances each time setAdapters runs, which happens at start and on reset.
     */
    private TagAdapter<String> fieldAdapter, statusAdapter, regionAdapter;
    /**
     * These start at the codes for tag 0 ("all"), are set from the positions received at open, and
     * change on a tag click or on reset.
     */
    private String type = "99", industry = "0", region = "0";
    /**
     * The industry code is simply the index in this array, so the third tag sends "2" and tag 0
     * ("all") sends "0".
     */
    private int[] fieldIDs = {R.string.project_search_all, R.string.project_search_pc, R.string.project_search_mobile,
            R.string.project_search_it, R.string.project_search_service, R.string.project_search_culture, R.string.project_search_environment,
            R.string.project_search_power, R.string.project_search_biology, R.string.project_search_other};
    /**
     * Index order must match the status switch in statusCode.
     */
    private String[] statussString = {"全部项目", "预热项目", "合投项目", "完成项目"};
    /**
     * Index order must match the region switch in regionCode.
     */
    private String[] regionsString = {"全部", "杭州", "上海", "广州", "深圳", "北京"};

    /**
     * Replaced in onCreate by the caller's array. The tag listeners write the clicked index into
     * slot 0, 1 or 2, and confirm returns the array.
     */
    private int[] positions = {0, 0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_filter);

        positions = getIntent().getIntArrayExtra(KEY_POSITIONS);

        initViews();
    }

    public static Intent newInstance(Context context, int[] positions) {
        Intent in = new Intent(context, ProjectFilterActivity.class);
        in.putExtra(KEY_POSITIONS, positions);
        return in;
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        flowLayout1 = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        flowLayout2 = (TagFlowLayout) findViewById(R.id.id_flowlayout2);
        flowLayout3 = (TagFlowLayout) findViewById(R.id.id_flowlayout3);
        btnReset = (Button) findViewById(R.id.button5);
        btnConfirm = (Button) findViewById(R.id.button6);

        // Only one tag per group can be selected, so each group maps to exactly one code.
        flowLayout1.setMaxSelectCount(1);
        flowLayout2.setMaxSelectCount(1);
        flowLayout3.setMaxSelectCount(1);

        setAdapters();

        // setAdapters must run first, because these calls act on the adapters it creates.
        fieldAdapter.setSelectedList(positions[0]);
        statusAdapter.setSelectedList(positions[1]);
        regionAdapter.setSelectedList(positions[2]);

        // The codes follow the preselected tags, so confirming without a click keeps them.
        industry = "" + positions[0];
        type = statusCode(positions[1]);
        region = regionCode(positions[2]);

        // Redraws each group so the preselected tag shows as selected.
        fieldAdapter.notifyDataChanged();
        statusAdapter.notifyDataChanged();
        regionAdapter.notifyDataChanged();

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset uses a fresh array, then rebuilds the adapters. The listeners set up again
                // in setAdapters write into this new array through the field.
                positions = new int[]{0, 0, 0};
                setAdapters();
                fieldAdapter.setSelectedList(0);
                statusAdapter.setSelectedList(0);
                regionAdapter.setSelectedList(0);
                // Restores the same tag-0 codes the fields start with.
                type = "99";
                industry = "0";
                region = "0";
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "status" carries the type field. All three codes are sent as strings.
                setResult(RESULT_OK, new Intent().putExtra("industry", industry).putExtra("region", region).putExtra("status", type).putExtra(KEY_POSITIONS, positions));
                finish();
            }
        });
    }

    /**
     * Builds each group's adapter from its label array and attaches a click listener that updates
     * the matching positions slot and code. The field labels are read from string resources on
     * every call.
     */
    private void setAdapters() {

        String[] fileds = new String[fieldIDs.length];
        int i = 0;
        for (int f : fieldIDs) {
            fileds[i++] = getResources().getString(f);
        }

        fieldAdapter = new TagAdapter<String>(fileds) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview,
                        flowLayout1, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout1.setAdapter(fieldAdapter);

        flowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position is used directly as the industry code.
                industry = "" + position;
                positions[0] = position;
                return true;
            }
        });


        statusAdapter = new TagAdapter<String>(statussString) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview,
                        flowLayout2, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout2.setAdapter(statusAdapter);

        flowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                positions[1] = position;
                type = statusCode(position);
                return true;
            }
        });

        regionAdapter = new TagAdapter<String>(regionsString) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.project_textview,
                        flowLayout3, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout3.setAdapter(regionAdapter);

        flowLayout3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                positions[2] = position;
                region = regionCode(position);
                return true;
            }
        });
    }

    /**
     * Maps a status tag index to its code, in the same order as statussString. For example, index
     * 2 gives "6". Index 0 and any index outside 1 to 3 give "99".
     */
    private String statusCode(int position) {
        switch (position) {
            case 1:
                return "5";
            case 2:
                return "6";
            case 3:
                return "8";
            default:
                return "99";
        }
    }

    /**
     * Maps a region tag index to its code, in the same order as regionsString. For example, index
     * 3 gives "289". Index 0 and any index outside 1 to 5 give "0".
     */
    private String regionCode(int position) {
        switch (position) {
            case 1:
                return "175";
            case 2:
                return "9";
            case 3:
                return "289";
            case 4:
                return "291";
            case 5:
                return "1";
            default:
                return "0";
        }
    }
}
