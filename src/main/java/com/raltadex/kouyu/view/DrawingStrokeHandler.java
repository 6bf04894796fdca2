/*
 * Holds two lists of stroke views, page strokes replaced as a whole and overlay strokes added one
 * at a time, and draws them onto a view canvas and a cached canvas. setCanvas must come before
 * SetDocumentInfo, which derives the path scale from canvas width over page width. Until that
 * scale is nonzero, onRedrawView draws nothing. Changing the zoom or the stroke list sets
 * m_bTransformation, so the next redraw reapplies offset and scales to the stored views before
 * drawing them. Overlay strokes are drawn to both canvases as soon as they arrive and are kept for
 * later redraws. clearOverlayStroke only sets a flag, and the list is emptied on the next add or
 * iteration.
 */
package com.raltadex.kouyu.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.raltadex.kouyu.document.DocumentInfo;
import com.raltadex.kouyu.stroke.Stroke;
import com.raltadex.kouyu.stroke.StrokeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import net.sourceforge.simcpux.MyLog;

public class DrawingStrokeHandler {
    private static final String TAG = "DrawingStrokeHandler";
    private static final boolean D = true;

    private Canvas m_canvasView;
    private Canvas m_canvasCached;
    /**
     * Page strokes. setStrokeList(null) sets this to null, and redraws then skip it.
     */
    LinkedList<StrokeView> m_listStrokeView = new LinkedList<StrokeView>();
    LinkedList<StrokeView> m_listOverlayStrokeView = new LinkedList<StrokeView>();
    private int m_nPageOffsetX = 0;
    private int m_nPageOffsetY = 0;
    private float m_fViewScale = 1;
    /**
     * Ratio of canvas width to page width. Zero means no successful SetDocumentInfo since
     * construction or the last reset.
     */
    private float m_fScaleViewPath = 0;
    private float m_fScaleCachedPath = 0;
    private boolean m_bNeedRedrawView = false;
    private boolean m_bTransformation = false;
    private boolean m_bPlayStroke = false;
    /**
     * Pending clear of the overlay list, consumed by addOverlayStrokeView or
     * getOverlayStrokeViewIterator, whichever runs first.
     */
    private boolean m_bClearOverlayStroke = false;
    private Object m_objLock = new Object();
    //offset and zoom parameter
    private static int m_nPageOffsetX4Overlay = 0;
    private static int m_nPageOffsetY4Overlay = 0;
    private static float m_fViewScale4Overlay = 1;
    private static float m_fScaleViewPath4Overlay = 0;
    private static float m_fScaleCachedPath4Overlay = 0;
    /**
     * Fallback page width when no DocumentInfo is given: a 1440-wide canvas gets a path scale of
     * 1440/5757, about 0.25.
     */
    private float m_fUnknownSize = 5757;  //the page size is unknown.
    //documentInfo
    private float m_fdocumentWidth = 0;
    private float m_fdocumentHeight = 0;

    /**
     * Both lists become null here; setStrokeList and addOverlayStrokeView create new lists if they
     * are used afterwards.
     */
    public void destory() {
        m_canvasView = null;
        m_canvasCached = null;
        m_listStrokeView.clear();
        m_listStrokeView = null;
        m_listOverlayStrokeView.clear();
        m_listOverlayStrokeView = null;
    }

    /**
     * Each branch stores both arguments as given. When a view canvas is already held, canvasView's
     * width is read, so a null canvasView then throws NullPointerException.
     */
    public void setCanvas(Canvas canvasView, Canvas canvasCached) {

        if (m_canvasView != null) {
            if (m_canvasView.getWidth() != canvasView.getWidth()) {
                m_canvasView = canvasView;
                m_canvasCached = canvasCached;
            } else {
                m_canvasView = canvasView;
                m_canvasCached = canvasCached;
            }
        } else {
            m_canvasView = canvasView;
            m_canvasCached = canvasCached;
        }
    }

    /**
     * The path scale is set back to 0, so onRedrawView draws nothing until SetDocumentInfo runs
     * again. m_fScaleCachedPath and the page size are kept.
     */
    private void resetData() {
        synchronized (m_objLock) {
            if (m_listStrokeView != null) {
                m_listStrokeView.clear();
            }
            if (m_listOverlayStrokeView != null) {
                m_listOverlayStrokeView.clear();
            }
            m_nPageOffsetX = 0;
            m_nPageOffsetY = 0;
            m_fViewScale = 1;
            m_fScaleViewPath = 0;
        }
    }

    public void clear() {
        resetData();
    }

    public void reset() {
        resetData();
    }

    /**
     * Both canvases must already be set; otherwise only a warning is logged and the scales stay as
     * they were.
     */
    public void SetDocumentInfo(DocumentInfo docInfo) {
        Log.d(TAG, "#### SetDocumentInfo() entered");
        if (m_canvasView != null && m_canvasCached != null) {
            if (docInfo != null) {
                Log.d(TAG, "#### ..... page_width: " + docInfo.Page_Width + " page_Height: " + docInfo.Page_Height);
                m_fdocumentWidth = docInfo.Page_Width;
                m_fdocumentHeight = docInfo.Page_Height;
                Log.d(TAG, "#### ..... m_fdocumentWidth: " + m_fdocumentWidth + " m_fdocumentHeight: " + m_fdocumentHeight);
                // A 1080-wide view canvas on a 5000-wide page gives 1080/5000 = 0.216. The
                // division is in float, so a zero page width yields Infinity rather than an
                // exception.
                m_fScaleViewPath = m_canvasView.getWidth() / m_fdocumentWidth;
                m_fScaleCachedPath = m_canvasCached.getWidth() / m_fdocumentWidth;
            }else{//当页面大小未知时
                Log.d(TAG, "#### ..... documentInfo is null. set the scale with default size");
                m_fScaleViewPath = m_canvasView.getWidth() / m_fUnknownSize;
                m_fScaleCachedPath = m_canvasCached.getWidth() / m_fUnknownSize;
            }
        } else {
            MyLog.w(TAG, "#### ..... m_canvasView or m_canvasCached is null");
        }
    }

    public void clearOverlayStroke() {
        // The clear is deferred: the list is emptied when next added to or iterated.
        m_bClearOverlayStroke = true;
        m_bNeedRedrawView = true;
    }

    public void setScale(float scale) {
        boolean bChangedValue = false;
        // Exact float comparison; only a real change marks the views for retransformation.
        if (m_fViewScale != scale) {
            bChangedValue = true;
        }
        if (bChangedValue) {
            m_fViewScale = scale;
            m_bTransformation = true;
            m_bNeedRedrawView = true;
        }
    }

    /**
     * Every Stroke is wrapped in a new StrokeView, duplicates included, and both flags are raised
     * so the next redraw applies the current offset and scales.
     */
    public void setStrokeList(ArrayList<Stroke> arr_stroke) {
        synchronized (m_objLock) {
            if (m_listStrokeView != null) {
                m_listStrokeView.clear();
            }
            if (arr_stroke == null) {
                if (m_listStrokeView != null) {
                    m_listStrokeView.clear();
                }
                m_listStrokeView = null;
            } else {
                if (m_listStrokeView == null) {
                    m_listStrokeView = new LinkedList<StrokeView>();
                }
                for (Stroke stroke : arr_stroke) {
                    m_listStrokeView.add(new StrokeView(stroke));
                }
            }
            m_bTransformation = true;
            m_bNeedRedrawView = true;
        }
    }

    /**
     * Order matters: the zoom is updated, the views are retransformed if flagged, then the canvas
     * is translated by dx,dy. Page strokes are drawn before overlay strokes so overlays end up on
     * top.
     */
    public void onRedrawView(float dx, float dy, float scale) {
        if (m_canvasView != null) {
            if (0 == m_fScaleViewPath) {//若初始化失败,则不画
                return;
            }
            try {
                setScale(scale);    //改变缩放度.
                if (true == m_bTransformation) {
                    transformation();
                }
                ListIterator<StrokeView> siter;
                // save/restore keeps the translation from carrying over into later drawing on the
                // same canvas.
                m_canvasView.save();
                m_canvasView.translate(dx, dy);
                if (m_listStrokeView != null) {
                    siter = m_listStrokeView.listIterator();
                    while (siter.hasNext()) {
                        StrokeView s = siter.next();
                        s.onDrawNew(m_canvasView);
                    }
                }
                // This may return null after performing a pending clear, in which case no overlay
                // is drawn.
                siter = getOverlayStrokeViewIterator();
                if (siter != null) {
                    while (siter.hasNext()) {
                        StrokeView s = siter.next();
                        s.onDrawNew(m_canvasView);
                    }
                }
                m_canvasView.restore();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The redraw flag is cleared even when drawing throws.
                m_bNeedRedrawView = false;
            }
        }
    }

    /**
     * The cached canvas gets m_fScaleCachedPath with no offset and a view-scale argument of cached
     * width over view width, e.g. 2160/1080 = 2. The view canvas gets path scale times zoom, e.g.
     * 0.216 × 1.5 = 0.324, offset by dx,dy.
     */
    private void drawOverlayStroke(float dx, float dy, StrokeView v) {  //draw stroke to canvasView and m_canvasCached
        synchronized (m_objLock) {
            Log.d(TAG,"[ADP601] drawOverlayStroke - with strokeView");
            //画到缓存View
            Matrix matrix4Scale = new Matrix();
            matrix4Scale.setScale(m_fScaleCachedPath, m_fScaleCachedPath);
            v.onDrawNew(m_canvasCached, matrix4Scale, 0, 0, ((float) m_canvasCached.getWidth() / m_canvasView.getWidth()) * 1, Integer.MIN_VALUE);
            //画到UI
            float fScaleView = m_fScaleViewPath * m_fViewScale;
            Matrix matrix4Scale1 = new Matrix();
            matrix4Scale1.setScale(fScaleView, fScaleView);
            v.onDrawNew(m_canvasView, matrix4Scale1, dx, dy, m_fViewScale, Integer.MIN_VALUE);
        }
    }

    /**
     * Like the overload above, except the given scale is used for the cached canvas too, in place
     * of m_fScaleCachedPath.
     */
    private void drawOverlayStroke(float dx, float dy, StrokeView v, float scale) {  //draw stroke to canvasView and m_canvasCached
        synchronized (m_objLock) {
            Log.d(TAG,"[ADP601] drawOverlayStroke - with strokeView");
            //画到缓存View
            Matrix matrix4Scale = new Matrix();
            matrix4Scale.setScale(scale, scale);
            v.onDrawNew(m_canvasCached, matrix4Scale, 0, 0, ((float) m_canvasCached.getWidth() / m_canvasView.getWidth()) * 1, Integer.MIN_VALUE);
            //画到UI
            float fScaleView = scale * m_fViewScale;
            Matrix matrix4Scale1 = new Matrix();
            matrix4Scale1.setScale(fScaleView, fScaleView);
            v.onDrawNew(m_canvasView, matrix4Scale1, dx, dy, m_fViewScale, Integer.MIN_VALUE);
        }
    }

    /**
     * A null list does nothing. Each stroke is configured with either the static overlay
     * parameters or this page's parameters, according to m_bOverlayStroke. It is drawn at once and
     * then stored so later redraws repeat it.
     */
    public void onDrawOverlayStroke(float dx, float dy, ArrayList<Stroke> arr_stroke) {
        Log.d(TAG,"[ADP601] onDrawOverlayStroke() with arry_stroke");
        if (arr_stroke == null) {
            Log.d(TAG,"[ADP601] ..... arry_stroke is null. return!!!");
            return;
        }
        StrokeView s;
        for (Stroke stroke : arr_stroke) {
            s = new StrokeView(stroke);
            if (stroke.m_bOverlayStroke) {
                s.SetOffset(m_nPageOffsetX4Overlay, m_nPageOffsetY4Overlay);
                s.SetScalePath(m_fScaleViewPath4Overlay);
                s.SetScaleView(m_fViewScale4Overlay);
                drawOverlayStroke(dx, dy, s, m_fScaleViewPath4Overlay);
            } else {
                s.SetOffset(m_nPageOffsetX, m_nPageOffsetY);
                s.SetScalePath(m_fScaleViewPath);
                s.SetScaleView(m_fViewScale);
                drawOverlayStroke(dx, dy, s, m_fScaleViewPath);
            }
            addOverlayStrokeView(s);
        }
    }

    /**
     * Single-stroke form of the method above, with the same choice of parameters and the same
     * draw-then-store order.
     */
    public void onDrawOverlayStroke(float dx, float dy, Stroke stroke) {
        Log.d(TAG,"[ADP601] onDrawOverlayStroke() with stroke");
        if (stroke == null) {
            Log.d(TAG,"[ADP601] ..... stroke is null. return!!!");
            return;
        }
        StrokeView s = new StrokeView(stroke);
        if (stroke.m_bOverlayStroke) {
            s.SetOffset(m_nPageOffsetX4Overlay, m_nPageOffsetY4Overlay);
            s.SetScalePath(m_fScaleViewPath4Overlay);
            s.SetScaleView(m_fViewScale4Overlay);
            drawOverlayStroke(dx, dy, s, m_fScaleViewPath4Overlay);
        } else {
            s.SetOffset(m_nPageOffsetX, m_nPageOffsetY);
            s.SetScalePath(m_fScaleViewPath);
            s.SetScaleView(m_fViewScale);
            drawOverlayStroke(dx, dy, s, m_fScaleViewPath);
        }
        addOverlayStrokeView(s);
    }

    /**
     * Overlay views are given this page's offset and scales as well, so views created with the
     * static overlay parameters take on page values from the next transformation onward.
     */
    private void transformation() {
        synchronized (m_objLock) {
            ListIterator<StrokeView> siter;
            if (m_listStrokeView != null) {
                siter = m_listStrokeView.listIterator();
                while (siter.hasNext()) {
                    StrokeView s = siter.next();
                    s.SetOffset(m_nPageOffsetX, m_nPageOffsetY);
                    s.SetScalePath(m_fScaleViewPath);
                    s.SetScaleView(m_fViewScale);
                }
            }

			siter = getOverlayStrokeViewIterator();
            if (siter != null) {
            	while (siter.hasNext()) {
	            	StrokeView s = siter.next();
	                s.SetOffset(m_nPageOffsetX, m_nPageOffsetY);
	                s.SetScalePath(m_fScaleViewPath);
	                s.SetScaleView(m_fViewScale);
            	}
            }
        }
    }

    private void addOverlayStrokeView(StrokeView v) {
        synchronized (m_objLock) {
            if (m_listOverlayStrokeView == null) {
                m_listOverlayStrokeView = new LinkedList<StrokeView>();
            }
            // A pending clear drops older overlay views before the new one is added, so the stroke
            // just drawn survives.
            if (true == m_bClearOverlayStroke) {
                m_listOverlayStrokeView.clear();  //clear strokeList
                m_bClearOverlayStroke = false;
            }
            m_listOverlayStrokeView.add(v);
        }
    }

    /**
     * Returns null when the list is null or when a pending clear was just performed. The iterator
     * is used after the lock is released.
     */
    private ListIterator<StrokeView> getOverlayStrokeViewIterator() {
        ListIterator<StrokeView> iterator = null;
        synchronized (m_objLock) {
            if (m_listOverlayStrokeView != null) {
                if (true == m_bClearOverlayStroke) {
                    m_listOverlayStrokeView.clear();  //clear strokeList
                    m_bClearOverlayStroke = false;
                } else {
                    iterator = m_listOverlayStrokeView.listIterator();
                }
            }
        }
        return iterator;
    }
}
