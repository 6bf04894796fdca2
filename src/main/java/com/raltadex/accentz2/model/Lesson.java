/*
 * Serializable lesson record with log, upload and web ids, its book, a status, a package path, its
 * sentences, and the phone-side folder name and book id. Four static codes are declared: 1, 2, -2
 * and -1. The default status of 0 equals none of them. toString prints every instance field.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;
import java.util.List;

public class Lesson implements Serializable {

    /**
     * Kept fixed so serialized lessons stay loadable; it differs from Book's value, though each
     * class's ID only has to match itself.
     */
    private static final long serialVersionUID = -7060210544600464482L;
    public long id;
    public long logid;
    public long uploadid;// 用户上传的篇章Id
    public long webid;// 由网页端定义的篇章id
    public long bookId;
    public String name;
    //篇章状态
    public int status;
    // 文件存放路径
    public String packagePath;
    public List<Sentence> sentences;

    // 篇章与文件夹对应
    public String phone_lessonname;
    public long phone_bookId;

    public int sentenceNum;


    // 文件存放位置 （已下载，未下载）
    public static final int EXIST = 1;
    // 1文件不存在，需要下载
    public static final int NEED_DOWNLOAD = 2;
    // 篇章不存在
    public static final int HIDE = -2;
    // 篇章已经删除了，不显示
    public static final int DELETE = -1;
    public int courseWaveId;
    // 前端显示，所有不需要存贮到篇章数据库中
    public String courseWaveName;

    @Override
    public String toString() {
        return "Lesson [id=" + id + ", logid=" + logid + ", uploadid="
                + uploadid + ", webid=" + webid + ", bookId=" + bookId
                + ", courseWaveId=" + courseWaveId + ", courseWaveName="
                + courseWaveName + ", sentenceNum=" + sentenceNum + ", name="
                + name + ", status=" + status + ", sentences=" + sentences
                + ", packagePath=" + packagePath + ", phone_bookId="
                + phone_bookId + ", phone_lessonname=" + phone_lessonname
                + "]";
    }

}
