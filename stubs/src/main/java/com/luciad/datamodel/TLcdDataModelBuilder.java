// Stand-in for the absent GIS SDK: builds a data model from type builders.
package com.luciad.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TLcdDataModelBuilder {

  private final String fName;
  private final List<TLcdDataModel> fDependencies = new ArrayList<>();
  private final List<TLcdDataTypeBuilder> fTypeBuilders = new ArrayList<>();
  private TLcdDataModelDisplayNameProvider fDisplayNameProvider;

  public TLcdDataModelBuilder(String aName) {
    fName = aName;
  }

  /**
   * Declares that the types of this model use types of aModel.
   */
  public TLcdDataModelBuilder addDependency(TLcdDataModel aModel) {
    fDependencies.add(aModel);
    return this;
  }

  public TLcdDataModelBuilder displayNameProvider(TLcdDataModelDisplayNameProvider aProvider) {
    fDisplayNameProvider = aProvider;
    return this;
  }

  public TLcdDataTypeBuilder typeBuilder(String aTypeName) {
    TLcdDataTypeBuilder builder = new TLcdDataTypeBuilder(aTypeName);
    fTypeBuilders.add(builder);
    return builder;
  }

  /**
   * Creates the model with one type per type builder, each with its properties.
   */
  public TLcdDataModel createDataModel() {
    TLcdDataModel model = new TLcdDataModel(fName);
    for (TLcdDataTypeBuilder builder : fTypeBuilders) {
      model.fDeclaredTypes.put(builder.fName, builder.createType());
    }
    return model;
  }
}
