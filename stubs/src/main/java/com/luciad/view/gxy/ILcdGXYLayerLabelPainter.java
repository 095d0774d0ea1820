// Stand-in for the absent GIS SDK: paints the labels of a layer.
package com.luciad.view.gxy;

import java.awt.Graphics;

public interface ILcdGXYLayerLabelPainter {

  void paintLabel(Graphics aGraphics, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, int aMode);
}
