/*
 * Stores one invested league project with its site's name and logo. Every field, including the
 * time and the amount, is text shown as received.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

/**
 * A project of the league sites the user invested in (/my/unionprojects).
 */
public class LeagueProjectInfo extends BaseM {

    private String name;
    private String cover;
    /**
     * investTime and investAmount are text, not numbers, so they must be parsed before any sum or
     * numeric sort; sorted as strings, "100" comes before "20".
     */
    private String investTime;
    private String investAmount;
    private String subsiteName;
    private String subsiteLogo;
    /**
     * projectUrl is stored unchecked and stays null when absent.
     */
    private String projectUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public String getSubsiteName() {
        return subsiteName;
    }

    public void setSubsiteName(String subsiteName) {
        this.subsiteName = subsiteName;
    }

    public String getSubsiteLogo() {
        return subsiteLogo;
    }

    public void setSubsiteLogo(String subsiteLogo) {
        this.subsiteLogo = subsiteLogo;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }
}
