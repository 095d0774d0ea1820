package com.luciad.realtime;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Declutters label positions.
 */
class LabelDeclutterer
    implements ListRangeCopier {

  /**
   * The maximum number of iterations the declutterer will run.
   * The higher this number the better the result, but the longer it takes to compute.
   */
  private static final int MAX_ITERATIONS = 10;

  /**
   * Factor that determines how strong the gravity force is towards the desired label location.
   */
  private static final float GRAVITY_FACTOR = .005f;

  /**
   * Maximum force that will be applied to labels, prevents forces from flying through the roof.
   */
  private static final float MAX_FORCE = 1.f;

  /**
   * The force that is applied to labels if they overlap one another.
   */
  private static final float OVERLAP_FACTOR = .2f;

  /**
   * The separation force that is defined by the distance between labels.
   */
  private static final float SEPARATION_FACTOR = .2f;

  /**
   * A necessary separation: when labels are too close, the separation force is increased
   * to encourage the labels to move apart.
   */
  private static final float EPSILON = 5.f;

  /**
   * A constant used in quick estimates to define the minimum distance between elements,
   * squared.
   */
  private static final float MIN_DISTANCE_SQUARED = EPSILON * EPSILON;

  /**
   * The factor used in quick approximations to determine a minimum distance
   * between two labels.
   */
  private static final float DISTANCE_FACTOR = 8.f;

  /**
   * The margin used to split the viewport into thin strips. The size of the
   * strips is then determined by the size of the largest label and this margin value.
   */
  private static final int STRIP_MARGIN = 20;

  /**
   * Constructor.
   */
  public LabelDeclutterer() {
  }

  /**
   * Performs the declutter operation on the list of labels.
   *
   * @param aLabels        List of labels
   * @param aLabelCount    total number of labels in list aLabels
   * @param aObstacles     List of obstacles, i.e. labels with a fixed location
   * @param aObstacleCount total number of labels in list aObstacles
   * @param aWidth         Width of view
   * @param aHeight        Height of view
   * @param aMaxTime       Maximum time the declutterer is allowed to spend
   */
  @Override
  public void copyElements(List aLabels, int aLabelCount, List aObstacles, int aObstacleCount, int aWidth, int aHeight, int aMaxTime) {
    doDeclutter(aLabels, aLabelCount, aObstacles, aObstacleCount, aWidth, aHeight, aMaxTime);
  }

  /**
   * Only the first aLabelCount entries of aLabels are moved. Obstacles, appended after them, push
   * and are pushed, but their forces are never cleared or applied.
   */
  private void doDeclutter(List aLabels, int aLabelCount, List aObstacles, int aObstacleCount, int aWidth, int aHeight, int aMaxTime) {
    long start = System.currentTimeMillis();
    long iteration_end = start;
    long iteration_delta = 0;

    long total_time = 0;

    LabelBounds[] total_list = new LabelBounds[aLabelCount + aObstacleCount];
    Dimension largest_label = new Dimension(0, 0);
    // The largest size is taken over labels and obstacles together, so any overlapping pair falls
    // inside one strip box.
    collectLabels(aLabels, aLabelCount, largest_label, 0, total_list);
    collectLabels(aObstacles, aObstacleCount, largest_label, aLabelCount, total_list);

    Comparator y_comp = new YOrderComparator();

    // The previous pass's duration predicts the next. With aMaxTime 50, 40 ms spent and 15 ms for
    // the last pass, 55 >= 50 stops the loop. The first pass runs whenever aMaxTime is positive.
    for (int iteration = 0; iteration < MAX_ITERATIONS && total_time + iteration_delta < aMaxTime; iteration++) {
      // addDelta and addForce accumulate, so forces are cleared before each pass.
      resetLabels(aLabels, aLabelCount);
      // Re-sorted every pass because labels moved; LabelStrip needs ascending centerY.
      Arrays.sort(total_list, y_comp);

      // Largest size plus margin is the half window: a largest label of 80 by 15 gives a box half
      // width of 100 and a strip half height of 35.
      LabelStrip strip = new LabelStrip(total_list, largest_label.width + STRIP_MARGIN, largest_label.height + STRIP_MARGIN);
      while (strip.hasNext()) {
        strip.advance();
        LabelBounds label = strip.getCurrent();

        // Pull label towards desired location.
        applyGravity(label);

        // The neighbours include the current label itself. A pair is usually visited from both
        // sides, and each visit pushes both labels.
        Iterator close_labels = strip.getNeighbors();
        while (close_labels.hasNext()) {
          LabelBounds other = (LabelBounds) close_labels.next();
          if (other != label) {
            // Of course, a label does not push its own sub label
            boolean sibling_sub_labels = label.getObject() == other.getObject() &&
                                         label.getLabelIndex() == other.getLabelIndex();
            applyRepulsion(label, other, sibling_sub_labels ? 0 : DISTANCE_FACTOR);
          }
        }
      }

      // Applied after the whole pass, so every force in a pass is computed from the same
      // positions.
      applyForces(aLabels, aLabelCount, aWidth, aHeight);

      // compute iteration time
      long time = System.currentTimeMillis();
      iteration_delta = time - iteration_end;
      iteration_end = time;
      // compute total time
      total_time = iteration_end - start;
    }
  }

  private void resetLabels(List aLabels, int aLabelCount) {
    for (int i = 0; i < aLabelCount; i++) {
      ((LabelBounds) aLabels.get(i)).clearForces();
    }
  }

  private void collectLabels(List aLabels, int aLabelCount, Dimension aLargestLabel, int aOffset, LabelBounds[] aTotal) {
    for (int i = 0; i < aLabelCount; i++) {
      LabelBounds labelBounds = (LabelBounds) aLabels.get(i);
      if (labelBounds.getWidth() > aLargestLabel.width) {
        aLargestLabel.width = labelBounds.getWidth();
      }
      if (labelBounds.getHeight() > aLargestLabel.height) {
        aLargestLabel.height = labelBounds.getHeight();
      }
      aTotal[aOffset + i] = labelBounds;
    }
  }

  /**
   * Determines forces of interest to the label and surrounding labels.
   */
  private static class LabelStrip {
    /**
     * The id tie-break keeps labels with equal centerX as separate set entries.
     */
    private SortedSet activeLabels = new TreeSet(new XOrderComparator());

    /**
     * Probes for subSet; only their centerX is set and they are never added to the set.
     */
    private LabelBounds boxMin = LabelBounds.createEmpty();
    private LabelBounds boxMax = LabelBounds.createEmpty();
    private LabelBounds[] labels;
    private int boxHalfWidth;
    private int stripHalfHeight;

    private int stripStart = 0;
    private int currentIndex = -1;
    private int stripEnd = 0;

    public LabelStrip(LabelBounds[] aLabels,
                      int aBoxHalfWidth, int aStripHalfHeight) {
      this.labels = aLabels;
      this.boxHalfWidth = aBoxHalfWidth;
      this.stripHalfHeight = aStripHalfHeight;
    }

    public boolean hasNext() {
      return currentIndex < labels.length - 1;
    }

    /**
     * Keeps the labels whose centerY lies within stripHalfHeight of the current one. The current
     * label always stays, since stripStart never passes currentIndex.
     */
    public void advance() {
      currentIndex++;

      // current label
      float centerY = getCurrent().getCenterY();

      // remove all label from the label strip which are too high any more
      while (stripStart < currentIndex &&
             centerY - labels[stripStart].getCenterY() > stripHalfHeight) {
        activeLabels.remove(labels[stripStart]);
        stripStart++;
      }

      // add all new labels which have just entered the label strip
      while (stripEnd < labels.length
             && labels[stripEnd].getCenterY() - centerY < stripHalfHeight) {
        activeLabels.add(labels[stripEnd]);
        stripEnd++;
      }
    }

    public LabelBounds getCurrent() {
      return labels[currentIndex];
    }

    /**
     * Mutates the shared probes, so the iterator must be used up before the next call.
     */
    public Iterator getNeighbors() {
      float centerX = getCurrent().getCenterX();
      boxMin.setCenterX(centerX - boxHalfWidth);
      boxMax.setCenterX(centerX + boxHalfWidth);
      return activeLabels.subSet(boxMin, boxMax).iterator();
    }
  }

  private static class XOrderComparator implements Comparator {
    /**
     * This method gets called by the &lt;sorted&gt; methods of
     * LabelStrip.  The ID is used to avoid removal
     * of similar X labels.
     *
     * @param o1 labelbounds object.
     * @param o2 labelbounds object.
     */
    @Override
    public int compare(Object o1, Object o2) {
      LabelBounds label1 = (LabelBounds) o1;
      LabelBounds label2 = (LabelBounds) o2;
      if (label1.getCenterX() == label2.getCenterX()) {
        return label1.getID() - label2.getID();
      } else {
        return (label1.getCenterX() > label2.getCenterX()) ? 1 : -1;
      }
    }
  }

  private static class YOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      LabelBounds label1 = (LabelBounds) o1;
      LabelBounds label2 = (LabelBounds) o2;
      if (label1.getCenterY() == label2.getCenterY()) {
        return label1.getID() - label2.getID();
      } else {
        return (label1.getCenterY() > label2.getCenterY()) ? 1 : -1;
      }
    }
  }

  /**
   * Applies the accumulated forces on the specified label
   */
  private void applyForces(List aLabels, int aLabelCount, int aWidth, int aHeight) {
    for (int i = 0; i < aLabelCount; i++) {
      LabelBounds label = (LabelBounds) aLabels.get(i);
      // Sticky labels, and labels with a sticky slave, never move. Sub labels are not moved by
      // translate; their forces count only through a master that lists them as slaves.
      if (!label.isSticky()) {
        float forceX = label.getTotalForceX();
        float forceY = label.getTotalForceY();

        label.translate(forceX, forceY);

        if (label.isClampLabel()) {
          label.clampInside(0, 0, aWidth - 1, aHeight - 1);
        }
      }
    }
  }

  /**
   * This method adds a force to the specified label, drawing it towards its desired location.
   *
   * @param aLabel the label to cluster.
   */
  private void applyGravity(LabelBounds aLabel) {
    // Pulls the minimum corner, not the center. Desired x 100 and minX 60 add 0.2, half a percent
    // of the gap per pass.
    float gravityX = (aLabel.getDesiredX() - aLabel.getMinX()) * GRAVITY_FACTOR;
    float gravityY = (aLabel.getDesiredY() - aLabel.getMinY()) * GRAVITY_FACTOR;
    aLabel.addForce(gravityX, gravityY);
  }

  /**
   * This method accumulates the repulsive label forces for the passed in labels.
   *
   * @param aLabel         a label to cluster.
   * @param aOtherLabel    a label to cluster.
   * @param aDistanceFactor the factor for the distance-based separation force.
   */
  private static void applyRepulsion(LabelBounds aLabel,
                                     LabelBounds aOtherLabel,
                                     float aDistanceFactor) {
    // Strict comparisons: rectangles that only touch do not overlap.
    float intersectionX1 = aLabel.getMaxX() - aOtherLabel.getMinX();
    float intersectionX2 = aOtherLabel.getMaxX() - aLabel.getMinX();
    float intersectionY1 = aLabel.getMaxY() - aOtherLabel.getMinY();
    float intersectionY2 = aOtherLabel.getMaxY() - aLabel.getMinY();
    boolean labelsOverlap = intersectionX1 > 0 && intersectionX2 > 0 &&
                            intersectionY1 > 0 && intersectionY2 > 0;

    float fI, fA;
    if (labelsOverlap) {
      // rectangles overlap
      float ix = Math.min(intersectionX1, intersectionX2);
      float iy = Math.min(intersectionY1, intersectionY2);

      // The smaller penetration sets the push, capped at MAX_FORCE: ix 3 and iy 10 give 0.6, plus
      // fA 0.2 makes 0.8.
      fI = Math.min(Math.min(Math.abs(ix), Math.abs(iy)) * OVERLAP_FACTOR, MAX_FORCE);
      fA = OVERLAP_FACTOR;
    } else {
      // rectangles do not overlap
      fI = 0;
      fA = 0;
    }

    // Compute the final force
    float fD = 0;
    if (aDistanceFactor > 0 && !labelsOverlap) {
      // Compute square of distance from label to other object
      float dMinSquared = getSeparationSquared(aLabel, aOtherLabel, labelsOverlap);
      // A gap of 10 gives 8 / 100 = 0.08; any gap of 5 or less gives 0.32.
      fD = aDistanceFactor / Math.max(MIN_DISTANCE_SQUARED, dMinSquared);

      if (dMinSquared < MIN_DISTANCE_SQUARED && !labelsOverlap) {
        // Adds up to a third more as the gap falls below EPSILON: a gap of 0 gives 0.32 + 0.333 =
        // 0.653.
        float dMin = (float) Math.sqrt(dMinSquared);
        // to make the labels keep on moving apart
        fD += 0.06666667f * (EPSILON - dMin);
      }
    }

    // Compute distance between the centers
    float centerDX = aLabel.getCenterX() - aOtherLabel.getCenterX();
    float centerDY = aLabel.getCenterY() - aOtherLabel.getCenterY();
    float centerDistance = (float) Math.sqrt(centerDX * centerDX + centerDY * centerDY);
    // The lower id is pushed towards +x and the other towards -x, so both visits of the pair push
    // the same way.
    if (centerDistance == 0) {
      // Must not divide by 0...
      if (aLabel.getID() < aOtherLabel.getID()) {
        centerDX = 1;
      } else {
        centerDX = -1;
      }
      centerDY = 0;
      centerDistance = 1;
    }

    // Drive the objects in direction away each other
    float force = (fI + fA + fD) / centerDistance;
    float forceX = force * centerDX;
    float forceY = force * centerDY;
    aLabel.addDelta(forceX, forceY);
    aOtherLabel.addDelta(-forceX, -forceY);
  }

  /**
   * Computes the separation distance between two label bounds.
   * The square of the distance is returned.
   * If the label's bounds overlap then 0 is returned.
   *
   * @param aBounds1  label bounds (must be LabelBounds)
   * @param aBounds2  another label bounds object to compare
   * with this object.
   * @param aBoundsOverlap if the rectangles overlap or not.
   */
  private static float getSeparationSquared(LabelBounds aBounds1,
                                            LabelBounds aBounds2,
                                            boolean aBoundsOverlap) {
    // Only axes on which the rectangles are apart contribute: x ranges 0..10 and 15..20 with
    // overlapping y give dx 5, returning 25.
    float minX = aBounds2.getMinX();
    float maxX = aBounds2.getMaxX();
    float minY = aBounds2.getMinY();
    float maxY = aBounds2.getMaxY();

    if (aBoundsOverlap) {
      return 0;
    }

    float dx = 0f;
    float dy = 0f;

    int outCodeMin = aBounds1.computeOutCode(minX, minY);
    int outCodeMax = aBounds1.computeOutCode(maxX, maxY);

    // Both corners on the same side means aBounds2 lies entirely beyond that edge; otherwise the
    // gap on this axis is 0.
    if ((outCodeMin & LabelBounds.OUT_LEFT) != 0 && (outCodeMax & LabelBounds.OUT_LEFT) != 0) {
      dx = aBounds1.getMinX() - maxX;
    } else if ((outCodeMin & LabelBounds.OUT_RIGHT) != 0 && (outCodeMax & LabelBounds.OUT_RIGHT) != 0) {
      dx = minX - aBounds1.getMaxX();
    }

    if ((outCodeMin & LabelBounds.OUT_TOP) != 0 && (outCodeMax & LabelBounds.OUT_TOP) != 0) {
      dy = aBounds1.getMinY() - maxY;
    } else if ((outCodeMin & LabelBounds.OUT_BOTTOM) != 0 && (outCodeMax & LabelBounds.OUT_BOTTOM) != 0) {
      dy = minY - aBounds1.getMaxY();
    }

    return dx * dx + dy * dy;
  }
}
