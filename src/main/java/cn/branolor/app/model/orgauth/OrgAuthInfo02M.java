/*
 * Stores three photo URLs as strings, each with a plain getter and setter and no checks. BaseM
 * adds toJson, and OrgAuthInfo02MWrapper carries one instance in its data field.
 */
package cn.branolor.app.model.orgauth;

import cn.branolor.app.model.base.BaseM;

/**
 * 第二环节： 机构用户认证信息
 */

public class OrgAuthInfo02M extends BaseM {
    private String cardPhotoUrl;
    private String orgPhotoUrl;
    private String taxPhotoUrl;

    public String getCardPhotoUrl() {
        return cardPhotoUrl;
    }

    public void setCardPhotoUrl(String cardPhotoUrl) {
        this.cardPhotoUrl = cardPhotoUrl;
    }

    public String getOrgPhotoUrl() {
        return orgPhotoUrl;
    }

    public void setOrgPhotoUrl(String orgPhotoUrl) {
        this.orgPhotoUrl = orgPhotoUrl;
    }

    public String getTaxPhotoUrl() {
        return taxPhotoUrl;
    }

    public void setTaxPhotoUrl(String taxPhotoUrl) {
        this.taxPhotoUrl = taxPhotoUrl;
    }
}
