package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * One row of the trade lists. type is the Chinese label the server sends (充值, 收益, 支付,
 * 退款, 提现); createTime holds epoch seconds as text; status is the withdrawal state code.
 */
public class TransDetailM extends BaseM {

    private String id;
    private String type;
    private String amount;
    private String remainAmount;
    private String createTime;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
