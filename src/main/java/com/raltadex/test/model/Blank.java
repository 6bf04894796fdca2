/*
 * Serializable question item holding an id, a title, extra info text, group labels and a
 * directory. The string fields other than id and title start as empty strings, not null.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class Blank implements Serializable {

    private static final long serialVersionUID = -6898821437362861350L;
    public String id, title;
    public String info = "";
    public String groupName = "";
    public String groupDec = "";
    public String dir = "";
    public Blank() {

    }

    public Blank(String id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Prints only id, title and info; the group fields and dir are left out.
        return "Blank{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
