// Stand-in for the absent GIS SDK: the view a Lightspeed painter works for.
package com.luciad.view.lightspeed;

import com.luciad.transformation.ILcdModelXYZWorldTransformation;

public class TLspContext {

  private final ILspView fView;

  public TLspContext(ILspView aView) {
    fView = aView;
  }

  public ILspView getView() {
    return fView;
  }

  /**
   * The model transformation belongs to the renderer, which is absent here: null.
   */
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return null;
  }

  public ILspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return fView.getViewXYZWorldTransformation();
  }
}
