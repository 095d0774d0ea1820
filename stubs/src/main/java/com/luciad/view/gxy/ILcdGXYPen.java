// Stand-in for the absent GIS SDK: draws on a GXY view, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.awt.Graphics;

public interface ILcdGXYPen {

  void moveTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
              ILcdGXYViewXYWorldTransformation aViewXYWorldTransformation) throws com.luciad.util.TLcdOutOfBoundsException;

  void drawLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                  ILcdGXYViewXYWorldTransformation aViewXYWorldTransformation, Graphics aGraphics) throws com.luciad.util.TLcdOutOfBoundsException;
}
