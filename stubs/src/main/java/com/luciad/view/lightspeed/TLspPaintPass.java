// Stand-in for the absent GIS SDK: one pass of painting, which the renderer supplies.
package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.layer.TLspPaintState;

public abstract class TLspPaintPass {

  public abstract TLspPaintPhase.PaintDraping getPaintDraping();

  public abstract TLspPaintPhase.PaintOpacity getPaintOpacity();

  public abstract TLspPaintState getPaintState();
}
