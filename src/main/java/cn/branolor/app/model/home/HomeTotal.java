/*
 * Totals with an amount held as long and project, user and subsite counts held as int, each with a
 * getter and setter. Fields that are never set read 0.
 */
package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

public class HomeTotal extends BaseM {

    private long amount;
    private int projectCnt;
    private int subsiteId;
    private int userCnt;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getProjectCnt() {
        return projectCnt;
    }

    public void setProjectCnt(int projectCnt) {
        this.projectCnt = projectCnt;
    }

    public int getSubsiteId() {
        return subsiteId;
    }

    public void setSubsiteId(int subsiteId) {
        this.subsiteId = subsiteId;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public void setUserCnt(int userCnt) {
        this.userCnt = userCnt;
    }

    /**
     * Wraps one HomeTotal under data; it has no setter, so data stays null unless filled by
     * reflection, such as Gson deserialization.
     */
    public static class HomeTotalRequestData {

        private HomeTotal data;

        public HomeTotal getData() {
            return data;
        }


    }
}
