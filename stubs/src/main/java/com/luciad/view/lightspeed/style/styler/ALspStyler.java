// Stand-in for the absent GIS SDK: the base of stylers.
package com.luciad.view.lightspeed.style.styler;

public abstract class ALspStyler implements ILspStyler {

  /**
   * Tells the style's users that the styles changed; no renderer listens here.
   */
  protected void fireStyleChangeEvent() {
  }
}
