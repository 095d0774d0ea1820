// Stand-in for the absent GIS SDK: an object that holds a value per property of its data type.
package com.luciad.datamodel;

public interface ILcdDataObject {

  TLcdDataType getDataType();

  Object getValue(TLcdDataProperty aProperty);

  Object getValue(String aPropertyName);

  void setValue(TLcdDataProperty aProperty, Object aValue);

  void setValue(String aPropertyName, Object aValue);

  boolean hasValue(TLcdDataProperty aProperty);

  boolean hasValue(String aPropertyName);
}
