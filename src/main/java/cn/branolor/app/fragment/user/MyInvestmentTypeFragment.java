/*
 * Shows one tab of the user's investments, filtered by the type string from the arguments.
 * InvestmentCommand, built with that type, feeds RecyclerVIewDelegator, which fills
 * InvestementListAdapter, and the type also chooses the empty-list image. The list reloads on
 * every onResume instead of on creation. Tapping an item opens the project detail page, and the
 * adapter can ask for a reload through FreshListViewListener.
 */
package cn.branolor.app.fragment.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.InvestementListAdapter;
import cn.branolor.app.backend.command.InvestmentCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.InvestmentM;

/**
 * 我的 > 投资统计Fragment （当type为０时，显示我的投资全部状态列表页） 
 */
public class MyInvestmentTypeFragment extends BaseFragment{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipLayout;
    /**
     * Loads pages through mCommand, fills mAdapter, and owns the swipe refresh and the empty-list
     * image.
     */
    private RecyclerVIewDelegator<InvestmentM> mListDelegator;// 这里使用RecyclerViewDelegator

    private InvestementListAdapter mAdapter;
    private InvestmentCommand mCommand;

    /**
     * Read in onCreateView before initViews, which needs it for both the command and the empty
     * image.
     */
    private String currentType;

    @Override
    protected void findViewByIDS() {
        mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
    }

    public static MyInvestmentTypeFragment newInstance(String currentType) {
        MyInvestmentTypeFragment fragment = new MyInvestmentTypeFragment();
        Bundle args = new Bundle();
        args.putString("investment_type", currentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        createView(R.layout.fragment_my_investment_type, inflater, container, savedInstanceState);
        // Must come before initViews, or the command and switchEmptyImgSource would get null.
        currentType = getArguments().getString("investment_type");
        initViews();
        return mView;
    }

    @Override
    public void onResume() {
        // mListDelegator was created in onCreateView, which runs before onResume, so it is ready
        // here. Each return to this page, for example back from the detail page, reloads the list.
        super.onResume();
        
        // 刷新列表数据，自动刷新，不用单独写首次刷新
        // TODO: 应该判断内容不为空再进行请求
        mListDelegator.beginHeaderRefreshing();
    }

    private void initViews() {
        // The type is sent with the request, so each tab fetches only its own investments.
        mCommand = new InvestmentCommand(currentType, this);

        mAdapter = new InvestementListAdapter(mContext);

        mListDelegator = new RecyclerVIewDelegator<InvestmentM>(mRecyclerView, mSwipLayout,
                mContext, mCommand, mAdapter);
        switchEmptyImgSource(currentType);

        // RecyclerView Item点击回调
        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<InvestmentM>() {
            @Override
            public void OnItemClick(InvestmentM investment) {
                // The investment's own id is passed as the project id; getStage must hold a
                // number, or parseInt throws.
                startActivity(WebPageActivity.newProjectDetailIntent(mContext, investment.getId(), Integer.parseInt(investment.getStage())));
            }
        });

        // Adapter操作回调，如撤销操作要重新请求列表数据
        mAdapter.setFreshListViewListener(new InvestementListAdapter.FreshListViewListener() {
            @Override
            public void onFresh() {
                // The adapter calls this after an action such as an undo that changes the server
                // data, so the list is reloaded.
                mListDelegator.beginHeaderRefreshing();
            }
        });
    }

    /**
     * 切换空界面时图片资源显示.
     */
    private void switchEmptyImgSource(String currentType) {
        // Types "0" to "4" each get their own image; any other type keeps the delegator's default,
        // and null throws NullPointerException.
        switch (currentType) {
            case "0":
                mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_investment);
                break;

            case "1":
                mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_confirm_deal);
                break;

            case "2":
                mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_unpay_project);
                break;

            case "3":
                mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_sign_deal);
                break;

            case "4":
                mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_change_stock);
                break;

            default:
                break;
        }
    }
}
