/*
 * Serializable book record with two ids and a name. It is built either empty or with all three
 * fields.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class ExamBook implements Serializable {

    private static final long serialVersionUID = 8455845338262213037L;
    public String bookId, bookName, indexId;

    public ExamBook(String bookId, String bookName, String indexId) {
        super();
        this.bookId = bookId;
        this.bookName = bookName;
        this.indexId = indexId;
    }

    public ExamBook() {
        super();
    }

}
