/*
 * Shows the result screen after an investment, with a hint text and a button back to the personal
 * area. The button calls closeAllActivityWithOutMainActivity from the base activity, and
 * newinstance builds the plain launch intent.
 */
package com.drarovan.branolor.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.flyco.roundview.RoundTextView;

public class InvestResultActivity extends DMBaseActivity {

    private RoundTextView btnPersonal, btnMore;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_result);
        setTitle(getResources().getString(R.string.title_activity_invest_result));
        initViews();
    }

    private void initViews() {
        tvHint = (TextView) myFindViewsById(R.id.textView81);
        btnPersonal = (RoundTextView) myFindViewsById(R.id.btn_personal);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllActivityWithOutMainActivity();
            }
        });

    }

    /**
     * The intent carries no extras, and onCreate reads none.
     */
    public static Intent newinstance(Context context) {
        return new Intent(context, InvestResultActivity.class);
    }
}
