/*
 * Four strings with getters and setters: attention, an invest amount, and a project invest amount
 * range given by a start and an end. The range bounds stay text, so nothing here checks that they
 * are numeric or that start does not exceed end. It has the same fields as OrgAuthInfo03M but
 * lacks BaseM's toJson.
 */
package cn.branolor.app.model.institution;

public class InstitutionAuthInfoPiece3 {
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
