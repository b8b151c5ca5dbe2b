package cn.branolor.app.fragment.homepage.message.inner;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.ListDelegator.RecyclerVIewDelegator;
import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.adapter.base.recycleView.MessageNoticeAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.backend.command.message.MessageNoticeCommand;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.message.MessageNoticeM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

/**
 * 消息系统列表
 */
public class MessageNoticeListFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipLayout;
    private RecyclerView mRecyclerView;
    private MessageNoticeAdapter mAdapter;
    private MessageNoticeCommand mCommand;


    private RecyclerVIewDelegator<MessageNoticeM> mListDelegator;

    @Override
    protected void findViewByIDS() {
        mSwipLayout = (SwipeRefreshLayout) myFindViewsById(R.id.id_swipe);
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);

    }

    public MessageNoticeListFragment() {
        super();
    }

    public static MessageNoticeListFragment newInstance() {
        MessageNoticeListFragment fragment = new MessageNoticeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_system_notice, inflater, container,
                savedInstanceState);
        setTitle("系统公告");
        initViews();
        initRefreshMessage();
        return mView;
    }


    private void initViews() {
        mCommand = new MessageNoticeCommand(mContext);
        mAdapter = new MessageNoticeAdapter(mContext);
        mListDelegator = new RecyclerVIewDelegator<>(mRecyclerView, mSwipLayout, mContext, mCommand, mAdapter);
        mListDelegator.beginHeaderRefreshing();
        mListDelegator.setEmptyListPicResId(R.drawable.img_blank_tip_message);
        mListDelegator.setOnItemClickListener(new RecyclerVIewDelegator.OnItemClickListener<MessageNoticeM>() {
            @Override
            public void OnItemClick(MessageNoticeM item) {
                startActivity(WebPageActivity.newIntent(mContext, item.getExtra(), "系统公告"));
            }
        });

    }


    private void initRefreshMessage() {
        if (DMApplication.getmMyselfUser() != null) {
            MessageApi.getInstance().refreshMessage(1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d("系统消息刷新成功");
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
