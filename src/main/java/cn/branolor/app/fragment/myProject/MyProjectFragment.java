/*
 * Shows a pull-to-refresh list of project entries of one type and opens a tapped entry's URL.
 * newInstance stores the type in the arguments. onCreateView first inflates through the base
 * class, then initFirst reads the type back, and only then does initViews build the command,
 * adapter and delegator. That order matters because the command takes the type when it is
 * constructed. The delegator is given the list, the swipe layout, the command and the adapter
 * together, and it starts the first load itself.
 */
package cn.branolor.app.fragment.myProject;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.adapter.LeagueProjectAdapter;
import cn.branolor.app.backend.command.MyProjectCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.model.project.LeagueProjectInfo;

/**
 * 联盟项目
 */

public class MyProjectFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipLayout;
    private RecyclerView mRecyclerView;

    private MyProjectCommand mCommand;
    private LeagueProjectAdapter mAdapter;
    private RecyclerVIewDelegator<LeagueProjectInfo> mListDelegator;
    /**
     * This is only a default. initFirst replaces it with the "type_project" argument before the
     * command is built.
     */
    private String projectType = "0";

    /**
     * Besides the list views, this wires the toolbar back button so that it finishes the whole
     * hosting activity.
     */
    @Override
    protected void findViewByIDS() {
        mSwipLayout = myFindViewsById(R.id.id_swipe);
        mRecyclerView = myFindViewsById(R.id.id_RecyclerView);
        tv_title = myFindViewsById(R.id.toolbar_title_center);
        tv_title.setText("联盟项目");
        iv_back = myFindViewsById(R.id.toolbar_btn_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    private ImageView iv_back;
    private TextView tv_title;

    /**
     * Keeping the type in the arguments bundle lets initFirst read it back when the framework
     * re-creates the fragment.
     */
    public static MyProjectFragment newInstance(String projectType) {
        MyProjectFragment mFragment = new MyProjectFragment();
        Bundle args = new Bundle();
        args.putString("type_project", projectType);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_league_project, inflater, container, savedInstanceState);
        initFirst();
        initViews();
        return mView;
    }



    private void initFirst(){
        projectType = getArguments().getString("type_project");
    }

    private void initViews() {

        mCommand = new MyProjectCommand(projectType,this);
        mAdapter = new LeagueProjectAdapter(mContext);
        mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, mAdapter);
        // The empty-list picture is set before the first refresh starts.
        mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_alliance_project);
        mListDelegator.beginHeaderRefreshing();
        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<LeagueProjectInfo>() {
            @Override
            public void OnItemClick(LeagueProjectInfo item) {
                LeagueProjectInfo clickedProject = item;

                // The entry is opened through the helper from its project URL, not from a detail
                // page.
                IntentUtils.openWebSite(clickedProject.getProjectUrl());

            }
        });
    }

}
