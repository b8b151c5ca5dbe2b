/*
 * Collects the answers of the first verification step as text fields with a getter and setter
 * each. No member checks format or presence, so any such check is up to the code that fills or
 * sends this object.
 */
package cn.branolor.app.model.orgauth;

import cn.branolor.app.model.base.BaseM;

/**
 * Step 1 of the organisation verification. province and city are area codes, provinceName
 * and cityName the names shown.
 */
public class OrgAuthInfo01M extends BaseM {

    private String name;
    private String legalName;
    /**
     * The ID number is text, so a trailing letter and any leading zeros keep their form.
     */
    private String idcard;
    private String contact;
    /**
     * tel is text, so leading zeros and a leading + are kept.
     */
    private String tel;
    /**
     * licenseNo, orgCode and taxCode are separate fields, each stored as entered; nothing here
     * checks that they agree with one another.
     */
    private String licenseNo;
    private String orgCode;
    private String taxCode;
    /**
     * province and city should be set together with provinceName and cityName as pairs. The
     * setters do not keep a code and its name in step, so a code from one pick and a name from
     * another would mismatch.
     */
    private String province;
    private String city;
    private String provinceName;
    private String cityName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
