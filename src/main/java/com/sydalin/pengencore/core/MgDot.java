/*
 * Wraps a native dot shape for Java: each instance holds the address of a native object and
 * forwards every shape operation, such as drawing, hit testing, handles, points, storage and
 * transforms, to pengencoreJNI, passing that address along with the wrapper itself. The
 * constructor gives MgBaseShape the address converted by MgDot_SWIGUpcast and keeps the
 * unconverted one here for the dot-specific calls. An ownership flag decides whether delete frees
 * the native object. Once delete has run, the stored address is zero, so any later call hands zero
 * to native code.
 */
package com.sydalin.pengencore.core;

public class MgDot extends MgBaseShape {
    /**
     * Unconverted native address of this dot; zero after delete.
     */
    private long cPointer;

    /**
     * When cMemoryOwn is true, this wrapper frees the native dot in delete; when false, it only
     * refers to it.
     */
    protected MgDot(long cPtr, boolean cMemoryOwn) {
        super(pengencoreJNI.MgDot_SWIGUpcast(cPtr), cMemoryOwn);
        this.cPointer = cPtr;
    }

    public static int Type() {
        return pengencoreJNI.MgDot_Type();
    }
    
    /**
     * Returns null when native creation yields a zero address; the wrapper is built without
     * ownership, so its delete will not free the native dot.
     */
    public static MgDot create() {
        long cPtr = pengencoreJNI.MgDot_create();
        return (cPtr == 0) ? null : new MgDot(cPtr, false);
    }
    
    /**
     * Maps a null wrapper to 0, so a null argument reaches native code as a zero address.
     */
    protected static long getCPtr(MgDot obj) {
        return (obj == null) ? 0 : obj.cPointer;
    }
    
    /**
     * Allocates a fresh native dot and takes ownership, so delete or finalization frees it.
     */
    public MgDot() {
        this(pengencoreJNI.new_MgDot(), true);
    }
    
    @Override
    public void clear() {
        pengencoreJNI.MgDot_clear(cPointer, this);
    }
    
    @Override
    public void clearCachedData() {
        pengencoreJNI.MgDot_clearCachedData(cPointer, this);
    }
    
    /**
     * The native copy is wrapped as a plain MgObject without ownership, or null if native code
     * returned zero.
     */
    @Override
    public MgObject clone() {
        long cPtr = pengencoreJNI.MgDot_clone(cPointer, this);
        return (cPtr == 0) ? null : new MgObject(cPtr, false);
    }
    
    @Override
    public void copy(MgObject src) {
        pengencoreJNI.MgDot_copy(cPointer, this, MgObject.getCPtr(src), src);
    }
    
    /**
     * The ownership flag is cleared before the native free, so a second call, or finalize after an
     * explicit delete, cannot free the dot twice. Synchronizing stops two threads from both seeing
     * the flag still set. The base delete runs last so the base wrapper releases its own state
     * too.
     */
    @Override
    public synchronized void delete() {
        if (cPointer != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                pengencoreJNI.delete_MgDot(cPointer);
            }
            cPointer = 0;
        }
        super.delete();
    }
    
    @Override
    public boolean draw(int mode, GiGraphics gs, GiContext ctx, int segment) {
        return pengencoreJNI.MgDot_draw(cPointer, this, mode, GiGraphics.getCPtr(gs), gs, GiContext.getCPtr(ctx), ctx, segment);
    }
    
    @Override
    public boolean equals(MgObject src) {
        return pengencoreJNI.MgDot_equals(cPointer, this, MgObject.getCPtr(src), src);
    }
    
    @Override
    protected void finalize() {
        delete();
    }
    
    /**
     * The returned box wrapper is built with ownership true, so it frees the native box that the
     * call produced.
     */
    @Override
    public Box2d getExtent() {
        return new Box2d(pengencoreJNI.MgDot_getExtent(cPointer, this), true);
    }
    
    @Override
    public int getHandleCount() {
        return pengencoreJNI.MgDot_getHandleCount(cPointer, this);
    }
    
    @Override
    public Point2d getHandlePoint(int index) {
        // As with getExtent, the new Point2d owns the native point returned for this handle index.
        return new Point2d(pengencoreJNI.MgDot_getHandlePoint(cPointer, this, index), true);
    }
    
    @Override
    public int getHandleType(int index) {
        return pengencoreJNI.MgDot_getHandleType(cPointer, this, index);
    }
    
    @Override
    public Point2d getPoint(int index) {
        return new Point2d(pengencoreJNI.MgDot_getPoint(cPointer, this, index), true);
    }
    
    @Override
    public int getPointCount() {
        return pengencoreJNI.MgDot_getPointCount(cPointer, this);
    }
    
    public int getPointType() {
        return pengencoreJNI.MgDot_getPointType(cPointer, this);
    }
    
    @Override
    public int getType() {
        return pengencoreJNI.MgDot_getType(cPointer, this);
    }
    
    /**
     * The native pointer of res is passed so native code can record hit details there; the float
     * result comes straight from native code.
     */
    @Override
    public float hitTest(Point2d pt, float tol, MgHitResult res) {
        return pengencoreJNI.MgDot_hitTest(cPointer, this, Point2d.getCPtr(pt), pt, tol, MgHitResult.getCPtr(res), res);
    }
    
    @Override
    public boolean hitTestBox(Box2d rect) {
        return pengencoreJNI.MgDot_hitTestBox(cPointer, this, Box2d.getCPtr(rect), rect);
    }
    
    @Override
    public boolean isClosed() {
        return pengencoreJNI.MgDot_isClosed(cPointer, this);
    }
    
    @Override
    public boolean isHandleFixed(int index) {
        return pengencoreJNI.MgDot_isHandleFixed(cPointer, this, index);
    }
    
    @Override
    public boolean isKindOf(int type) {
        return pengencoreJNI.MgDot_isKindOf(cPointer, this, type);
    }
    
    @Override
    public boolean load(MgShapeFactory factory, MgStorage s) {
        return pengencoreJNI.MgDot_load(cPointer, this, MgShapeFactory.getCPtr(factory), factory, MgStorage.getCPtr(s), s);
    }
    
    @Override
    public boolean offset(Vector2d vec, int segment) {
        return pengencoreJNI.MgDot_offset(cPointer, this, Vector2d.getCPtr(vec), vec, segment);
    }
    
    @Override
    public void output(MgPath path) {
        pengencoreJNI.MgDot_output(cPointer, this, MgPath.getCPtr(path), path);
    }
    
    @Override
    public void release() {
        pengencoreJNI.MgDot_release(cPointer, this);
    }
    
    @Override
    public boolean save(MgStorage s) {
        return pengencoreJNI.MgDot_save(cPointer, this, MgStorage.getCPtr(s), s);
    }
    
    @Override
    public boolean setHandlePoint(int index, Point2d pt, float tol) {
        return pengencoreJNI.MgDot_setHandlePoint(cPointer, this, index, Point2d.getCPtr(pt), pt, tol);
    }
    
    @Override
    public void setPoint(int index, Point2d pt) {
        pengencoreJNI.MgDot_setPoint(cPointer, this, index, Point2d.getCPtr(pt), pt);
    }
    
    public void setPointType(int type) {
        pengencoreJNI.MgDot_setPointType(cPointer, this, type);
    }
    
    @Override
    public void transform(Matrix2d mat) {
        pengencoreJNI.MgDot_transform(cPointer, this, Matrix2d.getCPtr(mat), mat);
    }
    
    @Override
    public void update() {
        pengencoreJNI.MgDot_update(cPointer, this);
    }
    
}
