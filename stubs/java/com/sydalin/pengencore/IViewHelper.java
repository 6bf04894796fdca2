// Stand-in for the vector-graphics core's view helper (the native renderer is not here): what a
// drawing view offers, as StdGraphView does it plainly.
package com.sydalin.pengencore;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.sydalin.pengencore.core.Point2d;
import com.sydalin.pengencore.view.OnViewScrollListener;

public interface IViewHelper {
  void resetDocument(String bgPath, float width, float height, float screenPatchRatio, float renderScale,
      boolean manualPatchReset, boolean keepTransform);

  void beginCoord();

  void dragCoord(int x, int y, int pressure, boolean moving);

  void endCoord();

  void clearShapes();

  void regenAll();

  boolean saveToFile(String path);

  boolean loadFromFile(String path);

  boolean saveToAutoSaveFile(long pageAddress, String pagePath);

  Bitmap closeWithThumbnail(ViewGroup parent, String path, boolean transparent);

  void setLineColor(int color);

  void setLineWidth(int width);

  void setOnScrollViewListener(OnViewScrollListener listener);

  void zoomTo(Point2d center);
}
