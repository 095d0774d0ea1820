// Stand-in for the absent GIS SDK.
package com.luciad.model;

import java.util.EventListener;

public interface ILcdModelListener extends EventListener {

  void modelChanged(TLcdModelChangedEvent aEvent);
}
