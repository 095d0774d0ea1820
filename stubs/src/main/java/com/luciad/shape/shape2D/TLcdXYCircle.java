// Stand-in for the absent GIS SDK: a circle in the plane.
package com.luciad.shape.shape2D;

public class TLcdXYCircle {

  private final TLcdXYPoint fCenter;
  private final double fRadius;

  public TLcdXYCircle(double aX, double aY, double aRadius) {
    fCenter = new TLcdXYPoint(aX, aY);
    fRadius = aRadius;
  }
}
