// Stand-in for the absent GIS SDK: hands styles for objects to a style collector.
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;

public interface ILspStyler {

  void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext);
}
