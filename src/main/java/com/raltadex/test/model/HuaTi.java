/*
 * Serializable topic item with an id and a title, plus group labels and a directory that default
 * to empty strings.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class HuaTi implements Serializable {

    private static final long serialVersionUID = -5746350378500340793L;
    public String id, title;
    public String groupName = "";
    public String groupDec = "";
    public String dir = "";

    public HuaTi() {

    }

    public HuaTi(String id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

}
