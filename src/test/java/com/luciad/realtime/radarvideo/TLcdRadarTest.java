/*
 * Checks the radar video data model and feeds sweeps to a TLcdRadar, inspecting its internal sweep
 * grid through the accessor. Orientation, range and bounds follow the latest sweep. A new sweep at
 * a used azimuth and start cell takes over the buffer of the old sweep.
 */
package com.luciad.realtime.radarvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.internal.realtime.radar.TLinRadarSweep;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.collections.ILcdIntList;

import org.junit.Test;

import java.util.List;

public class TLcdRadarTest {

  @Test
  public void dataModelDeclaresRadarTypeWithRangeProperty() {
    assertSame(TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE, TLcdRadarVideoDataTypes.getDataModel().getDeclaredType("RadarVideoDataType"));
    assertSame(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY, TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE.getProperty("RadarRange"));
    assertTrue(TLcdCoreDataTypes.DATA_OBJECT_TYPE.isAssignableFrom(TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE));
  }

  @Test
  public void radarFollowsItsSweeps() {
    TLcdRadar radar = new TLcdRadar(TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE);
    // 100 records are buffered before the grid is built: 3 cells of 10 give a range of 30
    for (int i = 0; i < 100; i++) {
      addSweep(radar, i, 3);
    }
    assertNull(TLinRadarAccessor.getInternalRadar(radar).getSweeps());
    // Before the grid exists, orientation is NaN.
    assertEquals(Double.NaN, radar.getOrientation(), 0);
    addSweep(radar, 100, 3);
    assertEquals(360, TLinRadarAccessor.getInternalRadar(radar).getSweeps().size());
    // The 101st record builds a grid with one slot per degree. Orientation is the end azimuth of
    // the last sweep: 100 gives 101.
    assertEquals(101, radar.getOrientation(), 0);
    assertRange(radar, 30);

    addSweep(radar, 200, 5);
    assertEquals(201, radar.getOrientation(), 0);
    // Five cells of 10 widen the range to 50.
    assertRange(radar, 50);

    // A sweep at the same azimuth and start cell takes over the old sweep's buffer
    List<TLinRadarSweep> sweeps = TLinRadarAccessor.getInternalRadar(radar).getSweeps().get(200);
    TLinRadarSweep old = sweeps.get(0);
    ILcdIntList buffer = old.getAmplitudes();
    radar.addRadarSweep(0, 200, 201, 0, 10, 8, new int[]{7, 8, 9}, 2);
    assertSame(buffer, sweeps.get(0).getAmplitudes());
    assertEquals(2, buffer.size());
    // Only the first cell-count amplitudes are kept: 7, 8, 9 with count 2 gives 7, 8.
    assertEquals(8, buffer.getInt(1));
    try {
      // After the handover, the old sweep's getAmplitudes throws IllegalStateException.
      old.getAmplitudes();
      fail("the old sweep still has its buffer");
    } catch (IllegalStateException expected) {
    }
  }

  @Test(expected = IllegalArgumentException.class)
  public void otherDataTypeIsRefused() {
    new TLcdRadar(TLcdCoreDataTypes.DATA_OBJECT_TYPE);
  }

  private static void addSweep(TLcdRadar aRadar, int aAzimuth, int aCellCount) {
    aRadar.addRadarSweep(10L * aAzimuth, aAzimuth, aAzimuth + 1, 0, 10, 8, new int[]{1, 2, 3, 4, 5}, aCellCount);
  }

  private static void assertRange(TLcdRadar aRadar, double aRange) {
    // The range is stored as a Double property. The bounds form a square around the origin, so a
    // range of 30 gives a corner at -30, -30 and a side of 60.
    assertEquals(aRange, (Double) aRadar.getValue(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY), 0);
    ILcdBounds bounds = aRadar.getBounds();
    assertEquals(-aRange, bounds.getLocation().getX(), 0);
    assertEquals(-aRange, bounds.getLocation().getY(), 0);
    assertEquals(2 * aRange, bounds.getWidth(), 0);
    assertEquals(2 * aRange, bounds.getHeight(), 0);
  }
}
