/*
 * Carries five text fields for an offline payment (name, account, bankName, tel and weixin), each
 * with a plain getter and setter. Nothing is checked or formatted, so a field never set stays null
 * and callers must test for that before showing it.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

/**
 * Where to transfer money for an offline payment, and whom to contact.
 */
public class OfflinePayInfoM extends BaseM {

    private String name;
    /**
     * Kept as a String, so leading zeros and long digit runs stay exactly as sent.
     */
    private String account;
    private String bankName;
    private String tel;
    private String weixin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
