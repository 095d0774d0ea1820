// Stand-in for the absent GIS SDK: an object with an orientation, in degrees clockwise from north.
package com.luciad.util;

public interface ILcdOriented {

  double getOrientation();
}
