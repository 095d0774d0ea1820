// Stand-in for the absent GIS SDK: turns placed label bounds back into a label location.
package com.luciad.view.labeling.util;

import com.luciad.view.TLcdLabelLocation;

import java.awt.Point;

public final class TLcdLabelingUtil {

  private TLcdLabelingUtil() {
  }

  /**
   * Sets aLocationSFCT to the label anchor point of bounds with corner (aMinX, aMinY) and rotation
   * aRotation (radians), relative to aObjectAnchorPoint, and sets its rotation. The label anchor
   * point is the corner plus aLabelAnchorOffset, turned with the bounds.
   */
  public static void adjustLabelLocationFromBoundsSFCT(Point aObjectAnchorPoint, Point aLabelAnchorOffset, int aMinX, int aMinY,
                                                       double aRotation, TLcdLabelLocation aLocationSFCT) {
    double cos = Math.cos(aRotation);
    double sin = Math.sin(aRotation);
    double anchorX = aMinX + cos * aLabelAnchorOffset.x - sin * aLabelAnchorOffset.y;
    double anchorY = aMinY + sin * aLabelAnchorOffset.x + cos * aLabelAnchorOffset.y;
    aLocationSFCT.setLocationX((float) (anchorX - aObjectAnchorPoint.x));
    aLocationSFCT.setLocationY((float) (anchorY - aObjectAnchorPoint.y));
    aLocationSFCT.setRotation(aRotation);
  }
}
