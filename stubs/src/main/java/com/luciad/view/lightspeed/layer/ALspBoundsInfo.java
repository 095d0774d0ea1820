// Stand-in for the absent GIS SDK: the bounds a painter reports for an object.
package com.luciad.view.lightspeed.layer;

public abstract class ALspBoundsInfo {
}
