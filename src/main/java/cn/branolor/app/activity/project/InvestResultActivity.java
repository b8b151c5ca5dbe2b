/*
 * Shows the screen that follows a successful investment. onCreate sets the title from a string
 * resource and then wires the views, and layoutId returns the layout resource to the base class.
 * The personal button is the one control given a listener.
 */
package cn.branolor.app.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;

import com.flyco.roundview.RoundTextView;

/**
 * 投资成功Activity
 * Class InvestResultActivity
 */
public class InvestResultActivity extends DMBaseActivity {
    private TextView tvHint;

    private RoundTextView btnPersonal;
    private RoundTextView btnMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.title_activity_invest_result));

        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_invest_result;
    }

    private void initViews() {

        tvHint = (TextView) myFindViewsById(R.id.textView81);

        // Tapping this button unwinds the back stack to the main screen instead of returning to
        // the screen that opened this one.
        btnPersonal = (RoundTextView) myFindViewsById(R.id.btn_personal);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear all activities except MainActivity
                closeAllActivityWithOutMainActivity();
            }
        });
    }


    /**
     * Builds a plain explicit intent with no extras, so this screen needs no input from its
     * caller.
     */
    public static Intent newinstance(Context context){
        return new Intent(context,InvestResultActivity.class);
    }
}
