/*
 * Shows the user's bound bank card. It fetches the card from the server and fills the logo, bank
 * name, card type and the number formatted by MyTextViewUtils. Tapping the card opens
 * BankBind02Fragment in edit mode with this class's simple name as the origin tag, unless the
 * card's cash status is "2". The fetched card is kept in a field that the view filler, the click
 * listener and the navigation method all read.
 */
package cn.branolor.app.fragment.user.bankoperation.BankcardBind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.Wrappers.MyCardMWrapper;
import cn.branolor.app.model.bank.BankCardCheckInfoM;
import cn.branolor.app.model.bank.MyCard;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

/**
 * Description: 显示绑定的银行卡信息
 */
public class BankInfoShowFragment extends BaseFragment {

    private ImageView iv_bank_logo;
    private TextView tv_bankcard_name;
    private TextView tv_bankcard_number;
    private RelativeLayout rela_card;
    private TextView tv_bankcard_type;
    /**
     * Latest card from the server; null until the first fetch succeeds.
     */
    private MyCard myCard;

    @Override
	protected void findViewByIDS() {
       rela_card=(RelativeLayout)myFindViewsById(R.id.rela_card);
        iv_bank_logo=(ImageView)myFindViewsById(R.id.iv_bank_logo);
        tv_bankcard_name=(TextView)myFindViewsById(R.id.tv_bankcard_name);
        tv_bankcard_type=(TextView)myFindViewsById(R.id.tv_bankcard_type);
        tv_bankcard_number=(TextView)myFindViewsById(R.id.tv_bankcard_number);
    }

	/**
	 * Takes no arguments, because all data comes from the server.
	 */
	public static BankInfoShowFragment newInstance(){
		return new BankInfoShowFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.fragment_my_bankcard_info,inflater,container,savedInstanceState);
		setTitle("银行卡");
		initData();
		return mView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the shown card current after returning from the edit
        // step. On first display both onCreateView and onResume run, so two fetches are sent.
        initData();
    }

    private void initData(){
        UserApi.getInstance().getMyCard(new Response.Listener<MyCardMWrapper>() {
            @Override
            public void onResponse(MyCardMWrapper response) {
                // Stored before initVIew so the filler and the later click handler read the same
                // card.
                myCard=response.getData();
                Logger.e(response.getData().toJson());
                initVIew();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error,mContext);
            }
        },this);
    }

    @SuppressWarnings("deprecation")
	private void initVIew(){
        tv_bankcard_number.setText(MyTextViewUtils.setBlankPer4Number(myCard.getCardNo()));
        Glide.with(mContext).load(myCard.getLogo()).crossFade().into(iv_bank_logo);
        tv_bankcard_name.setText(myCard.getBankNm());
		tv_bankcard_type.setText(myCard.getCardType());
        // Each refresh installs a new listener that replaces the old one, and it reads the myCard
        // field at tap time.
        rela_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cash status "2" blocks editing; any other value, including null, opens the
                // edit screen.
                if(!"2".equals(myCard.getCashStatus())){
                    gotoModifyBankInfo();
                }
            }
        });
    }

	/**
	 * 跳转到添加银行卡第二步，修改银行卡信息
	 */
	private void gotoModifyBankInfo() {
		// The card's id and normal logo are wrapped in a BankCardCheckInfoM so step two gets its
		// card data without a new card check. The origin tag makes step two pop back here after
		// saving.
		DMBaseActivity base = (DMBaseActivity) getActivity();
		base.getFgManager().beginTransaction()
				.replace(
						R.id.id_content,
						BankBind02Fragment.newInstance(
								new BankCardCheckInfoM(myCard.getId(), myCard
										.getNormalLogo()), myCard.getCardNo(),
								myCard,BankInfoShowFragment.class.getSimpleName())).addToBackStack(null)
				.commit();
	}

}
