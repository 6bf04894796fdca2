/*
 * Draws a gray full ring and, over it, a blue arc that starts at the top and sweeps progress/100
 * of a turn clockwise. The ring is sized to the view's smaller side and centred. setMainProgress
 * stores the clamped value and invalidates, which makes onDraw repaint.
 */
package com.raltadex.accentz2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with a 0–100 progress value, drawn over the view's
 * background (the play/record buttons keep their icon as background).
 */
public class CircleProgress extends View {
	private static final int MAX = 100;

	private int mainProgress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.parseColor("#DDDDDD"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.parseColor("#1976D2"));
	}

	/** Values outside 0–100 are clamped to the nearest end. */
	public void setMainProgress(int progress) {
		// For example, 150 becomes 100 and -5 becomes 0.
		mainProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public int getMainProgress() {
		return mainProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// The stroke is a fifteenth of the side but at least 2 px; a 90 px side gives 6.
		float stroke = Math.max(2f, size / 15f);
		trackPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		// A stroke straddles its path, so insetting by half the stroke keeps the whole line inside
		// the square.
		float left = (getWidth() - size) / 2f + stroke / 2;
		float top = (getHeight() - size) / 2f + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// -90 degrees is twelve o'clock; a progress of 25 sweeps 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360f * mainProgress / MAX, false, progressPaint);
	}
}
