/*
 * Renders a document page, with its background image and pen strokes, on a dedicated drawing
 * thread attached to a SurfaceView. Callers queue DrawingEvent values, plus DrawingUnit stroke
 * batches for overlays. The thread waits on the event queue, locks the surface canvas and calls
 * onDrawNew while holding m_bDrawLock. Two offscreen bitmaps back the output: a view-sized screen
 * bitmap and a cached bitmap at half the fitted page size, and createCanvas hands both to the
 * image and stroke handlers. Surface callbacks drive the lifecycle: surfaceChanged records the
 * size and starts the thread, and surfaceDestroyed stops the thread and recycles the bitmaps.
 */
package com.raltadex.kouyu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltadex.kouyu.CommonDefine;
import com.raltadex.kouyu.document.DocumentInfo;
import com.raltadex.kouyu.stroke.PageAddress;
import com.raltadex.kouyu.stroke.Stroke;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import net.sourceforge.simcpux.MyLog;

public class DrawingSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Gates the per-frame debug log in onDrawNew.
	 */
	private static final boolean D = true;

	private static final String TAG = "DrawingSurfaceView";

	/* ############################################## */
	/* # Member Variable */
	/* ############################################## */

	private Context m_context;
	private OnSurfaceViewListener m_OnSurfaceViewListener;

	/**
	 * Pan offset and zoom of the page inside the view; onDrawNew reads them to place the page
	 * rectangle, and initData resets them to origin and 1.
	 */
	private float m_fPosX;
	private float m_fPosY;
	private float m_fScaleFactor = 1.0F;
	boolean m_penstatus = false;
	boolean m_firstflag = false;

	/**
	 * Static, so every instance of this view shares these sizes; a width recorded by one instance
	 * affects the size check in another's surfaceChanged.
	 */
	private static int m_nDocFitViewHeight;
	private static int m_nDocFitViewWidth;
	private static int m_nViewWidth;
	private static int m_nViewHeight;
	long m_ulShelf;
	long m_ulBook;
	long m_ulSegment;
	long m_ulPage;
	long m_iSection;
	int m_force;
	float m_x;
	float m_y;
	String m_page;
	float m_scaler;
	ArrayList<Stroke> m_strokeArrary;

	/**
	 * Page rectangle and scale captured at the last ReDrawing; CacheDrawing compares against them
	 * to see how far the screen bitmap has shifted since.
	 */
	private RectF m_RectFReDrawing;
	private float m_fReDrawingScaleFactor;

	private DrawingStrokeHandler m_Drawing4Stroke;
	private DrawingImageHandler m_Drawing4Image;

	/**
	 * Serializes frame drawing with document, image and reset calls made from other threads, so
	 * bitmaps and handlers are not swapped mid-frame.
	 */
	private Object m_bDrawLock = new Object();

	private Bitmap m_bitmapScreen;

	private Bitmap m_bitmapCached;

	private Canvas m_canvasScreen;

	private Canvas m_canvasCached;

	private Bitmap.Config m_configBitmap;

	/**
	 * Set by createCanvas and cleared by surfaceChanged and stopThread; while false, every frame
	 * only paints white.
	 */
	private boolean m_bCreatedcanvas = false;

	private File m_fileThumbnailImage;

	public enum DrawingEvent {
		None, CacheDrawing, ReDrawing, OverlayDrawing
	}

	private DrawingThread m_DrawingThread;

	private DocumentInfo m_DocumentInfo;

	Paint m_paint = null;

	Path m_path = new Path();

	private SurfaceHolder m_SurfaceHolder;

	int m_event = -1;

	private Paint m_Paint4Image;

	public DrawingSurfaceView(Context context, int x, int y) {
		super(context);
		MyLog.e(TAG, "#### SampleDrawingView()" + "::RESOLUTION"
				+ " :  X  " + x + "    Y " + y);
		this.m_context = context;
		initialize();
	}

	public DrawingSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyLog.e(TAG, "#### SampleDrawingView() with AttributeSet");
		this.m_context = context;
		initialize();
	}

	ImageHelper m_imageHelper = null;

	/**
	 * A batch of strokes queued for overlay drawing; the thread drains every queued batch into one
	 * list per OverlayDrawing frame.
	 */
	public class DrawingUnit {
		ArrayList<Stroke> m_arr_stroke;
		long m_ullCurrentTime;

		public DrawingUnit(Stroke stroke) {
			m_arr_stroke = new ArrayList<Stroke>();
			m_arr_stroke.add(stroke);
		}

		public DrawingUnit(ArrayList<Stroke> arr_stroke) {
			// ArrayList.clone is a shallow copy, so later changes to the caller's list do not
			// alter the batch, though the Stroke objects themselves are shared.
			m_arr_stroke = (ArrayList<Stroke>) arr_stroke.clone();
		}

		public ArrayList<Stroke> getData() {
			return m_arr_stroke;
		}

		public void done() {
		}
	}

	/**
	 * Also the monitor the drawing thread waits on; addDrawEvent and the thread's stopThread
	 * notify through it.
	 */
	private Queue<DrawingEvent> m_queueDrawingEvent = new LinkedList<DrawingEvent>();

	private Queue<DrawingUnit> m_queueDrawUnit = new LinkedList<DrawingUnit>();

	private void addDrawUnit(DrawingUnit unit) {
		synchronized (m_queueDrawUnit) {
			m_queueDrawUnit.add(unit);
		}
	}

	private DrawingUnit getDrawUnit() {
		synchronized (m_queueDrawUnit) {
			return m_queueDrawUnit.poll();
		}
	}

	private void clearDrawUnit() {
		synchronized (m_queueDrawUnit) {
			m_queueDrawUnit.clear();
		}
	}

	private boolean hasDrawUnit() {
		return !m_queueDrawUnit.isEmpty() ? true : false;
	}

	private DrawingEvent getDrawEvent() {
		synchronized (m_queueDrawingEvent) {
			return m_queueDrawingEvent.poll();
		}
	}

	private void addDrawEvent(DrawingEvent drawEvent) {
		synchronized (m_queueDrawingEvent) {
			m_queueDrawingEvent.add(drawEvent);
			// Wakes the drawing thread if it is blocked in wait() on an empty queue.
			m_queueDrawingEvent.notify();
		}
	}

	private void clearEvent() {
		synchronized (m_queueDrawingEvent) {
			m_queueDrawingEvent.clear();
		}
	}

	public void SetStrokeList(ArrayList<Stroke> arr_stroke) {
		synchronized (m_bDrawLock) {
			m_Drawing4Stroke.setStrokeList(arr_stroke);
		}
	}

	public void Reset() {
		// Holding the draw lock lets any frame in progress finish before position, queued units,
		// events and both handlers are reset.
		synchronized (m_bDrawLock) {
			MyLog.e(TAG, "Reset");
			initData();
			clearDrawUnit();
			clearEvent();
			if (m_Drawing4Image != null)
				m_Drawing4Image.reset();
			if (this.m_Drawing4Stroke != null) {
				this.m_Drawing4Stroke.reset();
			}
		}
	}

	public void onDrawClearOverlayStroke() {
		// Pending overlay batches are dropped first so they are not drawn again after the clear;
		// the full ReDrawing then repaints image and strokes.
		clearDrawUnit();
		m_Drawing4Stroke.clearOverlayStroke();
		addDrawEvent(DrawingEvent.ReDrawing);
	}

	public void onDrawOverlayStroke(Stroke stroke) {
		if (stroke != null) {
			DrawingUnit unit = new DrawingUnit(stroke);
			addDrawUnit(unit);
			// The event only has an effect if a unit is queued; the thread skips an OverlayDrawing
			// event when the unit queue is empty.
			addDrawEvent(DrawingEvent.OverlayDrawing);
		}
	}

	public void onDrawOverlayStroke(ArrayList<Stroke> arr_stroke) {
		if (arr_stroke != null) {
			DrawingUnit unit = new DrawingUnit(arr_stroke);
			addDrawUnit(unit);
			addDrawEvent(DrawingEvent.OverlayDrawing);
		}
	}

	/**
	 * 窗口在重绘
	 */
	public void invalidateView() {
		// Does nothing until surfaceChanged has created the drawing thread.
		if (m_DrawingThread != null)
			addDrawEvent(DrawingEvent.ReDrawing);
	}

	public void invalidateView(DrawingEvent drawingEvent) {
		if (m_DrawingThread != null)
			addDrawEvent(drawingEvent);
	}

	/**
	 * Reuses a live thread, replaces a terminated one, and only starts a thread in the NEW state,
	 * so repeated surfaceChanged calls never start a second thread.
	 */
	private synchronized void createThread() {
		Log.d("DrawingSurfaceView", "[ADP601] createThread ");
		if (m_DrawingThread == null
				|| (Thread.State.TERMINATED == m_DrawingThread.getState()))
			m_DrawingThread = new DrawingThread();
		if (m_DrawingThread != null && m_DrawingThread.getState() == Thread.State.NEW) {
			m_DrawingThread.setName(this.getClass().getSimpleName() + "_"
					+ m_DrawingThread.getId());
			m_DrawingThread.start();
		}
	}

	public class DrawingThread extends Thread {
		private boolean m_bStop = false;

		public void run() {
			MyLog.e(TAG, "[ADP601:CYH] DrawingThread is started"
					+ " >>>>>>>>>>> m_bStop flag --> " + m_bStop);
			for (;;) {
				if (m_bStop) {
					break;
				}

				Canvas c = null;
				try {
					// waiting for draw event
					synchronized (m_queueDrawingEvent) {
						// Waits only when no event is pending; stopThread sets m_bStop before
						// notifying, so the following check exits the loop.
						if (m_queueDrawingEvent.isEmpty() && !m_bStop) {
							MyLog.e(TAG,
									"[ADP601:CYH] m_queueDrawingEvent is empty. DrawingThread is waiting...................");
							m_queueDrawingEvent.wait();
						}
						if (m_bStop) {
							break;
						}
					}

					DrawingEvent drawingEvent = getDrawEvent();
					// Two OverlayDrawing events for one unit: the first frame drains the unit, and
					// the second finds none and is skipped without locking the canvas.
					if (drawingEvent == null
							|| (DrawingEvent.OverlayDrawing == drawingEvent && !hasDrawUnit())) {
						MyLog.e(TAG,
								"[ADP601:CYH] getDrawEvent() but something strange!!!!");
						continue;
					} else if (m_bStop) {
						break;
					}

					// A null dirty rectangle locks the whole surface.
					c = m_SurfaceHolder.lockCanvas(null);
					// new draw method
					if (m_bStop) {
						break;
					}
					onDrawNew(c, drawingEvent, m_bStop);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null)
						m_SurfaceHolder.unlockCanvasAndPost(c);

				}
			}
			MyLog.e(TAG, "[ADP601] DrawingThread is Ended >>>>>>>>>>>>>>>>>>>>>>>>>>");
		}

		public void stopThread() {
			Log.d("DrawingSurfaceView", "[ADP601] stopThread");
			m_bStop = true;
			// Notifying under the queue lock wakes a thread that is waiting for events, so it can
			// see the stop flag.
			synchronized (m_queueDrawingEvent) {
				m_queueDrawingEvent.notify();
			}
		}
	}

	/**
	 * 终止线程并销毁一堆变量
	 */
	public synchronized void stopThread() {
		MyLog.e(TAG, "[ADP601:CYH] stopThread start >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		try {
			if (m_DrawingThread != null) {
				m_DrawingThread.stopThread();

				try {
					if (m_DrawingThread.isAlive()) {
						m_DrawingThread.join();
					} else {
						m_DrawingThread.interrupt();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					m_DrawingThread = null;
					Log.d("DrawingSurfaceView", "[ADP601] stopDrawThread completed");
				}
			}

			if (m_Drawing4Stroke != null) {
				m_Drawing4Stroke.destory();
			}
			m_Drawing4Stroke = null;

			m_bCreatedcanvas = false;

			if (m_bitmapScreen != null && !m_bitmapScreen.isRecycled()) {
				m_bitmapScreen.recycle();
			}
			m_bitmapScreen = null;

			if (m_bitmapCached != null && !m_bitmapCached.isRecycled()) {
				m_bitmapCached.recycle();
			}
			m_bitmapCached = null;

			m_canvasScreen = null;
			m_canvasCached = null;
		} finally {
			MyLog.e(TAG, "[ADP601:CYH] stopThread stop <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}
	}

	// 构造时初始化画笔并注册surface回调
	private void initialize() {
		MyLog.e(TAG, "#### initialize()");

		// SurfaceHolder用于控制SurfaceView.
		m_SurfaceHolder = getHolder();
		m_SurfaceHolder.addCallback(this);

		m_paint = new Paint();
		m_paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeJoin(Paint.Join.ROUND);
		m_paint.setStrokeCap(Paint.Cap.ROUND);
		m_paint.setStrokeWidth(1);
		// Rounds the corners of drawn paths with a radius of 10 pixels.
		m_paint.setPathEffect(new CornerPathEffect(10));
		m_paint.setDither(true);
		m_paint.setLinearText(true);
		m_paint.setSubpixelText(true);
		m_paint.setColor(Color.GREEN);
		m_paint.setFilterBitmap(true);
	}

	public void SetOnSurfaceViewListener(
			OnSurfaceViewListener onSurfaceViewListener) {
		m_OnSurfaceViewListener = onSurfaceViewListener;
	}

	/**
	 * Dispatches one frame under the draw lock: white if there is no canvas or no offscreen bitmap
	 * yet, otherwise a full redraw, cached blit or overlay blit, depending on the event.
	 */
	private void onDrawNew(Canvas canvas, DrawingEvent drawingEvent,
			boolean bStop) {
		synchronized (m_bDrawLock) {
			if (D)
				Log.d(TAG, "[CYH] onDraw()");

			if (canvas == null) {
				MyLog.e(TAG, "[ADP601:CYH] canvas is null. just return");
			} else if (m_bCreatedcanvas == false) {
				MyLog.e(TAG, "[ADP601:CYH] m_bCreatedcanvas is false: "
						+ "draw canvas with WHITE and return!!!");
				canvas.drawColor(Color.WHITE);
			} else {
				float fPosX = m_fPosX;
				float fPosY = m_fPosY;

				// Page rectangle in view coordinates, e.g. fitted 1080x1527 at scale 2 and
				// position (-100,-50) gives (-100,-50)-(2060,3004).
				float fScaleWidth = m_nDocFitViewWidth * m_fScaleFactor;
				float fScaleHeight = m_nDocFitViewHeight * m_fScaleFactor;

				RectF dstF = new RectF(fPosX, fPosY, fScaleWidth + fPosX,
						fScaleHeight + fPosY);

				if (drawingEvent == null) {
					MyLog.e(TAG, "[ADP601:CYH] drawingEvent is null. return!!!!");
					canvas.drawColor(Color.WHITE);
					if (m_Drawing4Image != null)
						m_Drawing4Image.onDrawCachedView(canvas, dstF);
					else
						canvas.drawColor(Color.WHITE);
				} else {
					MyLog.e(TAG, "[ADP601:CYH] DrawingView : " + "drawing type"
							+ " ---> " + drawingEvent);

					switch (drawingEvent) {
					case ReDrawing:
						// Remembered so a later CacheDrawing can tell how far the view has panned
						// since this redraw.
						m_RectFReDrawing = new RectF(dstF);
						m_fReDrawingScaleFactor = m_fScaleFactor;

						canvas.drawColor(CommonDefine.COLOR_BG_INSIDE_STROKE);

						if (bStop == false) {
							// The handlers hold the screen and cached canvases given by
							// createCanvas; the image pass runs first, then strokes at the current
							// position and scale, and the screen bitmap is then copied to the
							// surface at the origin.
							m_Drawing4Image.onRedrawView(dstF);
						} else {
							break;
						}
						if (bStop == false) {
							m_Drawing4Stroke.onRedrawView(fPosX, fPosY,
									m_fScaleFactor);
						} else {
							break;
						}

						if (bStop == false) {
							canvas.drawBitmap(m_bitmapScreen, 0, 0, m_Paint4Image);
						} else {
							break;
						}
						break;

					case CacheDrawing:
						// Scales the half-size cached bitmap up to the page rectangle; the sharper
						// screen bitmap is reused only when the zoom is unchanged since the last
						// redraw.
						canvas.drawColor(CommonDefine.COLOR_BG_INSIDE_STROKE);

						Rect src = new Rect(0, 0, m_canvasCached.getWidth(),
								m_canvasCached.getHeight());

						if (bStop == false) {
							if (m_fReDrawingScaleFactor == m_fScaleFactor) {
								// Area of the last screen bitmap in current view coordinates: if
								// the last redraw had left 0 and fPosX is now -30, the offset is
								// -30, so the bitmap covers -30 to width-30.
								RectF cur = new RectF(
										-(m_RectFReDrawing.left - fPosX),
										-(m_RectFReDrawing.top - fPosY),
										m_nViewWidth
												+ -(m_RectFReDrawing.left - fPosX),
										m_nViewHeight
												+ -(m_RectFReDrawing.top - fPosY));
								canvas.save();
								canvas.clipRect(new Rect(0, 0, m_nViewWidth,
										m_nViewHeight));
								// XOR against the view rectangle leaves only the part of the view
								// outside that area, which the cached bitmap fills.
								canvas.clipRect(cur, Region.Op.XOR);
								canvas.drawBitmap(m_bitmapCached, src, dstF,
										m_Paint4Image);
								canvas.restore();
								canvas.save();
								canvas.clipRect(cur);
								canvas.drawBitmap(m_bitmapScreen,
										-(m_RectFReDrawing.left - fPosX),
										-(m_RectFReDrawing.top - fPosY),
										m_Paint4Image);
								canvas.restore();
							} else {
								canvas.drawBitmap(m_bitmapCached, src, dstF,
										m_Paint4Image);
							}
						} else {
							break;
						}

						break;

					case OverlayDrawing:
						// Merges every queued batch into one list so the stroke handler draws them
						// in a single pass before the screen bitmap is posted.
						if (hasDrawUnit()) {
							ArrayList<Stroke> arrStroke = null;
							// 外部改变了状态，所有对象都将被回收
							while (bStop == false) {
								DrawingUnit unit = getDrawUnit();
								if (unit != null) {
									if (arrStroke == null)
										arrStroke = new ArrayList<Stroke>();

									arrStroke.addAll(unit.getData());

									unit.done();
								}
								// 没有数据的时候退出
								if (!hasDrawUnit()) {
									break;
								}
							}
							if (arrStroke != null) {
								if (bStop == false) {
									if (m_Drawing4Stroke == null) {
										MyLog.e(TAG,
												"#### m_Drawing4Stroke is null");
										break;
									}
									m_Drawing4Stroke.onDrawOverlayStroke(fPosX,
											fPosY, arrStroke);
									arrStroke.clear();
								} else {
									break;
								}
							}
						}

						if (bStop == false) {
							canvas.drawBitmap(m_bitmapScreen, 0, 0, m_paint);
						} else {
							break;
						}
						break;

					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * 位置归零，缩放比例复位
	 */
	private void initData() {
		// Resets to the unpanned, unzoomed state.
		m_fPosY = 0;
		m_fPosX = 0;
		m_fScaleFactor = 1f;
	}

	/**
	 * 获取画布宽度
	 */
	public int getCanvasWidth() {
		return m_nViewWidth;
	}

	/**
	 * 获取画布高度
	 */
	public int getVanvasHeigth() {
		return m_nViewHeight;
	}

	/**
	 * 保存文档信息，按其创建画布并传给笔迹绘制对象。
	 */
	public void SetDocumentInfo(DocumentInfo document_info) {
		Log.d("DrawingSurfaceView", "#### SetDocumentInfo() is called"
				+ " m_nViewWidth : " + m_nViewWidth + " m_nViewHeigth: "
				+ m_nViewHeight);

		synchronized (m_bDrawLock) {
			m_DocumentInfo = document_info;

			initData();

			// Uses the last recorded view size, which surfaceChanged stores.
			createCanvas(m_DocumentInfo, m_nViewWidth, m_nViewHeight);

			// createCanvas creates m_Drawing4Stroke only when that view size is positive.
			m_Drawing4Stroke.SetDocumentInfo(document_info);
		}
	}

	public void SetDocumentImage(String imageFilePath) {
		synchronized (m_bDrawLock) {
			m_Drawing4Image.setDocumentImageData(imageFilePath);
		}
	}

	// 拼出背景图的全路径，然后传给绘制对象。
	public void SetDocumentImage(DocumentInfo docInfo, long ullPageAddress) {
		String path = null;
		File f;
		synchronized (m_bDrawLock) {
			if (docInfo == null) {
				Log.d(TAG, "#### .... SetDocumentImage() "
						+ "- docInfo is null. returned ");
				return;
			}

			PageAddress pageAddress = new PageAddress(ullPageAddress);
			Log.d(TAG, "#### SetDocumentImage() - Page Address"
					+ "("
					+ ullPageAddress
					+ ") "
					+ pageAddress.toString());

			path = CommonDefine.PATH_RESOURCES_ROOT + "/" 
					+ docInfo.File_Guid + "/background/"
					+ pageAddress.toString() + ".png";
			Log.d(TAG, "#### .... image path ---> " + path);
			f = new File(path);
			if (!f.exists()) {
				Log.d(TAG, "#### .... .... file Not founded");
			} else {
				MyLog.e(TAG, "#### .... .... file Founded");
				m_Drawing4Image.setDocumentImageData(path);
				onDrawClearOverlayStroke();
			}
		}
	}

	public void SetDocumentImage(long ullPageAddress) {
		String path = null;
		File f;
		synchronized (m_bDrawLock) {

			PageAddress pageAddress = new PageAddress(ullPageAddress);
			Log.d(TAG, "#### SetDocumentImage() - Page Address "
					+ pageAddress.toString());
			// The path has no document folder; a missing file passes null so the page draws
			// without an image, and the overlay is cleared and a redraw queued either way.
			path = CommonDefine.PATH_RESOURCES_ROOT + "/background/" + pageAddress.toString() + ".png";
			f = new File(path);
			if (!f.exists()) {
				// If the per-page file does not exist, no image is handed over, so the page draws
				// white. A redraw is queued either way.
				path = null;
			}
			m_Drawing4Image.setDocumentImageData(path);
			onDrawClearOverlayStroke();
		}
	}

	private void clearScreen(Canvas c, RectF dstF) {
		Paint paint = ImageHelper.GetImagePaint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		c.drawRect(dstF, paint);
	}

	/*
	 * 创建画布的方法
	 */
	private void createCanvas(DocumentInfo info, int w, int h) {
		MyLog.e(TAG,
				"[ADP601:CYH] ************************************************");
		Log.d("DrawingSurfaceView", "[ADP601:CYH] createCanvas start"
				+ ", w : " + w + " h : " + h);
		if (w > 0 && h > 0) {
			int fitWidth = w;
			int fitHeight;

			boolean bCreatedCanvas = false;

			// stopThread and surfaceChanged both null m_canvasScreen, so on those paths the screen
			// bitmap is always rebuilt.
			if (m_canvasScreen == null
					|| (m_canvasScreen.getWidth() != w && m_canvasScreen
							.getHeight() != h)) {
				m_bitmapScreen = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_4444);
				m_canvasScreen = new Canvas(m_bitmapScreen);
				bCreatedCanvas = true;
			}

			if (info != null) {
				// Page height scaled to the view width, e.g. a 5757x8140 page in a 1080-wide view
				// gives 8140 * (1080/5757) ≈ 1527.
				fitHeight = (int) (info.Page_Height * ((float) w / info.Page_Width));
			} else {
				if (w > h) {
					// With no document, a landscape view gets w/h*w, e.g. 1920x1080 gives 1.7778 *
					// 1920 ≈ 3413.
					fitHeight = (int) ((float) w / (float) h * (float) w);
				} else {
					fitHeight = (int) h;
				}
			}

			if (m_canvasCached == null || m_nDocFitViewWidth != fitWidth
					|| m_nDocFitViewHeight != fitHeight) {
				m_nDocFitViewWidth = fitWidth;
				m_nDocFitViewHeight = fitHeight;
				// Half of the fitted size, e.g. 1080x1527 gives a 540x763 cached bitmap;
				// CacheDrawing scales it back up to the page rectangle.
				m_bitmapCached = Bitmap.createBitmap(m_nDocFitViewWidth / 2,
						m_nDocFitViewHeight / 2,
						CommonDefine.DOTNOTE_BITMAP_CONFIG);
				m_canvasCached = new Canvas(m_bitmapCached);
				bCreatedCanvas = true;
			}

			if (m_Drawing4Image == null) {
				m_Drawing4Image = new DrawingImageHandler(m_configBitmap);
			}

			if (m_Drawing4Stroke == null) {
				m_Drawing4Stroke = new DrawingStrokeHandler();
			}

			// Handlers receive canvases only when one was rebuilt, and then both current canvases
			// are passed.
			if (true == bCreatedCanvas) {
				m_Drawing4Image.setCanvas(m_canvasScreen, m_canvasCached);
				m_Drawing4Stroke.setCanvas(m_canvasScreen, m_canvasCached);
			}

			// Set even when nothing was rebuilt, as long as w and h are positive.
			m_bCreatedcanvas = true;
			MyLog.e(TAG, "[ADP601:CYH] createCanvas, bCreatedCanvas : "
					+ Boolean.toString(bCreatedCanvas));
			MyLog.e(TAG,
					"[ADP601:CYH] ************************************************");
		} else {
			Log.d("DrawingSurfaceView", "[ADP601:CYH] createCanvas - "
					+ "just return due to w, h is 0");
		}
	}

	public boolean IsCanvasCreated() {
		return m_bCreatedcanvas;
	}

	/*
	 * surface创建时调用
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// Paints the new surface white once before the drawing thread exists, then tells the
		// listener.
		Log.d("DrawingSurfaceView", "#### surfaceCreated");
		initData();
		Canvas c = null;
		try {
			c = m_SurfaceHolder.lockCanvas();

			if (c != null)
				c.drawColor(Color.WHITE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				m_SurfaceHolder.unlockCanvasAndPost(c);
		}

		if (m_OnSurfaceViewListener != null)
			m_OnSurfaceViewListener.onSurfaceCreated();
	}

	/*
	 * surface改变时调用
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		MyLog.e(TAG,
				"[ADP601:CYH] surfaceChanged() - entered ~~~~~~~~~~~~~~~~~");
		MyLog.e(TAG, "[ADP601:CYH] ..... W: " + w + " H: " + h);

		// Held so a frame in progress finishes before its bitmaps are recycled; frames then draw
		// white until a canvas is recreated.
		synchronized (m_bDrawLock) {
			m_bCreatedcanvas = false;
			if (m_bitmapScreen != null && !m_bitmapScreen.isRecycled()) {
				m_bitmapScreen.recycle();
			}
			m_canvasScreen = null;

			if (m_bitmapCached != null && !m_bitmapCached.isRecycled()) {
				m_bitmapCached.recycle();
			}
			m_canvasCached = null;
		}

		MyLog.e(TAG, "[ADP601:CYH] ..... m_nViewWidth: " + m_nViewWidth);

		// Only a width change after a size was already recorded rebuilds here; on the first call
		// this is skipped and the canvas waits for SetDocumentInfo.
		if (m_nViewWidth > 0 && m_nViewWidth != w) {
			initData();

			if (m_Drawing4Image != null)
				m_Drawing4Image.clear();

			if (m_Drawing4Stroke != null) {
				MyLog.e(TAG,
						"[ADP601:CYH] surfaceChanged() - clear()");
				m_Drawing4Stroke.clear();
			}

			invalidateView();

			createCanvas(m_DocumentInfo, w, h);
		}

		m_nViewWidth = w;
		m_nViewHeight = h;

		this.createThread();
		// The listener receives the new view size and the page width, with 5757 used when no
		// document is set.
		if (m_OnSurfaceViewListener != null) {
			// 没有文档信息时使用的默认页宽
			int docWidth = 5757;
			if (m_DocumentInfo != null)
				docWidth = m_DocumentInfo.Page_Width;
			m_OnSurfaceViewListener.onSurfaceChanged(m_nViewWidth,
					m_nViewHeight, docWidth);
		}
	}

	/*
	 * surface销毁时调用
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("DrawingSurfaceView", "[ADP601:CYH] surfaceDestroyed");

		// The thread is stopped and the bitmaps freed before the listener hears of the destroyed
		// surface.
		this.stopThread();

		if (m_OnSurfaceViewListener != null) {
			m_OnSurfaceViewListener.onSurfaceDestroyed();
		}
	}

}
