/*
 * Serializable exam description holding ids, name, type, directory, an answer-card flag, an mp3
 * size string and the list of question groups.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class ExamContent implements Serializable {

    private static final long serialVersionUID = 7027507561598673430L;
    public String examId, examName, examType, homeWorkId, examDir,isAnswerCard;
    public String mp3Size = "";
    public List<Group> group;

    public ExamContent() {

    }

    /**
     * isAnswerCard is left null here, and mp3Size keeps its empty-string default.
     */
    public ExamContent(String examId, String examName, String examType,
                       String homeWorkId, String examDir, List<Group> group) {
        super();
        this.examId = examId;
        this.examName = examName;
        this.examType = examType;
        this.homeWorkId = homeWorkId;
        this.examDir = examDir;
        this.group = group;
    }

    @Override
    public String toString() {
        // Prints each group through Group.toString. isAnswerCard and mp3Size are not included.
        return "ExamContent [examId=" + examId + ", examName=" + examName
                + ", examType=" + examType + ", homeWorkId=" + homeWorkId
                + ", examDir=" + examDir + ", group=" + group + "]";
    }

}
