// Stand-in for the absent GIS SDK.
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

public interface ILcd2DEditablePoint extends ILcdPoint {

  void move2D(double aX, double aY);

  void move2D(ILcdPoint aPoint);
}
