// Stand-in for the absent GIS SDK: argument checks.
package com.luciad.internal.util;

public final class TLinCheck {

  private TLinCheck() {
  }

  /**
   * @throws IllegalArgumentException with aMessage when aCondition is false
   */
  public static void checkTrue(boolean aCondition, String aMessage) {
    if (!aCondition) {
      throw new IllegalArgumentException(aMessage);
    }
  }
}
