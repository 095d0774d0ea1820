// Stand-in for the absent GIS SDK: an azimuthal equidistant projection around a point; the projecting is the renderer's job.
package com.luciad.projection;

public class TLcdAzimuthalEquidistant {

  private final double fCentralMeridian;
  private final double fOriginLatitude;

  public TLcdAzimuthalEquidistant(double aCentralMeridian, double aOriginLatitude) {
    fCentralMeridian = aCentralMeridian;
    fOriginLatitude = aOriginLatitude;
  }
}
