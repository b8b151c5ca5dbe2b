/*
 * A paged project list whose query is status, keyword, city and industry. initFirst takes these
 * from the fragment arguments. initViews builds a PublicInvestmentCommand from them and hands it,
 * with an adapter, to a RecyclerVIewDelegator, which loads and shows the pages. keyChange and
 * typeChange (FilterListener) and freshData let a host change the query or reload. They replace
 * the command and restart a header refresh. The new filter values are also written back into the
 * arguments, so a view created later starts from them.
 */
package cn.branolor.app.fragment.homepage.investment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.base.recycleView.PublicInvestmentListAdapter;
import cn.branolor.app.backend.command.investment.PublicInvestmentCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.project.Project;

public class InvestentListFragment extends BaseFragment implements FilterListener {
    /**
     * Argument key. When true, initTop shows the bottom bar and initViews uses the search-result
     * empty-list picture.
     */
    public static final String IS_SEARCH_LIST_RESULT = "is_search_list_result";
    // UI
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipLayout;
    private View id_bottombar;


    // logic data
    private RecyclerVIewDelegator<Project> mListDelegator;
    private PublicInvestmentCommand mCommand;

    // command data
    private String status = "99";
    private String keyword = null;
    private String industryID = null;
    private String cityID = null;

    @Override
    protected void findViewByIDS() {
        id_bottombar = myFindViewsById(R.id.id_bottombar);
        mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
    }

    /**
     * Read from the arguments in initFirst, so it is only valid after onCreateView starts.
     */
    private boolean isSearchList = false;

    public static InvestentListFragment newInstance(String projectType) {
        return newInstance(projectType, null);
    }

    /**
     * The caller's bundle is used as the arguments object, not a new one. Any "keyword",
     * "industry", "region", "status" or IS_SEARCH_LIST_RESULT it holds is picked up by initFirst.
     */
    public static InvestentListFragment newInstance(String projectType, Bundle bundle) {
        InvestentListFragment mFragment = new InvestentListFragment();
        Bundle args;
        if (bundle != null) {
            args = bundle;
        } else {
            args = new Bundle();
        }
        args.putString("type_project", projectType);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initFirst must come before initTop and initViews, because both read isSearchList and the
        // query fields it fills.
        createView(R.layout.fragment_investment_public_list, inflater, container, savedInstanceState);
        setTitle("检索列表");
        initFirst();
        initTop();
        initViews();
        return mView;
    }

    private void initTop() {
        if (isSearchList) {
            id_bottombar.setVisibility(View.VISIBLE);
        } else {
            id_bottombar.setVisibility(View.GONE);
        }
    }

    private void initFirst() {
        isSearchList = getArguments().getBoolean(IS_SEARCH_LIST_RESULT, false);
        status = getArguments().getString("type_project", "99");
        keyword = getArguments().getString("keyword", null);
        industryID = getArguments().getString("industry", null);
        cityID = getArguments().getString("region", null);
        // "status" wins over "type_project" only when non-empty. For example, type "5" with status
        // "" keeps "5", while status "6" gives "6".
        String newStatus = getArguments().getString("status");
        if (!TextUtils.isEmpty(newStatus)) {
            status = newStatus;
        }
    }

    private void initViews() {
        // The command captures the current query values, so each later query change builds a new
        // command rather than editing these fields.
        mCommand = new PublicInvestmentCommand(status, keyword, cityID, industryID, this);
        PublicInvestmentListAdapter adapter = new PublicInvestmentListAdapter(mContext);
        mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, adapter);

        if (isSearchList) {
            mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_search_result);
        } else {
            mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_project);
        }

        // 初始化数据
        mListDelegator.beginHeaderRefreshing();

        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<Project>() {
            @Override
            public void OnItemClick(Project item) {
                mContext.startActivity(WebPageActivity.newProjectDetailIntent(mContext,
                        item.getId(), item.getStage(), item.getType()));
            }
        });
    }

    /**
     * A new keyword resets city and industry to "0". Writing them into the arguments means a view
     * created later (via initFirst) uses this search. If the view does not exist yet,
     * mListDelegator is null and only the arguments carry the change.
     */
    @Override
    public void keyChange(String newKeyword) {
        keyword = newKeyword;
        industryID = "0";
        cityID = "0";
        getArguments().putString("keyword", keyword);
        getArguments().putString("industry", industryID);
        getArguments().putString("region", cityID);
        mCommand = new PublicInvestmentCommand(status, keyword, cityID, industryID, this);
        if (mListDelegator != null) {
            mListDelegator.setCommand(mCommand);
            mListDelegator.beginHeaderRefreshing();
        }
    }

    /**
     * Unlike keyChange, the current keyword is kept and only city and industry are replaced.
     */
    @Override
    public void typeChange(String cityID, String industryID) {
        this.industryID = industryID;
        this.cityID = cityID;
        getArguments().putString("industry", industryID);
        getArguments().putString("region", cityID);
        mCommand = new PublicInvestmentCommand(status, keyword, cityID, industryID, this);
        if (mListDelegator != null) {
            mListDelegator.setCommand(mCommand);
            mListDelegator.beginHeaderRefreshing();
        }
    }

    /**
     * Reloads with the current command. It does nothing until initViews has created the delegator.
     */
    public void freshData() {
        if (mListDelegator != null) {
            mListDelegator.beginHeaderRefreshing();
        }
    }
}
