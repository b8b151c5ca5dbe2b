package cn.branolor.app.fragment.homepage.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.adapter.base.recycleView.MessageTypeListAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.DividerItemDecoration;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.model.Wrappers.message.MessageWrapper;
import cn.branolor.app.model.message.MessageGetM;
import cn.branolor.app.model.message.MessageTypeM;
import cn.branolor.app.singleton.DMApplication;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MessageTypeListAdapter mAdapter;

    private IYWConversationService conversationService;

    List<MessageTypeM> messageList_login = new ArrayList<MessageTypeM>() {
        {
            add(new MessageTypeM(R.drawable.icon_project_message, "项目动态", 2));
            add(new MessageTypeM(R.drawable.icon_comment_reply, "评论回复", 3));
            add(new MessageTypeM(R.drawable.icon_system_announce, "系统公告", 4));
            add(new MessageTypeM(R.drawable.icon_contact_service, "联系客服", 5));
        }
    };

    List<MessageTypeM> messageList_unlogin = new ArrayList<MessageTypeM>() {
        {
            add(new MessageTypeM(R.drawable.icon_system_announce, "系统公告", 4));
            add(new MessageTypeM(R.drawable.icon_contact_service, "联系客服", 5));
        }
    };

    List<MessageTypeM> currentMessageList;

    private boolean isLogin = false;

    private boolean isHide = true;
    private boolean onCreated = false;
    private boolean isCreateListener = false;

    @Override
    protected void findViewByIDS() {
        mRecyclerView = (RecyclerView) myFindViewsById(R.id.id_RecyclerView);
    }

    public MessageListFragment() {
        super();
    }

    public static MessageListFragment newInstance() {
        return newInstance(null);
    }

    public static MessageListFragment newInstance(Bundle bundle) {
        MessageListFragment mFragment = new MessageListFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_message_list, inflater, container,
                savedInstanceState);
        initFirst();
        initViews();
        return mView;
    }

    private void initFirst() {
        onCreated = true;
        setTitle("消息列表");
    }

    private void initViews() {
        mAdapter = new MessageTypeListAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL, 1));

        mAdapter.setOnItemClickListener(new BaseRecycerAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                redirectActivity(currentMessageList.get(position));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHide = true;

            actionPause();
        } else {
            isHide = false;
            if (onCreated == true)
                actionResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionResume();
    }

    private void actionResume() {
        initIsLogin();
        initListener();

    }

    private void actionPause() {
        if (isCreateListener && conversationService != null) {
            conversationService.removePushListener(msgPushListenr);
            isCreateListener = false;
        }
    }

    @Override
    public void onDestroy() {
        actionPause();
        super.onDestroy();
    }

    private void initIsLogin() {
        if (DMApplication.getmMyselfUser() == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        changeByIsLogin();
    }

    private void initListener() {
        if (isLogin) {
            if (!isCreateListener) {
                isCreateListener = true;
                managetAliYunMessage();
            }
            monitorCommentList();
        } else {
            actionPause();
        }
    }

    private void monitorCommentList() {
        MessageApi.getInstance().getMyMessageNumber(new Response.Listener<MessageWrapper>() {
            @Override
            public void onResponse(MessageWrapper response) {
                if (response != null)
                    manageAllMessage(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }


    /**
     * 整合消息列表
     *
     * @param response
     */
    private void manageAllMessage(MessageGetM response) {
        if (response != null) {
            Logger.e("消息量获取  " + response.toJson());
            currentMessageList.get(0).setMessageNumber(response.getPjNewsCnt() + response.getPjAfterNowsCnt());
            currentMessageList.get(1).setMessageNumber(response.getCommentCnt());
            currentMessageList.get(2).setMessageNumber(response.getNoticeCnt());

            mAdapter.notifyDataSetChanged();

            if (getActivity() != null) {
                //阿里云消息量
                int IMNumber = 0;

                ((MainActivity) getActivity()).onMussageChange(IMNumber + response.getTotalCnt());
            }
        }
    }

    IYWPushListener msgPushListenr = new IYWPushListener() {


        @Override
        public void onPushMessage(IYWContact iywContact, YWMessage ywMessage) {

        }

        @Override
        public void onPushMessage(YWTribe ywTribe, YWMessage ywMessage) {
            ((MainActivity) getActivity()).onMussageChange(ChatManager.getInstance().getKit().getUnreadCount());
            mAdapter.notifyDataSetChanged();
        }
    };

    private void managetAliYunMessage() {

        conversationService = ChatManager.getInstance().getKit().getConversationService();
        //添加新消息监听器
        conversationService.addPushListener(msgPushListenr);

    }


    private void changeByIsLogin() {
        if (currentMessageList == null) {
            if (isLogin) {
                currentMessageList = messageList_login;
            } else {
                currentMessageList = messageList_unlogin;
            }
        } else {
            if (isLogin && currentMessageList.size() == messageList_unlogin.size()) {
                currentMessageList = messageList_login;
            } else if (!isLogin && currentMessageList.size() == messageList_login.size()) {
                currentMessageList = messageList_unlogin;
            }
        }

        mAdapter.setDataToAdapter(currentMessageList);
    }


    private void redirectActivity(MessageTypeM message) {
        switch (message.getType()) {
            case 2:
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_project_message"));
                break;
            case 3:
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_comment_reply"));
                break;
            case 4:
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_system_notice"));

                break;
            case 5:
                showCallPhoneDialog();
                break;
            case 1:
                startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                        "fragment_group_list"));
                break;
        }
    }


    public void showCallPhoneDialog() {
        View myView = LayoutInflater.from(mContext).inflate(
                R.layout.alertdialog_call_phone, null);
        TextView tips = (TextView) DMApplication.MyFindViewsById(myView,
                R.id.tv_tips);
        TextView tv_title = (TextView) DMApplication.MyFindViewsById(myView,
                R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        DMApplication.MyFindViewsById(myView, R.id.tv_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        IntentUtils.gotoDialog(getString(R.string.custom_service_phone));
                    }
                });
        DMApplication.MyFindViewsById(myView, R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                    }
                });
        tv_title.setText("周一至周五9：30~18：00");
        tips.setText("0000-0000000");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(myView);
        baseDialog = builder.create();
        baseDialog.show();
    }


    public interface MessageChangeListener {
        void onMussageChange(int totalNumber);
    }


}
