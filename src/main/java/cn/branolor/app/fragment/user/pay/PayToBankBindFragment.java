/*
 * Collects a bank card number for an order, binds the card through UserApi, then moves on to the
 * online-payment screen with the bound card. The card holder and bank details arrive as fragment
 * arguments from newInstance. iniStart copies them into fields, and onCreateView shows them.
 * Tapping the next button runs gotoNext, which checks the input and keeps a progress dialog up
 * while the request is out. On success the hosting PayChooseCardActivity is finished, and its
 * payment and order extras are forwarded together with a new BankInfo.
 */
package cn.branolor.app.fragment.user.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.myinvestment.PayChooseCardActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseOnlineActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.Wrappers.BankCardCheckInfoMWrapper;
import cn.branolor.app.model.bank.BankInfo;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;
import cn.branolor.app.widget.OptionPickerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

public class PayToBankBindFragment extends BaseFragment {

    private String orderId;
    private String relaName;
    private String realId;
    private String bankName;
    private String bankUrl;
    private String bankLogo;
    private BankInfo bankInfo;
    private String bankNumber;

    private TextView mTVUsernameAndCard;
    private EditText mCardNumber;
    private ImageView mBankLogo;
    private RoundTextView mNext;
    private OptionPickerView mOptionPickerView;
    private String investId;

    @Override
    protected void findViewByIDS() {
        mTVUsernameAndCard = (TextView) myFindViewsById(R.id.tv_usernameandcard);
        mBankLogo = (ImageView) myFindViewsById(R.id.bank_logo);
        mCardNumber = (EditText) myFindViewsById(R.id.cardnumber);
        mNext = (RoundTextView) myFindViewsById(R.id.btn_step_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }


    /**
     * The argument keys pair up with iniStart. realName goes under "relaId_str" and realId under
     * "relaname_str", and iniStart reads these back into relaName and realId, so each value lands
     * in the matching field.
     */
    public static PayToBankBindFragment newInstance(String investId, String orderId, String realName, String realId, String banCard, String bankUrl, String bankLogo) {
        PayToBankBindFragment fragment = new PayToBankBindFragment();
        Bundle arg = new Bundle();
        arg.putString("investment_id", investId);
        arg.putString("order_id", orderId);
        arg.putString("relaId_str", realName);
        arg.putString("relaname_str", realId);
        // The banCard parameter is stored as the bank name and later becomes the bankName in
        // BankInfo.
        arg.putString("bankname_str", banCard);
        arg.putString("bankurl_str", bankUrl);
        arg.putString("banklogo_str", bankLogo);
        fragment.setArguments(arg);
        return fragment;
    }

    private void iniStart() {
        orderId = getArguments().getString("order_id");
        relaName = getArguments().getString("relaId_str");
        realId = getArguments().getString("relaname_str");
        bankName = getArguments().getString("bankname_str");
        bankUrl = getArguments().getString("bankurl_str");
        bankLogo = getArguments().getString("banklogo_str");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_bank_bind, inflater, container, savedInstanceState);
        setTitle("添加银行卡");
        // The arguments must be copied into the fields before the label and the logo below read
        // them.
        iniStart();
        // Shows the id value, three spaces, then the name.
        mTVUsernameAndCard.setText(realId + "   " + relaName);
        // Loads the bank image from bankUrl. bankLogo is only kept for the BankInfo built after
        // binding.
        Glide.with(getActivity())
                .load(bankUrl)
                .crossFade()
                .into(mBankLogo);
        return mView;
    }

    private void gotoNext() {
        // Empty input stops here with a toast, and no request is sent.
        bankNumber = MyEditTextUtils.getContent(mCardNumber);
        if (TextUtils.isEmpty(bankNumber)) {
            DMToast.show("请输入银行卡号");
        } else {
            DMProgressBar.showProgressDialog(getActivity());
            UserApi.getInstance().payToBindBank(orderId, bankNumber, new Response.Listener<BankCardCheckInfoMWrapper>() {
                @Override
                public void onResponse(BankCardCheckInfoMWrapper response) {
                    // The progress dialog is hidden first on both the success and the error path,
                    // so it does not stay on screen after the request ends.
                    DMProgressBar.hideProgressDislog();
                    getActivity().finish();
                    String cardId = response.getData().getCardId();
                    // Reads extras from the hosting activity's intent. The host must be a
                    // PayChooseCardActivity, or the cast throws ClassCastException.
                    PayInfoM payInfoM = (PayInfoM) (((PayChooseCardActivity) getActivity()).getIntent().getSerializableExtra("pay_info_object"));
                    OrderInfoM orderInfoM = (OrderInfoM) (((PayChooseCardActivity) getActivity()).getIntent().getSerializableExtra("order_object"));
                    // Combines the argument values, the cardId returned by the server and the
                    // typed number. The result is passed on with the type "type_bind_card".
                    bankInfo = new BankInfo(bankLogo, bankUrl, cardId, bankName, bankNumber);
                    mContext.startActivity(PayChooseOnlineActivity.newIntent("type_bind_card", mContext, payInfoM, orderInfoM,bankInfo));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    // The error is handed to DMNetErrorHandler. The screen stays open, so the
                    // number can be corrected and sent again.
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            }, this);
        }
    }
}
