/*
 * Serializable read-aloud item. Its selection flag defaults to false, and its group fields default
 * to empty strings.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class Repeat implements Serializable {

    private static final long serialVersionUID = 460175190654378063L;
    public String id, title;
    public boolean isSelected;
    public String groupName = "";
    public String groupDec = "";
    public String dir = "";

}
