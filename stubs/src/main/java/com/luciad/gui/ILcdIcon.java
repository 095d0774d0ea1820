// Stand-in for the absent GIS SDK: an icon.
package com.luciad.gui;

public interface ILcdIcon {
}
