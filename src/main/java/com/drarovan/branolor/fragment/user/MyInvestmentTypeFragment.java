/*
 * Shows one investment list filtered by a type code passed as the "investment_type" argument. An
 * InvestmentCommand built with that code feeds a ListDelegator, which fills the adapter and
 * handles pull-to-refresh. The list reloads every time the fragment resumes, and also when the
 * adapter fires its refresh callback. Tapping a row opens the project's detail page.
 */
package com.drarovan.branolor.fragment.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarovan.branolor.ListDelegator.ListDelegator;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.WebPageActivity;
import com.drarovan.branolor.adapter.base.InvestementListAdapter;
import com.drarovan.branolor.backend.command.InvestmentCommand;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.model.InvestmentM;
import com.drarovan.branolor.widget.LoadingFooter;

public class MyInvestmentTypeFragment extends BaseFragment {
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private LoadingFooter mFooter;
    private ListDelegator<InvestmentM> mListDelegator;
    private InvestementListAdapter mAdapter;
    private InvestmentCommand investmentCommand;
    private String currentType;

    @Override
    protected void findViewByIDS() {
        mRefreshLayout = (SwipeRefreshLayout) myFindViewsById(R.id.swipe);
        mListView = (ListView) myFindViewsById(R.id.listview);
        mFooter = new LoadingFooter(mContext);
    }

    public MyInvestmentTypeFragment() {
    }

    public static MyInvestmentTypeFragment newInstance(String currentType) {
        MyInvestmentTypeFragment fragment = new MyInvestmentTypeFragment();
        Bundle args = new Bundle();
        args.putString("investment_type", currentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_investment_type, inflater, container, savedInstanceState);
        // Read before initViews, because the command created there is built with this type.
        currentType = getArguments().getString("investment_type");
        initViews();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in screens opened from this list;
        // mListDelegator is set in onCreateView, which runs before onResume.
        mListDelegator.beginHeaderRefreshing();
    }

    private void initViews() {
        mAdapter = new InvestementListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        investmentCommand = new InvestmentCommand(currentType, this);
        mListDelegator = new ListDelegator<>(mListView, mRefreshLayout, getActivity(), investmentCommand, mAdapter);
        mListDelegator.setEmptyListStringResId(R.string.emptylist_invest);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvestmentM investment = mAdapter.getData().get(position);
                // Stage must be a numeric string; Integer.parseInt throws NumberFormatException
                // otherwise.
                startActivity(WebPageActivity.newProjectDetailIntent(mContext,
                        investment.getId(), Integer.parseInt(investment.getStage())));
            }
        });
        // Lets the adapter ask for a full reload, for example after an action on a row.
        mAdapter.setFreshListViewListener(new InvestementListAdapter.FreshListViewListener() {
            @Override
            public void onFresh() {
                mListDelegator.beginHeaderRefreshing();
            }
        });
    }

}
