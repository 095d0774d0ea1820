// Stand-in for the absent GIS SDK.
package com.luciad.model;

public class TLcdModelDescriptor implements ILcdModelDescriptor {

  private final String fDisplayName;

  public TLcdModelDescriptor() {
    this("");
  }

  public TLcdModelDescriptor(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }
}
