// Stand-in for the absent GIS SDK: a Lightspeed label painter placing labels at stamp locations, which the renderer implements.
package com.luciad.view.lightspeed.painter.label.location;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.geom.Dimension2D;

public interface ILspStampLocationLabelPainter extends ILspPainter {

  /**
   * @return what the label is anchored to: its object, or another label's TLspLabelID
   */
  Object getAnchorObject(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) throws TLcdNoBoundsException;

  void viewObjectAnchorPointSFCT(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState,
                                 TLspContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException;

  void labelDimensionSFCT(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext,
                          Dimension2D aDimensionSFCT) throws TLcdNoBoundsException;

  void labelAnchorPointOffsetSFCT(TLspLabelID aLabel, Dimension2D aDimension, TLspPaintState aPaintState, TLspContext aContext,
                                  ILcd2DEditablePoint aOffsetSFCT) throws TLcdNoBoundsException;

  /**
   * Stores the view bounds of the label at aLocation, before rotation, in aBoundsSFCT.
   *
   * @return the rotation of the label
   */
  double labelBoundsSFCT(TLspLabelID aLabel, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations,
                         TLspPaintState aPaintState, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException;
}
