// Stand-in for the absent GIS SDK: what the labeling knows of one label while it is placed.
package com.luciad.view.labeling.algorithm;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class TLcdCollectedLabelInfo {

  private final TLcdLabelIdentifier fLabelIdentifier;
  private final TLcdCollectedLabeledObjectInfo fLabeledObject;
  private final Map<Object, Object> fProperties = new HashMap<>();
  private TLcdLabelIdentifier fParentLabelIdentifier;
  private TLcdLabelLocation fLabelLocationPrototype;
  private TLcdLabelPlacement fPreviousLabelPlacement;
  private boolean fPreviousPainted;
  private Point fLabelAnchorOffset;
  private Dimension fLabelDimension;
  private int fPriority;

  public TLcdCollectedLabelInfo(TLcdLabelIdentifier aLabelIdentifier, TLcdCollectedLabeledObjectInfo aLabeledObject) {
    fLabelIdentifier = aLabelIdentifier;
    fLabeledObject = aLabeledObject;
  }

  public TLcdLabelIdentifier getLabelIdentifier() {
    return fLabelIdentifier;
  }

  public TLcdCollectedLabeledObjectInfo getLabeledObject() {
    return fLabeledObject;
  }

  /**
   * @return the free-form data that algorithms attach to this label
   */
  public Map<Object, Object> getProperties() {
    return fProperties;
  }

  public TLcdLabelIdentifier getParentLabelIdentifier() {
    return fParentLabelIdentifier;
  }

  public void setParentLabelIdentifier(TLcdLabelIdentifier aParentLabelIdentifier) {
    fParentLabelIdentifier = aParentLabelIdentifier;
  }

  /**
   * @return the location object to fill in for this label
   */
  public TLcdLabelLocation getLabelLocationPrototype() {
    return fLabelLocationPrototype;
  }

  public void setLabelLocationPrototype(TLcdLabelLocation aLabelLocationPrototype) {
    fLabelLocationPrototype = aLabelLocationPrototype;
  }

  public TLcdLabelPlacement getPreviousLabelPlacement() {
    return fPreviousLabelPlacement;
  }

  public void setPreviousLabelPlacement(TLcdLabelPlacement aPreviousLabelPlacement) {
    fPreviousLabelPlacement = aPreviousLabelPlacement;
  }

  public boolean isPreviousPainted() {
    return fPreviousPainted;
  }

  public void setPreviousPainted(boolean aPreviousPainted) {
    fPreviousPainted = aPreviousPainted;
  }

  /**
   * @return the offset of the label's anchor point from the corner of its bounds, or null when unknown
   */
  public Point getLabelAnchorOffset() {
    return fLabelAnchorOffset;
  }

  public void setLabelAnchorOffset(Point aLabelAnchorOffset) {
    fLabelAnchorOffset = aLabelAnchorOffset;
  }

  public void setLabelDimension(Dimension aLabelDimension) {
    fLabelDimension = aLabelDimension;
  }

  public int getPriority() {
    return fPriority;
  }

  public void setPriority(int aPriority) {
    fPriority = aPriority;
  }
}
