// Stand-in for the absent GIS SDK: a style collector that gathers the styles handed out for its objects.
package com.luciad.internal.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TLinSingleObjectStyleCollector extends ALspStyleCollector {

  private final List<?> fObjects;
  private final List<ALspStyle> fCollectedStyles = new ArrayList<>();

  public TLinSingleObjectStyleCollector(List<?> aObjects) {
    fObjects = aObjects;
  }

  @Override
  public ALspStyleCollector objects(Collection<?> aObjects) {
    return this;
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider aProvider) {
    return this;
  }

  @Override
  public ALspStyleCollector styles(ALspStyle... aStyles) {
    fCollectedStyles.addAll(Arrays.asList(aStyles));
    return this;
  }

  @Override
  public void submit() {
  }

  public List<ALspStyle> getCollectedStyles() {
    return fCollectedStyles;
  }
}
