/*
 * Serializable record of one word with its id, English and Chinese text, a sentence and an isAdd
 * flag that starts false.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class ErrorWordsMess implements Serializable {

    private static final long serialVersionUID = 1L;

    public String wordID;

    public String wordEN;

    public String wordCN;

    public String sentence;

    public boolean isAdd = false;

    @Override
    public String toString() {
        // isAdd is left out of the text, and null fields print as null.
        String str = "";
        str += "wordID=" + wordID + ", ";
        str += "wordEN=" + wordEN + ", ";
        str += "wordCN=" + wordCN + ", ";
        str += "sentence=" + sentence;
        return str;
    }

}
