// Stand-in for the absent GIS SDK: a GXY map view, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.view.ILcdView;

public interface ILcdGXYView extends ILcdView {

  boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint);

  void removeLayer(ILcdGXYLayer aLayer);

  int layerCount();

  void setNumberOfCachedBackgroundLayers(int aNumber);
}
