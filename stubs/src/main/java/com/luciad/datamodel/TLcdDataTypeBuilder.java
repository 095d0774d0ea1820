// Stand-in for the absent GIS SDK: declares one type of a data model under construction.
package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TLcdDataTypeBuilder {

  final String fName;
  private TLcdDataType fSuperType;
  private Class<?> fInstanceClass;
  private final List<TLcdDataPropertyBuilder> fPropertyBuilders = new ArrayList<>();

  TLcdDataTypeBuilder(String aName) {
    fName = aName;
  }

  public TLcdDataTypeBuilder instanceClass(Class<?> aInstanceClass) {
    fInstanceClass = aInstanceClass;
    return this;
  }

  public TLcdDataTypeBuilder superType(TLcdDataType aSuperType) {
    fSuperType = aSuperType;
    return this;
  }

  public TLcdDataPropertyBuilder addProperty(String aName, TLcdDataType aType) {
    TLcdDataPropertyBuilder builder = new TLcdDataPropertyBuilder(aName, aType);
    fPropertyBuilders.add(builder);
    return builder;
  }

  /**
   * The class from instanceClass is dropped here, whereas the SDK's data type keeps it as its
   * instance class.
   */
  TLcdDataType createType() {
    TLcdDataType type = new TLcdDataType(fName, fSuperType);
    for (TLcdDataPropertyBuilder builder : fPropertyBuilders) {
      type.fDeclaredProperties.add(new TLcdDataProperty(builder.fName, builder.fType));
    }
    return type;
  }
}
