// Stand-in for the absent GIS SDK: a grid reference (datum, projection, offset, scale, rotation); the transforming is the renderer's job.
package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdAzimuthalEquidistant;

public class TLcdGridReference implements ILcdModelReference {

  private final TLcdGeodeticDatum fDatum;
  private final TLcdAzimuthalEquidistant fProjection;
  private final double[] fOffsetScaleRotation;

  public TLcdGridReference(TLcdGeodeticDatum aDatum, TLcdAzimuthalEquidistant aProjection,
                           double aFalseEasting, double aFalseNorthing, double aScale, double aUnitOfMeasure, double aRotation) {
    fDatum = aDatum;
    fProjection = aProjection;
    fOffsetScaleRotation = new double[]{aFalseEasting, aFalseNorthing, aScale, aUnitOfMeasure, aRotation};
  }
}
