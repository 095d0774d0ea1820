// Stand-in for the absent GIS SDK: the world reference of a view.
package com.luciad.view;

public interface ILcdXYZWorldReference {
}
