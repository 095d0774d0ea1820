// Stand-in for the absent GIS SDK: the label locations a layer keeps per view, which the renderer implements.
package com.luciad.view;

public abstract class ALcdLabelLocations {

  public abstract TLcdLabelLocation createLabelLocation();

  /**
   * Copies the stored location of the label into aLocationSFCT.
   *
   * @return whether a location was stored
   */
  public abstract boolean getLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                               TLcdLabelLocation aLocationSFCT);

  public abstract void putLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                        TLcdLabelLocation aLocation, int aEventMode);

  public abstract boolean isPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView);

  public abstract void setPainted(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView,
                                  boolean aPainted, int aEventMode);

  public abstract void clearAllPainted(ILcdView aView, int aEventMode);

  public abstract void fireCollectedChanges(ILcdView aView);

  public abstract void fireCollectedLabelPaintedChanges(ILcdView aView);
}
