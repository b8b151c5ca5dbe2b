/*
 * Shows the authorised cards from the PayInfoM passed in the arguments as a grid of bank logos.
 * Tapping a card saves its bank name and logo URLs into fields, then asks UserApi for the user's
 * real-name record. When that request succeeds, the content container is replaced with
 * PayToBankBindFragment, which gets the investment id, the order id, the two identity values and
 * the saved card fields. The click handler writes the card fields and the network callback reads
 * them, so they carry state between the two steps. The add-card row opens BankBindActivity
 * instead.
 */
package cn.branolor.app.fragment.user.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.me.bank.BankBindActivity;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.AbsViewUtils;
import cn.branolor.app.model.Wrappers.UserAuthInfoMWrapper;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.widget.NoScrollGridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.List;

public class PayChooseCardFragment extends BaseFragment {

    /**
     * Investment id read from the arguments; here it is only forwarded to PayToBankBindFragment.
     */
    private String                  investId;
    private OrderInfoM              orderInfo;
    private PayInfoM                payInfo;
    /**
     * Authorised cards taken from payInfo; the same list is handed to the adapter, so a grid
     * position indexes it directly.
     */
    private List<PayInfoM.CardInfo> carInfo;
    /**
     * bankCard, bankUrl and bankLogo are set by a grid tap and read later in the auth callback;
     * bankCard holds the bank name, not a card number. relaName is filled by that callback.
     */
    private String                  relaName, bankCard, bankUrl, bankLogo;
    private String                  realId;

    private NoScrollGridView noScrollGridView;
    private RelativeLayout   rela_add_card;

    private CardListAdapter cardListAdapter;

    @Override
    protected void findViewByIDS() {
        noScrollGridView = myFindViewsById(R.id.gv_cards);
        rela_add_card = myFindViewsById(R.id.rela_add_card);
    }

    /**
     * The argument keys must match the ones read in onCreateView; all three values are stored as
     * Serializable, so the model classes must stay Serializable.
     */
    public static PayChooseCardFragment newInstance(String investId, PayInfoM payInfo, OrderInfoM orderInfo) {
        PayChooseCardFragment fragment = new PayChooseCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("investment_id", investId);
        args.putSerializable("pay_info_object", payInfo);
        args.putSerializable("order_object", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_choose_card, inflater, container, savedInstanceState);
        setTitle("添加银行卡");
        // The id was stored with putSerializable; getString still returns it because the stored
        // object is a String.
        investId = getArguments().getString("investment_id");
        orderInfo =
            (OrderInfoM) getArguments().getSerializable("order_object");
        payInfo =
            (PayInfoM) getArguments().getSerializable("pay_info_object");
        carInfo = payInfo.getAuthCardList();

        initViews();
        return mView;
    }

    private void initViews() {
        // Gives initial focus to the tv_auth_pay label rather than leaving it to the grid or
        // another view.
        TextView tv = myFindViewsById(R.id.tv_auth_pay);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.requestFocus();
        cardListAdapter = new CardListAdapter(mContext);
        noScrollGridView.setAdapter(cardListAdapter);
        // Saves the chosen card's display fields, then starts the real-name lookup; navigation
        // happens only after that request succeeds.
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                bankCard = carInfo.get(position).getBankName();
                bankUrl = carInfo.get(position).getNormalLogo();
                bankLogo = carInfo.get(position).getLogo();
                getUserRelaNameId(position);
            }
        });
        cardListAdapter.setData(carInfo);
        // Runs after setData so the height helper measures the real card cells; called earlier, it
        // would size the grid for an empty adapter.
        AbsViewUtils.setGridViewHeightBasedOnChildren(noScrollGridView, 2);
        rela_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this class's simple name to BankBindActivity as the caller tag.
                startActivity(BankBindActivity.newInstance(mContext,
                                                           PayChooseCardFragment.class.getSimpleName
                                                               ()));
            }
        });
    }

    /**
     * Fetches the user's real-name auth record; the position argument is not read because the
     * click handler has already saved the card fields.
     */
    private void getUserRelaNameId(int position) {
        //判断是否实名认证
        UserApi.getInstance().getAuthRealname(new Response
            .Listener<UserAuthInfoMWrapper>() {
            @Override
            public void onResponse(UserAuthInfoMWrapper response) {
                // Copies the record's idcard value into relaName and its realname value into
                // realId, then passes both on unchanged.
                relaName = response.getData().getIdcard();
                realId = response.getData().getRealname();
                Logger.d("真实姓名  " + relaName + "    ID  " + realId);
                // The order id comes from payInfo, not from orderInfo.
                gotoBankBind(payInfo.getOrderId(), relaName, realId, bankCard, bankUrl, bankLogo);
            }
        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {

                                                        // On failure nothing navigates; the saved card
                                                        // fields stay set until the next tap overwrites
                                                        // them.
                                                        new DMNetErrorHandler().handleError(error, mContext);
                                                    }
                                                }, this
        );
    }

    /**
     * Casts the host to DMBaseActivity, so this fragment must run inside that activity type;
     * addToBackStack lets Back return to the card grid.
     */
    private void gotoBankBind(String orderId, String relaName, String realId, String banCard,
                              String bankUrl, String bankLogo) {
        DMBaseActivity base = (DMBaseActivity) getActivity();
        base.getFgManager()
            .beginTransaction()
            .replace(R.id.id_content,
                     PayToBankBindFragment.newInstance
                         (investId, orderId, relaName, realId, banCard, bankUrl, bankLogo))
            .addToBackStack(null)
            .commit();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    /**
     * Grid adapter backed by mData from DMListAdapter, which is filled through setData; each cell
     * shows only the card's normal logo.
     */
    public class CardListAdapter extends DMListAdapter<PayInfoM.CardInfo> {

        public CardListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell reuses the ViewHolder stored in its tag, so it skips inflation and
            // the view lookup.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {

                convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.list_item_cards, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            PayInfoM.CardInfo knowUsM = mData.get(position);
            // Glide ties the request to the ImageView, so a recycled cell's older load is replaced
            // by the new one; the white placeholder shows until the logo arrives.
            Glide.with(mContext).load(knowUsM.getNormalLogo())
                 .crossFade()
                 .placeholder(R.color.white)
                 .into(viewHolder.iv_item_cover);

            return convertView;
        }

        public class ViewHolder {

            ImageView iv_item_cover;

            public ViewHolder(View view) {
                iv_item_cover = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_item_cover);
            }
        }
    }
}
