// Stand-in for the absent GIS SDK.
package com.luciad.view.gxy;

public interface ILcdGXYMultiLabelPriorityProvider {

  int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext);
}
