// Stand-in for the absent GIS SDK: plane geometry.
package com.luciad.geometry.cartesian;

public final class TLcdCartesian {

  private TLcdCartesian() {
  }

  /**
   * @return aAngle in degrees, brought into [-180, 180)
   */
  public static double normalizeAngle(double aAngle) {
    double angle = (aAngle + 180.0) % 360.0;
    if (angle < 0) {
      angle += 360.0;
    }
    return angle - 180.0;
  }

  /**
   * @return the azimuth from the first point to the second, in radians, measured clockwise from
   * the positive y axis
   */
  public static double forwardAzimuth2D(double aX1, double aY1, double aX2, double aY2) {
    return Math.atan2(aX2 - aX1, aY2 - aY1);
  }

  public static double distance2D(double aX1, double aY1, double aX2, double aY2) {
    return Math.hypot(aX2 - aX1, aY2 - aY1);
  }
}
