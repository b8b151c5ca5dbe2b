/*
 * Carries five String values, familyRevenues, privateRevenues, assets, email and url, through
 * plain getters and setters. Nothing is parsed or validated here: the revenue and asset values
 * stay as text, the setters store whatever they get including null, and every field is null until
 * set.
 */
package cn.branolor.app.model.user;

public class UsaAuthInfoM {

    private String familyRevenues;
    private String privateRevenues;
    private String assets;
    private String email;
    private String url;

    public String getFamilyRevenues() {
        return familyRevenues;
    }

    public void setFamilyRevenues(String familyRevenues) {
        this.familyRevenues = familyRevenues;
    }

    public String getPrivateRevenues() {
        return privateRevenues;
    }

    public void setPrivateRevenues(String privateRevenues) {
        this.privateRevenues = privateRevenues;
    }

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
