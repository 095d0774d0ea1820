// Stand-in for the absent GIS SDK: the reference (coordinate system) of a model's coordinates.
package com.luciad.model;

public interface ILcdModelReference {
}
