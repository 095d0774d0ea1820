package com.luciad.realtime.lightspeed.plots;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.layer.plots.TLinAllowedPlotExtensions;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * <p>The layer builder for plot layers, which contain {@link com.luciad.view.lightspeed.style.TLspPlotStyle plot styles}.</p>
 */
@SuppressWarnings("removal")
public class TLspPlotLayerBuilder extends com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder {

  static {
    // Runs once when the class loads, so the registration is in place before newBuilder can hand
    // out any instance.
    TLinAllowedPlotExtensions.registerLayerBuilderExtension(TLspPlotLayerBuilder.class);
  }

  /**
   * Private so that newBuilder is the only way to get an instance.
   */
  private TLspPlotLayerBuilder() {
  }

  /**
   * Sets the layer type of the layer to be built.
   *
   * @param aLayerType a layer type indicating the functionality of the layer used for plot painting
   * @return The current builder instance
   */
  @Override
  @SuppressWarnings("deprecation")
  public TLspPlotLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // The cast narrows the parent's return type so chained calls keep this subclass's methods. It
    // holds only while the superclass returns this same builder, and every override below relies
    // on the same pattern.
    return (TLspPlotLayerBuilder) super.layerType(aLayerType);
  }

  /**
   * Sets the model of the layer to be built.
   *
   * @param aModel an {@link ILcdModel}
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder model(ILcdModel aModel) {
    return (TLspPlotLayerBuilder) super.model(aModel);
  }

  /**
   * Sets the initial label of the layer to be built.
   *
   * @param aLabel a label.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder label(String aLabel) {
    return (TLspPlotLayerBuilder) super.label(aLabel);
  }

  /**
   * Sets the icon of the layer to be built.
   *
   * @param aIcon an icon.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder icon(ILcdIcon aIcon) {
    return (TLspPlotLayerBuilder) super.icon(aIcon);
  }

  /**
   * Sets the mandatory attributes.
   *
   * @param aMandatoryAttributes the mandatory attributes
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder mandatoryAttributes(ILcdExpression... aMandatoryAttributes) {
    return (TLspPlotLayerBuilder) super.mandatoryAttributes(aMandatoryAttributes);
  }

  /**
   * Indicates whether an orientation attribute is needed for the plots in the layer.
   *
   * @param aOrientationMandatory <code>true</code> if an orientation attribute is needed, <code>false</code>
   *                              otherwise.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder mandatoryOrientation(boolean aOrientationMandatory) {
    return (TLspPlotLayerBuilder) super.mandatoryOrientation(aOrientationMandatory);
  }

  /**
   * Set the styling for the plot's body.
   *
   * @param aPaintState The paint state for which the given styles will be used.
   * @param aStyles     The body styles
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder bodyStyles(TLspPaintState aPaintState, com.luciad.view.lightspeed.style.TLspPlotStyle... aStyles) {
    // Takes the parent package's plot style type, so styles built with either plot style builder
    // are accepted.
    return (TLspPlotLayerBuilder) super.bodyStyles(aPaintState, aStyles);
  }

  /**
   * Set the body styler for the layer to be built.
   * A styler defines the style(s) to use for the body representation of each model element in the layer.
   *
   * @param aPaintState  The paint state for which the given styler will be used.
   * @param aBodyStyler The styler to apply to bodies in the layer.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aBodyStyler) {
    return (TLspPlotLayerBuilder) super.bodyStyler(aPaintState, aBodyStyler);
  }

  /**
   * Set the range for which the body of each model element in the layer will be visible.
   *
   * @param aScaleRange An interval which includes any scale values for which the body of a model element will be visible.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder bodyScaleRange(ILcdInterval aScaleRange) {
    return (TLspPlotLayerBuilder) super.bodyScaleRange(aScaleRange);
  }

  /**
   * Set the label styler for the layer to be built.
   * <p/>
   * A styler defines the style(s) to use for the label representation of each model element in the layer.
   *
   * @param aPaintState  The paint state for which the given styler will be used.
   * @param aLabelStyler The styler to apply to labels in the layer.
   * @return the current builder
   */
  @Override
  public TLspPlotLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    return (TLspPlotLayerBuilder) super.labelStyler(aPaintState, aLabelStyler);
  }

  /**
   * Set the styling for the plot's labels.
   *
   * @param aPaintState The paint state for which the given styles will be used.
   * @param aLabelStyles The label styles to use.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder labelStyles(TLspPaintState aPaintState, ALspStyle... aLabelStyles) {
    return (TLspPlotLayerBuilder) super.labelStyles(aPaintState, aLabelStyles);
  }

  /**
   * Set the range for which the label of each model element in the layer will be visible.
   *
   * @param aScaleRange An interval which includes any scale values for which the label of a model element will be visible.
   * @return The current builder instance
   */
  @Override
  public TLspPlotLayerBuilder labelScaleRange(ILcdInterval aScaleRange) {
    return (TLspPlotLayerBuilder) super.labelScaleRange(aScaleRange);
  }

  /**
   * Set the painting hints used for painting the layer to be built.<br/>
   * A new instance of painting hints can be created using {@link TLspPlotPaintingHints#newBuilder() }
   *
   * @param aPaintingHints The painting hints to be used.
   * @return The current builder instance
   */
  public TLspPlotLayerBuilder paintingHints(TLspPlotPaintingHints aPaintingHints) {
    // Not an override: it takes this package's hints wrapper and passes its delegate on. A null
    // argument fails with NullPointerException while unwrapping.
    return (TLspPlotLayerBuilder) super.paintingHints(toDelegateHints(aPaintingHints));
  }

  /**
   * Set whether the objects in this layer are able to handle user selection
   *
   * @param aSelectable boolean indicating whether user selection should be enabled
   * @return the current builder
   */
  @Override
  public TLspPlotLayerBuilder selectable(boolean aSelectable) {
    return (TLspPlotLayerBuilder) super.selectable(aSelectable);
  }

  /**
   * Set whether this layer can have its label edited
   *
   * @param aEditable whether label editing is allowed.
   * @return the current builder
   */
  @Override
  public TLspPlotLayerBuilder labelEditable(boolean aEditable) {
    return (TLspPlotLayerBuilder) super.labelEditable(aEditable);
  }

  /**
   * Set an editor for the labels of this layer.
   *
   * @param aEditor the editor that will handle the editing user interaction.
   * @return the current builder
   */
  @Override
  public TLspPlotLayerBuilder labelEditor(ILspEditor aEditor) {
    return (TLspPlotLayerBuilder) super.labelEditor(aEditor);
  }

  /**
   * Creates a new layer builder
   *
   * @return a new layer builder
   */
  public static TLspPlotLayerBuilder newBuilder() {
    return new TLspPlotLayerBuilder();
  }

  /**
   * Unwraps to the parent-package hints, the only type the superclass method accepts. The
   * wrapper's own delegate instance is passed as is.
   */
  private com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints toDelegateHints(TLspPlotPaintingHints aPaintingHints) {
    return aPaintingHints.getDelegate();
  }
}
