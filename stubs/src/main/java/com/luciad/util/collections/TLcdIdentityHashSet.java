// Stand-in for the absent GIS SDK: a set that compares its elements by identity.
package com.luciad.util.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

public class TLcdIdentityHashSet<T> extends AbstractSet<T> {

  private final Set<T> fSet = Collections.newSetFromMap(new IdentityHashMap<>());

  public TLcdIdentityHashSet() {
  }

  public TLcdIdentityHashSet(Collection<? extends T> aElements) {
    fSet.addAll(aElements);
  }

  @Override
  public boolean add(T aElement) {
    return fSet.add(aElement);
  }

  @Override
  public Iterator<T> iterator() {
    return fSet.iterator();
  }

  @Override
  public int size() {
    return fSet.size();
  }

  @Override
  public boolean contains(Object aObject) {
    return fSet.contains(aObject);
  }

  @Override
  public boolean remove(Object aObject) {
    return fSet.remove(aObject);
  }
}
