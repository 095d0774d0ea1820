// Stand-in for the absent GIS SDK.
package com.luciad.view.labeling.algorithm;

import java.util.List;

public interface ILcdCollectedLabelInfoDependencyProvider {

  /**
   * Adds the labels of aLabelInfoList that aLabel depends on to aDependingLabelsSFCT.
   */
  void getDependingLabels(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList,
                          List<TLcdCollectedLabelInfo> aDependingLabelsSFCT);
}
