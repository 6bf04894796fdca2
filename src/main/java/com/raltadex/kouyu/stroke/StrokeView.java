/*
 * Turns a recorded Stroke into drawable units and paints them onto an Android Canvas, either as
 * paths or as line segments depending on the draw type. The constructor copies the stroke's points
 * into arrays and, when the stroke has points, builds one path unit from it. The offset and scale
 * setters store the new value and mark the view dirty only when it changes; the next
 * onDrawNew(Canvas, ...) call then rebuilds each unit's display path before drawing. The matrix
 * overload instead transforms a copy of the original path on every call. One Paint object is
 * shared and reconfigured for each unit drawn.
 */
package com.raltadex.kouyu.stroke;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.raltadex.kouyu.view.ImageHelper;
import com.raltadex.kouyu.view.ViewHelper;

import java.util.LinkedList;
import java.util.ListIterator;

public class StrokeView {
	private static final String TAG = "PGStrokeView";
    private static final boolean D = false;
    
    private Path m_pathStrokeView;
    private RectF m_rectDisplayBoundary;
    private Path m_pathDisplayStrokeView;
    
    private float m_arrPositionX[];
    private float m_arrPositionY[];
    private float m_arrPressure[];
    
    private long m_lTime;

    private int m_nOffsetX;
    private int m_nOffsetY;
    private float m_fViewScale = 1.0f;
    /**
     * Multiplied with m_fViewScale to form the display scale; e.g. path scale 2 and view scale 1.5
     * give 3.
     */
    private float m_fPathScale = 1.0f;

    LinkedList<DrawPathUnit> m_listDrawPathUnit = new LinkedList<DrawPathUnit>();
    LinkedList<DrawLineUnit> m_listDrawLineUnit = new LinkedList<DrawLineUnit>();
    
	/**
	 * Dirty flag, cleared at the end of transformation(). It starts false, so display paths stay
	 * null and the no-matrix draw skips every path unit until some setter changes a value.
	 */
	private boolean m_bTransformation = false;
    private boolean m_bDrawRectangle = false;
    @SuppressWarnings("unused")
    private boolean m_bHasAudio = false;
    
    private int m_strokeColor = Color.BLACK;
    
    enum DrawType { Path, Line };
    private DrawType m_eDrawType;
    
    /**
     * Shared by every draw call, which is why each draw sets width, color, style, cap and join
     * before use: earlier units leave their settings on it.
     */
    private Paint m_paint4Stroke = ImageHelper.GetPathPaint();
    
    public StrokeView(Stroke stroke) {
    	// Defaults to path drawing.
    	m_eDrawType = DrawType.Path;
    	m_strokeColor = stroke.m_color;
    	
    	initData(stroke);
    }
    
    public StrokeView(Stroke stroke, DrawType eDrawType) {
    	m_eDrawType = eDrawType;
    	m_strokeColor = stroke.m_color;
    	
        initData(stroke);
    }

    public void SetDrawType(DrawType eDrawType) {
    	m_eDrawType = eDrawType;
    }
    
    public void SetOffset(int nOffsetX, int nOffsetY) {
    	// Returns early when neither coordinate changes, so an unchanged call doesn't force the
    	// display paths to be rebuilt.
    	if (0 == m_nOffsetX - nOffsetX && 0 == m_nOffsetY - nOffsetY)
    		return;

    	m_nOffsetX = nOffsetX;
    	m_nOffsetY = nOffsetY;
    	m_bTransformation = true;
    }
    
	public void SetScalePath(float scale) {
		if (m_fPathScale == scale)
			return;
		
		m_fPathScale = scale;
    	m_bTransformation = true;
	}
	
    public void SetScaleView(float scale) {
    	if (m_fViewScale == scale)
    		return;
    	
    	m_fViewScale = scale;
    	m_bTransformation = true;
    }
    
	/**
	 * The stroke draws in the new color; only the path units store it, line units keep theirs.
	 */
	public void SetColor(int color) {
		m_strokeColor = color;
		ListIterator<DrawPathUnit> siter = m_listDrawPathUnit.listIterator();
		while (siter.hasNext()) {
    		DrawPathUnit s = siter.next();
    		s.setColor(color);
    	}
	}

	public void SetDrawRactangle(boolean bDraw) {
		m_bDrawRectangle = bDraw;
	}
	
	public long GetTime() {
    	return m_lTime;
    }
    
	public void onDrawNew(Canvas canvas) {
		onDrawNew(canvas, m_strokeColor);
	}
	
    public void onDrawNew(Canvas canvas, int color) {
    	if (canvas == null)
			return;
    	
    	// Display paths are rebuilt lazily here, once per batch of setter changes, rather than
    	// inside each setter.
    	if (true == m_bTransformation) {
    		transformation();
    	}
    	
    	switch (m_eDrawType) {
    	case Path:
    		// The path width factor is view scale plus 0.5; with scale 1 and the constructor's
    		// unit pressure of 2, strokes are 2 × 1.5 = 3 wide.
    		float scaleThickness = m_fViewScale + 0.5f;
    		ListIterator<DrawPathUnit> siter = m_listDrawPathUnit.listIterator();
	    	while (siter.hasNext()) {
	    		DrawPathUnit unit = siter.next();
	    		drawPath(canvas, unit, null, 0.0f, 0.0f, scaleThickness, m_strokeColor);
	    	}
	    	break;
    	case Line:
    		drawLine(canvas, 0.0f, 0.0f, m_fViewScale, m_strokeColor);
    		break;
    	default:
    		break;
    	}
    }
    
    public void onDrawNew(Canvas canvas, Matrix matrix, float dx, float dy, float scale, int color) {
		if (canvas == null)
			return;
		
    	// This overload never calls transformation(); the matrix, translation and scale passed in
    	// decide placement.
    	switch (m_eDrawType) {
    	case Path:
    		ListIterator<DrawPathUnit> siter = m_listDrawPathUnit.listIterator();
    		float scaleThickness = scale + 0.5f;
	    	while (siter.hasNext()) {
	    		DrawPathUnit unit = siter.next();
	    		drawPath(canvas, unit, matrix, dx, dy, scaleThickness, m_strokeColor);
	    	}
	    	break;
    	case Line:
    		drawLine(canvas, dx, dy, scale, m_strokeColor);
    		break;
    	default:
    		break;
    	}
    }
    
    private void drawPath(Canvas canvas, DrawPathUnit unit, Matrix matrix, float dx, float dy, float scaleThickness, int color) {
		unit.getPressure();
		// Width is pressure × thickness factor; getPressure turns a zero pressure into 1 so such
		// units still get a width.
		float strokeWidth = unit.getPressure() * scaleThickness;
		
		m_paint4Stroke.setPathEffect(null);
		m_paint4Stroke.setStrokeWidth(strokeWidth);
    	m_paint4Stroke.setColor(color);
    	
		m_paint4Stroke.setDither(true);
    	m_paint4Stroke.setAntiAlias(true);
    	m_paint4Stroke.setStrokeJoin(Paint.Join.ROUND);
    	m_paint4Stroke.setStrokeCap(Paint.Cap.ROUND);
    	
    	m_paint4Stroke.setStyle(Paint.Style.STROKE);
    	
    	RectF rectBoundF = new RectF();
    	
    	Path v_path;

    	// With a matrix, start from a copy of the untransformed path, add this view's offset, then
    	// apply the caller's matrix, so the stored path is not altered.
    	if (matrix != null) {
    		v_path = new Path(unit.getOriginalPath());
    		v_path.offset(m_nOffsetX, m_nOffsetY);
    		v_path.transform(matrix);
    	} else {
    		// Without a matrix, the display path built by transformation() is used; it stays null
    		// until a setter has changed a value, and then this unit is skipped.
    		if (unit.getDisplayPath() == null)
    			return;
    		
    		v_path = new Path(unit.getDisplayPath());
    	}
    	
    	v_path.computeBounds(rectBoundF, false);
    	// A negative inset grows the clip by the stroke width on each side so round caps and joins
    	// past the geometric bounds aren't cut off; e.g. width 3 turns a 10×10 box into 16×16.
    	rectBoundF.inset(-strokeWidth, -strokeWidth);
    	
    	// save/restore keep the translate and clip from affecting whatever the canvas draws next.
    	canvas.save();
    	if (dx != 0.0f || dy != 0.0f)
    		canvas.translate(dx, dy);

    	canvas.clipRect(rectBoundF);
    	canvas.drawPath(v_path, m_paint4Stroke);
    	canvas.restore();
    }
    
    private void drawLine(Canvas canvas, float dx, float dy, float scale, int color) {
    	ListIterator<DrawLineUnit> siter_line = m_listDrawLineUnit.listIterator();

    	// Lines use scale / 1.5 as the thickness factor, so scale 3 with a zero pressure gives
    	// width 2.
    	float scaleThickness = scale / 1.5f;
    	
    	canvas.save();
    	canvas.translate(dx, dy);
    	
    	m_paint4Stroke.setPathEffect(null);
    	
    	m_paint4Stroke.setDither(true);
    	m_paint4Stroke.setAntiAlias(true);
    	
    	m_paint4Stroke.setStyle(Paint.Style.STROKE);
    	m_paint4Stroke.setStrokeJoin(Paint.Join.ROUND);
    	m_paint4Stroke.setStrokeCap(Paint.Cap.ROUND);
    	
    	// Combines path scale with the scale passed in, the same product transformation() uses for
    	// paths.
    	float v_scale = m_fPathScale * scale;
    	while (siter_line.hasNext()) {
    		DrawLineUnit unit = siter_line.next();

    		float strokeWidth = (float)unit.getPressure() * scaleThickness;
    		m_paint4Stroke.setStrokeWidth(strokeWidth);
    		// Integer.MIN_VALUE means "use each unit's own color"
    		m_paint4Stroke.setColor(Integer.MIN_VALUE == color ? unit.getColor() : color);
    		
    		float[] pts = unit.getPts(m_nOffsetX, m_nOffsetY, v_scale);
        	canvas.drawLines(pts, m_paint4Stroke);
        }

    	canvas.restore();
    }
    
    private void transformation() {
    	// The offset is applied before scaling about the origin, so with offset (10,5) and display
    	// scale 3 a point at (0,0) lands at (30,15).
    	float scaleDisplay = m_fPathScale * m_fViewScale;
    	Matrix matrix4Scale = new Matrix();
    	matrix4Scale.setScale(scaleDisplay, scaleDisplay);
    	
    	ListIterator<DrawPathUnit> siter = m_listDrawPathUnit.listIterator();
    	while (siter.hasNext()) {
    		DrawPathUnit unit = siter.next();
    		unit.transformation(m_nOffsetX, m_nOffsetY, matrix4Scale);
    	}
    	
    	// Also keeps a whole-stroke display path and its bounds; skipped when initData saw an
    	// empty stroke and left the source path null.
    	if (m_pathStrokeView != null) {
    		m_pathDisplayStrokeView = new Path();
    		m_pathStrokeView.offset(m_nOffsetX, m_nOffsetY, m_pathDisplayStrokeView);
    		m_pathDisplayStrokeView.transform(matrix4Scale);
    		
            m_rectDisplayBoundary = new RectF();
            m_pathDisplayStrokeView.computeBounds(m_rectDisplayBoundary, false);
    	}
    	
        m_bTransformation = false;
    }
    
    private void initData(Stroke stroke) {
    	// Line mode clears any path effect the shared paint may carry.
    	switch (m_eDrawType) {
    	case Line:
    		m_paint4Stroke.setPathEffect(null);
			break;
    	}
    	
    	int N = stroke.GetCount();
    	
    	// An empty stroke leaves the arrays null and adds no path unit, so path drawing then has
    	// nothing to paint.
    	if (N > 0) {
	        m_arrPositionX = new float[N];
	        m_arrPositionY = new float[N];
	        m_arrPressure = new float[N];
	
	        m_lTime = stroke.GetTime();
	        for (int i = 0; i < stroke.GetCount(); ++i) {
	        	Point point = stroke.GetPoint(i);
	        	m_arrPositionX[i] = point.m_nX;
	            m_arrPositionY[i] = point.m_nY;
	            m_arrPressure[i] = point.m_nForce;
	        }
            m_pathStrokeView = ViewHelper.getPathFromStroke(stroke);

            // The stroke becomes one unit with fixed pressure 2.0, so its drawn width depends only
            // on the scale factors.
            m_listDrawPathUnit.add(new DrawPathUnit(m_pathStrokeView, stroke.m_color, 2.0));
    	}
    }
    
    /**
     * One drawable path: keeps the untransformed path plus a display copy rebuilt by
     * transformation().
     */
    class DrawPathUnit {
    	public DrawPathUnit(Path path, int color, double pressure) {
    		// set() copies the contours, so later offsetting or transforming never touches the
    		// caller's path.
    		m_pathOriginal.set(path);
    		m_nColor = color;
    		m_dPressure = pressure;
    	}
    	
    	public void transformation(int nX, int nY, Matrix matrix) {
    		// Each call writes into a fresh Path built from the original, so repeated calls don't
    		// stack offsets or scales.
    		m_pathDisplay = new Path();
			m_pathOriginal.offset(nX, nY, m_pathDisplay);
			m_pathDisplay.transform(matrix);
    	}
    	
    	public Path getOriginalPath() {
    		return m_pathOriginal;
    	}
    	
    	public Path getDisplayPath() {
    		return m_pathDisplay;
    	}
    	
    	public float getPressure() {
    		// Zero pressure maps to 1.0 so a zero-pressure unit still gets a width; e.g. 0 → 1.0,
    		// 2.0 → 2.0.
    		return 0.0 == m_dPressure ? 1.0f : (float)m_dPressure;
    	}
    	
    	public int getColor() {
    		int mColor = m_nColor;
    		// Remaps two raw values: 0 becomes opaque black and 0xffff00 becomes 0xff00ff00; any
    		// other value is returned unchanged.
    		switch(mColor) {
    		case 0:
    			mColor = 0xff000000 /*Color.BLACK*/;
    			break;
    		case 0xffff00:
    			mColor = 0xff00ff00 /*Color.GREEN*/;
    			break;
    		}
    		
    		return mColor;
    	}
    	
    	public void setColor(int color) {
    		m_nColor = color;
    	}
    	
    	Path m_pathOriginal = new Path();
    	Path m_pathDisplay;
    	
    	int m_nColor;
    	double m_dPressure;
    }
    
    /**
     * One straight segment from (x0,y0) to (x1,y1) with its own pressure and color, drawn by
     * drawLine.
     */
    class DrawLineUnit {
    	public DrawLineUnit(float x0, float y0, float x1, float y1, double pressure, int color) {
    		this.x0 = x0;
    		this.y0 = y0;
    		this.x1 = x1;
    		this.y1 = y1;
    		
    		m_dPressure = pressure;
    		m_nColor = color;
    	}
    	
    	public float getPressure() {
    		return 0.0 == m_dPressure ? 1.0f : (float)m_dPressure;
    	}
    	
    	public int getColor() {
    		int mColor = m_nColor;
    		// A stored color of 0 is drawn as opaque blue; other values pass through.
    		switch(mColor) {
    		case 0:
    			mColor = 0xff0000ff /*Color.BLUE*/;
    			break;
    		}
    		
    		return mColor;
    	}
    	
    	public float[] getPts() {
    		float[] pts = {x0, y0, x1, y1};
    		
    		return pts;
    	}

    	public float[] getPts(int nX, int nY, float scale) {
    		// Each coordinate has the offset subtracted and is then scaled; e.g. x0 = 20, nX = 5,
    		// scale 2 gives 30.
    		float[] pts = { (x0 - nX) * scale, (y0 - nY) * scale, (x1 - nX) * scale, (y1 - nY) * scale};
    		
    		return pts;
    	}
    	
    	float x0;
		float y0;
		float x1;
		float y1;
    	double m_dPressure;
    	
    	int m_nColor;
    }
}
