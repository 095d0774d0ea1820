// Stand-in for the absent GIS SDK: the layer and view a GXY painter works for.
package com.luciad.view.gxy;

import com.luciad.transformation.ILcdModelXYWorldTransformation;

public class TLcdGXYContext implements ILcdGXYContext {

  private ILcdGXYLayer fGXYLayer;
  private ILcdGXYView fGXYView;

  public void resetFor(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    fGXYLayer = aGXYLayer;
    fGXYView = aGXYView;
  }

  @Override
  public ILcdGXYLayer getGXYLayer() {
    return fGXYLayer;
  }

  @Override
  public ILcdGXYView getGXYView() {
    return fGXYView;
  }

  /**
   * The pen and the transformations belong to the renderer, which is absent here: null.
   */
  @Override
  public ILcdGXYPen getGXYPen() {
    return null;
  }

  @Override
  public ILcdModelXYWorldTransformation getModelXYWorldTransformation() {
    return null;
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return null;
  }
}
