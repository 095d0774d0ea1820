// Stand-in for the absent GIS SDK: a Lightspeed editor, which the renderer implements.
package com.luciad.view.lightspeed.editor;

public interface ILspEditor {
}
