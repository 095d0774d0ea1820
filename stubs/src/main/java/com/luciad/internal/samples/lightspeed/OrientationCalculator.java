// Stand-in for the absent GIS SDK: turns an orientation in the model into an azimuth on the screen of a Lightspeed view.
package com.luciad.internal.samples.lightspeed;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspViewXYZWorldTransformation;

public class OrientationCalculator {

  /**
   * The transformations belong to the renderer and carry no operations here, so the view is taken
   * to show the model unturned: the azimuth on the screen is the model orientation, in degrees.
   */
  public double computeViewAzimuth(ILcdPoint aModelLocation, double aModelOrientation,
                                   ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                   ILspViewXYZWorldTransformation aViewXYZWorldTransformation) throws TLcdOutOfBoundsException {
    return aModelOrientation;
  }
}
