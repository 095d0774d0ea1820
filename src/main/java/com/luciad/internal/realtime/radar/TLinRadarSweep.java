/*
 * Holds one radar sweep: an azimuth span, range-cell geometry, a timestamp and a list of amplitude
 * samples. Amplitudes are read through getAmplitudes or getAmplitude until recycleBuffer hands the
 * list to the caller and clears it, after which amplitude access fails.
 */
package com.luciad.internal.realtime.radar;

import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

public class TLinRadarSweep {

  private final double startAzimuth;
  private final double endAzimuth;
  private final double cellDistance;
  private final int validCellCount;
  private final int bitResolution;
  private final int startRange;

  /**
   * Not final because recycleBuffer sets it to null.
   */
  private TLcdIntArrayList amplitudes;
  private final long timeStamp;


  public TLinRadarSweep(double aStartAzimuth, double aEndAzimuth, int aStartRange, double aCellDistance, int aValidCellCount, int aBitResolution, TLcdIntArrayList aAmplitudes, long aTimeStamp) {
    startAzimuth = aStartAzimuth;
    endAzimuth = aEndAzimuth;
    cellDistance = aCellDistance;
    validCellCount = aValidCellCount;
    bitResolution = aBitResolution;
    startRange = aStartRange;
    amplitudes = aAmplitudes;
    timeStamp = aTimeStamp;
  }

  public double getCellDistance() {
    return cellDistance;
  }

  public double getStartAzimuth() {
    return startAzimuth;
  }

  public double getEndAzimuth() {
    return endAzimuth;
  }

  public double getCenterAzimuth() {
    double start = startAzimuth;
    double end = endAzimuth;

    // The sweep crosses north: unwrap the start so the midpoint is taken over the short arc
    if (start > end) {
      start -= 360.0;
    }
    // Example: start 350, end 30 unwraps to -10, giving center 10.
    double center = (start + end) / 2;
    // Brings the midpoint back into 0 to 360; start 300, end 10 gives -25, which becomes 335.
    if (center >= 360.0) {
      center -= 360.0;
    } else if (center < 0.0) {
      center += 360.0;
    }
    return center;
  }

  public int getValidCellCount() {
    return validCellCount;
  }

  public int getBitResolution() {
    return bitResolution;
  }

  public ILcdIntList getAmplitudes() {
    if (amplitudes == null) {
      throw new IllegalStateException("Accessing stale sweep data");
    }
    return amplitudes;
  }

  // Amplitudes are stored as ints but interpreted as unsigned values
  public long getAmplitude(int aIndex) {
    // Masking widens without sign extension, so a stored -1 reads as 4294967295.
    return amplitudes.getInt(aIndex) & 0xffffffffL;
  }

  public int getStartRange() {
    return startRange;
  }

  public double getRange() {
    // Start range is counted in cells, so 2.0 distance with 100 valid cells from start 10 gives
    // 220.
    return getCellDistance() * (validCellCount + getStartRange());
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public TLcdIntArrayList recycleBuffer() {
    TLcdIntArrayList buffer = amplitudes;
    if (buffer == null) {
      throw new IllegalStateException("Buffer already recycled");
    }
    // Clearing the field releases the list only once; a second call or getAmplitudes then throws.
    amplitudes = null;
    return buffer;
  }
}
