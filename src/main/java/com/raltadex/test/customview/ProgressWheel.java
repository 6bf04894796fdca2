/*
 * setProgress clamps a degree value and redraws. onDraw draws the full rim circle, then the bar
 * arc from the top, sweeping the stored number of degrees. Both paints stroke 4 dp wide and can be
 * recoloured, each setter triggering a redraw.
 */
package com.raltadex.test.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose progress is given in degrees (0 to 360): the rim is the whole ring, the bar the
 * part done, drawn clockwise from the top. Used for the download, playback and recording rings.
 */
public class ProgressWheel extends View {

    private int progress = 0;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp turned into pixels through the screen density.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#383f45"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.parseColor("#006cc9"));
    }

    public void setProgress(int degrees) {
        // Out-of-range input is clamped: 400 becomes 360 and -5 becomes 0.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the box is inset by half the stroke to keep the ring
        // inside the padding.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // -90 degrees is twelve o'clock: progress 90 fills the quarter from the top to three
        // o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
