// Stand-in for the absent GIS SDK: an axis-aligned box in space.
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

public class TLcdXYZBounds extends TLcdXYBounds implements ILcd3DEditableBounds {

  private double fDepth;

  public TLcdXYZBounds() {
    this(0, 0, 0, 0, 0, 0);
  }

  public TLcdXYZBounds(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    super(new TLcdXYZPoint(aX, aY, aZ), aWidth, aHeight);
    fDepth = aDepth;
  }

  @Override
  public double getDepth() {
    return fDepth;
  }

  @Override
  public void setTo3DUnion(ILcdBounds aBounds) {
    ILcdPoint p = aBounds.getLocation();
    double minZ = Math.min(fLocation.getZ(), p.getZ());
    fDepth = Math.max(fLocation.getZ() + fDepth, p.getZ() + aBounds.getDepth()) - minZ;
    setTo2DUnion(aBounds);
    ((TLcdXYZPoint) fLocation).move3D(fLocation.getX(), fLocation.getY(), minZ);
  }
}
