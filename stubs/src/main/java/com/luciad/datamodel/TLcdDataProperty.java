// Stand-in for the absent GIS SDK: a named, typed property of a data type.
package com.luciad.datamodel;

public class TLcdDataProperty {

  private final String fName;
  private final TLcdDataType fType;

  TLcdDataProperty(String aName, TLcdDataType aType) {
    fName = aName;
    fType = aType;
  }

  public String getName() {
    return fName;
  }

  @Override
  public String toString() {
    return fName;
  }
}
