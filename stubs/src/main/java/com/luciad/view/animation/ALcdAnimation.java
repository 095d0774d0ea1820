// Stand-in for the absent GIS SDK: an animation of views, ticked by the animation manager.
package com.luciad.view.animation;

import com.luciad.view.ILcdView;

public abstract class ALcdAnimation {

  private final ILcdView[] fViews;

  protected ALcdAnimation(ILcdView[] aViews) {
    fViews = aViews;
  }

  protected abstract void setTimeImpl(double aTime);

  public boolean isLoop() {
    return false;
  }
}
