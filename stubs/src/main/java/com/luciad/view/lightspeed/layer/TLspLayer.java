// Stand-in for the absent GIS SDK: a layer of a given type over a model.
package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;

public class TLspLayer extends ALspLayer implements ILspEditableStyledLayer {

  private final ILspLayer.LayerType fLayerType;

  public TLspLayer(ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType) {
    super(aModel, aLabel);
    fLayerType = aLayerType;
  }

  /**
   * Called when the layer leaves aView.
   */
  public void unregisterView(ILspView aView) {
  }
}
