/*
 * setMax and setProgress store their values and redraw. onDraw paints the full-width rounded
 * track, then a second rounded bar whose width is the view's width times progress/max, capped at
 * the full width.
 */
package com.raltadex.test.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The upload progress bar of the submit dialogs: a rounded track with a rounded part filled in the
 * share progress / max (max 100 until set).
 */
public class RoundCornerProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#dddddd"));
        progressPaint.setColor(Color.parseColor("#538fff"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // Nothing is filled when max is zero or negative, which avoids dividing by zero, or when
        // progress is zero or below.
        if (max > 0 && progress > 0) {
            // For example progress 30 of max 100 on a 200 px wide bar fills 60 px; progress above
            // max fills the whole width.
            float share = Math.min(1f, (float) progress / max);
            rect.set(0, 0, getWidth() * share, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
