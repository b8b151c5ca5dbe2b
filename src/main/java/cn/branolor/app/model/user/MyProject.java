/*
 * Plain holder for four int fields with getters and setters, matching ProjectNumberM field for
 * field. An unset field reads 0, so a caller cannot tell a value that was never set from one set
 * to zero.
 */
package cn.branolor.app.model.user;

public class MyProject {

    private int paidCnt;
    private int unESignCnt;
    private int unSignCnt;
    private int unpayCnt;

    public int getPaidCnt() {
        return paidCnt;
    }

    public void setPaidCnt(int paidCnt) {
        this.paidCnt = paidCnt;
    }

    public int getUnESignCnt() {
        return unESignCnt;
    }

    public void setUnESignCnt(int unESignCnt) {
        this.unESignCnt = unESignCnt;
    }

    public int getUnSignCnt() {
        return unSignCnt;
    }

    public void setUnSignCnt(int unSignCnt) {
        this.unSignCnt = unSignCnt;
    }

    public int getUnpayCnt() {
        return unpayCnt;
    }

    public void setUnpayCnt(int unpayCnt) {
        this.unpayCnt = unpayCnt;
    }
}
