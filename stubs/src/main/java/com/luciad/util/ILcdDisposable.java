// Stand-in for the absent GIS SDK: an object that releases what it holds.
package com.luciad.util;

public interface ILcdDisposable {

  void dispose();
}
