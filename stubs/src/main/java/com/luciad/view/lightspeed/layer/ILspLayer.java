// Stand-in for the absent GIS SDK: a Lightspeed layer, which the renderer implements.
package com.luciad.view.lightspeed.layer;

import com.luciad.view.ILcdLayer;

public interface ILspLayer extends ILcdLayer {

  boolean isSelected(Object aObject);

  /**
   * How a layer is painted; which types there are is the renderer's business.
   */
  enum LayerType {
  }
}
