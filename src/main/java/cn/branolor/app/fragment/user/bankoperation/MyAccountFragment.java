/*
 * Shows the signed-in user's account summary and sends the user on to card binding, recharge,
 * withdrawal and transaction-list screens. Each time the screen resumes with a token, it fires two
 * independent requests. The account request fills currentAccount and only then calls initViews,
 * which writes the amounts and attaches the click handlers. The card request fills myCard in the
 * background. The withdraw handler needs both results, so it refetches the card when myCard is
 * still null. Whether amounts are shown starts from the stored user config and is written back on
 * every toggle.
 */
package cn.branolor.app.fragment.user.bankoperation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.bank.BankBindActivity;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.backend.command.TransDetailListCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.fragment.user.bankoperation.BankcardBind.BankBind02Fragment;
import cn.branolor.app.fragment.user.trade.TradeListlFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.Wrappers.MyCardMWrapper;
import cn.branolor.app.model.Wrappers.UserAccountWrapper;
import cn.branolor.app.model.bank.BankCardCheckInfoM;
import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.model.user.UserAccountM;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMConst;
import cn.branolor.app.singleton.DMProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class MyAccountFragment extends BaseFragment {

    /**
     * Last account loaded by getAccountInfoData; showMon and initViews read it, so they are only
     * reached after a successful account response.
     */
    private UserAccountM currentAccount;
    private TextView tv_invest_total;
    private TextView tv_invest_balance;
    private RelativeLayout rela_banks;
    private TextView tv_bind_bank;
    private ImageView iv_show_mon;
    /**
     * True when the amounts are shown as numbers instead of being masked; seeded from the user
     * config in onCreateView and flipped by the eye icon.
     */
    private boolean isShowPwd=false;
    private TextView tv_recharge;
    private TextView tv_withdraw;
    private TextView tv_profit;
    private TextView tv_alltrans;
    private RelativeLayout rela_recharge;
    private RelativeLayout rela_withdraw;
    /**
     * Set in initViews from the account's card status; decides whether the card row and the
     * withdraw row open card pages or the bind flow.
     */
    private boolean isBindCard=false;
    /**
     * Card from getBankInfoData; stays null until that request returns data, which the withdraw
     * handler checks before use.
     */
    private MyCard myCard;

    @Override
    protected void findViewByIDS() {
        tv_invest_total= (TextView) myFindViewsById(R.id.tv_invest_total_content);
        tv_invest_balance= (TextView) myFindViewsById(R.id.tv_invest_balance_content);

        rela_banks = (RelativeLayout) myFindViewsById(R.id.rela_banks);
        tv_bind_bank = (TextView) myFindViewsById(R.id.tv_bind_bank);

        iv_show_mon = (ImageView) myFindViewsById(R.id.iv_invest_ishow);

        tv_recharge = (TextView) myFindViewsById(R.id.addfunds);
        tv_withdraw = (TextView) myFindViewsById(R.id.withdraw);
        tv_profit = (TextView) myFindViewsById(R.id.profit);
        tv_alltrans = (TextView) myFindViewsById(R.id.alltrans);

        rela_recharge = (RelativeLayout) myFindViewsById(R.id.rela_recharge);
        rela_withdraw = (RelativeLayout) myFindViewsById(R.id.rela_withdraw);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MyAccountFragment.
     */
    public static MyAccountFragment newInstance() {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_account, inflater, container, savedInstanceState);
        setTitle(getString(R.string.my_account_self));
        // Read here so the first initViews call renders the stored choice; the eye toggle later
        // writes the new value back to the same config.
        isShowPwd= DMApplication.getuserConfig().isShowMyAccountMoney();
        return mView;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so account and card data are reloaded after coming
        // back from the screens opened here; the next line requires a DMBaseFragmentActivity02
        // host or the cast throws.
        super.onResume();
        ((DMBaseFragmentActivity02)getActivity()).setStatusBarColor(R.color.colorPrimary);
        // Without a token neither request is sent, so initViews never runs and no click handler is
        // attached.
        if (DMApplication.getToken() != null) {
            getAccountInfoData();
            getBankInfoData();
        }
    }

    /**
     * Loads the account summary; on success it stores the data and rebuilds the views, and on any
     * error it leaves the screen through onBack.
     */
    private void getAccountInfoData() {
        UserApi.getInstance()
                .getMyAccountInfo(new Response.Listener<UserAccountWrapper>() {
                    @Override
                    public void onResponse(UserAccountWrapper response) {
                        Logger.e(response.getData().toJson());
                        // currentAccount must be set before initViews, because showMon and the
                        // card-status check read it.
                        currentAccount = response.getData();
                        initViews();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                        // A failed load closes the screen instead of showing empty or stale
                        // amounts.
                        onBack();
                    }
                }, this);
    }

    /**
     * Fetches the bound card into myCard without touching any view; errors are only logged and
     * leave myCard as it was.
     */
    private void getBankInfoData() {
        UserApi.getInstance()
                .getMyCard(new Response.Listener<MyCardMWrapper>() {
                    @Override
                    public void onResponse(MyCardMWrapper response) {
                        // A null wrapper leaves myCard unchanged, while a wrapper whose data is
                        // null sets myCard to null.
                        if (response!=null){
                            myCard=response.getData();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(error.toString());
                    }
                }, this);
    }

    /**
     * Called after each account response, so listeners are set again each time; setOnClickListener
     * replaces the previous listener, so they do not stack.
     */
    private void initViews() {
        if (isShowPwd){
            showMon();
        }else {
            hideMon();
        }
        // Card status "1" or "2" counts as bound; any other value, including null, counts as
        // unbound, e.g. "0" shows the unbind text and sets isBindCard false.
        if ("1".equals(currentAccount.getCardStatus())||"2".equals(currentAccount.getCardStatus())){
            tv_bind_bank.setText(getString(R.string.isbind));
            isBindCard=true;
        }else {
            tv_bind_bank.setText(getString(R.string.unbind));
            isBindCard=false;
        }
        rela_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBindCard){
                    startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                            "fragment_bankinfo_show"));
                }else{
                    gotoBindCard();
                }
            }
        });
        iv_show_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPwd){
                    isShowPwd=false;
                    hideMon();
                }else {
                    isShowPwd=true;
                    showMon();
                }
                // The config is fetched, updated and stored back so the choice is still in effect
                // the next time onCreateView runs.
                UserConfig userConfig = DMApplication.getuserConfig();
                userConfig.setShowMyAccountMoney(isShowPwd);
                DMApplication.setUserConfig(userConfig);
            }
        });
        // Each of the four text links opens the same list fragment, filtered by a different
        // TransType.
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTransDetailFragment(TransDetailListCommand.TransType.RECHARGE);
            }
        });
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTransDetailFragment(TransDetailListCommand.TransType.WITHDRAW);
            }
        });
        tv_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTransDetailFragment(TransDetailListCommand.TransType.PROFIT);
            }
        });
        tv_alltrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTransDetailFragment(TransDetailListCommand.TransType.ALLTRANS);
            }
        });
        rela_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_bank_recharge"));
            }
        });
        rela_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbound goes to the bind flow; bound with no card loaded refetches and waits; a
                // cash status of "0" opens card editing; anything else opens the withdraw screen.
                // Example: isBindCard true and getCashStatus() "0" leads to gotoModifyBankInfo.
                if (isBindCard){
                    if (myCard == null){
                        // Returns with no feedback; the request only refills myCard, so the user
                        // has to tap again after it arrives.
                        getBankInfoData();
                        return;
                    }
                    if ("0".equals(myCard.getCashStatus())){
                        gotoModifyBankInfo();
                    }else {
                        startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                                "fragment_bank_withdraw"));
                    }
                }else{
                    gotoBindCard();
                }
            }
        });
    }

    /**
     * Replaces id_content with BankBind02Fragment, prefilled from myCard and given
     * DMConst.BINDCARD_TO_WITHDRAW; the back stack entry returns here. Needs a non-null myCard,
     * which the withdraw handler checks first.
     */
    private void gotoModifyBankInfo() {
        DMBaseActivity base = (DMBaseActivity)getActivity();
        base.getFgManager().beginTransaction()
                .replace(R.id.id_content, BankBind02Fragment.newInstance(
                        new BankCardCheckInfoM(myCard.getId(), myCard.getNormalLogo()),
                        myCard.getCardNo(), myCard, DMConst.BINDCARD_TO_WITHDRAW))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the bind activity with the same withdraw purpose constant that gotoModifyBankInfo
     * passes.
     */
    private void gotoBindCard(){
        startActivity(BankBindActivity.newInstance(mContext, DMConst.BINDCARD_TO_WITHDRAW));
    }

    /**
     * Goes through the activity's support fragment manager, whereas gotoModifyBankInfo uses
     * getFgManager; both replace id_content and add a back stack entry.
     */
    private void gotoTransDetailFragment(TransDetailListCommand.TransType type){
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.id_content,TradeListlFragment.newInstance(type))
                .addToBackStack(null)
                .commit();
        // Dismisses any progress dialog still showing once the list fragment has been committed.
        DMProgressBar.hideProgressDislog();
    }

    /**
     * Switches to the open-eye icon and writes the total and usable balance from currentAccount
     * with comma grouping.
     */
    private void showMon(){
        iv_show_mon.setImageResource(R.drawable.my_account_eye);
        tv_invest_total.setText(MyTextViewUtils.addCommaToNumber(currentAccount.getFundAmount()));
        tv_invest_balance.setText(MyTextViewUtils.addCommaToNumber(currentAccount.getUseableBalance()));
    }

    /**
     * Masks both amounts with a fixed six-asterisk string; currentAccount is not read, so this
     * also works before any data arrives.
     */
    private void hideMon(){
        iv_show_mon.setImageResource(R.drawable.my_account_close_eye);
        tv_invest_total.setText("******");
        tv_invest_balance.setText("******");
    }
}
