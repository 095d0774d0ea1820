// Stand-in for the absent GIS SDK: where one label goes, as its location and its view bounds.
package com.luciad.view.labeling.algorithm;

import com.luciad.view.TLcdLabelLocation;

import java.awt.Rectangle;

public class TLcdLabelPlacement {

  private final TLcdCollectedLabelInfo fLabel;
  private TLcdLabelLocation fLabelLocation;
  private int fX;
  private int fY;
  private int fWidth;
  private int fHeight;
  private double fRotation;

  public TLcdLabelPlacement(TLcdCollectedLabelInfo aLabel) {
    fLabel = aLabel;
  }

  public TLcdLabelLocation getLabelLocation() {
    return fLabelLocation;
  }

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    fLabelLocation = aLabelLocation;
  }

  public void setBounds(Rectangle aBounds, double aRotation) {
    fX = aBounds.x;
    fY = aBounds.y;
    fWidth = aBounds.width;
    fHeight = aBounds.height;
    fRotation = aRotation;
  }

  public int getX() {
    return fX;
  }

  public void setX(int aX) {
    fX = aX;
  }

  public int getY() {
    return fY;
  }

  public void setY(int aY) {
    fY = aY;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }
}
