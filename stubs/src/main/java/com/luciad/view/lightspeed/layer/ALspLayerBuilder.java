// Stand-in for the absent GIS SDK: the base of the layer builders.
package com.luciad.view.lightspeed.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

public abstract class ALspLayerBuilder {

  public abstract ALspLayerBuilder model(ILcdModel aModel);

  public abstract ALspLayerBuilder label(String aLabel);

  public abstract ALspLayerBuilder icon(ILcdIcon aIcon);

  public abstract ALspLayerBuilder layerStyle(TLspLayerStyle aLayerStyle);

  public abstract ALspLayerBuilder layerType(ILspLayer.LayerType aLayerType);

  public abstract ILspLayer build();
}
