/*
 * Collects the card number for the first step of binding a bank card. When its view is created it
 * asks UserManager for the user's verified real name and ID number and shows them. Tapping next
 * checks the typed card number with the server. On success it swaps in BankBind02Fragment and
 * passes it the check result, the name and ID as one string, the card number and the origin
 * argument. The name and ID are read back from the text views at that moment, so they hold only
 * what the auth response has filled in by then.
 */
package com.drarovan.branolor.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.Wrappers.BankCardCheckInfoMWrapper;
import com.drarovan.branolor.model.Wrappers.UserAuthInfoMWrapper;
import com.drarovan.branolor.singleton.DMConst;
import com.drarovan.branolor.singleton.DMProgressBar;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;

/**
 * 银行卡绑定第一步
 */
public class BankBind01Fragment extends BaseFragment {
    private TextView mTVrealname;
    private TextView mTVIdcard;
    private EditText mBankCardNumber;
    private RoundTextView mNext;
    /**
     * Bundle key under which newInstance stores the caller's origin string.
     */
    private static String ARG_FORM = "arg_frgom";

    @Override
    protected void findViewByIDS() {
        mTVrealname = (TextView) myFindViewsById(R.id.realname);
        mTVIdcard = (TextView) myFindViewsById(R.id.idcardnumber);
        mBankCardNumber = (EditText) myFindViewsById(R.id.bankcardnumber);
        mNext = (RoundTextView) myFindViewsById(R.id.btn_step_next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
    }

    /**
     * Factory that keeps the origin value in the arguments bundle rather than a field, so it
     * survives when Android recreates the fragment.
     */
    public static BankBind01Fragment newInstance(String from) {
        BankBind01Fragment fragment = new BankBind01Fragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_FORM, from);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        createView(R.layout.fragment_bank_bind01, inflater, container, savedInstanceState);
        setTitle("添加银行卡");
        // The auth request runs on every view creation, so returning here through the back stack
        // fetches the name and ID again.
        initData();

        return mView;
    }

    private void initData() {
        UserManager manage = new UserManager();
        manage.getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
            @Override
            public void onResponse(UserAuthInfoMWrapper response) {
                // Assumes the response carries data; these two fields are what gotoNext later
                // reads back to build the user info string.
                mTVrealname.setText(response.getData().getRealname());
                mTVIdcard.setText(response.getData().getIdcard());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMToast.show(error.toString());
            }
        }, this);
    }

    private void gotoNext() {


        // An empty card field only shows a toast; no progress dialog or request is started.
        if (MyEditTextUtils.isEmptys(mBankCardNumber)) {
            DMToast.show("请输入银行卡");
        } else {
            DMProgressBar.showProgressDialog(getActivity());
            UserManager manage = new UserManager();
            manage.checkCard(mBankCardNumber.getText().toString(), new Response.Listener<BankCardCheckInfoMWrapper>() {
                @Override
                public void onResponse(BankCardCheckInfoMWrapper response) {
                    // The progress dialog is hidden on both success and error, so it does not stay
                    // up once the check has answered.
                    DMProgressBar.hideProgressDislog();
                    // The host activity must be a DMBaseActivity, because its fragment manager
                    // performs the swap.
                    DMBaseActivity base = (DMBaseActivity) getActivity();
                    // Name and ID are joined with one space, e.g. name A and ID 123 give "A 123".
                    String userinfo = mTVrealname.getText().toString() + " " + mTVIdcard.getText().toString();
                    // Replacing the content and adding to the back stack lets the back key return
                    // to this step, whose view is then rebuilt.
                    base.getFgManager()
                            .beginTransaction()
                            .replace(R.id.id_content, BankBind02Fragment.newInstance(response.getData(), userinfo, mBankCardNumber.getText().toString(), getArguments().getString(DMConst.ARG_FORM)))
                            .addToBackStack(null)
                            .commit();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }
    }
}
