// Stand-in for the absent GIS SDK: a style with an identifier, a display name and an on/off switch.
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class TLspCustomizableStyle {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private final ALspStyle fStyle;
  private final boolean fEnabled;
  private final String fIdentifier;
  private final String fDisplayName;

  public TLspCustomizableStyle(ALspStyle aStyle, boolean aEnabled, String aIdentifier, String aDisplayName) {
    fStyle = aStyle;
    fEnabled = aEnabled;
    fIdentifier = aIdentifier;
    fDisplayName = aDisplayName;
  }

  public ALspStyle getStyle() {
    return fStyle;
  }

  public boolean isEnabled() {
    return fEnabled;
  }

  /**
   * Listeners are kept but never called here, since the enabled flag is fixed; in the SDK,
   * switching a style on or off notifies them.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }
}
