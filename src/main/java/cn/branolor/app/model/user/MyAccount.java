package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * The "account" part of /user/totalinfo: usable balance and points as text, the member grade
 * by name and by id (0..7).
 */
public class MyAccount extends BaseM {

    private String useableBalance;
    private String point;
    private String gradeName;
    private int gradeId;

    public String getUseableBalance() {
        return useableBalance;
    }

    public void setUseableBalance(String useableBalance) {
        this.useableBalance = useableBalance;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }
}
