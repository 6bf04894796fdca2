// Stand-in for the vector-graphics core's SWIG proxy of a shape object (native core not here;
// see pengencoreJNI). Subclasses give the behaviour; this base only holds the handle.
package com.sydalin.pengencore.core;

public class MgObject {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MgObject(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MgObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public MgObject clone() { return null; }
  public void copy(MgObject src) { }
  public void release() { }
  public boolean equals(MgObject src) { return src == this; }
  public int getType() { return 0; }
  public boolean isKindOf(int type) { return false; }

  protected void finalize() {
    delete();
  }

  /**
   * This only drops the Java table entry, where SWIG would call a native destructor.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pengencoreJNI.remove(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
