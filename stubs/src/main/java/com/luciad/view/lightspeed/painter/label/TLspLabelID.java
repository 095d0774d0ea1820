// Stand-in for the absent GIS SDK: names one label of a Lightspeed layer, by layer, paint representation and object.
package com.luciad.view.lightspeed.painter.label;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Objects;

public class TLspLabelID {

  private final ILspLayer fLayer;
  private final Object fPaintRepresentation;
  private final Object fDomainObject;

  public TLspLabelID(ILspLayer aLayer, Object aPaintRepresentation, Object aDomainObject) {
    fLayer = aLayer;
    fPaintRepresentation = aPaintRepresentation;
    fDomainObject = aDomainObject;
  }

  public ILspLayer getLayer() {
    return fLayer;
  }

  public Object getPaintRepresentation() {
    return fPaintRepresentation;
  }

  public Object getDomainObject() {
    return fDomainObject;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLspLabelID)) {
      return false;
    }
    TLspLabelID other = (TLspLabelID) aObject;
    return fLayer == other.fLayer && Objects.equals(fPaintRepresentation, other.fPaintRepresentation) &&
           fDomainObject == other.fDomainObject;
  }

  @Override
  public int hashCode() {
    return Objects.hash(System.identityHashCode(fLayer), fPaintRepresentation, System.identityHashCode(fDomainObject));
  }
}
