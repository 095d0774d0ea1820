// Stand-in for the absent GIS SDK: an axis-aligned box given by its lower corner, width, height and depth.
package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

public interface ILcdBounds {

  ILcdPoint getLocation();

  double getWidth();

  double getHeight();

  double getDepth();

  /**
   * @return whether aBounds lies inside these bounds, edges included, in x and y
   */
  boolean contains2D(ILcdBounds aBounds);

  /**
   * @return whether aBounds and these bounds share a point in x and y
   */
  boolean interacts2D(ILcdBounds aBounds);

  ILcd2DEditableBounds cloneAs2DEditableBounds();

  ILcd3DEditableBounds cloneAs3DEditableBounds();
}
