// Stand-in for the absent GIS SDK: orders labels from most to least important.
package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Comparator;

/**
 * Selected labels first, then lower priority values first.
 */
public class TLinLabelIDComparator implements Comparator<TLspLabelID> {

  private final ILspLabelingAlgorithm.LabelContext fLabelContext;
  private final ILspView fView;

  public TLinLabelIDComparator(ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    fLabelContext = aLabelContext;
    fView = aView;
  }

  @Override
  public int compare(TLspLabelID aLabel1, TLspLabelID aLabel2) {
    boolean selected1 = aLabel1.getLayer().isSelected(aLabel1.getDomainObject());
    boolean selected2 = aLabel2.getLayer().isSelected(aLabel2.getDomainObject());
    if (selected1 != selected2) {
      return selected1 ? -1 : 1;
    }
    return Integer.compare(fLabelContext.getPriority(aLabel1, fView), fLabelContext.getPriority(aLabel2, fView));
  }
}
