/*
 * Stores one discover-page event as plain fields with no logic, keeping the status label and end
 * time exactly as received.
 */
package cn.branolor.app.model.news;

import cn.branolor.app.model.base.BaseM;

/**
 * An event of the discover page. endTime is in epoch seconds; statusName is the label shown
 * (报名中, 已报名, 已结束 ...).
 */
public class FindActiveInfo extends BaseM {

    private String title;
    private String activityImg;
    /**
     * statusName is display text, not a code, so any branching on it ties the code to those exact
     * labels.
     */
    private String statusName;
    /**
     * To test against the current time, compare in the same unit: endTime * 1000 <
     * System.currentTimeMillis() means the end has passed.
     */
    private long endTime;
    /**
     * An int count; an absent value reads as 0.
     */
    private int userCount;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
