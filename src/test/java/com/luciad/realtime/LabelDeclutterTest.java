/*
 * Builds labels at given points with label(), runs them through the declutterer, then compares
 * their screen rectangles from bounds(). The tests check that overlapping labels are moved apart,
 * that a label is moved off a fixed obstacle, and which side bits computeOutCode sets.
 */
package com.luciad.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The declutterer of the label painter, called through ListRangeCopier as the painter calls it.
 */
public class LabelDeclutterTest {

  private static LabelBounds label(float aX, float aY) {
    LabelBounds label = LabelBounds.createEmpty();
    label.setAll(null, 0, "object", aX, aY, (int) aX, (int) aY, aX, aY, 10, 10, 0, 0, 0, 0, 0, 0, false, true);
    return label;
  }

  private static Rectangle bounds(LabelBounds aLabel) {
    // The float corners are cut to int, and Rectangle.intersects treats rectangles that only share
    // an edge as apart: a label at x 0 that is 10 wide and one at x 10 do not intersect.
    return new Rectangle((int) aLabel.getMinX(), (int) aLabel.getMinY(), aLabel.getWidth(), aLabel.getHeight());
  }

  @Test
  public void declutterMovesOverlappingLabelsApartInsideTheView() {
    LabelBounds a = label(0, 20);
    LabelBounds b = label(2, 20);
    // The painter passes an obstacle list that may hold more slots than obstacles.
    List<LabelBounds> obstacles = new ArrayList<>(Arrays.asList(LabelBounds.createEmpty()));
    ListRangeCopier declutterer = new LabelDeclutterer();
    // The obstacle count of 0, with one placeholder slot in the list, checks that only the counted
    // slots are read.
    declutterer.copyElements(Arrays.asList(a, b), 2, obstacles, 0, 100, 50, 1000);
    assertFalse(bounds(a).intersects(bounds(b)));
    assertEquals(0, a.getMinX(), 0.01);
    // The first label keeps its place. The second starts at x 2 and must be pushed to x 10 or
    // beyond to clear a 10-wide label at x 0.
    assertTrue(b.getMinX() >= 10);
  }

  @Test
  public void declutterMovesLabelsOffObstacles() {
    LabelBounds label = label(50, 20);
    LabelBounds obstacle = LabelBounds.createEmpty();
    obstacle.setGeometry(52, 20, 10, 10, 0);
    ListRangeCopier declutterer = new LabelDeclutterer();
    declutterer.copyElements(Arrays.asList(label), 1, Arrays.asList(obstacle), 1, 100, 50, 1000);
    assertFalse(bounds(label).intersects(bounds(obstacle)));
    // Only the label moves; the obstacle keeps its x of 52.
    assertEquals(52, obstacle.getMinX(), 0);
  }

  @Test
  public void outCodeTellsOnWhichSidesOfTheLabelAPointLies() {
    LabelBounds label = label(50, 20);
    // Screen y grows downward: y 5 is above the label.
    assertEquals(LabelBounds.OUT_LEFT | LabelBounds.OUT_TOP, label.computeOutCode(40, 5));
    assertEquals(LabelBounds.OUT_RIGHT | LabelBounds.OUT_BOTTOM, label.computeOutCode(70, 40));
    // 55, 25 lies inside the label placed at 50, 20, so no side bit is set.
    assertEquals(0, label.computeOutCode(55, 25));
  }
}
