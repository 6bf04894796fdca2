// Stand-in for the vector-graphics core's SWIG proxy MgPath (native core not here; see
// pengencoreJNI). It only carries its handle.
package com.sydalin.pengencore.core;

/**
 * Unlike a SWIG proxy, this has no delete() or finalize(), so an owned handle is never released.
 */
public class MgPath {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MgPath(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MgPath obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
