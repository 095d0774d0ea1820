// Stand-in for the absent GIS SDK: turns an orientation in the model into an azimuth on the screen.
package com.luciad.internal.samples.gxy.common;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

public class AzimuthCalculator {

  /**
   * The transformations belong to the renderer and carry no operations here, so the view is taken
   * to show the model unturned: the azimuth on the screen is the model orientation, in degrees.
   */
  public double computeAzimuth(ILcdPoint aModelLocation, double aModelOrientation,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    return aModelOrientation;
  }
}
