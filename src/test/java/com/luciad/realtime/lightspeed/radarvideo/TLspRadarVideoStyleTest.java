/*
 * Checks the radar video style's defaults, and that a copy made with all() equals the changed
 * style it came from and has the same hash.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.awt.Color;

public class TLspRadarVideoStyleTest {

  @Test
  public void defaultsAndCopy() {
    TLspRadarVideoStyle style = TLspRadarVideoStyle.newBuilder().build();
    assertEquals(Color.green, style.getBlipColor());
    assertEquals(4.0, style.getBlipAfterglow(), 0);
    assertEquals(TLspRadarVideoStyle.AfterglowMode.ABSOLUTE, style.getBlipAfterglowMode());
    assertEquals(TLspRadarVideoStyle.AntialiasingHint.NONE, style.getAntialiasingHint());
    assertTrue(style.isTransparent());

    TLspRadarVideoStyle changed = style.asBuilder().intensity(2).blipColor(Color.red).build();
    TLspRadarVideoStyle copy = TLspRadarVideoStyle.newBuilder().all(changed).build();
    assertEquals(changed, copy);
    assertEquals(changed.hashCode(), copy.hashCode());
    // Changing intensity and blip color makes the style differ from the defaults.
    assertNotEquals(style, changed);
  }
}
