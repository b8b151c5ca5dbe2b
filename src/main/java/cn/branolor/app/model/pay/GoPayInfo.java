package cn.branolor.app.model.pay;

import cn.branolor.app.model.base.BaseM;

import com.google.gson.JsonElement;

/**
 * The decrypted reply of /user/pay/order/pay. payType "0" means the balance paid the order, "5"
 * and "6" that the pay SDK must be started with params. params is the signed order of the pay
 * provider, so it is kept exactly as the server sent it, with every key, and given back as JSON
 * text by getParams().toJson().
 */
public class GoPayInfo extends BaseM {

    private String payType;
    private JsonElement params;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public PayParams getParams() {
        return new PayParams(params);
    }

    /**
     * The pay order as received. A JSON object or array is returned as its JSON text; a string
     * (an order already encoded by the server) is returned as it is.
     */
    public static class PayParams extends BaseM {

        private final transient JsonElement values;

        public PayParams(JsonElement values) {
            this.values = values;
        }

        @Override
        public String toJson() {
            if (values == null || values.isJsonNull()) {
                return "";
            }
            if (values.isJsonPrimitive()) {
                return values.getAsString();
            }
            return values.toString();
        }
    }
}
