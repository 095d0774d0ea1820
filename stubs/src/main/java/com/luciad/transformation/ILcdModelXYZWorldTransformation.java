// Stand-in for the absent GIS SDK: the model-to-world transformation of a Lightspeed view, which the renderer implements.
package com.luciad.transformation;

public interface ILcdModelXYZWorldTransformation {
}
