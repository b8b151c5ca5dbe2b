/*
 * Holds one investment record as plain String fields. These cover the project's identity and
 * cover, progress and status codes with their display text, and the amount, time and valuation.
 * They also include permission flags for actions such as paying, signing, adding to, leaving or
 * deleting an investment, plus a URL for each action. Every field, including the can* flags, has a
 * matching getter and setter with no conversion or validation. Callers must therefore interpret
 * the flag and number texts themselves. The class extends BaseM.
 */
package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

public class InvestmentM extends BaseM {
    /**
     * Goes with viewAgreementUrl. Like the other flags it is a String, so callers compare its text
     * rather than test a boolean.
     */
    private String canShowAgreement;//是否显示查看协议
    /**
     * Kept separate from investId, and nothing in this class links the two values.
     */
    private String id;
    private String name;//项目名称
    private String cover;//封面
    private String stage;//项目进度
    private String stageName;//项目进度文字
    /**
     * Each can* flag pairs with an action URL declared below: canPay with payUrl, canSign with
     * signUrl, canAddInvest with addInvestUrl, canCancelLeader with cancelLeaderUrl,
     * canCancelInvest with cancelInvestUrl, and canDel with delUrl. This class stores both sides
     * exactly as given and checks neither against the other.
     */
    private String canPay;//是否能支付
    private String canSign;//是否能签署
    private String canAddInvest;//是否能加码投资
    private String canCancelLeader;//是否能退出领投
    private String canCancelInvest;//是否能退出投资
    private String canDel;//是否能删除
    /**
     * A link held apart from signUrl; this class does not relate the two.
     */
    private String esign;//链接
    private String investId;//跳转id
    /**
     * Amount, time and valuation are all Strings, so this class does no numeric or date parsing or
     * formatting.
     */
    private String investAmount;//投资金额
    private String investTime;//投资时间
    private String projectValuation;//估值
    /**
     * status and stage are independent codes, each with its own display text in statusName and
     * stageName.
     */
    private String status;//项目状态
    private String statusName;// 项目状态文字
    private String signUrl;//签署url
    private String viewAgreementUrl;//投资协议url
    private String payUrl;//支付url
    private String addInvestUrl;//加码投资url
    private String cancelInvestUrl;//退出投资url
    private String cancelLeaderUrl;//退出领投url
    private String delUrl;//删除url



    /**
     * The accessors are not in field order, starting with canPay. Each one only returns or
     * replaces its field.
     */
    public String getCanPay() {
        return canPay;
    }

    public void setCanPay(String canPay) {
        this.canPay = canPay;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }


    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }


    public String getCanAddInvest() {
        return canAddInvest;
    }

    public void setCanAddInvest(String canAddInvest) {
        this.canAddInvest = canAddInvest;
    }

    public String getCanCancelInvest() {
        return canCancelInvest;
    }

    public void setCanCancelInvest(String canCancelInvest) {
        this.canCancelInvest = canCancelInvest;
    }

    public String getCanCancelLeader() {
        return canCancelLeader;
    }

    public void setCanCancelLeader(String canCancelLeader) {
        this.canCancelLeader = canCancelLeader;
    }

    public String getCanDel() {
        return canDel;
    }

    public void setCanDel(String canDel) {
        this.canDel = canDel;
    }

    public String getCanSign() {
        return canSign;
    }

    public void setCanSign(String canSign) {
        this.canSign = canSign;
    }

    public String getEsign() {
        return esign;
    }

    public void setEsign(String esign) {
        this.esign = esign;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getProjectValuation() {
        return projectValuation;
    }

    public void setProjectValuation(String projectValuation) {
        this.projectValuation = projectValuation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getViewAgreementUrl() {
        return viewAgreementUrl;
    }

    public void setViewAgreementUrl(String viewAgreementUrl) {
        this.viewAgreementUrl = viewAgreementUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getAddInvestUrl() {
        return addInvestUrl;
    }

    public void setAddInvestUrl(String addInvestUrl) {
        this.addInvestUrl = addInvestUrl;
    }

    public String getCancelInvestUrl() {
        return cancelInvestUrl;
    }

    public void setCancelInvestUrl(String cancelInvestUrl) {
        this.cancelInvestUrl = cancelInvestUrl;
    }

    public String getCancelLeaderUrl() {
        return cancelLeaderUrl;
    }

    public void setCancelLeaderUrl(String cancelLeaderUrl) {
        this.cancelLeaderUrl = cancelLeaderUrl;
    }

    public String getDelUrl() {
        return delUrl;
    }

    public void setDelUrl(String delUrl) {
        this.delUrl = delUrl;
    }

    public String getCanShowAgreement() {
        return canShowAgreement;
    }

    public void setCanShowAgreement(String canShowAgreement) {
        this.canShowAgreement = canShowAgreement;
    }
}
