// Stand-in for the absent GIS SDK: a Lightspeed map view, which the renderer implements.
package com.luciad.view.lightspeed;

import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.ILspViewServices;

public interface ILspView extends ILcdView {

  void addLayer(ILspLayer aLayer);

  void removeLayer(ILspLayer aLayer);

  ILspViewServices getServices();

  int getWidth();

  int getHeight();

  ILspViewXYZWorldTransformation getViewXYZWorldTransformation();

  /**
   * @return the placer of the labels of this view, or null when it has none
   */
  ILspLabelPlacer getLabelPlacer();
}
