// Stand-in for the absent GIS SDK: a rectangle in GXY view coordinates that labels avoid.
package com.luciad.view.gxy;

import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;

public class TLcdGXYLabelObstacle extends TLcdLabelObstacle {

  public TLcdGXYLabelObstacle(int aX, int aY, int aWidth, int aHeight, double aRotation) {
    super(aX, aY, aWidth, aHeight, aRotation);
  }
}
