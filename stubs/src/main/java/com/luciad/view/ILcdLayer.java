// Stand-in for the absent GIS SDK: a map layer, which the renderer implements.
package com.luciad.view;

import com.luciad.model.ILcdModel;

public interface ILcdLayer {

  ILcdModel getModel();

  String getLabel();
}
