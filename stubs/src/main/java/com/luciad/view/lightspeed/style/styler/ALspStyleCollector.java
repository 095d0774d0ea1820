// Stand-in for the absent GIS SDK: takes the styles a styler hands out, as objects(..), optionally geometry(..), styles(..), submit().
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;

public abstract class ALspStyleCollector {

  public abstract ALspStyleCollector objects(Collection<?> aObjects);

  /**
   * Styles the shapes aProvider derives from each object instead of the objects themselves.
   */
  public abstract ALspStyleCollector geometry(ALspStyleTargetProvider aProvider);

  public abstract ALspStyleCollector styles(ALspStyle... aStyles);

  public abstract void submit();
}
