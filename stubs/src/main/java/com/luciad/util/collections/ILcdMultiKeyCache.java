// Stand-in for the absent GIS SDK: a view's cache of values under key paths, which the renderer implements.
package com.luciad.util.collections;

public interface ILcdMultiKeyCache {

  Object get(Object[] aKeys);

  void put(Object[] aKeys, Object aValue);

  /**
   * Removes every entry whose key path starts with aKey.
   */
  void removeRecursive(Object aKey);
}
