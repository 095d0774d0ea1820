package com.luciad.realtime.radarvideo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.internal.realtime.radar.TLinRadarFactory;
import com.luciad.internal.realtime.radar.TLinRadarSweep;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdOriented;
import com.luciad.util.collections.TLcdIntArrayList;

/**
 * <div class='punch'><div class='smalltitle'>
 *
 * Represents a radar video object.
 *
 * </div></div>
 *
 * See also {@link com.luciad.realtime.radarvideo.TLcdRadarVideoDataTypes TLcdRadarVideoDataTypes} for a dedicated data type and property
 */
public class TLcdRadar implements ILcdDataObject, ILcdBounded, ILcdOriented {
  static {
    // Runs once when this class is initialized, so the internal radar package can reach the
    // wrapped TLinRadar through the accessor without a public getter on this class.
    TLinRadarAccessor.setAccessor(new TLinRadarAccessor.ILinRadarAccessor() {
      @Override
      public TLinRadar getInternalRadar(TLcdRadar aRadar) {
        return aRadar.radar;
      }
    });
  }

  /**
   * Every bounds, orientation and data-object call delegates to this one instance.
   */
  private final TLinRadar radar;

  public TLcdRadar(TLcdDataType aDataType) {
    radar = TLinRadarFactory.get().create(aDataType);
  }

  /**
   * Returns a cleared buffer recycled from the matching existing sweep, or a new buffer if there is none.
   */
  private TLcdIntArrayList getSweepBuffer(double aStartAzimuth, double aEndAzimuth, int aStartRange) {
    // A sweep is matched on start azimuth, end azimuth and start range together, and only then is
    // its buffer reused.
    TLinRadarSweep sweep = radar.getSweepforAzimuth(aStartAzimuth, aEndAzimuth, aStartRange);
    if (sweep != null) {
      TLcdIntArrayList buffer = sweep.recycleBuffer();
      // Without this clear, the recycled buffer would keep the old amplitudes and addAll would
      // append after them.
      buffer.clear();
      return buffer;
    }
    return new TLcdIntArrayList();
  }

  @Override
  public ILcdBounds getBounds() {
    return radar.getBounds();
  }

  /**
   * Adds a new radar sweep to this radar.
   * @param aTimeStamp The time stamp of the new sweep.
   * @param aStartAzimuth The starting azimuth of the new sweep.
   * @param aEndAzimuth The end azimuth of the new sweep.
   * @param aStartCell The start range cell number.
   * @param aCellLength The range cell length.
   * @param aBitResolution The bit depth of each cell's amplitude.
   * @param aCellAmplitudes The cell amplitudes of the new sweep.
   * @param aCellCount The number of cell amplitudes.
   */
  public void addRadarSweep(long aTimeStamp,
                            double aStartAzimuth,
                            double aEndAzimuth,
                            int aStartCell,
                            double aCellLength,
                            int aBitResolution,
                            int[] aCellAmplitudes,
                            int aCellCount) {
    TLcdIntArrayList amplitudesBuffer = getSweepBuffer(aStartAzimuth, aEndAzimuth, aStartCell);
    // Only the first aCellCount values of aCellAmplitudes are taken, starting at index 0.
    amplitudesBuffer.addAll(aCellAmplitudes, 0, aCellCount);
    // The buffer goes to the new sweep as is, without a copy here.
    radar.addRecord(new TLinRadarSweep(aStartAzimuth, aEndAzimuth, aStartCell, aCellLength, aCellCount, aBitResolution, amplitudesBuffer, aTimeStamp));
  }

  /**
   * Returns the orientation of this radar.
   * @return The orientation of this radar.
   */
  @Override
  public double getOrientation() {
    return radar.getOrientation();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone is shallow, so the copy shares the same radar field, and sweeps or values
      // added through either object are seen by both.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // This yields null instead of throwing.
      return null;
    }
  }


  /**
   * @see com.luciad.datamodel.ILcdDataObject#getDataType()
   */
  @Override
  public TLcdDataType getDataType() {
    return radar.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return radar.getValue(aProperty);
  }

  /**
   * @see com.luciad.datamodel.ILcdDataObject#getValue(java.lang.String)
   */
  @Override
  public Object getValue(String aPropertyName) {
    return radar.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    radar.setValue(aProperty, aValue);
  }

  /**
   * @see ILcdDataObject#setValue(java.lang.String,java.lang.Object)
   */
  @Override
  public void setValue(String aPropertyName, Object aValue) {
    radar.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
      return radar.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
      return radar.hasValue(aPropertyName);
  }
}
