/*
 * Holds one investment record as plain properties with getters and setters, covering project,
 * funding, agreement, payment and contact fields, and nests AppendInvestRequestData to wrap one
 * record in a field named data. Gson's SerializedName binds the JSON key abstract to abstractX,
 * since abstract is a Java keyword. Under Gson's default naming, every other field binds to the
 * key spelled exactly like it, so renaming a field changes which key it reads. Most amounts and
 * ids are Strings, so any arithmetic must first parse them and handle null or blank text.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

import com.google.gson.annotations.SerializedName;

public class AppendInvest extends BaseM {

  /**
   * abstract cannot be a Java identifier, so the annotation routes that key here. Renaming
   * abstractX in Java is harmless, but editing the annotation string changes which JSON key is
   * read.
   */
  @SerializedName("abstract")
  private String abstractX;
  private String id;
  private String project_id;
  private String subsite_id;
  private String uid;
  /**
   * Valuations and fund amounts are text, not numbers, so parse them before comparing. Compared as
   * text, "900" sorts after "1000".
   */
  private String project_valuation;
  private String fund_amount;
  private String agreement_status;
  private String cover;
  private String esign;
  private String status;
  private String reason;
  /**
   * others, refuse_reason and remark are Object-typed. Gson fills each with whatever JSON shape
   * arrives: a string, number, boolean, map, list or null. Check the runtime type before casting.
   */
  private Object others;
  private Object refuse_reason;
  private Object remark;
  private String create_time;
  private String back_flag;
  private String project_name;
  private String stage;
  private String agreement_id;
  /**
   * As a primitive double, this stays 0.0 when the key is absent or null, which looks the same as
   * an explicit zero rate.
   */
  private double rate;
  private String is_anonymous;
  private String industry_name;
  private String final_valuation;
  private String need_fund;
  private String total_fund;
  private String min_lead_fund;
  private String min_follow_fund;
  /**
   * Unlike the other amounts, this is an int. A value Gson cannot read as an integer, such as 0.5
   * or an empty string, fails the whole parse, not just this field.
   */
  private int fund_step;
  private String max_follow_fund;
  /**
   * This is Object-typed, so its class depends on the JSON. A bare number becomes a Double under
   * Gson's default, so an id of 12 turns into the text "12.0" when converted with toString().
   */
  private Object leader_id;
  private String agree_total_fund;
  private String owner_id;
  private String is_code_buy;
  private String owner_nickname;
  private String owner_src;
  private String pay_status;
  /**
   * name, phone, full_address and postno are independent Strings with no formatting or checks
   * here, so each keeps exactly the text it was given.
   */
  private String name;
  private String phone;
  private String full_address;
  private String postno;
  /**
   * This is text like fund_amount, so comparing the two needs both parsed first, and either may be
   * null.
   */
  private String paid_amount;

  public double getRate() {
    return rate;
  }

  public void setRate(double rate) {
    this.rate = rate;
  }

  public String getIndustry_name() {
    return industry_name;
  }

  public void setIndustry_name(String industry_name) {
    this.industry_name = industry_name;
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

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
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

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public String getBack_flag() {
    return back_flag;
  }

  public void setBack_flag(String back_flag) {
    this.back_flag = back_flag;
  }

  public String getProject_name() {
    return project_name;
  }

  public void setProject_name(String project_name) {
    this.project_name = project_name;
  }

  public String getStage() {
    return stage;
  }

  public void setStage(String stage) {
    this.stage = stage;
  }

  public String getAgreement_id() {
    return agreement_id;
  }

  public void setAgreement_id(String agreement_id) {
    this.agreement_id = agreement_id;
  }

  public String getEsign() {
    return esign;
  }

  public void setEsign(String esign) {
    this.esign = esign;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getOwner_id() {
    return owner_id;
  }

  public void setOwner_id(String owner_id) {
    this.owner_id = owner_id;
  }

  /**
   * These accessors use the Java-side name; the JSON key abstract is only ever read through this
   * field.
   */
  public String getAbstractX() {
    return abstractX;
  }

  public void setAbstractX(String abstractX) {
    this.abstractX = abstractX;
  }

  public String getIs_code_buy() {
    return is_code_buy;
  }

  public void setIs_code_buy(String is_code_buy) {
    this.is_code_buy = is_code_buy;
  }

  public String getNeed_fund() {
    return need_fund;
  }

  public void setNeed_fund(String need_fund) {
    this.need_fund = need_fund;
  }

  public String getFinal_valuation() {
    return final_valuation;
  }

  public void setFinal_valuation(String final_valuation) {
    this.final_valuation = final_valuation;
  }

  /**
   * This returns 0 when no step was supplied, so a caller dividing an amount by the step must
   * guard against zero first.
   */
  public int getFund_step() {
    return fund_step;
  }

  public void setFund_step(int fund_step) {
    this.fund_step = fund_step;
  }

  public String getMin_lead_fund() {
    return min_lead_fund;
  }

  public void setMin_lead_fund(String min_lead_fund) {
    this.min_lead_fund = min_lead_fund;
  }

  public String getMin_follow_fund() {
    return min_follow_fund;
  }

  public void setMin_follow_fund(String min_follow_fund) {
    this.min_follow_fund = min_follow_fund;
  }

  public String getTotal_fund() {
    return total_fund;
  }

  public void setTotal_fund(String total_fund) {
    this.total_fund = total_fund;
  }

  public String getAgree_total_fund() {
    return agree_total_fund;
  }

  public void setAgree_total_fund(String agree_total_fund) {
    this.agree_total_fund = agree_total_fund;
  }

  public Object getLeader_id() {
    return leader_id;
  }

  public void setLeader_id(Object leader_id) {
    this.leader_id = leader_id;
  }

  public String getMax_follow_fund() {
    return max_follow_fund;
  }

  public void setMax_follow_fund(String max_follow_fund) {
    this.max_follow_fund = max_follow_fund;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getFull_address() {
    return full_address;
  }

  public void setFull_address(String full_address) {
    this.full_address = full_address;
  }

  public String getPostno() {
    return postno;
  }

  public void setPostno(String postno) {
    this.postno = postno;
  }

  public String getOwner_nickname() {
    return owner_nickname;
  }

  public void setOwner_nickname(String owner_nickname) {
    this.owner_nickname = owner_nickname;
  }

  public String getOwner_src() {
    return owner_src;
  }

  public void setOwner_src(String owner_src) {
    this.owner_src = owner_src;
  }

  public String getPaid_amount() {
    return paid_amount;
  }

  public void setPaid_amount(String paid_amount) {
    this.paid_amount = paid_amount;
  }

  /**
   * Wraps a payload that carries one record in a field named data. It has no setter and nothing
   * here assigns the field, so getData() returns null unless a reflective binder filled it.
   */
  public static class AppendInvestRequestData {
    private AppendInvest data;

    public AppendInvest getData() {
      return data;
    }
  }
}
