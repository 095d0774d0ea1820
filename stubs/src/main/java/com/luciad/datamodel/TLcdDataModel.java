// Stand-in for the absent GIS SDK: a named set of data types, built by TLcdDataModelBuilder.
package com.luciad.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class TLcdDataModel {

  private final String fName;
  final Map<String, TLcdDataType> fDeclaredTypes = new LinkedHashMap<>();

  TLcdDataModel(String aName) {
    fName = aName;
  }

  /**
   * @return the type of that name declared in this model itself; null when there is none
   */
  public TLcdDataType getDeclaredType(String aName) {
    return fDeclaredTypes.get(aName);
  }

  @Override
  public String toString() {
    return fName;
  }
}
