/*
 * Turns raw pen coordinates into display pixels after a four-point overlay calibration. A caller
 * starts with startCal, then passes each tapped point to updateCal, which moves calStep through
 * the corners in the order left-top, left-bottom, right-top, right-bottom and stores each corner
 * in the nested OverlayCalInfo. After the fourth point, doCalibration derives the measured and
 * overlay sizes, wraps them in an OverlayCalData and hands it to writeCal2Pref, and then the
 * completion listener receives it. createMapper pairs stored corner points with a display
 * rectangle inset by ten percent, and onCoord and remapCoordinates use the resulting mapper; when
 * there is no mapper, both return the pen coordinates unchanged.
 */
package com.rallavio.lib.overlay;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.pageaddress.PageAddress;

public class OverlayManager
{

	// ## STATIC
	private static final String TAG = "OverlayCalManager";
	private final static boolean DEBUG = true;
	
	/**
	 * Called from inside updateCal once the fourth point is processed, with the data doCalibration
	 * just built and the value last given to setOrientation.
	 */
	public interface OnOverlayCalibrationCompletedListener
	{		
		public void onCompleted(OverlayCalData calData, int orientation);
	}
	
	/**
	 * Fraction added on each side when doCalibration sizes the overlay, so the overlay is 20%
	 * larger than the measured span in each direction.
	 */
	public static final float CAL_POINT_OFFSET = 0.1f;
	
	// ## OVERLAY PATTERN
	public static final String OVERLAY_PATTERN_1 = "1582.2.3.28";
	public static final String OVERLAY_PATTERN_2 = "1582.2.3.29";
	public static final String OVERLAY_PATTERN_3 = "1582.2.3.30";
	public static final String OVERLAY_PATTERN_4 = "1582.2.3.31";
	public static final String OVERLAY_PATTERN_5 = "1582.2.3.32";

	// ## CONTEXT
	private Context context;
	// ## CALIBRATION DATA
	private OverlayCalData calData;
	private OverlayCalData savedCalData;
	/**
	 * Stays null until createMapper finds calibration data.
	 */
	private CoordinateMapper mapper;
	
	// ## LISTENER
	private OnOverlayCalibrationCompletedListener calibrationListener = null;
	
	// ## CAL INFO
	private OverlayCalInfo calInfo;
	/**
	 * Only forwarded to the completion listener; it plays no part in mapping.
	 */
	private int orientation = 0;
	
	// STORE HEIGHT AND WIDTH
	private int displayWidth = 0;
	/**
	 * These display sizes feed both the mapper's inset target rectangle and, through
	 * doCalibration, OverlayCalInfo. They come from setDisplayInfo or from loaded calibration
	 * data.
	 */
	private int displayHeight = 0;
	
	// CALIBRATION STATE (SET/NOT SET)
	protected boolean mbCalibrated = false;
	
	
	// CALIBRATION STEP
	OverlayCalView.CAL_STEP calStep = OverlayCalView.CAL_STEP.NONE;
		
	
	////////////////////////////////////////////////////////////////////////////
	// ## METHODS
	////////////////////////////////////////////////////////////////////////////

	// ## Constructor
	public OverlayManager(Context context) {
		
		this.context = context;
		this.calInfo = new OverlayCalInfo();
		this.createMapper();
	}

	/**
	 * Renders the page address in its dotted text form and returns true only on an exact match
	 * with one of the five OVERLAY_PATTERN strings.
	 */
	public static boolean IsOverlayPattern(long ullPageAddress)
	{
		if (DEBUG)
		{
			LOG.d(TAG, "CAL: isOvelayPattern ()");    
		}
		
		PageAddress pageAddress = new PageAddress(ullPageAddress);

		String currentAddress = pageAddress.toString();

		if (currentAddress.equals(OVERLAY_PATTERN_1) || currentAddress.equals(OVERLAY_PATTERN_2) || currentAddress.equals(OVERLAY_PATTERN_3) || currentAddress.equals(OVERLAY_PATTERN_4) || currentAddress.equals(OVERLAY_PATTERN_5))
		{
			return true;
		}
		return false;
	}
	
	private CoordinateMapper createMapper()
	{
		if (DEBUG)
		{
			LOG.d(TAG, "Overlay::createMapper() entered");
		}

		// Attempt to load the calibration data
		calData = readCalFromPref();
		
		// Without stored data the manager stays uncalibrated, and callers fall back to unmapped
		// coordinates.
		if (null == calData)
		{
			mbCalibrated = false;
			mapper = null;
		}
		else
		{
			displayWidth = calData.mDisplayWidth;
			
			displayHeight = calData.mDisplayHeight;
			
			float offset = 0.0f;
			 
			// The constructor takes upper-left, upper-right, lower-left, lower-right, so RTP goes
			// second and LBP third.
			OverlayCalibrationSet calRect = new OverlayCalibrationSet(calData.LTP, calData.RTP, calData.LBP, calData.RBP, offset);
			 
			float scale = 0.1f;

			// Insets the display by 10% on every side. For example, 1000 x 800 gives left 100, top
			// 80, right 900, bottom 720, the same 10% margins at which OverlayCalView draws its
			// crosshairs.
			RectF windowRect = new RectF(displayWidth * scale
					 , displayHeight * scale
					 , displayWidth - displayWidth * scale
					 , displayHeight - displayHeight * scale);
			 
			OverlayCalibrationSet displayRect = new OverlayCalibrationSet(windowRect);
			
			mapper = new CoordinateMapper(calRect, displayRect);
		}

		return mapper;
		
	}

	public boolean IsCalibrated()
	{
		return mbCalibrated;
	}

	/**
	 * Only clears the calibrated flag and always returns false; resetCalData clears the mapper
	 * itself.
	 */
	public boolean deleteCalData()
	{
		if (DEBUG)
		{
			LOG.d(TAG, "Overlay: deleteCalData()");
		}  

		mbCalibrated = false;
		
		return false;
	}
	
	/**
	 * Reads the manager's displayWidth and displayHeight, so setDisplayInfo must be called before
	 * the last point arrives.
	 */
	public void doCalibration(OverlayCalInfo calInfo) {
		 
		if (DEBUG) 
		LOG.d(TAG, "Overlay: doCalibration()");
		
		// Initialize Display, Calibrated, overlayed data
		calInfo.setDisplayInfo(displayWidth, displayHeight);
		// Cal sizes must be computed first, because setOverlayWidth and setOverlayHeight scale
		// whatever values these leave.
		calInfo.setCalWidth();
		calInfo.setCalHeight();
		calInfo.setOverlayWidth(CAL_POINT_OFFSET);
		calInfo.setOverlayHeight(CAL_POINT_OFFSET);
		
		if (DEBUG) {
			
			LOG.d(TAG, "Overlay::DISPLAY width --> " + calInfo.displayWidth);
			LOG.d(TAG, "Overlay::DISPLAY height --> " + calInfo.displayHeight);
			
			LOG.d(TAG, "Overlay::mCaldata's width --> " + calInfo.calWidth);
			LOG.d(TAG, "Overlay::mCaldata's height --> " + calInfo.calHeight);
			
			LOG.d(TAG, "Overlay::mOverlay's width --> " + calInfo.overlayWidth);
			LOG.d(TAG, "Overlay::mOverlay's height --> " + calInfo.overlayHeight);
		}

		// updateCal passes the manager's own calInfo, so here this assigns the same object.
		this.calInfo = calInfo;

		calData = new OverlayCalData(calInfo);
		
		// Save CalData to pref
		writeCal2Pref(calData);
	}

	public OverlayCalInfo getCalInfo() {
		return calInfo;
	}

	public CoordinateMapper getMapper() {
		return mapper;
	}

	/**
	 * createMapper can still leave mapper null; then, as in remapCoordinates, the pen coordinates
	 * are passed through unchanged.
	 */
	public DeviceCoords onCoord( short xPos, short yPos) {
		
		if ( mapper == null ) 
			mapper = createMapper();
		
		if ( mapper == null ) 
			return new DeviceCoords(xPos, yPos);
		
		// ## Transform coordinates from pen to pixels
		DeviceCoords newCoords = mapper.GetDeviceCoord(xPos, yPos);
		
		if(DEBUG)
			LOG.e(TAG, "Overlay: onCoord : remap: MappedX2: " + newCoords.x + " MappedY: " + newCoords.y);
		
		return newCoords;
	}
	
	public OverlayCalData readCalFromPref() {
		
		if(DEBUG)
			LOG.e(TAG, "Overlay: readCalDataFromPref()");
		
		if(DEBUG)
			LOG.e(TAG, "Overlay: .... no caldata!!!");
		
		mbCalibrated = false;
		
		return null;
	}

	public DeviceCoords remapCoordinates(short xPos, short yPos) {
		
		DeviceCoords displayCoords;
		
		// Unlike onCoord, this makes no attempt to build a missing mapper.
		if ( mapper == null ) {
			displayCoords = new DeviceCoords(xPos, yPos);
		}
		else {
			
			displayCoords = mapper.GetDeviceCoord(xPos, yPos);
			
			if (DEBUG)
			{
				LOG.e(TAG, "Overlay: onCoord : remap: MappedX2: " + displayCoords.x + " MappedY: " + displayCoords.y);
			}
		}
		
		return displayCoords;
	}


	/**
	 * After a reset the step is NONE, so the next updateCal only advances to START and discards
	 * its point.
	 */
	public void resetCalData() {
		
		// clear mapper
		mapper = null;
		// clear calstep
		calStep = OverlayCalView.CAL_STEP.NONE;
		// delete cal data
		deleteCalData();
	}

	/**
	 * Must be set before the fourth point reaches updateCal, which calls the listener without a
	 * null check.
	 */
	public void setCalibrationListener(OnOverlayCalibrationCompletedListener calibrationListener) {
		this.calibrationListener = calibrationListener;
	}

	public void setDisplayInfo(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * Lazily built table from CAL_STEP ordinal to the case number used in updateCal's switch,
	 * cached after first use.
	 */
	private static int[] stepSwitchMap;
	private static int[] buildStepSwitchMap() { 
		int[] cached = stepSwitchMap;
		if (cached != null) {
			return cached;
		} else {
			// Slots left unset stay 0, which matches no case in updateCal.
			int[] map = new int[OverlayCalView.CAL_STEP.values().length];

			try {
				// If a constant is missing, the NoSuchFieldError is caught so that only its slot
				// stays 0.
				map[OverlayCalView.CAL_STEP.DONE.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.GOT_LBP.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.GOT_LTP.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.GOT_RBP.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.GOT_RTP.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.NONE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
				;
			}

			try {
				map[OverlayCalView.CAL_STEP.START.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
				;
			}

			stepSwitchMap = map;
			return stepSwitchMap;
		}
	}

	/**
	 * Sets START directly, so the very next updateCal records the left-top point.
	 */
	public OverlayCalView.CAL_STEP startCal() {

		calStep = OverlayCalView.CAL_STEP.START; // reset

		return calStep;
	}

	/**
	 * Each call stores the point for the current step and advances one step. Coordinates are cast
	 * to short, dropping fractions, so 120.9 becomes 120.
	 */
	public OverlayCalView.CAL_STEP updateCal(float x, float y) {

		if (DEBUG) {
			LOG.d(TAG,
					"Overlay::updateCalData() - Cal step: "
							+ OverlayCalView.ToString(calStep));
			LOG.e(TAG, "Overlay::updateCalData() - x: " + x
					+ " Y: " + y);
		}

		// DONE maps to 7 and GOT_RBP to 6, neither of which has a case, so calls after completion
		// store nothing and return DONE.
		switch (buildStepSwitchMap()[calStep.ordinal()]) {
		
		// From NONE the point is discarded and the step only moves to START.
		case 1:
			calStep = OverlayCalView.CAL_STEP.START;
			break;
			
		case 2:
			calStep = OverlayCalView.CAL_STEP.GOT_LTP;
			calInfo.setLeftTop((short) x, (short) y);
			break;
			
		case 3:
			calStep = OverlayCalView.CAL_STEP.GOT_LBP;
			calInfo.setLeftBottom((short) x, (short) y);
			break;
			
		case 4:
			calStep = OverlayCalView.CAL_STEP.GOT_RTP;
			calInfo.setRightTop((short) x,(short) y);
			break;
			
		case 5:
			calStep = OverlayCalView.CAL_STEP.GOT_RBP;
			calInfo.setRightBottom((short) x, (short) y);
			// do calibration
			doCalibration(calInfo);
		
			calStep = OverlayCalView.CAL_STEP.DONE;
			// Passes the calData that doCalibration built from this calInfo a moment earlier.
			calibrationListener.onCompleted(calData, orientation);
			
			break;

		}

		return calStep;

	}

	public void writeCal2Pref(OverlayCalData calData) {
		
		if(DEBUG)
			LOG.d(TAG, "Overlay: writeCalData2Pref()");
	}
	
	/**
	 * Holds the four tapped corners in pen coordinates plus the sizes derived from them.
	 */
	public class OverlayCalInfo{

		private short calWidth = 0; 
		private short calHeight = 0;
		private short overlayWidth = 0;
		private short overlayHeight = 0;
		
		/**
		 * initData allocates these once and the setters update them in place, so a PointF returned
		 * by a getter changes with later set calls.
		 */
		private PointF leftTop, rightTop, leftBottom, rightBottom;
		private int displayWidth = 0, displayHeight = 0;

		
		public OverlayCalInfo() {
			initData();
		}

		public short getCalHeight() {
			return calHeight;
		}

		public  short getCalWidth() {
			return calWidth;
		}

		public int getDisplayHeight() {
			return displayHeight;
		}

		public int getDisplayWidth() {
			return displayWidth;
		}

		// get Rect Data
		public PointF getLeftBottom() {
			return leftBottom;
		}

		public PointF getLeftTop() {
			return leftTop;
		}

		public  short getOverlayHeight() {
			return overlayHeight;
		}

		public  short getOverlayWidth() {
			return overlayWidth;
		}

		public PointF getRightBottom() {
			return rightBottom;
		}
		
		public PointF getRightTop() {
			return rightTop;
		}

		public void initData() {
			leftTop = new PointF();
			rightTop = new PointF();
			leftBottom = new PointF();
			rightBottom = new PointF();
		}

		//get width and height of rectangle
		public void setCalHeight() {
			// Euclidean distance from left-top to left-bottom, truncated to short. For example,
			// (100,50) and (103,454) give sqrt(9 + 163216) ≈ 404.01, stored as 404.
			this.calHeight = (short) Math.sqrt(
					Math.pow(Math.abs(leftBottom.x - leftTop.x), 2)
					+ Math.pow(Math.abs(leftBottom.y - leftTop.y), 2));
		}

		public void setCalWidth() {
			// Uses the same distance formula along the top edge, from left-top to right-top.
			this.calWidth = (short) Math.sqrt(
					Math.pow(Math.abs(rightTop.x - leftTop.x), 2)
					+ Math.pow(Math.abs(rightTop.y - leftTop.y), 2));
		}

		public void setDisplayInfo(int width, int height) {
			this.displayWidth = width;
			this.displayHeight = height;
		}

		public void setLeftBottom(int x, int y) {
			this.leftBottom.set(x, y);
		}

		public void setLeftTop(int x, int y) {
			this.leftTop.set(x, y);
		}

		// height: cal data height+ height * calPoint_offset (top&bottom)
		public void setOverlayHeight(float calPoint_offset) {
			// The margin is truncated before being added. For example, calHeight 404 with offset
			// 0.1 gives 404 * 0.2 = 80.8, truncated to 80, so overlayHeight is 484.
			this.overlayHeight = (short) (getCalHeight() + (short)(getCalHeight() * calPoint_offset *2));
		}

		public void setOverlayWidth(float calPoint_offset) {
			// Follows the same rule for width; calWidth 600 gives 600 + 120 = 720.
			this.overlayWidth = (short) (getCalWidth() + (short)(getCalWidth() * calPoint_offset *2));
		}

		public void setRightBottom(int x, int y) {
			this.rightBottom.set(x, y);
		}

		public void setRightTop(int x, int y) {
			this.rightTop.set(x, y);
		}

	}
	
}
