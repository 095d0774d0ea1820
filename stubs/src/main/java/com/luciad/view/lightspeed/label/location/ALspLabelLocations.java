// Stand-in for the absent GIS SDK: the locations of the labels of a Lightspeed view.
package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

public abstract class ALspLabelLocations {

  public abstract LocationInfo getLabelLocation(ILspView aView, TLspLabelID aLabel);

  /**
   * The location kept for one label.
   */
  public static class LocationInfo {

    private final ALspLabelLocation fLocation;

    public LocationInfo(ALspLabelLocation aLocation) {
      fLocation = aLocation;
    }

    /**
     * @return the location, or null when none is kept
     */
    public ALspLabelLocation getLocation() {
      return fLocation;
    }
  }
}
