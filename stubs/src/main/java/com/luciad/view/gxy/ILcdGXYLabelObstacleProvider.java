// Stand-in for the absent GIS SDK.
package com.luciad.view.gxy;

import java.awt.Graphics;
import java.util.List;

public interface ILcdGXYLabelObstacleProvider {

  /**
   * @return the TLcdGXYLabelObstacles that labels in aGXYView must avoid
   */
  List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView);
}
