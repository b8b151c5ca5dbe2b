/*
 * Holds one bound card as plain fields with a getter and setter each. No method checks, converts
 * or links any value, so every field stays null until it is set, and whatever text a caller stores
 * is what the next reader gets back.
 */
package cn.branolor.app.model.bank;

import cn.branolor.app.model.base.BaseM;

import java.io.Serializable;

/**
 * The user's bound bank card, with its bank's name in bankNm. cashStatus "0" means the
 * branch details are missing, "2" that the card may not be edited. It travels in a Bundle,
 * hence Serializable.
 */
public class MyCard extends BaseM implements Serializable {

    /**
     * The record id is text and is kept apart from cardNo; nothing in this class ties the two
     * together.
     */
    private String id;
    /**
     * The card number is held as text, so leading zeros survive and no length limit of a numeric
     * type applies.
     */
    private String cardNo;
    private String cardType;
    private String bankNm;
    private String logo;
    private String normalLogo;
    /**
     * cashStatus is a String, so the codes must be compared as text with equals, as in
     * "2".equals(card.getCashStatus()); that form also stays false when the field is null.
     */
    private String cashStatus;
    /**
     * Province and city each come as a code and name pair. The setters do not keep a pair in step,
     * so setting a new code without its name leaves the two mismatched.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String brabankName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankNm() {
        return bankNm;
    }

    public void setBankNm(String bankNm) {
        this.bankNm = bankNm;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNormalLogo() {
        return normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(String cashStatus) {
        this.cashStatus = cashStatus;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBrabankName() {
        return brabankName;
    }

    public void setBrabankName(String brabankName) {
        this.brabankName = brabankName;
    }
}
