// Stand-in for the absent GIS SDK: a style painted relative to the world's elevation.
package com.luciad.view.lightspeed.style;

public interface ILspWorldElevationStyle {

  enum ElevationMode {
    ON_TERRAIN
  }
}
