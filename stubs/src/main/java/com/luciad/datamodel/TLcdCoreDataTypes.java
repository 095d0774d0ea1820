// Stand-in for the absent GIS SDK: the core data model with the basic types.
package com.luciad.datamodel;

public final class TLcdCoreDataTypes {

  private static final TLcdDataModel DATA_MODEL = createDataModel();

  public static final TLcdDataType DATA_OBJECT_TYPE = DATA_MODEL.getDeclaredType("DataObjectType");
  public static final TLcdDataType DOUBLE_TYPE = DATA_MODEL.getDeclaredType("DoubleType");

  private TLcdCoreDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("core");
    // Only two types here; the SDK's core model declares more.
    builder.typeBuilder("DataObjectType").instanceClass(ILcdDataObject.class);
    builder.typeBuilder("DoubleType").instanceClass(Double.class);
    return builder.createDataModel();
  }
}
