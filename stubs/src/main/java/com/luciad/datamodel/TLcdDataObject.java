// Stand-in for the absent GIS SDK: a data object keeping its values per property.
package com.luciad.datamodel;

import java.util.HashMap;
import java.util.Map;

public class TLcdDataObject implements ILcdDataObject {

  private final TLcdDataType fDataType;
  private final Map<TLcdDataProperty, Object> fValues = new HashMap<>();

  public TLcdDataObject(TLcdDataType aDataType) {
    fDataType = aDataType;
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return fValues.get(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return getValue(fDataType.getProperty(aPropertyName));
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    fValues.put(aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    setValue(fDataType.getProperty(aPropertyName), aValue);
  }

  /**
   * @return whether the property holds a value other than null
   */
  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return fValues.get(aProperty) != null;
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return hasValue(fDataType.getProperty(aPropertyName));
  }
}
