/*
 * Three photo URL strings, each with a plain getter and setter and no validation. Its fields match
 * OrgAuthInfo02M's, but it does not extend BaseM, so it has no toJson.
 */
package cn.branolor.app.model.institution;

public class InstitutionAuthInfoPiece2 {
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
