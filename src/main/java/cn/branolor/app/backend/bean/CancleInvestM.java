/*
 * Holds one record, with fields such as a project id, a fund amount, status flags and timestamps,
 * as plain fields with getters and setters and no logic; CancleInvestMWrapper carries one instance
 * in its data field. Most values, amounts and flags included, are kept as Strings, so callers must
 * parse them before doing arithmetic or numeric comparisons. Four fields are typed Object, so
 * their content type is not fixed here.
 */
package cn.branolor.app.backend.bean;

public class CancleInvestM {

    /**
     * Every field starts as null and stays null until its setter is called; no setter checks or
     * copies its argument.
     */
    private String id;
    private String project_id;
    private String subsite_id;
    private String uid;
    private String project_valuation;
    /**
     * Kept as a String, so a value such as "1000.50" must be parsed, for example with new
     * BigDecimal, before it can be summed or compared as a number.
     */
    private String fund_amount;
    private String agreement_status;
    private String is_anonymous;
    private String pay_status;
    private String status;
    private String is_del;
    private String confirm;
    /**
     * Typed Object rather than String, as are the next three fields, so the getter hands back
     * whatever was set and callers need an instanceof check before casting.
     */
    private Object cancel_reason;
    private Object others;
    private Object refuse_reason;
    private Object remark;
    private String address_id;
    private String back_flag;
    private String prepay_status;
    private String paper_flag;
    private String delivery_flag;
    /**
     * Timestamps are Strings with no format fixed here; comparing them as strings follows time
     * order only when every value uses the same fixed-width format.
     */
    private String create_time;
    private String create_id;
    private String update_time;
    private String update_id;

    /**
     * A separate String from the Object-typed cancel_reason above; setting one leaves the other
     * unchanged.
     */
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getSubsite_id() {
        return subsite_id;
    }

    public void setSubsite_id(String subsite_id) {
        this.subsite_id = subsite_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProject_valuation() {
        return project_valuation;
    }

    public void setProject_valuation(String project_valuation) {
        this.project_valuation = project_valuation;
    }

    public String getFund_amount() {
        return fund_amount;
    }

    public void setFund_amount(String fund_amount) {
        this.fund_amount = fund_amount;
    }

    public String getAgreement_status() {
        return agreement_status;
    }

    public void setAgreement_status(String agreement_status) {
        this.agreement_status = agreement_status;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    /**
     * Returns the stored Object as is, or null if nothing was set.
     */
    public Object getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(Object cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public Object getOthers() {
        return others;
    }

    public void setOthers(Object others) {
        this.others = others;
    }

    public Object getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(Object refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getBack_flag() {
        return back_flag;
    }

    public void setBack_flag(String back_flag) {
        this.back_flag = back_flag;
    }

    public String getPrepay_status() {
        return prepay_status;
    }

    public void setPrepay_status(String prepay_status) {
        this.prepay_status = prepay_status;
    }

    public String getPaper_flag() {
        return paper_flag;
    }

    public void setPaper_flag(String paper_flag) {
        this.paper_flag = paper_flag;
    }

    public String getDelivery_flag() {
        return delivery_flag;
    }

    public void setDelivery_flag(String delivery_flag) {
        this.delivery_flag = delivery_flag;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_id() {
        return create_id;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_id() {
        return update_id;
    }

    public void setUpdate_id(String update_id) {
        this.update_id = update_id;
    }
}
