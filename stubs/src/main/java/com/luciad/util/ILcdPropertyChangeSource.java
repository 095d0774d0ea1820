// Stand-in for the absent GIS SDK.
package com.luciad.util;

import java.beans.PropertyChangeListener;

public interface ILcdPropertyChangeSource {

  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);
}
