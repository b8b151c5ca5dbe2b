/*
 * Lists activity entries in a pull-to-refresh RecyclerView and opens a tapped entry's detail URL
 * in WebPageActivity. onCreateView inflates the shared list layout through the base class, then
 * initViews builds a FindActiveCommand and an ActiveAdapter. It passes both, with the swipe layout
 * and the list, to a delegator, which starts the first refresh. The command, adapter and delegator
 * are locals, so this fragment keeps no field for them after initViews returns.
 */
package cn.branolor.app.fragment.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.find.ActiveAdapter;
import cn.branolor.app.backend.command.FindActiveCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.news.FindActiveInfo;

/**
 * 活动
 */

public class ActiveFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipLayout;
    private RecyclerView mRecyclerView;

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_listview,inflater, container, savedInstanceState);
        initViews();
        return mView;
    }


    @Override
    protected void findViewByIDS() {
        mSwipLayout = myFindViewsById(R.id.id_swipe);
        mRecyclerView = myFindViewsById(R.id.id_RecyclerView);
    }


    /**
     * The number is stored under "stateType" in the arguments bundle. FindFragment passes 2 here.
     */
    public static ActiveFragment newInstance(int number) {
        Bundle args = new Bundle();
        args.putInt("stateType", number);
        ActiveFragment fragment = new ActiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        FindActiveCommand mCommand = new FindActiveCommand(this);
        ActiveAdapter mAdapter =
                new ActiveAdapter(mContext);
        RecyclerVIewDelegator<FindActiveInfo> mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand,
                mAdapter);
        // The refresh starts before the divider height and the empty picture are set.
        mListDelegator.beginHeaderRefreshing();
        mListDelegator.setDividerHeight(8);
        mListDelegator.setEmptyListPicResId(R.drawable.empty_active_icon);
        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<FindActiveInfo>() {
            @Override
            public void OnItemClick(FindActiveInfo item) {
                FindActiveInfo clickedProject = item;
                // The third argument of newIntent is always an empty string from this screen.
                startActivity(WebPageActivity.newIntent(mContext, clickedProject.getDetailUrl(), ""));

            }
        });
    }
}
