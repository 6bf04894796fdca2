package com.raltadex.test.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that lays out all its rows at full height, so it can sit as a row inside another list
 * (a group's questions inside the exercise list) without scrolling on its own.
 */
public class ExpendedListView extends ListView {

    public ExpendedListView(Context context) {
        super(context);
    }

    public ExpendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the list measure every row and take their total
        // height. The top bits of a spec hold the mode, so the size is shifted down to fit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
