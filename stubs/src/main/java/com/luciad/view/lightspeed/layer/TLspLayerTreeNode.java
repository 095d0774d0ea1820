// Stand-in for the absent GIS SDK: a layer that can hold other layers.
package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;

public class TLspLayerTreeNode extends TLspLayer {

  public TLspLayerTreeNode(ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType) {
    super(aModel, aLabel, aLayerType);
  }
}
