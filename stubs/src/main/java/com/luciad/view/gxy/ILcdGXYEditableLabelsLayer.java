// Stand-in for the absent GIS SDK: a GXY layer that keeps the locations of its labels, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.view.ALcdLabelLocations;

public interface ILcdGXYEditableLabelsLayer extends ILcdGXYLayer {

  ALcdLabelLocations getLabelLocations();
}
