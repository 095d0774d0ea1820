// Stand-in for the absent GIS SDK: the form in which paint queries reach a painter, which the renderer supplies.
package com.luciad.internal.view.lightspeed.query;

import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

public final class TLinPaintQueryUtil {

  private TLinPaintQueryUtil() {
  }

  public interface TouchQuery {

    double getX();

    double getY();
  }

  public interface GeneralQuery {

    TouchQuery getTouchQuery();

    ILcd3DEditableBounds getTempBounds();

    TLinWorldBoundsInfo getTempWorldBoundsInfo();
  }
}
