// Stand-in for the absent GIS SDK: where a label is, as an offset from its object's anchor point, with its edit mode bits.
package com.luciad.view;

import java.awt.Point;
import java.awt.Rectangle;

public class TLcdLabelLocation implements Cloneable {

  private float fLocationX;
  private float fLocationY;
  private int fLocationIndex;
  private double fRotation;
  private int fLabelEditMode;
  private TLcdLabelIdentifier fParentLabel;
  private Rectangle fParentBounds;
  private double fParentRotation;

  public float getLocationX() {
    return fLocationX;
  }

  public void setLocationX(float aLocationX) {
    fLocationX = aLocationX;
  }

  public float getLocationY() {
    return fLocationY;
  }

  public void setLocationY(float aLocationY) {
    fLocationY = aLocationY;
  }

  public int getLocationIndex() {
    return fLocationIndex;
  }

  public void setLocationIndex(int aLocationIndex) {
    fLocationIndex = aLocationIndex;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }

  public int getLabelEditMode() {
    return fLabelEditMode;
  }

  public void setLabelEditMode(int aLabelEditMode) {
    fLabelEditMode = aLabelEditMode;
  }

  /**
   * Only an edit by the user in the renderer pins a label; no such edit happens here.
   */
  public boolean isSticky() {
    return false;
  }

  public TLcdLabelIdentifier getParentLabel() {
    return fParentLabel;
  }

  public void setParentLabel(TLcdLabelIdentifier aParentLabel) {
    fParentLabel = aParentLabel;
  }

  /**
   * @param aParentBounds the bounds of the parent label, or null for none; kept as a copy
   */
  public void setParentBounds(Rectangle aParentBounds, double aParentRotation) {
    fParentBounds = aParentBounds == null ? null : new Rectangle(aParentBounds);
    fParentRotation = aParentRotation;
  }

  /**
   * Stores the point this location is relative to, the corner of the parent bounds, in aPointSFCT.
   *
   * @return false, leaving aPointSFCT alone, when no parent bounds are set
   */
  public boolean getAnchorPoint(Point aPointSFCT) {
    if (fParentBounds == null) {
      return false;
    }
    aPointSFCT.setLocation(fParentBounds.x, fParentBounds.y);
    return true;
  }

  public void copyFrom(TLcdLabelLocation aLocation) {
    fLocationX = aLocation.fLocationX;
    fLocationY = aLocation.fLocationY;
    fLocationIndex = aLocation.fLocationIndex;
    fRotation = aLocation.fRotation;
    fLabelEditMode = aLocation.fLabelEditMode;
    fParentLabel = aLocation.fParentLabel;
    setParentBounds(aLocation.fParentBounds, aLocation.fParentRotation);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    TLcdLabelLocation clone = (TLcdLabelLocation) super.clone();
    clone.copyFrom(this);
    return clone;
  }
}
