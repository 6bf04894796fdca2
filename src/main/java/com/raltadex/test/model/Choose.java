/*
 * Serializable multiple-choice item with up to five option strings, a check string and an image
 * flag. It also holds the group labels and directory it belongs to.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class Choose implements Serializable {

    private static final long serialVersionUID = 7677611276850158697L;

    public String id, title, item1, item2, item3, item4, item5, check;
    public String groupName = "";
    public String groupDec = "";
    public String dir = "";
    public boolean isImage;

    public Choose() {

    }

    /**
     * The parameters come in the order groupName, groupDec, dir. Passing null for any of them
     * overwrites its empty-string default.
     */
    public Choose(String id, String title, String item1, String item2,
                  String item3, String item4, String item5, String check,
                  boolean isImage, String groupName, String groupDec,
                  String dir) {
        super();
        this.id = id;
        this.title = title;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.item5 = item5;
        this.check = check;
        this.isImage = isImage;
        this.groupName = groupName;
        this.dir = dir;
        this.groupDec = groupDec;
    }

    @Override
    public String toString() {
        // Covers the question, the options, check and isImage only; groupName, groupDec and dir
        // are omitted.
        return "Choose{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", item1='" + item1 + '\'' +
                ", item2='" + item2 + '\'' +
                ", item3='" + item3 + '\'' +
                ", item4='" + item4 + '\'' +
                ", item5='" + item5 + '\'' +
                ", check='" + check + '\'' +
                ", isImage=" + isImage +
                '}';
    }
}
