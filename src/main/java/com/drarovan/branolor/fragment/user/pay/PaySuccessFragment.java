/*
 * Shows the payment result with a highlighted hint and two buttons. One opens the investment list
 * and closes every activity except the main one; the other closes every activity and reopens the
 * main screen at index 0.
 */
package com.drarovan.branolor.fragment.user.pay;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.MainActivity;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.me.myinvestment.MyInvestmentActivity;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.flyco.roundview.RoundTextView;

/**
 * 支付结果页
 */
public class PaySuccessFragment extends BaseFragment {
    private TextView tvHint;
    private RoundTextView btnPersonal;
    private RoundTextView btnMore;

    @Override
    protected void findViewByIDS() {
        // The hint view is looked up by the layout's generic ID textView81.
        tvHint = myFindViewsById(R.id.textView81);
        btnPersonal = myFindViewsById(R.id.btn_personal);
        btnMore = myFindViewsById(R.id.btn_more);

    }

    public static PaySuccessFragment newInstance() {

        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_success, inflater, container, savedInstanceState);
        setTitle("支付结果");
        initViews();
        return mView;
    }

    private void initViews() {
        SpannableString str
                = new SpannableString(getString(R.string.title_activity_invest_result_hint));
        // Colours the characters at indexes 3 through 11, since the end index 12 is exclusive. The
        // hint string must be at least 12 characters long, or setSpan throws.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                3, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvHint.setText(str);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen is started before the others are closed; the main activity is
                // kept.
                startActivity(MyInvestmentActivity.newIntent(mContext, "0"));
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DMBaseActivity) getActivity()).closeAllctivity();
                startActivity(MainActivity.newIntent(mContext, 0));
            }
        });
    }
}
