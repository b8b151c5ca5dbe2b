/*
 * Holds one trade record as text fields, each with a getter and setter. Nothing here is parsed or
 * checked, so an absent value stays null and callers convert amounts and times themselves.
 */
package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * One trade record from /account/getpayinfo. Amounts and times are text; createTime and
 * updateTime hold epoch seconds. status is a code "0".."3"; optType "1" marks a refund.
 */
public class PayInfoDetailM extends BaseM {

    private String tradeId;
    private String type;
    private String payType;
    /**
     * As text it can go straight to MyTextViewUtils.addCommaToNumber or removeZero(String), which
     * return unparseable values unchanged.
     */
    private String amount;
    /**
     * Same text form as amount, so the same formatting helpers apply.
     */
    private String remainAmount;
    /**
     * TimeUtils.getDateToString takes milliseconds, so this seconds value must be multiplied by
     * 1000 before formatting.
     */
    private String createTime;
    /**
     * Same seconds form as createTime and needs the same conversion.
     */
    private String updateTime;
    private String projectName;
    /**
     * A string code, so compare with equals such as "1".equals(status) and not ==.
     */
    private String status;
    private String bankNm;
    /**
     * MyTextViewUtils.getLast4BankCardNubmer or setBlankPer4Number can format it for display.
     */
    private String cardNo;
    private String logo;
    /**
     * May be null when absent, so "1".equals(optType) avoids a NullPointerException.
     */
    private String optType;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBankNm() {
        return bankNm;
    }

    public void setBankNm(String bankNm) {
        this.bankNm = bankNm;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }
}
