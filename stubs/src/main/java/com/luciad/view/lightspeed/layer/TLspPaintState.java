// Stand-in for the absent GIS SDK: the state in which the renderer paints an object.
package com.luciad.view.lightspeed.layer;

public enum TLspPaintState {
  REGULAR
}
