/*
 * Message counts for comments, notices, pjAfterNows, pjNews and a total, each a boxed Integer with
 * a getter and setter. Boxed types let a count stay null when never set, so a caller that unboxes
 * to int must check for null first. Implementing Serializable allows Java serialization, and
 * extending BaseM adds toJson.
 */
package cn.branolor.app.model.message;

import cn.branolor.app.model.base.BaseM;

import java.io.Serializable;

public class MessageGetM extends BaseM implements Serializable {
    private Integer commentCnt;
    private Integer noticeCnt;
    private Integer pjAfterNowsCnt;
    private Integer pjNewsCnt;
    /**
     * totalCnt is stored as given; nothing here sums the other counts into it.
     */
    private Integer totalCnt;

    public Integer getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Integer getNoticeCnt() {
        return noticeCnt;
    }

    public void setNoticeCnt(Integer noticeCnt) {
        this.noticeCnt = noticeCnt;
    }

    public Integer getPjAfterNowsCnt() {
        return pjAfterNowsCnt;
    }

    public void setPjAfterNowsCnt(Integer pjAfterNowsCnt) {
        this.pjAfterNowsCnt = pjAfterNowsCnt;
    }

    public Integer getPjNewsCnt() {
        return pjNewsCnt;
    }

    public void setPjNewsCnt(Integer pjNewsCnt) {
        this.pjNewsCnt = pjNewsCnt;
    }

    public Integer getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(Integer totalCnt) {
        this.totalCnt = totalCnt;
    }
}
