// Stand-in for the absent GIS SDK: paints the label of an object in a GXY view, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface ILcdGXYLabelPainter {

  void setLocationIndex(int aLocationIndex);

  void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext);

  /**
   * Stores the view bounds of the label, before rotation, in aBoundsSFCT.
   *
   * @return the rotation of the label
   */
  double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aBoundsSFCT) throws TLcdNoBoundsException;
}
