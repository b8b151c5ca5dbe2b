/*
 * Holds four strings: attention, investAmount, and a project invest amount range split into a
 * start and an end. Values pass through the setters unchanged, so the range bounds are neither
 * parsed nor ordered here. Extending BaseM gives toJson, and OrgAuthInfo03MWrapper holds one
 * instance under data.
 */
package cn.branolor.app.model.orgauth;

import cn.branolor.app.model.base.BaseM;

/**
 * 第三环节：机构用户 认证信息
 */
public class OrgAuthInfo03M extends BaseM {
    private String attention;
    private String investAmount;
    private String projectInvestAmountEnd;
    private String projectInvestAmountStart;

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getProjectInvestAmountEnd() {
        return projectInvestAmountEnd;
    }

    public void setProjectInvestAmountEnd(String projectInvestAmountEnd) {
        this.projectInvestAmountEnd = projectInvestAmountEnd;
    }

    public String getProjectInvestAmountStart() {
        return projectInvestAmountStart;
    }

    public void setProjectInvestAmountStart(String projectInvestAmountStart) {
        this.projectInvestAmountStart = projectInvestAmountStart;
    }

}
