/*
 * Holds four int fields, paidCnt, unESignCnt, unSignCnt and unpayCnt, behind plain getters and
 * setters that do no checks. Each field reads 0 until it is set, since Java int fields default to
 * zero. MyProject has the same shape.
 */
package cn.branolor.app.model.project;

public class ProjectNumberM {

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
