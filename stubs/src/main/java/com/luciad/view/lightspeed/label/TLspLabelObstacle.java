// Stand-in for the absent GIS SDK: a rectangle in view coordinates that labels avoid.
package com.luciad.view.lightspeed.label;

public class TLspLabelObstacle {

  private final double fX;
  private final double fY;
  private final double fWidth;
  private final double fHeight;
  private final double fRotation;

  public TLspLabelObstacle(double aX, double aY, double aWidth, double aHeight, double aRotation) {
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  public double getX() {
    return fX;
  }

  public double getY() {
    return fY;
  }

  public double getWidth() {
    return fWidth;
  }

  public double getHeight() {
    return fHeight;
  }

  public double getRotation() {
    return fRotation;
  }
}
