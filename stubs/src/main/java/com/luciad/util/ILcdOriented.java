// Stand-in for the absent GIS SDK.
package com.luciad.util;

public interface ILcdOriented {

  double getOrientation();
}
