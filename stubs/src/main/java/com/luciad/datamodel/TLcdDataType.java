// Stand-in for the absent GIS SDK: a named type of a data model, with its properties and an optional super type.
package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TLcdDataType {

  private final String fName;
  private final TLcdDataType fSuperType;
  final List<TLcdDataProperty> fDeclaredProperties = new ArrayList<>();

  TLcdDataType(String aName, TLcdDataType aSuperType) {
    fName = aName;
    fSuperType = aSuperType;
  }

  /**
   * @return whether aType is this type or has it among its super types
   */
  public boolean isAssignableFrom(TLcdDataType aType) {
    for (TLcdDataType type = aType; type != null; type = type.fSuperType) {
      if (type == this) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the property of that name, declared here or on a super type; null when there is none
   */
  public TLcdDataProperty getProperty(String aName) {
    for (TLcdDataProperty property : fDeclaredProperties) {
      if (property.getName().equals(aName)) {
        return property;
      }
    }
    return fSuperType == null ? null : fSuperType.getProperty(aName);
  }

  @Override
  public String toString() {
    return fName;
  }
}
