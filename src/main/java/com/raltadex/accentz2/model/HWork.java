/*
 * Serializable homework item tying a book and lesson to names, hwid and id, with download,
 * completion and upload flags; toString prints only the ids, names, hwid and id.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class HWork implements Serializable {
    /**
     * Same value as in HomeWork, which is fine because the ID is checked per class; keep it fixed
     * so stored objects still load.
     */
    private static final long serialVersionUID = -7060210544600464483L;

    public long bookId;
    public long lessonId;
    public String bookName = "";
    public String lessonName ="";
    public int hwid;
    // 获取作业评测结果时用到
    public int id;

    public String greyMarker = "";
    public String isDownLoaded ="0";

    public String examId = "";
    public String title = "";
    public String storage;// 导入作业包的文件存储为止

    //是否做过作业的习题
    public int isDo = 2;

    //判断当前的作业包是不是已经上传过了,默认肯定没有传上去
    public boolean haveUpLoad = false;

    public int sentence_lessonid;

    @Override
    public String toString() {
        return "HWork [bookId=" + bookId + ", lessonId=" + lessonId
                + ", bookName=" + bookName + ", lessonName=" + lessonName
                + ", hwid=" + hwid + ", id=" + id + "]";
    }

}
