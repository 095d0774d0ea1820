// Stand-in for the absent GIS SDK.
package com.luciad.util.logging;

/**
 * Lacks the SDK logger's info methods.
 */
public interface ILcdLogger {

  boolean isTraceEnabled();

  void trace(String aMessage);

  void trace(String aMessage, Throwable aThrowable);

  void debug(String aMessage);

  void warn(String aMessage);

  void error(String aMessage);

  void error(String aMessage, Throwable aThrowable);
}
