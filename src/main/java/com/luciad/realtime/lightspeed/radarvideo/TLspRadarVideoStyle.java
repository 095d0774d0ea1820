/*
 * Immutable value holding the settings of a radar video layer: blip, afterglow and background
 * colors, afterglow factor and mode, amplitude threshold, intensity and antialiasing hint.
 * Instances come only from the nested Builder, which starts from fixed defaults and can be
 * preloaded from an existing style through all(). equals and hashCode cover the same eight fields
 * plus whatever ALspStyle compares.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;

/**
 * <p>Style for Lightspeed radar video layers</p>
 * <p>
 * <p>Defines how shapes within a layer should be painted in a radar video layer.</p>
 */
public final class TLspRadarVideoStyle extends ALspStyle {

  /**
   * This class does not interpret the value; it is only stored, compared and copied.
   */
  public static enum AfterglowMode {
    ABSOLUTE,
    RELATIVE
  }

  /**
   * Carried through unchanged like AfterglowMode; the builder defaults to NONE.
   */
  public static enum AntialiasingHint {
    NONE,
    LOW,
    MEDIUM,
    HIGH
  }

  /**
   * The returned builder starts from the defaults set on its fields: green blip and afterglow
   * colors, half-transparent black background, afterglow 4.0, threshold 0.0 and intensity 1.0.
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  /**
   * Returns a fresh builder preloaded with this style's eight radar settings, so changing it
   * leaves this style untouched.
   */
  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  private final Color blipColor;
  private final Color blipAfterglowColor;
  private final Color backgroundColor;
  private final double blipAfterglow;
  private final double amplitudeThreshold;
  private final double intensity;
  private final AfterglowMode blipAfterglowMode;
  private final AntialiasingHint antialiasingHint;

  /**
   * Copies each builder field once; later calls on the same builder do not reach this instance.
   */
  private TLspRadarVideoStyle(Builder<?> aBuilder) {
    super(0);

    blipColor = aBuilder.blipColor;
    blipAfterglowColor = aBuilder.blipAfterglowColor;
    backgroundColor = aBuilder.backgroundColor;
    blipAfterglow = aBuilder.blipAfterglow;
    amplitudeThreshold = aBuilder.amplitudeThreshold;
    intensity = aBuilder.intensity;
    blipAfterglowMode = aBuilder.blipAfterglowMode;
    antialiasingHint = aBuilder.antialiasingHint;
  }

  /**
   * @return The color with which the radar blips are painted.
   */
  public Color getBlipColor() {
    return blipColor;
  }

  /**
   * @return The color used to render the afterglow effect of the radar blips.
   */
  public Color getBlipAfterglowColor() {
    return blipAfterglowColor;
  }

  /**
   * @return The color with which the background is painted.
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * @return The afterglow factor.
   */
  public double getBlipAfterglow() {
    return blipAfterglow;
  }

  /**
   * @return The afterglow mode.
   */
  public AfterglowMode getBlipAfterglowMode() {
    return blipAfterglowMode;
  }

  /**
   * @return The amplitude threshold.
   */
  public double getAmplitudeThreshold() {
    return amplitudeThreshold;
  }

  /**
   * @return The intensity.
   */
  public double getIntensity() {
    return intensity;
  }

  /**
   * @return The antialiasing hint.
   */
  public AntialiasingHint getAntialiasingHint() {
    return antialiasingHint;
  }

  /**
   * Returns whether the radar background color is not fully opaque.
   *
   * @return true iff the alpha of the radar background color is below 255.
   */
  public boolean isTransparent() {
    // With the default background, new Color(0f, 0f, 0f, 0.5f), alpha rounds to 128, so this
    // returns true.
    return getBackgroundColor().getAlpha() < 255;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An instanceof test is as strict as a class check here because the class is final.
    if (!(o instanceof TLspRadarVideoStyle)) return false;
    if (!super.equals(o)) return false;

    TLspRadarVideoStyle that = (TLspRadarVideoStyle) o;

    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching the
    // Double.doubleToLongBits values hashed below.
    if (Double.compare(that.blipAfterglow, blipAfterglow) != 0) return false;
    if (Double.compare(that.amplitudeThreshold, amplitudeThreshold) != 0) return false;
    if (Double.compare(that.intensity, intensity) != 0) return false;
    if (!backgroundColor.equals(that.backgroundColor)) return false;
    if (!blipAfterglowColor.equals(that.blipAfterglowColor)) return false;
    if (!blipColor.equals(that.blipColor)) return false;
    if (blipAfterglowMode != that.blipAfterglowMode) return false;
    if (antialiasingHint != that.antialiasingHint) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals with the usual 31 multiplier, so equal styles hash alike;
    // each double is folded into an int from its 64-bit pattern.
    int result = super.hashCode();
    result = 31 * result + blipColor.hashCode();
    result = 31 * result + backgroundColor.hashCode();
    result = 31 * result + blipAfterglowColor.hashCode();
    long temp = Double.doubleToLongBits(blipAfterglow);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(amplitudeThreshold);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(intensity);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + blipAfterglowMode.hashCode();
    result = 31 * result + antialiasingHint.hashCode();
    return result;
  }

  /**
   * Mutable collector for the style's settings; B is the self type returned by every setter, so
   * chained calls keep the builder's type.
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    private Color blipColor = Color.green;
    private Color blipAfterglowColor = Color.green;
    private Color backgroundColor = new Color(0f, 0f, 0f, 0.5f);
    private double blipAfterglow = 4.0;
    private double amplitudeThreshold = 0.0;
    private double intensity = 1.0;
    private AfterglowMode blipAfterglowMode = AfterglowMode.ABSOLUTE;
    private AntialiasingHint antialiasingHint = AntialiasingHint.NONE;

    private Builder() {
    }

    /**
     * Setters store the value as given without checks and return this builder cast to B.
     */
    public B blipColor(Color aColor) {
      blipColor = aColor;
      return (B) this;
    }

    public B blipAfterglowColor(Color aColor) {
      blipAfterglowColor = aColor;
      return (B) this;
    }

    public B backgroundColor(Color aColor) {
      backgroundColor = aColor;
      return (B) this;
    }

    public B blipAfterglow(double aAfterglow) {
      blipAfterglow = aAfterglow;
      return (B) this;
    }

    public B blipAfterglowMode(AfterglowMode aMode) {
      blipAfterglowMode = aMode;
      return (B) this;
    }

    public B amplitudeThreshold(double aAmplitudeThreshold) {
      amplitudeThreshold = aAmplitudeThreshold;
      return (B) this;
    }

    public B intensity(double aIntensity) {
      intensity = aIntensity;
      return (B) this;
    }

    public B antialiasingHint(AntialiasingHint aAntialiasingHint) {
      antialiasingHint = aAntialiasingHint;
      return (B) this;
    }

    /**
     * Copies only when the argument is a TLspRadarVideoStyle; any other style, including null,
     * leaves the builder unchanged.
     */
    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspRadarVideoStyle) {
        TLspRadarVideoStyle s = (TLspRadarVideoStyle) aStyle;
        blipColor(s.getBlipColor());
        blipAfterglowColor(s.getBlipAfterglowColor());
        backgroundColor(s.getBackgroundColor());
        blipAfterglow(s.getBlipAfterglow());
        amplitudeThreshold(s.getAmplitudeThreshold());
        intensity(s.getIntensity());
        blipAfterglowMode(s.getBlipAfterglowMode());
        antialiasingHint(s.getAntialiasingHint());
      }
      return (B) this;
    }

    /**
     * Each call makes a new style from the current values, so the builder can be reused for
     * variants.
     */
    @Override
    public TLspRadarVideoStyle build() {
      return new TLspRadarVideoStyle(this);
    }
  }
}
