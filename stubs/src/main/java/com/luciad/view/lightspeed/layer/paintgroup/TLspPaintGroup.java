// Stand-in for the absent GIS SDK: objects that are painted together, which the renderer supplies.
package com.luciad.view.lightspeed.layer.paintgroup;

import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Collection;

public abstract class TLspPaintGroup {

  public abstract TLspPaintState getPaintState();

  public abstract Collection<Object> getObjects();
}
