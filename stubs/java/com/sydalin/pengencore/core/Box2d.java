// Stand-in for the vector-graphics core's SWIG proxy Box2d (native core not here; see
// pengencoreJNI). It only carries its handle.
package com.sydalin.pengencore.core;

/**
 * Unlike a SWIG proxy, this has no delete() or finalize(), so an owned handle is never released.
 */
public class Box2d {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Box2d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Box2d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
