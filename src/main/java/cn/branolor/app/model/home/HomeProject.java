/*
 * Holds one home project for display. The fields carry raw values, and any scaling or labelling is
 * left to the code that reads them.
 */
package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

/**
 * A project of the home page. totalFund is a whole amount (shown in units of 10000); rate is
 * the funded fraction; type "4" is a USA project.
 */
public class HomeProject extends BaseM {

    private String id;
    private String projectName;
    private String cover;
    private int stage;
    /**
     * type is text, so the USA check must be written as "4".equals(type).
     */
    private String type;
    /**
     * A long, so sums beyond the int limit of about 2.1 billion still fit. Shown in units of
     * 10000, a totalFund of 1500000 reads as 150.
     */
    private long totalFund;
    /**
     * A fraction, so 0.35 means 35 percent; multiply it by 100 before showing it as a percentage.
     */
    private double rate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public long getTotalFund() {
        return totalFund;
    }

    public void setTotalFund(long totalFund) {
        this.totalFund = totalFund;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
