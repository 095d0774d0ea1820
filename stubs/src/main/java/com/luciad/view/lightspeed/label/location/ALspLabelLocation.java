// Stand-in for the absent GIS SDK: where a label of a Lightspeed view is.
package com.luciad.view.lightspeed.label.location;

public abstract class ALspLabelLocation implements Cloneable {

  private boolean fEditedByPlacer;

  /**
   * @param aEditedByPlacer whether the label placer may move this location
   */
  public void setEditedByPlacer(boolean aEditedByPlacer) {
    fEditedByPlacer = aEditedByPlacer;
  }

  /**
   * @return whether this location stays where it is: it is not for the label placer to move
   */
  public boolean isSticky() {
    return !fEditedByPlacer;
  }

  @Override
  public ALspLabelLocation clone() {
    try {
      return (ALspLabelLocation) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
