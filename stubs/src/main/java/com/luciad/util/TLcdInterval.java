// Stand-in for the absent GIS SDK: a closed interval of doubles.
package com.luciad.util;

public class TLcdInterval implements ILcdInterval {

  private final double fMin;
  private final double fMax;

  public TLcdInterval(double aMin, double aMax) {
    fMin = aMin;
    fMax = aMax;
  }

  public TLcdInterval(ILcdInterval aInterval) {
    this(aInterval.getMin(), aInterval.getMax());
  }

  @Override
  public double getMin() {
    return fMin;
  }

  @Override
  public double getMax() {
    return fMax;
  }
}
