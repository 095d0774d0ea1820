package com.luciad.realtime;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * This helper-class represents a rectangular bounding box
 * for a single label with some additional data indicating
 * what the desired location of the label is and with what
 * all other label locations within a delta force.
 * The delta forces are stored in the deltax and deltay fields.
 */
class LabelBounds {
  /**
   * Scale for drawForce only: a total force of 0.1 is drawn as a 5 pixel line.
   */
  private static final float DIRECTION_SCALE = 50;
  /**
   * Distinct bit values, so computeOutCode can OR one horizontal and one vertical flag into one
   * code, e.g. OUT_LEFT | OUT_BOTTOM = 9.
   */
  public static final int OUT_LEFT = 1;
  public static final int OUT_TOP = 2;
  public static final int OUT_RIGHT = 4;
  public static final int OUT_BOTTOM = 8;

  private static int nextId = 0;
  /**
   * Ids rise in creation order. The comparators in LabelDeclutterer use them to break ties between
   * equal centers.
   */
  private final int labelId = nextId++;
  private ILcdGXYLayer gxyLayer;
  private int layerIndex;
  private Object object;
  private float locationX;
  private float locationY;
  private float desiredX;
  private float desiredY;
  private int width;
  private int height;
  private float centerX;
  private float centerY;
  private float minX;
  private float minY;
  private float anchorX;
  private float anchorY;
  private float maxX;
  private float maxY;
  private float deltaX;
  private float deltaY;
  private float forceX;
  private float forceY;
  private double rotation;
  private int locationIndex;
  private int priority;
  private int labelIndex;
  private int subLabelIndex;
  private int labelEditMode;
  private boolean sticky;
  private boolean clampLabel;
  private ArrayList slaves;

  /**
   * Returns a new label bounds object.
   * @param aLabelX Label's x-coordinate.
   * @param aLabelY Label's y-coordinate.
   * @param aLabelWidth Width of label.
   * @param aLabelHeight Height of label.
   * @param aLabelRotation Rotation of label.
   * @return a label bounds object.
   */
  public static LabelBounds create(float aLabelX, float aLabelY, int aLabelWidth, int aLabelHeight, double aLabelRotation) {
    LabelBounds result = new LabelBounds();
    // Only size, rotation and position are given. The desired location stays 0,0, there is no
    // object, and the label is sticky and clamped. subLabelIndex 0 makes it a master label.
    result.setAll(null, 0, null, 0, 0, 0, 0, aLabelX, aLabelY, aLabelWidth, aLabelHeight, aLabelRotation, 0, 0, 0, 0, 0, true, true);
    return result;
  }

  public static LabelBounds createEmpty() {
    return create(0, 0, 0, 0, 0);
  }

  /**
   * Width and height are stored before setPosition because min, max and center are derived from
   * them. The anchor follows the new position, slaves are dropped, and accumulated forces are
   * kept.
   */
  public void setGeometry(float aLabelX, float aLabelY, int aLabelWidth, int aLabelHeight, double aLabelRotation) {
    this.width = aLabelWidth;
    this.height = aLabelHeight;
    this.rotation = aLabelRotation;
    setPosition(aLabelX, aLabelY);
    anchorX = aLabelX;
    anchorY = aLabelY;
    this.slaves = null;
  }

  /**
   * Sets all values to specified values.
   */
  public void setAll(ILcdGXYLayer aGXYLayer, int aLayerIndex, Object aObject, float aLocationX, float aLocationY, int aDesiredX, int aDesiredY, float aLabelX, float aLabelY, int aLabelWidth, int aLabelHeight, double aLabelRotation, int aLocationIndex, int aLabelPriority, int aLabelIndex, int aSubLabelIndex, int aLabelEditMode, boolean aSticky, boolean aClampLabel) {
    this.gxyLayer = aGXYLayer;
    this.layerIndex = aLayerIndex;
    this.object = aObject;
    this.locationX = aLocationX;
    this.locationY = aLocationY;
    this.desiredX = aDesiredX;
    this.desiredY = aDesiredY;
    this.width = aLabelWidth;
    this.height = aLabelHeight;
    this.rotation = aLabelRotation;
    this.locationIndex = aLocationIndex;
    this.priority = aLabelPriority;
    this.labelIndex = aLabelIndex;
    this.subLabelIndex = aSubLabelIndex;
    this.sticky = aSticky;
    this.clampLabel = aClampLabel;
    // Must follow the width and height assignments, which setX and setY read.
    setPosition(aLabelX, aLabelY);
    anchorX = aLabelX;
    anchorY = aLabelY;
    // Assigned after setPosition, so the bit setPosition ORs in is overwritten and the mode ends
    // up exactly aLabelEditMode.
    this.labelEditMode = aLabelEditMode;
    this.slaves = null;
  }

  /**
   * The default constructor is kept private to prohibit
   * using it from outside this class.
   */
  private LabelBounds() {
  }

  public int getID() {
    return labelId;
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  public Object getObject() {
    return object;
  }

  public float getLocationX() {
    return locationX;
  }

  public float getLocationY() {
    return locationY;
  }

  public float getDesiredX() {
    return desiredX;
  }

  public float getDesiredY() {
    return desiredY;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Only the stored size changes; min, max and center keep the old extent until the next
   * setGeometry or setAll.
   */
  public void setWidth(int aWidth) {
    this.width = aWidth;
  }

  public void setHeight(int aHeight) {
    this.height = aHeight;
  }

  public float getCenterX() {
    return centerX;
  }

  public float getCenterY() {
    return centerY;
  }

  public float getMinX() {
    return minX;
  }

  public float getMinY() {
    return minY;
  }

  public float getAnchorX() {
    return anchorX;
  }

  public float getAnchorY() {
    return anchorY;
  }

  public float getMaxX() {
    return maxX;
  }

  public float getMaxY() {
    return maxY;
  }

  public float getDeltaX() {
    return deltaX;
  }

  public float getDeltaY() {
    return deltaY;
  }

  public float getForceX() {
    return forceX;
  }

  public float getForceY() {
    return forceY;
  }

  public float getTotalForceX() {
    // Each slave adds its full delta but only a share of its force. With 2 slaves each slave force
    // is divided by 3, so a slave force of 3 contributes 1.
    float forceX = getDeltaX() + getForceX();
    int l = getSlaveCount();
    for (int i = 0; i < l; i++) {
      LabelBounds slave = getSlave(i);
      forceX += (slave.getDeltaX() + (slave.getForceX() / (1 + getSlaveCount())));
    }
    return forceX;
  }

  public float getTotalForceY() {
    float forceY = getDeltaY() + getForceY();
    int l = getSlaveCount();
    for (int i = 0; i < l; i++) {
      LabelBounds slave = getSlave(i);
      forceY += (slave.getDeltaY() + (slave.getForceY() / (1 + getSlaveCount())));
    }
    return forceY;
  }

  public double getRotation() {
    return rotation;
  }

  public int getLocationIndex() {
    return locationIndex;
  }

  public int getPriority() {
    return priority;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  public int getLabelEditMode() {
    return labelEditMode;
  }

  /**
   * Returns the anchor offset, which is the distance between the anchor
   * of the label and its bounds.
   */
  public float getAnchorOffset() {
    // The larger of the horizontal and vertical gaps between anchor and minimum corner: anchor
    // (10,10) and min (13,6) give max(3,4) = 4.
    return Math.max(Math.abs(anchorX - minX), Math.abs(anchorY - minY));
  }

  /**
   * Returns true if the label is not associated with an object.
   *
   * @return true if the label is not associated with an object, or false otherwise.
   */
  public boolean hasNoObject() {
    return (object == null);
  }

  public boolean isSticky() {
    // Sticky if this label or any slave, at any depth, is sticky; the loop stops at the first hit.
    boolean sticky = this.sticky;
    int l = getSlaveCount();
    for (int i = 0; i < l && !sticky; i++) {
      if (getSlave(i).isSticky()) {
        sticky = true;
      }
    }
    return sticky;
  }

  public boolean isClampLabel() {
    return clampLabel;
  }

  public void addDelta(float aDeltaX, float aDeltaY) {
    deltaX += aDeltaX;
    deltaY += aDeltaY;
  }

  public void addForce(float aForceX, float aForceY) {
    forceX += aForceX;
    forceY += aForceY;
  }

  public void clearForces() {
    deltaX = 0;
    deltaY = 0;
    forceX = 0;
    forceY = 0;
  }

  /**
   * Sets the center x-coordinate.
   */
  public void setCenterX(float aCenterX) {
    this.centerX = aCenterX;
  }

  /**
   * Sets the center y-coordinate.
   */
  public void setCenterY(float aCenterY) {
    this.centerY = aCenterY;
  }

  /**
   * Determines a code for the specified point.
   * The result is the bitwise-or of the viewport bit-constants for
   * each half-plane on which the specified point lies.
   * @param x  x-coordinate
   * @param y  y-coordinate
   * @return result
   * @see #OUT_BOTTOM
   * @see #OUT_TOP
   * @see #OUT_LEFT
   * @see #OUT_RIGHT
   */
  public int computeOutCode(float x, float y) {
    // A point exactly on an edge counts as inside. At most one flag per axis is set.
    int out = 0;
    if (x < minX) {
      out |= OUT_LEFT;
    } else if (x > maxX) {
      out |= OUT_RIGHT;
    }
    // Screen y grows downward, so a point above the label has a smaller y.
    if (y < minY) {
      out |= OUT_TOP;
    } else if (y > maxY) {
      out |= OUT_BOTTOM;
    }
    return out;
  }

  private void setX(float aX) {
    minX = aX;
    maxX = aX + width;
    // Float division keeps half pixels: width 5 at x 10 gives center 12.5.
    centerX = aX + width / 2.f;
  }

  private void setY(float aY) {
    minY = aY;
    maxY = aY + height;
    centerY = aY + height / 2.f;
  }

  private void setPosition(float aX, float aY) {
    setX(aX);
    setY(aY);
    // Every position change ORs 2 into labelEditMode.
    labelEditMode |= 2;
  }

  /**
   * Clamps the element inside the specified region.
   * @param aMinX minimum X-coordinate allowed
   * @param aMinY minimum Y-coordinate allowed
   * @param aMaxX maximum X-coordinate allowed
   * @param aMaxY maximum Y-coordinate allowed
   */
  public void clampInside(int aMinX, int aMinY, int aMaxX, int aMaxY) {
    // Sub labels are left alone and move only with their master. The union of this label and its
    // slaves is clamped, so the group moves as one. Only one side per axis is corrected, so if the
    // union is wider than the region the minimum side wins. With region 0..99 and union minX -5
    // the group moves by +5.
    if (!isSubLabel()) {
      // compute the bounds of the label and all its slaves
      float minX = this.minX;
      float maxX = this.maxX;
      float minY = this.minY;
      float maxY = this.maxY;
      int l = getSlaveCount();
      for (int i = 0; i < l; i++) {
        LabelBounds slave = getSlave(i);
        minX = Math.min(minX, slave.minX);
        maxX = Math.max(maxX, slave.maxX);
        minY = Math.min(minY, slave.minY);
        maxY = Math.max(maxY, slave.maxY);
      }

      if (minX < aMinX) {
        translate(aMinX - minX, 0);
      } else if (maxX > aMaxX) {
        translate(aMaxX - maxX, 0);
      }

      if (minY < aMinY) {
        translate(0, aMinY - minY);
      } else if (maxY > aMaxY) {
        translate(0, aMaxY - maxY);
      }
    }
  }

  /**
   * Adjusts the bounds by the specified delta.
   * @param aX delta x
   * @param aY delta y
   */
  public void translate(float aX, float aY) {
    // No-op for sub labels, so a sub label cannot drift away from its master.
    if (!isSubLabel()) {
      moveBy(aX, aY);
    }
  }

  /**
   * Slaves are moved even when they are sub labels, because moveBy skips the check that translate
   * makes. The slave graph must not lead back to this label, or the recursion never ends.
   */
  private void moveBy(float aX, float aY) {
    minX += aX;
    minY += aY;
    maxX += aX;
    maxY += aY;
    centerX += aX;
    centerY += aY;
    labelEditMode |= 2;
    int l = getSlaveCount();
    for (int i = 0; i < l; i++) {
      getSlave(i).moveBy(aX, aY);
    }
  }

  /**
   * Created on first use and accepts duplicates; a slave added twice moves twice. setGeometry and
   * setAll discard the list.
   */
  public void addSlave(LabelBounds aBounds) {
    if (slaves == null) {
      slaves = new ArrayList();
    }
    slaves.add(aBounds);
  }

  public int getSlaveCount() {
    return slaves == null ? 0 : slaves.size();
  }

  /**
   * Valid only for 0 <= aIndex < getSlaveCount(); with no slaves the list is null.
   */
  public LabelBounds getSlave(int aIndex) {
    return (LabelBounds) slaves.get(aIndex);
  }

  /**
   * A zero or negative subLabelIndex marks a master label.
   */
  public boolean isSubLabel() {
    return (subLabelIndex > 0);
  }

  public void drawForce(Graphics aGraphics, Color aColor) {
    if (!isSubLabel()) {
      aGraphics.setColor(aColor);
      aGraphics.drawLine((int) getCenterX(), (int) getCenterY(),
                         (int) (getCenterX() + DIRECTION_SCALE * getTotalForceX()),
                         (int) (getCenterY() + DIRECTION_SCALE * getTotalForceY()));
    }
  }

  public int getLayerIndex() {
    return layerIndex;
  }
}
