// Stand-in for the absent GIS SDK: how vertices are joined into primitives.
package com.luciad.view.lightspeed.services.vertexarray;

public enum TLspPrimitiveType {
  QUADS
}
