// Stand-in for the absent GIS SDK: a map view, which the renderer implements.
package com.luciad.view;

public interface ILcdView {

  boolean isAutoUpdate();

  void setAutoUpdate(boolean aAutoUpdate);

  void invalidate(boolean aRepaint, Object aSource, String aMessage);
}
