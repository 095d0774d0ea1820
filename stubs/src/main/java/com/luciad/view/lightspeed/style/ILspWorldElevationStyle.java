// Stand-in for the absent GIS SDK: a style that says how objects stand with respect to the terrain.
package com.luciad.view.lightspeed.style;

public interface ILspWorldElevationStyle {

  enum ElevationMode {
    ON_TERRAIN
  }
}
