// Stand-in for the absent GIS SDK: an interval of values.
package com.luciad.util;

public interface ILcdInterval {

  double getMin();

  double getMax();
}
