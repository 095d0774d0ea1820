// Stand-in for the absent GIS SDK: the view-to-world transformation of a GXY view, which the renderer implements.
package com.luciad.view.gxy;

public interface ILcdGXYViewXYWorldTransformation {
}
