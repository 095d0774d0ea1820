// Stand-in for the absent GIS SDK: one read/write lock per object.
package com.luciad.util.concurrent;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TLcdLockUtil {

  private static final Map<Object, ReentrantReadWriteLock> sLocks = new WeakHashMap<>();

  private TLcdLockUtil() {
  }

  public static Lock readLock(Object aObject) {
    return new Lock(getLock(aObject).readLock());
  }

  public static Lock writeLock(Object aObject) {
    return new Lock(getLock(aObject).writeLock());
  }

  private static synchronized ReentrantReadWriteLock getLock(Object aObject) {
    return sLocks.computeIfAbsent(aObject, o -> new ReentrantReadWriteLock());
  }

  /**
   * A held lock, released by close.
   */
  public static final class Lock implements AutoCloseable {
    private final java.util.concurrent.locks.Lock fLock;

    private Lock(java.util.concurrent.locks.Lock aLock) {
      fLock = aLock;
      fLock.lock();
    }

    @Override
    public void close() {
      fLock.unlock();
    }
  }
}
