// Stand-in for the absent GIS SDK.
package com.luciad.model;

public interface ILcdModelDescriptor {

  String getDisplayName();
}
