/*
 * Helpers for screen size and for turning pen strokes into Android Paths. The display-height
 * methods share one rule that stretches the height in landscape, and getDisplaySize stores that
 * value back into the metrics. getPathFromStroke builds one stroke's path point by point, and
 * getPathFromStrokeList merges those paths, optionally into a Path the caller supplies.
 */
package com.raltadex.kouyu.view;

import android.content.Context;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.raltadex.kouyu.stroke.Point;
import com.raltadex.kouyu.stroke.Stroke;

import java.util.ArrayList;

public class ViewHelper {

	/**
	 * The minimum move on either axis, in the stroke's coordinate units, before getPathFromStroke
	 * starts a curve segment instead of a straight line.
	 */
	public static final float PEN_STROKE_TOLERANCE = 2.0f;
	public static final String TAG = "PGViewHelper";
	public static final boolean D = false;
	
	public static int getDisplayHeight(Context context) {
		int height = 0;
		// "window" is the value of Context.WINDOW_SERVICE; a null context skips the lookup and
		// yields 0.
		if (context != null) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService("window");
			wm.getDefaultDisplay().getMetrics(dm);
			height = getDisplayHeight(dm);
		}
	
		return height;
	}
	
	/**
	 * In landscape the result is the width scaled by width/height, not the raw height, so
	 * 1920x1080 gives 1920*1.777, which is 3413. In portrait heightPixels is returned as is, and
	 * null metrics give 0.
	 */
	public static int getDisplayHeight(DisplayMetrics dm) {
		int display_height = 0;
		if (dm != null) {
			if (dm.widthPixels > dm.heightPixels) {
				display_height = (int) (dm.widthPixels * ((float)dm.widthPixels / (float)dm.heightPixels));
			} else {
				display_height = dm.heightPixels;
			}
		}
		return display_height;
	}
	
	public static int getDisplayHeight(int display_width, int display_height) {
		// The same rule as the DisplayMetrics form, for callers that hold raw sizes.
		return (display_width > display_height) ? (int) (display_width *((float)display_width / (float)display_height)) : display_height;
	}
	
	public static DisplayMetrics getDisplaySize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("static-access")
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Only heightPixels is replaced with the adjusted value; widthPixels and the rest of the
		// metrics stay as measured.
		dm.heightPixels = getDisplayHeight(dm);
		
		return dm;
	}

	// path utils
	public static Path getPathFromStrokeList(ArrayList<Stroke>... args) {
		return getPathFromStrokeList(null, args);
	}
	
	/**
	 * 将多个笔画列表合并为一条线路，path不为null时追加到path中
	 * 
	 * @param path
	 * @param args
	 * @return
	 */
	public static Path getPathFromStrokeList(Path path, ArrayList<Stroke>... args) {
		Path v_path = null;

		// A null varargs array gives null. Otherwise a new Path is built, even if every stroke is
		// skipped.
		if (args == null) { return null; }

		v_path = new Path();
		for (ArrayList<Stroke> stroke_list : args) {
			for (Stroke stroke : stroke_list) {
				Path tPath = getPathFromStroke(stroke);
				if (tPath != null) {
					v_path.addPath(tPath);
				}
			}
		}

		// When the caller passes a Path, the merged strokes are appended to it and that same
		// object is returned, so the caller's Path changes.
		if (path != null) {
			path.addPath(v_path);
			v_path = path;
		}

		return v_path;
	}
	
	/**
	 * 构造绘制线路...x,y间距大于设置范围时,使用二次贝赛尔
	 * 
	 * @param  stroke
	 * @return Path
	 */
	public static Path getPathFromStroke(Stroke stroke) {
		float fPrevCurX = 0;
		float fPrevCurY = 0;
		Path v_path = null;

		if (stroke == null) { return null; }

		v_path = new Path();
		// The first point starts the figure, the last is joined with a straight line, and the
		// middle points are smoothed. A one-point stroke yields only a moveTo, and an empty stroke
		// yields an empty Path.
		for (int i = 0; i < stroke.GetCount(); i++) {
			Point point = stroke.GetPoint(i);
			if (point == null) {
				// A single null point discards the whole stroke, and getPathFromStrokeList then
				// skips it.
				return null;
			}
			if (i == 0) {
				fPrevCurX = point.m_nX;
				fPrevCurY = point.m_nY;
				v_path.moveTo(fPrevCurX, fPrevCurY);
			} else if (i == stroke.GetCount() - 1) {
				v_path.lineTo(point.m_nX, point.m_nY);
			} else {
				float fXGap = Math.abs(point.m_nX - fPrevCurX);
				float fYGap = Math.abs(point.m_nY - fPrevCurY);

				// A move of 2 or more on either axis from the last anchor adds a quadratic curve
				// with its control at the anchor and its end at the midpoint. For example, anchor
				// (0,0) and point (4,2) curve to (2,1) and make (4,2) the new anchor. Smaller
				// moves add a line but keep the anchor, so tiny steps add up until one of them
				// reaches the tolerance.
				if (fXGap >= PEN_STROKE_TOLERANCE || fYGap >= PEN_STROKE_TOLERANCE) {
					v_path.quadTo(fPrevCurX, fPrevCurY, (point.m_nX + fPrevCurX) / 2,
							(point.m_nY + fPrevCurY) / 2);

					fPrevCurX = point.m_nX;
					fPrevCurY = point.m_nY;
				} else {
					v_path.lineTo(point.m_nX, point.m_nY);
				}
			}
		}

		return v_path;
	}
}
