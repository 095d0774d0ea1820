// Stand-in for the absent GIS SDK: the state objects are painted in.
package com.luciad.view.lightspeed.layer;

public enum TLspPaintState {
  REGULAR
}
