/*
 * Address set for one exam: a main url, a backup url, a video url, a validity status and a
 * position.
 */
package com.raltadex.test.model;

public class ExamUrl {//全国联考试题备用地址

    public String examUrl;//试卷下载地址
    public String examVideoUrl;//试卷讲解地址
    public String status;// Y表示有效 N表示无效
    public String position;
    public String examUrlBackup;//试卷下载备用地址
    public int isBackUp=0;//0表示不用备用地址,1表示用备用地址

    /**
     * The resUrl argument is stored as examUrlBackup. isBackUp is not a parameter and stays 0.
     */
    public ExamUrl(String examUrl, String status, String position, String resUrl, String examVideoUrl) {
        this.examUrl = examUrl;
        this.status = status;
        this.position = position;
        this.examUrlBackup = resUrl;
        this.examVideoUrl = examVideoUrl;
    }
}
