/*
 * Tests a declutterer that moves LabelCandidate rectangles apart, and a labeler that places
 * collected labels and reports them to a conflict checker. The declutter tests build candidates,
 * run one declutter call and then check overlap and position on the moved objects themselves. The
 * labeler tests pass two overlapping collected labels through placeLabels and check the returned
 * placements, the checker's list and the coverage limit. The last test checks that settings
 * changed on a copy leave the source unchanged.
 */
package com.luciad.internal.realtime.labeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The internal labeling engine: LabelDeclutterer on LabelCandidates, and ForceBasedLabeler on collected labels.
 */
public class LabelDeclutterTest {

  /**
   * Each candidate gets the same fixed arguments apart from its position, so the tests differ only
   * in where labels start.
   */
  private static LabelCandidate candidate(float aX, float aY) {
    LabelCandidate label = new LabelCandidate();
    label.initialize((int) aX, (int) aY, aX, aY, 10, 10, 0, 0, aX, aY + 20, 0, false, true);
    return label;
  }

  /**
   * The min corner is truncated to int. Rectangle.intersects treats rectangles that only share an
   * edge as apart, like the strict overlap test in applyRepulsion.
   */
  private static Rectangle bounds(LabelCandidate aLabel) {
    return new Rectangle((int) aLabel.getMinX(), (int) aLabel.getMinY(), aLabel.getWidth(), aLabel.getHeight());
  }

  @Test
  public void declutterMovesOverlappingLabelsApartInsideTheView() {
    // a sits on the left edge, so it can only be pushed out of the view, which clamping prevents.
    LabelCandidate a = candidate(0, 20);
    LabelCandidate b = candidate(2, 20);
    // No obstacles, so only the two labels push each other inside a 100 by 50 view.
    new LabelDeclutterer().declutter(Arrays.asList(a, b), Collections.<LabelCandidate>emptyList(), 100, 50, 1000);
    assertFalse(bounds(a).intersects(bounds(b)));
    assertEquals(0, a.getMinX(), 0.01);
    // Labels start 2 apart and are 10 wide, so b must end at least one label width to the right of
    // a.
    assertTrue(b.getMinX() >= 10);
  }

  @Test
  public void declutterMovesLabelsOffObstacles() {
    LabelCandidate label = candidate(50, 20);
    LabelCandidate obstacle = new LabelCandidate();
    obstacle.setObstacle(52, 20, 10, 10, 0);
    // The obstacle goes in the second list, so it pushes the label but is expected to keep its
    // place.
    new LabelDeclutterer().declutter(Collections.singletonList(label), Collections.singletonList(obstacle), 100, 50, 1000);
    assertFalse(bounds(label).intersects(bounds(obstacle)));
    assertEquals(52, obstacle.getMinX(), 0);

    // A reused candidate turns by its new rotation: 10 wide and 0 high, turned by pi, it ends 10 to the left.
    obstacle.setObstacle(52, 20, 10, 0, Math.PI / 2);
    obstacle.setObstacle(52, 20, 10, 0, Math.PI);
    assertEquals(42, obstacle.getMaxX(), 0.01);
  }

  /**
   * Every collected label shares object anchor (50, 80) and carries a 20 by 10 candidate under the
   * labeler's info key.
   */
  private static TLcdCollectedLabelInfo collected(String aObject, float aX, float aY) {
    TLcdCollectedLabeledObjectInfo object = new TLcdCollectedLabeledObjectInfo(null, aObject);
    object.setObjectSelected(false);
    object.setObjectAnchorPoint(new Point(50, 80));
    TLcdCollectedLabelInfo label = new TLcdCollectedLabelInfo(new TLcdLabelIdentifier(null, aObject, 0, 0), object);
    label.setLabelLocationPrototype(new TLcdLabelLocation());
    label.setLabelAnchorOffset(new Point(0, 0));
    LabelCandidate candidate = new LabelCandidate();
    candidate.initialize((int) aX, (int) aY, aX, aY, 20, 10, 0, 0, 50, 80, 0, false, true);
    label.getProperties().put(ForceBasedLabeler.LABELING_INFO_KEY, candidate);
    return label;
  }

  /**
   * Starting 5 apart, two 20 wide labels overlap by 15. The checker stores each placement it is
   * given in aCheckedSFCT, so callers can compare it with the result.
   */
  private static List<TLcdLabelPlacement> placeTwoOverlappingLabels(ForceBasedLabeler aLabeler, List<TLcdLabelPlacement> aCheckedSFCT) {
    TLcdCollectedLabelInfoList list = new TLcdCollectedLabelInfoList();
    list.addLabel(collected("a", 40, 40));
    list.addLabel(collected("b", 45, 40));
    ILcdLabelConflictChecker checker = new ILcdLabelConflictChecker() {
      public List<TLcdLabelObstacle> getLabelObstacles() {
        return Collections.emptyList();
      }

      public List<TLcdLabelPlacement> getLabelPlacements() {
        return aCheckedSFCT;
      }

      public void addLabelPlacement(TLcdLabelPlacement aPlacement) {
        aCheckedSFCT.add(aPlacement);
      }
    };
    return aLabeler.placeLabels(list, checker, new Rectangle(0, 0, 100, 100));
  }

  @Test
  public void placeLabelsGivesDeclutteredPlacementsToTheConflictChecker() {
    List<TLcdLabelPlacement> checked = new ArrayList<>();
    List<TLcdLabelPlacement> placements = placeTwoOverlappingLabels(new ForceBasedLabeler(), checked);
    // List equality means the checker received the same placements, in the same order, as
    // placeLabels returned.
    assertEquals(placements, checked);
    assertEquals(2, placements.size());
    Rectangle first = new Rectangle(placements.get(0).getX(), placements.get(0).getY(), 20, 10);
    Rectangle second = new Rectangle(placements.get(1).getX(), placements.get(1).getY(), 20, 10);
    assertFalse(first.intersects(second));
    // The location is the label's anchor point, its corner here, relative to the object's anchor point.
    TLcdLabelLocation location = placements.get(0).getLabelLocation();
    // A tolerance of 1 allows for float positions being rounded to int placement coordinates.
    assertEquals(placements.get(0).getX() - 50, location.getLocationX(), 1);
    assertEquals(placements.get(0).getY() - 80, location.getLocationY(), 1);
  }

  @Test
  public void placeLabelsStopsAtTheMaximumCoverage() {
    ForceBasedLabeler labeler = new ForceBasedLabeler();
    // One 20 x 10 label covers 2% of the 100 x 100 view.
    labeler.setMaxLabelCoverage(0.01);
    // The limit is below a single label's share, yet the test expects one placement, so the first
    // label is still placed.
    assertEquals(1, placeTwoOverlappingLabels(labeler, new ArrayList<TLcdLabelPlacement>()).size());
  }

  @Test
  public void copyKeepsTheDeclutterSettingsApart() {
    ForceBasedLabeler labeler = new ForceBasedLabeler();
    labeler.setMaxDistance(40);
    // The copy is changed after copying; the asserts check that none of its changes reach the
    // source labeler.
    ForceBasedLabeler copy = labeler.copy();
    copy.setMaxDistance(5);
    copy.setOverlapAllowed(false);
    assertEquals(40, labeler.getMaxDistance(), 0.01);
    assertTrue(labeler.isOverlapAllowed());
    assertEquals(5, copy.getMaxDistance(), 0.01);
  }
}
