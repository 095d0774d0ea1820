// Stand-in for the absent GIS SDK: a label painter with several labels, and sub-labels, per object.
package com.luciad.view.gxy;

import java.awt.Graphics;

public interface ILcdGXYMultiLabelPainter extends ILcdGXYLabelPainter {

  int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext);

  int getSubLabelCount(int aLabelIndex);

  void setLabelIndex(int aLabelIndex);

  void setSubLabelIndex(int aSubLabelIndex);
}
