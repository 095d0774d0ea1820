// Stand-in for the absent GIS SDK.
package com.luciad.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

public interface ILcd2DBoundsIndexedModel extends ILcdModel, ILcdBounded {

  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply,
                              double aPrecisionX, double aPrecisionY);

  int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply,
                              double aPrecisionX, double aPrecisionY,
                              double aMinSizeX, double aMinSizeY, boolean aIncludePoints);
}
