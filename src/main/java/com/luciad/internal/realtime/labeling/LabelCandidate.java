/*
 * Holds one candidate position for a label during placement: its size, rotation, top-left corner,
 * far corner and center, plus offsets, deltas and a distance that callers accumulate and reset.
 * initialize, or setObstacle for fixed obstacles, sets the geometry. translate then moves a
 * candidate and, through moveBy, every slave added with addSlave, while a candidate that has a
 * master is moved only through that master. Slaves report their desired position relative to their
 * master, and isSticky is true if any slave is sticky. The rotation sine, cosine and the
 * axis-aligned rotated bounds are computed lazily and cached until the rotation or position
 * changes.
 */
package com.luciad.internal.realtime.labeling;

import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Internal use only.
 * </p>
 * Auxiliary class to store  the bounds in a potential label position.
 * This class is used during label placement.
 */
public class LabelCandidate {
    public static final int OUT_LEFT = 1 << 0;
    public static final int OUT_TOP = 1 << 1;
    public static final int OUT_RIGHT = 1 << 2;
    public static final int OUT_BOTTOM = 1 << 3;

    /**
     * Shared by all instances; each constructor takes the current value as its ID and then
     * increments it.
     */
    private static int instanceCount = 0;

    private final int instanceId;
    private float desiredX;
    private float desiredY;
    private int fWidth;
    private int fHeight;
    private float anchorX;
    private float anchorY;
    private float objectRotation;
    private double fRotation;
    /**
     * NaN means the value is not computed yet; initialize sets both back to NaN whenever the
     * rotation may change.
     */
    private double fCosRotation = Double.NaN; // cached cos of label rotation
    private double fSinRotation = Double.NaN; // cached sin of label rotation
    /**
     * Reused rectangle; rotatedBoundsValid says whether it still matches the current corner and
     * rotation.
     */
    private Rectangle2D.Float rotatedBounds = null;
    private boolean rotatedBoundsValid = false;
    private float centerX;
    private float centerY;
    private float maxX;
    private float maxY;
    private float minX;
    private float minY;
    private float labelX;
    private float labelY;
    private float padding;
    private float distance;

    private float deltaX;
    private float deltaY;
    private float offsetX;
    private float offsetY;
    private boolean sticky;
    private boolean clampLabel;
    private boolean placed;
    /**
     * slaves stays null until addSlave is first called, and initialize sets it back to null.
     */
    private LabelCandidate master;
    private ArrayList<LabelCandidate> slaves;

    public LabelCandidate() {
        instanceId = instanceCount++;
        padding = 0f;
        placed = false;
        // Starts as an empty candidate at the origin with no rotation, sticky and clamped.
        initialize(0, 0, 0f, 0f, 0, 0, 0.0, 0, 0, 0, 0, true, true);
    }

    public void setObstacle(int aObstacleX, int aObstacleY, int aObstacleWidth, int aObstacleHeight, double aRotation) {
        // For an obstacle, the desired position, the label corner and the anchor are all the
        // obstacle's corner, with zero padding and zero object rotation.
        initialize(aObstacleX, aObstacleY, aObstacleX, aObstacleY, aObstacleWidth, aObstacleHeight, aRotation, 0, aObstacleX, aObstacleY, 0, true, true);
    }

    public void initialize(int aDesiredX, int aDesiredY, float aLabelX, float aLabelY, int aLabelWidth, int aLabelHeight, double aRotation, float aPadding, float aAnchorX, float aAnchorY, float aObjectRotation, boolean aSticky, boolean aClampLabel) {
        desiredX = aDesiredX;
        desiredY = aDesiredY;
        fWidth = aLabelWidth;
        fHeight = aLabelHeight;
        anchorX = aAnchorX;
        anchorY = aAnchorY;
        objectRotation = aObjectRotation;
        fRotation = aRotation;
        fCosRotation = Double.NaN;
        fSinRotation = Double.NaN;
        sticky = aSticky;
        clampLabel = aClampLabel;
        padding = aPadding;

        // Must run after width, height, rotation and the sin/cos cache are set, because
        // setLocation derives the far corner and center from them.
        setLocation(aLabelX, aLabelY);

        labelX = aLabelX;
        labelY = aLabelY;
        distance = 0f;
        // Drops the slaves but keeps any master link.
        slaves = null;
    }

    /**
     * Returns the unique ID of this label.
     *
     * @return the label ID
     */
    public int getID() {
        return instanceId;
    }

    public boolean isSticky() {
        // True if this candidate or any slave, checked recursively, is sticky.
        boolean sticky = this.sticky;
        if (getSlaves() != null) {
            for (LabelCandidate slave : getSlaves()) {
                if (slave.isSticky()) {
                    sticky = true;
                }
            }
        }
        return sticky;
    }

    public boolean isClampLabel() {
        return clampLabel;
    }

    public float getDesiredX() {
        if (getMaster() == null) {
            return desiredX;
        } else {
            // A slave keeps its offset from the master: with master desired X 100, master minX 50
            // and this minX 70, the result is 120. Chains of masters resolve recursively.
            return this.master.getDesiredX() + (this.minX - this.getMaster().minX);
        }
    }

    public float getDesiredY() {
        if (getMaster() == null) {
            return desiredY;
        } else {
            return this.master.getDesiredY() + (this.minY - this.getMaster().minY);
        }
    }

    public int getWidth() {
        return fWidth;
    }

    public int getHeight() {
        return fHeight;
    }

    public double getRotation() {
        return fRotation;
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

    public float getLabelX() {
        return labelX;
    }

    public float getLabelY() {
        return labelY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getObjectRotation() {
        return objectRotation;
    }

    public float getPadding() {
        return padding;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void addDelta(float aDeltaX, float aDeltaY) {
        // Summed until resetOffsets or resetAccumulated clears them.
        deltaX += aDeltaX;
        deltaY += aDeltaY;
    }

    public void translate(float aX, float aY) {
        // Candidates with a master are ignored here; they move only when their master's moveBy
        // reaches them.
        if (getMaster() == null) {
            moveBy(aX, aY);
        }
    }

    public void addDistance(float aDistance) {
        distance += aDistance;
    }

    public float getDistance() {
        return distance;
    }

    public LabelCandidate getMaster() {
        return master;
    }

    public List<LabelCandidate> getSlaves() {
        return slaves;
    }

    /**
     * Returns whether the given label candidates are related.
     *
     * @param aLabel1 the first label
     * @param aLabel2 the second label
     * @return true if the given label candidates as related, false otherwise
     */
    public static boolean areRelated(LabelCandidate aLabel1, LabelCandidate aLabel2) {
        // Related means one is the other's master, or both share the same non-null master.
        return (aLabel1.getMaster() == aLabel2 ||
                aLabel2.getMaster() == aLabel1 ||
                (aLabel1.getMaster() != null && aLabel1.getMaster() == aLabel2.getMaster()));
    }

    void addOffset(float aDeltaX, float aDeltaY) {
        offsetX += aDeltaX;
        offsetY += aDeltaY;
    }

    void resetOffsets() {
        deltaX = 0f;
        deltaY = 0f;
        offsetX = 0f;
        offsetY = 0f;
    }

    /**
     * Clears the distance as well as the deltas and offsets.
     */
    public void resetAccumulated() {
        distance = 0f;
        resetOffsets();
    }

    void setCenterX(float aCenterX) {
        centerX = aCenterX;
    }

    /**
     * Does not set the slave's master; setMaster must be called separately.
     */
    public void addSlave(LabelCandidate aBounds) {
        if (slaves == null) {
            slaves = new ArrayList<LabelCandidate>();
        }
        slaves.add(aBounds);
    }

    public void setMaster(LabelCandidate aMaster) {
        master = aMaster;
    }

    public boolean isPlaced() {
        return placed;
    }

    public void setPlaced(boolean aPlaced) {
        placed = aPlaced;
    }

    double getSinRotation() {
        if (Double.isNaN(fSinRotation)) {
            fSinRotation = Math.sin(fRotation);
        }
        return fSinRotation;
    }

    double getCosRotation() {
        if (Double.isNaN(fCosRotation)) {
            fCosRotation = Math.cos(fRotation);
        }
        return fCosRotation;
    }

    // Returns the axis-aligned bounding of the label after rotation.
    Rectangle2D.Float getRotatedBounds() {
        if (rotatedBounds == null || !rotatedBoundsValid) {
            if (rotatedBounds == null) {
                rotatedBounds = new Rectangle2D.Float();
            }
            // Starts from the unrotated rectangle at the corner; only a non-zero rotation replaces
            // it in place with its axis-aligned bounds.
            rotatedBounds.setRect(minX, minY, fWidth, fHeight);
            if (fRotation != 0.0) {
                TLinRotatedRectangleUtil.getAxisAlignedBounds(rotatedBounds, getSinRotation(), getCosRotation(), rotatedBounds);
            }
            rotatedBoundsValid = true;
        }
        return rotatedBounds;
    }

    private void moveBy(float aX, float aY) {
        minX += aX;
        minY += aY;
        maxX += aX;
        maxY += aY;
        centerX += aX;
        centerY += aY;
        // Position changed, so the cached rotated bounds must be recomputed on the next request.
        rotatedBoundsValid = false;
        // Slaves move by the same amount, recursively, so their offset from the master and their
        // derived desired position stay unchanged.
        if (getSlaves() != null) {
            for (LabelCandidate slave : getSlaves()) {
                slave.moveBy(aX, aY);
            }
        }
    }

    private void setLocation(float aX, float aY) {
        minX = aX;
        minY = aY;

        float deltaX = fWidth;
        float deltaY = fHeight;
        if (fRotation != 0d) {
            // The far corner is the vector (width, height) rotated by the label rotation. At a
            // rotation of pi/2 with width 10 and height 4, this gives deltaX -4 and deltaY 10, so
            // maxX can be less than minX.
            deltaX = (float) (getCosRotation() * fWidth - getSinRotation() * (fHeight));
            deltaY = (float) (getSinRotation() * fWidth + getCosRotation() * fHeight);
        }

        maxX = minX + deltaX;
        maxY = minY + deltaY;
        // The center is the midpoint between the corner and the far corner.
        centerX = minX + (float) (deltaX * .5);
        centerY = minY + (float) (deltaY * .5);
        rotatedBoundsValid = false;
    }
}
