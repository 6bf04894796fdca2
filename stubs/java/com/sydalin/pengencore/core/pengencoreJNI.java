// Stand-in for the SWIG native bridge of the vector-graphics core (a native renderer that is not
// here). The "native" objects live in a Java handle table: points and dots, enough for the
// shape proxies (MgDot) to run.
package com.sydalin.pengencore.core;

import java.util.HashMap;
import java.util.Map;

/**
 * In this stub every bridge call runs in Java on a HashMap of handles, where a SWIG bridge
 * declares native methods into the C++ core; handles count up from 1, so 0 never names a stored
 * object.
 */
public class pengencoreJNI {
  private static final Map<Long, Object> objects = new HashMap<Long, Object>();
  private static long nextHandle = 1;
  static final int DOT_TYPE = 31;

  /** A dot shape: one point and its point type. */
  static final class Dot {
    final float[] pt = new float[2];
    int pointType;
  }

  static synchronized long add(Object o) {
    long h = nextHandle++;
    objects.put(h, o);
    return h;
  }

  static synchronized Object get(long h) {
    return objects.get(h);
  }

  static synchronized void remove(long h) {
    objects.remove(h);
  }

  static float[] point(long h) {
    return (float[]) get(h);
  }

  static long new_Point2d(float x, float y) {
    return add(new float[] { x, y });
  }

  private static Dot dot(long h) {
    return (Dot) get(h);
  }

  public static long MgDot_SWIGUpcast(long cPtr) { return cPtr; }
  public static int MgDot_Type() { return DOT_TYPE; }
  public static long MgDot_create() { return add(new Dot()); }
  public static long new_MgDot() { return add(new Dot()); }
  public static void delete_MgDot(long cPtr) { remove(cPtr); }

  public static void MgDot_clear(long cPtr, MgDot self) { Dot d = dot(cPtr); d.pt[0] = d.pt[1] = 0; }
  public static void MgDot_clearCachedData(long cPtr, MgDot self) { }
  public static long MgDot_clone(long cPtr, MgDot self) {
    Dot d = dot(cPtr), c = new Dot();
    c.pt[0] = d.pt[0]; c.pt[1] = d.pt[1]; c.pointType = d.pointType;
    return add(c);
  }
  public static void MgDot_copy(long cPtr, MgDot self, long src, MgObject srcObj) {
    Object o = get(src);
    if (o instanceof Dot) { Dot d = dot(cPtr), s = (Dot) o; d.pt[0] = s.pt[0]; d.pt[1] = s.pt[1]; d.pointType = s.pointType; }
  }
  /**
   * Draws nothing in this stub; it only reports whether a graphics handle was passed.
   */
  public static boolean MgDot_draw(long cPtr, MgDot self, int mode, long gs, GiGraphics g, long ctx, GiContext c, int segment) { return gs != 0; }
  public static boolean MgDot_equals(long cPtr, MgDot self, long src, MgObject srcObj) {
    Object o = get(src);
    if (!(o instanceof Dot)) return false;
    Dot d = dot(cPtr), s = (Dot) o;
    return d.pt[0] == s.pt[0] && d.pt[1] == s.pt[1] && d.pointType == s.pointType;
  }
  public static long MgDot_getExtent(long cPtr, MgDot self) { Dot d = dot(cPtr); return add(new float[] { d.pt[0], d.pt[1], d.pt[0], d.pt[1] }); }
  public static int MgDot_getHandleCount(long cPtr, MgDot self) { return 1; }
  public static long MgDot_getHandlePoint(long cPtr, MgDot self, int index) { return MgDot_getPoint(cPtr, self, index); }
  public static int MgDot_getHandleType(long cPtr, MgDot self, int index) { return 0; }
  public static long MgDot_getPoint(long cPtr, MgDot self, int index) { Dot d = dot(cPtr); return new_Point2d(d.pt[0], d.pt[1]); }
  public static int MgDot_getPointCount(long cPtr, MgDot self) { return 1; }
  public static int MgDot_getPointType(long cPtr, MgDot self) { return dot(cPtr).pointType; }
  public static int MgDot_getType(long cPtr, MgDot self) { return DOT_TYPE; }
  /**
   * tol and the result handle are ignored in this stub: the return is the plain distance, so a dot
   * at (0,0) and a point at (3,4) give 5.
   */
  public static float MgDot_hitTest(long cPtr, MgDot self, long pt, Point2d p, float tol, long res, MgHitResult r) {
    if (pt == 0) return Float.MAX_VALUE;
    Dot d = dot(cPtr); float[] q = point(pt);
    return (float) Math.hypot(q[0] - d.pt[0], q[1] - d.pt[1]);
  }
  public static boolean MgDot_hitTestBox(long cPtr, MgDot self, long rect, Box2d r) {
    if (rect == 0) return false;
    Dot d = dot(cPtr); float[] b = point(rect);
    return d.pt[0] >= b[0] && d.pt[0] <= b[2] && d.pt[1] >= b[1] && d.pt[1] <= b[3];
  }
  public static boolean MgDot_isClosed(long cPtr, MgDot self) { return false; }
  public static boolean MgDot_isHandleFixed(long cPtr, MgDot self, int index) { return false; }
  public static boolean MgDot_isKindOf(long cPtr, MgDot self, int type) { return type == DOT_TYPE; }
  /**
   * load and save always return false in this stub, so a dot cannot be stored or restored through
   * them.
   */
  public static boolean MgDot_load(long cPtr, MgDot self, long factory, MgShapeFactory f, long s, MgStorage st) { return false; }
  public static boolean MgDot_offset(long cPtr, MgDot self, long vec, Vector2d v, int segment) {
    if (vec == 0) return false;
    Dot d = dot(cPtr); float[] q = point(vec);
    d.pt[0] += q[0]; d.pt[1] += q[1];
    return true;
  }
  public static void MgDot_output(long cPtr, MgDot self, long path, MgPath p) { }
  public static void MgDot_release(long cPtr, MgDot self) { remove(cPtr); }
  public static boolean MgDot_save(long cPtr, MgDot self, long s, MgStorage st) { return false; }
  public static boolean MgDot_setHandlePoint(long cPtr, MgDot self, int index, long pt, Point2d p, float tol) {
    MgDot_setPoint(cPtr, self, index, pt, p);
    return pt != 0;
  }
  public static void MgDot_setPoint(long cPtr, MgDot self, int index, long pt, Point2d p) {
    if (pt == 0) return;
    Dot d = dot(cPtr); float[] q = point(pt);
    d.pt[0] = q[0]; d.pt[1] = q[1];
  }
  public static void MgDot_setPointType(long cPtr, MgDot self, int type) { dot(cPtr).pointType = type; }
  public static void MgDot_transform(long cPtr, MgDot self, long mat, Matrix2d m) {
    if (mat == 0) return;
    Dot d = dot(cPtr); float[] a = point(mat);
    float x = d.pt[0], y = d.pt[1];
    d.pt[0] = a[0] * x + a[2] * y + a[4];
    d.pt[1] = a[1] * x + a[3] * y + a[5];
  }
  public static void MgDot_update(long cPtr, MgDot self) { }
}
