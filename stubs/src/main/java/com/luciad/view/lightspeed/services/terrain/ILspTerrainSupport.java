// Stand-in for the absent GIS SDK: a view's terrain, which the renderer implements.
package com.luciad.view.lightspeed.services.terrain;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

public interface ILspTerrainSupport {

  /**
   * @return the world point on the terrain under the given view point, or null
   */
  ILcdPoint getPointOnTerrain(ILcdPoint aViewPoint, TLspContext aContext);
}
