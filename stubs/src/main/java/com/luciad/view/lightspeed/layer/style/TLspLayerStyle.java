// Stand-in for the absent GIS SDK: the style of a whole layer.
package com.luciad.view.lightspeed.layer.style;

public class TLspLayerStyle {
}
