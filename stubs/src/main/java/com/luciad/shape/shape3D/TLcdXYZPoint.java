// Stand-in for the absent GIS SDK: a point in space.
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLcdXYZPoint extends TLcdXYPoint implements ILcd3DEditablePoint {

  private double fZ;

  public TLcdXYZPoint() {
  }

  public TLcdXYZPoint(double aX, double aY, double aZ) {
    super(aX, aY);
    fZ = aZ;
  }

  @Override
  public double getZ() {
    return fZ;
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    move2D(aX, aY);
    fZ = aZ;
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }
}
