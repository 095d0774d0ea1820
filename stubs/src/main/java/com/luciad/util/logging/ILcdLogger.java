// Stand-in for the absent GIS SDK.
package com.luciad.util.logging;

public interface ILcdLogger {

  boolean isTraceEnabled();

  void trace(String aMessage);

  void debug(String aMessage);

  void warn(String aMessage);

  void error(String aMessage);
}
