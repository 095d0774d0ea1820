// Stand-in for the absent GIS SDK: a label location as an offset in the view and in the world from the label's anchor.
package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;

public class TLspStampLabelLocation extends ALspLabelLocation {

  private double fViewOffsetX;
  private double fViewOffsetY;
  private double fWorldOffsetX;
  private double fWorldOffsetY;
  private double fWorldOffsetZ;
  private double fRotation;

  public void setViewOffset(double aX, double aY) {
    fViewOffsetX = aX;
    fViewOffsetY = aY;
  }

  public void setWorldOffset(double aX, double aY, double aZ) {
    fWorldOffsetX = aX;
    fWorldOffsetY = aY;
    fWorldOffsetZ = aZ;
  }

  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }
}
