// Stand-in for the absent GIS SDK: the lock checker, which does nothing here.
package com.luciad.internal.util.concurrent.debug;

public final class TLinModelLockFriend {

  private TLinModelLockFriend() {
  }

  public static void reportReadOperation(Object aModel) {
  }
}
