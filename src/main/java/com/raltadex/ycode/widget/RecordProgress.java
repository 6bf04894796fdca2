package com.raltadex.ycode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around the record and play buttons that fills clockwise from the top as a recording or
 * its playback goes on. The progress is in degrees, 0 to 360.
 */
public class RecordProgress extends View {
    private static final int MAX = 360;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RecordProgress(Context context) {
        this(context, null);
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x2e, 0x9b, 0xe6));
        // 6 dp, converted to pixels for the screen's density.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 360 are clamped, so the ring never overdraws itself.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so an inset of half its width keeps it from being
        // clipped at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}
