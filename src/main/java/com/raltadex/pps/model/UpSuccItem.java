/*
 * Carries an upload result to the feedback screen as an Intent extra, hence Serializable; several
 * strings start empty rather than null.
 */
package com.raltadex.pps.model;

import java.io.Serializable;

/**
 * 上传成功后返回的对象
 */

public class UpSuccItem implements Serializable {
    public String result;
    public int recordId = 0;
    public String selectString="";
    public int Score = 0;
    public String noun ="";
    public String tvPpsInfoCh ="";
    public String picUrl;
    public String localPath;

    public String first;
    public String sencond;
    public String third;
    public String tv_noun ="";
}
