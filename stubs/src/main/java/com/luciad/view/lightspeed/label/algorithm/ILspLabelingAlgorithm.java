// Stand-in for the absent GIS SDK: places the labels of a Lightspeed view.
package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

public interface ILspLabelingAlgorithm extends ILcdCloneable {

  List<TLspLabelPlacement> placeLabels(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                       ILspLabelConflictChecker aConflictChecker, ILspView aView);

  /**
   * What the renderer tells the algorithm about the labels, which the renderer implements.
   */
  interface LabelContext {

    TLspContext getContext(ILspLayer aLayer, ILspView aView);

    int getPriority(TLspLabelID aLabel, ILspView aView);

    TLspPaintState getPaintState(TLspLabelID aLabel, ILspView aView);
  }
}
