/*
 * Receives each Umeng push, parses the JSON in its body extra into a UMessage and logs both.
 */
package cn.branolor.app.service;

import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 接收 Umeng 推送消息并记录其内容
 */
public class MyUmengPushIntentService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // 通过 "body" 取得消息体
            String message = intent.getStringExtra("body");
            // DMApplication sets the Logger level to NONE, so these Logger calls print nothing.
            Logger.e("Umeng data " + message);
            // A missing or malformed body makes the JSONObject constructor throw. The catch below
            // logs the message through UmLog and returns without rethrowing.
            UMessage msg = new UMessage(new JSONObject(message));
            Logger.e("Umeng custom data " + msg.custom);

        } catch (Exception e) {
            UmLog.e("MyUmengPushIntentService", e.getMessage());
        }
    }
}
