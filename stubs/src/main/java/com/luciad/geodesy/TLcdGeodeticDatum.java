// Stand-in for the absent GIS SDK: a geodetic datum, here only a value handed to a reference.
package com.luciad.geodesy;

public class TLcdGeodeticDatum {
}
