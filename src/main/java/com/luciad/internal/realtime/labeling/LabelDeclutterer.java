package com.luciad.internal.realtime.labeling;

import com.luciad.geometry.cartesian.TLcdCartesian;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.vecmath.Vector2f;

/**
 * A class for moving labels to make them de-cluttered.
 */
public class LabelDeclutterer {

  //Default parameters.

  private static final int MAX_ITERATIONS = 10;

  /**
   * THe force with which the desired position PULLS.
   */
  private static final float GRAVITY_FACTOR = 0.005f;


  /**
   * The maximum overlap force between two labels.
   */
  private static final float MAX_OVERLAP_FRACTION = 1f;


  /**
   * The force factor in case of overlap.
   */
  private static final float OVERLAP_FORCE_FACTOR = 0.2f;

  /**
   * Distance force margin fraction.
   */
  private static final float ANCHOR_FRACTION = 0.2f;

  /**
   * Distance in pixels used for the extra repulsion between labels that are very close to each other.
   */
  static final float EPSILON = 5f;

  /**
   * Margin used for the distance forces and the distance constraints.
   */
  private static final float DISTANCE_MARGIN = 25f;


  /**
   * The factor of distance force. Independent of the distance between the labels.
   */
  private static final float DISTANCE_FORCE_FACTOR = 8f;


  /**
   * The amount by which "strip" widths and heights are padded to prevent edge effects.
   */
  private static final int STRIP_PADDING = 20;

  private static final double MIN_OFFSET_FRACTION = 0.25;
  //Distance scale for snapping the label back (as fraction of the distance travelled)
  private static final double SNAP_FRACTION = 0.25;

  // distance constraints
  private float minDistanceSquared = 0f;
  private float maxDistanceSquared = Float.POSITIVE_INFINITY;

  // angle constraints
  private float allowedAngle = 360f;
  private float allowedStartAngle = 0f;
  private float allowedEndAngle = 360f;

  private boolean constraintSnap = true;
  private boolean overlapForceEnabled = true;
  private boolean gravityEnabled = true;

  /**
   * Specifies if the repulsion force is enabled.
   * <ul>
   * <li/>When the overlap force is disabled, there is also no repulsion when labels are close to each other.
   * Their distance is irrelevant. This is usually desired.
   * <li/>When the overlap force is enabled, the distance between two labels is relevant for the repulsion.
   * The overlap force will ensuring that two labels do not touch each other completely.
   * </ul>
   */
  public void setOverlapForceEnabled(boolean aEnabled) {
    overlapForceEnabled = aEnabled;
  }

  /**
   * Returns the setting that determines if the repulsion force is enabled.
   */
  public boolean isOverlapForceEnabled() {
    return overlapForceEnabled;
  }

  /**
   * Specifies if the gravity force is enabled.
   * A gravity force will weakly pull a label towards its original position.
   */
  public void setGravityEnabled(boolean aEnabled) {
    gravityEnabled = aEnabled;
  }

  /**
   * Returns the setting that determines if the gravity force is enabled.
   */
  public boolean isGravityEnabled() {
    return gravityEnabled;
  }

  /**
   * Whether the delcutterer should snap a label to a constraint or start fading it.
   *
   * @param aConstraintIsSnap Determines if a label gets moved to fullfill the constraint when the constraint is not fullfilled
   *                          Otherwise the label is marked as not placed
   */
  public void setConstraintSnap(boolean aConstraintIsSnap) {
    constraintSnap = aConstraintIsSnap;
  }

  /**
   * Returns whether the label should snap to a constraint or fade out when the constraint gets violated
   *
   * @return True if the label should be moved to fulfill the constraint, otherwise false
   */
  public boolean isConstraintSnap() {
    return constraintSnap;
  }

  /**
   * Set the minimal distance that it should have from its anchor point.
   *
   * @param aMinimumDistance distance in pixels
   */
  public void setMinDistance(float aMinimumDistance) {
    if (aMinimumDistance < 0) {
      throw new IllegalArgumentException("Minimum distance should be >= 0, not " + aMinimumDistance);
    }
    // The value is stored squared so it can be compared with squared lengths. Zero turns the
    // minimum off in moveLabel.
    minDistanceSquared = aMinimumDistance * aMinimumDistance;
  }

  public float getMinDistance() {
    return (float) Math.sqrt(minDistanceSquared);
  }

  /**
   * Sets the maximum distance that a label should have from its anchor point.
   *
   * @param aMaximumDistance distance in pixels
   */
  public void setMaxDistance(float aMaximumDistance) {
    if (aMaximumDistance < 0) {
      throw new IllegalArgumentException("Maximum distance should be >= 0, not " + aMaximumDistance);
    }
    // Zero is accepted and activates the maximum with a limit of 0. Only Float.POSITIVE_INFINITY,
    // whose square stays infinite, turns the maximum off again.
    maxDistanceSquared = aMaximumDistance * aMaximumDistance;
  }

  public float getMaxDistance() {
    return (float) Math.sqrt(maxDistanceSquared);
  }

  /**
   * Set a prohibited area for the label relative to the anchor point.
   *
   * @param aArcAngle the 360-degree value of the angle (in degree).
   */
  public void setDisallowedAngle(float aArcAngle) {
    if (aArcAngle < 0 || aArcAngle > 360) {
      throw new IllegalArgumentException("Arc angle should be in [0, 360], not " + aArcAngle);
    }
    // The allowed arc starts at half the disallowed arc and spans allowedAngle, so the disallowed
    // arc is centered on angle 0. Example: disallowing 90 gives start 45 and a 270 degree allowed
    // span. Disallowing 0 gives 360, which turns the angle check off.
    allowedAngle = 360 - aArcAngle;
    float startAngle = (float) TLcdCartesian.normalizeAngle(aArcAngle / 2f);
    float endAngle = (float) TLcdCartesian.normalizeAngle(startAngle + allowedAngle);
    allowedStartAngle = allowedAngle >= 0 ? startAngle : endAngle;
    allowedEndAngle = allowedAngle >= 0 ? endAngle : startAngle;
  }

  public float getDisallowedAngle() {
    return 360f - allowedAngle;
  }

  /**
   * Attempts to declutter the area by moving the supplied labels around.
   *
   * @param aLabels             The list of labels to declutter.
   * @param aObstacles          Obstacles to avoid.
   * @param aWidth              Viewport width.
   * @param aHeight             Viewport height.
   * @param aMaxDeclutterTimeMs The amount of time the declutter operation may take, in ms.
   */
  public void declutter(List<LabelCandidate> aLabels, List<LabelCandidate> aObstacles, int aWidth, int aHeight, int aMaxDeclutterTimeMs) {
    long start = System.currentTimeMillis();
    long iteration_end = start;
    long iteration_delta = 0;
    int iteration = 0;
    // The loop stops when elapsed time plus the duration of the last sweep would reach the budget,
    // so it assumes the next sweep takes as long as the previous one. The first sweep runs
    // whenever aMaxDeclutterTimeMs is positive, and a zero or negative budget runs none. At most
    // MAX_ITERATIONS sweeps run.
    for (long total_time = 0; iteration < MAX_ITERATIONS && total_time + iteration_delta < aMaxDeclutterTimeMs; iteration++) {
      sweepLabels(aLabels, aObstacles, aWidth, aHeight);
      long time = System.currentTimeMillis();
      iteration_delta = time - iteration_end;
      iteration_end = time;
      total_time = iteration_end - start;
    }

    // After the sweeps, a label for which hasMovedSignificantly returns false is translated so that
    // its min corner lands on (getLabelX, getLabelY). The others keep their new position.
    // Accumulated state is reset for every label either way.
    for (LabelCandidate label : aLabels) {
      if (!hasMovedSignificantly(label)) {
        label.translate(label.getLabelX() - label.getMinX(), label.getLabelY() - label.getMinY());
      }
      label.resetAccumulated();
    }
  }

  /**
   * Returns false when the min corner is within SNAP_FRACTION of (getLabelX, getLabelY) on both
   * axes, or when its squared offset is below SNAP_FRACTION times the squared getDistance. Because
   * squares are compared, the second test means a ratio of 0.5 on plain distances. Example: a
   * distance of 20 and a final offset of 8 give 64 < 0.25 * 400 = 100, so false.
   */
  private boolean hasMovedSignificantly(LabelCandidate label) {
    float dx = label.getLabelX() - label.getMinX();
    float dy = label.getLabelY() - label.getMinY();
    if (Math.abs(dx) < SNAP_FRACTION && Math.abs(dy) < SNAP_FRACTION) {
      return false;
    }

    double finalDistSqr = dx * dx + dy * dy;
    double intermediateDistSqr = label.getDistance() * label.getDistance();
    if (finalDistSqr < intermediateDistSqr * SNAP_FRACTION) {
      return false;
    }

    return true;
  }

  /**
   * Sweep the labels, accumulating the forces acting on them, then alter their positions to remove overlaps.
   *
   * @param aLabels     List of labels to sweep.
   * @param aObstacles  Obstacles to avoid.
   * @param aViewWidth  Maximum x value for labels.
   * @param aViewHeight Maximum y value for labels.
   */
  protected void sweepLabels(List<LabelCandidate> aLabels, List<LabelCandidate> aObstacles, int aViewWidth, int aViewHeight) {
    //Create a list of all items to be used in sorting.
    LabelCandidate[] total_list = new LabelCandidate[aLabels.size() + aObstacles.size()];
    for (int i = 0; i < aLabels.size(); i++) {
      total_list[i] = aLabels.get(i);
    }
    for (int i = 0; i < aObstacles.size(); i++) {
      total_list[aLabels.size() + i] = aObstacles.get(i);
    }

    // The strip half-extents are the full size of the largest label (padding included) plus
    // STRIP_PADDING. Two boxes no wider than W can only overlap when their centers are less than W
    // apart, so every overlapping pair falls inside the strip. Example: a largest label of 80 x 20
    // gives half-width 100 and half-height 40. Labels outside this range get no distance force.
    Dimension largest_label = new Dimension(0, 0);
    computeLargestLabelSize(total_list, largest_label);

    // Offsets must be cleared before this sweep's forces are added. Only aLabels are reset.
    resetLabelState(aLabels);

    //Sort them primarily by Y.
    Arrays.sort(total_list, new YOrderComparator());

    //Pad a half-box.
    LabelSweep strip = new LabelSweep(total_list, largest_label.width + STRIP_PADDING, largest_label.height + STRIP_PADDING);

    //Use the stripped version of the list to apply repulsions.
    while (strip.hasNextLabel()) { //Sweeps through the labels in y order.
      strip.advance(); //Update the state of the strip.
      LabelCandidate label = strip.currentLabel();

      //Apply a force towards the desired location.
      applyGravity(label);

      //Repel the labels that are close to this one.
      Iterator<LabelCandidate> close_labels = strip.closeLabels();
      while (close_labels.hasNext()) {
        LabelCandidate other = close_labels.next();
        // closeLabels includes the current label itself. When two labels lie strictly within each
        // other's strip, the pair is visited from both sides. Each call pushes both labels, so
        // that pair's force is applied twice.
        if (other != label) {
          applyRepulsion(label, other);
        }
      }
    }

    // Positions change only here, after the whole sweep. During the sweep, forces are only
    // accumulated. This keeps fixed the centers that order the sorted array and the TreeSet inside
    // LabelSweep while those structures are in use.
    constrainAllLabels(aLabels, aViewWidth, aViewHeight);
  }

  /**
   * Compute the dimensions of the largest label in order to create a strip size.
   *
   * @param aLabels           Array of labels.
   * @param aLargestLabelSFCT Longest label in each dimension across all labels.
   */
  private void computeLargestLabelSize(LabelCandidate[] aLabels, Dimension aLargestLabelSFCT) {
    for (LabelCandidate label : aLabels) {
      int width, height;
      // Padding counts on both sides and is truncated to int. Rotated labels use their
      // axis-aligned rotated bounds instead.
      width = label.getWidth() + (int) (2 * label.getPadding());
      height = label.getHeight() + (int) (2 * label.getPadding());
      if (label.getRotation() != 0) {
        Rectangle2D axis_aligned_bounds = label.getRotatedBounds();
        width = (int) axis_aligned_bounds.getWidth() + (int) (2 * label.getPadding());
        height = (int) axis_aligned_bounds.getHeight() + (int) (2 * label.getPadding());
      }
      if (width > aLargestLabelSFCT.width) {
        aLargestLabelSFCT.width = width;
      }
      if (height > aLargestLabelSFCT.height) {
        aLargestLabelSFCT.height = height;
      }
    }
  }

  /**
   * Resets the offsets of all labels.
   *
   * @param aLabels List of labels.
   */
  private void resetLabelState(List<LabelCandidate> aLabels) {
    for (LabelCandidate label : aLabels) {
      label.resetOffsets();
    }
  }

  //==========================================================================
  //Force computations.

  /**
   * Applies a small force pulling the label towards its desired location, unless gravity is disabled
   * or the label is sticky.
   *
   * @param aLabel Label to apply the gravity to.
   */
  protected void applyGravity(LabelCandidate aLabel) {
    if (!gravityEnabled) {
      return;
    }

    if (aLabel.isSticky()) {
      return;
    }

    // Each sweep pulls by 0.5% of the gap between the desired position and the current min corner:
    // 100 px away gives 0.5 px.
    float gravityX = (aLabel.getDesiredX() - aLabel.getMinX()) * GRAVITY_FACTOR;
    float gravityY = (aLabel.getDesiredY() - aLabel.getMinY()) * GRAVITY_FACTOR;

    aLabel.addOffset(gravityX, gravityY);
  }

  /**
   * Computes the displacement that should be added to a label in order to move it a minimum distance and maximum distance away from the anchor point.
   *
   * @param aLabel             The primary label to be moved.
   * @param aMinDistanceSqr sq minDistances to keep from anchor points and labels
   * @param aMaxDistanceSqr sq maxDistances to keep from anchor points
   * @return The correction to be applied to the label to keep it at minimal and maximal distance from the anchor point
   */
  private Vector2f computeAnchorOffset(LabelCandidate aLabel, float aMinDistanceSqr, float aMaxDistanceSqr) {
    // This is the gap from the anchor point (or master center) to the label's bounds, zero along
    // any axis where they overlap. It points from the anchor toward the label, so a positive scale
    // pushes the label away and a negative scale pulls it back.
    Vector2f anchorDisplacement = computeAnchorDisplacement(aLabel);
    float currentDistSqr = anchorDisplacement.lengthSquared();
    double scale = 0;

    //If the anchor point is inside the label, push the label away along the direction from the anchor to its center.
    if (aLabel.getRotatedBounds().contains(aLabel.getAnchorX(), aLabel.getAnchorY())) {
      // Compute the displacement from the anchor point to the center of the label
      anchorDisplacement.set(aLabel.getCenterX() - aLabel.getAnchorX(), aLabel.getCenterY() - aLabel.getAnchorY());
      anchorDisplacement.normalize();
      // The unit vector is scaled by the squared minimum, so its length is the squared minimum
      // distance. The next line then gives scale = (1 - 1/minDistance) * ANCHOR_FRACTION. Example:
      // a 10 px minimum gives a 100 px vector and scale 0.18, an 18 px push before moveLabel
      // applies its 0.6.
      anchorDisplacement.scale(aMinDistanceSqr);

      currentDistSqr = anchorDisplacement.lengthSquared();
      scale = (1 - Math.sqrt(aMinDistanceSqr / currentDistSqr)) * ANCHOR_FRACTION;
    } else {
      // DISTANCE_MARGIN is added to squared values here, not to pixels. With a 10 px maximum, the
      // pull starts beyond 125 (about 11.2 px). A 20 px gap (400) gives scale -0.5: a vector back
      // toward the anchor, half the gap long, that would bring the gap to 10 px.
      if (currentDistSqr > aMaxDistanceSqr + DISTANCE_MARGIN) {
        scale = -(1 - Math.sqrt(aMaxDistanceSqr / currentDistSqr));
      } else if (currentDistSqr < aMinDistanceSqr - DISTANCE_MARGIN) {
        // The same margin applies on the minimum side. With a 10 px minimum, the push starts below
        // 75 (about 8.7 px). A 5 px gap (25) gives scale 0.5, moving the label 2.5 px further out.
        // Between the two thresholds the scale stays 0 and the result is the zero vector.
        scale = 1 - Math.sqrt(currentDistSqr / aMinDistanceSqr);
      }
    }
    anchorDisplacement.scale((float) scale);

    return anchorDisplacement;

  }

  /**
   * A full circle always matches. When aToAngle < aFromAngle the arc wraps past 0: from 300 to 60,
   * it contains 10 and 330 but not 90. Both bounds are inclusive.
   */
  private static boolean isAngleInArc(float aFromAngle, float aToAngle, float aArcAngle, float aAngle) {
    if (aArcAngle >= 360 || aArcAngle <= -360) {
      return true;
    }
    if (aToAngle < aFromAngle) {
      return aAngle >= aFromAngle || aAngle <= aToAngle;
    }
    return aAngle >= aFromAngle && aAngle <= aToAngle;
  }

  /**
   * Y is negated because screen y grows downward, so the azimuth is taken in a y-up frame.
   */
  private static float computeScreenAngle(float aX1, float aY1, float aX2, float aY2) {
    return (float) TLcdCartesian.normalizeAngle(90.0 - Math.toDegrees(TLcdCartesian.forwardAzimuth2D(aX1, -aY1, aX2, -aY2)));
  }

  /**
   * Applies repulsion forces between two labels that overlap or are close to each other.
   *
   * @param aLabel1 The primary label that we will repel.
   * @param aLabel2 The label that will be repelling.
   */
  protected void applyRepulsion(LabelCandidate aLabel1, LabelCandidate aLabel2) {
    float ix, iy;

    //Related labels do not repel each other based on their distance.
    float distance_factor = LabelCandidate.areRelated(aLabel1, aLabel2) ? 0 : DISTANCE_FORCE_FACTOR;


    // Add padding and account for overlap
    float minX1 = aLabel1.getMinX() - aLabel1.getPadding();
    float maxX1 = aLabel1.getMaxX() + aLabel1.getPadding();
    float minY1 = aLabel1.getMinY() - aLabel1.getPadding();
    float maxY1 = aLabel1.getMaxY() + aLabel1.getPadding();

    if (aLabel1.getRotation() != 0) {
      Rectangle2D axis_aligned_bounds = aLabel1.getRotatedBounds();
      minX1 = (float) axis_aligned_bounds.getMinX() - aLabel1.getPadding();
      maxX1 = (float) axis_aligned_bounds.getMaxX() + aLabel1.getPadding();
      minY1 = (float) axis_aligned_bounds.getMinY() - aLabel1.getPadding();
      maxY1 = (float) axis_aligned_bounds.getMaxY() + aLabel1.getPadding();
    }


    float minX2 = aLabel2.getMinX() - aLabel2.getPadding();
    float maxX2 = aLabel2.getMaxX() + aLabel2.getPadding();
    float minY2 = aLabel2.getMinY() - aLabel2.getPadding();
    float maxY2 = aLabel2.getMaxY() + aLabel2.getPadding();

    if (aLabel2.getRotation() != 0) {
      Rectangle2D axis_aligned_bounds = aLabel2.getRotatedBounds();
      minX2 = (float) axis_aligned_bounds.getMinX() - aLabel2.getPadding();
      maxX2 = (float) axis_aligned_bounds.getMaxX() + aLabel2.getPadding();
      minY2 = (float) axis_aligned_bounds.getMinY() - aLabel2.getPadding();
      maxY2 = (float) axis_aligned_bounds.getMaxY() + aLabel2.getPadding();
    }

    //calculation overlap
    float vertical_distance_right = maxX1 - minX2;
    float vertical_distance_left = maxX2 - minX1;
    float horizontal_distance_up = maxY1 - minY2;
    float horizontal_distance_down = maxY2 - minY1;

    // The comparisons are strict, so boxes whose padded edges just touch do not overlap and get
    // the distance force instead.
    boolean labelsOverlap = vertical_distance_right > 0 && vertical_distance_left > 0 && horizontal_distance_up > 0 && horizontal_distance_down > 0;

    float fI, fA;
    if (labelsOverlap) {
      ix = Math.min(vertical_distance_right, vertical_distance_left);
      iy = Math.min(horizontal_distance_up, horizontal_distance_down);

      //overlap factor
      float overlap = Math.min(Math.abs(ix), Math.abs(iy));
      // fI grows by 0.2 per pixel of the smaller penetration depth and caps at 1 from 5 px on. It
      // applies even when the overlap force is disabled, since only fA depends on that setting.
      // Example: a 3 px overlap with the overlap force enabled gives 0.6 + 0.2 = 0.8.
      fI = Math.min(OVERLAP_FORCE_FACTOR * overlap, MAX_OVERLAP_FRACTION);
      // In case of overlap, only apply force if the overlap force is enabled.
      fA = overlapForceEnabled ? OVERLAP_FORCE_FACTOR : 0;
    } else {
      fI = 0f;
      fA = 0f;
    }

    // Distance factor. The larger the distance, the lesser the force is.
    float fD = 0;
    // Only non-overlapping pairs get a distance force, and only when the overlap force is enabled.
    // Related labels have distance_factor 0, so they are skipped too.
    if (overlapForceEnabled && distance_factor > 0 && !labelsOverlap) { // If there is an overlap, the overlap vector will take care of the distance
      //find the minimal distance between the 2 bounds
      float dMinSquared = computeMinDistanceSquared(aLabel1, aLabel2, labelsOverlap);

      // fD falls off with the squared gap: a 10 px gap gives 8 / 100 = 0.08. Any gap of 5 px or
      // less is floored at 8 / 25 = 0.32.
      fD = distance_factor / Math.max(DISTANCE_MARGIN, dMinSquared);

      if (dMinSquared < DISTANCE_MARGIN && !labelsOverlap) {
        // The labels are very close: add an extra force that is linear with the distance between the labels.
        float d = (float) Math.sqrt(dMinSquared);
        // A 2 px gap gives 0.32 + 0.0667 * 3, about 0.52. At zero gap the extra term adds about
        // 0.33.
        fD += 0.06666667f * (EPSILON - d);
      }
    }

    //Get the direction to move.
    float dx = aLabel1.getCenterX() - aLabel2.getCenterX();
    float dy = aLabel1.getCenterY() - aLabel2.getCenterY();
    float distance = (float) Math.sqrt(dx * dx + dy * dy);

    //If the centers coincide, push along the x axis, with the direction chosen by the label IDs.
    if (distance == 0f) {
      // Coinciding centers give no direction, so the x axis is used. The sign comes from the IDs,
      // so swapping the arguments flips it and both calls push the pair apart the same way.
      // Setting distance to 1 keeps the magnitude at fI + fA + fD.
      dx = aLabel1.getID() < aLabel2.getID() ? 1f : -1f;
      dy = 0f;
      distance = 1f;
    }

    //Update the shift force.
    float force = (fI + fA + fD) / distance;
    // (dx, dy) / distance is the unit vector from label 2's center to label 1's. Each label
    // therefore receives a delta of size fI + fA + fD along it, in opposite directions.
    float forceX = force * dx;
    float forceY = force * dy;
    // Obstacles also receive deltas here but are never moved, since only aLabels pass through
    // constrainAllLabels.
    aLabel1.addDelta(forceX, forceY);
    aLabel2.addDelta(-forceX, -forceY);
  }

  /**
   * Compute minimal distance between two rectangular regions.
   *
   * @param aBounds1        Label bounds.
   * @param aBounds2        Label bounds.
   * @param aBoundsOverlap  True if the labels overlap.
   * @return The minimal squared distance between the two rectangles.
   */
  private static float computeMinDistanceSquared(LabelCandidate aBounds1, LabelCandidate aBounds2, boolean aBoundsOverlap) {
    return aBoundsOverlap ? 0 : computeSeparationVector(aBounds1, aBounds2).lengthSquared();
  }

  /**
   * Computes the separation vector between the anchor point of the label (or the center of its master) and the label.
   *
   * @param aLabel Label bounds.
   * @return The separation vector between the anchor point and the label.
   */
  public static Vector2f computeAnchorDisplacement(LabelCandidate aLabel) {
    LabelCandidate anchorInfo = new LabelCandidate();

    // If the label has a master, measure from the center of the master instead of from its own anchor point
    if (aLabel.getMaster() != null) {
      anchorInfo.initialize(0, 0, aLabel.getMaster().getCenterX(), aLabel.getMaster().getCenterY(), 0, 0, 0, 0, 0, 0, 0, true, true);
    } else {
      anchorInfo.initialize(0, 0, aLabel.getAnchorX(), aLabel.getAnchorY(), 0, 0, 0, 0, 0, 0, 0, true, true);
    }

    return computeSeparationVector(anchorInfo, aLabel);
  }

  private static Vector2f computeSeparationVector(LabelCandidate aBounds1, LabelCandidate aBounds2) {
    float minX1, maxX1, minY1, maxY1;
    minX1 = aBounds1.getMinX() - aBounds1.getPadding();
    maxX1 = aBounds1.getMaxX() + aBounds1.getPadding();
    minY1 = aBounds1.getMinY() - aBounds1.getPadding();
    maxY1 = aBounds1.getMaxY() + aBounds1.getPadding();

    if (aBounds1.getRotation() != 0) {
      Rectangle2D axis_aligned_bounds = aBounds1.getRotatedBounds();
      minX1 = (float) axis_aligned_bounds.getMinX() - aBounds1.getPadding();
      maxX1 = (float) axis_aligned_bounds.getMaxX() + aBounds1.getPadding();
      minY1 = (float) axis_aligned_bounds.getMinY() - aBounds1.getPadding();
      maxY1 = (float) axis_aligned_bounds.getMaxY() + aBounds1.getPadding();
    }

    float minX2, maxX2, minY2, maxY2;
    minX2 = aBounds2.getMinX() - aBounds2.getPadding();
    maxX2 = aBounds2.getMaxX() + aBounds2.getPadding();
    minY2 = aBounds2.getMinY() - aBounds2.getPadding();
    maxY2 = aBounds2.getMaxY() + aBounds2.getPadding();

    if (aBounds2.getRotation() != 0) {
      Rectangle2D axis_aligned_bounds = aBounds2.getRotatedBounds();
      minX2 = (float) axis_aligned_bounds.getMinX() - aBounds2.getPadding();
      maxX2 = (float) axis_aligned_bounds.getMaxX() + aBounds2.getPadding();
      minY2 = (float) axis_aligned_bounds.getMinY() - aBounds2.getPadding();
      maxY2 = (float) axis_aligned_bounds.getMaxY() + aBounds2.getPadding();
    }

    /* Check Bound 2 against bound1: find the "out codes" of its corners.
       The out code is a 4-bit flag where each bit represents whether the point is beyond the given edge (in order TRBL).
    */
    int o1 = computeOutCode(aBounds1, minX2, minY2);
    int o2 = computeOutCode(aBounds1, maxX2, maxY2);
    float dx;
    // Only the min and max corners of box 2 are tested: if both lie beyond the same edge of box 1,
    // the whole box does. A corner exactly on an edge sets no bit, so touching boxes count as
    // crossing and give 0 on that axis.
    if (((o1 & 1) != 0) && ((o2 & 1) != 0)) {
      //Entirely to the left.
      dx = -(minX1 - maxX2);
    } else if (((o1 & 4) != 0) && ((o2 & 4) != 0)) {
      //Entirely to the right.
      dx = minX2 - maxX1;
    } else //Crossing in the x direction.
    {
      dx = 0;
    }
    float dy;
    if (((o1 & 8) != 0) && ((o2 & 8) != 0)) {
      //Entirely above.
      dy = -(minY1 - maxY2);
    } else if (((o1 & 2) != 0) && ((o2 & 2) != 0)) {
      //Entirely below.
      dy = minY2 - maxY1;
    } else //Crossing in the y direction.
    {
      dy = 0;
    }

    // The vector points from box 1 toward box 2. When the boxes cross on one axis, only the other
    // axis counts. A diagonal gap gives the corner offset: 3 px right and 4 px below gives (3, 4),
    // with squared length 25.
    return new Vector2f(dx, dy);
  }

  /**
   * Compute clipping codes for a rectangular region.
   *
   * @param aLabel Label bounds.
   * @param x      X-location of the point.
   * @param y      Y-location of the point.
   * @return The bits of a four dimensional number indicating whether the point is left, right, above, or below the bounded region.
   */
  private static int computeOutCode(LabelCandidate aLabel, float x, float y) {
    // Bits are 1 left, 4 right, 8 above (smaller y) and 2 below, tested against padded bounds.
    // This matches the bounds the caller computes for box 1.
    int out = 0;
    if (aLabel.getRotation() == 0) {
      if (x < (aLabel.getMinX() - aLabel.getPadding())) {
        out |= 1;
      } else if (x > (aLabel.getMaxX() + aLabel.getPadding())) {
        out |= 4;
      }
      if (y < (aLabel.getMinY() - aLabel.getPadding())) {
        out |= 8;
      } else if (y > (aLabel.getMaxY() + aLabel.getPadding())) {
        out |= 2;
      }
    } else {
      Rectangle2D axis_aligned_bounds = aLabel.getRotatedBounds();
      if (x < (axis_aligned_bounds.getMinX() - aLabel.getPadding())) {
        out |= 1;
      } else if (x > (axis_aligned_bounds.getMaxX() + aLabel.getPadding())) {
        out |= 4;
      }
      if (y < (axis_aligned_bounds.getMinY() - aLabel.getPadding())) {
        out |= 8;
      } else if (y > (axis_aligned_bounds.getMaxY() + aLabel.getPadding())) {
        out |= 2;
      }
    }
    return out;
  }

  /**
   * Move the label or snap it back to bounds.
   *
   * @param aLabels Array of labels to apply the repositioning to.
   * @param aWidth  Maximum x value for labels.
   * @param aHeight Maximum y value for labels.
   */
  private void constrainAllLabels(List<LabelCandidate> aLabels, int aWidth, int aHeight) {
    for (LabelCandidate label : aLabels) {
      // Sticky labels are never moved or clamped, and gravity skips them too.
      if (!label.isSticky()) {
        moveLabel(label, aWidth, aHeight);
      }
    }
  }

  /**
   * Attempts to move the current label to the ideal position based on the current
   * forces.
   *
   * @param aLabel      The label to move.
   * @param aViewWidth  Maximum x value for labels.
   * @param aViewHeight Maximum y value for labels.
   */
  protected void moveLabel(LabelCandidate aLabel, int aViewWidth, int aViewHeight) {
    float centerXOld = aLabel.getCenterX();
    float centerYOld = aLabel.getCenterY();

    //Add up all forces/deltas applied to this particular label.
    float forceX = sumForceX(aLabel);
    float forceY = sumForceY(aLabel);

    // Forces are applied first, then clamping, then the angle and distance constraints. Those
    // constraints translate after keepInView, so a constrained label can end up partly outside the
    // view.
    aLabel.translate(forceX, forceY);

    if (aLabel.isClampLabel()) {
      //Keep the label inside the view.
      keepInView(aLabel, 0, 0, aViewWidth - 1, aViewHeight - 1);
    }

    if (Math.abs(allowedAngle) < 360) {
      float angle = computeScreenAngle(aLabel.getAnchorX(), aLabel.getAnchorY(), aLabel.getCenterX(), aLabel.getCenterY());
      float fromAngle = allowedStartAngle;
      float toAngle = allowedEndAngle;

      // NaN means no object rotation; otherwise the allowed arc turns with the object.
      if (!Float.isNaN(aLabel.getObjectRotation())) {
        fromAngle = (float) TLcdCartesian.normalizeAngle(fromAngle + aLabel.getObjectRotation());
        toAngle = (float) TLcdCartesian.normalizeAngle(toAngle + aLabel.getObjectRotation());
      }

      if (!isAngleInArc(fromAngle, toAngle, allowedAngle, angle)) {
        if (constraintSnap) {
          // snap
          Vector2f rotated = new Vector2f(aLabel.getCenterX() - aLabel.getAnchorX(), aLabel.getCenterY() - aLabel.getAnchorY());
          Vector2f anchorToCenter = new Vector2f(aLabel.getCenterX() - aLabel.getAnchorX(), aLabel.getCenterY() - aLabel.getAnchorY());

          double delta1 = TLcdCartesian.normalizeAngle(angle - fromAngle);
          double delta2 = TLcdCartesian.normalizeAngle(angle - toAngle);
          // rotate the vector clockwise or counter-clockwise, depending on which one is closer
          double delta = Math.abs(delta1) < Math.abs(delta2) ? delta1 : delta2;
          // This rotates the anchor-to-center vector by delta, keeping the label's distance to the
          // anchor and changing only its angle. Screen y grows downward, so rotating by (angle -
          // boundary) brings the angle from computeScreenAngle onto that boundary.
          rotated.set((float) (Math.cos(Math.toRadians(delta)) * anchorToCenter.x - Math.sin(Math.toRadians(delta)) * anchorToCenter.y),
                      (float) (Math.sin(Math.toRadians(delta)) * anchorToCenter.x + Math.cos(Math.toRadians(delta)) * anchorToCenter.y));

          aLabel.translate(rotated.x - anchorToCenter.x, rotated.y - anchorToCenter.y);
        } else {
          // fade
          aLabel.setPlaced(false);
        }
      }
    }

    // Distance constraints
    if (minDistanceSquared > 0 || maxDistanceSquared != Float.POSITIVE_INFINITY) {
      Vector2f displacement = computeAnchorOffset(aLabel, minDistanceSquared, maxDistanceSquared);

      if (displacement.lengthSquared() > 0) {
        if (constraintSnap) {
          // snap
          displacement.scale(0.6f);
          aLabel.translate(displacement.x, displacement.y);
        } else {
          // The label is flagged as not placed but keeps the move from the forces.
          aLabel.setPlaced(false);
        }
      }
    }

    //Get the new center, compute distance traveled, update distance.
    float centerXNew = aLabel.getCenterX();
    float centerYNew = aLabel.getCenterY();
    // Adds the distance the center moved in this sweep, including constraint corrections.
    aLabel.addDistance((float) TLcdCartesian.distance2D(centerXOld, centerYOld, centerXNew, centerYNew));

  }

  //Utility methods

  /**
   * Combine forces from the label and its connected sticky labels.
   *
   * @param aLabel The label to find the x-forces.
   * @return The sum of the forces in the x dimension.
   */
  private float sumForceX(LabelCandidate aLabel) {
    //First, get own force.
    float forceX = aLabel.getDeltaX() + aLabel.getOffsetX();
    if (aLabel.getSlaves() != null) {
      //Add the forces of the slaves, dividing their offsets by the number of labels in the group.
      int slave_count = aLabel.getSlaves().size();
      for (LabelCandidate slave : aLabel.getSlaves()) {
        // Slave deltas count fully, but each slave's offset is divided by the group size: with 3
        // slaves, each slave's offset contributes a quarter.
        forceX += (slave.getDeltaX() + slave.getOffsetX() / (1f + slave_count));
      }
    }
    return forceX;
  }

  /**
   * Combine forces from the label and its connected sticky labels.
   *
   * @param aLabel The label to find the y-forces.
   * @return The sum of the forces in the y dimension.
   */
  private float sumForceY(LabelCandidate aLabel) {
    //First, get own force.
    float forceY = aLabel.getDeltaY() + aLabel.getOffsetY();
    if (aLabel.getSlaves() != null) {
      //Add the forces of the slaves, dividing their offsets by the number of labels in the group.
      int slave_count = aLabel.getSlaves().size();
      for (LabelCandidate slave : aLabel.getSlaves()) {
        forceY += (slave.getDeltaY() + slave.getOffsetY() / (1f + slave_count));
      }
    }
    return forceY;
  }

  /**
   * Moves the label so that its bounds, together with those of its slaves, lie within the given range.
   * Does nothing for labels that have a master.
   *
   * @param aLabel      The label to keep in view.
   * @param aMinX       Minimum x value for labels.
   * @param aMinY       Minimum y value for labels.
   * @param aMaxX       Maximum x value for labels.
   * @param aMaxY       Maximum y value for labels.
   */
  private static void keepInView(LabelCandidate aLabel, int aMinX, int aMinY, int aMaxX, int aMaxY) {
    if (aLabel.getMaster() == null) {
      float xmin = aLabel.getMinX() - aLabel.getPadding();
      float xmax = aLabel.getMaxX() + aLabel.getPadding();
      float ymin = aLabel.getMinY() - aLabel.getPadding();
      float ymax = aLabel.getMaxY() + aLabel.getPadding();

      if (aLabel.getRotation() != 0) {
        Rectangle2D axis_aligned_bounds = aLabel.getRotatedBounds();
        xmin = (float) axis_aligned_bounds.getMinX() - aLabel.getPadding();
        xmax = (float) axis_aligned_bounds.getMaxX() + aLabel.getPadding();
        ymin = (float) axis_aligned_bounds.getMinY() - aLabel.getPadding();
        ymax = (float) axis_aligned_bounds.getMaxY() + aLabel.getPadding();
      }

      if (aLabel.getSlaves() != null) {
        for (LabelCandidate slave : aLabel.getSlaves()) {
          if (slave.getRotation() == 0) {
            xmin = Math.min(xmin, slave.getMinX() - slave.getPadding());
            xmax = Math.max(xmax, slave.getMaxX() + slave.getPadding());
            ymin = Math.min(ymin, slave.getMinY() - slave.getPadding());
            ymax = Math.max(ymax, slave.getMaxY() + slave.getPadding());
          } else {
            Rectangle2D axis_aligned_bounds = slave.getRotatedBounds();
            xmin = Math.min(xmin, (float) axis_aligned_bounds.getMinX() - slave.getPadding());
            xmax = Math.max(xmax, (float) axis_aligned_bounds.getMaxX() + slave.getPadding());
            ymin = Math.min(ymin, (float) axis_aligned_bounds.getMinY() - slave.getPadding());
            ymax = Math.max(ymax, (float) axis_aligned_bounds.getMaxY() + slave.getPadding());
          }
        }
      }

      // Because of the else-if, a group wider than the view is aligned to aMinX and still
      // overflows at aMaxX; y behaves the same. Only the label itself is translated; slaves only
      // widen the bounds checked.
      if (xmin < aMinX) {
        aLabel.translate(aMinX - xmin, 0);
      } else if (xmax > aMaxX) {
        aLabel.translate(aMaxX - xmax, 0);
      }
      if (ymin < aMinY) {
        aLabel.translate(0, aMinY - ymin);
      } else if (ymax > aMaxY) {
        aLabel.translate(0, aMaxY - ymax);
      }
    }
  }

  //Comparators===============================================================
  // Labels with equal centers are ordered by their IDs.

  /**
   * Comparator primarily for sorting by Y value of the center.
   */
  private static class YOrderComparator implements Comparator {
    /**
     * Compare center y values of the arguments to determine the order.
     */
    public int compareByY(LabelCandidate aBounds1, LabelCandidate aBounds2) {
      if (aBounds1.getCenterY() == aBounds2.getCenterY()) {
        return aBounds1.getID() - aBounds2.getID();
      } else {
        return (aBounds1.getCenterY() > aBounds2.getCenterY()) ? 1 : -1;
      }
    }

    public int compare(Object aLhs, Object aRhs) {
      return compareByY((LabelCandidate) aLhs, (LabelCandidate) aRhs);
    }
  }

  /**
   * Comparator primarily for sorting by X value of the center.
   */
  private static class XOrderComparator implements Comparator {
    /**
     * Compare center x values of the arguments to determine the order.
     */
    public int compareByX(LabelCandidate aBounds1, LabelCandidate aBounds2) {
      // The ID tie-break is needed because this comparator orders a TreeSet. A TreeSet drops an
      // element that compares equal to one already present, so two labels with the same center x
      // would otherwise lose one of them.
      if (aBounds1.getCenterX() == aBounds2.getCenterX()) {
        return aBounds1.getID() - aBounds2.getID();
      } else {
        return (aBounds1.getCenterX() > aBounds2.getCenterX()) ? 1 : -1;
      }
    }

    public int compare(Object aLhs, Object aRhs) {
      return compareByX((LabelCandidate) aLhs, (LabelCandidate) aRhs);
    }
  }

  /**
   * Sweeps over labels sorted by y, keeping the labels within a horizontal strip around the current label
   * in a set sorted by x.
   */
  private static class LabelSweep {
    private SortedSet<LabelCandidate> activeLabels;
    private LabelCandidate rangeLow;
    private LabelCandidate rangeHigh;
    private int removeIndex;
    private int currentIndex;
    private int addIndex;
    private LabelCandidate[] sortedLabels; // Sorting is handled outside of this class
    private int halfWidth;
    private int halfHeight;

    /**
     * @param aLabels           List of labels to iterate over.
     * @param aBoxHalfWidth     Half-width of the bounding box.
     * @param aStripHalfHeight  Half-height of the strip.
     */
    public LabelSweep(LabelCandidate[] aLabels, int aBoxHalfWidth, int aStripHalfHeight) {
      activeLabels = new TreeSet<>(new XOrderComparator());
      rangeLow = new LabelCandidate();
      rangeHigh = new LabelCandidate();
      removeIndex = 0;
      // The index starts at -1 so that the first advance lands on index 0. advance must run before
      // currentLabel.
      currentIndex = -1;
      addIndex = 0;
      //Set up the labels and strip size.
      sortedLabels = aLabels;
      halfWidth = aBoxHalfWidth;
      halfHeight = aStripHalfHeight;
    }

    /**
     * Determine if there is another label in the iteration list.
     *
     * @return True if there is another label to process, otherwise false.
     */
    public boolean hasNextLabel() {
      return currentIndex < sortedLabels.length - 1;
    }

    /**
     * Updates to the next label & corresponding strip (increments indices).
     */
    public void advance() {
      ++currentIndex;
      float centerY = currentLabel().getCenterY();

      // Both indices only move forward, which relies on the array being sorted by center y. Labels
      // more than halfHeight above the current center leave the set, and labels less than
      // halfHeight below it enter. The set therefore holds centers in [y - halfHeight, y +
      // halfHeight).
      while (removeIndex < currentIndex && centerY - sortedLabels[removeIndex].getCenterY() > halfHeight) {
        activeLabels.remove(sortedLabels[removeIndex]);
        ++removeIndex;
      }
      while (addIndex < sortedLabels.length && sortedLabels[addIndex].getCenterY() - centerY < halfHeight) {
        activeLabels.add(sortedLabels[addIndex]);
        ++addIndex;
      }
    }

    /**
     * Returns the current label in the iteration sequence.
     *
     * @return The current label in the iteration sequence.
     */
    public LabelCandidate currentLabel() {
      return sortedLabels[currentIndex];
    }

    /**
     * Returns an iterator over all labels whose centers fall within the range.
     *
     * @return the sorted set of labels whose centers fall within the range, primarily in the X direction.
     */
    public Iterator<LabelCandidate> closeLabels() {
      float centerX = currentLabel().getCenterX();

      //Create imaginary labels that exist within the search range and use them as limits for the tree search.
      rangeLow.setCenterX(centerX - halfWidth);
      rangeHigh.setCenterX(centerX + halfWidth);
      // The subset is a view bounded by rangeLow and rangeHigh themselves, and the next call
      // mutates them, so the returned iterator must be used up before closeLabels is called again.
      // The range is half-open: a center exactly at centerX + halfWidth is left out.
      return activeLabels.subSet(rangeLow, rangeHigh).iterator();
    }
  }
}
