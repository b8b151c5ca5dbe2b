/*
 * Shows the account details for paying by offline bank transfer and lets the user copy them or go
 * back to their investments. onCreateView calls initData, which shows a progress dialog and
 * requests the offline payment info. The dialog is hidden whether the request succeeds or fails.
 * On success initViews fills the name, account, bank and contact lines, colors parts of the notice
 * text, and wires the copy and back buttons. On error only the back button is wired, so the user
 * can still leave the screen.
 */
package com.drarovan.branolor.fragment.user.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.me.myinvestment.MyInvestmentActivity;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.Wrappers.OfflinePayInfoWrapper;
import com.drarovan.branolor.model.project.OfflinePayInfoM;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.orhanobut.logger.Logger;

public class PayOfflineFragment extends BaseFragment {


    private TextView tv_tips;
    private TextView tv_name;
    private TextView tv_account;
    private TextView tv_bank;
    private TextView tv_telephone_wechat;
    /**
     * Filled from the reply just before initViews runs; initViews reads it without a null check.
     */
    private OfflinePayInfoM offlinePayInfo;

    @Override
    protected void findViewByIDS() {
        tv_tips = (TextView) myFindViewsById(R.id.tv_tips);
        tv_name = (TextView) myFindViewsById(R.id.tv_name);
        tv_account = (TextView) myFindViewsById(R.id.tv_account);
        tv_bank = (TextView) myFindViewsById(R.id.tv_bank);
        tv_telephone_wechat = (TextView) myFindViewsById(R.id.tv_telephone_wechat);
    }

    public static PayOfflineFragment newInstance() {
        PayOfflineFragment payFragment = new PayOfflineFragment();
        Bundle args = new Bundle();
        payFragment.setArguments(args);
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_offline, inflater, container, savedInstanceState);
        setTitle("线下银行卡账户转账");
        initData();
        return mView;
    }

    private void initData() {

        DMProgressBar.showProgressDialog(mContext);

        ProjectManager manager = new ProjectManager();
        manager.PayOffline(new Response.Listener<OfflinePayInfoWrapper>() {
            @Override
            public void onResponse(OfflinePayInfoWrapper response) {
                Logger.e(response.getData().toJson());
                DMProgressBar.hideProgressDislog();
                offlinePayInfo = response.getData();
                initViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                ErrorUtils.showErrorInfo(error);
                // The info fields stay empty here, but the back button gets the same handler as on
                // success.
                myFindViewsById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MyInvestmentActivity with "0" and then calls
                        // closeAllActivityWithOutMainActivity on the host, which must be a
                        // DMBaseActivity for the cast to succeed.
                        startActivity(MyInvestmentActivity.newIntent(mContext, "0"));
                        ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                    }
                });
            }
        }, this);
    }

    private void initViews() {
        tv_name.setText(offlinePayInfo.getName());
        tv_account.setText(offlinePayInfo.getAccount());
        tv_bank.setText(offlinePayInfo.getBankName());
        // Phone and WeChat ID share one line, separated by four spaces.
        tv_telephone_wechat.setText("客户电话：" + offlinePayInfo.getTel() + "    客服微信号码：" + offlinePayInfo.getWeixin());
        SpannableString ss = new SpannableString("线下支付的投资款在一个工作日内到达代持公司的银行账户或者支付宝中，结算人员每天下午5点确认一次到账情况并更新聚募网账户的支付状态。（下午5点之后的付款第二天下午更新支付状态，节假日 付款在首个工作日上午更新支付状态。）当支付状态确认后，我们将以短信的方式通知您支付成功。");
        // Span ends are exclusive, so this colors characters 9 to 14, the next span 37 to 42, and
        // the last one from 109 to the end. Any edit to the notice text moves these offsets, so
        // they must be counted again.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 109, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(ss);
        myFindViewsById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInfo();
            }
        });
        myFindViewsById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyInvestmentActivity.newIntent(mContext, "0"));
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
            }
        });
    }

    private void copyInfo() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        // Name, account and bank are joined with no separator, so the texts "A", "123" and "B"
        // copy as "A123B"; the clip label is null.
        cmb.setPrimaryClip(ClipData.newPlainText(null, MyTextViewUtils.getContent(tv_name) + MyTextViewUtils.getContent(tv_account) + MyTextViewUtils.getContent(tv_bank)));
        DMToast.show("复制信息成功");
    }

}
