// Stand-in for the vector-graphics core's SWIG proxy GiContext (native core not here; see
// pengencoreJNI). It only carries its handle.
package com.sydalin.pengencore.core;

/**
 * Unlike a SWIG proxy, this has no delete() or finalize(), so an owned handle is never released.
 */
public class GiContext {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GiContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
