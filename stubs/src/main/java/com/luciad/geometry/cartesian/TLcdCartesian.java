// Stand-in for the absent GIS SDK: plane geometry.
package com.luciad.geometry.cartesian;

public final class TLcdCartesian {

  private TLcdCartesian() {
  }

  public static double distance2D(double aX1, double aY1, double aX2, double aY2) {
    return Math.hypot(aX2 - aX1, aY2 - aY1);
  }
}
