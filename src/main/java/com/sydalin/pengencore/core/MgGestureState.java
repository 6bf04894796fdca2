/*
 * Defines gesture states as a fixed set of constants, each with a name and an int value, and
 * swigToEnum maps an int back to its constant. Values come from a static counter. Constants built
 * with the name-only constructor take consecutive numbers in declaration order, so the states from
 * possible through cancel get 0 to 4.
 */
package com.sydalin.pengencore.core;

public final class MgGestureState {

    public final static MgGestureState kMgGesturePossible = new MgGestureState("kMgGesturePossible");
    public final static MgGestureState kMgGestureBegan = new MgGestureState("kMgGestureBegan");
    public final static MgGestureState kMgGestureMoved = new MgGestureState("kMgGestureMoved");
    public final static MgGestureState kMgGestureEnded = new MgGestureState("kMgGestureEnded");
    public final static MgGestureState kMgGestureCancel = new MgGestureState("kMgGestureCancel");

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public final String toString() {
        return swigName;
    }

    /**
     * The fast path uses the value as an array index when the entry matches, so 2 returns
     * kMgGestureMoved. Otherwise it scans every constant and throws IllegalArgumentException when
     * none matches, for example for -1 or 5.
     */
    public static MgGestureState swigToEnum(int swigValue) {
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        { return swigValues[swigValue]; }
        for (MgGestureState swigEnum : swigValues)
        { if (swigEnum.swigValue == swigValue)
        { return swigEnum; }}
        throw new IllegalArgumentException("No enum " + MgGestureState.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private MgGestureState(String swigEnumName) {
        this.swigName = swigEnumName;
        this.swigValue = swigNext++;
    }
    @SuppressWarnings("unused")
    private MgGestureState(String swigEnumName, int swigValue) {
        this.swigName = swigEnumName;
        this.swigValue = swigValue;
        swigNext = swigValue+1;
    }
    @SuppressWarnings("unused")
    private MgGestureState(String swigEnumName, MgGestureState swigEnum) {
        this.swigName = swigEnumName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue+1;
    }

    /**
     * Declared after the constants, so static initialization has already created them by the time
     * this array is filled.
     */
    private static MgGestureState[] swigValues = { kMgGesturePossible, kMgGestureBegan, kMgGestureMoved,
            kMgGestureEnded, kMgGestureCancel };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
