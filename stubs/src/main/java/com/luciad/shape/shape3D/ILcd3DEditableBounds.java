// Stand-in for the absent GIS SDK.
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

public interface ILcd3DEditableBounds extends ILcd2DEditableBounds {

  /**
   * Grows these bounds to hold aBounds as well.
   */
  void setTo3DUnion(ILcdBounds aBounds);
}
