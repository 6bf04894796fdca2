// Stand-in for the vector-graphics core's drawing view (the native renderer is not here). A plain
// View: it keeps the strokes (points in page units, with colour and width), draws them over the
// page background, saves and loads them as text, and pans by touch (GraphViewTouchListener).
package com.sydalin.pengencore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydalin.pengencore.IViewHelper;
import com.sydalin.pengencore.core.GiTransform;
import com.sydalin.pengencore.core.Point2d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class StdGraphView extends View implements IViewHelper {

  /** A stroke: its colour, width and points (x, y pairs in page units). */
  static final class Shape {
    final int color;
    final float width;
    final List<float[]> points = new ArrayList<float[]>();
    boolean selected;

    Shape(int color, float width) {
      this.color = color;
      this.width = width;
    }
  }

  /** The core's pen settings. */
  final class CoreView {
    int penForce;

    void setPenForce(int force) {
      penForce = force;
    }
  }

  /** Touch drawing: off in this view, which draws what the pen sends. */
  final class GestureListener {
    boolean drawEnable;

    void setDrawEnable(boolean enable) {
      drawEnable = enable;
    }

    /**
     * Always returns false in this stub, without looking at the event.
     */
    boolean onTouch(View v, MotionEvent event) {
      return false;
    }
  }

  final class CmdView {
    GiTransform xform() {
      return transform;
    }
  }

  final class ViewAdapter {
    private final CmdView cmdView = new CmdView();

    void regenAll(boolean changed) {
      postInvalidate();
    }

    CmdView cmdView() {
      return cmdView;
    }
  }

  private static final float HIT_TOLERANCE = 20f;

  final CoreView mCoreView = new CoreView();
  final GestureListener mGestureListener = new GestureListener();
  final ViewAdapter mViewAdapter = new ViewAdapter();
  final GestureDetector mGestureDetector;
  final StdGraphView mCreator = this;
  char mode = 'P';
  float lastX, lastY, downX, downY;
  boolean mLocked = false;
  boolean mGestureEnable = true;
  OnViewScrollListener scrollListener = null;

  private final GiTransform transform = new GiTransform();
  private final List<Shape> shapes = new ArrayList<Shape>();
  private final List<List<Shape>> undo = new ArrayList<List<Shape>>();
  private Shape current = null;
  private int lineColor = Color.BLACK;
  private float lineWidth = 2f;
  private float pageWidth = 0, pageHeight = 0;
  private Bitmap background = null;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public StdGraphView(Context context) {
    super(context);
    mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    setOnTouchListener(new GraphViewTouchListener(this));
  }

  /** The command the touches run: "select", "erase", "move", or drawing. */
  public String getCommand() {
    switch (mode) {
      case 'S': return "select";
      case 'E': return "erase";
      case 'M': return "move";
      default: return "splines";
    }
  }

  void activateView() {
    requestFocus();
  }

  synchronized boolean clearAllSelections(boolean delete) {
    boolean any = false;
    for (int i = shapes.size() - 1; i >= 0; i--) {
      Shape s = shapes.get(i);
      if (s.selected) {
        any = true;
        s.selected = false;
        if (delete) {
          shapes.remove(i);
        }
      }
    }
    return any;
  }

  /** Selects the strokes that pass near the view point (x, y); true when one was newly selected. */
  synchronized boolean addSelection(float x, float y) {
    float[] w = toWorld(x, y);
    boolean added = false;
    for (Shape s : shapes) {
      if (s.selected) continue;
      for (float[] p : s.points) {
        if (Math.hypot(p[0] - w[0], p[1] - w[1]) <= HIT_TOLERANCE / transform.getViewScale()) {
          s.selected = true;
          added = true;
          break;
        }
      }
    }
    return added;
  }

  /** Moves the selected strokes by a view distance; true when any moved. */
  synchronized boolean moveSelection(float dx, float dy) {
    float scale = transform.getViewScale();
    boolean moved = false;
    for (Shape s : shapes) {
      if (!s.selected) continue;
      for (float[] p : s.points) {
        p[0] += dx / scale;
        p[1] += dy / scale;
      }
      moved = true;
    }
    return moved;
  }

  /**
   * Keeps at most the last 20 snapshots, dropping the oldest first; nothing in this class reads
   * them back, so no undo is ever applied here.
   */
  synchronized void recordingForUndo(boolean record) {
    if (!record) return;
    List<Shape> copy = new ArrayList<Shape>();
    for (Shape s : shapes) {
      Shape c = new Shape(s.color, s.width);
      for (float[] p : s.points) c.points.add(new float[] { p[0], p[1] });
      copy.add(c);
    }
    undo.add(copy);
    if (undo.size() > 20) undo.remove(0);
  }

  float getZoomScale() {
    return transform.getViewScale();
  }

  @Override
  public void zoomTo(Point2d center) {
    // Only recentres on the point in this stub; the zoom scale stays as it was.
    transform.setCenterW(center.getX(), center.getY());
  }

  @Override
  public void regenAll() {
    postInvalidate();
  }

  private float[] toWorld(float x, float y) {
    Point2d c = transform.getCenterW();
    float s = transform.getViewScale();
    return new float[] { c.getX() + (x - getWidth() / 2f) / s, c.getY() + (y - getHeight() / 2f) / s };
  }

  @Override
  public synchronized void resetDocument(String bgPath, float width, float height, float screenPatchRatio, float renderScale,
      boolean manualPatchReset, boolean keepTransform) {
    pageWidth = width;
    pageHeight = height;
    // screenPatchRatio, renderScale and manualPatchReset are ignored in this stub; a null or
    // missing background path leaves the page with no background.
    background = (bgPath != null && new File(bgPath).exists()) ? BitmapFactory.decodeFile(bgPath) : null;
    if (!keepTransform) {
      transform.setCenterW(width / 2f, height / 2f);
    }
  }

  @Override
  public synchronized void beginCoord() {
    current = new Shape(lineColor, lineWidth);
    shapes.add(current);
  }

  @Override
  public synchronized void dragCoord(int x, int y, int pressure, boolean moving) {
    if (current != null) {
      current.points.add(new float[] { x, y });
      postInvalidate();
    }
  }

  @Override
  public synchronized void endCoord() {
    current = null;
    postInvalidate();
  }

  @Override
  public synchronized void clearShapes() {
    shapes.clear();
    current = null;
  }

  /** One stroke a line: colour, width, then x,y pairs. */
  @Override
  public synchronized boolean saveToFile(String path) {
    File file = new File(path);
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    try (Writer w = new FileWriter(file)) {
      for (Shape s : shapes) {
        StringBuilder sb = new StringBuilder().append(s.color).append(' ').append(s.width);
        for (float[] p : s.points) sb.append(' ').append(p[0]).append(',').append(p[1]);
        w.write(sb.append('\n').toString());
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public synchronized boolean loadFromFile(String path) {
    File file = new File(path);
    if (!file.exists()) return false;
    try (BufferedReader r = new BufferedReader(new FileReader(file))) {
      List<Shape> loaded = new ArrayList<Shape>();
      for (String line = r.readLine(); line != null; line = r.readLine()) {
        String[] t = line.trim().split(" ");
        if (t.length < 2) continue;
        Shape s = new Shape(Integer.parseInt(t[0]), Float.parseFloat(t[1]));
        for (int i = 2; i < t.length; i++) {
          String[] xy = t[i].split(",");
          s.points.add(new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) });
        }
        loaded.add(s);
      }
      shapes.addAll(loaded);
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  /** Saves to "<page address>.tmp" beside the page file. */
  @Override
  public boolean saveToAutoSaveFile(long pageAddress, String pagePath) {
    return saveToFile(new File(new File(pagePath).getParentFile(), pageAddress + ".tmp").getPath());
  }

  /** Loads the page file, draws the page at its own size and leaves the parent layout. */
  @Override
  public Bitmap closeWithThumbnail(ViewGroup parent, String path, boolean transparent) {
    Bitmap bmp;
    synchronized (this) {
      clearShapes();
      loadFromFile(path);
      int w = Math.max(1, (int) pageWidth), h = Math.max(1, (int) pageHeight);
      bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);
      if (!transparent) canvas.drawColor(Color.WHITE);
      drawPage(canvas, 1f);
    }
    if (parent != null) parent.removeView(this);
    return bmp;
  }

  @Override
  public void setLineColor(int color) {
    lineColor = color;
  }

  @Override
  public void setLineWidth(int width) {
    lineWidth = width;
  }

  @Override
  public void setOnScrollViewListener(OnViewScrollListener listener) {
    scrollListener = listener;
  }

  private synchronized void drawPage(Canvas canvas, float scale) {
    if (background != null) {
      canvas.drawBitmap(background, null, new RectF(0, 0, pageWidth * scale, pageHeight * scale), null);
    }
    paint.setStyle(Paint.Style.STROKE);
    for (Shape s : shapes) {
      paint.setColor(s.color);
      paint.setStrokeWidth(s.width);
      Path path = new Path();
      for (int i = 0; i < s.points.size(); i++) {
        float[] p = s.points.get(i);
        if (i == 0) path.moveTo(p[0] * scale, p[1] * scale);
        else path.lineTo(p[0] * scale, p[1] * scale);
      }
      canvas.drawPath(path, paint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Point2d c = transform.getCenterW();
    float s = transform.getViewScale();
    canvas.save();
    canvas.translate(getWidth() / 2f - c.getX() * s, getHeight() / 2f - c.getY() * s);
    drawPage(canvas, s);
    canvas.restore();
  }
}
