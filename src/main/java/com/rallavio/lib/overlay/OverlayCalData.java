/*
 * Holds overlay calibration: four corner points, the overlay size, the display size and a
 * calibration mode. The mode converts to and from int codes 0 to 4. Every constructor sets the
 * mode to NONE.
 */
package com.rallavio.lib.overlay;

import android.graphics.PointF;

public class OverlayCalData {
    public static enum CAL_MODE {
        NONE,
        NORMAL,
        ROTATE_90,
        ROTATE_180,
        ROTATE_270;

        /**
         * Turns code 0 to 4 into NONE through ROTATE_270; any other number throws
         * IndexOutOfBoundsException.
         */
        public static CAL_MODE Parse(int orientaion)
        {
            switch (orientaion)
            {
                case 0:
                    return NONE;
                case 1:
                    return NORMAL;
                case 2:
                    return ROTATE_90;
                case 3:
                    return ROTATE_180;
                case 4:
                    return ROTATE_270;
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
        /**
         * Inverse of Parse: NONE falls to the default branch and gives 0, so Parse(m.toInt())
         * returns m for every mode.
         */
        public final int toInt() {
            int nRet = 0;
            switch (this) {
                case NORMAL:
                    nRet = 1;
                    break;
                case ROTATE_90:
                    nRet = 2;
                    break;
                case ROTATE_180:
                    nRet = 3;
                    break;
                case ROTATE_270:
                    nRet = 4;
                    break;
                default:
                    break;
            }
            return nRet;
        }
    }
    /**
     * All four corners start at the origin until a constructor replaces them.
     */
    public PointF LTP = new PointF(0.0f,0.0f);
    public PointF LBP = new PointF(0.0f,0.0f);
    public PointF RTP = new PointF(0.0f,0.0f);
    public PointF RBP = new PointF(0.0f,0.0f);

    public short mOverlayWidth = 0;
    public short mOverlayHeight = 0;

    public int mDisplayWidth;
    public int mDisplayHeight;

    public CAL_MODE calMode = CAL_MODE.NONE;

    public OverlayCalData() {
    }

    public OverlayCalData(PointF LTP, PointF LBP, PointF RTP, PointF RBP, short overlayWidth, short overlayHeight, int display_width, int display_height) {
        // Stores the caller's PointF objects as given, so later changes to those objects show up
        // here.
        this.LTP = LTP;
        this.LBP = LBP;
        this.RTP = RTP;
        this.RBP = RBP;

        this.mOverlayWidth = overlayWidth;
        this.mOverlayHeight = overlayHeight;

        this.mDisplayWidth = display_width;
        this.mDisplayHeight = display_height;
        calMode = CAL_MODE.NONE;
    }

  public OverlayCalData(OverlayManager.OverlayCalInfo calInfo)
  {
    // The corners are read through the calInfo getters; the overlay size arrives as short values
    // and the display size as ints.
    this.LTP = calInfo.getLeftTop();
    this.LBP = calInfo.getLeftBottom();
    this.RTP = calInfo.getRightTop();
    this.RBP = calInfo.getRightBottom();

    this.mOverlayWidth = calInfo.getOverlayWidth();
    this.mOverlayHeight = calInfo.getOverlayHeight();

    this.mDisplayWidth = calInfo.getDisplayWidth();
    this.mDisplayHeight = calInfo.getDisplayHeight();
      calMode = CAL_MODE.NONE;

  }
}
