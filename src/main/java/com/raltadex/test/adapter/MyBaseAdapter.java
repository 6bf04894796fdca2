/*
 * ArrayAdapter base shared by the exam list adapters. It adds a case-sensitive suffix test that
 * treats a string ending in ".png" or ".jpg" as a picture name.
 */
package com.raltadex.test.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyBaseAdapter<T> extends ArrayAdapter<T> {
    public MyBaseAdapter(Context context, List<T> resource) {
        super(context, 0, resource);
    }

    public MyBaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * 返回 是否图片
     */
    protected boolean isImgResourse(String str) {
        return str.endsWith(".png") || str.endsWith(".jpg");
    }
}
