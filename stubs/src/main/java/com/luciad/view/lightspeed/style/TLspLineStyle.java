// Stand-in for the absent GIS SDK: the style of lines (colour, width, elevation).
package com.luciad.view.lightspeed.style;

import java.awt.Color;

public final class TLspLineStyle extends ALspStyle {

  private final Color fColor;
  private final double fWidth;
  private final ILspWorldElevationStyle.ElevationMode fElevationMode;

  private TLspLineStyle(Builder<?> aBuilder) {
    // Every line style passes kind 0, so here any two line styles are equal and hash alike
    // whatever their colour or width; SDK styles compare their settings.
    super(0);
    fColor = aBuilder.fColor;
    fWidth = aBuilder.fWidth;
    fElevationMode = aBuilder.fElevationMode;
  }

  public static Builder<?> newBuilder() {
    return new Builder();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private Color fColor = Color.WHITE;
    private double fWidth = 1;
    private ILspWorldElevationStyle.ElevationMode fElevationMode = ILspWorldElevationStyle.ElevationMode.ON_TERRAIN;

    private Builder() {
    }

    public B color(Color aColor) {
      fColor = aColor;
      return (B) this;
    }

    public B width(double aWidth) {
      fWidth = aWidth;
      return (B) this;
    }

    public B elevationMode(ILspWorldElevationStyle.ElevationMode aElevationMode) {
      fElevationMode = aElevationMode;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspLineStyle) {
        TLspLineStyle style = (TLspLineStyle) aStyle;
        fColor = style.fColor;
        fWidth = style.fWidth;
        fElevationMode = style.fElevationMode;
      }
      return (B) this;
    }

    @Override
    public TLspLineStyle build() {
      return new TLspLineStyle(this);
    }
  }
}
