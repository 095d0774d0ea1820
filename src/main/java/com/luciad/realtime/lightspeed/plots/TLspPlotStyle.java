package com.luciad.realtime.lightspeed.plots;

import com.luciad.internal.view.lightspeed.layer.plots.TLinAllowedPlotExtensions;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * <p>Defines how shapes within a layer should be painted in a plot layer.</p>
 * <p>This class is an immutable style class. Use a builder to create new instances of this class:
 * {@code newBuilder} returns a new builder instance, and {@code asBuilder} returns a builder initialized
 * from the current style.</p>
 */
@SuppressWarnings("removal")
public class TLspPlotStyle extends com.luciad.view.lightspeed.style.TLspPlotStyle {

  static {
    // Registers the style class when it loads, before any style can be built.
    TLinAllowedPlotExtensions.registerPlotExtension(TLspPlotStyle.class);
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    // Starts from a fresh builder and copies every property of this style into it.
    return newBuilder().all(this);
  }

  private TLspPlotStyle(com.luciad.view.lightspeed.style.TLspPlotStyle.Builder aBuilder) {
    super(aBuilder);
  }

  public static class Builder<B extends Builder<B>> extends com.luciad.view.lightspeed.style.TLspPlotStyle.Builder<B> {

    static {
      // The nested builder class loads separately, so it registers itself in its own static block.
      TLinAllowedPlotExtensions.registerPlotBuilderExtension(TLspPlotStyle.Builder.class);
    }

    private Builder() {
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Accepts any style of the parent plot style type. Any other style leaves the builder
      // unchanged.
      if (aStyle instanceof com.luciad.view.lightspeed.style.TLspPlotStyle) {
        com.luciad.view.lightspeed.style.TLspPlotStyle plotStyle = (com.luciad.view.lightspeed.style.TLspPlotStyle) aStyle;
        elevationMode(plotStyle.getElevationMode());
        visibility(plotStyle.getVisibility());
        scale(plotStyle.getScale());
        modulationColor(plotStyle.getColor());
        opacity(plotStyle.getOpacity());
        useOrientation(plotStyle.usesOrientation());

        // Only one of density or icon is copied, depending on which one the source style paints.
        if (plotStyle.isPaintDensity()) {
          density(plotStyle.getDensityIndexColorModel(), plotStyle.getDensityHardness());
        } else {
          icon(plotStyle.getIcon());
        }
      }
      return (B) this;
    }

    @Override
    public TLspPlotStyle build() {
      return new TLspPlotStyle(this);
    }
  }

}
