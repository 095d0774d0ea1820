// Stand-in for the absent GIS SDK: the ways a paint phase differs (draped or not, opaque or not).
package com.luciad.view.lightspeed;

public class TLspPaintPhase {

  public enum PaintDraping {
    DRAPING,
    NOT_DRAPING
  }

  public enum PaintOpacity {
    OPAQUE,
    TRANSPARENT
  }
}
