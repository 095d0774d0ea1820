// Stand-in for the absent GIS SDK: runs code on the Swing thread.
package com.luciad.internal.view;

import java.awt.EventQueue;

public final class TLinThreadInvocationUtil {

  private TLinThreadInvocationUtil() {
  }

  /**
   * Runs aRunnable now when called on the Swing thread, otherwise later on it.
   */
  public static void invokeNowOrLaterInSwingThread(Runnable aRunnable) {
    if (EventQueue.isDispatchThread()) {
      aRunnable.run();
    } else {
      EventQueue.invokeLater(aRunnable);
    }
  }
}
