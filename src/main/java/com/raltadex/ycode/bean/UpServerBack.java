package com.raltadex.ycode.bean;

import java.io.Serializable;

/**
 * The server's answer to a dubbing upload (the saveDubbingSoundRecord... servlets): result 0 is
 * success, and the published work's id, score and owner. The uploader adds the clip's cover
 * (imgurl) and name (cname) before handing it to ReleaseActivity.
 */
public class UpServerBack implements Serializable {
    /**
     * Only imgurl and cname have setters. The other fields are filled only from the server's
     * answer.
     */
    private int result;
    private String id;
    /**
     * A float, so a score keeps its fraction, for example 87.5.
     */
    private float score;
    private String createTime;
    private String dubbingInfoId;
    private String dubbingUserId;
    private String imgurl;
    private String cname;

    public int getResult() {
        return result;
    }

    public String getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDubbingInfoId() {
        return dubbingInfoId;
    }

    public String getDubbingUserId() {
        return dubbingUserId;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    @Override
    public String toString() {
        // Lists every field for logging; it is not part of the upload or the release.
        return "UpServerBack [result=" + result + ", id=" + id + ", score=" + score + ", createTime="
                + createTime + ", dubbingInfoId=" + dubbingInfoId + ", dubbingUserId=" + dubbingUserId
                + ", imgurl=" + imgurl + ", cname=" + cname + "]";
    }
}
