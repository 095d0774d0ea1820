// Stand-in for the absent GIS SDK.
package com.luciad.view.gxy;

import com.luciad.model.ILcdModel;

public interface ILcdGXYLayerFactory {

  ILcdGXYLayer createGXYLayer(ILcdModel aModel);
}
