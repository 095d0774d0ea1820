// Stand-in for the absent GIS SDK: knows the obstacles and the labels already placed in a Lightspeed view.
package com.luciad.view.lightspeed.label;

import java.util.List;

public interface ILspLabelConflictChecker {

  List<TLspLabelObstacle> getObstacles();

  List<TLspLabelPlacement> getPlacements();

  void addPlacement(TLspLabelPlacement aPlacement);
}
