/*
 * Holds one account's data as seven String fields with plain getters and setters, and extends
 * BaseM. Every value, including the amount and balance fields, is kept as text and is null until
 * set.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

public class UserAccountM extends BaseM {

    private String id;
    /**
     * fundAmount, totalBalance and useableBalance are Strings, so a caller must parse them before
     * doing any arithmetic. Null or non-numeric text reaches that parser unchanged.
     */
    private String fundAmount;
    private String quickpayId;
    private String totalBalance;
    private String cardStatus;
    private String useableBalance;
    private String uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFundAmount() {
        return fundAmount;
    }

    public void setFundAmount(String fundAmount) {
        this.fundAmount = fundAmount;
    }

    public String getQuickpayId() {
        return quickpayId;
    }

    public void setQuickpayId(String quickpayId) {
        this.quickpayId = quickpayId;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getUseableBalance() {
        return useableBalance;
    }

    public void setUseableBalance(String useableBalance) {
        this.useableBalance = useableBalance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
