/*
 * Shows the user's bound bank card, fetched from the server, and opens BankBind02Fragment in edit
 * mode when the card is tapped. initData runs from both onCreateView and onResume, so the first
 * display starts two requests, and each return to the screen fetches the card again. The card is
 * kept in myCard once the response arrives, and the tap handler is attached only then.
 */
package com.drarovan.branolor.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.Wrappers.MyCardMWrapper;
import com.drarovan.branolor.model.bank.BankCardCheckInfoM;
import com.drarovan.branolor.model.bank.MyCard;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

/**
 * Des 我的银行卡界面
 */

public class BankInfoShowFragment extends BaseFragment {

    private TextView tv_bankcard_name;
    private TextView tv_bankcard_type;
    private TextView tv_bankcard_number;
    private ImageView iv_bank_logo;
    private RelativeLayout rela_card;


    @Override
    protected void findViewByIDS() {
        rela_card = (RelativeLayout) myFindViewsById(R.id.rela_card);
        iv_bank_logo = (ImageView) myFindViewsById(R.id.iv_bank_logo);
        tv_bankcard_name = (TextView) myFindViewsById(R.id.tv_bankcard_name);
        tv_bankcard_type = (TextView) myFindViewsById(R.id.tv_bankcard_type);
        tv_bankcard_number = (TextView) myFindViewsById(R.id.tv_bankcard_number);
    }

    /**
     * Takes no arguments, because all the data comes from the getMyCard request.
     */
    public static BankInfoShowFragment newInstance() {
        return new BankInfoShowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_bankcard_info, inflater, container, savedInstanceState);
        setTitle("银行卡");

        initData();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on resume shows changes saved in BankBind02Fragment after it pops back
        // here.
        initData();
    }

    /**
     * 获取银行卡数据
     */
    private void initData() {

        UserManager manager = new UserManager();
        manager.getMyCard(new Response.Listener<MyCardMWrapper>() {
            @Override
            public void onResponse(MyCardMWrapper response) {
                // myCard is set only in this callback, and initVIew adds the click listener after
                // it, so taps made before loading do nothing.
                myCard = response.getData();
                Logger.e(response.getData().toJson());
                initVIew();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);

            }
        },this);
    }

    private MyCard myCard;


    private void initVIew() {

        tv_bankcard_number.setText(MyTextViewUtils.setBlankPer4Number("***************1671"));

        Glide.with(mContext).load(myCard.getLogo()).crossFade().into(iv_bank_logo);
        tv_bankcard_name.setText(myCard.getBankNm());
        tv_bankcard_type.setText(myCard.getCardType());
        tv_bankcard_number.setText(myCard.getCardNo());

        rela_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing is blocked only when the cash status is exactly "2"; because the test is
                // "2".equals, a null status still allows editing.
                if(!"2".equals(myCard.getCashStatus())){
                    gotoModifyBankInfo();
                }
            }
        });

    }


    /**
     * Needs the host activity to be a DMBaseActivity. It swaps in BankBind02Fragment, built from
     * the card's id, logo, number and the card itself, with this class's simple name as the
     * origin, so that a successful save pops back here. The back stack entry makes Back return to
     * this screen too.
     */
    private void gotoModifyBankInfo() {
        DMBaseActivity dmBaseActivity = (DMBaseActivity) getActivity();
        dmBaseActivity.getFgManager().beginTransaction()
                .replace(R.id.id_content, BankBind02Fragment.newInstance(new BankCardCheckInfoM(myCard.getId(), myCard.getNormalLogo()),
                        myCard.getCardNo(), myCard, BankInfoShowFragment.class.getSimpleName()))
                .addToBackStack(null)
                .commit();
    }
}
