// Stand-in for the absent GIS SDK: the changes of one model.
package com.luciad.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

public class TLcdModelChangedEvent extends EventObject {

  public static final int OBJECTS_ADDED = 1;
  public static final int OBJECTS_REMOVED = 2;
  public static final int OBJECTS_CHANGED = 4;
  public static final int ALL_OBJECTS_REMOVED = 8;
  public static final int ALL_OBJECTS_CHANGED = 16;

  private final int fCode;
  private final Set<Object> fElements;

  /**
   * @param aCode the bits of the kinds of change that apply
   * @param aElements the elements added, removed or changed one by one
   */
  public TLcdModelChangedEvent(ILcdModel aModel, int aCode, Collection<Object> aElements) {
    super(aModel);
    fCode = aCode;
    fElements = new LinkedHashSet<>(aElements);
  }

  public ILcdModel getModel() {
    return (ILcdModel) getSource();
  }

  public int getCode() {
    return fCode;
  }

  public Enumeration<Object> elements() {
    return Collections.enumeration(fElements);
  }
}
