/*
 * Groups a list of Exam entries with the book id they belong to and a status string.
 */
package com.raltadex.test.model;

import java.util.List;

public class ExamList {

    public List<Exam> examList;
    public String bookId;
    public String status;

    public ExamList(List<Exam> examList, String bookId, String status) {
        super();
        this.examList = examList;
        this.bookId = bookId;
        this.status = status;
    }

}
