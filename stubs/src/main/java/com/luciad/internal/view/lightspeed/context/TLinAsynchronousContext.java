// Stand-in for the absent GIS SDK: the context for painter work off the paint thread, which the renderer supplies.
package com.luciad.internal.view.lightspeed.context;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;

public final class TLinAsynchronousContext {

  private TLinAsynchronousContext() {
  }

  /**
   * @throws UnsupportedOperationException always: only a renderer can supply it, and there is none here
   */
  public static TLspContext get(ILspLayer aLayer, ILspView aView) {
    throw new UnsupportedOperationException("No renderer here to supply a context");
  }
}
