// Stand-in for the absent GIS SDK: declares one property of a data type under construction.
package com.luciad.datamodel;

public class TLcdDataPropertyBuilder {

  final String fName;
  final TLcdDataType fType;

  TLcdDataPropertyBuilder(String aName, TLcdDataType aType) {
    fName = aName;
    fType = aType;
  }
}
