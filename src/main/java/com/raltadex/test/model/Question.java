package com.raltadex.test.model;

import java.io.Serializable;

/**
 * Question-and-answer item of a type "6" group; the exam screen highlights the one being asked.
 * groupName, groupDec and dir default to empty, as in the other item types.
 */
public class Question implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after fields change.
     */
    private static final long serialVersionUID = 3921374650236811045L;
    public String id, title;
    public boolean isSelected;
    public String groupName = "";
    public String groupDec = "";
    public String dir = "";

}
