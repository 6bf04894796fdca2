// Stand-in for the vector-graphics core's SWIG proxy MgStorage (native core not here; see
// pengencoreJNI). It only carries its handle.
package com.sydalin.pengencore.core;

/**
 * Unlike a SWIG proxy, this has no delete() or finalize(), so an owned handle is never released.
 */
public class MgStorage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MgStorage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MgStorage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
