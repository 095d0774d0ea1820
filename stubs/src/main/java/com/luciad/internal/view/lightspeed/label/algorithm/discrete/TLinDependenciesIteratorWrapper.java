// Stand-in for the absent GIS SDK: hands out label ids in the order the placer needs them.
package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.view.lightspeed.label.TLinLabelPlacements;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

/**
 * The dependencies between labels are the renderer's; without them the ids keep the order of the
 * wrapped iterator.
 */
public class TLinDependenciesIteratorWrapper implements Iterator<TLspLabelID> {

  private final Iterator<TLspLabelID> fDelegate;

  public TLinDependenciesIteratorWrapper(Iterator<TLspLabelID> aDelegate, ILspLabelingAlgorithm.LabelContext aLabelContext,
                                         ILspView aView, TLinLabelPlacements aPlacements) {
    fDelegate = aDelegate;
  }

  @Override
  public boolean hasNext() {
    return fDelegate.hasNext();
  }

  @Override
  public TLspLabelID next() {
    return fDelegate.next();
  }
}
