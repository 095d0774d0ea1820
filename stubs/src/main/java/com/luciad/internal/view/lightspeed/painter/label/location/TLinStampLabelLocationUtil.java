// Stand-in for the absent GIS SDK: turns placed label bounds back into a stamp label location.
package com.luciad.internal.view.lightspeed.painter.label.location;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;

public final class TLinStampLabelLocationUtil {

  private TLinStampLabelLocationUtil() {
  }

  /**
   * Sets the view offset of aLocationSFCT to the label anchor point of bounds with corner (aMinX,
   * aMinY) and rotation aRotation (radians), relative to aObjectAnchorPoint, with no world offset.
   * The label anchor point is the corner plus aAnchorOffset, turned with the bounds.
   */
  public static void adjustLocationFromBoundsSFCT(ILcdPoint aObjectAnchorPoint, ILcdPoint aAnchorOffset, double aMinX, double aMinY,
                                                  double aRotation, TLspStampLabelLocation aLocationSFCT) {
    double cos = Math.cos(aRotation);
    double sin = Math.sin(aRotation);
    double anchorX = aMinX + cos * aAnchorOffset.getX() - sin * aAnchorOffset.getY();
    double anchorY = aMinY + sin * aAnchorOffset.getX() + cos * aAnchorOffset.getY();
    aLocationSFCT.setViewOffset(anchorX - aObjectAnchorPoint.getX(), anchorY - aObjectAnchorPoint.getY());
    aLocationSFCT.setWorldOffset(0, 0, 0);
    aLocationSFCT.setRotation(aRotation);
  }
}
