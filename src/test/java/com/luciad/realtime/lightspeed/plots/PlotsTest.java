/*
 * Checks that the plot layer builder passes its settings through to the core layer it builds, that
 * the style builder's all() copies every property and keeps density and icon exclusive, and that
 * painting hints carry their blending quality and compare by value.
 */
package com.luciad.realtime.lightspeed.plots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;
import com.luciad.view.lightspeed.ELspQualityHint;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.Collections;
import java.util.Enumeration;

import org.junit.Test;

public class PlotsTest {

  @Test
  public void builtLayerHoldsWhatItWasGivenWithHintsUnwrapped() {
    ILcdModel model = new ALcdModel() {
      @Override
      public Enumeration elements() {
        return Collections.emptyEnumeration();
      }
    };
    TLspPlotStyle style = TLspPlotStyle.newBuilder().build();
    // build() returns the core plot layer type, so the cast gives the test its getters.
    com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder.PlotLayer layer =
        (com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder.PlotLayer) TLspPlotLayerBuilder.newBuilder()
            .model(model).label("Plots").selectable(true)
            .bodyStyles(TLspPaintState.REGULAR, style)
            .paintingHints(TLspPlotPaintingHints.MAX_QUALITY).labelEditable(false)
            .build();
    assertSame(model, layer.getModel());
    assertEquals("Plots", layer.getLabel());
    assertEquals(Collections.singletonList(style), layer.getBodyStyles(TLspPaintState.REGULAR));
    // The layer holds the core hints object behind the constant, not the constant itself.
    assertSame(TLspPlotPaintingHints.MAX_QUALITY.getDelegate(), layer.getPaintingHints());
  }

  @Test
  public void allCopiesEveryPropertyAndEitherDensityOrIcon() {
    // A 1-bit, two-entry palette that serves as the density color model.
    IndexColorModel colors = new IndexColorModel(1, 2, new byte[]{0, -1}, new byte[]{0, -1}, new byte[]{0, -1});
    ILcdIcon icon = new ILcdIcon() {
    };
    TLspPlotStyle density = TLspPlotStyle.newBuilder().elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
        .visibility(false).scale(2.5).modulationColor(Color.red).opacity(0.5f).useOrientation(true)
        .icon(icon).density(colors, 0.75).build();
    TLspPlotStyle copy = TLspPlotStyle.newBuilder().all(density).build();
    assertSame(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN, copy.getElevationMode());
    assertFalse(copy.getVisibility());
    assertEquals(2.5, copy.getScale(), 0);
    assertEquals(Color.red, copy.getColor());
    assertEquals(0.5f, copy.getOpacity(), 0);
    assertTrue(copy.usesOrientation());
    assertTrue(copy.isPaintDensity());
    assertSame(colors, copy.getDensityIndexColorModel());
    assertEquals(0.75, copy.getDensityHardness(), 0);
    assertNull(copy.getIcon());

    // Setting an icon on a density style switches it back to an icon style: density painting is
    // off and the color model is null.
    TLspPlotStyle iconCopy = TLspPlotStyle.newBuilder().all(density.asBuilder().icon(icon).build()).build();
    assertSame(icon, iconCopy.getIcon());
    assertFalse(iconCopy.isPaintDensity());
    assertNull(iconCopy.getDensityIndexColorModel());

    // A style that is no plot style leaves the builder as it was.
    assertEquals(3, TLspPlotStyle.newBuilder().scale(3).all(TLspRadarVideoStyle.newBuilder().build()).build().getScale(), 0);
  }

  @Test
  public void hintsConstantsCarryTheirQualityAndEqualByValue() {
    assertSame(ELspQualityHint.NICEST, TLspPlotPaintingHints.MAX_QUALITY.getTransparencyBlending());
    assertSame(ELspQualityHint.FASTEST, TLspPlotPaintingHints.MAX_PERFORMANCE.getTransparencyBlending());
    TLspPlotPaintingHints nicest = TLspPlotPaintingHints.newBuilder().transparencyBlending(ELspQualityHint.NICEST).build();
    // A hints object built with NICEST equals MAX_QUALITY and has the same hash, so hints compare
    // by content, not by identity.
    assertEquals(TLspPlotPaintingHints.MAX_QUALITY, nicest);
    assertEquals(TLspPlotPaintingHints.MAX_QUALITY.hashCode(), nicest.hashCode());
    assertNotEquals(TLspPlotPaintingHints.MAX_PERFORMANCE, nicest);
  }
}
