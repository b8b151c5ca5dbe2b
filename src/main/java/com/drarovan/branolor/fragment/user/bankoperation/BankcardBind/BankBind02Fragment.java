/*
 * Collects the branch bank name and the province and city for a bank card, then sends them to the
 * server, both when adding a card and when editing one. The factories put everything into fragment
 * arguments: the card check info as Gson JSON, the card number, an optional existing card and an
 * origin tag. onCreateView reads these back, sets the title for edit or add mode, starts a request
 * for the user's real name and ID, and fills the views. A lazily built picker stores the chosen
 * region codes in fields, and gotoNext checks them and the branch name before calling
 * modifyBankInfo. After success, what happens next depends on the origin tag.
 */
package com.drarovan.branolor.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.Wrappers.UserAuthInfoMWrapper;
import com.drarovan.branolor.model.bank.BankCardCheckInfoM;
import com.drarovan.branolor.model.bank.MyCard;
import com.drarovan.branolor.singleton.DMConst;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.drarovan.branolor.widget.OptionPickerView;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

/**
 * Des 添加银行卡描述
 */

public class BankBind02Fragment extends BaseFragment {

    private ImageView mBankLogo;
    private EditText mArea;
    @Override
    protected void findViewByIDS() {
        mTVUsernameAndCard = (TextView) myFindViewsById(R.id.tv_usernameandcard);
        mBankLogo = (ImageView) myFindViewsById(R.id.bank_logo);
        mArea = (EditText) myFindViewsById(R.id.area);
        // Tapping the area field opens the region picker, and the picker's listener is what fills
        // in this field.
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionPickerView();
            }
        });
        mCardNumber = (TextView) myFindViewsById(R.id.cardnumber);
        mNext = (RoundTextView) myFindViewsById(R.id.btn_step_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNext();
            }
        });
        mBankBranchName = (EditText) myFindViewsById(R.id.bank_branch_name);
    }

    /**
     * Add-mode factory: it stores the username but no MyCard, so onCreateView finds myCard null
     * and uses the add title and no prefill.
     */
    public static BankBind02Fragment newInstance(BankCardCheckInfoM info, String username, String card, String from) {
        // The check info goes into the Bundle as JSON, and initAll parses it back with Gson; a
        // null info becomes "null", which parses back to null.
        String json = new Gson().toJson(info);
        BankBind02Fragment fragment = new BankBind02Fragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_INFOJSON,json);
        arg.putString(ARG_USERINFO,username);
        arg.putString(ARG_BANKCARD,card);
        arg.putString(DMConst.ARG_FORM,from);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Edit-mode factory: the MyCard goes in as a Serializable, and finding it non-null switches on
     * the edit title, the field prefill and the picker's starting selection.
     */
    public static BankBind02Fragment newInstance(BankCardCheckInfoM info, String card, MyCard myCard, String from) {
        String json = new Gson().toJson(info);
        BankBind02Fragment fragment = new BankBind02Fragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_INFOJSON,json);
        arg.putString(ARG_BANKCARD,card);
        arg.putSerializable(ARG_MYCARD,myCard);
        arg.putString(DMConst.ARG_FORM,from);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_bank_bind02, inflater, container, savedInstanceState);
        // myCard and from must be read here, before initAll and gotoNext use them.
        myCard = (MyCard) getArguments().getSerializable(ARG_MYCARD);
        from = getArguments().getString(DMConst.ARG_FORM);
        Logger.e("来源  " + from);
        if (myCard != null) {
            setTitle("修改银行卡");
        }else {
            setTitle("添加银行卡");
        }
        // initData only starts an asynchronous request, so the name and ID line fills in later,
        // while initAll sets up the other views right away.
        initData();
        initAll();
       return  mView;
    }

    /**
     * 从网络获取个人信息，显示在银行卡界面上
     */
    private void initData() {
        UserManager manage = new UserManager();
        manage.getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
            @Override
            public void onResponse(UserAuthInfoMWrapper response) {
                Logger.e(response.getData().toJson());
                // Shows the real name and the ID card number separated by two spaces.
                mTVUsernameAndCard.setText(response.getData().getRealname() + "  " + response.getData().getIdcard());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        },this);

    }

    private void initAll() {
        String jsonstring = getArguments().getString(ARG_INFOJSON);
        bankinfo = new Gson().fromJson(jsonstring,BankCardCheckInfoM.class);
        // When bankinfo is null, no logo is loaded and cardId stays null, and that null is passed
        // to modifyBankInfo.
        if(bankinfo != null){
            Glide.with(getActivity()).load(bankinfo.getNormalLogo()).crossFade().into(mBankLogo);
                cardId = bankinfo.getCardId();
        }
        mCardNumber.setText(getArguments().getString(ARG_BANKCARD));
        // Prefilling both codes lets gotoNext pass its null check in edit mode without opening the
        // picker again.
        if(myCard != null){
            selectedCityCode = myCard.getCityCode();
            selectedProvinceCode = myCard.getProvinceCode();
            mArea.setText(myCard.getProvinceName()+"  "+myCard.getCityName());
            brabankName = myCard.getBrabankName();
            mBankBranchName.setText(brabankName);
        }
        // The picker is built here so that its starting selection comes from the existing card's
        // codes before the first tap.
        setupPickerView();
    }

    private void showOptionPickerView() {
        setupPickerView();
        mOptionPickerView.show();

    }

    private void setupPickerView() {
        // The picker is built only once and then reused, so the last selection stays. It starts at
        // the existing card's codes, or at fixed default codes in add mode.
        if (mOptionPickerView == null) {
            if(myCard != null){
                mOptionPickerView = new OptionPickerView("bankcitycode.json", getActivity(),selectedProvinceCode,selectedCityCode);
            }else {
                mOptionPickerView = new OptionPickerView("bankcitycode.json", getActivity(),"110000","110000");
            }
            mOptionPickerView.setOnSelectListener(new OptionPickerView.OnSelectListener() {
                @Override
                public void onSelect(String provinceName, String provinceCode, String cityName, String cityCode) {
                    // The text and both codes are updated together, so the field always shows the
                    // region whose codes will be sent.
                    mArea.setText(provinceName+" "+cityName);
                    selectedCityCode = cityCode;
                    selectedProvinceCode = provinceCode;
                }
            });
        }
    }
    private void gotoNext() {
        // Both the empty area text and any null code give the same "please select area" message.
        if (MyEditTextUtils.isEmptys(mArea)) {
            DMToast.show("请选择地区");
            return;
        }
        if(selectedProvinceCode != null && selectedCityCode != null){
            // The branch name is read before it is checked, and only inside the branch where both
            // codes are set.
            brabankName = MyEditTextUtils.getContent(mBankBranchName);
            if (MyEditTextUtils.isEmptys(mBankBranchName)) {
                DMToast.show("请输入支行名称");
                return;
            }
            // Names longer than 300 characters are rejected; exactly 300 is accepted.
            if (MyEditTextUtils.getContent(mBankBranchName).length() > 300) {
                DMToast.show("支行名称不能超过300位");
                return;
            }
        }else {
            DMToast.show("请选择地区");
            return;
        }


        // The progress dialog is hidden in both the success callback and the error callback.
        DMProgressBar.showProgressDialog(getActivity());
        UserManager manager = new UserManager();
        manager.modifyBankInfo(cardId,brabankName,selectedProvinceCode,selectedCityCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMProgressBar.hideProgressDislog();
                if(myCard != null){
                    DMToast.show("银行卡信息完善成功");
                }else {
                    DMToast.show("绑卡成功");
                }
                // Coming from withdrawal opens the withdraw screen and closes this one. Coming
                // from BankInfoShowFragment pops back to it, which reloads the card in its
                // onResume. Any other origin stays on this screen.
                if(DMConst.BINDCARD_TO_WITHDRAW.equals(from)){
                    startActivity(DMBaseFragmentActivity02.newIntent(mContext,"fragment_bank_withdraw"));
                    getActivity().onBackPressed();
                }else if(BankInfoShowFragment.class.getSimpleName().equals(from)){
                    getActivity().onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMProgressBar.hideProgressDislog();
                ErrorUtils.showErrorInfo(error);
            }
        },this);

    }

    private MyCard myCard;
    private String from;

    /**
     * Argument keys shared by the factories and the readers; ARG_FORM comes from DMConst.
     */
    private static final String ARG_INFOJSON= "arg_infojson";
    private static final String ARG_USERINFO = "arg_userinfo";
    private static final String ARG_BANKCARD = "arg_bankcard";
    private static final String ARG_MYCARD = "arg_mycard";
    private BankCardCheckInfoM bankinfo;

    private TextView mTVUsernameAndCard;
    private TextView mCardNumber;
    /*用来存储地区选择之后得到的AreaCode*/
    private String selectedCityCode;
    private String selectedProvinceCode;
    private OptionPickerView mOptionPickerView;
    private RoundTextView mNext;
    /**
     * Taken from the parsed check info and sent as the card identifier in modifyBankInfo.
     */
    private String cardId;
    private EditText mBankBranchName;
    private String brabankName;     /*银行支行名称*/

}
