/*
 * Shows a refreshable list of the signed-in user's account transactions, filtered by one of four
 * transaction types. newInstance stores the type's enum name as an argument, and initList turns it
 * back into mType. initList then builds a TransDetailListCommand with the user's access token and
 * openid and hands it, with the adapter, to a RecyclerVIewDelegator, which starts loading at once.
 * Tapping the title toggles a row of four type buttons. Choosing a button changes mType, updates
 * the command and the title, and reloads the list. mTransTypes, mTitles and mSubTitles are kept in
 * the same order, so one index picks a type and its labels.
 */
package cn.branolor.app.fragment.user.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.adapter.Account.TransDetailListAdapter;
import cn.branolor.app.backend.command.TransDetailListCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.TransDetailM;
import cn.branolor.app.singleton.DMApplication;

public class TradeListlFragment extends BaseFragment {
    /**
     * Bundle key for the transaction type; newInstance writes it and initList reads it.
     */
    private static String ARG_TYPE = "trans_type";


    private TransDetailListCommand.TransType mType;
    /**
     * The order here matches the titles below, the button cases in freshTypeButtons and the
     * adapter rows, so changing one array means changing all of them.
     */
    private TransDetailListCommand.TransType[] mTransTypes = new TransDetailListCommand.TransType[]{
            TransDetailListCommand.TransType.ALLTRANS,
            TransDetailListCommand.TransType.RECHARGE,
            TransDetailListCommand.TransType.WITHDRAW,
            TransDetailListCommand.TransType.PROFIT
    };
    private String[] mTitles = new String[]{
            "交易明细",
            "充值明细",
            "提现明细",
            "收益记录"
    };

    private String[] mSubTitles = new String[]{
            "全部",
            "充值",
            "提现",
            "收益"
    };

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipLayout;
    private RecyclerVIewDelegator<TransDetailM> mListDelegator;

    private TransDetailListAdapter mAdapter;
    private TransDetailListCommand mCommand;


    private Button btn_all;
    private Button btn_recharge;
    private Button btn_withdraw;
    private Button btn_profit;
    private TextView tv_title;
    private LinearLayout lin_type_btns;
    /**
     * Tracks whether lin_type_btns is visible. It starts false to match the GONE set in
     * findViewByIDS.
     */
    private boolean isShowTypeButtons = false;


    @Override
    protected void findViewByIDS() {
        mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
        lin_type_btns = (LinearLayout) myFindViewsById(R.id.lin_type_btns);
        tv_title = (TextView) myFindViewsById(R.id.tv_title);
        // The type buttons start hidden. Their fields stay null until findTypeButtons runs on the
        // first toggle.
        lin_type_btns.setVisibility(View.GONE);
    }

    /**
     * Scans mTransTypes for the field mType and returns its position. For example, WITHDRAW gives
     * 2. It returns -1 when the type is not in the array.
     */
    private int getTypeIndex(TransDetailListCommand.TransType transType) {
        for (int i = 0; i < mTransTypes.length; i++) {
            if (mTransTypes[i] == mType) {
                return i;
            }
        }

        return -1;
    }

    public static TradeListlFragment newInstance(TransDetailListCommand.TransType type) {
        TradeListlFragment fragment = new TradeListlFragment();
        Bundle args = new Bundle();
        // The enum name is stored as a String so it fits in the arguments Bundle; initList
        // restores it with valueOf.
        args.putString(ARG_TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_user_recharge, inflater, container, savedInstanceState);

        // initList must run before setTitle, because it sets the mType that setTitle looks up.
        initList();
        setTitle();

        ((DMBaseFragmentActivity02) getActivity()).setStatusBarColor(R.color.white);

        return mView;
    }

    private void initList() {
        mAdapter = new TransDetailListAdapter(getActivity());

        // valueOf throws IllegalArgumentException if the stored name is not a TransType constant,
        // and NullPointerException if no name was stored.
        mType = TransDetailListCommand.TransType.valueOf(
                getArguments().getString(ARG_TYPE));
        // The token and openid are read from the current user only here. A later type change just
        // swaps the type on this same command.
        mCommand = new TransDetailListCommand(
                DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(),
                mType,
                this
        );

        mListDelegator = new RecyclerVIewDelegator<>(
                mRecyclerView,
                mSwipLayout,
                mContext,
                mCommand,
                mAdapter
        );
        mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_untrade);
        // Starts the first load right away, showing the refresh indicator.
        mListDelegator.beginHeaderRefreshing();
    }

    private void setTitle() {
        // The title comes from the index of mType; for example, RECHARGE shows mTitles[1].
        tv_title.setText(mTitles[getTypeIndex(mType)]);
        // tapping the title toggles the type buttons
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freshTypeButtons();
            }
        });
    }

    /**
     * Flips the panel's visibility. Because the flag starts false, the first call always shows the
     * panel and runs findTypeButtons, so the button fields are set before the switch below uses
     * them. Each later show looks the buttons up again and reattaches their listeners.
     */
    private void freshTypeButtons() {
        if (isShowTypeButtons) {
            lin_type_btns.setVisibility(View.GONE);
            isShowTypeButtons = false;
        } else {
            lin_type_btns.setVisibility(View.VISIBLE);
            isShowTypeButtons = true;
            findTypeButtons();
        }
        // Highlights the button for the current type on every toggle, so a type chosen earlier is
        // marked again when the panel reopens.
        switch (getTypeIndex(mType)) {
            case 0:    //全部
                changeStylePress(btn_all);
                break;
            case 1:  //充值
                changeStylePress(btn_recharge);
                break;
            case 2:  //提现
                changeStylePress(btn_withdraw);
                break;
            case 3:  //收益
                changeStylePress(btn_profit);
                break;
        }
    }

    /**
     * All four buttons are reset to grey first, so afterwards only the given one shows the primary
     * colour.
     */
    private void changeStylePress(Button btn) {
        changeStyleDefault(btn_all, btn_recharge, btn_withdraw, btn_profit);
        btn.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void changeStyleDefault(Button... btns) {
        for (Button btn : btns) {
            btn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_btn_background));
            btn.setTextColor(mContext.getResources().getColor(R.color.gray_btn_text));
        }
    }

    private void findTypeButtons() {
        btn_all = (Button) myFindViewsById(R.id.btn_all);
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button follows the same steps. It sets mType, pushes the type to the
                // command and reloads, updates the title from the same index, then hides the panel
                // and clears the flag so the next tap on the title shows it again.
                mType = TransDetailListCommand.TransType.ALLTRANS;
                resetTranstype(mTransTypes[0]);
                tv_title.setText(mTitles[0]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });
        btn_recharge = (Button) myFindViewsById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransDetailListCommand.TransType.RECHARGE;
                resetTranstype(mTransTypes[1]);
                tv_title.setText(mTitles[1]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });
        btn_withdraw = (Button) myFindViewsById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransDetailListCommand.TransType.WITHDRAW;
                resetTranstype(mTransTypes[2]);
                tv_title.setText(mTitles[2]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });
        btn_profit = (Button) myFindViewsById(R.id.btn_profit);
        btn_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransDetailListCommand.TransType.PROFIT;
                resetTranstype(mTransTypes[3]);
                tv_title.setText(mTitles[3]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });
    }

    /**
     * Only the type changes on the existing command. The delegator's header refresh then reloads
     * the list with the new type.
     */
    private void resetTranstype(TransDetailListCommand.TransType transType) {
        mCommand.setTransType(transType);
        mListDelegator.beginHeaderRefreshing();
    }

    /**
     * Adapter over the four types. Each row shows the matching mTitles entry, getItem returns the
     * enum name, and the position doubles as the item id.
     */
    private class TransTypeSpinnerAdapter extends BaseAdapter {
        private Context mContext;

        public TransTypeSpinnerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mTransTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return mTransTypes[position].name();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused only when it carries the "NON_DROPDOWN" tag. Otherwise a
            // new title layout is inflated and tagged.
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_spinner_title, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(mTitles[position]);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows use the same title layout as the closed view.
            return getView(position, convertView, parent);
        }
    }

}
