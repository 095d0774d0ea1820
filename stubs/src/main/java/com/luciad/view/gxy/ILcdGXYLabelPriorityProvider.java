// Stand-in for the absent GIS SDK.
package com.luciad.view.gxy;

public interface ILcdGXYLabelPriorityProvider {

  int getPriority(Object aObject, ILcdGXYContext aGXYContext);
}
