// Stand-in for the absent GIS SDK: an object with its bounds in world coordinates.
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;

public class TLinWorldBoundsInfo extends ALspBoundsInfo {

  private Object fObject;
  private ILcdBounds fBounds;

  public void set(Object aObject, ILcdBounds aBounds) {
    fObject = aObject;
    fBounds = aBounds;
  }
}
