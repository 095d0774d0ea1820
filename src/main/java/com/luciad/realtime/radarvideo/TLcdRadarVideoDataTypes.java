package com.luciad.realtime.radarvideo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

/**
 * <div class='punch'><div class='smalltitle'>
 *
 * Defines basic data types useful when dealing with real time radar video.
 *
 * </div></div>
 *
 * Provides a <code>TLcdDataModel</code> with a radar video data type and its range property.
 */
public class TLcdRadarVideoDataTypes {
  private TLcdRadarVideoDataTypes() {
  }

  /**
   * Returns the complete data model for Real Time Radar Data Types.
   *
   * @return The complete data model for Real Time Radar Data Types.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * The Radar Video data model combines the radar data types.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * The Radar Video data type stores information about a Radar Video Object.
   * @see #getDataModel() for the complete list of data types and properties
   */
  public static final TLcdDataType RADAR_VIDEO_DATA_TYPE = DATA_MODEL.getDeclaredType("RadarVideoDataType");
  /**
   * This is the Range Property from Radar type. This property is of type double.
   * @see #RADAR_VIDEO_DATA_TYPE
   */
  public static final TLcdDataProperty RADAR_RANGE_PROPERTY = RADAR_VIDEO_DATA_TYPE.getProperty("RadarRange");

  /**
   * These are compile-time constants, so createDataModel can use them even though DATA_MODEL is
   * initialized above them. If computed at run time, they would still be null at that point.
   */
  private static final String NAMESPACE = "http://www.luciad.com/datamodel/radarvideo";
  /**
   * Must match the literal passed to getDeclaredType for RADAR_VIDEO_DATA_TYPE, or that lookup
   * fails.
   */
  private static final String DATA_TYPE_NAME = "RadarVideoDataType";
  /**
   * Must match the literal passed to getProperty for RADAR_RANGE_PROPERTY.
   */
  private static final String RANGE_PROPERTY_NAME = "RadarRange";


  /**
   * DATA_MODEL must be declared before RADAR_VIDEO_DATA_TYPE, because that field's initializer
   * reads DATA_MODEL.
   */
  private static TLcdDataModel createDataModel() {
    //the display name provider to provide names when building the model
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

    //a new data model builder for the radar video namespace
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);
    //provide a display name using the display name provider
    displayNameProvider.setDisplayName(
        builder,
        "Radar Video"
                                      );
    // Needed because the type's supertype DATA_OBJECT_TYPE and the property's DOUBLE_TYPE come
    // from the core data model.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    // The model's display name ends up as "Radar Video Data", while the type keeps "Radar Video".
    builder.displayNameProvider(displayNameProvider);
    //replace the display name of the model
    displayNameProvider.setDisplayName(builder, "Radar Video Data");

    //radar type declaration
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(DATA_TYPE_NAME).instanceClass(ILcdDataObject.class).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
    //provide a display name for the type
    displayNameProvider.setDisplayName(typeBuilder, "Radar Video");

    //range property declaration
    TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(RANGE_PROPERTY_NAME, TLcdCoreDataTypes.DOUBLE_TYPE);
    //provide a display name for the property
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Range");

    //create and return the created model
    return builder.createDataModel();
  }
}
