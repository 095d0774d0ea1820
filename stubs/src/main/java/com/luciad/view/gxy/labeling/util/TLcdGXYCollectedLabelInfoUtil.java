// Stand-in for the absent GIS SDK: fills in what the labeling needs to know of collected labels, from the layers of a GXY view.
package com.luciad.view.gxy.labeling.util;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TLcdGXYCollectedLabelInfoUtil {

  private TLcdGXYCollectedLabelInfoUtil() {
  }

  /**
   * One label info per identifier; the labels of one object in one layer share their object info,
   * which holds the index of the layer in aGXYView, back to front.
   */
  public static TLcdCollectedLabelInfoList createCollectedLabelInfoList(List<TLcdLabelIdentifier> aLabels, ILcdGXYView aGXYView) {
    List<Object> layers = Collections.list(aGXYView.layersBackwards());
    Map<TLcdLabelIdentifier, TLcdCollectedLabeledObjectInfo> objects = new HashMap<>();
    TLcdCollectedLabelInfoList result = new TLcdCollectedLabelInfoList();
    for (TLcdLabelIdentifier id : aLabels) {
      TLcdLabelIdentifier objectId = new TLcdLabelIdentifier(id.getLayer(), id.getDomainObject(), 0, 0);
      TLcdCollectedLabeledObjectInfo object = objects.get(objectId);
      if (object == null) {
        object = new TLcdCollectedLabeledObjectInfo(id.getLayer(), id.getDomainObject());
        int index = layers.indexOf(id.getLayer());
        object.setLayerIndex(index < 0 ? null : index);
        objects.put(objectId, object);
      }
      result.addLabel(new TLcdCollectedLabelInfo(id, object));
    }
    return result;
  }

  public static void addLabelLocationPrototypeDataSFCT(TLcdCollectedLabelInfoList aLabels, ILcdGXYView aGXYView) {
    for (TLcdCollectedLabelInfo label : aLabels.getLabels()) {
      Object layer = label.getLabeledObject().getLayer();
      label.setLabelLocationPrototype(layer instanceof ILcdGXYEditableLabelsLayer ?
                                      ((ILcdGXYEditableLabelsLayer) layer).getLabelLocations().createLabelLocation() :
                                      new TLcdLabelLocation());
    }
  }

  /**
   * Objects whose painter reports no bounds get no anchor point.
   */
  public static void addObjectAnchorPointDataSFCT(TLcdCollectedLabelInfoList aLabels, ILcdGXYView aGXYView, Graphics aGraphics) {
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabels.getLabels()) {
      TLcdCollectedLabeledObjectInfo object = label.getLabeledObject();
      ILcdGXYLayer layer = (ILcdGXYLayer) object.getLayer();
      context.resetFor(layer, aGXYView);
      Point anchor = new Point();
      try {
        layer.getGXYPainter(object.getDomainObject()).anchorPointSFCT(aGraphics, 1, context, anchor);
        object.setObjectAnchorPoint(anchor);
      } catch (TLcdNoBoundsException e) {
        object.setObjectAnchorPoint(null);
      }
    }
  }

  public static void addPrioritiesDataSFCT(TLcdCollectedLabelInfoList aLabels, ILcdGXYMultiLabelPriorityProvider aPriorityProvider,
                                           ILcdGXYView aGXYView) {
    TLcdGXYContext context = new TLcdGXYContext();
    for (TLcdCollectedLabelInfo label : aLabels.getLabels()) {
      TLcdLabelIdentifier id = label.getLabelIdentifier();
      context.resetFor((ILcdGXYLayer) id.getLayer(), aGXYView);
      label.setPriority(aPriorityProvider.getPriority(id.getDomainObject(), id.getLabelIndex(), id.getSubLabelIndex(), context));
    }
  }

  public static void addSelectionDataSFCT(TLcdCollectedLabelInfoList aLabels) {
    for (TLcdCollectedLabelInfo label : aLabels.getLabels()) {
      TLcdCollectedLabeledObjectInfo object = label.getLabeledObject();
      object.setObjectSelected(((ILcdGXYLayer) object.getLayer()).isSelected(object.getDomainObject()));
    }
  }

  /**
   * Stores the offset of the label anchor point from the corner of the label bounds, for the label
   * at its prototype location. A painter that is not an ILcdGXYLabelPainter2 anchors at the corner.
   */
  public static void addLabelAnchorOffsetDataSFCT(TLcdCollectedLabelInfo aLabel, ILcdGXYContext aGXYContext, Graphics aGraphics, int aMode)
      throws TLcdNoBoundsException {
    ILcdGXYLabelPainter painter = aGXYContext.getGXYLayer().getGXYLabelPainter(aLabel.getLabelIdentifier().getDomainObject());
    Point offset = new Point();
    if (painter instanceof ILcdGXYLabelPainter2) {
      TLinHandyLabelPainter handy = new TLinHandyLabelPainter(painter);
      handy.setLabelIndex(aLabel.getLabelIdentifier().getLabelIndex());
      handy.setSubLabelIndex(aLabel.getLabelIdentifier().getSubLabelIndex());
      handy.setLabelLocation(aLabel.getLabelLocationPrototype());
      Rectangle bounds = new Rectangle();
      handy.labelBoundsSFCT(aGraphics, aMode, aGXYContext, bounds);
      handy.labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, offset);
      offset.translate(-bounds.x, -bounds.y);
    }
    aLabel.setLabelAnchorOffset(offset);
  }
}
