// Stand-in for the absent GIS SDK: a list of primitive ints.
package com.luciad.util.collections;

public interface ILcdIntList {

  int size();

  int getInt(int aIndex);
}
