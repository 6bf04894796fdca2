// Stand-in for the vector-graphics core's view transform (native core not here): the world
// point at the view's centre and the zoom scale (view pixels per world unit).
package com.sydalin.pengencore.core;

public class GiTransform {
  private final Point2d centerW = new Point2d();
  private float viewScale = 1f;

  public Point2d getCenterW() {
    return new Point2d(centerW.getX(), centerW.getY());
  }

  public void setCenterW(float x, float y) {
    centerW.set(x, y);
  }

  public float getViewScale() {
    return viewScale;
  }

  public void setViewScale(float scale) {
    viewScale = scale;
  }
}
