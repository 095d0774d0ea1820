// Stand-in for the absent GIS SDK: what a painter reports for an object that a touch query hits.
package com.luciad.view.lightspeed.layer;

public abstract class ALspTouchInfo {
}
