// Stand-in for the absent GIS SDK: an icon, which the renderer paints.
package com.luciad.gui;

public interface ILcdIcon {
}
