/*
 * Serializable exam entry with three id or name strings and two int flags.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class Exam implements Serializable {

    private static final long serialVersionUID = 7257840552638978905L;
    public String examId, examName, homeWorkId;
    public int isFree = 1;//1表示免费用户继续答题，-1表示不能继续答题
    public int isBackupUsed=0;//0表示没有使用备用码，1表示从备以码获取的
    /**
     * There is no no-argument constructor. isBackupUsed is not set here and keeps its default of
     * 0.
     */
    public Exam(String examId, String examName, String homeWorkId, int isFree) {
        super();
        this.examId = examId;
        this.examName = examName;
        this.homeWorkId = homeWorkId;
        this.isFree = isFree;
    }

}
