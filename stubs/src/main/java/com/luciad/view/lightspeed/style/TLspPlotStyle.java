// Stand-in for the absent GIS SDK: an immutable plot style, built with its Builder.
package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * A plot is painted either as a density (icon unused) or with an icon, whichever was set last.
 */
public abstract class TLspPlotStyle extends ALspStyle {

  private final ILspWorldElevationStyle.ElevationMode fElevationMode;
  private final boolean fVisibility;
  private final double fScale;
  private final Color fColor;
  private final float fOpacity;
  private final boolean fUseOrientation;
  private final boolean fPaintDensity;
  private final IndexColorModel fDensityIndexColorModel;
  private final double fDensityHardness;
  private final ILcdIcon fIcon;

  protected TLspPlotStyle(Builder<?> aBuilder) {
    // Every plot style passes kind 0, so here two plot styles of the same class are equal and hash
    // alike whatever their settings; SDK styles compare their settings.
    super(0);
    fElevationMode = aBuilder.fElevationMode;
    fVisibility = aBuilder.fVisibility;
    fScale = aBuilder.fScale;
    fColor = aBuilder.fColor;
    fOpacity = aBuilder.fOpacity;
    fUseOrientation = aBuilder.fUseOrientation;
    fPaintDensity = aBuilder.fPaintDensity;
    fDensityIndexColorModel = aBuilder.fDensityIndexColorModel;
    fDensityHardness = aBuilder.fDensityHardness;
    fIcon = aBuilder.fIcon;
  }

  public abstract Builder<?> asBuilder();

  public ILspWorldElevationStyle.ElevationMode getElevationMode() {
    return fElevationMode;
  }

  public boolean getVisibility() {
    return fVisibility;
  }

  public double getScale() {
    return fScale;
  }

  public Color getColor() {
    return fColor;
  }

  public float getOpacity() {
    return fOpacity;
  }

  public boolean usesOrientation() {
    return fUseOrientation;
  }

  public boolean isPaintDensity() {
    return fPaintDensity;
  }

  public IndexColorModel getDensityIndexColorModel() {
    return fDensityIndexColorModel;
  }

  public double getDensityHardness() {
    return fDensityHardness;
  }

  public ILcdIcon getIcon() {
    return fIcon;
  }

  public abstract static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private ILspWorldElevationStyle.ElevationMode fElevationMode;
    private boolean fVisibility = true;
    private double fScale = 1.0;
    private Color fColor = Color.white;
    private float fOpacity = 1f;
    private boolean fUseOrientation;
    private boolean fPaintDensity;
    private IndexColorModel fDensityIndexColorModel;
    private double fDensityHardness;
    private ILcdIcon fIcon;

    protected Builder() {
    }

    public abstract B all(ALspStyle aStyle);

    public abstract TLspPlotStyle build();

    public B elevationMode(ILspWorldElevationStyle.ElevationMode aElevationMode) {
      fElevationMode = aElevationMode;
      return self();
    }

    public B visibility(boolean aVisibility) {
      fVisibility = aVisibility;
      return self();
    }

    public B scale(double aScale) {
      fScale = aScale;
      return self();
    }

    public B modulationColor(Color aColor) {
      fColor = aColor;
      return self();
    }

    public B opacity(float aOpacity) {
      fOpacity = aOpacity;
      return self();
    }

    public B useOrientation(boolean aUseOrientation) {
      fUseOrientation = aUseOrientation;
      return self();
    }

    public B density(IndexColorModel aIndexColorModel, double aHardness) {
      fPaintDensity = true;
      fDensityIndexColorModel = aIndexColorModel;
      fDensityHardness = aHardness;
      return self();
    }

    public B icon(ILcdIcon aIcon) {
      fPaintDensity = false;
      fIcon = aIcon;
      return self();
    }

    @SuppressWarnings("unchecked")
    private B self() {
      return (B) this;
    }
  }
}
