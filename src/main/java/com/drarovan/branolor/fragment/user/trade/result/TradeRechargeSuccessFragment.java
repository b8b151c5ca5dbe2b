/*
 * Shows the detail of one completed recharge. newInstance stores the record id in the arguments;
 * onCreateView inflates the layout, reads the id and calls initData to request the record through
 * a new UserManager. When the response has data, initViews writes the amount, type, creation time
 * and remaining balance into four rows. On a request error the message is shown and the host
 * activity finishes.
 */
package com.drarovan.branolor.fragment.user.trade.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.helpers.TimeUtils;
import com.drarovan.branolor.model.PayInfoDetailM;
import com.drarovan.branolor.model.Wrappers.PayInfoDeailWrapper;
import com.drarovan.branolor.singleton.DMConst;
import com.orhanobut.logger.Logger;

public class TradeRechargeSuccessFragment extends BaseFragment {
    //findview
    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;

    //parameter
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number=myFindViewsById(R.id.tv_trade_number);
        tv_item01=myFindViewsById(R.id.tv_item01);
        tv_item02=myFindViewsById(R.id.tv_item02);
        tv_item03=myFindViewsById(R.id.tv_item03);
        tv_item04=myFindViewsById(R.id.tv_item04);
    }

    public static TradeRechargeSuccessFragment newInstance(String id){
        TradeRechargeSuccessFragment fragment=new TradeRechargeSuccessFragment();
        Bundle bundle=new Bundle();
        bundle.putString(DMConst.TRADE_DETAIL_ID,id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_recharge_success, inflater, container, savedInstanceState);
        setTitle("订单详情");

        // Depends on newInstance having set the arguments; otherwise getArguments() is null.
        id=getArguments().getString(DMConst.TRADE_DETAIL_ID);


        // Runs after inflation so the rows exist when the callback fills them.
        initData();
        return mView;
    }
    private void initData() {
        new UserManager().getPayInDetailfo(id, new Response.Listener<PayInfoDeailWrapper>() {
            @Override
            public void onResponse(PayInfoDeailWrapper response) {
                // Null data leaves every row with its layout text; the log call runs only after
                // the views are filled.
                if(response.getData()!=null){
                    initViews(response.getData());
                    Logger.e(response.getData().toJson());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                // The host activity closes on any request failure.
                getActivity().finish();
            }
        },this);
    }

    private void initViews(PayInfoDetailM data) {
        // The recharge amount is shown with a leading plus, e.g. "1000" becomes "+1000".
        tv_trade_number.setText("+"+data.getAmount());
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        // The creation time in seconds is multiplied by a long 1000 to get milliseconds, e.g.
        // 1500000000 becomes 1500000000000.
        tv_item03.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime())*1000l));
        // Balance after the recharge, prefixed with ￥ and formatted by addCommaToNumber.
        tv_item04.setText("￥"+ MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));
    }
}
