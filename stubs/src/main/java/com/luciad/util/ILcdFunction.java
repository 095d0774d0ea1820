// Stand-in for the absent GIS SDK.
package com.luciad.util;

public interface ILcdFunction {

  /**
   * @return false to stop the iteration
   */
  boolean applyOn(Object aObject) throws IllegalArgumentException;
}
