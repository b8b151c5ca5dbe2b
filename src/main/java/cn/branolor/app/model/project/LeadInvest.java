/*
 * Holds one lead-investment record as plain properties with getters and setters, covering the same
 * project funding, identity, address and point data as the follow model. Three nested types wrap
 * responses. LeadInvestRequestData carries a full record, while LeadRequestData carries a LeadData
 * that holds only an id. Some field declarations sit among the accessors further down, and Java
 * treats them the same as those at the top. abstractX is bound to the JSON key abstract, and every
 * other field binds by its own name.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

import com.google.gson.annotations.SerializedName;

public class LeadInvest extends BaseM {


  /**
   * The annotation maps the keyword-named JSON key onto this field, so editing its string changes
   * which key is read.
   */
  @SerializedName("abstract")
  private String abstractX;
  private Object start_time;
  private String cover;
  private String address_id;
  private String delivery_fee;
  private String project_id;
  private String id;
  private String final_valuation;
  /**
   * This is a String here, while the follow model uses int, so a step of 1000 arrives as text and
   * an absent one as null rather than 0.
   */
  private String fund_step;
  private String project_name;
  private String agreement_id;
  private String industry_name;
  private String min_follow_fund;
  private String stage;
  private String mobile;
  private String total_fund;
  private String subsite_id;
  /**
   * Object-typed, so a numeric id becomes a Double under Gson's default, and an id of 7 reads as
   * "7.0" through toString().
   */
  private Object leader_id;
  private String need_fund;
  private String project_valuation;
  private String min_lead_fund;
  /**
   * These are longs, so an absent or null value leaves 0 and point comparisons need no parsing.
   */
  private long delivery_point;
  private long user_total_point;
  private String can_over_fund;
  private String over_fund;
  private String max_follow_fund;
  /**
   * industry and industry_name bind to separate JSON keys, and nothing here keeps them consistent
   * with each other.
   */
  private String industry;
  /**
   * A primitive double, so this reads 0.0 when the key is absent or null.
   */
  private double rate;
  private String is_code_buy;

  private String realname;
  private String nickname;
  private String src;
  private String default_address;
  /**
   * An int flag where an absent or null value leaves 0, which looks the same as an explicit 0.
   */
  private int is_enough;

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

  public String getIndustry() {
    return industry;
  }

  public void setIndustry(String industry) {
    this.industry = industry;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getSubsite_id() {
    return subsite_id;
  }

  public void setSubsite_id(String subsite_id) {
    this.subsite_id = subsite_id;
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

  public String getAbstractX() {
    return abstractX;
  }

  public void setAbstractX(String abstractX) {
    this.abstractX = abstractX;
  }

  public Object getStart_time() {
    return start_time;
  }

  public void setStart_time(Object start_time) {
    this.start_time = start_time;
  }

  public String getIs_code_buy() {
    return is_code_buy;
  }

  public void setIs_code_buy(String is_code_buy) {
    this.is_code_buy = is_code_buy;
  }

  public String getProject_id() {
    return project_id;
  }

  public void setProject_id(String project_id) {
    this.project_id = project_id;
  }

  public String getNeed_fund() {
    return need_fund;
  }

  public void setNeed_fund(String need_fund) {
    this.need_fund = need_fund;
  }

  public String getProject_valuation() {
    return project_valuation;
  }

  public void setProject_valuation(String project_valuation) {
    this.project_valuation = project_valuation;
  }

  public String getFinal_valuation() {
    return final_valuation;
  }

  public void setFinal_valuation(String final_valuation) {
    this.final_valuation = final_valuation;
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

  /**
   * Returns the raw text, so callers needing a number must parse it. Integer.parseInt throws on
   * null, on blank text and on a decimal such as "50.5".
   */
  public String getFund_step() {
    return fund_step;
  }

  public void setFund_step(String fund_step) {
    this.fund_step = fund_step;
  }

  public String getOver_fund() {
    return over_fund;
  }

  public void setOver_fund(String over_fund) {
    this.over_fund = over_fund;
  }

  public String getCan_over_fund() {
    return can_over_fund;
  }

  public void setCan_over_fund(String can_over_fund) {
    this.can_over_fund = can_over_fund;
  }

  public String getMax_follow_fund() {
    return max_follow_fund;
  }

  public void setMax_follow_fund(String max_follow_fund) {
    this.max_follow_fund = max_follow_fund;
  }

  public Object getLeader_id() {
    return leader_id;
  }

  public void setLeader_id(Object leader_id) {
    this.leader_id = leader_id;
  }

  public String getAgree_total_fund() {
    return agree_total_fund;
  }

  public void setAgree_total_fund(String agree_total_fund) {
    this.agree_total_fund = agree_total_fund;
  }

  /**
   * Declared after accessors that use it, which Java allows because fields are in scope across the
   * whole class body. Gson binds by field name regardless of declaration order.
   */
  private String agree_total_fund;
  private String risk_max_fund;

  public String getRisk_max_fund() {
    return risk_max_fund;
  }

  public void setRisk_max_fund(String risk_max_fund) {
    this.risk_max_fund = risk_max_fund;
  }



  public String getRealname() {
    return realname;
  }

  public void setRealname(String realname) {
    this.realname = realname;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  private String open_id;

  public String getOpen_id() {
    return open_id;
  }

  public void setOpen_id(String open_id) {
    this.open_id = open_id;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public String getAddress_id() {
    return address_id;
  }

  public void setAddress_id(String address_id) {
    this.address_id = address_id;
  }

  public String getDefault_address() {
    return default_address;
  }

  public void setDefault_address(String default_address) {
    this.default_address = default_address;
  }

  public String getIs_first_invest() {
    return is_first_invest;
  }

  public void setIs_first_invest(String is_first_invest) {
    this.is_first_invest = is_first_invest;
  }

  private String is_first_invest;



  public long getUser_total_point() {
    return user_total_point;
  }

  public void setUser_total_point(long user_total_point) {
    this.user_total_point = user_total_point;
  }

  public String getDelivery_fee() {
    return delivery_fee;
  }

  public void setDelivery_fee(String delivery_fee) {
    this.delivery_fee = delivery_fee;
  }

  public long getDelivery_point() {
    return delivery_point;
  }

  public void setDelivery_point(long delivery_point) {
    this.delivery_point = delivery_point;
  }

  public int getIs_enough() {
    return is_enough;
  }

  public void setIs_enough(int is_enough) {
    this.is_enough = is_enough;
  }

  /**
   * Wraps a payload whose data field holds only an id, so a caller can read that id without
   * binding a full LeadInvest.
   */
  public static class LeadRequestData {
    private LeadData data;

    public LeadData getData() {
      return data;
    }
  }

  /**
   * Unlike the static wrappers, this is an inner class, so creating one directly in Java needs an
   * enclosing instance, as in invest.new LeadData().
   */
  public class LeadData {
    private String id;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }
  }

  /**
   * Wraps one full record in a field named data. Nothing here assigns it, so getData() returns
   * null unless a reflective binder filled it.
   */
  public static class LeadInvestRequestData {
    private LeadInvest data;

    public LeadInvest getData() {
      return data;
    }
  }
}
