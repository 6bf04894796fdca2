package com.rallavio.lib.overlay;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Set of overlay calibration points
 *
 */
public class OverlayCalibrationSet {

	/**
	 * Offset of the outside calibration points
	 */
	private float partOfScreen = 0.01f;
	
	/**
	 * Indexed by the byte constants below; the index order (upper left, lower left, upper right,
	 * lower right) matches the order the calibration view asks for the corners.
	 */
	private PointF[] points = new PointF[4];
	
	/**
	 * The index of the the left top corner
	 */
	public static final byte UPPER_LEFT = 0;
	
	/**
	 * The index of the lower left point.
	 */
	public static final byte LOWER_LEFT = 1;
	
	/**
	 * The index of the upper right point.
	 */
	public static final byte UPPLER_RIGHT = 2;
	
	/**
	 * The index of the point in the lower right corner.
	 */
	public static final byte LOWER_RIGHT = 3;
	
	/**
	 * The index of the first calibration target
	 */
	public final byte FirstTarget = UPPER_LEFT;
	
	public final byte LastTarget = LOWER_RIGHT;
	
	public static boolean bUseSavedCalibration = false;
    public static boolean bMultiScreen = false;
    public static int currentMonitor = 0;
    /**
     * Shared by every instance; holds at most five entries.
     */
    public static ScreenInfo scinfo[] = new ScreenInfo[5];
    
	public class ScreenInfo  {
      public Rect screen;
      public String pa;
      public float partOfScreen;
	}
	
	/**
	 * Builds the four corners from a rectangle; partOfScreen keeps its 0.01 default.
	 */
	public OverlayCalibrationSet(RectF bounds)
	{
		points[this.UPPER_LEFT] = new PointF(bounds.left, bounds.top);
		points[this.UPPLER_RIGHT] = new PointF(bounds.right, bounds.top);
		points[this.LOWER_LEFT] = new PointF(bounds.left, bounds.bottom);
		points[this.LOWER_RIGHT] = new PointF(bounds.right, bounds.bottom);
	}
	
	
	/**
	 * Stores the given points directly, so later changes to those PointF objects show through
	 * here.
	 */
	public OverlayCalibrationSet(PointF upperLeft, PointF upperRight, PointF lowerLeft, PointF lowerRight, float partofscreen)
	{
		points[this.UPPER_LEFT] = upperLeft;
		points[this.UPPLER_RIGHT] = upperRight;
		points[this.LOWER_LEFT] = lowerLeft;
		points[this.LOWER_RIGHT] = lowerRight;
		 
		this.partOfScreen = partofscreen;
	}
	
	
	public PointF UpperLeft()
	{
		return points[UPPER_LEFT];
	}

	
	public PointF LowerLeft()
	{
		return points[LOWER_LEFT];
	}

	
	public PointF UpperRight()
	{
		return points[UPPLER_RIGHT];
	}

	
	public PointF LowerRight()
	{
		return points[LOWER_RIGHT];
	}


	public float getPartOfScreen() {
		return this.partOfScreen;
	}


	public void setPartOfScreen(float partOfScreen) {
		this.partOfScreen = partOfScreen;
	}
	
	/**
	 * Returns the requested point
	 * @param target
	 * @return
	 */
	public PointF getPoint(byte target)
	{
		return points[target];
	}
	
	/**
	 * Sets the specified point
	 * @param target
	 * @param point
	 */
	public void setPoint(byte target, PointF point)
	{
		points[target] = point;
	}
	
}
