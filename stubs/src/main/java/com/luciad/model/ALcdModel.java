// Stand-in for the absent GIS SDK: the listeners, the event modes and the collected changes of a model.
package com.luciad.model;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses store the elements: they implement elements, and addElement and removeElement, which
 * call elementAdded and elementRemoved once the element is in or out.
 */
public abstract class ALcdModel implements ILcdModel {

  private final List<ILcdModelListener> fListeners = new CopyOnWriteArrayList<>();
  private ILcdModelDescriptor fModelDescriptor;
  private final Set<Object> fCollectedChanges = new LinkedHashSet<>();
  private int fCollectedCode;

  protected void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return false;
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot add elements");
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      addElement(element, collectMode(aEventMode));
    }
    fireIfNow(aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException("This model cannot remove elements");
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      removeElement(element, collectMode(aEventMode));
    }
    fireIfNow(aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    Vector<Object> elements = new Vector<>(Collections.list((Enumeration<Object>) elements()));
    removeElements(elements, aEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    change(aElement, TLcdModelChangedEvent.OBJECTS_CHANGED, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      elementChanged(element, collectMode(aEventMode));
    }
    fireIfNow(aEventMode);
  }

  @Override
  public void allElementsChanged(int aEventMode) {
    change(null, TLcdModelChangedEvent.ALL_OBJECTS_CHANGED, aEventMode);
  }

  protected void elementAdded(Object aElement, int aEventMode) {
    change(aElement, TLcdModelChangedEvent.OBJECTS_ADDED, aEventMode);
  }

  protected void elementRemoved(Object aElement, int aEventMode) {
    change(aElement, TLcdModelChangedEvent.OBJECTS_REMOVED, aEventMode);
  }

  protected void elementsRemoved(Vector aElements, int aEventMode) {
    for (Object element : aElements) {
      elementRemoved(element, collectMode(aEventMode));
    }
    fireIfNow(aEventMode);
  }

  protected void allElementsRemoved(int aEventMode) {
    change(null, TLcdModelChangedEvent.ALL_OBJECTS_REMOVED, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    TLcdModelChangedEvent event;
    synchronized (fCollectedChanges) {
      if (fCollectedCode == 0) {
        return;
      }
      event = new TLcdModelChangedEvent(this, fCollectedCode, fCollectedChanges);
      fCollectedChanges.clear();
      fCollectedCode = 0;
    }
    for (ILcdModelListener listener : fListeners) {
      listener.modelChanged(event);
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aListener) {
    fListeners.add(aListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aListener) {
    fListeners.remove(aListener);
  }

  private void change(Object aElement, int aCode, int aEventMode) {
    if (aEventMode == NO_EVENT) {
      return;
    }
    synchronized (fCollectedChanges) {
      // Every change ORs its kind into one shared code, so an element added and another removed
      // give one event with both flags for all elements, unlike the SDK's model, which records the
      // kind of change per element.
      fCollectedCode |= aCode;
      if (aElement != null) {
        fCollectedChanges.add(aElement);
      }
    }
    fireIfNow(aEventMode);
  }

  private static int collectMode(int aEventMode) {
    return aEventMode == FIRE_NOW ? FIRE_LATER : aEventMode;
  }

  private void fireIfNow(int aEventMode) {
    if (aEventMode == FIRE_NOW) {
      fireCollectedModelChanges();
    }
  }
}
