// Stand-in for the absent GIS SDK: the paint state of a label, which the renderer hands around.
package com.luciad.view.lightspeed.layer;

public final class TLspPaintState {
}
