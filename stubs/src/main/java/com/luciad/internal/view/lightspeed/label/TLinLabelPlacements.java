// Stand-in for the absent GIS SDK: the placements made in one labeling pass, which also serve as label locations.
package com.luciad.internal.view.lightspeed.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLinLabelPlacements extends ALspLabelLocations {

  private final Map<TLspLabelID, TLspLabelPlacement> fPlacements = new HashMap<>();
  private final List<TLspLabelPlacement> fPlacementList = new ArrayList<>();

  public void addPlacement(TLspLabelPlacement aPlacement) {
    fPlacements.put(aPlacement.getLabel(), aPlacement);
    fPlacementList.add(aPlacement);
  }

  /**
   * Records that aLabel got no placement in this pass.
   */
  public void setNoPlacement(TLspLabelID aLabel) {
    fPlacements.put(aLabel, null);
  }

  /**
   * @return the placements, in the order they were added
   */
  public List<TLspLabelPlacement> getPlacements() {
    return new ArrayList<>(fPlacementList);
  }

  @Override
  public LocationInfo getLabelLocation(ILspView aView, TLspLabelID aLabel) {
    TLspLabelPlacement placement = fPlacements.get(aLabel);
    return new LocationInfo(placement == null ? null : placement.getLocation());
  }
}
