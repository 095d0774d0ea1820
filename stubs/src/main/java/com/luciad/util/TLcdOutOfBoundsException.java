// Stand-in for the absent GIS SDK: an ordinary checked exception, and the SDK's licence check.
package com.luciad.util;

public class TLcdOutOfBoundsException extends Exception {

  public TLcdOutOfBoundsException() {
  }

  public TLcdOutOfBoundsException(String aMessage) {
    super(aMessage);
  }

  /**
   * The SDK's licence check. No licence can be had here, so it always refuses; the bytes are not read.
   */
  public static void internal(byte[] aBytes) {
    throw new IllegalStateException("No licence for this SDK is available: the check refuses.");
  }
}
