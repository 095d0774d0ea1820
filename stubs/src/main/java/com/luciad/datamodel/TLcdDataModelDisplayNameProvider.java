// Stand-in for the absent GIS SDK: keeps display names for data model, type and property builders.
package com.luciad.datamodel;

import java.util.IdentityHashMap;
import java.util.Map;

public class TLcdDataModelDisplayNameProvider {

  private final Map<Object, String> fDisplayNames = new IdentityHashMap<>();

  public void setDisplayName(TLcdDataModelBuilder aBuilder, String aDisplayName) {
    fDisplayNames.put(aBuilder, aDisplayName);
  }

  public void setDisplayName(TLcdDataTypeBuilder aBuilder, String aDisplayName) {
    fDisplayNames.put(aBuilder, aDisplayName);
  }

  public void setDisplayName(TLcdDataPropertyBuilder aBuilder, String aDisplayName) {
    fDisplayNames.put(aBuilder, aDisplayName);
  }
}
