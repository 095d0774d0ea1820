// Stand-in for the absent GIS SDK: a GXY layer, which the renderer implements.
package com.luciad.view.gxy;

import com.luciad.view.ILcdLayer;

public interface ILcdGXYLayer extends ILcdLayer {
}
