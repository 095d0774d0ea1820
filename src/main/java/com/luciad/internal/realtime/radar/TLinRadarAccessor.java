package com.luciad.internal.realtime.radar;

import com.luciad.realtime.radarvideo.TLcdRadar;

/**
 * This class is used internally to set and access the radar internals
 */
public final class TLinRadarAccessor {
  /**
   * Internal class used to set and access the radar internals
   */
  public static interface ILinRadarAccessor {
    public TLinRadar getInternalRadar(TLcdRadar aRadar);
  }

  private static ILinRadarAccessor accessor;

  /**
   * May be set only once; a second call throws IllegalStateException.
   */
  public static void setAccessor(ILinRadarAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    accessor = aAccessor;
  }

  private static ILinRadarAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // force class initialization to set the accessor
    new TLcdRadar(null);
    return accessor;
  }

  public static TLinRadar getInternalRadar(TLcdRadar aRadar) {
    return getAccessor().getInternalRadar(aRadar);
  }

  private TLinRadarAccessor() {
  }
}
