/*
 * Hosts the chat screen. If the chat kit or the current user is missing, it shows a not-logged-in
 * view; otherwise it shows the chat view and embeds the kit's conversation fragment. The tribe
 * button swaps in a group list on the back stack. mCurrentIndex tracks which of the two is
 * showing, so back either returns to conversations or finishes the activity. The login check runs
 * again on resume and whenever the fragment is shown or hidden.
 */
package cn.branolor.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.singleton.DMApplication;

import com.orhanobut.logger.Logger;

public class ChatStubFragment extends BaseFragment {
    public static BaseFragment newInstance() {
        return new ChatStubFragment();
    }

    private View mChatView;
    private View mWarningView;
    private ImageView mBackBtn;


    private TextView mTribeBtn;

    private Fragment mConversationFragment;
    private Fragment mTribeFragment;

    private static final int TRIBE = -1;
    private static final int CONVERSATION = 1;

    /**
     * Switches between CONVERSATION (1) and TRIBE (-1) by multiplying by -1.
     */
    private int mCurrentIndex = CONVERSATION;

    private FragmentManager mManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_chat_stub, inflater, container, savedInstanceState);

        // Views are bound here, after createView has set mView, rather than in the empty
        // findViewByIDS.
        findViewById();
        loginChecking(); //根据登陆情况来进行之后的逻辑操作
        setListener();
        return mView;
    }

    @Override
    protected void findViewByIDS() {

    }

    public void loginChecking() {
        if (ChatManager.getInstance().getKit() == null || DMApplication.getmMyselfUser() == null) {
            mChatView.setVisibility(View.GONE);
            mWarningView.setVisibility(View.VISIBLE);
            Logger.d("59");
        } else {
            mChatView.setVisibility(View.VISIBLE);
            mWarningView.setVisibility(View.GONE);
            Logger.d("64");
            // Child fragments are created once. Later checks after login only switch visibility.
            if (mConversationFragment == null && mTribeFragment == null) {
                mTribeFragment = TribeFragment.newInstance();
                mConversationFragment = ChatManager.getInstance().getKit().getConversationFragment();
                mManager = getChildFragmentManager();
                // Allowing state loss lets this commit run from onResume or onHiddenChanged even
                // after state has been saved.
                mManager.beginTransaction()
                        .add(R.id.chat_content, mConversationFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    private void findViewById() {
        mChatView = mView.findViewById(R.id.chat_real_view);
        mWarningView = mView.findViewById(R.id.chat_not_login);


        mBackBtn = (ImageView) mView.findViewById(R.id.toolbar_btn_back);
        mTribeBtn = (TextView) mView.findViewById(R.id.chat_tribe_btn);
    }

    private void updateView() {
        // Does nothing until both views are bound.
        if (mChatView == null || mWarningView == null) {
        } else {
            loginChecking();
        }
    }

    private void setListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        mTribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only from the conversation view and only after login has created the
                // fragments. The swap goes on the back stack so backAction can pop it.
                if (mCurrentIndex == CONVERSATION && mManager != null) {
                    mManager.beginTransaction()
                            .replace(R.id.chat_content, mTribeFragment)
                            .addToBackStack("mTribeFragment")
                            .commitAllowingStateLoss();
                    mCurrentIndex *= -1;
                    setTitle("群组列表");
                    mTribeBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void backAction() {
        // In the group list, back returns to conversations; otherwise it finishes the hosting
        // activity.
        if (mCurrentIndex == TRIBE && mManager != null) {
            mCurrentIndex *= -1;
            mTribeBtn.setVisibility(View.VISIBLE);
            setTitle("群组消息");
            mManager.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        backAction();
        // Always consumes the press, because backAction already chooses between popping and
        // finishing.
        return true;
    }

    @Override
    public void onResume() {
        Logger.d("ChatStub OnResume");
        updateView();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("ChatStub Hiden Changed");
        updateView();
    }
}
