/*
 * Starts a payment through SecurePayClient on a new background thread and reports the outcome
 * through the caller's Handler. pay and payAuth differ only in which SDK call runs.
 */
package cn.branolor.app.helpers.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.yintong.secure.SecurePayClient;

/**
 * 连连支付：把订单交给支付 SDK，在子线程等待结果，再把结果（JSON 文本，出错时为异常文本）
 * 以 what 发给 handler。返回 false 表示支付没有开始。
 */
public class MobileSecurePayer {

    public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity, boolean isTestMode) {
        return startPay(false, strOrderInfo, callback, myWhat, activity, isTestMode);
    }

    public boolean payAuth(String strOrderInfo, Handler callback, int myWhat, Activity activity, boolean isTestMode) {
        return startPay(true, strOrderInfo, callback, myWhat, activity, isTestMode);
    }

    private boolean startPay(final boolean auth, final String orderInfo, final Handler callback, final int what,
                             final Activity activity, final boolean testMode) {
        // On false nothing is started and no message is sent.
        if (TextUtils.isEmpty(orderInfo) || callback == null || activity == null) {
            return false;
        }
        // A fresh thread per call keeps the waiting SDK call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = auth ? SecurePayClient.payAuth(activity, orderInfo, testMode)
                            : SecurePayClient.pay(activity, orderInfo, testMode);
                } catch (Exception e) {
                    // An exception still yields one message, carrying its text instead of the SDK
                    // result.
                    result = e.toString();
                }
                // The result string travels in Message.obj with the caller's what, and the Handler
                // processes it on its own looper's thread.
                callback.sendMessage(callback.obtainMessage(what, result));
            }
        }).start();
        return true;
    }
}
