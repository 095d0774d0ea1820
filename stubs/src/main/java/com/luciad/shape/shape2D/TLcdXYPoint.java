// Stand-in for the absent GIS SDK: a point in the plane.
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

public class TLcdXYPoint implements ILcd2DEditablePoint {

  protected double fX;
  protected double fY;

  public TLcdXYPoint() {
  }

  public TLcdXYPoint(double aX, double aY) {
    fX = aX;
    fY = aY;
  }

  @Override
  public double getX() {
    return fX;
  }

  @Override
  public double getY() {
    return fY;
  }

  @Override
  public double getZ() {
    return 0;
  }

  @Override
  public void move2D(double aX, double aY) {
    fX = aX;
    fY = aY;
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(fX, fY);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getX() + ", " + getY() + ", " + getZ() + ")";
  }
}
