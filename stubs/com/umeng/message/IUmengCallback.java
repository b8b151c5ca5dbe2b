// Stand-in for Umeng push's IUmengCallback (the served push AAR needs Umeng's common SDK and contacts
// its maker's hosts): the answer to PushAgent.enable() / disable().
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
