// Stand-in for the absent GIS SDK.
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;

public interface ILcd2DEditableBounds extends ILcdBounds {

  void move2D(double aX, double aY);

  void setWidth(double aWidth);

  void setHeight(double aHeight);

  /**
   * Grows these bounds in x and y to hold aBounds as well.
   */
  void setTo2DUnion(ILcdBounds aBounds);
}
