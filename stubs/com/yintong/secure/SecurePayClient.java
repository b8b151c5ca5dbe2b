// Stand-in for the LianLian (Yintong) secure-pay SDK (not served), which the app's MobileSecurePayer
// drives: a billing stand-in that takes no payment. Every order handed to it comes back unpaid, as the
// JSON result {"ret_code": "1006", "ret_msg": ...}; it never answers success ("0000"), in progress
// ("2008") or "0005".
package com.yintong.secure;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurePayClient {

    /** The code this stand-in gives every order: the payment was not made. */
    public static final String RET_CODE_NOT_PAID = "1006";

    private SecurePayClient() {
    }

    /** Pays an order (JSON text, signed by the server); answers the result as JSON text. */
    public static String pay(Activity activity, String orderInfo, boolean testMode) {
        return notPaid();
    }

    /** Pays an order with card authentication; answers the result as JSON text. */
    public static String payAuth(Activity activity, String orderInfo, boolean testMode) {
        return notPaid();
    }

    private static String notPaid() {
        try {
            return new JSONObject()
                    .put("ret_code", RET_CODE_NOT_PAID)
                    .put("ret_msg", "支付未完成（本机支付服务不可用）")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
