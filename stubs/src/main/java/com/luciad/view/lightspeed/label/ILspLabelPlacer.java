// Stand-in for the absent GIS SDK: places the labels of a Lightspeed view, which the renderer implements.
package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

public interface ILspLabelPlacer {

  ALspLabelLocations getLabelLocations();
}
