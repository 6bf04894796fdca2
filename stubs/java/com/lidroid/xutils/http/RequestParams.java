/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the body parameters of a
 * request. Text parameters alone go as a url-encoded form; with a file among them the body is
 * multipart/form-data (UTF-8), each file a part of its own.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** Name and value of each part, in the order added; the value is a String or a File. */
    final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value});
    }

    public void addBodyParameter(String key, File file) {
        bodyParams.add(new Object[] {key, file});
    }

    boolean hasFile() {
        for (Object[] p : bodyParams) {
            if (p[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
