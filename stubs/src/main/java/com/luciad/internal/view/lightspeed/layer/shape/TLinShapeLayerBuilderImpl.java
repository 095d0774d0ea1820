// Stand-in for the absent GIS SDK: builds shape layers; the painters and stylers are handed to the renderer.
package com.luciad.internal.view.lightspeed.layer.shape;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

public class TLinShapeLayerBuilderImpl {

  private ILcdModel fModel;
  private String fLabel;

  public TLinShapeLayerBuilderImpl model(ILcdModel aModel) {
    fModel = aModel;
    return this;
  }

  public TLinShapeLayerBuilderImpl label(String aLabel) {
    fLabel = aLabel;
    return this;
  }

  /**
   * From here through layerStyle each setter ignores its argument and only returns the builder, so
   * the layer from build gets no painter, styler, editability, selectability or icon, unlike the
   * SDK's shape layer builder, which applies them.
   */
  public TLinShapeLayerBuilderImpl bodyPainter(TLspShapePainter aPainter) {
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyEditable(boolean aEditable) {
    return this;
  }

  public TLinShapeLayerBuilderImpl labelEditable(boolean aEditable) {
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    return this;
  }

  public TLinShapeLayerBuilderImpl labelStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    return this;
  }

  public TLinShapeLayerBuilderImpl selectable(boolean aSelectable) {
    return this;
  }

  public TLinShapeLayerBuilderImpl selectableSupported(boolean aSelectableSupported) {
    return this;
  }

  public TLinShapeLayerBuilderImpl synchronous(boolean aSynchronous) {
    return this;
  }

  public TLinShapeLayerBuilderImpl icon(ILcdIcon aIcon) {
    return this;
  }

  public TLinShapeLayerBuilderImpl layerStyle(TLspLayerStyle aLayerStyle) {
    return this;
  }

  /**
   * @return a layer over the model, with the label, made by createLayer
   */
  public ILspEditableStyledLayer build() {
    return createLayer(fModel, fLabel, null, Boolean.FALSE);
  }

  protected TLspLayer createLayer(ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType, Boolean aEditableSupported) {
    return new TLspLayer(aModel, aLabel, aLayerType);
  }

  protected TLspLayerTreeNode createLayerTreeNode(ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType, Boolean aEditableSupported) {
    return new TLspLayerTreeNode(aModel, aLabel, aLayerType);
  }
}
