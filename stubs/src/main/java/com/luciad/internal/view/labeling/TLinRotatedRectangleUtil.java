// Stand-in for the absent GIS SDK: the axis-aligned bounds of a rotated rectangle.
package com.luciad.internal.view.labeling;

import java.awt.geom.Rectangle2D;

public final class TLinRotatedRectangleUtil {

  private TLinRotatedRectangleUtil() {
  }

  /**
   * Rotates aRectangle about its (x, y) corner by the angle with the given sine and cosine, and
   * stores the axis-aligned bounds of the result in aBoundsSFCT, which may be aRectangle itself.
   */
  public static void getAxisAlignedBounds(Rectangle2D aRectangle, double aSin, double aCos, Rectangle2D aBoundsSFCT) {
    double x = aRectangle.getX();
    double y = aRectangle.getY();
    double w = aRectangle.getWidth();
    double h = aRectangle.getHeight();
    // The corners relative to (x, y): (0, 0), width side, height side, and the far corner.
    double[] cx = {0, aCos * w, -aSin * h, aCos * w - aSin * h};
    double[] cy = {0, aSin * w, aCos * h, aSin * w + aCos * h};
    double minX = 0, maxX = 0, minY = 0, maxY = 0;
    for (int i = 1; i < 4; i++) {
      minX = Math.min(minX, cx[i]);
      maxX = Math.max(maxX, cx[i]);
      minY = Math.min(minY, cy[i]);
      maxY = Math.max(maxY, cy[i]);
    }
    aBoundsSFCT.setRect(x + minX, y + minY, maxX - minX, maxY - minY);
  }
}
