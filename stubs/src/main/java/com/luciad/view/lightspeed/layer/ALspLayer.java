// Stand-in for the absent GIS SDK: a layer over a model; the painting is the renderer's job.
package com.luciad.view.lightspeed.layer;

import com.luciad.model.ILcdModel;

public abstract class ALspLayer implements ILspLayer {

  private final ILcdModel fModel;
  private final String fLabel;

  protected ALspLayer(ILcdModel aModel, String aLabel) {
    fModel = aModel;
    fLabel = aLabel;
  }

  @Override
  public ILcdModel getModel() {
    return fModel;
  }

  @Override
  public String getLabel() {
    return fLabel;
  }

  /**
   * Selection is the view's business; no view selects here.
   */
  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  /**
   * Asks for a repaint of the layer; there is no renderer here to repaint it.
   */
  public void invalidate() {
  }
}
