// Stand-in for the absent GIS SDK: the registry of the classes allowed to extend its plot classes.
package com.luciad.internal.view.lightspeed.layer.plots;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TLinAllowedPlotExtensions {

  private static final Set<Class<?>> sLayerBuilderExtensions = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());
  private static final Set<Class<?>> sPlotExtensions = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());
  private static final Set<Class<?>> sPlotBuilderExtensions = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());

  private TLinAllowedPlotExtensions() {
  }

  public static void registerLayerBuilderExtension(Class<?> aClass) {
    sLayerBuilderExtensions.add(aClass);
  }

  public static void registerPlotExtension(Class<?> aClass) {
    sPlotExtensions.add(aClass);
  }

  public static void registerPlotBuilderExtension(Class<?> aClass) {
    sPlotBuilderExtensions.add(aClass);
  }
}
