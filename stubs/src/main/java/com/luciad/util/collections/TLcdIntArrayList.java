// Stand-in for the absent GIS SDK: a growable list of primitive ints.
package com.luciad.util.collections;

import java.util.Arrays;

public class TLcdIntArrayList implements ILcdIntList {

  private int[] fValues = new int[16];
  private int fSize;

  @Override
  public int size() {
    return fSize;
  }

  @Override
  public int getInt(int aIndex) {
    if (aIndex < 0 || aIndex >= fSize) {
      throw new IndexOutOfBoundsException("Index " + aIndex + ", size " + fSize);
    }
    return fValues[aIndex];
  }

  /**
   * Appends aLength values of aValues, starting at aOffset.
   */
  public void addAll(int[] aValues, int aOffset, int aLength) {
    if (fSize + aLength > fValues.length) {
      fValues = Arrays.copyOf(fValues, Math.max(fSize + aLength, 2 * fValues.length));
    }
    System.arraycopy(aValues, aOffset, fValues, fSize, aLength);
    fSize += aLength;
  }

  public void clear() {
    fSize = 0;
  }
}
