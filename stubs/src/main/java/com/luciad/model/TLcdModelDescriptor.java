// Stand-in for the absent GIS SDK: a model descriptor that says nothing more.
package com.luciad.model;

public class TLcdModelDescriptor implements ILcdModelDescriptor {
}
