// Stand-in for the absent GIS SDK: what a GXY painter paints with, which the renderer hands in.
package com.luciad.view.gxy;

import com.luciad.transformation.ILcdModelXYWorldTransformation;

public interface ILcdGXYContext {

  ILcdGXYLayer getGXYLayer();

  ILcdGXYView getGXYView();

  ILcdGXYPen getGXYPen();

  ILcdModelXYWorldTransformation getModelXYWorldTransformation();

  ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation();
}
