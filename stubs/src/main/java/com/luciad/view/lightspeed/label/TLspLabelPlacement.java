// Stand-in for the absent GIS SDK: where one label of a Lightspeed view goes, as its location and its view bounds.
package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

public class TLspLabelPlacement {

  private final TLspLabelID fLabel;
  private final ALspLabelLocation fLocation;
  private final boolean fVisible;
  private final double fX;
  private final double fY;
  private final double fWidth;
  private final double fHeight;
  private final double fRotation;

  public TLspLabelPlacement(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aVisible,
                            double aX, double aY, double aWidth, double aHeight, double aRotation) {
    fLabel = aLabel;
    fLocation = aLocation;
    fVisible = aVisible;
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    fRotation = aRotation;
  }

  public TLspLabelID getLabel() {
    return fLabel;
  }

  public ALspLabelLocation getLocation() {
    return fLocation;
  }

  public boolean isVisible() {
    return fVisible;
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
