// Stand-in for the vector-graphics core's SWIG proxy of the shape base (native core not here;
// see pengencoreJNI). Shapes such as MgDot override these.
package com.sydalin.pengencore.core;

public class MgBaseShape extends MgObject {
  protected MgBaseShape(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /**
   * Every method in this stub is an empty body or returns a fixed value (false, 0, a new point,
   * Float.MAX_VALUE from hitTest), so only a subclass that overrides them does real work.
   */
  public void clear() { }
  public void clearCachedData() { }
  public boolean draw(int mode, GiGraphics gs, GiContext ctx, int segment) { return false; }
  public Box2d getExtent() { return new Box2d(0, false); }
  public int getHandleCount() { return 0; }
  public Point2d getHandlePoint(int index) { return new Point2d(); }
  public int getHandleType(int index) { return 0; }
  public Point2d getPoint(int index) { return new Point2d(); }
  public int getPointCount() { return 0; }
  public float hitTest(Point2d pt, float tol, MgHitResult res) { return Float.MAX_VALUE; }
  public boolean hitTestBox(Box2d rect) { return false; }
  public boolean isClosed() { return false; }
  public boolean isHandleFixed(int index) { return false; }
  public boolean load(MgShapeFactory factory, MgStorage s) { return false; }
  public boolean offset(Vector2d vec, int segment) { return false; }
  public void output(MgPath path) { }
  public boolean save(MgStorage s) { return false; }
  public boolean setHandlePoint(int index, Point2d pt, float tol) { return false; }
  public void setPoint(int index, Point2d pt) { }
  public void transform(Matrix2d mat) { }
  public void update() { }
}
