// Stand-in for the absent GIS SDK: the placement a label had at a stored location.
package com.luciad.internal.samples.lightspeed.labels.util;

import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;

public final class LabelPlacementUtil {

  private LabelPlacementUtil() {
  }

  /**
   * Asks the label's stamp location painter for the bounds of the label at aLocation.
   *
   * @return a visible placement with those bounds, or null when the label has no such painter or no bounds
   */
  public static TLspLabelPlacement createLabelPlacement(TLspLabelID aLabel, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations,
                                                        TLspPaintState aPaintState, TLspContext aContext) {
    if (!(aLabel.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return null;
    }
    ILspPainter painter = ((ILspInteractivePaintableLayer) aLabel.getLayer()).getPainter(aLabel.getPaintRepresentation());
    if (!(painter instanceof ILspStampLocationLabelPainter)) {
      return null;
    }
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    try {
      double rotation = ((ILspStampLocationLabelPainter) painter).labelBoundsSFCT(aLabel, aLocation, aLabelLocations, aPaintState, aContext, bounds);
      return new TLspLabelPlacement(aLabel, aLocation, true, bounds.getLocation().getX(), bounds.getLocation().getY(),
                                    bounds.getWidth(), bounds.getHeight(), rotation);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }
}
