// Stand-in for the absent GIS SDK: the labels collected for one labeling pass.
package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TLcdCollectedLabelInfoList {

  private final List<TLcdCollectedLabelInfo> fLabels = new ArrayList<>();

  public void addLabel(TLcdCollectedLabelInfo aLabel) {
    fLabels.add(aLabel);
  }

  /**
   * @return a copy of the labels, in their current order
   */
  public List<TLcdCollectedLabelInfo> getLabels() {
    return new ArrayList<>(fLabels);
  }

  /**
   * @return the label with the given identity, or null when this list does not hold it
   */
  public TLcdCollectedLabelInfo getLabel(ILcdLayer aLayer, Object aDomainObject, int aLabelIndex, int aSubLabelIndex) {
    TLcdLabelIdentifier id = new TLcdLabelIdentifier(aLayer, aDomainObject, aLabelIndex, aSubLabelIndex);
    for (TLcdCollectedLabelInfo label : fLabels) {
      if (label.getLabelIdentifier().equals(id)) {
        return label;
      }
    }
    return null;
  }

  public void sortLabels(Comparator aComparator) {
    Collections.sort(fLabels, aComparator);
  }
}
