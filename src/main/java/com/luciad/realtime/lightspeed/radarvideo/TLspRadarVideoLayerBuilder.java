package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.layer.shape.TLinShapeLayerBuilderImpl;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.radarvideo.TLcdRadarVideoDataTypes;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Set;

/**
 * Layer builder that creates a radar video layer.
 * <p>
 * The model must have an {@link ILcdDataModelDescriptor} with a model element type that is
 * assignable to {@link TLcdRadarVideoDataTypes#RADAR_VIDEO_DATA_TYPE}.
 */
public class TLspRadarVideoLayerBuilder extends ALspLayerBuilder {

  /**
   * Style identifier for the radar video.
   */
  public static final String RADAR_VIDEO_STYLE_IDENTIFIER = "radarVideo";

  /**
   * Style identifier for the radar grid lines.
   */
  public static final String GRID_LINE_STYLE_IDENTIFIER = "radarGrid";

  /**
   * Style identifier for the radar range rings.
   */
  public static final String RANGE_RING_STYLE_IDENTIFIER = "radarRangeRing";

  /**
   * Style identifier for the radar sweep line.
   */
  public static final String SWEEP_LINE_STYLE_IDENTIFIER = "radarSweepLine";

  /**
   * One painter per builder, shared by every layer this builder builds.
   */
  private final RadarVideoPainter bodyPainter = new RadarVideoPainter();

  /**
   * Layers and tree nodes are created with unregisterView overridden, so the shared painter learns
   * of each view that leaves.
   */
  private TLinShapeLayerBuilderImpl shapeLayerBuilder = new TLinShapeLayerBuilderImpl() {
    protected TLspLayer createLayer(ILcdModel aModel, String aLabel,
                                    ILspLayer.LayerType aLayerType, Boolean aEditableSupported) {
      return new TLspLayer(aModel, aLabel, aLayerType) {
        @Override
        public void unregisterView(ILspView aView) {
          // The painter is told before the layer runs its own unregistration.
          TLspRadarVideoLayerBuilder.this.bodyPainter.unregisterView(aView);
          super.unregisterView(aView);
        }
      };
    }

    protected TLspLayerTreeNode createLayerTreeNode(ILcdModel aModel, String aLabel,
                                                    ILspLayer.LayerType aLayerType, Boolean aEditableSupported) {
      return new TLspLayerTreeNode(aModel, aLabel, aLayerType) {
        @Override
        public void unregisterView(ILspView aView) {
          // Same order as for plain layers: painter first, then the node.
          TLspRadarVideoLayerBuilder.this.bodyPainter.unregisterView(aView);
          super.unregisterView(aView);
        }
      };
    }
  };

  private TLspRadarVideoLayerBuilder() {
    // Defaults: the shared painter draws bodies, and neither bodies nor labels are editable.
    shapeLayerBuilder.bodyPainter(bodyPainter);
    shapeLayerBuilder.bodyEditable(false);
    shapeLayerBuilder.labelEditable(false);

    // Goes through the public setter, so a later bodyStyler call for REGULAR replaces this default
    // styler.
    bodyStyler(TLspPaintState.REGULAR, new RadarVideoStyler());
  }

  /**
   * Creates a new builder.
   *
   * @return a new builder
   */
  public static TLspRadarVideoLayerBuilder newBuilder() {
    return new TLspRadarVideoLayerBuilder();
  }

  @Override
  public ILspEditableStyledLayer build() {
    // Repeated builds produce separate layers that still share the same bodyPainter.
    return shapeLayerBuilder.build();
  }

  /**
   * Sets a custom body styler.
   * <p>By default, the regular paint state uses a styler provided by this builder.</p>
   *
   * @param aPaintState  The body paint mode for which the given body styler will be used.
   * @param aBodyStyler The custom core body styler for a certain paint mode.
   *
   * @return The current builder instance.
   */
  public TLspRadarVideoLayerBuilder bodyStyler(TLspPaintState aPaintState,
                                                        ILspStyler aBodyStyler) {
    shapeLayerBuilder.bodyStyler(aPaintState, aBodyStyler);
    return this;
  }

  /**
   * Sets a custom label styler.
   *
   * @param aPaintState   The label paint mode for which the given label styler will be used.
   * @param aLabelStyler A custom label styler for a certain paint mode.
   *
   * @return The current builder instance.
   */
  public TLspRadarVideoLayerBuilder labelStyler(TLspPaintState aPaintState,
                                                         ILspStyler aLabelStyler) {
    shapeLayerBuilder.labelStyler(aPaintState, aLabelStyler);
    return this;
  }

  /**
   * Set whether this layer will be marked as selectable by default.
   *
   * @param aSelectable boolean indicating whether layer should be selectable by default
   *
   * @return The current builder instance
   */
  public TLspRadarVideoLayerBuilder selectable(boolean aSelectable) {
    shapeLayerBuilder.selectable(aSelectable);
    return this;
  }

  /**
   * Set whether the layer being built will support the selectable property.
   *
   * @param aSelectableSupported boolean indicating whether the capability to flag the layer as selectable should be
   *                             enabled
   *
   * @return The current builder instance
   */
  public TLspRadarVideoLayerBuilder selectableSupported(boolean aSelectableSupported) {
    shapeLayerBuilder.selectableSupported(aSelectableSupported);
    return this;
  }

  /**
   * Set whether the layer should be synchronous.
   *
   * @param aIsSynchronous true if the layer being built should be synchronous.
   *
   * @return The builder.
   */
  public TLspRadarVideoLayerBuilder synchronous(boolean aIsSynchronous) {
    shapeLayerBuilder.synchronous(aIsSynchronous);
    return this;
  }

  /**
   * Sets the model of the radar layer to be built.
   *
   * @param aModel an {@link ILcdModel}
   *
   * @return The current builder instance
   * @throws IllegalArgumentException if the model is not a radar video model
   */
  @Override
  public TLspRadarVideoLayerBuilder model(ILcdModel aModel) {
    // Checked before the delegate builder is touched, so a rejected model leaves any earlier model
    // in place. A null model fails with NullPointerException inside isValidModel.
    if (!isValidModel(aModel)) {
      throw new IllegalArgumentException("Not a supported radar video model");
    }
    shapeLayerBuilder.model(aModel);
    return this;
  }

  private boolean isValidModel(ILcdModel aModel) {
    // A descriptor that is not an ILcdDataModelDescriptor, including null, is rejected.
    if (!(aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor)) {
      return false;
    }
    ILcdDataModelDescriptor dataModelDescriptor = (ILcdDataModelDescriptor) aModel.getModelDescriptor();
    // Raw cast so the element types can be iterated as TLcdDataType. One assignable type is enough
    // to accept the model; an empty set rejects it.
    for (TLcdDataType modelElementType : (Set<TLcdDataType>) (Set) dataModelDescriptor.getModelElementTypes()) {
      if (TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE.isAssignableFrom(modelElementType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A label (or name) of the layer.
   *
   * @param aLabel a label (or name) of the layer
   *
   * @return The current builder instance
   */
  @Override
  public TLspRadarVideoLayerBuilder label(String aLabel) {
    shapeLayerBuilder.label(aLabel);
    return this;
  }

  /**
   * Sets an icon that can be used to represent the layer.
   *
   * @param aIcon an icon
   *
   * @return The current builder instance
   */
  @Override
  public TLspRadarVideoLayerBuilder icon(ILcdIcon aIcon) {
    shapeLayerBuilder.icon(aIcon);
    return this;
  }

  @Override
  public TLspRadarVideoLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    shapeLayerBuilder.layerStyle(aLayerStyle);
    return this;
  }

  @Override
  public TLspRadarVideoLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Always throws, because the type of a radar layer cannot be chosen.
    throw new UnsupportedOperationException("Layer type for radar layers is not settable.");
  }
}
