// Stand-in for the absent GIS SDK.
package com.luciad.shape;

public interface ILcdBounded {

  ILcdBounds getBounds();
}
