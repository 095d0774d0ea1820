// Stand-in for the absent GIS SDK: paints an object in a GXY view, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.util.TLcdNoBoundsException;

import java.awt.Graphics;
import java.awt.Point;

public interface ILcdGXYPainter {

  /**
   * Stores the view location of the object's anchor point in aPointSFCT.
   */
  void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException;
}
