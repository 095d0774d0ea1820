// Stand-in for the absent GIS SDK: a GXY map view, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.view.ILcdView;

import java.util.Enumeration;

public interface ILcdGXYView extends ILcdView {

  boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint);

  void removeLayer(ILcdGXYLayer aLayer);

  int layerCount();

  void setNumberOfCachedBackgroundLayers(int aNumber);

  double getScale();

  int getWidth();

  int getHeight();

  /**
   * @return the layers of this view, back to front
   */
  Enumeration layersBackwards();
}
