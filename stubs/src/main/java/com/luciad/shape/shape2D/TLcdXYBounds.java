// Stand-in for the absent GIS SDK: an axis-aligned rectangle in the plane.
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

public class TLcdXYBounds implements ILcd2DEditableBounds {

  protected final TLcdXYPoint fLocation;
  protected double fWidth;
  protected double fHeight;
  /**
   * Stored by setDefined but read by no method here, so contains2D, interacts2D and setTo2DUnion
   * treat bounds marked undefined like any others; the SDK's bounds report this flag through
   * isDefined, which this stub lacks.
   */
  private boolean fDefined = true;

  public TLcdXYBounds() {
    this(0, 0, 0, 0);
  }

  public TLcdXYBounds(double aX, double aY, double aWidth, double aHeight) {
    this(new TLcdXYPoint(aX, aY), aWidth, aHeight);
  }

  protected TLcdXYBounds(TLcdXYPoint aLocation, double aWidth, double aHeight) {
    fLocation = aLocation;
    fWidth = aWidth;
    fHeight = aHeight;
  }

  @Override
  public ILcdPoint getLocation() {
    return fLocation;
  }

  @Override
  public double getWidth() {
    return fWidth;
  }

  @Override
  public double getHeight() {
    return fHeight;
  }

  @Override
  public double getDepth() {
    return 0;
  }

  @Override
  public void move2D(double aX, double aY) {
    fLocation.move2D(aX, aY);
  }

  @Override
  public void setWidth(double aWidth) {
    fWidth = aWidth;
  }

  @Override
  public void setHeight(double aHeight) {
    fHeight = aHeight;
  }

  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    ILcdPoint p = aBounds.getLocation();
    return p.getX() >= fLocation.getX() && p.getY() >= fLocation.getY() &&
           p.getX() + aBounds.getWidth() <= fLocation.getX() + fWidth &&
           p.getY() + aBounds.getHeight() <= fLocation.getY() + fHeight;
  }

  @Override
  public boolean interacts2D(ILcdBounds aBounds) {
    ILcdPoint p = aBounds.getLocation();
    return p.getX() <= fLocation.getX() + fWidth && fLocation.getX() <= p.getX() + aBounds.getWidth() &&
           p.getY() <= fLocation.getY() + fHeight && fLocation.getY() <= p.getY() + aBounds.getHeight();
  }

  @Override
  public void setTo2DUnion(ILcdBounds aBounds) {
    ILcdPoint p = aBounds.getLocation();
    double minX = Math.min(fLocation.getX(), p.getX());
    double minY = Math.min(fLocation.getY(), p.getY());
    fWidth = Math.max(fLocation.getX() + fWidth, p.getX() + aBounds.getWidth()) - minX;
    fHeight = Math.max(fLocation.getY() + fHeight, p.getY() + aBounds.getHeight()) - minY;
    fLocation.move2D(minX, minY);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds(fLocation.getX(), fLocation.getY(), fWidth, fHeight);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(fLocation.getX(), fLocation.getY(), getLocation().getZ(), fWidth, fHeight, getDepth());
  }

  /**
   * Marks these bounds as holding a real extent or not.
   */
  public void setDefined(boolean aDefined) {
    fDefined = aDefined;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + fLocation + ", " + fWidth + " x " + fHeight + " x " + getDepth() + "]";
  }
}
