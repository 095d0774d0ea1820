// Stand-in for the absent GIS SDK.
package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;

import java.util.Collection;

public interface ILspLayerFactory {

  Collection<ILspLayer> createLayers(ILcdModel aModel);
}
