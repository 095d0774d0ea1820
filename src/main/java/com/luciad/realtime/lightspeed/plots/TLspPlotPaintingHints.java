package com.luciad.realtime.lightspeed.plots;

import com.luciad.view.lightspeed.ELspQualityHint;

/**
 * Plot-specific painting hints. These hints are optional and control the painting of plot layers.
 * <p/>
 * Plots support the following painting hints:
 * <ul>
 * <li>{@link #getTransparencyBlending()} to hint how transparency should be rendered</li>
 * </ul>
 */
@SuppressWarnings("removal")
public final class TLspPlotPaintingHints {

  /**
   * Plot-specific painting hints favoring painting quality.
   */
  public static final TLspPlotPaintingHints MAX_QUALITY = TLspPlotPaintingHints.newBuilder()
                                                                               .transparencyBlending(ELspQualityHint.NICEST)
                                                                               .build();

  /**
   * Plot-specific painting hints favoring painting performance.
   */
  public static final TLspPlotPaintingHints MAX_PERFORMANCE = TLspPlotPaintingHints.newBuilder()
                                                                                   .transparencyBlending(ELspQualityHint.FASTEST)
                                                                                   .build();
  /**
   * Every way to create hints goes through Builder, so the delegate is always built by the
   * parent-package hints builder.
   */
  private final com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints delegate;
  /**
   * Copied from the delegate at construction. equals and hashCode use this copy, while the getter
   * reads the delegate.
   */
  private ELspQualityHint transparencyHint;

  /**
   * Creates a new plot painting hints builder
   *
   * @return a new builder
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Private, so instances come only from Builder.build, including the two shared constants above.
   */
  private TLspPlotPaintingHints(com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints aDelegate) {
    delegate = aDelegate;
    transparencyHint = aDelegate.getTransparencyBlending();
  }

  /**
   * Returns the transparency blending hint, e.g. non-blending ({@link ELspQualityHint#FASTEST})
   * or higher quality blending ({@link ELspQualityHint#NICEST}).
   *
   * @return transparency hint
   */
  public ELspQualityHint getTransparencyBlending() {
    return delegate.getTransparencyBlending();
  }

  com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints getDelegate() {
    return delegate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The class is final, so the getClass check admits only this exact type.
    if (o == null || getClass() != o.getClass()) return false;

    TLspPlotPaintingHints that = (TLspPlotPaintingHints) o;

    // Only the transparency hint decides equality. Two instances with different delegates but the
    // same hint are equal.
    if (transparencyHint != that.transparencyHint) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // A null hint hashes to 0, which agrees with equals treating two null hints as equal.
    return transparencyHint != null ? transparencyHint.hashCode() : 0;
  }

  /**
   * Builder for plot painting hints
   */
  public static class Builder {

    /**
     * Each Builder owns its own delegate builder. Calling build again yields a new hints object
     * reflecting the settings made so far.
     */
    private final com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints.Builder delegateBuilder =
            com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints.newBuilder();

    /**
     * Builds a plot painting hints instance using this builder.
     *
     * @return a plot painting hints instance
     */
    public TLspPlotPaintingHints build() {
      return new TLspPlotPaintingHints(delegateBuilder.build());
    }

    /**
     * Sets the transparency blending hint, e.g. non-blending ({@link ELspQualityHint#FASTEST})
     * or higher quality blending ({@link ELspQualityHint#NICEST}).
     *
     * @param aHint hint that will be used when painting
     * @return this builder
     */
    public Builder transparencyBlending(ELspQualityHint aHint) {
      delegateBuilder.transparencyBlending(aHint);
      return this;
    }
  }

}
