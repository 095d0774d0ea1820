// Stand-in for the absent GIS SDK: knows the obstacles and the labels already placed in a view.
package com.luciad.view.labeling.algorithm;

import java.util.List;

public interface ILcdLabelConflictChecker {

  List<TLcdLabelObstacle> getLabelObstacles();

  List<TLcdLabelPlacement> getLabelPlacements();

  void addLabelPlacement(TLcdLabelPlacement aLabelPlacement);
}
