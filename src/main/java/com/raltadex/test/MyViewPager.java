package com.raltadex.test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The reading test's two-page pager (reading content, answer card), declared by its full name in
 * activity_read.xml.
 */
public class MyViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager. The two constructors serve code and layout inflation.
     */
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
