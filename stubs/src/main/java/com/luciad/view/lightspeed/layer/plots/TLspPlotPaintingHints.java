// Stand-in for the absent GIS SDK: the painting hints of a plot layer, built with its Builder.
package com.luciad.view.lightspeed.layer.plots;

import com.luciad.view.lightspeed.ELspQualityHint;

public final class TLspPlotPaintingHints {

  private final ELspQualityHint fTransparencyBlending;

  private TLspPlotPaintingHints(ELspQualityHint aTransparencyBlending) {
    fTransparencyBlending = aTransparencyBlending;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public ELspQualityHint getTransparencyBlending() {
    return fTransparencyBlending;
  }

  public static final class Builder {

    private ELspQualityHint fTransparencyBlending;

    private Builder() {
    }

    public Builder transparencyBlending(ELspQualityHint aHint) {
      fTransparencyBlending = aHint;
      return this;
    }

    public TLspPlotPaintingHints build() {
      return new TLspPlotPaintingHints(fTransparencyBlending);
    }
  }
}
