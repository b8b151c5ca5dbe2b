/*
 * Shows the payment-result screen: a hint text with part of it tinted in the primary colour, and
 * two buttons that lead out of the payment flow. initViews is called from onCreateView after
 * createView, because it uses the three view fields. One button opens the investment list and
 * closes every screen except the main one. The other closes the open screens and starts the main
 * screen again.
 */
package cn.branolor.app.fragment.user.pay;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.fragment.base.BaseFragment;

import com.flyco.roundview.RoundTextView;

public class PaySuccessFragment extends BaseFragment {

    private TextView tvHint;
    private RoundTextView btnPersonal;
    private RoundTextView btnMore;

    @Override
    protected void findViewByIDS() {
        tvHint = (TextView) myFindViewsById(R.id.textView81);
        btnPersonal = (RoundTextView) myFindViewsById(R.id.btn_personal);
        btnMore = (RoundTextView) myFindViewsById(R.id.btn_more);
    }

    /**
     * The arguments Bundle is empty, but attaching it means getArguments() returns a Bundle
     * instead of null.
     */
    public static PaySuccessFragment newInstance() {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_success, inflater, container, savedInstanceState);
        setTitle("支付结果");

        initViews();

        return mView;
    }

    private void initViews() {
        SpannableString hint = new SpannableString(
                getString(R.string.title_activity_invest_result_hint));
        // Colours the characters at indices 3 to 11, nine in all, because the end index 12 is
        // exclusive. The string resource must be at least 12 characters long, or setSpan throws.
        hint.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                3, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(hint);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the investment list with "0" as its argument. Then, through the hosting
                // activity, it closes every activity except the main one. The host must be a
                // DMBaseActivity, or the cast fails.
                startActivity(
                        MyInvestmentActivity.newIntent(mContext,
                                "0"));
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMBaseActivity activity = ((DMBaseActivity) getActivity());
                // Closes the open activities through the static helper first, and only then starts
                // the main screen with 0.
                DMBaseActivity.closeAllctivity();
                startActivity(MainActivity.newIntent(mContext, 0));
            }
        });
    }
}
