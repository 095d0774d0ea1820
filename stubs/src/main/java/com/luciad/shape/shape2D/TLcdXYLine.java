// Stand-in for the absent GIS SDK: a line segment in the plane.
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

public class TLcdXYLine {

  private final ILcdPoint fStart;
  private final ILcdPoint fEnd;

  public TLcdXYLine(ILcdPoint aStart, ILcdPoint aEnd) {
    fStart = aStart;
    fEnd = aEnd;
  }
}
