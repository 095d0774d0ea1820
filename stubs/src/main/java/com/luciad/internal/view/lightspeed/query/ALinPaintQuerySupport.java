// Stand-in for the absent GIS SDK: answers paint queries from a painter's per-object touch and bounds answers.
package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.List;

public abstract class ALinPaintQuerySupport {

  /**
   * Answers aQuery; turning a query into the per-object calls is the renderer's job, so nothing is found here.
   */
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    return false;
  }

  protected abstract ALspTouchInfo isTouched(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext);

  protected abstract ALspBoundsInfo getBounds(TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext);
}
