// Stand-in for Alibaba mobileim's IYWConversationService (IM SDK not served): keeps the listeners to
// tell of new messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {
    void addPushListener(IYWPushListener listener);

    void removePushListener(IYWPushListener listener);
}
