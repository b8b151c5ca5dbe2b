/*
 * Holds one project entry: seven Boolean flags named can..., investment and valuation numbers, and
 * paired stage and status fields, all behind plain getters and setters, and extends BaseM. Every
 * field is a boxed or String type, so each one is null until it is set.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

public class UserProjectM extends BaseM {

    /**
     * The can... flags are Boolean, not boolean. A flag that was never set returns null, and using
     * it directly in an if or with ! unboxes it and throws NullPointerException.
     * Boolean.TRUE.equals(getCanPay()), for example, reads an unset flag as false.
     */
    private Boolean canAddInvest;
    private Boolean canCancelInvest;
    private Boolean canCancelLeader;
    private Boolean canDel;
    private Boolean canPay;
    private Boolean canShowAgreement;
    private Boolean canSign;
    private String cover;
    /**
     * esign is a String stored next to the canSign flag, and nothing here links the two.
     */
    private String esign;
    private String id;
    /**
     * investAmount is a nullable Integer: unboxing an unset value throws NullPointerException. The
     * type tops out at 2147483647, so larger amounts cannot be stored here.
     */
    private Integer investAmount;
    private String investId;
    /**
     * investTime is kept as unparsed text, and no date format is checked.
     */
    private String investTime;
    private String name;
    private Integer projectValuation;
    /**
     * stage and stageName are set independently, as are status and statusName. Setting one never
     * updates its partner, so a caller that changes one must also set the other to keep them in
     * step.
     */
    private String stage;
    private String stageName;
    private String status;
    private String statusName;

    public Boolean getCanAddInvest() {
        return canAddInvest;
    }

    public void setCanAddInvest(Boolean canAddInvest) {
        this.canAddInvest = canAddInvest;
    }

    public Boolean getCanCancelInvest() {
        return canCancelInvest;
    }

    public void setCanCancelInvest(Boolean canCancelInvest) {
        this.canCancelInvest = canCancelInvest;
    }

    public Boolean getCanCancelLeader() {
        return canCancelLeader;
    }

    public void setCanCancelLeader(Boolean canCancelLeader) {
        this.canCancelLeader = canCancelLeader;
    }

    public Boolean getCanDel() {
        return canDel;
    }

    public void setCanDel(Boolean canDel) {
        this.canDel = canDel;
    }

    public Boolean getCanPay() {
        return canPay;
    }

    public void setCanPay(Boolean canPay) {
        this.canPay = canPay;
    }

    public Boolean getCanShowAgreement() {
        return canShowAgreement;
    }

    public void setCanShowAgreement(Boolean canShowAgreement) {
        this.canShowAgreement = canShowAgreement;
    }

    public Boolean getCanSign() {
        return canSign;
    }

    public void setCanSign(Boolean canSign) {
        this.canSign = canSign;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEsign() {
        return esign;
    }

    public void setEsign(String esign) {
        this.esign = esign;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(Integer investAmount) {
        this.investAmount = investAmount;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProjectValuation() {
        return projectValuation;
    }

    public void setProjectValuation(Integer projectValuation) {
        this.projectValuation = projectValuation;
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
}
