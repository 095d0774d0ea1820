// Stand-in for the absent GIS SDK: an interval, here only passed on as a scale range.
package com.luciad.util;

public interface ILcdInterval {
}
