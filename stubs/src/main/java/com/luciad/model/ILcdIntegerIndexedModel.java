// Stand-in for the absent GIS SDK.
package com.luciad.model;

public interface ILcdIntegerIndexedModel extends ILcdModel {

  int size();

  Object elementAt(int aIndex);

  int indexOf(Object aElement);

  boolean contains(Object aElement);
}
