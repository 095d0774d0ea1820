/*
 * Forces the static initializers of the licensed classes to run and expects each one to fail with
 * an IllegalStateException. A builder entry point that depends on one of these classes must fail
 * too. A class that is missing from the classpath counts as a test failure, not a pass.
 */
package com.luciad.realtime;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoLayerBuilder;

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
    assertRefusesToLoad("com.luciad.realtime.lightspeed.radarvideo.RadarVideoPainter");
    // RadarVideoPainter already failed to initialize on the line above, so this run usually gets
    // the JVM's NoClassDefFoundError rather than a fresh ExceptionInInitializerError.
    assertRefusesToRun(TLspRadarVideoLayerBuilder::newBuilder, "com.luciad.realtime.lightspeed.radarvideo.RadarVideoPainter");
  }

  private static void assertRefusesToLoad(String aClassName) {
    try {
      // Passing true runs the static initializer, where the check sits; with false the class would
      // load without failing.
      Class.forName(aClassName, true, LicenceCheckTest.class.getClassLoader());
      fail(aClassName + " loaded without a licence");
    } catch (ExceptionInInitializerError expected) {
      assertTrue(expected.getCause() instanceof IllegalStateException);
    } catch (NoClassDefFoundError | ClassNotFoundException e) {
      // Without this branch, a class left out of the build would pass as "refused"; wrapping it in
      // an AssertionError turns it into a failure.
      throw new AssertionError(aClassName + " is not in the build", e);
    }
  }

  /**
   * aJob needs aClassName, which refuses to load now, or refused before in this JVM.
   */
  private static void assertRefusesToRun(Runnable aJob, String aClassName) {
    try {
      aJob.run();
      fail("ran although " + aClassName + " needs a licence");
    } catch (ExceptionInInitializerError expected) {
      assertTrue(expected.getCause() instanceof IllegalStateException);
    } catch (NoClassDefFoundError expected) {
      // Once a class's initialization has failed, the JVM reports each later use with this
      // message, naming the class.
      assertTrue(expected.getMessage(), expected.getMessage().contains("Could not initialize class " + aClassName));
    }
  }
}
