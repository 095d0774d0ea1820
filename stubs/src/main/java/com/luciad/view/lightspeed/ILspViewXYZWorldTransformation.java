// Stand-in for the absent GIS SDK: the view-to-world transformation of a Lightspeed view, which the renderer implements.
package com.luciad.view.lightspeed;

public interface ILspViewXYZWorldTransformation {

  double getScale();
}
