/*
 * Enumerates gesture phases as constants with a name and an integer code; swigToEnum maps a code
 * back to its constant.
 */
package com.sydalin.pengencore.core;

public final class GiGestureState {
  /**
   * Constants get codes 0 to 4 in declaration order, so reordering these lines renumbers them.
   */
  public final static GiGestureState kGiGesturePossible = new GiGestureState("kGiGesturePossible");
  public final static GiGestureState kGiGestureBegan = new GiGestureState("kGiGestureBegan");
  public final static GiGestureState kGiGestureMoved = new GiGestureState("kGiGestureMoved");
  public final static GiGestureState kGiGestureEnded = new GiGestureState("kGiGestureEnded");
  public final static GiGestureState kGiGestureCancel = new GiGestureState("kGiGestureCancel");

  public final int swigValue() {
    return swigValue;
  }

  public final String toString() {
    return swigName;
  }

  public static GiGestureState swigToEnum(int swigValue) {
    // The fast path uses the code as an index into values; for example, 3 returns kGiGestureEnded.
    if (swigValue < values.length && swigValue >= 0 && values[swigValue].swigValue == swigValue)
      return values[swigValue];
    // The fallback scan handles codes that don't match their index, and an unknown code such as 7
    // throws.
    for (int i = 0; i < values.length; i++)
      if (values[i].swigValue == swigValue)
        return values[i];
    throw new IllegalArgumentException("No enum " + GiGestureState.class + " with value " + swigValue);
  }

  private GiGestureState(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private GiGestureState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private GiGestureState(String swigName, GiGestureState swigEnum) {
    this.swigName = swigName;
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  private static GiGestureState[] values = { kGiGesturePossible, kGiGestureBegan, kGiGestureMoved, kGiGestureEnded, kGiGestureCancel };
  /**
   * Static initializers run in textual order, so the constants above are built while this counter
   * still holds its default 0.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
