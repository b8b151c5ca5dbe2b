// Stand-in for Umeng push's IUmengRegisterCallback (the served push AAR needs Umeng's common SDK and
// contacts its maker's hosts): the answer to PushAgent.register().
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
