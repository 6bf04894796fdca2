/*
 * Pairs a list of ExamBook entries with a status string. Unlike its entries, this class is not
 * Serializable.
 */
package com.raltadex.test.model;

import java.util.List;

public class ExamBookList {

    public List<ExamBook> examBookList;
    public String status;

    public ExamBookList(List<ExamBook> examBookList, String status) {
        super();
        this.examBookList = examBookList;
        this.status = status;
    }

}
