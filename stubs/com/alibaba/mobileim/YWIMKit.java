// Stand-in for Alibaba mobileim's YWIMKit (IM SDK not served): the chat kit of a logged-in user, over an
// IM service that exists only on this device. It has no server, so no message ever arrives: the
// conversation list holds the tribes (groups) whose chat was opened with this kit, the unread count is
// 0, and the push listeners are kept but never told.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.ArrayList;
import java.util.List;

public class YWIMKit {

    private final Context context;
    private final List<Long> tribes = new ArrayList<>();
    private final IYWConversationService conversationService = new IYWConversationService() {
        private final List<IYWPushListener> listeners = new ArrayList<>();

        @Override
        public void addPushListener(IYWPushListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removePushListener(IYWPushListener listener) {
            listeners.remove(listener);
        }
    };

    public YWIMKit(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The list of the user's conversations. */
    public Fragment getConversationFragment() {
        return ConversationFragment.newInstance(tribes);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public int getUnreadCount() {
        return 0;
    }

    /** Opens the chat of the tribe (group) with this id. */
    public Intent getTribeChattingActivityIntent(long tribeId) {
        if (!tribes.contains(tribeId)) {
            tribes.add(0, tribeId);
        }
        return TribeChattingActivity.newIntent(context, tribeId);
    }
}
