// Stand-in for the absent GIS SDK: paints the labels of a view.
package com.luciad.view.gxy;

import java.awt.Graphics;

public interface ILcdGXYViewLabelPainter {

  void paintLabel(Graphics aGraphics, ILcdGXYView aGXYView, int aMode);
}
