// Stand-in for the absent GIS SDK: what the labeling knows of a labeled object.
package com.luciad.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;

import java.awt.Point;

public class TLcdCollectedLabeledObjectInfo {

  private final ILcdLayer fLayer;
  private final Object fDomainObject;
  private Integer fLayerIndex;
  private Point fObjectAnchorPoint;
  private Boolean fObjectSelected;

  public TLcdCollectedLabeledObjectInfo(ILcdLayer aLayer, Object aDomainObject) {
    fLayer = aLayer;
    fDomainObject = aDomainObject;
  }

  public ILcdLayer getLayer() {
    return fLayer;
  }

  public Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * @return the index of the layer in its view, or null when unknown
   */
  public Integer getLayerIndex() {
    return fLayerIndex;
  }

  public void setLayerIndex(Integer aLayerIndex) {
    fLayerIndex = aLayerIndex;
  }

  /**
   * @return the view location of the object's anchor point, or null when the object has none
   */
  public Point getObjectAnchorPoint() {
    return fObjectAnchorPoint;
  }

  public void setObjectAnchorPoint(Point aObjectAnchorPoint) {
    fObjectAnchorPoint = aObjectAnchorPoint;
  }

  /**
   * @return whether the object is selected, or null when unknown
   */
  public Boolean isObjectSelected() {
    return fObjectSelected;
  }

  public void setObjectSelected(Boolean aObjectSelected) {
    fObjectSelected = aObjectSelected;
  }
}
