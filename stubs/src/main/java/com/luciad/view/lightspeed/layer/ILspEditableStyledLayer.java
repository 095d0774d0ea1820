// Stand-in for the absent GIS SDK: a layer whose styles and editing can be set, which the renderer implements.
package com.luciad.view.lightspeed.layer;

public interface ILspEditableStyledLayer extends ILspLayer {
}
