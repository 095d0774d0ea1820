// Stand-in for the absent GIS SDK: a Lightspeed painter, which the renderer implements.
package com.luciad.view.lightspeed.painter;

public interface ILspPainter {
}
