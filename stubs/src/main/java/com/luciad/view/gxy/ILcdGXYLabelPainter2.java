// Stand-in for the absent GIS SDK: a label painter that takes a free label location, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Graphics;
import java.awt.Point;

public interface ILcdGXYLabelPainter2 extends ILcdGXYLabelPainter {

  void setLabelLocation(TLcdLabelLocation aLabelLocation);

  void setLabelIndex(int aLabelIndex);

  void setSubLabelIndex(int aSubLabelIndex);

  /**
   * Stores the view location of the label's anchor point in aPointSFCT.
   */
  void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException;
}
