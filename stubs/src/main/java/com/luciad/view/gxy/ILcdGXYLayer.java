// Stand-in for the absent GIS SDK: a GXY layer, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.view.ILcdLayer;

import java.awt.Rectangle;
import java.util.Enumeration;

public interface ILcdGXYLayer extends ILcdLayer {

  boolean isVisible();

  boolean isLabeled();

  boolean isSelected(Object aObject);

  Enumeration selectedObjects();

  ILcdInterval getScaleRange();

  ILcdInterval getLabelScaleRange();

  ILcdGXYPainter getGXYPainter(Object aObject);

  ILcdGXYLabelPainter getGXYLabelPainter(Object aObject);

  /**
   * Applies aFunction to the objects of this layer that interact with aBounds in aGXYView.
   *
   * @return the number of objects aFunction was applied to
   */
  int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aRoughCheck, ILcdGXYView aGXYView);
}
