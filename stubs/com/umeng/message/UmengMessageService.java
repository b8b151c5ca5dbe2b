// Stand-in for Umeng push's UmengMessageService (the served push AAR needs Umeng's common SDK and
// contacts its maker's hosts): a service that hands each intent it is started with to onMessage, off
// the main thread. The push message travels as the JSON text extra "body".
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
