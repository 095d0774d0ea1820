// Stand-in for the absent GIS SDK: the builder of plot layers.
package com.luciad.view.lightspeed.layer.plots;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Every setter returns this same builder. The built layer holds the model, label, styles and
 * painting hints; the settings only a renderer would use are accepted and not kept.
 */
public class TLspPlotLayerBuilder {

  private ILcdModel fModel;
  private String fLabel;
  private final Map<TLspPaintState, List<TLspPlotStyle>> fBodyStyles = new EnumMap<>(TLspPaintState.class);
  private final Map<TLspPaintState, List<ALspStyle>> fLabelStyles = new EnumMap<>(TLspPaintState.class);
  private TLspPlotPaintingHints fPaintingHints;

  protected TLspPlotLayerBuilder() {
  }

  @Deprecated
  public TLspPlotLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    return this;
  }

  public TLspPlotLayerBuilder model(ILcdModel aModel) {
    fModel = aModel;
    return this;
  }

  public TLspPlotLayerBuilder label(String aLabel) {
    fLabel = aLabel;
    return this;
  }

  /**
   * In the SDK, these settings change the layer that build makes; here they leave it as if they
   * had never been called.
   */
  public TLspPlotLayerBuilder icon(ILcdIcon aIcon) {
    return this;
  }

  public TLspPlotLayerBuilder mandatoryAttributes(ILcdExpression... aMandatoryAttributes) {
    return this;
  }

  public TLspPlotLayerBuilder mandatoryOrientation(boolean aOrientationMandatory) {
    return this;
  }

  public TLspPlotLayerBuilder bodyStyles(TLspPaintState aPaintState, TLspPlotStyle... aStyles) {
    fBodyStyles.put(aPaintState, Arrays.asList(aStyles.clone()));
    return this;
  }

  /**
   * The styler is dropped, so the body styles of that state stay as bodyStyles set them; in the
   * SDK, a styler set after bodyStyles replaces those styles.
   */
  public TLspPlotLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aBodyStyler) {
    return this;
  }

  public TLspPlotLayerBuilder bodyScaleRange(ILcdInterval aScaleRange) {
    return this;
  }

  public TLspPlotLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    return this;
  }

  public TLspPlotLayerBuilder labelStyles(TLspPaintState aPaintState, ALspStyle... aLabelStyles) {
    fLabelStyles.put(aPaintState, Arrays.asList(aLabelStyles.clone()));
    return this;
  }

  public TLspPlotLayerBuilder labelScaleRange(ILcdInterval aScaleRange) {
    return this;
  }

  public TLspPlotLayerBuilder paintingHints(TLspPlotPaintingHints aPaintingHints) {
    fPaintingHints = aPaintingHints;
    return this;
  }

  public TLspPlotLayerBuilder selectable(boolean aSelectable) {
    return this;
  }

  public TLspPlotLayerBuilder labelEditable(boolean aEditable) {
    return this;
  }

  public TLspPlotLayerBuilder labelEditor(ILspEditor aEditor) {
    return this;
  }

  public ILspLayer build() {
    return new PlotLayer(this);
  }

  /**
   * The layer that build makes.
   */
  public static class PlotLayer extends ALspLayer {

    private final Map<TLspPaintState, List<TLspPlotStyle>> fBodyStyles;
    private final Map<TLspPaintState, List<ALspStyle>> fLabelStyles;
    private final TLspPlotPaintingHints fPaintingHints;

    private PlotLayer(TLspPlotLayerBuilder aBuilder) {
      super(aBuilder.fModel, aBuilder.fLabel);
      fBodyStyles = new EnumMap<>(aBuilder.fBodyStyles);
      fLabelStyles = new EnumMap<>(aBuilder.fLabelStyles);
      fPaintingHints = aBuilder.fPaintingHints;
    }

    public List<TLspPlotStyle> getBodyStyles(TLspPaintState aPaintState) {
      List<TLspPlotStyle> styles = fBodyStyles.get(aPaintState);
      return styles == null ? Collections.<TLspPlotStyle>emptyList() : styles;
    }

    public List<ALspStyle> getLabelStyles(TLspPaintState aPaintState) {
      List<ALspStyle> styles = fLabelStyles.get(aPaintState);
      return styles == null ? Collections.<ALspStyle>emptyList() : styles;
    }

    public TLspPlotPaintingHints getPaintingHints() {
      return fPaintingHints;
    }
  }
}
