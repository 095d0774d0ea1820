// Stand-in for the absent GIS SDK: turns tracing on for one object or one class by wrapping a logger.
package com.luciad.internal.util.logging;

import com.luciad.util.logging.ILcdLogger;

public final class TLinFilteredLogger implements ILcdLogger {

  private final ILcdLogger fDelegate;
  private final boolean fTraceOn;

  private TLinFilteredLogger(ILcdLogger aDelegate, boolean aTraceOn) {
    fDelegate = aDelegate;
    fTraceOn = aTraceOn;
  }

  /**
   * Returns a logger that traces when aTraceOn is true, whatever the level of the given logger.
   */
  public static ILcdLogger setTraceOn(ILcdLogger aLogger, Object aSource, boolean aTraceOn) {
    return setClassTraceOn(aLogger, aTraceOn);
  }

  public static ILcdLogger setClassTraceOn(ILcdLogger aLogger, boolean aTraceOn) {
    ILcdLogger delegate = aLogger instanceof TLinFilteredLogger ? ((TLinFilteredLogger) aLogger).fDelegate : aLogger;
    return aTraceOn ? new TLinFilteredLogger(delegate, true) : delegate;
  }

  @Override
  public boolean isTraceEnabled() {
    return fTraceOn || fDelegate.isTraceEnabled();
  }

  @Override
  public void trace(String aMessage) {
    fDelegate.debug(aMessage);
  }

  @Override
  public void trace(String aMessage, Throwable aThrowable) {
    fDelegate.debug(aMessage + ": " + aThrowable);
  }

  @Override
  public void debug(String aMessage) {
    fDelegate.debug(aMessage);
  }

  @Override
  public void warn(String aMessage) {
    fDelegate.warn(aMessage);
  }

  @Override
  public void error(String aMessage) {
    fDelegate.error(aMessage);
  }

  @Override
  public void error(String aMessage, Throwable aThrowable) {
    fDelegate.error(aMessage, aThrowable);
  }
}
