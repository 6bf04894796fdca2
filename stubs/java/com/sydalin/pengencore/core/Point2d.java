// Stand-in for the vector-graphics core's SWIG proxy of a 2-D point (native core not here; the
// point lives in pengencoreJNI's handle table).
package com.sydalin.pengencore.core;

public class Point2d {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Point2d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public Point2d() {
    this(pengencoreJNI.new_Point2d(0, 0), true);
  }

  public Point2d(float x, float y) {
    this(pengencoreJNI.new_Point2d(x, y), true);
  }

  public static long getCPtr(Point2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float getX() { return pengencoreJNI.point(swigCPtr)[0]; }
  public float getY() { return pengencoreJNI.point(swigCPtr)[1]; }

  public Point2d set(float x, float y) {
    float[] p = pengencoreJNI.point(swigCPtr);
    p[0] = x;
    p[1] = y;
    return this;
  }

  /**
   * Unlike a SWIG proxy there is no delete(), so only finalization frees the table entry.
   */
  protected void finalize() {
    if (swigCPtr != 0 && swigCMemOwn) {
      pengencoreJNI.remove(swigCPtr);
    }
    swigCPtr = 0;
  }
}
