/*
 * Collects a bank card number for an order, submits it to bind the card, and on success hands the
 * user on to the online payment screen. newInstance packs the card holder's name and id, the bank
 * name, the logo URL and the logo into fragment arguments. onCreateView builds the layout, unpacks
 * those arguments through iniStart and shows the holder text and the bank image. The next button
 * calls gotoNext, which checks the input, shows a progress dialog and calls
 * UserManager.payToBindBank. Its success callback closes the host activity and starts
 * PayChooseOnlineActivity with the new card's details.
 */
package com.drarovan.branolor.fragment.user.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.me.myinvestment.PayChooseCardActivity;
import com.drarovan.branolor.activity.me.myinvestment.PayChooseOnlineActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.Wrappers.BankCardCheckInfoMWrapper;
import com.drarovan.branolor.model.bank.BankInfo;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.OptionPickerView;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class PayToBankBindFragment extends BaseFragment {
    private OptionPickerView mOptionPickerView;
    private TextView mTVUsernameAndCard;
    private ImageView mBankLogo;
    private EditText mCardNumber;
    private RoundTextView mNext;

    /**
     * orderId, relaName, realId, bankName, bankUrl and bankLogo are read from the arguments by
     * iniStart; bankNumber is re-read from the input on each tap of next, and bankInfo is built
     * only after a successful bind.
     */
    private String orderId;
    private String relaName;
    private String realId;
    private String bankName;
    private String bankUrl;
    private String bankLogo;
    private String investId;
    private String bankNumber;
    private BankInfo bankInfo;
    @Override
    protected void findViewByIDS() {
        mTVUsernameAndCard = myFindViewsById(R.id.tv_usernameandcard);
        mBankLogo = myFindViewsById(R.id.bank_logo);
        mCardNumber = myFindViewsById(R.id.cardnumber);
        mNext = myFindViewsById(R.id.btn_step_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }
    /**
     * realName is stored under relaId_str and realId under relaname_str; iniStart reads them back
     * with the same pairing, so relaName ends up holding realName and realId holds realId. banCard
     * becomes bankName.
     */
    public static PayToBankBindFragment newInstance(String investId, String orderId, String realName, String realId, String banCard, String bankUrl, String bankLogo) {
        PayToBankBindFragment fragment = new PayToBankBindFragment();
        Bundle arg = new Bundle();
        arg.putString("investment_id", investId);
        arg.putString("order_id", orderId);

        arg.putString("relaId_str", realName);
        arg.putString("relaname_str", realId);
        arg.putString("bankname_str", banCard);
        arg.putString("bankurl_str", bankUrl);
        arg.putString("banklogo_str", bankLogo);
        fragment.setArguments(arg);
        return fragment;
    }

    private void iniStart() {
        // Requires arguments set through newInstance; without them getArguments() returns null and
        // the first lookup throws.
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
        // Must run before the next two lines, which read relaName, realId and bankUrl.
        iniStart();
        mTVUsernameAndCard.setText(relaName + "   " + realId);
        // The image is loaded from bankUrl; bankLogo is only carried into the BankInfo built after
        // binding.
        Glide.with(getActivity()).load(bankUrl).crossFade().into(mBankLogo);
        return mView;
    }


    private void gotoNext() {
        bankNumber = MyEditTextUtils.getContent(mCardNumber);
        // A null or empty entry only shows a prompt and sends no request.
        if (TextUtils.isEmpty(bankNumber)) {
            DMToast.show("请输入银行卡号");
        } else {
            // only the last four digits are logged
            Logger.d("银行卡号  ****" + bankNumber.substring(Math.max(0, bankNumber.length() - 4)));
            // The dialog is hidden in both the success callback and the error callback.
            DMProgressBar.showProgressDialog(getActivity());
            new UserManager().payToBindBank(orderId,
                    bankNumber,
                    new Response.Listener<BankCardCheckInfoMWrapper>() {
                        @Override
                        public void onResponse(BankCardCheckInfoMWrapper response) {
                            DMProgressBar.hideProgressDislog();
                            // The activity is finished first, but its intent is still read below,
                            // so the extras come from the activity that hosted this fragment.
                            getActivity().finish();
                            String cardId = response.getData().getCardId();
                            // The host must be a PayChooseCardActivity or this cast throws
                            // ClassCastException; its intent must carry pay_info_object and
                            // order_object.
                            PayInfoM payInfoM = (PayInfoM) ((PayChooseCardActivity) getActivity()).getIntent()
                                    .getSerializableExtra("pay_info_object");
                            OrderInfoM orderInfoM = (OrderInfoM) ((PayChooseCardActivity) getActivity()).getIntent()
                                    .getSerializableExtra("order_object");
                            // Combines values from the arguments with the card id returned by the
                            // server and the number the user typed.
                            bankInfo = new BankInfo(bankLogo, bankUrl, cardId, bankName, bankNumber);
                            mContext.startActivity(PayChooseOnlineActivity.newIntent("type_bind_card", mContext,
                                    payInfoM, orderInfoM, bankInfo));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the fragment stays open with the typed number intact, so
                            // the user can tap next again.
                            DMProgressBar.hideProgressDislog();
                            ErrorUtils.showErrorInfo(error);
                        }
                    },
                    this);
        }
    }

}
