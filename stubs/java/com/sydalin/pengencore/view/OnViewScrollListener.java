// Stand-in for the vector-graphics core's view listener (the renderer is not here): the drawing
// view reports where its centre moved and its zoom scale.
package com.sydalin.pengencore.view;

public interface OnViewScrollListener {
  void onScroll(float centerX, float centerY);

  void onViewscaler(float scale);
}
