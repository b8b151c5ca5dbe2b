/*
 * Shows a pull-to-refresh list of the current user's transaction records filtered by one of four
 * types, with a title that toggles a row of type buttons. newInstance stores the type's enum name
 * in the arguments, and onCreateView parses it back into mType. onCreateView then builds a
 * TransDetailListCommand from the user's access token and openid, hands it with the adapter to
 * ListDelegator and starts a refresh. Tapping a type button changes mType, sets the new type on
 * that same command, refreshes, updates the title and hides the row. mTransTypes, mTitles and
 * mSubTitles are parallel arrays indexed by position.
 */
package com.drarovan.branolor.fragment.user.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.branolor.ListDelegator.ListDelegator;
import com.drarovan.branolor.R;
import com.drarovan.branolor.adapter.base.Account.TransDetailListAdapter;
import com.drarovan.branolor.backend.command.TransDetailListCommand;
import com.drarovan.branolor.backend.command.TransDetailListCommand.TransType;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.TransDetailM;
import com.drarovan.branolor.singleton.DMApplication;

public class TradeListlFragment extends BaseFragment {


    private static String ARG_TYPE = "trans_type";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    private TransDetailListCommand mTransDetailListCommand;
    private TransDetailListAdapter mAdapter;
    private ListDelegator<TransDetailM> mListDelegator;

    private int mCurrentIndex = 0;
    private TransType mType;
    /**
     * The order is significant: position 0 to 3 ties each type to its entry in mTitles, to a case
     * in the switch of freshTypeButtons, and to a button handler in findTypeButtons.
     */
    private TransType[] mTransTypes = new TransType[]{
            TransType.ALLTRANS,
            TransType.RECHARGE,
            TransType.WITHDRAW,
            TransType.PROFIT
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
            "收益",
    };

    private LinearLayout lin_type_btns;
    private TextView tv_title;
    /**
     * Mirrors whether lin_type_btns is visible; starts false to match the GONE set in
     * findViewByIDS.
     */
    private boolean isShowTypeButtons = false;

    /**
     * These stay null until findTypeButtons runs on the first time the row is shown.
     */
    private Button btn_all;
    private Button btn_recharge;
    private Button btn_withdraw;
    private Button btn_profit;


    @Override
    protected void findViewByIDS() {
        mListView = myFindViewsById(R.id.id_listView);
        mSwipeRefreshLayout = myFindViewsById(R.id.id_swipelayout);
        lin_type_btns = myFindViewsById(R.id.lin_type_btns);
        tv_title = myFindViewsById(R.id.tv_title);
        lin_type_btns.setVisibility(View.GONE);
    }

    /**
     * Scans mTransTypes for the current mType and returns its position, e.g. WITHDRAW gives 2; it
     * returns -1 when mType is not one of the four.
     */
    private int getTypeIndex(TransType transType) {
        int index = -1;
        for (int i = 0; i < mTransTypes.length; i++) {
            if (mTransTypes[i] == mType) {
                index = i;
                break;
            }
        }
        return index;
    }


    public static TradeListlFragment newInstance(TransType object) {
        TradeListlFragment fragment = new TradeListlFragment();
        Bundle args = new Bundle();
        // The enum name is stored as a string; onCreateView turns it back with valueOf, which
        // throws IllegalArgumentException for a name that matches no constant.
        args.putString(ARG_TYPE, object.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_user_recharge, inflater, container, savedInstanceState);

        mAdapter = new TransDetailListAdapter(getActivity());

        mType = TransType.valueOf(getArguments().getString(ARG_TYPE));

        // Needs a current user from DMApplication to supply the token and openid.
        mTransDetailListCommand = new TransDetailListCommand(DMApplication.getmMyselfUser().getAccess_token(),
                DMApplication.getmMyselfUser().getOpenid(),
                mType,
                TradeListlFragment.this);
        // The delegator keeps this same command object, so resetTranstype can later change its
        // type and refresh through it.
        mListDelegator = new ListDelegator<TransDetailM>(mListView, mSwipeRefreshLayout, getActivity(),
                mTransDetailListCommand, mAdapter);
        mListDelegator.setEmptyListStringResId(R.string.emptylist_recharge);

        // Starts the first load as soon as the view is built.
        mListDelegator.beginHeaderRefreshing();

        setTitle();

        return mView;
    }

    //设置标题头，点击弹出所有的交易分类按钮
    private void setTitle() {
        // With an index of -1 this array lookup would throw ArrayIndexOutOfBoundsException.
        tv_title.setText(mTitles[getTypeIndex(mType)]);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freshTypeButtons();
            }
        });
    }

    //显示或隐藏四种查找交易记录的按钮，并标出当前分类
    private void freshTypeButtons() {
        if (isShowTypeButtons) {
            lin_type_btns.setVisibility(View.GONE);
            isShowTypeButtons = false;
        } else {
            lin_type_btns.setVisibility(View.VISIBLE);
            isShowTypeButtons = true;
            // The first call always takes this branch because the flag starts false, so the button
            // fields are set before any case below uses them. Each later show looks the buttons up
            // again and re-attaches their listeners.
            findTypeButtons();
        }


        // Runs on both show and hide; with index -1 no case matches and no button is highlighted.
        switch (getTypeIndex(mType)) {
            case 0:
                changeStylePress(btn_all);
                break;
            case 1:
                changeStylePress(btn_recharge);
                break;
            case 2:
                changeStylePress(btn_withdraw);
                break;
            case 3:
                changeStylePress(btn_profit);
                break;
        }

    }


    //按钮被按下的样式
    private void changeStylePress(Button btn) {
        // All four buttons are reset first so that only the button passed in ends up highlighted.
        changeStyleDefault(btn_all, btn_recharge, btn_withdraw, btn_profit);
        btn.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(mContext.getResources().getColor(R.color.white));

    }

    //重置按钮的默认样式
    private void changeStyleDefault(Button... btns) {
        for (Button btn : btns) {
            btn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_btn_background));
            btn.setTextColor(mContext.getResources().getColor(R.color.gray_btn_text));
        }
    }

    //找到四种分类的按钮，按下时切换分类、填充标题并隐藏按钮
    private void findTypeButtons() {
        btn_all = myFindViewsById(R.id.btn_all);
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType is updated before the refresh so that later calls to getTypeIndex, such as
                // the highlight on the next show, see the new type.
                mType = TransType.ALLTRANS;
                resetTranstype(mTransTypes[0]);
                tv_title.setText(mTitles[0]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });

        btn_recharge = myFindViewsById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransType.RECHARGE;
                resetTranstype(mTransTypes[1]);
                tv_title.setText(mTitles[1]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });

        btn_withdraw = myFindViewsById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransType.WITHDRAW;
                resetTranstype(mTransTypes[2]);
                tv_title.setText(mTitles[2]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });

        btn_profit = myFindViewsById(R.id.btn_profit);
        btn_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = TransType.PROFIT;
                resetTranstype(mTransTypes[3]);
                tv_title.setText(mTitles[3]);
                lin_type_btns.setVisibility(View.GONE);
                isShowTypeButtons = false;
            }
        });

    }

    /**
     * Changes the type on the shared command and refetches; ListDelegator holds the same command,
     * so the new request uses the new type.
     */
    private void resetTranstype(TransType transType) {
        mTransDetailListCommand.setTransType(transType);
        mListDelegator.beginHeaderRefreshing();
    }

    /**
     * Adapter over the four types for a spinner: getItem returns the enum name, while each row
     * shows the matching entry of mTitles.
     */
    private class TransTypeSpinnerAdapter extends BaseAdapter {

        private Context mContext;

        public TransTypeSpinnerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count comes from mTransTypes, so mTitles needs at least as many entries for
            // getView not to go out of bounds.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it carries the NON_DROPDOWN tag; otherwise a new
            // view is inflated and tagged so it can be reused later.
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_title, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            // The inflated layout must contain a TextView with id android.R.id.text1.
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(mTitles[position]);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows are built the same way as the selected view, so both show the same
            // title text.
            return getView(position, convertView, parent);
        }
    }
}
