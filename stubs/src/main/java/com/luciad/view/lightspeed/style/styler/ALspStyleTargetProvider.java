// Stand-in for the absent GIS SDK: derives the shapes to style from an object.
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

public abstract class ALspStyleTargetProvider {

  public abstract void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT);
}
