// Stand-in for the absent GIS SDK: an ordinary checked exception.
package com.luciad.util;

public class TLcdNoBoundsException extends Exception {

  public TLcdNoBoundsException() {
  }

  public TLcdNoBoundsException(String aMessage) {
    super(aMessage);
  }
}
