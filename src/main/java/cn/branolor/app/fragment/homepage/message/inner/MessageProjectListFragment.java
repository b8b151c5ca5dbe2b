package cn.branolor.app.fragment.homepage.message.inner;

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
import cn.branolor.app.adapter.base.recycleView.MessageProjectListAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.backend.command.message.MessageProjectCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.message.MessageProjectM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

/**
 * 消息项目列表
 */
public class MessageProjectListFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipLayout;
    private RecyclerView mRecyclerView;
    private MessageProjectListAdapter mAdapter;
    private MessageProjectCommand mCommand;

    private RecyclerVIewDelegator<MessageProjectM> mListDelegator;

    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_NUMBER = "message_number";
    public static final int MESSAGE_CARE = 1;
    public static final int MESSAGE_AFTER = 2;


    private int messagetNumber = 0;

    private int projectType = 1;

    @Override
    protected void findViewByIDS() {
        mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
    }

    public MessageProjectListFragment() {
        super();
    }

    public static MessageProjectListFragment newInstance(int messageType, int messageNumber) {
        MessageProjectListFragment fragment = new MessageProjectListFragment();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_TYPE, messageType);
        args.putInt(MESSAGE_NUMBER, messageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_message_project_list, inflater, container,
                savedInstanceState);
        initFirst();
        initViews();
        return mView;
    }

    private void initFirst() {
        projectType = getArguments().getInt(MESSAGE_TYPE);
        messagetNumber = getArguments().getInt(MESSAGE_NUMBER);
    }


    private void initViews() {
        mCommand = new MessageProjectCommand(mContext, projectType);
        mAdapter = new MessageProjectListAdapter(mContext);
        mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, mAdapter);

        if (projectType == MESSAGE_CARE) {
            mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_care_project);
        } else {
            mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_after_investe);
        }

        mListDelegator.beginHeaderRefreshing();
        mListDelegator.setDividerHeight(1);
        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<MessageProjectM>() {
            @Override
            public void OnItemClick(MessageProjectM item) {
                Logger.e("item地址" + item.getDetailUrl());
                if (!TextUtils.isEmpty(item.getDetailUrl()))
                    startActivity(WebPageActivity.newIntent(mContext, item.getDetailUrl(), ""));
                else
                    DMToast.show("详情页为空，不能进入");

                item.setRead(true);
            }
        });

        mListDelegator.setOnFirstLoad(new RecyclerVIewDelegator.OnFirstLoad() {
            @Override
            public void onSucess(int total) {
                initRedBot();
                initRefreshMessage();
            }
        });

    }


    /**
     * 初始化红点
     */
    private void initRedBot() {
        // the unread count may exceed the number of items loaded on the first page
        for (int i = 0; i < messagetNumber && i < mAdapter.getDataList().size(); i++) {
            mAdapter.getDataList().get(i).setRead(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initRefreshMessage() {
        if (DMApplication.getmMyselfUser() != null) {
            int refreshType = 2;
            if (projectType == MESSAGE_CARE) {
                refreshType = 2;
            } else {
                refreshType = 4;
            }
            MessageApi.getInstance().refreshMessage(refreshType, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d("评论消息刷新成功");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            }, this);
        }
    }

}
