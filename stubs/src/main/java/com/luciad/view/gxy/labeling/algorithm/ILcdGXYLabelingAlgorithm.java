// Stand-in for the absent GIS SDK: places the labels of a GXY view.
package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.util.List;

public interface ILcdGXYLabelingAlgorithm extends ILcdCloneable {

  TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView);

  List<TLcdLabelPlacement> computeLabelPlacements(TLcdCollectedLabelInfoList aLabelInfoList,
                                                  ILcdLabelConflictChecker aLabelConflictChecker, ILcdGXYView aView);
}
