// Stand-in for the absent GIS SDK: the changes of one model, element by element.
package com.luciad.model;

import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLcdModelChangedEvent extends EventObject {

  public static final int OBJECTS_ADDED = 1;
  public static final int OBJECTS_REMOVED = 2;
  public static final int OBJECTS_CHANGED = 4;
  public static final int ALL_OBJECTS_REMOVED = 8;
  public static final int ALL_OBJECTS_CHANGED = 16;

  public static final int OBJECT_ADDED = 1;
  public static final int OBJECT_REMOVED = 2;
  public static final int OBJECT_CHANGED = 4;

  private final int fCode;
  private final Map<Object, Integer> fChanges;

  /**
   * @param aCode the OBJECTS_ and ALL_OBJECTS_ bits that apply
   * @param aChanges each changed element with its OBJECT_ change
   */
  public TLcdModelChangedEvent(ILcdModel aModel, int aCode, Map<Object, Integer> aChanges) {
    super(aModel);
    fCode = aCode;
    fChanges = new LinkedHashMap<>(aChanges);
  }

  public ILcdModel getModel() {
    return (ILcdModel) getSource();
  }

  public int getCode() {
    return fCode;
  }

  public Enumeration<Object> elements() {
    return Collections.enumeration(fChanges.keySet());
  }

  public int elementCount() {
    return fChanges.size();
  }

  public boolean containsElement(Object aElement) {
    return fChanges.containsKey(aElement);
  }

  /**
   * @return the OBJECT_ change of aElement, or 0 when the event does not hold it
   */
  public int retrieveChange(Object aElement) {
    Integer change = fChanges.get(aElement);
    return change == null ? 0 : change;
  }
}
