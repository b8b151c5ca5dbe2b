package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * Free withdrawals left this month and the fee for one more. Both are text: "0" times
 * means the fee applies.
 */
public class WithdrawTimesM extends BaseM {

    private String times;
    private String fee;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
