// Stand-in for the absent GIS SDK: which representation of objects, in which state, a query is about.
package com.luciad.view.lightspeed.layer;

public class TLspPaintRepresentationState {
}
