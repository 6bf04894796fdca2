/*
 * Serializable generic holder that carries one payload of type T through a getter and setter.
 */
package com.raltadex.ycode.utils;

import java.io.Serializable;

public class JsonResult<T> implements Serializable {

    private static final long serialVersionUID = 7142017721130791109L;

    private T data;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
