/*
 * Lets the user pick one of the cards in the list that PayInfoM returns from getAuthCardList, then
 * moves on to binding that card for the order. newInstance packs the investment id, pay info and
 * order into the arguments, and onCreateView reads them back before initViews fills a grid with
 * the cards. Tapping a card stores its bank name and logos and fetches the user's real name and ID
 * number. Only when that request succeeds does the content area switch to PayToBankBindFragment. A
 * separate row opens BankBindActivity so the user can add a new card instead.
 */
package com.drarovan.branolor.fragment.user.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.me.bank.BankBindActivity;
import com.drarovan.branolor.adapter.base.DMListAdapter;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.AbsViewUtils;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.model.Wrappers.UserAuthInfoMWrapper;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.widget.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.List;

public class PayChooseCardFragment extends BaseFragment {

    private RelativeLayout rela_add_card;
    private NoScrollGridView noScrollGridView;
    private PayInfoM payInfo;
    /**
     * Details of the tapped card. They stay null until a tap; the card fields are set in
     * onItemClick, the name and ID are set in the lookup reply, and all are then handed to
     * gotoBankBind.
     */
    private String bankCard, relaName, realId, bankUrl, bankLogo;
    private String investId;
    private OrderInfoM orderInfo;
    /**
     * The same list is given to the adapter, so a grid position indexes both the shown cell and
     * this list.
     */
    private List<PayInfoM.CardInfo> carInfo;

    @Override
    protected void findViewByIDS() {
        noScrollGridView = (NoScrollGridView) myFindViewsById(R.id.gv_cards);
        rela_add_card = (RelativeLayout) myFindViewsById(R.id.rela_add_card);
    }

    public static PayChooseCardFragment newInstance(String investId, PayInfoM payInfo, OrderInfoM order) {
        PayChooseCardFragment payFragment = new PayChooseCardFragment();
        Bundle args = new Bundle();
        // String is Serializable, so onCreateView can read this value back with getString.
        args.putSerializable("investment_id", investId);
        args.putSerializable("pay_info_object", payInfo);
        args.putSerializable("order_object", order);
        payFragment.setArguments(args);
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_choose_card, inflater, container, savedInstanceState);
        setTitle("添加银行卡");
        // getArguments must be non-null, so the fragment has to be built through newInstance.
        // payInfo is dereferenced without a check, so the pay info argument must not be null.
        investId = getArguments().getString("investment_id");
        orderInfo = (OrderInfoM) getArguments().getSerializable("order_object");
        payInfo = (PayInfoM) getArguments().getSerializable("pay_info_object");
        carInfo = payInfo.getAuthCardList();
        initViews();
        return mView;
    }

    private CardListAdapter cardListAdapter;

    private void initViews() {
        TextView tv = (TextView) myFindViewsById(R.id.tv_auth_pay);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        // The screen opens with focus on this label rather than on another focusable view.
        tv.requestFocus();
        cardListAdapter = new CardListAdapter(mContext);
        noScrollGridView.setAdapter(cardListAdapter);
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three card fields are stored before the asynchronous lookup starts, so its
                // callback can pass them on.
                bankCard = carInfo.get(position).getBankName();
                bankUrl = carInfo.get(position).getNormalLogo();
                bankLogo = carInfo.get(position).getLogo();
                getUserRelaNameId(position);
            }
        });
        cardListAdapter.setData(carInfo);
        // Sizes the grid from its children, so it must run after setData has given the adapter its
        // rows.
        AbsViewUtils.setGridViewHeightBasedOnChildren(noScrollGridView, 2);
        rela_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment's simple class name to the bind screen as its source
                // argument.
                startActivity(BankBindActivity.newInstance(mContext, PayChooseCardFragment.class.getSimpleName()));
            }
        });
    }

    /*个人真究姓名以及身份证Id*/
    private void getUserRelaNameId(final int position) {
        // Each tap sends a new request. On error only a message is shown and no navigation
        // happens.
        UserManager userManager = new UserManager();
        userManager.getAuthRealname(new Response.Listener<UserAuthInfoMWrapper>() {
            @Override
            public void onResponse(UserAuthInfoMWrapper response) {
                relaName = response.getData().getRealname();
                realId = response.getData().getIdcard();
                Logger.d("真实姓名及ID已获取");
                // The order id is taken from payInfo, not from orderInfo.
                gotoBankBind(payInfo.getOrderId(), relaName, realId, bankCard, bankUrl, bankLogo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    private void gotoBankBind(String orderId, String name, String realId, String bank, String bankUrl, String bankLogo) {
        DMBaseActivity dmb = (DMBaseActivity) getActivity();
        // Replaces the host's id_content container and adds the transaction to the back stack, so
        // back returns to this card list. The host must be a DMBaseActivity for the cast to
        // succeed.
        dmb.getFgManager().beginTransaction().replace(R.id.id_content,
                PayToBankBindFragment.newInstance(investId, orderId, name, realId, bank, bankUrl, bankLogo))
                .addToBackStack(null).commit();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    /**
     * Grid adapter that binds only each card's normal logo. Its rows come from setData in
     * initViews.
     */
    public class CardListAdapter extends DMListAdapter<PayInfoM.CardInfo> {

        public CardListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells reuse the ViewHolder kept in their tag. New cells are inflated once
            // and tagged, which avoids repeated view lookups.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_cards, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            final PayInfoM.CardInfo knowUsM = mData.get(position);
            // A white placeholder shows until Glide finishes loading the logo, and crossFade
            // animates the swap.
            Glide.with(mContext).load(knowUsM.getNormalLogo()).crossFade().placeholder(R.color.white).into(viewHolder.iv_item_cover);
            return convertView;
        }

        /**
         * Holds the cell's logo ImageView so a recycled cell can be rebound without finding the
         * view again.
         */
        public class ViewHolder {
            ImageView iv_item_cover;

            public ViewHolder(View itemView) {
                iv_item_cover = (ImageView) DMApplication.MyFindViewsById(itemView, R.id.iv_item_cover);
            }

        }
    }


}
