/*
 * Shows the detail of one completed payment. newInstance puts the record id into the arguments;
 * onCreateView inflates the layout, reads the id and calls initData, which requests the record
 * through a new UserManager. A response with data is written into the rows by initViews, and the
 * remark row appears only when a remark is present. On a request error the message is shown and
 * the host activity finishes.
 */
package com.drarovan.branolor.fragment.user.trade.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.helpers.TimeUtils;
import com.drarovan.branolor.helpers.ViewUtils;
import com.drarovan.branolor.model.PayInfoDetailM;
import com.drarovan.branolor.model.Wrappers.PayInfoDeailWrapper;
import com.drarovan.branolor.singleton.DMConst;

public class TradePaySuccessFragment extends BaseFragment {
    //findview
    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_item05;
    private TextView tv_item06;

    /**
     * Remark row, shown or hidden as a whole by initViews.
     */
    RelativeLayout rela_item06;

    //parameter
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number=myFindViewsById(R.id.tv_trade_number);
        tv_item01=myFindViewsById(R.id.tv_item01);
        tv_item02=myFindViewsById(R.id.tv_item02);
        tv_item03=myFindViewsById(R.id.tv_item03);
        tv_item04=myFindViewsById(R.id.tv_item04);
        tv_item05=myFindViewsById(R.id.tv_item05);
        tv_item06=myFindViewsById(R.id.tv_item06);
        rela_item06=myFindViewsById(R.id.rela_item06);
    }

    public static TradePaySuccessFragment newInstance(String id){
        TradePaySuccessFragment fragment=new TradePaySuccessFragment();
        Bundle bundle=new Bundle();
        bundle.putString(DMConst.TRADE_DETAIL_ID,id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_pay_success, inflater, container, savedInstanceState);
        setTitle("订单详情");

        // Requires creation through newInstance; without arguments getArguments() is null here.
        id=getArguments().getString(DMConst.TRADE_DETAIL_ID);


        initData();
        return mView;
    }
    private void initData() {
        // A fresh UserManager is built for each request; nothing is cached on the fragment.
        new UserManager().getPayInDetailfo(id, new Response.Listener<PayInfoDeailWrapper>() {
            @Override
            public void onResponse(PayInfoDeailWrapper response) {
                // Null data skips initViews, so the rows keep their layout text.
                if(response.getData()!=null){
                    initViews(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                // Failure closes the host activity, not just this fragment.
                getActivity().finish();
            }
        },this);
    }
    private void initViews(PayInfoDetailM data) {
        // The payment amount is shown with a leading minus, e.g. "200" becomes "-200".
        tv_trade_number.setText("-"+data.getAmount());
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        tv_item03.setText(data.getPayType());
        // Seconds times 1000 in long arithmetic gives the milliseconds TimeUtils formats.
        tv_item04.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime())*1000l));
        tv_item05.setText("￥"+MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));
        //rela_item06
        if("".equals(data.getRemark())){
            ViewUtils.hideAllViews(rela_item06);
        }else{
            ViewUtils.showAllViews(rela_item06);
            tv_item06.setText(data.getRemark());
        }
    }
}
