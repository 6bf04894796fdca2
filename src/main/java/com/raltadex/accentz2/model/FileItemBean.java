/*
 * Serializable file entry holding a path, an int file type code and a selection flag that starts
 * false.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class FileItemBean implements Serializable {
    private static final long serialVersionUID = 3794170308962297286L;
    public boolean isChoose = false;
    public int fileType;
    public String path;

}
