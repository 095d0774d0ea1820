// Stand-in for the absent GIS SDK.
package com.luciad.util;

public interface ILcdInterval {

  double getMin();

  double getMax();
}
