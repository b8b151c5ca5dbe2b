/*
 * Maps one project entry onto fields whose names match the JSON keys one for one, with plain
 * getters and setters and no logic. Most values, ids and amounts included, are Strings, while
 * stage is an int and rate a double. The only field renamed from its key is abstractX.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the project list (/projects/list). Names are the server's snake_case keys.
 * need_fund, total_fund and tribe_user_count are numeric text; rate is the funded fraction
 * (0.5 = 50%); type "4" is a USA project.
 */
public class Project extends BaseM {

    private String id;
    private String project_name;
    private String cover;
    @SerializedName("abstract")
    private String abstractX;
    /**
     * stage and rate are numeric types, unlike the rest, so the reply must hold a number there; a
     * key absent from the reply leaves them at 0.
     */
    private int stage;
    private String type;
    private String province_name;
    private String industry_name;
    private String tribe_id;
    private String tribe_user_count;
    /**
     * Amounts and counts arrive as text, so parse them before comparing or dividing: compared as
     * strings, "9" sorts after "10".
     */
    private String need_fund;
    private String total_fund;
    private String leader_name;
    private String from_site_name;
    private String from_site_logo;
    /**
     * As a double it keeps fractions; a cast to int truncates, so (int) 67.9 gives 67.
     */
    private double rate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(String tribe_id) {
        this.tribe_id = tribe_id;
    }

    public String getTribe_user_count() {
        return tribe_user_count;
    }

    public void setTribe_user_count(String tribe_user_count) {
        this.tribe_user_count = tribe_user_count;
    }

    public String getNeed_fund() {
        return need_fund;
    }

    public void setNeed_fund(String need_fund) {
        this.need_fund = need_fund;
    }

    public String getTotal_fund() {
        return total_fund;
    }

    public void setTotal_fund(String total_fund) {
        this.total_fund = total_fund;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public String getFrom_site_name() {
        return from_site_name;
    }

    public void setFrom_site_name(String from_site_name) {
        this.from_site_name = from_site_name;
    }

    public String getFrom_site_logo() {
        return from_site_logo;
    }

    public void setFrom_site_logo(String from_site_logo) {
        this.from_site_logo = from_site_logo;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
