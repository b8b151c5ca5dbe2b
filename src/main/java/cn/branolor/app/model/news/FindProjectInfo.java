/*
 * Holds one discover-page project together with the name, photo and text of its latest comment, so
 * one row carries everything it displays. All values are stored unchanged.
 */
package cn.branolor.app.model.news;

import cn.branolor.app.model.base.BaseM;

/**
 * A project of the discover page with its latest comment. status 3 marks a closed project.
 */
public class FindProjectInfo extends BaseM {

    private String projectName;
    private String cover;
    /**
     * The counts are ints, and absent values read as 0. A project with no supports or comments
     * therefore shows 0 rather than nothing.
     */
    private int supportCnt;
    private int commentCnt;
    /**
     * status is an int, so the closed check is status == 3. An absent status reads as 0, which
     * does not count as closed.
     */
    private int status;
    /**
     * The three lastestComment fields are set independently, and each may be null on its own when
     * absent, so callers should check each one before showing it.
     */
    private String lastestCommentNickname;
    private String lastestCommentPhotoUrl;
    private String lastestCommentContent;
    /**
     * detailUrl is kept as plain text; nothing here checks that it is a well-formed address.
     */
    private String detailUrl;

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

    public int getSupportCnt() {
        return supportCnt;
    }

    public void setSupportCnt(int supportCnt) {
        this.supportCnt = supportCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastestCommentNickname() {
        return lastestCommentNickname;
    }

    public void setLastestCommentNickname(String lastestCommentNickname) {
        this.lastestCommentNickname = lastestCommentNickname;
    }

    public String getLastestCommentPhotoUrl() {
        return lastestCommentPhotoUrl;
    }

    public void setLastestCommentPhotoUrl(String lastestCommentPhotoUrl) {
        this.lastestCommentPhotoUrl = lastestCommentPhotoUrl;
    }

    public String getLastestCommentContent() {
        return lastestCommentContent;
    }

    public void setLastestCommentContent(String lastestCommentContent) {
        this.lastestCommentContent = lastestCommentContent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
