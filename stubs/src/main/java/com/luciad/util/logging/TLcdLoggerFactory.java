// Stand-in for the absent GIS SDK: loggers that hand on to java.util.logging.
package com.luciad.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TLcdLoggerFactory {

  private TLcdLoggerFactory() {
  }

  public static ILcdLogger getLogger(String aName) {
    return new JulLogger(Logger.getLogger(aName));
  }

  public static ILcdLogger getLogger(Class<?> aClass) {
    return getLogger(aClass.getName());
  }

  private static final class JulLogger implements ILcdLogger {
    private final Logger fLogger;

    JulLogger(Logger aLogger) {
      fLogger = aLogger;
    }

    @Override
    public boolean isTraceEnabled() {
      return fLogger.isLoggable(Level.FINEST);
    }

    @Override
    public void trace(String aMessage) {
      fLogger.finest(aMessage);
    }

    @Override
    public void trace(String aMessage, Throwable aThrowable) {
      fLogger.log(Level.FINEST, aMessage, aThrowable);
    }

    @Override
    public void debug(String aMessage) {
      fLogger.fine(aMessage);
    }

    @Override
    public void warn(String aMessage) {
      fLogger.warning(aMessage);
    }

    @Override
    public void error(String aMessage) {
      fLogger.severe(aMessage);
    }

    @Override
    public void error(String aMessage, Throwable aThrowable) {
      fLogger.log(Level.SEVERE, aMessage, aThrowable);
    }
  }
}
