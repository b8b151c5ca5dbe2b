/*
 * Holds one agreement record as plain fields with paired getters and setters, and nests
 * AgreementRequestData to wrap one such record in a field named data. No method checks, converts
 * or combines values, so each getter returns exactly what its setter or a reflective binder last
 * stored. Every field starts as null except can_sign, which starts as 0.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

public class Agreement extends BaseM {


  private String content;
  private String seal;
  private String project_name;
  private String esign;
  private String pdf_data;
  private String pdf_filename;
  private String esign_url;
  private String agreement_status;
  /**
   * This is the only primitive field, so an unset value reads as 0 rather than null, and callers
   * cannot tell an explicit 0 from one that was never supplied.
   */
  private int can_sign;
  private String invest_id;
  private String project_id;
  private String is_append;
  private String is_show;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSeal() {
    return seal;
  }

  public void setSeal(String seal) {
    this.seal = seal;
  }

  public String getProject_name() {
    return project_name;
  }

  public void setProject_name(String project_name) {
    this.project_name = project_name;
  }

  public String getEsign() {
    return esign;
  }

  public void setEsign(String esign) {
    this.esign = esign;
  }

  public String getPdf_data() {
    return pdf_data;
  }

  public void setPdf_data(String pdf_data) {
    this.pdf_data = pdf_data;
  }

  public String getPdf_filename() {
    return pdf_filename;
  }

  public void setPdf_filename(String pdf_filename) {
    this.pdf_filename = pdf_filename;
  }

  public String getEsign_url() {
    return esign_url;
  }

  public void setEsign_url(String esign_url) {
    this.esign_url = esign_url;
  }

  public String getAgreement_status() {
    return agreement_status;
  }

  public void setAgreement_status(String agreement_status) {
    this.agreement_status = agreement_status;
  }

  public int getCan_sign() {
    return can_sign;
  }

  public void setCan_sign(int can_sign) {
    this.can_sign = can_sign;
  }

  public String getInvest_id() {
    return invest_id;
  }

  public void setInvest_id(String invest_id) {
    this.invest_id = invest_id;
  }

  public String getProject_id() {
    return project_id;
  }

  public void setProject_id(String project_id) {
    this.project_id = project_id;
  }

  public String getIs_append() {
    return is_append;
  }

  public void setIs_append(String is_append) {
    this.is_append = is_append;
  }

  public String getIs_show() {
    return is_show;
  }

  public void setIs_show(String is_show) {
    this.is_show = is_show;
  }

  /**
   * Nothing here assigns data and it has no setter, so getData() returns null unless a reflective
   * binder has filled it; callers should null-check the result.
   */
  public static class AgreementRequestData {
    private Agreement data;

    public Agreement getData() {
      return data;
    }
  }
}
