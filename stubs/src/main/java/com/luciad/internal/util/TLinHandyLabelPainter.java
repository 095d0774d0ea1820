// Stand-in for the absent GIS SDK: hands the label index, sub-label index and location to whatever kind of label painter it wraps.
package com.luciad.internal.util;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TLinHandyLabelPainter {

  private ILcdGXYLabelPainter fPainter;
  private int fLabelIndex;
  private int fSubLabelIndex;
  private TLcdLabelLocation fLabelLocation = new TLcdLabelLocation();

  public TLinHandyLabelPainter(ILcdGXYLabelPainter aPainter) {
    fPainter = aPainter;
  }

  public void init(ILcdGXYLabelPainter aPainter) {
    fPainter = aPainter;
  }

  public void setLabelIndex(int aLabelIndex) {
    fLabelIndex = aLabelIndex;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    fSubLabelIndex = aSubLabelIndex;
  }

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    fLabelLocation = aLabelLocation;
  }

  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    prepare().paintLabel(aGraphics, aMode, aGXYContext);
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aBoundsSFCT) throws TLcdNoBoundsException {
    return prepare().labelBoundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * Only for a wrapped ILcdGXYLabelPainter2, the kind of painter that has a label anchor point.
   */
  public void labelAnchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    ((ILcdGXYLabelPainter2) prepare()).labelAnchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  private ILcdGXYLabelPainter prepare() {
    if (fPainter instanceof ILcdGXYMultiLabelPainter) {
      ((ILcdGXYMultiLabelPainter) fPainter).setLabelIndex(fLabelIndex);
      ((ILcdGXYMultiLabelPainter) fPainter).setSubLabelIndex(fSubLabelIndex);
    }
    if (fPainter instanceof ILcdGXYLabelPainter2) {
      ILcdGXYLabelPainter2 painter2 = (ILcdGXYLabelPainter2) fPainter;
      painter2.setLabelIndex(fLabelIndex);
      painter2.setSubLabelIndex(fSubLabelIndex);
      painter2.setLabelLocation(fLabelLocation);
    } else {
      fPainter.setLocationIndex(fLabelLocation.getLocationIndex());
    }
    return fPainter;
  }
}
