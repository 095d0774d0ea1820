// Stand-in for the absent GIS SDK: a pair of values.
package com.luciad.util;

public class TLcdPair<K, V> {

  private final K fKey;
  private final V fValue;

  public TLcdPair(K aKey, V aValue) {
    fKey = aKey;
    fValue = aValue;
  }

  public K getKey() {
    return fKey;
  }

  public V getValue() {
    return fValue;
  }
}
