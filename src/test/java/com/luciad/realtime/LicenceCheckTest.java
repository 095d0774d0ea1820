package com.luciad.realtime;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The classes that hold the SDK's licence check refuse to load, since no licence can be had here.
 */
public class LicenceCheckTest {

  @Test
  public void licensedClassesRefuseToLoad() {
    assertRefusesToLoad("com.luciad.realtime.TLcdSimulator");
    assertRefusesToLoad("com.luciad.realtime.TLcdTrackModel");
    assertRefusesToLoad("com.luciad.realtime.TLcdContinuousDeclutteringLabelPainter");
    assertRefusesToLoad("com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm");
    assertRefusesToLoad("com.luciad.realtime.lightspeed.labeling.TLspContinuousLabelingAlgorithm");
  }

  private static void assertRefusesToLoad(String aClassName) {
    try {
      Class.forName(aClassName, true, LicenceCheckTest.class.getClassLoader());
      fail(aClassName + " loaded without a licence");
    } catch (ExceptionInInitializerError expected) {
      assertTrue(expected.getCause() instanceof IllegalStateException);
    } catch (NoClassDefFoundError | ClassNotFoundException e) {
      throw new AssertionError(aClassName + " is not in the build", e);
    }
  }
}
