/*
 * Hosts the chat screen. When a chat kit instance and the current user are both available it shows
 * the chat area; otherwise it shows a login warning. The chat area holds two child fragments, the
 * kit's conversation fragment and a TribeFragment. The two header buttons swap between them by
 * hiding one and showing or adding the other. The check runs again on every resume and whenever
 * the fragment is shown or hidden, so the shown view follows the login state without recreating
 * the fragment.
 */
package com.drarovan.branolor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.helpers.ChatManager;
import com.drarovan.branolor.singleton.DMApplication;

public class ChatStubFragment extends Fragment {

    private static final String TAG = "ChatStub";
    /**
     * TRIBE and CONVERSATION are negatives of each other, so multiplying mCurrentIndex by -1
     * switches state: 1 becomes -1, and -1 becomes 1.
     */
    private static final int TRIBE = -1;
    private static final int CONVERSATION = 1;
    private View mChatView;//聊天
    private View mWarningView;//登录提示

    /**
     * Starts at CONVERSATION because the conversation fragment is the first child added.
     */
    private int mCurrentIndex = CONVERSATION;//当前状态位置
    //返回按钮，是两个聊天界面的返回
    private TextView mBackBtn;
    private TextView mTribeBtn;
    private View mView;
    private FragmentManager mManager;

    private Fragment mTribeFragment;
    private Fragment mConversationFragment;
    public static Fragment newInstance() {
        ChatStubFragment fragment = new ChatStubFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chat_stub, container, false);
        findViewById();
        loginChecking();
        setListener();
        return mView;
    }



    /**
     * The child fragments are created, and the conversation fragment added, only while both are
     * still null, so repeated checks from onResume and onHiddenChanged add it at most once.
     * mManager is set only here, which keeps both buttons inert until this branch has run.
     * commitAllowingStateLoss lets the add go through even after the host's state has been saved.
     */
    public void loginChecking(){
        if (ChatManager.getInstance().getKit() == null || DMApplication.getmMyselfUser() == null) {
            mChatView.setVisibility(View.GONE);
            mWarningView.setVisibility(View.VISIBLE);

            LOGD("59");
        } else {
            mChatView.setVisibility(View.VISIBLE);
            mWarningView.setVisibility(View.GONE);
            LOGD("64");

            if (mConversationFragment == null && mTribeFragment == null) {
                mTribeFragment = TribeFragment.newInstance();
                mConversationFragment = ChatManager.getInstance()
                        .getKit().getConversationFragment();

                mManager = getChildFragmentManager();
                mManager.beginTransaction()
                        .add(R.id.chat_content, mConversationFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * The back button starts hidden because the conversation view is shown first.
     */
    private void findViewById() {
        mChatView = mView.findViewById(R.id.chat_real_view);
        mWarningView = mView.findViewById(R.id.chat_not_login);
        mBackBtn = (TextView) mView.findViewById(R.id.chat_back_btn);
        mBackBtn.setVisibility(View.GONE);
        mTribeBtn = (TextView) mView.findViewById(R.id.chat_tribe_btn);

    }

    /**
     * Returns early if called before onCreateView has bound the views, since loginChecking changes
     * their visibility.
     */
    private void updateView() {
        if (mChatView == null || mWarningView == null) {
            return;
        }
        loginChecking();

    }
    private void setListener() {

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back acts only in the tribe state. It hides the tribe fragment and shows the
                // conversation fragment if it is already added, or adds it otherwise.
                if(mCurrentIndex == TRIBE && mManager != null) {
                    if (mConversationFragment.isAdded()) {
                        mManager.beginTransaction()
                                .hide(mTribeFragment)
                                .show(mConversationFragment)
                                .commitAllowingStateLoss();
                    } else {
                        mManager.beginTransaction()
                                .hide(mTribeFragment)
                                .add(R.id.chat_content, mConversationFragment)
                                .commitAllowingStateLoss();
                    }
                    mCurrentIndex = mCurrentIndex * -1;
                    mBackBtn.setVisibility(View.GONE);
                    mTribeBtn.setVisibility(View.VISIBLE);
                } else {
                    // In any other state, back only hides itself.
                    mBackBtn.setVisibility(View.GONE);
                }

            }
        });

        mTribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentIndex == CONVERSATION && mManager != null) {

                    // The tribe fragment is added to chat_content on the first switch only; later
                    // switches hide and show fragments that are already added.
                    if (mTribeFragment.isAdded()) {
                        mManager.beginTransaction()
                                .hide(mConversationFragment)
                                .show(mTribeFragment)
                                .commitAllowingStateLoss();
                    } else {
                        mManager.beginTransaction()
                                .hide(mConversationFragment)
                                .add(R.id.chat_content, mTribeFragment)
                                .commitAllowingStateLoss();
                    }
                    mCurrentIndex = mCurrentIndex * -1;
                    mBackBtn.setVisibility(View.VISIBLE);
                    mTribeBtn.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Writes at info level under the ChatStub tag.
     */
    public static void LOGD(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void onResume() {
        LOGD("ChatStub OnResume");
        updateView();
        super.onResume();

    }

    /**
     * Being shown or hidden runs the login check again, so the visible view matches the current
     * login state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LOGD("ChatStub Hiden Changed");
        updateView();
    }
}
