// Stand-in for the absent GIS SDK: a Lightspeed styler, which the renderer implements.
package com.luciad.view.lightspeed.style.styler;

public interface ILspStyler {
}
