// Stand-in for the absent GIS SDK.
package com.luciad.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A container of elements. Each change takes an event mode: FIRE_NOW, FIRE_LATER (the change is
 * collected until fireCollectedModelChanges) or NO_EVENT.
 */
public interface ILcdModel {

  int FIRE_NOW = 0;
  int FIRE_LATER = 1;
  int NO_EVENT = 2;

  ILcdModelDescriptor getModelDescriptor();

  Enumeration elements();

  boolean canAddElement(Object aElement);

  void addElement(Object aElement, int aEventMode);

  void addElements(Vector aElements, int aEventMode);

  boolean canRemoveElement(Object aElement);

  void removeElement(Object aElement, int aEventMode);

  void removeElements(Vector aElements, int aEventMode);

  void removeAllElements(int aEventMode);

  void elementChanged(Object aElement, int aEventMode);

  void elementsChanged(Vector aElements, int aEventMode);

  void allElementsChanged(int aEventMode);

  void fireCollectedModelChanges();

  void addModelListener(ILcdModelListener aListener);

  void removeModelListener(ILcdModelListener aListener);
}
