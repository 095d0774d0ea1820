package com.luciad.internal.realtime.labeling;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.ILcdCollectedLabelInfoDependencyProvider;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.util.TLcdLabelingUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Label placement algorithm based on forces.
 * <p/>
 * The labels are sorted, linked to their master labels, limited to the maximum label coverage
 * and then decluttered, taking into account the obstacles and placements already known to the
 * conflict checker.
 */
public class ForceBasedLabeler implements ILcdCloneable {

  /**
   * Key for storing the labeling info object.
   */
  public static final String LABELING_INFO_KEY = "labelingInfoKey";

  /**
   * With Double.MAX_VALUE any finite coverage ratio is below the limit.
   */
  private double maxLabelCoverage = Double.MAX_VALUE;
  private int maxDeclutterTime = 100;
  private ILcdCollectedLabelInfoDependencyProvider masterSlaveDependencyProvider;
  private LabelDeclutterer declutterer = new LabelDeclutterer();

  public ForceBasedLabeler() {
    masterSlaveDependencyProvider = new ILcdCollectedLabelInfoDependencyProvider() {
      @Override
      public void getDependingLabels(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList, List<TLcdCollectedLabelInfo> aDependingLabelsSFCT) {
        // Sub-label 0 is the master of every other sub-label with the same object and label index.
        // Sub-label 0 itself gets no master, so at most one label is returned.
        if (aLabel.getLabelIdentifier().getSubLabelIndex() != 0) {
          TLcdCollectedLabelInfo label = aLabelInfoList.getLabel(
                  aLabel.getLabeledObject().getLayer(),
                  aLabel.getLabelIdentifier().getDomainObject(),
                  aLabel.getLabelIdentifier().getLabelIndex(),
                  0);
          if (label != null) {
            aDependingLabelsSFCT.add(label);
          }
        }
      }
    };
  }

  /**
   * Returns the maximum fraction of the view space the labels are allowed to cover.
   * Once the labels placed so far cover this fraction, no further labels are placed.
   * Default is set to Double.MAX_VALUE so no limit is placed.
   *
   * @return the maximum fraction of the view space the labels are allowed to cover.
   */
  public double getMaxLabelCoverage() {
    return maxLabelCoverage;
  }

  /**
   * Sets the maximum fraction of the view space that the labels are allowed to cover.
   * Once the labels placed so far cover this fraction, no further labels are placed.
   *
   * @param aMaximumLabelCoverage the maximum fraction of the view space that the labels are allowed to cover.
   */
  public void setMaxLabelCoverage(double aMaximumLabelCoverage) {
    // 0 is accepted and then no label is placed, since the first ratio 0 is not below 0. NaN also
    // passes this check, and then no label is placed either.
    if (aMaximumLabelCoverage < 0) {
      throw new IllegalArgumentException("Maximum label coverage[" + aMaximumLabelCoverage + "] must be larger than or equal to 0");
    }
    maxLabelCoverage = aMaximumLabelCoverage;
  }

  /**
   * Returns the max amount of iterations the algorithm is allowed to run.
   *
   * @return the maximum number of iterations.
   */
  public int getMaxDeclutterTime() {
    return maxDeclutterTime;
  }

  /**
   * Sets the max amount of iterations the algorithm is allowed to run.
   *
   * @param aMaxDeclutterTime the maximum number of iterations.
   */
  public void setMaxDeclutterTime(int aMaxDeclutterTime) {
    maxDeclutterTime = aMaxDeclutterTime;
  }

  /**
   * Gets the ILcdCollectedLabelInfoDependencyProvider defining a master-slave dependency.
   *
   * @return the master-slave dependency provider
   */
  public ILcdCollectedLabelInfoDependencyProvider getMasterSlaveDependencyProvider() {
    return masterSlaveDependencyProvider;
  }

  /**
   * Sets the ILcdCollectedLabelInfoDependencyProvider defining a master-slave dependency.
   *
   * @param aDependencyProvider the master-slave dependency provider
   */
  public void setMasterSlaveDependencyProvider(ILcdCollectedLabelInfoDependencyProvider aDependencyProvider) {
    if(aDependencyProvider == null) {
      throw new IllegalArgumentException("The label dependency provider defining the master-slave dependency should never be null.");
    }
    masterSlaveDependencyProvider = aDependencyProvider;
  }

  /**
   * Sets the minimum distance from anchor points
   *
   * @param aMinimumDistance the distance from anchor points
   */
  public void setMinDistance(float aMinimumDistance) {
    declutterer.setMinDistance(aMinimumDistance);
  }

  /**
   * Returns the minimum distance from anchor points
   *
   * @return minimum distance
   */
  public float getMinDistance() {
    return declutterer.getMinDistance();
  }

  /**
   * Sets the maximum distance from anchor points
   *
   * @param aMaximumDistance the distance from anchor points
   */
  public void setMaxDistance(float aMaximumDistance) {
    declutterer.setMaxDistance(aMaximumDistance);
  }

  /**
   * Returns the maximum distance from anchor points
   *
   * @return maximum distance
   */
  public float getMaxDistance() {
    return declutterer.getMaxDistance();
  }

  /**
   * Sets the disallowed angle for this labeler
   *
   * @param aArcAngle the disallowed angle
   */
  public void setDisallowedAngle(float aArcAngle) {
    declutterer.setDisallowedAngle(aArcAngle);
  }

  /**
   * Enables or disables overlap
   *
   * @param aEnabled enabled
   */
  public void setOverlapAllowed(boolean aEnabled) {
    declutterer.setGravityEnabled(aEnabled);
  }

  /**
   * @return true if overlap is enabled, otherwise false.
   */
  public boolean isOverlapAllowed() {
    return declutterer.isGravityEnabled();
  }

  /**
   * Enables or disables rotation
   *
   * @param aEnabled enabled
   */
  public void setRotationAllowed(boolean aEnabled) {
    declutterer.setOverlapForceEnabled(aEnabled);
  }

  /**
   * @return true if rotation is enabled, otherwise false.
   */
  public boolean isRotationAllowed() {
    return declutterer.isOverlapForceEnabled();
  }

  /**
   * @return return the disallowed angle
   */
  public float getDisallowedAngle() {
    return declutterer.getDisallowedAngle();
  }

  /**
   * The copy shares the dependency provider, but gets its own declutterer with the same settings,
   * so the distance, angle and flag setters on one object leave the other alone.
   */
  public ForceBasedLabeler copy() {
    try {
      ForceBasedLabeler copy = (ForceBasedLabeler) super.clone();
      copy.declutterer = new LabelDeclutterer();
      copy.setMinDistance(getMinDistance());
      copy.setMaxDistance(getMaxDistance());
      copy.setDisallowedAngle(getDisallowedAngle());
      copy.setOverlapAllowed(isOverlapAllowed());
      copy.setRotationAllowed(isRotationAllowed());
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  private float fractionalPart(float aNumber) {
    // The int cast truncates toward zero, so the result keeps the sign: 3.25 gives 0.25 and -2.75
    // gives -0.75. The integer part plus this value gives back the original float.
    return aNumber - (int) aNumber;
  }

  /**
   * Every label in the list must already carry a LabelCandidate under LABELING_INFO_KEY. Sorting
   * must come first because the coverage limit keeps a prefix of the list, and linking must come
   * before collecting visible labels, which follows the master links. Obstacles are gathered
   * before any placement of this call is added to the conflict checker.
   */
  public List<TLcdLabelPlacement> placeLabels(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aLabelConflictChecker, Rectangle aViewBounds) {
    // Sort labels based on priority and selection state.
    aLabelInfoList.sortLabels(new LabelOrderComparator());

    // Link slave labels to their master labels.
    linkMasterSlaveLabels(aLabelInfoList);

    // Collect label info objects.
    List<LabelCandidate> info_list = collectLabelInfos(aLabelInfoList);

    // Layout the labels, taking into account the labels that are already placed and the maximum coverage that the labels are allowed to cover.
    declutter(info_list, aLabelConflictChecker, aViewBounds);

    // Collect only the visible labels.
    List<TLcdCollectedLabelInfo> labels = collectVisibleLabels(aLabelInfoList);

    // Create the final placements with the correct location and value.
    return createPlacements(labels, aLabelConflictChecker, aLabelInfoList);
  }

  private void linkMasterSlaveLabels(TLcdCollectedLabelInfoList aLabelInfoList) {
    List<TLcdCollectedLabelInfo> masters = new ArrayList<TLcdCollectedLabelInfo>();
    for (TLcdCollectedLabelInfo label : aLabelInfoList.getLabels()) {
      // Get master label.
      masters.clear();
      getMasterSlaveDependencyProvider().getDependingLabels(label, aLabelInfoList, masters);
      // A provider that returns more than one master aborts the whole placement.
      if (masters.size() > 1) {
        throw new IllegalStateException("A label should have at most one master label.");
      }
      if (masters.size() == 0) {
        continue;
      }
      TLcdCollectedLabelInfo master = masters.get(0);
      if (master != null) {
        // Create master slave hierarchy.
        LabelCandidate master_info = (LabelCandidate) master.getProperties().get(LABELING_INFO_KEY);
        LabelCandidate slave_info = (LabelCandidate) label.getProperties().get(LABELING_INFO_KEY);
        master_info.addSlave(slave_info);
        slave_info.setMaster(master_info);
      }
    }
  }

  private List<LabelCandidate> collectLabelInfos(TLcdCollectedLabelInfoList aLabelInfoList) {
    List<LabelCandidate> info_list = new ArrayList<LabelCandidate>();
    for (TLcdCollectedLabelInfo label_info : aLabelInfoList.getLabels()) {
      info_list.add((LabelCandidate) label_info.getProperties().get(LABELING_INFO_KEY));
    }
    return info_list;
  }

  private List<TLcdCollectedLabelInfo> collectVisibleLabels(TLcdCollectedLabelInfoList aLabelInfoList) {
    List<TLcdCollectedLabelInfo> labels = new ArrayList<TLcdCollectedLabelInfo>();
    for (TLcdCollectedLabelInfo label_info : aLabelInfoList.getLabels()) {
      LabelCandidate labeling_info = (LabelCandidate) label_info.getProperties().get(LABELING_INFO_KEY);
      if (isLabelVisible(labeling_info)) {
        labels.add(label_info);
      }
    }
    return labels;
  }

  // A label is visible when it and all of its masters are placed.
  private boolean isLabelVisible(LabelCandidate aLabeling_info) {
    if (aLabeling_info == null) {
      return true;
    }
    // A label is shown only if its whole master chain is placed, and null ends the recursion at
    // the top master. The chain must not loop back, or this recursion does not end.
    return aLabeling_info.isPlaced() && isLabelVisible(aLabeling_info.getMaster());
  }

  private void declutter(List<LabelCandidate> aInfo, ILcdLabelConflictChecker aLabelConflictChecker, Rectangle aViewBounds) {
    List<LabelCandidate> info = limitToCoverage(aInfo, aViewBounds);
    // With no label within coverage, obstacles are not gathered and the declutterer is not run.
    if (info.size() > 0) {
      List<LabelCandidate> obstacles = collectObstacles(aLabelConflictChecker);
      declutterer.declutter(info, obstacles, aViewBounds.width, aViewBounds.height, getMaxDeclutterTime());
    }
  }

  private List<LabelCandidate> limitToCoverage(List<LabelCandidate> aLabels, Rectangle aViewBounds) {
    double availableSurface = aViewBounds.getWidth() * aViewBounds.getHeight();
    double usedSurface = 0;
    int newSize = 0;
    for (LabelCandidate label : aLabels) {
      // The limit is checked before a label's area is added, so the label that crosses the limit
      // is still placed. In a 100x100 view (10000) with a limit of 0.1, three labels of 600 each
      // give ratios 0 and 0.06 before the first two, then 0.12 stops the third. The negated
      // comparison also stops placement when the ratio is NaN, as with a zero-area view.
      if (!(usedSurface / availableSurface < getMaxLabelCoverage())) {
        break;
      }
      label.setPlaced(true);
      usedSurface += label.getWidth() * label.getHeight();
      newSize++;
    }
    // The result is a prefix of the sorted list, so only the highest ranked labels reach the
    // declutterer.
    return aLabels.subList(0, newSize);
  }

  /**
   * Existing obstacles and placements already known to the checker are both passed to the
   * declutterer as obstacle candidates.
   */
  private List<LabelCandidate> collectObstacles(ILcdLabelConflictChecker aLabelConflictChecker) {
    List<LabelCandidate> obstacles = new ArrayList<LabelCandidate>();
    for (TLcdLabelObstacle obstacle : aLabelConflictChecker.getLabelObstacles()) {
      LabelCandidate bounds = new LabelCandidate();
      bounds.setObstacle(obstacle.getX(), obstacle.getY(), obstacle.getWidth(), obstacle.getHeight(), obstacle.getRotation());
      obstacles.add(bounds);
    }
    for (TLcdLabelPlacement label_placement : aLabelConflictChecker.getLabelPlacements()) {
      LabelCandidate bounds = new LabelCandidate();
      bounds.setObstacle(label_placement.getX(), label_placement.getY(), label_placement.getWidth(), label_placement.getHeight(), label_placement.getRotation());
      obstacles.add(bounds);
    }
    return obstacles;
  }

  private List<TLcdLabelPlacement> createPlacements(List<TLcdCollectedLabelInfo> aLabels, ILcdLabelConflictChecker aConflictChecker, TLcdCollectedLabelInfoList aLabelInfoList) {
    List<TLcdLabelPlacement> placements = new ArrayList<TLcdLabelPlacement>();
    for (TLcdCollectedLabelInfo label : aLabels) {
      placements.add(createPlacement(label, aConflictChecker, aLabelInfoList));
    }
    return placements;
  }

  private TLcdLabelPlacement createPlacement(TLcdCollectedLabelInfo aLabel, ILcdLabelConflictChecker aConflictChecker, TLcdCollectedLabelInfoList aLabelInfoList) {

    // Every visible label must carry a LabelCandidate, else placement fails here.
    LabelCandidate info = (LabelCandidate) aLabel.getProperties().get(LABELING_INFO_KEY);
    if (info == null) {
      throw new IllegalStateException("Found label without force based label info : " + aLabel.getLabelIdentifier());
    }

    TLcdLabelLocation label_location = aLabel.getLabelLocationPrototype();

    TLcdLabelPlacement previous_placement = aLabel.getPreviousLabelPlacement();
    TLcdLabelLocation previous_location = previous_placement == null ? null : previous_placement.getLabelLocation();

    // If previous location was sticky, stick to it.
    if (previous_location != null && previous_location.isSticky()) {
      // A sticky previous location is copied whole, including its edit mode flags, so the
      // decluttered position is not used for the location here.
      label_location.copyFrom(previous_location);

      // If the location is not absolute (flag 0x10), recalculate it relative to the parent.
      if ((label_location.getLabelEditMode() & 0x10) == 0) {
        Point parent_anchor_point = new Point();
        Point object_anchor_point = aLabel.getLabeledObject().getObjectAnchorPoint();
        if (previous_location.getAnchorPoint(parent_anchor_point) && object_anchor_point != null) {
          TLcdLabelIdentifier parent = aLabel.getParentLabelIdentifier();
          if (parent != null) {
            TLcdCollectedLabelInfo parent_label = aLabelInfoList.getLabel(
                    parent.getLayer(),
                    parent.getDomainObject(),
                    parent.getLabelIndex(),
                    parent.getSubLabelIndex()
            );
            if (parent_label != null) {
              LabelCandidate parent_info = (LabelCandidate) parent_label.getProperties().get(LABELING_INFO_KEY);
              if (parent_info == null) {
                throw new IllegalStateException("Found label without force based label info : " + parent_label.getLabelIdentifier());
              }
              // Shifts the copied location by the parent anchor point of the previous location
              // plus the sub-pixel part of the parent's current position.
              label_location.setLocationX(label_location.getLocationX() + parent_anchor_point.x + fractionalPart(parent_info.getLabelX()));
              label_location.setLocationY(label_location.getLocationY() + parent_anchor_point.y + fractionalPart(parent_info.getLabelY()));
            }
          }
        }
      }
    } else {
      // Update label mode flags to their default values.
      label_location.setLabelEditMode(2);
      if (previous_location != null) {
        // Flags from the previous location are kept on top of the base value, except 0x10, which
        // is cleared below.
        label_location.setLabelEditMode(label_location.getLabelEditMode() | previous_location.getLabelEditMode());
      }

      // Clear the absolute location flag, enforcing the label offset on the label.
      label_location.setLabelEditMode(label_location.getLabelEditMode() & ~0x10);

      // Calculate reference point for defining label anchor location.
      Point object_anchor_point = aLabel.getLabeledObject().getObjectAnchorPoint();

      // Calculate label anchor point for defining label anchor location.
      Point label_anchor_offset = aLabel.getLabelAnchorOffset();

      if (object_anchor_point != null && label_anchor_offset != null) {
        TLcdLabelingUtil.adjustLabelLocationFromBoundsSFCT(object_anchor_point, label_anchor_offset, (int) info.getMinX(), (int) info.getMinY(), info.getRotation(), label_location);
        // The bounds were passed in as truncated ints, so the sub-pixel remainder of the
        // decluttered position is added back here.
        label_location.setLocationX(label_location.getLocationX() + fractionalPart(info.getMinX()));
        label_location.setLocationY(label_location.getLocationY() + fractionalPart(info.getMinY()));
      }
    }

    // Clears any parent bounds left in the prototype or in a copied sticky location.
    // setupParentLocation sets them again only when the parent label is in the list.
    label_location.setParentBounds(null, 0);

    setupParentLocation(aLabel, label_location, aLabelInfoList);

    TLcdLabelPlacement placement = new TLcdLabelPlacement(aLabel);
    placement.setLabelLocation(label_location);
    placement.setX((int) info.getMinX());
    placement.setY((int) info.getMinY());
    placement.setWidth(info.getWidth());
    placement.setHeight(info.getHeight());
    placement.setRotation(label_location.getRotation());

    // Each placement is registered with the checker as it is created, so the checker holds all
    // labels of this call once it returns.
    aConflictChecker.addLabelPlacement(placement);

    return placement;
  }

  private void setupParentLocation(TLcdCollectedLabelInfo aLabel, TLcdLabelLocation aLabelLocationSFCT, TLcdCollectedLabelInfoList aLabelInfoList) {
    TLcdLabelIdentifier parent = aLabel.getParentLabelIdentifier();
    if (parent != null) {
      TLcdCollectedLabelInfo parent_label = aLabelInfoList.getLabel(
              parent.getLayer(),
              parent.getDomainObject(),
              parent.getLabelIndex(),
              parent.getSubLabelIndex());
      if(parent_label == null){
        // A parent that is not in this label list leaves the location without a parent, and no
        // error is raised.
        return;
      }
      LabelCandidate parent_info = (LabelCandidate) parent_label.getProperties().get(LABELING_INFO_KEY);
      if (parent_info == null) {
        throw new IllegalStateException("Found label without force based label info : " + parent_label.getLabelIdentifier());
      }
      boolean absolute_location = (aLabelLocationSFCT.getLabelEditMode() & 0x10) != 0;
      if (!absolute_location) {
        Point object_anchor_point = aLabel.getLabeledObject().getObjectAnchorPoint();
        if (object_anchor_point == null) {
          throw new IllegalStateException("Found label without object anchor point : " + aLabel.getLabelIdentifier() + ". Label offset dependencies do not work without anchor point.");
        }

        // Relative label -> attach the parent label and its bounds.
        aLabelLocationSFCT.setParentLabel(parent);

        //Parent bounds needs to be relative to the object anchor point.
        Rectangle parent_bounds = new Rectangle((int) parent_info.getMinX(), (int) parent_info.getMinY(), parent_info.getWidth(), parent_info.getHeight());
        // Bounds of the parent of a relative label are expressed against the object anchor point.
        // A parent at (120, 80) with an anchor at (100, 100) becomes (20, -20).
        parent_bounds.x -= object_anchor_point.x;
        parent_bounds.y -= object_anchor_point.y;
        aLabelLocationSFCT.setParentBounds(parent_bounds, parent_info.getRotation());

        // Calculate the location compared to the parent only now, that the parent bounds have been supplied to the label location
        Point new_anchor_point = new Point();
        if (aLabelLocationSFCT.getAnchorPoint(new_anchor_point)) {
          aLabelLocationSFCT.setLocationX(aLabelLocationSFCT.getLocationX() - new_anchor_point.x - fractionalPart(parent_info.getMinX()));
          aLabelLocationSFCT.setLocationY(aLabelLocationSFCT.getLocationY() - new_anchor_point.y - fractionalPart(parent_info.getMinY()));
        }

      } else {
        // Absolute label -> remember the relationship with the parent and its unshifted bounds.
        aLabelLocationSFCT.setParentLabel(parent);
        Rectangle parent_bounds = new Rectangle((int) parent_info.getMinX(), (int) parent_info.getMinY(), parent_info.getWidth(), parent_info.getHeight());
        aLabelLocationSFCT.setParentBounds(parent_bounds, parent_info.getRotation());
      }
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, which calls Object.clone, so there is no recursion.
    return copy();
  }

  private static class LabelOrderComparator implements Comparator {
    public int compareLabels(TLcdCollectedLabelInfo label1, TLcdCollectedLabelInfo label2) {
      // Selected are more important than not selected.
      int selected1 = label1.getLabeledObject().isObjectSelected() ? 0 : 1;
      int selected2 = label2.getLabeledObject().isObjectSelected() ? 0 : 1;

      int diff = selected1 - selected2;
      if (diff != 0) {
        return diff;
      }

      // Priority is the most important afterwards.
      int priority1 = label1.getPriority();
      int priority2 = label2.getPriority();
      // Lower priority values sort first.
      diff = priority1 == priority2 ? 0 :
             priority1 < priority2 ? -1 : 1;
      if (diff != 0) {
        return diff;
      }

      // Labels of higher layer indices come first.
      Integer layer_pos1 = label1.getLabeledObject().getLayerIndex();
      Integer layer_pos2 = label2.getLabeledObject().getLayerIndex();

      // A missing layer index counts as -1, so such labels sort after those with any non-negative
      // index.
      int layer_index1 = layer_pos1 != null ? layer_pos1 : -1;
      int layer_index2 = layer_pos2 != null ? layer_pos2 : -1;
      diff = layer_index2 - layer_index1;
      if (diff != 0) {
        return diff;
      }

      // Ensure equal objects get sorted consistently.
      diff = label1.getLabelIdentifier().getLabelIndex() - label2.getLabelIdentifier().getLabelIndex();
      if (diff != 0) {
        return diff;
      }
      diff = label1.getLabelIdentifier().getSubLabelIndex() - label2.getLabelIdentifier().getSubLabelIndex();
      if (diff != 0) {
        return diff;
      }
      return 0;
    }

    @Override
    public int compare(Object o, Object o1) {
      return compareLabels((TLcdCollectedLabelInfo) o, (TLcdCollectedLabelInfo) o1);
    }

  }

}
