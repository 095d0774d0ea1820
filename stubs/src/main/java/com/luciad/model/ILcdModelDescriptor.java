// Stand-in for the absent GIS SDK: describes what a model holds.
package com.luciad.model;

public interface ILcdModelDescriptor {
}
