package com.luciad.realtime.gxy.labeling;

import com.luciad.internal.realtime.labeling.ForceBasedLabeler;
import com.luciad.internal.realtime.labeling.LabelCandidate;
import com.luciad.internal.samples.gxy.common.AzimuthCalculator;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.ILcdCollectedLabelInfoDependencyProvider;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>This implementation of an {@code ILcdGXYLabelingAlgorithm} places the labels
 * using a force-based algorithm.</p>
 */
public class TLcdGXYContinuousLabelingAlgorithm implements ILcdGXYLabelingAlgorithm {

  private static final ILcdLogger sLogger;
  /**
   * Keys under which each label's bounds and rotation are kept for its children in the same cycle.
   */
  private static final String previousBoundsRectangleKey = "previousLocationBoundsRectangleKey";
  private static final String previousBoundsRotationKey = "previousLocationBoundsRotationKey";

  private ForceBasedLabeler forceBasedAlgorithm = new ForceBasedLabeler();
  private ILcdInterval reuseLocationsScaleRatioInterval = new TLcdInterval(0.833, 1.2);

  private Point desiredRelativeLocation = new Point(10, -10);
  /**
   * Every label gets the same priority, so by default no label is preferred over another.
   */
  private ILcdGXYMultiLabelPriorityProvider labelPriorityProvider = new ILcdGXYMultiLabelPriorityProvider() {
    public int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext) {
      return Integer.MAX_VALUE;
    }
  };

  private double padding = 0.0; // pixels
  private boolean clampOnScreenEdges = true;

  private WeakHashMap<ILcdGXYView, Double> previousScales = new WeakHashMap<ILcdGXYView, Double>();

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-117, -9, 89, 109, -15, 101, 88, 18, -85, 69, -104, -17});
    sLogger = TLcdLoggerFactory.getLogger(TLcdGXYContinuousLabelingAlgorithm.class);
  }

  public static enum LabelMovementBehavior {
    /**
     * The labels don't move at all when the map is panned or zoomed.
     * This does not mean that the user cannot move the label himself (e.g. while editing).
     */
    MINIMAL_MOVEMENT,

    /**
     * Some movement of the labels is allowed when the map is panned or zoomed.
     * Movements reduce the risk of label overlap.
     * This is a compromise between less movement and less overlap.
     */
    REDUCED_MOVEMENT,

    /**
     * Greater movement of the labels is allowed when the map is panned or zoomed.
     * Movements greatly reduce the risk of label overlap.
     * Rotations allow for optimal label packing.
     */
    OPTIMAL_SPREAD
  }

  private final AzimuthCalculator azimuthCalculator = new AzimuthCalculator();

  /**
   * Sets the behavior of the labels with respect to movement.
   * @param aBehavior the label movement behavior
   */
  public void setLabelMovementBehavior(LabelMovementBehavior aBehavior) {
    // MINIMAL_MOVEMENT allows neither overlap nor rotation, REDUCED_MOVEMENT allows overlap only,
    // and OPTIMAL_SPREAD allows both.
    forceBasedAlgorithm.setRotationAllowed(aBehavior == LabelMovementBehavior.OPTIMAL_SPREAD);
    forceBasedAlgorithm.setOverlapAllowed(aBehavior != LabelMovementBehavior.MINIMAL_MOVEMENT);
  }

  /**
   * Returns the behavior of the labels with respect to movement.
   * @return the label movement behavior
   */
  public LabelMovementBehavior getLabelMovementBehavior() {
    // Rotation without overlap cannot be set through this class; if it happened, it would be
    // reported as OPTIMAL_SPREAD.
    if (!forceBasedAlgorithm.isOverlapAllowed() && !forceBasedAlgorithm.isRotationAllowed()) {
      return LabelMovementBehavior.MINIMAL_MOVEMENT;
    } else if (forceBasedAlgorithm.isOverlapAllowed() && !forceBasedAlgorithm.isRotationAllowed()) {
      return LabelMovementBehavior.REDUCED_MOVEMENT;
    } else {
      return LabelMovementBehavior.OPTIMAL_SPREAD;
    }
  }

  /**
   * Sets the minimum distance between all the labels.
   * If the minimum distance is not reached, repulsive forces are applied.
   *
   * @param aMinimumDistance the new minimum distance, in pixels.
   */
  public void setMinDistance(float aMinimumDistance) {
    forceBasedAlgorithm.setMinDistance(aMinimumDistance);
  }

  /**
   * Returns the minimum distance between all the labels.
   *
   * @return a float, in pixels
   */
  public float getMinDistance() {
    return forceBasedAlgorithm.getMinDistance();
  }

  /**
   * Set the maximum distance between the anchor points and their label.
   * If the maximum distance to a label is exceeded, attracting forces are applied.
   *
   * @param aMaximumDistance the new maximum distance, in pixels
   */
  public void setMaxDistance(float aMaximumDistance) {
    forceBasedAlgorithm.setMaxDistance(aMaximumDistance);
  }

  /**
   * Returns the maximum distance to a label from an anchor point.
   *
   * @return a float, in pixels
   */
  public float getMaxDistance() {
    return forceBasedAlgorithm.getMaxDistance();
  }

  /**
   * Set the angle around the anchor point that the label may not reside in.
   *
   * @param aArcAngle the disallowed arc angle
   */
  public void setDisallowedAngle(float aArcAngle) {
    forceBasedAlgorithm.setDisallowedAngle(aArcAngle);
  }

  /**
   * Returns the angle around the anchor point that the label may not reside in.
   *
   * @return a float in radian
   */
  public float getDisallowedAngle() {
    return forceBasedAlgorithm.getDisallowedAngle();
  }

  /**
   * Specifies whether labels must be kept as much as possible inside the GXY view. The default value is true.
   *
   * @param aEnabled whether labels stay within the GXY view
   */
  public void setClampOnScreenEdges(boolean aEnabled) {
    this.clampOnScreenEdges = aEnabled;
  }

  /**
   * Returns whether labels are kept as much as possible inside the GXY view.
   *
   * @return a boolean indicating whether labels stay within the GXY view.
   */
  public boolean isClampOnScreenEdges() {
    return clampOnScreenEdges;
  }

  /**
   * Returns the interval of ratios between the current and the previous scale of a GXY view
   * within which the previous label locations are reused.
   *
   * @return the scale ratio interval, or {@code null} if previous label locations are never reused.
   */
  public ILcdInterval getReuseLocationsScaleRatioInterval() {
    return reuseLocationsScaleRatioInterval;
  }

  /**
   * Sets the interval of ratios between the current and the previous scale of a GXY view
   * within which the previous label locations are reused.
   *
   * @param aReuseLocationsScaleRatioInterval the scale ratio interval, or {@code null} to never reuse previous locations
   */
  public void setReuseLocationsScaleRatioInterval(ILcdInterval aReuseLocationsScaleRatioInterval) {
    this.reuseLocationsScaleRatioInterval = aReuseLocationsScaleRatioInterval;
  }

  /**
   * Returns the desired space between label and anchor point of the label, in pixels.
   *
   * @return the desired space between label and anchor, in pixels
   */
  public double getPadding() {
    return padding;
  }

  /**
   * Sets the desired space between a label and its anchor point, in pixels.
   *
   * @param aPadding the desired space between a label and its anchor point, in pixels; may not be negative
   */
  public void setPadding(double aPadding) {
    if (aPadding < 0.0) {
      throw new IllegalArgumentException("Padding should be >= 0.0");
    }
    this.padding = aPadding;
  }

  /**
   * Returns the position of the label relative to its anchor point.
   * <p/>
   * By default, the desired relative location is at the top-right of the anchor point by 10 pixels.
   *
   * @return the desired label location, relative to its anchor point
   */
  public Point getDesiredRelativeLocation() {
    return desiredRelativeLocation;
  }

  /**
   * Sets the desired position of the label relative to its anchor point.
   *
   * @param aDesiredRelativeLocation the desired location, relative to the anchor point
   */
  public void setDesiredRelativeLocation(Point aDesiredRelativeLocation) {
    this.desiredRelativeLocation = aDesiredRelativeLocation;
  }

  /**
   * Retrieves the desired location of a label relative to its anchor point.
   * <p/>
   * By default, in this implementation, the method passes the desired relative location set by calling
   * {@link #setDesiredRelativeLocation(Point)}.
   * Overriding this method allows developers to specify a different desired relative location for each label.
   *
   * @param aGraphics         the graphics on which the label bounds are calculated
   * @param aGXYContext       the GXY context. To determine the
   *                          rendering hints and other parameters.
   * @param aObject           the object for which to calculate the label location.
   * @param aLabelIndex       the label index of the label for which to calculate the position.
   * @param aSubLabelIndex    the sub-label index of the label for which to calculate the position.
   * @param aRelativeLocationSFCT <b>Precomposed result</b>:
   *                          the point to which the relative label location must be stored
   */
  protected void retrieveDesiredLabelLocation(Graphics aGraphics,
                                              ILcdGXYContext aGXYContext,
                                              Object aObject,
                                              int aLabelIndex,
                                              int aSubLabelIndex,
                                              Point aRelativeLocationSFCT) {
    // The same Point instance is kept by the setter and returned by the getter, so changing it
    // alters the desired location of every later label.
    aRelativeLocationSFCT.setLocation(desiredRelativeLocation);
  }

  /**
   * Returns the maximum allowed fraction of the view which is covered by the labels once they have been placed.
   * @return the maximum allowed fraction of the view which is covered by the labels once they have been placed.
   */
  public double getMaxLabelCoverage() {
    return forceBasedAlgorithm.getMaxLabelCoverage();
  }

  /**
   * Sets the maximum allowed fraction of the view which is covered by the
   * labels once they have been placed.
   *
   * @param aMaximumLabelCoverage the new maximum fractional view coverage for labels.
   * Must be a number between 0 and 1.
   */
  public void setMaxLabelCoverage(double aMaximumLabelCoverage) {
    forceBasedAlgorithm.setMaxLabelCoverage(aMaximumLabelCoverage);
  }

  /**
   * Returns the allowed maximum execution time of the algorithm for one layer, in milliseconds.
   *
   * @return the allowed maximum execution time of the algorithm for one layer, in milliseconds
   */
  public int getMaxDeclutterTime() {
    return forceBasedAlgorithm.getMaxDeclutterTime();
  }

  /**
   * Sets the allowed maximum execution of the algorithm for one layer, in milliseconds.
   *
   * @param aMaxDeclutterTime the allowed maximum execution time of the algorithm for one layer, in milliseconds
   */
  public void setMaxDeclutterTime(int aMaxDeclutterTime) {
    forceBasedAlgorithm.setMaxDeclutterTime(aMaxDeclutterTime);
  }

  /**
   * Get the master slave dependency provider used by this algorithm.
   *
   * @return the master slave dependency provider or {@code null} if none is set.
   */
  public ILcdCollectedLabelInfoDependencyProvider getMasterSlaveDependencyProvider() {
    return forceBasedAlgorithm.getMasterSlaveDependencyProvider();
  }

  /**
   * Set a master slave dependency provider for this algorithm.
   * This decides which labels will never be removed before the labels depending on them.
   *
   * @param aDependencyProvider a {@code ILcdCollectedLabelInfoDependencyProvider}
   */
  public void setMasterSlaveDependencyProvider( ILcdCollectedLabelInfoDependencyProvider aDependencyProvider ) {
    forceBasedAlgorithm.setMasterSlaveDependencyProvider(aDependencyProvider);
  }

  /**
   * Returns the provider for priorities of the labels.
   *
   * @return the provider for priorities of the labels
   */
  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return labelPriorityProvider;
  }

  /**
   * Sets the provider for priorities of the labels.
   * Labels with a higher priority will be placed first.
   *
   * @param aLabelPriorityProvider the provider for priorities of the labels
   */
  public void setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    this.labelPriorityProvider = aLabelPriorityProvider;
  }

  /**
   * Returns a clone of this algorithm.
   * The clone contains the same property values as this algorithm.
   * @return a clone of this algorithm.
   */
  @Override
  public TLcdGXYContinuousLabelingAlgorithm clone() {
    try {
      TLcdGXYContinuousLabelingAlgorithm clone = (TLcdGXYContinuousLabelingAlgorithm) super.clone();
      // A clone starts with no scale history, so it never reuses locations based on views seen by
      // the original. The interval, point and labeler are copied, while the priority provider and
      // azimuth calculator are shared.
      clone.previousScales = new WeakHashMap<ILcdGXYView, Double>();
      clone.reuseLocationsScaleRatioInterval = reuseLocationsScaleRatioInterval != null ? new TLcdInterval(reuseLocationsScaleRatioInterval) : null;
      clone.desiredRelativeLocation = new Point(desiredRelativeLocation);
      clone.forceBasedAlgorithm = forceBasedAlgorithm.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for his object : " + this);
    }
  }

  /**
   * Label information instances collected by this method are placed using the force-based algorithm.
   *
   * @param aLabelsToCollect the labels that are to be collected
   * @param aGraphics        the graphics on which the label bounds are calculated
   * @param aGXYView         the GXY view for which the labels are collected
   * @return the {@code TLcdCollectedLabelInfoList}
   */
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView) {

    double scale = aGXYView.getScale();
    boolean reuse_locations = false;

    // A null interval means previous locations are never reused. A view with no recorded scale
    // always reuses. With the default 0.833 to 1.2, a change from scale 2.0 to 2.2 (ratio 1.1)
    // reuses, and a change to 3.0 (ratio 1.5) does not.
    if (getReuseLocationsScaleRatioInterval() != null) {
      Double prev_scale = previousScales.get(aGXYView);
      if (prev_scale != null) {
        double scale_ratio = scale / (double) prev_scale;
        reuse_locations = scale_ratio >= getReuseLocationsScaleRatioInterval().getMin() &&
                          scale_ratio <= getReuseLocationsScaleRatioInterval().getMax();
      } else {
        reuse_locations = true;
      }
    }

    // determine apriori data to use
    TLcdCollectedLabelInfoList label_infos = TLcdGXYCollectedLabelInfoUtil.createCollectedLabelInfoList(aLabelsToCollect, aGXYView);
    TLcdGXYCollectedLabelInfoUtil.addLabelLocationPrototypeDataSFCT(label_infos, aGXYView);
    TLcdGXYCollectedLabelInfoUtil.addObjectAnchorPointDataSFCT(label_infos, aGXYView, aGraphics);
    TLcdGXYCollectedLabelInfoUtil.addPrioritiesDataSFCT(label_infos, getLabelPriorityProvider(), aGXYView);
    TLcdGXYCollectedLabelInfoUtil.addSelectionDataSFCT(label_infos);

    TLcdGXYContext context = new TLcdGXYContext();
    TLcdCollectedLabelInfoList result = new TLcdCollectedLabelInfoList();

    // Must run for all labels before the queue orders them by the parent identifiers set here, and
    // before placeLabel, which reads the previous placement and the previous painted flag.
    for (TLcdCollectedLabelInfo label : label_infos.getLabels()) {
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }
      restorePreviousPlacement(label, context, aGraphics);
    }

    LabelQueueIterator label_iterator = new LabelQueueIterator(label_infos);
    while (label_iterator.hasNext()) {
      TLcdCollectedLabelInfo label = label_iterator.getCurrentLabel();
      // The context is only reset when the layer changes, so consecutive labels of one layer share
      // it.
      if (context.getGXYLayer() != label.getLabeledObject().getLayer()) {
        context.resetFor((ILcdGXYLayer) label.getLabeledObject().getLayer(), aGXYView);
      }

      if (placeLabel(label, aGraphics, context, label_infos, reuse_locations)) {
        result.addLabel(label);
      }
    }

    // update previous scale only once per declutter cycle
    previousScales.put(aGXYView, scale);
    return result;
  }

  /**
   * Copies the layer's stored location, painted flag and parent of this label into the label info.
   * Layers that are not ILcdGXYEditableLabelsLayer are left untouched.
   */
  private void restorePreviousPlacement(TLcdCollectedLabelInfo aLabelSFCT, ILcdGXYContext aGXYContext, Graphics aGraphics) {

    TLcdCollectedLabeledObjectInfo labeled_object = aLabelSFCT.getLabeledObject();

    // skip fast if label layer cannot provide any information.
    if (!(labeled_object.getLayer() instanceof ILcdGXYEditableLabelsLayer)) {
      return;
    }

    ALcdLabelLocations label_locations = ((ILcdGXYEditableLabelsLayer) labeled_object.getLayer()).getLabelLocations();
    TLcdLabelLocation previous_location = label_locations.createLabelLocation();

    boolean was_present = label_locations.getLabelLocationSFCT(
        aLabelSFCT.getLabelIdentifier().getDomainObject(), aLabelSFCT.getLabelIdentifier().getLabelIndex(), aLabelSFCT.getLabelIdentifier().getSubLabelIndex(),
        aGXYContext.getGXYView(), previous_location);
    // The parent is read before the location is discarded, so it is taken whether or not a
    // location was present.
    TLcdLabelIdentifier parent_label = previous_location.getParentLabel();

    if (!was_present) {
      previous_location = null;
    }

    boolean was_painted = label_locations.isPainted(aLabelSFCT.getLabelIdentifier().getDomainObject(), aLabelSFCT.getLabelIdentifier().getLabelIndex(),
                                                    aLabelSFCT.getLabelIdentifier().getSubLabelIndex(), aGXYContext.getGXYView());
    TLcdLabelPlacement previous_placement = null;
    if (previous_location != null) {
      // Give a placement of this label the previous location so that the label painter can
      // compute the previous bounds of the label.
      previous_placement = new TLcdLabelPlacement(aLabelSFCT);
      previous_placement.setLabelLocation(previous_location);
    }
    // Always assigned, so a missing location clears any earlier previous placement to null.
    aLabelSFCT.setPreviousLabelPlacement(previous_placement);
    aLabelSFCT.setPreviousPainted(was_painted);
    aLabelSFCT.setParentLabelIdentifier(parent_label);

    // compute bounds from layer painter
    if (previous_location != null) {
      // If there is no painter, or the painter reports no bounds, the placement keeps its location
      // but gets no bounds.
      try {
        ILcdGXYLayer layer = (ILcdGXYLayer) labeled_object.getLayer();
        ILcdGXYLabelPainter painter = layer.getGXYLabelPainter(labeled_object.getDomainObject());
        if (painter != null) {

          TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter(painter);

          handy_painter.setLabelIndex(aLabelSFCT.getLabelIdentifier().getLabelIndex());
          handy_painter.setSubLabelIndex(aLabelSFCT.getLabelIdentifier().getSubLabelIndex());
          handy_painter.setLabelLocation(previous_location);

          Rectangle bounds = new Rectangle();
          double rotation = handy_painter.labelBoundsSFCT(aGraphics, 17, aGXYContext, bounds);
          previous_placement.setBounds(bounds, rotation);
        }

      } catch (TLcdNoBoundsException e) {
        //ignored
      }
    }
  }

  // provides an iterator which returns labels before the labels that depend on them (parent/child dependencies).
  // Labels waiting for their parent are held back and put first on the queue once the parent is returned.
  private static class LabelQueueIterator implements Iterator {
    private List<TLcdCollectedLabelInfo> labelQueue;
    private Map<TLcdLabelIdentifier, List<TLcdCollectedLabelInfo>> pendingByParent = new HashMap<TLcdLabelIdentifier, List<TLcdCollectedLabelInfo>>();
    private Set<TLcdLabelIdentifier> placedLabelIds = new HashSet<TLcdLabelIdentifier>();
    private TLcdCollectedLabelInfo currentLabel;

    private LabelQueueIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
      labelQueue = aLabelInfoList.getLabels();
    }

    @Override
    public boolean hasNext() {
      if (labelQueue.size() == 0) {
        return false;
      }

      // Advancing happens here, not in next(): each call removes one label from the queue, so
      // calling hasNext() twice in a row skips a label, and next() only returns the label chosen
      // by the last hasNext() call.
      TLcdCollectedLabelInfo label = labelQueue.remove(0);

      // if this label has a parent and the parent is not yet placed, put this label in the pending queue and recurse.
      if (label.getParentLabelIdentifier() != null && !placedLabelIds.contains(label.getParentLabelIdentifier())) {
        List<TLcdCollectedLabelInfo> parent_queue = pendingByParent.get(label.getParentLabelIdentifier());
        if (parent_queue == null) {
          parent_queue = new ArrayList<TLcdCollectedLabelInfo>();
          pendingByParent.put(label.getParentLabelIdentifier(), parent_queue);
        }
        parent_queue.add(label);
        // we recurse to get the next label...
        return hasNext();
      } else {
        placedLabelIds.add(label.getLabelIdentifier());
        // we must place all the children of this label so they go first.
        List<TLcdCollectedLabelInfo> queued = pendingByParent.remove(label.getLabelIdentifier());
        if (queued != null) {
          // Taking from the end and inserting at the front keeps the children in the order they
          // were held back. For example, pending [a, b, c] gives c, then b, then a at index 0, so
          // the queue starts [a, b, c, ...].
          while (queued.size() > 0) {
            TLcdCollectedLabelInfo label_info = queued.remove(queued.size() - 1);
            labelQueue.add(0, label_info);
          }
        }
      }

      currentLabel = label;
      return true;
    }

    public TLcdCollectedLabelInfo getCurrentLabel() {
      return currentLabel;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
      return getCurrentLabel();
    }
  }

  /**
   * Returns false, leaving the label out of the result, when the anchor point is null, the painter
   * reports no bounds, or the location cannot be cloned.
   */
  private boolean placeLabel(TLcdCollectedLabelInfo aLabelInfoSFCT, Graphics aGraphics, ILcdGXYContext aGXYContext,
                             TLcdCollectedLabelInfoList aLabelInfoList, boolean aReuseLocation) {
    try {
      // Retrieve all required information to place the label
      Object object = aLabelInfoSFCT.getLabelIdentifier().getDomainObject();
      int label_index = aLabelInfoSFCT.getLabelIdentifier().getLabelIndex();
      int sublabel_index = aLabelInfoSFCT.getLabelIdentifier().getSubLabelIndex();
      Point object_location = aLabelInfoSFCT.getLabeledObject().getObjectAnchorPoint();

      // abort if the to be labeled object isn't on the panel anymore
      if (object_location == null) {
        return false;
      }

      float orientation = computeLabelOrientation(aLabelInfoSFCT, aGXYContext);

      // Get the previous label placement, if any.
      TLcdLabelPlacement previous_placement = aLabelInfoSFCT.getPreviousLabelPlacement();
      TLcdLabelLocation current_location = previous_placement == null ? null : previous_placement.getLabelLocation();
      if (current_location != null) {
        // Cloned so that the edits below do not change the location held by the previous
        // placement.
        current_location = (TLcdLabelLocation) current_location.clone();
      }
      boolean was_previously_painted = aLabelInfoSFCT.isPreviousPainted();
      ILcdGXYLabelPainter label_painter = aGXYContext.getGXYLayer().getGXYLabelPainter(object);
      // Painters that are not ILcdGXYLabelPainter2 always make the label sticky; otherwise the
      // location's own sticky flag decides. This is recomputed below once the prototype replaces a
      // missing location.
      boolean sticky = !(label_painter instanceof ILcdGXYLabelPainter2) || (current_location != null && current_location.isSticky());

      // Retrieve the desired label location
      Point desired_location = new Point(-1, -1);
      retrieveDesiredLabelLocation(aGraphics, aGXYContext, object, label_index, sublabel_index, desired_location);
      if (current_location == null) {
        // Here the prototype object itself is reset and used as the current location, without a
        // copy.
        current_location = aLabelInfoSFCT.getLabelLocationPrototype();
        resetLabelLocation(desired_location, current_location);
        sticky = !(label_painter instanceof ILcdGXYLabelPainter2) || current_location.isSticky();
      } else {
        // this label had a previous location set, check if it needs to be corrected in case it has
        // a parent that was previously repositioned.
        TLcdLabelIdentifier parent = aLabelInfoSFCT.getParentLabelIdentifier();
        if (parent != null) {
          TLcdCollectedLabelInfo parent_label = aLabelInfoList.getLabel(parent.getLayer(), parent.getDomainObject(), parent.getLabelIndex(), parent.getSubLabelIndex());
          if (parent_label != null) {
            LabelCandidate parent_info = (LabelCandidate) parent_label.getProperties().get(ForceBasedLabeler.LABELING_INFO_KEY);
            if (parent_info == null) {
              throw new IllegalStateException("Found label without force based label info : " + parent_label.getLabelIdentifier());
            }
            Point object_anchor_point = parent_label.getLabeledObject().getObjectAnchorPoint();
            if (object_anchor_point == null) {
              throw new IllegalStateException("Found label without object anchor point : " + parent_label.getLabelIdentifier());
            }
            // Relies on the parent having gone through placeLabel earlier in this cycle, which
            // stores these properties; LabelQueueIterator returns parents before their children
            // for that reason.
            Rectangle parent_bounds = new Rectangle((Rectangle) parent_label.getProperties().get(previousBoundsRectangleKey));
            // Only when this bit is clear are the parent bounds made relative to the parent's
            // anchor point; the adjustment after the location update mirrors the same bit.
            if ((current_location.getLabelEditMode() & 0x10) == 0) {
              parent_bounds.x -= object_anchor_point.x;
              parent_bounds.y -= object_anchor_point.y;
            }
            Double parent_rotation = (Double) parent_label.getProperties().get(previousBoundsRotationKey);

            current_location.setParentLabel(parent);
            current_location.setParentBounds(parent_bounds, parent_rotation);

            // In both edit modes the child moves by the same amount: the parent's new candidate
            // minimum minus the parent's previous absolute bounds origin. For example, with anchor
            // x 100, previous parent bounds x 115, new parent min x 120 and child x 30, the child
            // becomes 30 + 120 - 15 - 100 = 35, a shift of 5.
            current_location.setLocationX(current_location.getLocationX() + parent_info.getMinX() - parent_bounds.x - object_anchor_point.x);
            current_location.setLocationY(current_location.getLocationY() + parent_info.getMinY() - parent_bounds.y - object_anchor_point.y);
            if ((current_location.getLabelEditMode() & 0x10) != 0) {
              current_location.setLocationX(current_location.getLocationX() + object_anchor_point.x);
              current_location.setLocationY(current_location.getLocationY() + object_anchor_point.y);
            }
          }
        }
      }
      // Non-sticky labels on editable layers go back to the desired location when the scale change
      // was too large and the label was painted before, or when the location has an index of 0 or
      // more.
      if (!sticky && aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer) {
        if ((!aReuseLocation && was_previously_painted) || current_location.getLocationIndex() >= 0) {
          resetLabelLocation(desired_location, current_location);
        }
      }

      // Compute the bounds of the label
      TLinHandyLabelPainter handy_label_painter = new TLinHandyLabelPainter(label_painter);

      handy_label_painter.setLabelIndex(label_index);
      handy_label_painter.setSubLabelIndex(sublabel_index);
      handy_label_painter.setLabelLocation(current_location);

      Rectangle rectangle = new Rectangle();
      double rotation = handy_label_painter.labelBoundsSFCT(aGraphics, 1, aGXYContext, rectangle);

      // Compute the label position from its bounds
      float labelX = rectangle.x;
      float labelY = rectangle.y;
      // The bounds rectangle holds whole pixels, so the fraction of the location is added back.
      // For example, x 12.75 gives 12 + 0.75. Truncation is toward zero, so -2.25 adds -0.25.
      if (label_painter instanceof ILcdGXYLabelPainter2) {
        // add the fractional part separately to prevent a rounding error...
        labelX += fractionalPart(current_location.getLocationX());
        labelY += fractionalPart(current_location.getLocationY());
      }

      // Compute the desired label location in view coordinates
      int desiredY = object_location.y + desired_location.y;
      int desiredX = object_location.x + desired_location.x;

      // if the painter is a label painter 2 then we must translate the desired position by the delta of the label anchor point and the rectangle
      Point label_anchor = new Point(-1, -1);
      // Shifts the desired point from the label anchor to the rectangle corner. For example,
      // object (200, 100) with desired (10, -10) gives (210, 90); with the anchor at (50, 40) and
      // the rectangle at (45, 30), it becomes (205, 80).
      if (label_painter instanceof ILcdGXYLabelPainter2) {
        handy_label_painter.labelAnchorPointSFCT(aGraphics, 1, aGXYContext, label_anchor);
        desiredX -= label_anchor.x - rectangle.x;
        desiredY -= label_anchor.y - rectangle.y;
      } else {
        label_anchor.setLocation(rectangle.x, rectangle.y);
      }

      // Store the information needed by the force-based algorithm
      LabelCandidate labeling_info = new LabelCandidate();
      labeling_info.initialize(desiredX, desiredY, labelX, labelY, rectangle.width, rectangle.height, rotation, (float) padding, object_location.x, object_location.y,
                               orientation, sticky, isAnchorInView(object_location, aGXYContext.getGXYView()));
      TLcdGXYCollectedLabelInfoUtil.addLabelAnchorOffsetDataSFCT(aLabelInfoSFCT, aGXYContext, aGraphics, getSelectionFlags(aLabelInfoSFCT));

      // Put the info back in the aLabelInfo
      aLabelInfoSFCT.setLabelDimension(new Dimension(rectangle.width, rectangle.height));
      // These three properties are read back when this label's children are placed.
      aLabelInfoSFCT.getProperties().put(previousBoundsRectangleKey, rectangle);
      aLabelInfoSFCT.getProperties().put(previousBoundsRotationKey, rotation);
      aLabelInfoSFCT.getProperties().put(ForceBasedLabeler.LABELING_INFO_KEY, labeling_info);
      return true;
    } catch (TLcdNoBoundsException ignore) {
      return false;
    } catch (CloneNotSupportedException ignore) {
      return false;
    }
  }

  /**
   * 33 only when selection is reported as true; both null and false give 17.
   */
  private static int getSelectionFlags(TLcdCollectedLabelInfo aLabel) {
    if (aLabel.getLabeledObject().isObjectSelected() == null) {
      return 17;
    } else if (aLabel.getLabeledObject().isObjectSelected()) {
      return 33;
    } else {
      return 17;
    }
  }

  private float computeLabelOrientation(TLcdCollectedLabelInfo aCollectedLabelInfo, ILcdGXYContext aGXYContext) {
    // A disallowed angle of 0 (or -0.0) means every label gets orientation 0, and the azimuth is
    // not computed.
    if (Math.abs(forceBasedAlgorithm.getDisallowedAngle()) == 0) {
      return 0;
    }
    Object domainObject = aCollectedLabelInfo.getLabeledObject().getDomainObject();
    double modelOrientation = getOrientation(domainObject);
    if (Double.isNaN(modelOrientation)) {
      // Forget trying if we don't know the default label orientation.
      return 0;
    }
    // An override of getOrientation that returns a number for an object not implementing
    // ILcdBounded makes this cast fail.
    ILcdPoint modelLocation = ((ILcdBounded) domainObject).getBounds().getLocation();

    // Get the orientation of the object in view coordinates, that is how it is seen on the screen.
    try {
      double viewAzimuth = azimuthCalculator.computeAzimuth(modelLocation,
                                                            modelOrientation,
                                                            aGXYContext.getModelXYWorldTransformation(),
                                                            aGXYContext.getGXYViewXYWorldTransformation());
      // Convert to label angle.
      return (float) (90 - viewAzimuth);
    } catch (TLcdOutOfBoundsException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Out of bounds while computing rotation for: " + domainObject, e);
      }
      // OK, use no rotation then
      return 0;
    }
  }

  /**
   * Returns the model orientation of the given domain object.
   *
   * @param aDomainObject the domain object for which to return the
   *                      orientation
   * @return the model orientation, or <code>Double.NaN</code>
   *         when the given domain object does not support this property
   */
  protected double getOrientation(Object aDomainObject) {
    if (aDomainObject instanceof ILcdOriented && aDomainObject instanceof ILcdBounded) {
      return ((ILcdOriented) aDomainObject).getOrientation();
    } else {
      return Double.NaN;
    }
  }

  private float fractionalPart(float number) {
    return number - ((int) number);
  }

  /**
   * Index -1 and the cleared parent turn the location back into a plain offset from the anchor
   * point.
   */
  private void resetLabelLocation(Point aDesired, TLcdLabelLocation aLocationSFCT) {
    aLocationSFCT.setLocationX(aDesired.x);
    aLocationSFCT.setLocationY(aDesired.y);
    aLocationSFCT.setLocationIndex(-1);
    aLocationSFCT.setParentLabel(null);
    aLocationSFCT.setParentBounds(null, 0.0);
  }

  private boolean isAnchorInView(Point aObjectLocation, ILcdGXYView aGXYView) {
    // Disabling clamping reports every anchor as outside the view.
    if (!clampOnScreenEdges) {
      return false;
    }
    // Half-open bounds: x from 0 up to width - 1 and y from 0 up to height - 1 count as inside.
    return (aObjectLocation.x >= 0) && (aObjectLocation.y >= 0) && (aObjectLocation.x < aGXYView.getWidth()) && (aObjectLocation.y < aGXYView.getHeight());
  }

  public List<TLcdLabelPlacement> computeLabelPlacements(TLcdCollectedLabelInfoList aLabelInfoList,
                                                         ILcdLabelConflictChecker aLabelConflictChecker,
                                                         ILcdGXYView aView) {
    // Labels are placed within the whole view, starting at its origin.
    return forceBasedAlgorithm.placeLabels(
        aLabelInfoList,
        aLabelConflictChecker,
        new Rectangle(0, 0, aView.getWidth(), aView.getHeight()));
  }

}
