// Stand-in for the absent GIS SDK: a Lightspeed layer with painters, which the renderer implements.
package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.painter.ILspPainter;

public interface ILspInteractivePaintableLayer extends ILspLayer {

  ILspPainter getPainter(Object aPaintRepresentation);
}
