// Stand-in for the absent GIS SDK: a background task with the object it belongs to.
package com.luciad.view.lightspeed.services.asynchronous;

public class TLspTaskExecutorRunnable implements Runnable {

  private final Object fOwner;
  private final Runnable fRunnable;
  private final boolean fReplaceable;

  public TLspTaskExecutorRunnable(Object aOwner, Runnable aRunnable, boolean aReplaceable) {
    fOwner = aOwner;
    fRunnable = aRunnable;
    fReplaceable = aReplaceable;
  }

  @Override
  public void run() {
    fRunnable.run();
  }
}
