// Stand-in for the absent GIS SDK.
package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

public interface ILspLabelDependencyProvider {

  /**
   * Adds the labels that aLabel depends on to aDependingIdentifiersSFCT.
   */
  void getDependingLabels(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext,
                          List<TLspLabelID> aDependingIdentifiersSFCT);
}
