// Stand-in for the absent GIS SDK: a rectangle in view coordinates that labels avoid.
package com.luciad.view.gxy;

public class TLcdGXYLabelObstacle {

  private final int fX;
  private final int fY;
  private final int fWidth;
  private final int fHeight;
  private final double fRotation;

  public TLcdGXYLabelObstacle(int aX, int aY, int aWidth, int aHeight, double aRotation) {
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  public int getX() {
    return fX;
  }

  public int getY() {
    return fY;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public double getRotation() {
    return fRotation;
  }
}
