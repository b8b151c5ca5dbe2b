/*
 * Lists projects in a pull-to-refresh RecyclerView. The data comes from FindProjectCommand and
 * ProjectAdapter, joined through the delegator, and a tapped entry's detail URL opens in
 * WebPageActivity. initViews builds those three objects and starts the first refresh. It also
 * queues a message that fires 1.5 seconds later, and its handler tells the adapter that the first
 * ten rows changed so they bind again.
 */
package cn.branolor.app.fragment.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.find.ProjectAdapter;
import cn.branolor.app.backend.command.FindProjectCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.news.FindProjectInfo;

/**
 * 查找项目
 */

public class ProjectFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipLayout;
    private RecyclerView mRecyclerView;
    private RecyclerVIewDelegator<FindProjectInfo> mListDelegator;
    private FindProjectCommand mCommand;

    private ProjectAdapter mAdapter;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment.
     * Every message, whatever its what value, triggers the same rebind.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The range is fixed at start 0 and count 10, whatever number of rows has loaded.
            mAdapter.notifyItemRangeChanged(0, 10);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_listview, inflater, container, savedInstanceState);
        initViews();
        return mView;
    }

    @Override
    protected void findViewByIDS() {
        mSwipLayout = myFindViewsById(R.id.id_swipe);
        mRecyclerView = myFindViewsById(R.id.id_RecyclerView);
    }

    /**
     * The number is stored under "stateType". FindFragment passes 0 here.
     */
    public static ProjectFragment newInstance(int number) {
        Bundle args = new Bundle();
        args.putInt("stateType", number);
        ProjectFragment fragment = new ProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        mCommand = new FindProjectCommand(this);
        mAdapter = new ProjectAdapter(mContext);

        mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, mAdapter);

        mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_project);
        mListDelegator.beginHeaderRefreshing();
        // The divider height is set after the refresh has started.
        mListDelegator.setDividerHeight(10);

        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<FindProjectInfo>() {
            @Override
            public void OnItemClick(FindProjectInfo item) {
                FindProjectInfo clickedProject = item;
                startActivity(WebPageActivity.newIntent(mContext, clickedProject.getDetailUrl(), ""));
            }
        });

        // This sends one delayed message for each time the view is created, and the handler
        // ignores what 0.
        mHandler.sendEmptyMessageDelayed(0, 1500);
    }


}
