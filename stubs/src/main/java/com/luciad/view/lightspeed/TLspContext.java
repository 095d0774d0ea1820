// Stand-in for the absent GIS SDK: what a painter is painting for (view, layer, model, references), which the renderer supplies.
package com.luciad.view.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.layer.ILspLayer;

public abstract class TLspContext {

  public abstract ILspView getView();

  public abstract ILspLayer getLayer();

  public abstract ILcdModel getModel();

  public abstract ILcdModelReference getModelReference();

  public abstract ILcdXYZWorldReference getXYZWorldReference();

  public abstract ILcdModelXYZWorldTransformation getModelXYZWorldTransformation();

  public abstract ILspViewXYZWorldTransformation getViewXYZWorldTransformation();
}
