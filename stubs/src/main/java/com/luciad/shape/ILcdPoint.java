// Stand-in for the absent GIS SDK.
package com.luciad.shape;

public interface ILcdPoint {

  double getX();

  double getY();

  double getZ();
}
