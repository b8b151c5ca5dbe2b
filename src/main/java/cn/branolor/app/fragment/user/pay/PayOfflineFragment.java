/*
 * Shows the account details for an offline bank transfer, fetched from ProjectApi.PayOffline
 * behind a progress dialog. After a successful reply the name, account, bank and contact lines are
 * filled in. The tip text is coloured at fixed character offsets, and the copy button is wired.
 * Copying puts the name, account and bank text on the clipboard, joined together. The back button
 * returns to the investment list and closes the other activities.
 */
package cn.branolor.app.fragment.user.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.Wrappers.OfflinePayInfoWrapper;
import cn.branolor.app.model.project.OfflinePayInfoM;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class PayOfflineFragment extends BaseFragment {

    private TextView tv_tips, tv_name, tv_account, tv_bank, tv_telephone_wechat;

    /**
     * Filled by the PayOffline response; the views read it only after that response arrives.
     */
    private OfflinePayInfoM offlinePayInfo;

    @Override
    protected void findViewByIDS() {
        tv_tips = myFindViewsById(R.id.tv_tips);
        tv_name = myFindViewsById(R.id.tv_name);
        tv_account = myFindViewsById(R.id.tv_account);
        tv_bank = myFindViewsById(R.id.tv_bank);
        tv_telephone_wechat = myFindViewsById(R.id.tv_telephone_wechat);
    }

    /**
     * Takes no arguments; the empty Bundle still gives getArguments a non-null value.
     */
    public static PayOfflineFragment newInstance() {
        PayOfflineFragment fragment = new PayOfflineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_offline, inflater, container, savedInstanceState);
        setTitle("线下银行卡账户转账");
        // Opens MyInvestmentActivity with "0", then closes every activity except the main one
        // through DMBaseActivity, so the host must be that type.
        myFindViewsById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity
                    (MyInvestmentActivity.newIntent(mContext, "0"));
                ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
            }
        });
        initData();

        return mView;
    }

    private void initData() {
        // The dialog is hidden on both the success path and the error path. On error the views
        // stay empty and only the back button, wired in onCreateView, works.
        DMProgressBar.showProgressDialog(mContext);
        ProjectApi.getInstance().PayOffline(new Response
            .Listener<OfflinePayInfoWrapper>() {
            @Override
            public void onResponse(OfflinePayInfoWrapper response) {
                Logger.e(response.getData().toJson());
                DMProgressBar.hideProgressDislog();
                offlinePayInfo = response.getData();
                // The views are filled and the copy button wired only here, so copy cannot be
                // triggered before a successful response.
                initViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this
        );
    }

    private void initViews() {
        tv_name.setText(offlinePayInfo.getName());
        tv_account.setText(offlinePayInfo.getAccount());
        tv_bank.setText(offlinePayInfo.getBankName());
        // Phone and WeChat id come from the response, followed by a fixed second WeChat id.
        tv_telephone_wechat.setText
            ("客户电话：" + offlinePayInfo.getTel() + "\n客服微信号码：" +
             offlinePayInfo.getWeixin() + "、service01");

        //设置字体颜色
        SpannableString tipsText = new SpannableString
            ("线下支付的投资款在一个工作日内到达代持公司的银行账户或者支付宝中，结算人员每天下午5点确认一次到账情况并更新示例网账户的支付状态。（下午5点之后的付款第二天下午更新支付状态，节假日 付款在首个工作日上午更新支付状态。）" +
             "当支付状态确认后，我们将以短信的方式通知您支付成功。");
        // The span offsets are character indices into the literal tip text, so editing that text
        // shifts what gets coloured; update 9–15, 37–43 and 109 with it. The end index is
        // exclusive, so 9–15 covers six characters.
        tipsText.setSpan
            (new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 9, 15,
             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setSpan
            (new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 37, 43,
             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last span runs from index 109 to the end of the text, colouring the whole tail of
        // the tip.
        tipsText.setSpan
            (new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 109,
             tipsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(tipsText);

        myFindViewsById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInfo();
            }
        });
    }

    private void copyInfo() {
        //复制
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService
            (Context.CLIPBOARD_SERVICE);
        // The three values are joined with no separator: name A, account 123 and bank B copy as
        // A123B. The clip label is null.
        clip.setPrimaryClip(ClipData.newPlainText
                                (null, MyTextViewUtils.getContent(tv_name) +
                                       MyTextViewUtils.getContent(tv_account) +
                                       MyTextViewUtils.getContent(tv_bank)));
        DMToast.show("复制信息成功");
    }
}
