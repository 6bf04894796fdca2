package com.rallavio.lib.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rallavio.lib.log.LOG;

public class OverlayCalView extends View {

	public static enum CAL_STEP {
		NONE, START, GOT_LTP, GOT_LBP, GOT_RTP, GOT_RBP, DONE
	}    

	private final static String TAG = "CalView";
	private final static boolean DEBUG = true;

	// ## MEMBER
	private Context context = null;
	/**
	 * calStep is static, so every instance of this view shares one step; setting it on one view
	 * changes what all of them draw.
	 */
	private static CAL_STEP calStep = CAL_STEP.NONE;
	
	// ## For drawing crosshair
	private Paint paint = null;
	private Path path = null;
	private int height = 0;
	private int width = 0;

	private int marginX = 0;
	private int marginY = 0;
	private int viewWidth;
	private int viewHeight;
	
		
	// ------------------------------------------------
	// ## Methods
	// ------------------------------------------------
	public OverlayCalView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}
	
	public OverlayCalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
		
	/**
	 * Returns the constant name for display; DONE has no case and falls back to "NONE".
	 */
	public static String ToString(CAL_STEP step) {
        
	    String result = "NONE";
	        
	    switch (step) {
	    	case START:
	    		result = "START";
	    		break;
	        case GOT_LTP:
	        	result = "GOT_LTP";
	        	break;
	        case GOT_LBP:
	        	result = "GOT_LBP";
	        	break;
	        case GOT_RTP:
	        	result = "GOT_RTP";
	        	break;
	        case GOT_RBP:
	        	result = "GOT_RBP";
	        	break;
	        case NONE:
	        	result = "NONE";
	        	break;        
	    }    

	    return result;
	}
	
	private void initPaint() {
			
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
	}
	
	/**
	 * Rebuilds the shared path as a circle of radius marginX/2 with a cross through (x, y); the
	 * vertical arm also uses marginX, so the mark stays round when marginY differs. Example: a
	 * 1000 px wide view gives marginX 100, radius 50.
	 */
	private void drawCrosshair(int x, int y) {

		int rCenter_x;
		int rCenter_y;
		
		
		path = new Path();
		// Circle
		rCenter_x = x;
		rCenter_y = y;
		int R = marginX/2;
		path.addCircle(rCenter_x, rCenter_y, R, Path.Direction.CCW);
		// Horizontal
		path.moveTo(x-marginX/2, y);
		path.lineTo(x+marginX/2, y);
		// Vertical
		path.moveTo(x, y-marginX/2);
		path.lineTo(x, y+marginX/2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Screen size , get by onSizeChanged()
		if ( height==0 || width==0 ) {
			return;
		}
		
		if ( DEBUG ) {
			LOG.d(TAG, "Overlay::onDraw()------------------------------------------");
			LOG.d(TAG, "Overlay::onDraw() height :" + height + " width : " + width );
			LOG.d(TAG, "Overlay::onDraw()------------------------------------------");
		}
		
		// Start to calibration, DRAW to the left-top (crosshair)
		
		// STEP1. START
		// DRAW to left-top
		if( calStep == CAL_STEP.START && path != null ) {
			
			if(DEBUG) LOG.d(TAG, "Overlay::onDraw() : START");
			// screen initialized
			canvas.drawColor(Color.WHITE);
			// draw left-top crosshair
			drawCrosshair(marginX, marginY);
			// add paint
			canvas.drawPath(path, paint);
		}
		// STEP2. GOT_LTP
		// draw to left-bottom
		else if(calStep == CAL_STEP.GOT_LTP) {
			
			if(DEBUG) LOG.d(TAG, "Overlay::onDraw() : GOT_LTP");
			// screen initialized
			canvas.drawColor(Color.WHITE);
			// draw left-bottom crosshair
			//must substrate total margin
			drawCrosshair(marginX, (height-marginY));
			// add paint
			canvas.drawPath(path, paint);
		}
		// STEP3. GOT_LBP
		// draw to right-top
		else if(calStep == CAL_STEP.GOT_LBP) {
			
			// Logs "GOT_LTP" though this branch handles GOT_LBP.
			if(DEBUG) LOG.d(TAG, "Overlay::onDraw() : GOT_LTP");
			// screen initialized
			canvas.drawColor(Color.WHITE);
			// draw right-top crosshair
			//must substrate total margin
			drawCrosshair(width-marginX, marginY);
			// add paint
			canvas.drawPath(path, paint);
		}
		// STEP4. GOT_RTP
		// draw to right-bottom
		else if(calStep == CAL_STEP.GOT_RTP) {
			
			if(DEBUG) LOG.d(TAG, "Overlay::onDraw() : GOT_LTP");
			// screen initialized
			canvas.drawColor(Color.WHITE);
			// draw right-bottom crosshair
			//must substrate total margin
			drawCrosshair(width-marginX, height-marginY);
			// add paint
			canvas.drawPath(path, paint);
		}
		// STEP5. GOT_RBP
		// DONE
		else if(calStep == CAL_STEP.GOT_RBP) {
			
			if(DEBUG) LOG.d(TAG, "Overlay::onDraw() : DONE ");
			// Clear current calibration step
			// Screen initalized
			calStep = CAL_STEP.NONE;
			canvas.drawColor(Color.WHITE);
		}
		
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Screen size
		width = w;
		height = h;
		
		viewWidth = w;
		viewHeight = h;
		// Calculate margins
		marginX = (int) (0.1f * viewWidth);
		marginY = (int) (0.1f * viewHeight);
		
		// Initialize crosshair
		drawCrosshair(marginX, marginY);
	
	}
		
	public void setCalStep(CAL_STEP step) {
		calStep = step;
	}
		
}
