// Stand-in for the absent GIS SDK: a touched object with the world point where it was touched.
package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

public class TLspWorldTouchInfo extends ALspTouchInfo {

  private final Object fObject;
  private final ILcdPoint fTouchedPoint;
  private final ILspWorldElevationStyle.ElevationMode fElevationMode;

  public TLspWorldTouchInfo(Object aObject, ILcdPoint aTouchedPoint, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    fObject = aObject;
    fTouchedPoint = aTouchedPoint;
    fElevationMode = aElevationMode;
  }
}
