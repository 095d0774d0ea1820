// Stand-in for the absent GIS SDK: how far a painter got, which the renderer reads.
package com.luciad.view.lightspeed;

public class TLspPaintProgress {
}
